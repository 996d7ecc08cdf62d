/*
 * Counts down the rest before exercise 6, showing its title, GIF and an info link built from the
 * static fields of PainEnt02, with a countdown of PainEnt02.restSeconds that starts when the view
 * is built. Ticks every 100 ms refresh the seconds text, a progress bar and remainingMillis. If no
 * pause or navigation happened, the finish may beep and speak the title, then swaps in
 * ExerciseStepOneFragment2. The left arrow goes to ExerciseSlot5Fragment and the right arrow to
 * ExerciseStepOneFragment2. Pausing, opening info, either arrow and onPause work only by raising
 * the interrupted or navigating flags that each tick checks. Play clears them and starts a new
 * timer from remainingMillis.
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

import app.exercise12.ExerciseSlot5Fragment;
import app.exercise12.ExerciseStepOneFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment6 extends Fragment
{
    /**
     * One speech helper per view. Each prompt is spoken only while the "voz" preference, default
     * true, is on.
     */
    private SpeechHelper speaker = null;
    /**
     * Rest length from PainEnt02. The progress formula divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by play. A raised flag
     * makes ticks cancel and finishes return early.
     */
    private boolean interrupted = false;
    /**
     * Play cancels the timer stored here before storing a new one, so one countdown drives the
     * display.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, which replace the fragment themselves, so no timer finish may
     * replace it again.
     */
    private boolean navigating = false;
    /**
     * Time left at the last live tick, and play resumes from it. It stays 0 until a tick runs.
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

        // Exercise 5's title serves only as the left arrow's announcement. The remaining fields
        // belong to exercise 6.
        previousTitle = PainEnt02.exerciseTitle5;
        title = PainEnt02.exerciseTitle6;
        desc =  PainEnt02.exerciseDesc6;
        gif =   PainEnt02.exerciseGif6;
        video =   PainEnt02.exerciseVideo6;

        TextView exerciseName = (TextView) vista.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        // Loads the GIF source string into the view. Animation starts in onStart and on play and
        // stops on the pause paths.
        Glide.with(this).load(gif).into(gifView);

        // Marks exercise 6's slot icon in the shared layout, tinted dark red with SRC_IN so only
        // the colour changes.
        ImageView img = vista.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Assigns a fixed layout height of 100 px to that icon.
        img.getLayoutParams().height=+100;

        // Final copies that the info listener places in the intent, taken from the values read
        // above.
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
                // The countdown halts at its next tick. After returning from the detail screen,
                // only play restarts it.
                interrupted = true;

                // The detail screen gets the exercise under the keys titulo, desc, gif and video.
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

        // For a 45 second rest this is 45000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView pause = (ImageView) vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // This keeps navigating false and stays on this fragment, so play resumes from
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
                // Flags come before the replace, so the live timer cancels at its next tick and
                // its onFinish cannot swap the fragment again.
                navigating = true;
                if(prefs.getBoolean("voz", true)){
                    String anterior = previousTitle;
                    speaker.speak(anterior);
                }
                // Announces previousTitle and shows ExerciseSlot5Fragment.
                replaceFragment(new ExerciseSlot5Fragment());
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
                // Same destination as a natural finish, reached without waiting for the rest.
                replaceFragment(new ExerciseStepOneFragment2());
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
                // Reset so the new timer's ticks run. A timer left from before is cancelled below.
                interrupted = false;
                navigating = false;

                // Zero when play comes before the first tick, which ends the pause immediately;
                // repeated taps on play cancel the running timer before starting a new one.
                long millisToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // On finish this timer only advances. It skips the alert, the speech and zeroing
                // the bar.
                timer = new TickCountdownTimer(millisToResume, 100) {

                    @Override
                    public void onFinish() {

                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseStepOneFragment2());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        // Cancellation depends on a tick occurring after the flag is set, unless
                        // play cancels this timer through the timer field.
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            // Truncating division: 4500 ms left shows "4".
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // For a 45 second rest with 22500 ms left, 22500 / 450 = 50. Progress
                            // falls from 100 toward 0.
                            int progress = (int) (millisLeft / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisLeft;
                        }
                    }
                };
                timer.start();
            }
        });

        // Runs from view creation; ticks every 100 ms and stops through the flags checked in
        // onTick, or when play cancels it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // A pause or arrow press after the last tick still stops the advance here.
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
                    // Speaks exercise 6's title as the rest ends.
                    speaker.speak(titulo);
                }
                // seta bar to 0
                progressBar.setProgress(0);
                // next fragment
                replaceFragment(new ExerciseStepOneFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // At 9000 ms of a 45 s rest, 9000 / 450 = 20.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Tracked so that a later play resumes near where the countdown stopped.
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
        // Only the flag changes, and the timer keeps going until its next tick cancels it. onStart
        // does not clear it, so the countdown stays stopped after returning until play.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every start, even while the countdown stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        // Puts the given fragment into R.id.content_main through the parent manager. commit
        // schedules the swap, and no back-stack entry is recorded.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
