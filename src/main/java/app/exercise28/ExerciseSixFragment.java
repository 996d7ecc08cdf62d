/*
 * Presents the sixth CoolEnt09 exercise as a timed screen with its GIF, a countdown text and a
 * draining progress bar. When time runs out it announces the seventh exercise and shows
 * ExercisePauseThree. User actions and onPause talk to the running timer only through the paused
 * and skipped flags, which its tick and finish callbacks check. Continue clears both flags and
 * restarts from remainingMillis. Back replaces the screen with ExercisePauseTwo, and next replaces
 * it with ExercisePauseThree.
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

import app.exercise.pause14.ExercisePauseThree;
import app.exercise.pause14.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseSixFragment extends Fragment {

    /**
     * Number of seconds taken from CoolEnt09.exerciseSeconds. It sets the timer length and forms
     * the progress divisor durationSeconds * 10, so it needs to be above zero.
     */
    private int durationSeconds;
    String title, description, gifUrl, videoUrl, nextTitle;
    private SpeechHelper speaker = null;
    /**
     * Raised when the user leaves with back or next, and cleared by continue. It stops onFinish
     * from replacing the fragment again.
     */
    private boolean skipped = false;
    /**
     * Any of pause, info, back, next or onPause sets it, and continue clears it. Seeing it true, a
     * tick cancels its timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Time left as of the most recent unpaused tick. Continue builds its timer from it. It begins
     * at 0.
     */
    private long remainingMillis = 0;

    /**
     * Called only from an onFinish that passed the flag check. It zeroes the bar, optionally beeps
     * and speaks, then shows ExercisePauseThree, the same screen next opens.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String postfix = getResources().getString(R.string.pausa);
            // No separator is inserted between the pausa text and the seventh title.
            String text = postfix + nextTitle;
            speaker.speak(text);
        }
        ExercisePauseThree pause = new ExercisePauseThree();
        showFragment(pause);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState){
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static CoolEnt09 fields are read on each view creation. nextTitle comes from exercise
        // seven and is used only in speech.
        title = CoolEnt09.exerciseTitle6;
        description = CoolEnt09.exerciseDesc6;
        gifUrl = CoolEnt09.exerciseGif6;
        videoUrl = CoolEnt09.exerciseVideo6;
        nextTitle = CoolEnt09.exerciseTitle7;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        // Final copies captured by the info listener, which puts them into the detail screen's
        // extras under "titulo", "desc", "gif" and "video".
        final String titleInfo = title;
        final String descInfo = description;
        final String gifInfo = gifUrl;
        final String videoInfo = videoUrl;

        ImageView imagen = rootView.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();

        // Stores 100 pixels as the height in the ejer6 image's existing LayoutParams.
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The flag is all that stops the countdown here; it cancels at the next tick and
                // leaves the time left in remainingMillis for continue.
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

        // A value such as "20" parses to 20. A non-numeric value throws NumberFormatException
        // while the view is built.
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
                    // Cancelling first means the replacement timer never runs alongside the old
                    // one.
                    timer.cancel();
                }
                // The countdown restarts from the stored time. For example, 5600 ms left gives a
                // 5600 ms timer. The divisor still uses the full duration, so the bar level is
                // continuous.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped){
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 seconds the divisor is 200. At 20000 ms the progress is 100,
                            // at 5000 ms it is 25, and under 200 ms it is 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This check keeps a pause or skip made after the final tick from
                        // completing the exercise anyway.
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
                // Only the flag changes. The running timer cancels on its next tick, and
                // remainingMillis keeps its last value.
                paused =true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the swap silences any pending callback. The current
                // title is spoken, and the destination is ExercisePauseTwo.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + title;
                    speaker.speak(text);
                }
                ExercisePauseTwo pause = new ExercisePauseTwo();
                showFragment(pause);
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as back, but it speaks the next title and opens
                // ExercisePauseThree, like natural completion.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String postfix = getResources().getString(R.string.pausa);
                    String text = postfix + nextTitle;
                    speaker.speak(text);
                }
                ExercisePauseThree pause = new ExercisePauseThree();
                showFragment(pause);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking progress empty the bar from the opposite
        // end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // The speaker must exist before timer.start, since completion may call speak. The bar and
        // timer text are assigned just above for the same reason.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The int product is widened to long, so 20 seconds gives 20000 ms.
        long timeMin = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeMin, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stops early only on the flags or when continue cancels it; until then every tick
                // updates remainingMillis.
                if(paused || skipped){
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with 20 seconds and 13000 ms left, 13000 / 200 gives 65.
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
        // Only the GIF restarts here. A countdown stopped by onPause waits for continue, because
        // paused stays true.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces content_main in the parent manager. The commit is queued, so this fragment is
        // removed after the current click handler returns.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
