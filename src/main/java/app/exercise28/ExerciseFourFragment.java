/*
 * Drives the timed screen for the fourth CoolEnt09 exercise. It loads the title and GIF, starts a
 * countdown of exerciseSeconds, and on completion announces the fifth exercise and shows
 * ExercisePauseOne. The button handlers and onPause never stop the timer directly. They set the
 * paused or skipped flags, and the timer's own callbacks cancel or ignore finishing when they see
 * those flags. Continue clears both flags and starts a new timer from remainingMillis. Back leads
 * to ExercisePauseFourFragment, and next leads to ExercisePauseOne.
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

import app.exercise.pause14.ExercisePauseFourFragment;
import app.exercise.pause14.ExercisePauseOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFourFragment extends Fragment{

    /**
     * Parsed from CoolEnt09.exerciseSeconds. It is used both for the timer length and as the
     * progress divisor, so only a positive value avoids a division by zero in onTick.
     */
    private int durationSeconds;
    String title, description, gifUrl, videoUrl, nextTitle;
    private SpeechHelper speaker = null;
    /**
     * True once back or next has fired. It keeps onFinish from navigating a second time, and only
     * continue resets it.
     */
    private boolean skipped = false;
    /**
     * Raised by pause, info, back, next and onPause, and lowered only by continue. A running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Holds the millisUntilFinished value from the latest unpaused tick. Continue restarts from
     * here. It stays 0 if no tick has run yet.
     */
    private long remainingMillis = 0;

    /**
     * Runs only when the countdown ends with neither flag set. It clears the bar, plays the alert
     * and speaks the next title if those preferences are on, then replaces this screen with
     * ExercisePauseOne.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String postfix = getResources().getString(R.string.pausa);
            // The pausa text is concatenated straight onto the fifth exercise's title.
            String text = postfix + nextTitle;
            speaker.speak(text);
        }
        ExercisePauseOne pause = new ExercisePauseOne();
        showFragment(pause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Pulled from static CoolEnt09 fields when the view is created. nextTitle is the fifth
        // title and feeds only the spoken announcements.
        title = CoolEnt09.exerciseTitle4;
        description = CoolEnt09.exerciseDesc4;
        gifUrl = CoolEnt09.exerciseGif4;
        videoUrl = CoolEnt09.exerciseVideo4;
        nextTitle = CoolEnt09.exerciseTitle5;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // Final copies captured by the info listener. They carry the title, description, GIF and
        // video values into the detail screen's extras.
        final String titleInfo = title;
        final String descInfo = description;
        final String gifInfo = gifUrl;
        final String videoInfo = videoUrl;

        ImageView imagen = rootView.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();

        // Sets the height field of the ejer4 image's current LayoutParams to 100 pixels.
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Raising paused makes the countdown cancel on its next tick. The time left stays
                // in remainingMillis, and continue resumes from it.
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

        // "45", for example, becomes 45. Text that is not an integer makes parseInt throw
        // NumberFormatException.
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
                    // The previous timer is cancelled so that only one timer updates the view and
                    // remainingMillis.
                    timer.cancel();
                }
                // The new timer starts from the saved time. For example, 8200 ms left gives an
                // 8200 ms countdown. The progress divisor keeps the full duration, so the bar
                // picks up where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped){
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 45 seconds the divisor is 450. At 45000 ms the progress is 100,
                            // at 9000 ms it is 20, and below 450 ms it is 0 after truncation.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Even if the last tick already passed, a late pause or skip still
                        // suppresses completion.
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
                // The flag alone halts the countdown; cancellation happens inside the next onTick.
                paused =true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so stray callbacks stay silent. The spoken
                // text names this exercise, and the destination is ExercisePauseFourFragment.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + title;
                    speaker.speak(text);
                }
                ExercisePauseFourFragment pause = new ExercisePauseFourFragment();
                showFragment(pause);
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next sets the same flags but speaks the following title and opens
                // ExercisePauseOne, matching natural completion.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + nextTitle;
                    speaker.speak(text);
                }
                ExercisePauseOne pause = new ExercisePauseOne();
                showFragment(pause);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // The speaker, timerText and progressBar are all assigned before timer.start, because the
        // timer callbacks use each of them.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Computed in int arithmetic and then widened, so 45 seconds gives 45000 ms.
        final long timeMin = durationSeconds * 1000;
        // A brand-new fragment has no timer yet. The check matters when this instance builds its
        // view again while still holding an older timer.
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
        // The animation resumes, but the countdown stays halted while paused remains true from
        // onPause.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Swaps content_main in the parent fragment manager. The commit is scheduled rather than
        // immediate, so code after the call still runs on this fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
