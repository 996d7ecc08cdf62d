/*
 * Runs a timed rest before exercise 5: it reads that exercise's title, description, GIF and video
 * from the static fields of PainEnt02, shows them, and starts a countdown of PainEnt02.restSeconds
 * as soon as the view is built. Every 100 ms a tick updates the seconds text, the progress bar and
 * remainingMillis. An uninterrupted finish can beep, speak the title and then replace this
 * fragment with ExerciseSlot5Fragment. Pause, info, both arrows and onPause stop the countdown
 * only by raising the interrupted or navigating flags, which the next tick reads. Play clears both
 * flags and starts a new timer from remainingMillis.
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

import app.exercise12.ExerciseSlot4Fragment;
import app.exercise12.ExerciseSlot5Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment5 extends Fragment
{
    /**
     * Created and initialised in onCreateView. Every spoken prompt goes through it, and each is
     * gated by the "voz" preference, which defaults to true.
     */
    private SpeechHelper speaker = null;
    /**
     * Rest length in seconds. It also scales the progress formula, which divides by pauseSeconds *
     * 10.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by play. A tick or finish that
     * sees it true stops without advancing.
     */
    private boolean interrupted = false;
    /**
     * The single countdown in charge. Play cancels whatever is stored here before storing its
     * replacement.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, which replace the fragment themselves, so no timer may
     * replace it a second time.
     */
    private boolean navigating = false;
    /**
     * Last time left that a live tick recorded, and play resumes from it. It stays 0 until the
     * first tick runs.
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

        // Index 4 supplies only the title that the left arrow speaks. All other fields describe
        // exercise 5.
        previousTitle = PainEnt02.exerciseTitle4;
        title = PainEnt02.exerciseTitle5;
        desc =  PainEnt02.exerciseDesc5;
        gif =   PainEnt02.exerciseGif5;
        video =   PainEnt02.exerciseVideo5;

        TextView exerciseName = (TextView) vista.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the GifImageView. onStart and play start its
        // animation, and the pause paths stop it.
        Glide.with(this).load(gif).into(gifView);

        // Highlights exercise 5's slot icon in the shared layout. SRC_IN keeps the drawable's
        // shape and paints it dark red.
        ImageView img = vista.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Gives the highlighted icon a fixed layout height of 100 px.
        img.getLayoutParams().height=+100;

        // Final copies for the info listener, so the intent carries the values read here.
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
                // The countdown halts at its next tick. Coming back from the detail screen does
                // not restart it; play must be pressed.
                interrupted = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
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

        // For example, 30 seconds gives 30000 ms for the first countdown.
        long totalMillis = pauseSeconds * 1000;

        ImageView pause = (ImageView) vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Unlike the arrows, this leaves navigating false and keeps this fragment, so play
                // can resume from remainingMillis.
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
                // Both flags are raised before the replace, so the old timer's next tick cancels
                // it and its onFinish cannot replace the fragment again.
                navigating = true;
                if(prefs.getBoolean("voz", true)){
                    String anterior = previousTitle;
                    speaker.speak(anterior);
                }
                // Spoken text and destination differ: it speaks previousTitle and shows
                // ExerciseSlot4Fragment.
                replaceFragment(new ExerciseSlot4Fragment());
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
                // Skips the rest of the pause and shows the same fragment that a natural finish
                // leads to.
                replaceFragment(new ExerciseSlot5Fragment());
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
                // Clearing both flags lets the new timer tick. The old one was already cancelled
                // or, if still live, is cancelled just below.
                interrupted = false;
                navigating = false;

                // If play is pressed before any tick ran, this is 0 and the new countdown finishes
                // at once, moving straight to the next exercise. Pressing play twice cancels the
                // first timer, so only one ticks and finishes.
                long millisToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // The resumed timer only advances when it finishes. It does not play the alert,
                // speak or zero the bar as the first timer does.
                timer = new TickCountdownTimer(millisToResume, 100) {

                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseSlot5Fragment());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        // Pause, navigation and leaving stop a countdown only through the flags:
                        // the next tick after them cancels it, so the display can show up to one
                        // more 100 ms step.
                        if (interrupted || navigating) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms left shows "2".
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // With pauseSeconds 30 and 15000 ms left, 15000 / 300 = 50. Progress
                            // runs from 100 down toward 0.
                            int progress = (int) (millisLeft / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisLeft;
                        }
                    }
                };
                timer.start();
            }
        });

        // Starts as soon as the view is built; it keeps running until a tick sees interrupted or
        // navigating, or play cancels it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // A pause or arrow press after the last tick still blocks the advance here.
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
                    // Announces exercise 5's title as the pause ends.
                    speaker.speak(titulo);
                }
                // seta bar to 0
                progressBar.setProgress(0);
                // next fragment
                replaceFragment(new ExerciseSlot5Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resumed timer: at 6000 ms of a 30 s pause, 6000 / 300 =
                    // 20.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Kept current so that a later play resumes close to where the pause stopped.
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
        // This only raises the flag, and the timer object runs until its next tick cancels it.
        // onStart never clears the flag, so after returning the countdown stays stopped until
        // play.
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even while the countdown remains paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        // Swaps the content of R.id.content_main for the given fragment through the parent
        // manager. commit schedules the change rather than running it at once, and no back-stack
        // entry is added.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
