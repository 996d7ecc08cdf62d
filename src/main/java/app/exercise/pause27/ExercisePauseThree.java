/*
 * Counts down a rest period before the next exercise, filling the title, an animated GIF and an
 * info link from static fields of WaEnt10, and moves on to ExerciseStepFragmentF when the
 * countdown ends. Click handlers and onPause never stop a timer directly; they set the shared
 * interrupted and skipped flags, and the timer cancels itself on the next tick that sees one.
 * remainingMillis records the time left at each live tick, so the continue button can start a
 * fresh timer from that point. The left button goes to ExerciseStepFragmentE and the right one to
 * ExerciseStepFragmentF.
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

import app.exercise.timer7.ExerciseStepFragmentE;
import app.exercise.timer7.ExerciseStepFragmentF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThree extends Fragment {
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
     * True whenever the countdown should be halted: after pause, the info link, either skip button
     * or onPause. Only continue sets it back to false.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;

    /**
     * Written only by ticks that ran with both flags clear, and read only by continue as the
     * length of its new timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = WaEnt10.exercise13;
        title = WaEnt10.exercise14;
        description = WaEnt10.desc14;
        gifUrl = WaEnt10.gif14;
        videoUrl = WaEnt10.video14;

        // Final locals that the info click listener captures, holding the values read when the
        // view was created.
        final String titleT = title;
        final String descripcion = description;
        final String GifUrl = gifUrl;
        final String VideoUrl = videoUrl;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenIcono = rootView.findViewById(R.id.ejer14);
        imagenIcono.setImageResource(R.drawable.ic_ejercicios);
        imagenIcono.setColorFilter(ContextCompat.getColor(this.getContext(),
                R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imagenIcono.getLayoutParams().height = 100;

        LinearLayout actividad = rootView.findViewById(R.id.info);
        actividad.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();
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
        pauseSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar flipped, so its fill starts from the opposite end.
        progressBar.setRotation(180);

        timerView = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Evaluated as int, then widened to long; a 20 second pause gives 20000 ms.
        final long totalDuration = pauseSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // Stops the GIF and only sets the flag. The tick that sees the flag cancels the
                // timer, and remainingMillis keeps what the last live tick stored.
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
                // Both flags are raised before navigation, so the old timer cancels itself and, if
                // it still reaches onFinish, returns instead of replacing the fragment a second
                // time.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftSpeech);
                }

                showFragment(new ExerciseStepFragmentE());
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

                showFragment(new ExerciseStepFragmentF());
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

                gifView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                interrupted = false;
                skipped = false;

                // Cancelling the old timer first keeps a single countdown writing remainingMillis
                // and the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!interrupted && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the time left as a share of 100 of the whole pause. With
                            // pauseSeconds 20 the divisor is 200, so 10000 ms gives 50. The
                            // division needs pauseSeconds above 0.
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
                        // Unlike the first timer, this finish plays no alert, speaks nothing and
                        // does not zero the progress bar.
                        showFragment(new ExerciseStepFragmentF());
                    }
                };
                timer.start();
            }
        });

        // The field can hold a timer from an earlier view of this same fragment instance, and that
        // timer is cancelled before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!interrupted && !skipped) {

                    // Seconds are truncated, so 1999 ms left shows 1.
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
                // A timer finishing after onPause, a skip or a pause tap returns here, so no sound
                // plays and no transaction is committed for a screen already left or hidden.
                if (interrupted || skipped) {
                    return;
                }
                // Both sound and speech are opt-out, because getBoolean returns true for a key
                // never written.
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The bar is emptied explicitly because the last live tick may have left a small
                // value; for example, 300 ms of a 20 second pause gives 1.
                progressBar.setProgress(0);
                showFragment(new ExerciseStepFragmentF());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown is not resumed on return: onStart only restarts the GIF, and interrupted
        // stays true until continue.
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

    public void showFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main in the parent fragment manager without adding
        // to the back stack; commit only schedules the change.
        FragmentTransaction trans3 = this.getParentFragmentManager().beginTransaction();
        trans3.replace(R.id.content_main, fragment);
        trans3.commit();
    }
}
