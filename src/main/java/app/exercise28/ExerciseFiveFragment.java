/*
 * Runs one timed exercise screen. It shows the fifth exercise from CoolEnt09, plays its GIF and
 * counts down exerciseSeconds, then announces the sixth exercise and swaps in ExercisePauseTwo.
 * The paused and skipped flags are the only link from the buttons and lifecycle to the running
 * timer. Once either flag is set, the next tick cancels the timer and onFinish does nothing.
 * Counting resumes only through continue, which clears both flags and builds a fresh timer from
 * remainingMillis. The "voz" and "pito" preferences, which default to true, decide whether text is
 * spoken and whether the alert sound plays.
 */
package app.exercise28;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause14.ExercisePauseOne;
import app.exercise.pause14.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFiveFragment extends Fragment {

    /**
     * Length of the exercise in seconds, parsed in onCreateView. It is also the base of the
     * progress divisor, so it must be positive; zero makes durationSeconds * 10 zero and the tick
     * division throws ArithmeticException.
     */
    private int durationSeconds;
    String title, description, gifUrl, videoUrl, nextTitle;
    private SpeechHelper speaker = null;
    /**
     * Set by back and next and cleared only by continue. While it is set, onFinish returns early,
     * so leaving through a button cannot trigger a second fragment replacement from the timer.
     */
    private boolean skipped = false;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. The running timer
     * reads it on every tick and cancels itself once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Time left according to the last tick that ran unpaused. Continue builds its new timer from
     * this value. It starts at 0, so continue pressed before any tick starts a timer of length 0.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from an onFinish that found neither flag set. It empties the bar, then
     * optionally beeps and speaks, then moves to ExercisePauseTwo, which is the same target as the
     * next button.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String postfix = getResources().getString(R.string.pausa);
            // The pausa string is joined directly to the next title; this code adds no separator.
            String text = postfix + nextTitle;
            speaker.speak(text);
        }
        ExercisePauseTwo pause = new ExercisePauseTwo();
        showFragment(pause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static CoolEnt09 fields every time the view is built. nextTitle belongs to the
        // sixth exercise and is used only in spoken text.
        title = CoolEnt09.exerciseTitle5;
        description = CoolEnt09.exerciseDesc5;
        gifUrl = CoolEnt09.exerciseGif5;
        videoUrl = CoolEnt09.exerciseVideo5;
        nextTitle = CoolEnt09.exerciseTitle6;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // These final copies are captured by the info listener, so the detail screen gets the
        // values that were current when this view was built.
        final String titleInfo = title;
        final String descInfo = description;
        final String gifInfo = gifUrl;
        final String videoInfo = videoUrl;

        ImageView imagen = rootView.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();

        // Writes 100 pixels into the height field of the image's existing LayoutParams object.
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here; the countdown stops at its next tick. remainingMillis
                // keeps the time left, so pressing continue after returning from the detail screen
                // resumes from that point.
                paused=true;

                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo", titleInfo);
                inte.putExtra("desc", descInfo);
                inte.putExtra("gif", gifInfo);
                inte.putExtra("video", videoInfo);
                startActivity(inte);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For example, "30" gives 30. Text that is not a decimal integer throws
        // NumberFormatException before any timer exists.
        durationSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused=false;
                skipped=false;
                // Resumes the countdown from the time left when it was stopped
                if (timer != null) {
                    // Cancelling the previous timer first stops two timers from ticking together
                    // and both writing remainingMillis.
                    timer.cancel();
                }
                // If the exercise was paused with 12340 ms left, the new timer runs for 12340 ms.
                // The divisor below still uses the full duration, so the bar continues from the
                // same level.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped){
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 30 seconds the divisor is 300. At 30000 ms the progress is 100,
                            // at 15000 ms it is 50, and at 299 ms it is 0, because integer
                            // division truncates.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip that lands after the last tick still prevents the beep,
                        // the speech and the navigation.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();

                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(weiter);
                }
                // Pause only raises the flag. The timer cancels on its next tick, and
                // remainingMillis holds the last value it wrote.
                paused =true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so any tick or finish still pending
                // does nothing. The speech uses the current title, not the next one.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + title;
                    speaker.speak(text);
                }
                ExercisePauseOne pause = new ExercisePauseOne();
                showFragment(pause);
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + nextTitle;
                    speaker.speak(text);
                }
                ExercisePauseTwo pause = new ExercisePauseTwo();
                showFragment(pause);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turns the bar upside down, so the falling progress value empties it from the opposite
        // end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // The views and the speaker must be assigned before timer.start, because onTick and
        // onCountdownFinished dereference them.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The int product is widened to long; 30 seconds gives 30000 ms.
        long timeMin = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeMin, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped){
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;
    }

    // Stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF restarts, but paused stays true after an earlier onPause, so the countdown waits
        // for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the parent manager. commit only schedules the
        // change, so this fragment's pause and stop callbacks run afterwards.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
