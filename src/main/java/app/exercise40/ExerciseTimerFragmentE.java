/*
 * Runs the timed screen for the exercise13 entries of WaEnt08: it shows their title and animation,
 * counts down WaEnt08.exerciseSeconds on a progress bar and a seconds label, then moves to a pause
 * fragment. onCreateView registers the buttons and starts the first countdown. Timer callbacks,
 * listeners and lifecycle methods coordinate only through isPaused, stayInFragment and
 * remainingTime. Pause and the info screen stop the running timer through isPaused, and Continue
 * starts a fresh timer from remainingTime. The left button, the right button and the end of the
 * countdown all navigate through showFragment, with spoken cues when the "voz" preference is on.
 */
package app.exercise40;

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

import app.exercise.pause23.ExercisePauseOneFragment2;
import app.exercise.pause23.ExercisePauseTwoFragment2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentE extends Fragment {

    private GifImageView gifView;

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speech = null;
    /**
     * Seconds per exercise; multiplied by 1000 to start a timer, and used in the divisor duration
     * * 10 for the progress value.
     */
    private int duration;

    /**
     * Both flags are read on every tick. A running timer stops itself on the next tick after
     * either flag is set, and Continue cancels the held timer before starting another.
     */
    private boolean isPaused = false;
    /**
     * Kept as an instance field, so it survives a rebuilt view and is swapped out by each Continue
     * click.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons right before navigating, so any timer still running stops
     * without touching the old view or calling finishExercise; Continue is the only place it is
     * cleared.
     */
    private boolean stayInFragment = false;
    private SharedPreferences prefs;
    String titulo;
    String desc;
    String gif;
    String video;
    /**
     * Holds exercise14Title, not this screen's title; it follows the pause word in the right
     * button's and finishExercise's announcements.
     */
    String voz;
    /**
     * Milliseconds remaining at the last displayed tick; a resumed countdown starts from here.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view =
                inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The four strings come from the exercise13 fields and are copied into final locals for
        // the info listener's intent.
        titulo = WaEnt08.exercise13Title;
        desc = WaEnt08.exercise13Desc;
        gif = WaEnt08.exercise13Gif;
        video = WaEnt08.exercise13Video;

        voz = WaEnt08.exercise14Title;

        TextView tituloview = view.findViewById(R.id.titulo);
        tituloview.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string; the animation is then started and stopped by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(gif).into(gifView);

        //NAVIGATE TO DETAIL ACTIVITY
        final String finalDesc = desc;
        final String finalgif = gif;
        final String finalTitulo = titulo;
        final String finalVideo = video;


        ImageView ejer13 = view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // Layout parameter heights are pixels, so this is a fixed 100 px on every screen density.
        ejer13.getLayoutParams().height = 100;

        // Handle the info click
        LinearLayout infotext = view.findViewById(R.id.info);
        infotext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Leaves stayInFragment false, so after DetailActCls closes, Continue picks up
                // from remainingTime.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", finalTitulo);
                detailIntent.putExtra("desc", finalDesc);
                detailIntent.putExtra("gif", finalgif);
                detailIntent.putExtra("video", finalVideo);
                startActivity(detailIntent);
            }
        });
        // Read on each use rather than cached, so "voz" and "pito" changes apply immediately; both
        // default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer exerciseSeconds, and it must be positive
        // because progress divides by duration * 10.
        duration = Integer.parseInt(WaEnt08.exerciseSeconds);

        ImageView boton1 = view.findViewById(R.id.continuar);

        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first onTick
                // would see them and cancel itself.
                isPaused = false;

                stayInFragment = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingTime, the last value written by a tick of the previous
                // timer, again at 100 ms per tick.
                timer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop ticking once paused or navigated away
                        if (isPaused || stayInFragment) {
                            this.cancel();
                        } else {
                            // Integer division drops the fraction, so 4,990 ms left displays 4.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // Percentage of duration left: for duration 20 the divisor is 200, so
                            // 20,000 ms gives 100 and 5,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || stayInFragment) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // Announced after timer.start(), so the countdown does not depend on the voice
                // setting.
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    speech.speak(pausa);
                }
            }
        });

        ImageView boton2 = view.findViewById(R.id.pausa);

        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speech.speak(pausa);
                }
                // The timer is left running until its next tick cancels it; that tick does not
                // write remainingTime, so Continue resumes from the value before it.
                isPaused = true;
            }
        });

        ImageView pauseleft = view.findViewById(R.id.left);

        pauseleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Also makes a timer's onFinish return, so it cannot navigate again after this
                // fragment is replaced.
                stayInFragment = true;
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces this screen's own title, unlike the right button and
                    // finishExercise, which announce voz.
                    speech.speak(pausa + titulo);
                }

                // Opens ExercisePauseOneFragment2, not the pause screen used by the right button
                // and the finished countdown.
                showFragment(new ExercisePauseOneFragment2());
            }
        });

        ImageView pauseright = view.findViewById(R.id.right);

        pauseright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                stayInFragment = true;
                if(prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speech.speak(pausa + voz);
                }
                // Matches finishExercise's announcement and destination, but skips the alert sound
                // and the progress reset.
                showFragment(new ExercisePauseTwoFragment2());
            }
        });

        // These views and speech are assigned after the listeners are registered but before the
        // first timer starts, so ticks find them set.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speech = new SpeechHelper();
        speech.init(getContext());

        // timer is a field, so a timer from an earlier onCreateView on this instance is cancelled
        // before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown begins at duration * 1000 ms, 20,000 for 20 seconds, with a 100 ms
        // tick.
        timer = new TickCountdownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || stayInFragment) {
                    this.cancel();
                } else {
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returning early keeps a paused or departed screen from sounding the alert and
                // navigating.
                if (isPaused || stayInFragment) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        // Devuelve la vista inflada
        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown pauses when the fragment leaves the foreground; onStart restarts only the
        // gif, so the timer waits for Continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Called only from a timer's onFinish once neither flag is set: it zeroes the bar, plays the
     * alert if "pito" is on, speaks the pause word plus voz if "voz" is on, then opens
     * ExercisePauseTwoFragment2.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if(prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speech.speak(pausa + voz);
        }

        showFragment(new ExercisePauseTwoFragment2());
    }

    /**
     * Swaps the content_main container's fragment using the parent fragment manager, without a
     * back stack entry; commit() schedules the transaction instead of executing it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
