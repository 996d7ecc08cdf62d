/*
 * Shows a timed rest screen for the exercise whose title, description, GIF and video URL it reads
 * from WaEnt03, counting down WaEnt03.restSeconds on a TickCountdownTimer with 100 ms ticks. Each
 * live tick writes the whole seconds left, a progress percentage and the exact remainder into
 * remainingMillis. The buttons and onPause halt the countdown by setting paused or skipped, and
 * continue resumes it with a new timer built from remainingMillis. Going back, skipping or
 * reaching zero hands over to a timer fragment through replaceFragment. The "voz" and "pito"
 * preferences, both true when unset, decide whether prompts are spoken and whether the end alert
 * plays.
 */
package app.exercise.pause10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.timer4.ExerciseTimerFragment4;
import app.exercise.timer4.ExerciseTimerFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {
    /**
     * Created and initialised in onCreateView, so it is null until the view exists.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Only continue cancels a running timer from outside, before it starts the next one. Each one checks paused and skipped on its
     * next tick (within 100 ms) and cancels itself.
     */
    private boolean paused = false;
    /**
     * Set, together with paused, only by the previous and skip buttons; continue clears both.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear. It stays 0 until such
     * a tick runs, so continue pressed before then starts a timer for 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in whole seconds. It also scales the progress value that each tick computes.
     */
    private int seconds;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * The timer started most recently, either the initial one or the one continue built.
     */
    private TickCountdownTimer countDownTimer;

    /**
     * Data for the exercise this rest leads into. The title is shown, spoken on skip and at the
     * end, and passed to the detail screen.
     */
    String title, description, gifUrl, videoUrl;
    /**
     * Spoken when the user goes back with the previous button.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once, when the view is created, so later changes to WaEnt03
        // do not reach this screen.
        previousTitle = WaEnt03.exerciseTitle03;
        title = WaEnt03.exerciseTitle04;
        description = WaEnt03.exerciseDesc04;
        gifUrl = WaEnt03.exerciseGifUrl04;
        videoUrl = WaEnt03.exerciseVideoUrl04;


        TextView tituloEject = (TextView) view.findViewById(R.id.titulo);
        tituloEject.setText(title);

        ///// INICIO GIF
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        //// FIN GIF

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer4);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height on the existing layout params. It takes effect at the first
        // layout pass of this freshly inflated view.
        ejercicios.getLayoutParams().height = 100;


        // Final local copies for the info listener to capture, so the extras carry the values as
        // they were at view creation.
        final String titleExtra, descExtra, gifExtra, videoExtra;
        titleExtra = title;
        descExtra = description;
        gifExtra = gifUrl;
        videoExtra = videoUrl;
        final LinearLayout lyt_info = (LinearLayout) view.findViewById(R.id.info);
        lyt_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen stops the countdown. On return it stays stopped until
                // continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // parseInt throws NumberFormatException unless restSeconds is a decimal integer string.
        seconds = Integer.parseInt(WaEnt03.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the filled part of the bar sits at the opposite end from the
        // default.
        progressBar.setRotation(180f);


        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialised with the fragment's context before any listener or timer can call speak.
        speaker.init(this.getContext());

        // Full rest length for the initial timer; for example, 30 seconds gives 30000 ms.
        final long milliseconds = seconds * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set. remainingMillis keeps the value from the last live tick,
                // and continue resumes from there.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left); // Previo
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set so that the running timer cancels itself and its onFinish
                // returns early. replaceFragment commits later, so this fragment's timer can still
                // fire meanwhile.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {

                    String text = previousTitle;
                    speaker.speak(text);
                }

                // Goes to ExerciseTimerFragmentThree, the screen before this rest.
                replaceFragment(new ExerciseTimerFragmentThree());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right); // Saltar
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {

                    String text = title;
                    speaker.speak(text);
                }

                // Skips the rest of the pause and lands on the same fragment that the end of the
                // countdown leads to.
                replaceFragment(new ExerciseTimerFragment4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue builds a fresh timer from remainingMillis, because the earlier timer
                // is cancelled and cannot restart.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                paused = false;
                skipped = false;


                if (countDownTimer != null) {
                    // Continue can be pressed while the earlier timer is still live. Cancelling it
                    // stops two timers from both writing the views and both replacing the
                    // fragment.
                    countDownTimer.cancel();
                }
                countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2950 ms left shows 2.
                            long countTime = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(countTime));
                            int parte = seconds * 10;
                            // Gives the percentage of the rest still left. With seconds = 30,
                            // parte is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int avance = (int) (millisUntilFinished / (parte));
                            progressBar.setProgress(avance);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This finish plays no alert, speaks nothing and leaves the progress bar
                        // as the last tick set it, unlike the initial timer's finish.
                        replaceFragment(new ExerciseTimerFragment4());
                    }
                };
                countDownTimer.start();
            }
        });


        // Runs the whole rest from the moment the view is created, independent of onStart.
        countDownTimer = new TickCountdownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                } else {
                    long countTime = millisUntilFinished / 1000;

                    timerText.setText(String.valueOf(countTime));
                    int parte = seconds * 10;
                    int avance = (int) (millisUntilFinished / (parte));
                    progressBar.setProgress(avance);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // An unset "pito" counts as on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // The last tick can leave a small nonzero value; for example, 150 ms left with
                // seconds = 10 gives 1.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment4());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown through the flag. Nothing restarts it on return
        // except the continue button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment) {

        // The fragment goes into R.id.content_main of the parent fragment manager, replacing this
        // one. The commit is scheduled, not run at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
