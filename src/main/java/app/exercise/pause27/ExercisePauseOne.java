/*
 * Runs a rest countdown between exercises, showing a title, a GIF and an info link read from
 * static fields of WaEnt10, then replaces itself with ExerciseStepFragmentD when time runs out.
 * The flags interrupted and skipped are shared by the click handlers, onPause and the timers. The
 * pause, info, left and right handlers and onPause only set them, and a running timer checks them
 * on its next tick and cancels itself. Each live tick stores the time left in remainingMillis,
 * from which the continue button builds a new timer. The left and right buttons leave early, to
 * ExerciseElevenFragment or ExerciseStepFragmentD.
 */
package app.exercise.pause27;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer7.ExerciseElevenFragment;
import app.exercise.timer7.ExerciseStepFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseOne extends Fragment {
    private ProgressBar progressBar;
    private TextView timerView;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;

    String title;
    String description;
    String leftSpeech;
    String videoUrl;
    String gifUrl;

    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info link, the left and right buttons and onPause, and cleared
     * only by continue. While it is true, no tick updates the display, and the next tick cancels
     * its timer.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;

    /**
     * Milliseconds left as of the last tick that ran with both flags clear. It stays 0 until such
     * a tick, so tapping continue before then builds a timer with zero duration.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = WaEnt10.exercise11;
        title = WaEnt10.exercise12;
        description = WaEnt10.desc12;
        gifUrl = WaEnt10.gif12;
        videoUrl = WaEnt10.video12;

        final String titleT = title;
        final String descripcion = description;
        final String GifUrl = gifUrl;
        final String VideoUrl = videoUrl;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenIcono = rootView.findViewById(R.id.ejer12);
        imagenIcono.setImageResource(R.drawable.ic_ejercicios);
        imagenIcono.setColorFilter(ContextCompat.getColor(this.getContext(),
                R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp; setting it before the view is attached takes
        // effect on the first layout pass.
        imagenIcono.getLayoutParams().height = 100;

        LinearLayout actividad = rootView.findViewById(R.id.info);
        actividad.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();
                        // Leaving for the detail screen marks the countdown interrupted, so it
                        // stops at the next tick and cannot navigate away while the opened
                        // activity is shown; it resumes only through continue.
                        interrupted = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        intent.putExtra("titulo", titleT);
                        intent.putExtra("desc", descripcion);
                        intent.putExtra("gif", GifUrl);
                        intent.putExtra("video", VideoUrl);

                        startActivity(intent);
                    }
                }
        );

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless segRest is a plain integer. The
        // value must be positive, because pauseSeconds * 10 is the divisor in every progress
        // update.
        pauseSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerView = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        final long totalDuration = pauseSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                interrupted = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                interrupted = true;
                // Both flags are set before navigating, so the running timer cancels at its next
                // tick and, if its onFinish still runs, returns without replacing the fragment
                // again.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftSpeech);
                }

                showFragment(new ExerciseElevenFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                interrupted = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                showFragment(new ExerciseStepFragmentD());
            }
        });

        ImageView restart = rootView.findViewById(R.id.continuar);

        restart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                // Continue clears both flags before starting a fresh timer from remainingMillis.
                // Any earlier timer is cancelled first, so only one timer runs.
                gifView.startAnimation();
                interrupted = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer's onFinish goes straight to ExerciseStepFragmentD; unlike the first
                // timer, it plays no alert, speaks nothing and leaves the progress bar as the last
                // tick set it.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!interrupted && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // pauseSeconds * 10 turns the time left into a 0 to 100 share of the
                            // whole pause. With 30 seconds the divisor is 300, so 30000 ms gives
                            // 100, 15000 gives 50 and 14999 truncates to 49.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si se interrumpió
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || skipped) {
                            return;
                        }
                        showFragment(new ExerciseStepFragmentD());
                    }
                };
                timer.start();
            }
        });

        // The fragment, and so this field, can outlive its view, so a timer from an earlier
        // onCreateView is cancelled before the field is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!interrupted && !skipped) {

                    timerView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si se interrumpió
                }
            }

            @Override
            public void onFinish() {
                // onPause sets interrupted, so a timer that finishes while the fragment is in the
                // background returns here instead of playing sound or committing a fragment
                // transaction.
                if (interrupted || skipped) {
                    return;
                }
                // "pito" gates the alert sound and "voz" gates speech; both count as on when never
                // saved.
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The last live tick can leave a value above 0 (for example, 350 ms of a 30 second
                // pause gives 1), so the bar is emptied explicitly.
                progressBar.setProgress(0);
                showFragment(new ExerciseStepFragmentD());
            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only interrupted is set here. onStart restarts the GIF but not the countdown, which
        // stays stopped until continue is tapped.
        interrupted = true;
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
     * Swaps whatever R.id.content_main holds in the parent fragment manager. The transaction is
     * not added to the back stack, and commit schedules it rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction trans3 = this.getParentFragmentManager().beginTransaction();
        trans3.replace(R.id.content_main, fragment);
        trans3.commit();
    }
}
