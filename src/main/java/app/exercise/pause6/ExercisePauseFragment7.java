/*
 * Handles the rest before exercise 7: it shows that exercise's title and GIF from the static
 * fields of PainEnt02, offers an info screen, and counts down PainEnt02.restSeconds from view
 * creation. A tick every 100 ms updates the seconds text, the progress bar and remainingMillis. A
 * finish reached without pause or navigation may beep and speak the title, then swaps in
 * ExerciseStepTwoFragment2. The left arrow leads to ExerciseStepOneFragment2 and the right arrow
 * to ExerciseStepTwoFragment2. Pause, info, the arrows and onPause only raise flags that the next
 * tick reads. Play clears them and restarts counting from remainingMillis.
 */
package app.exercise.pause6;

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

import app.exercise12.ExerciseStepOneFragment2;
import app.exercise12.ExerciseStepTwoFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment7 extends Fragment
{
    /**
     * Built and initialised per view. Prompts go through it only while "voz" is on, which is the
     * default.
     */
    private SpeechHelper speaker = null;
    /**
     * Rest seconds from PainEnt02. The progress formula divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by play. While raised, ticks
     * cancel and finishes do nothing.
     */
    private boolean interrupted = false;
    /**
     * Only one countdown at a time: each play cancels the stored timer before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, which replace the fragment themselves, so a timer finish must not
     * do it again.
     */
    private boolean navigating = false;
    /**
     * Time left at the last live tick, and the starting point for play. It stays 0 before the
     * first tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SharedPreferences prefs;

    String title, desc, gif, video, previousTitle;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 6's title is used only for the left arrow's announcement. All other values
        // belong to exercise 7.
        previousTitle = PainEnt02.exerciseTitle6;
        title = PainEnt02.exerciseTitle7;
        desc =  PainEnt02.exerciseDesc7;
        gif =   PainEnt02.exerciseGif7;
        video =   PainEnt02.exerciseVideo7;

        TextView exerciseName = (TextView) vista.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        // Puts the GIF source into the view. Its animation is started in onStart and on play and
        // stopped on the pause paths.
        Glide.with(this).load(gif).into(gifView);

        // Highlights exercise 7's slot icon in the shared layout, recoloured dark red by SRC_IN.
        ImageView img = vista.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixes that icon's layout height at 100 px.
        img.getLayoutParams().height=+100;

        // Final copies that the info listener sends, holding the values read above.
        final String ftitle, fdesc, fgif, fvideo;

        ftitle = title;
        fdesc =  desc;
        fgif =  gif;
        fvideo =  video;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The countdown stops at its next tick. Returning from the detail screen leaves it
                // stopped until play.
                interrupted = true;

                // The detail screen receives the exercise under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ftitle);
                intent.putExtra("desc", fdesc);
                intent.putExtra("gif",fgif);
                intent.putExtra("video",fvideo);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain decimal
        // integer.
        pauseSeconds = Integer.parseInt(PainEnt02.restSeconds);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated so the bar appears to empty from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = vista.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(this.getContext());

        // For a 20 second rest, 20000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView pause = (ImageView) vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // navigating stays false and the fragment stays, so play picks up from
                // remainingMillis.
                interrupted = true;
                if(prefs.getBoolean("voz", true)){
                    String resumen = getResources().getString(R.string.sn_pause);
                    speaker.speak(resumen);
                }
            }
        });

        ImageView ant = (ImageView) vista.findViewById(R.id.left);
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                // Raised before the replace so the live timer cancels at its next tick and cannot
                // swap fragments from onFinish.
                navigating = true;
                if(prefs.getBoolean("voz", true)){
                    String anterior = previousTitle;
                    speaker.speak(anterior);
                }
                // Speaks previousTitle and shows ExerciseStepOneFragment2.
                replaceFragment(new ExerciseStepOneFragment2());
            }
        });

        ImageView sig = (ImageView) vista.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)){
                    String titulo = title;
                    speaker.speak(titulo);
                }
                // Jumps to where a natural finish would go without waiting out the rest.
                replaceFragment(new ExerciseStepTwoFragment2());
            }
        });

        ImageView play = (ImageView) vista.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prefs.getBoolean("voz", true)){
                    String resumen = getResources().getString(R.string.sn_weiter);
                    speaker.speak(resumen);
                }

                gifView.startAnimation();
                // Lowered so the new timer's ticks take effect. Any older timer is cancelled just
                // below.
                interrupted = false;
                navigating = false;

                // Zero if no tick ran yet, so resuming then jumps straight to the next exercise;
                // each play tap cancels the running timer first.
                long millisToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer only advances when it ends. There is no alert, no speech and no bar
                // reset.
                timer = new TickCountdownTimer(millisToResume, 100) {

                    @Override
                    public void onFinish() {

                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseStepTwoFragment2());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        // Cancellation waits for a tick after a flag is raised, so the display may
                        // move one more 100 ms step.
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            // Whole seconds by truncation: 1900 ms left shows "1".
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // For a 20 second rest with 10000 ms left, 10000 / 200 = 50. Progress
                            // drops from 100 toward 0.
                            int progress = (int) (millisLeft / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisLeft;
                        }
                    }
                };
                timer.start();
            }
        });

        // If the view is rebuilt on this same instance, the older countdown is cancelled so that
        // only this one runs. It starts immediately and stops through the flags or a play press.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // A pause or arrow press after the last tick still blocks the advance.
                if (interrupted || navigating) {
                    return;
                }
                // sonido AL FINAL

                if(prefs.getBoolean("pito", true)){
                    // Alert gated by the "pito" preference, which defaults to true.
                    AlertSound.playAlert(getContext());
                }

                // escuchar anuncio
                if(prefs.getBoolean("voz", true)){
                    String titulo = title;
                    // Speaks exercise 7's title at the end of the rest.
                    speaker.speak(titulo);
                }
                // seta bar to 0
                progressBar.setProgress(0);
                // next fragment
                replaceFragment(new ExerciseStepTwoFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // At 4000 ms of a 20 s rest, 4000 / 200 = 20.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Stored so that a later play resumes near where the countdown stopped.
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return vista;
    }

    // stops the animation and the running countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag is set, and the timer object lives until its next tick cancels it. onStart
        // leaves the flag raised, so play is needed after returning.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each start, even while the countdown stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        // Puts the given fragment into R.id.content_main through the parent manager. commit
        // schedules the swap, and the transaction adds nothing to the back stack.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
