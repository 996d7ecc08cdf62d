/*
 * Shows the pause screen ahead of the exercise numbered 13. The title, description, GIF and video
 * for it come from static WaEnt04 fields, Glide loads the GIF, and a countdown of
 * WaEnt04.restSeconds drives a seconds label and a progress bar. The buttons, the lifecycle
 * callbacks and both timer versions communicate through the cancelled and navigating flags, and a
 * tick cancels its own timer once either flag is set. Pause and the info panel set cancelled, the
 * arrows set both flags and replace the fragment, and Continue clears them and counts on from
 * remainingMillis. A first countdown that runs out untouched may beep and speak, then switches to
 * ExerciseTimerFragmentE.
 */
package app.pause9;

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

import app.exercise24.ExerciseTimerFragmentD;
import app.exercise24.ExerciseTimerFragmentE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {

    /**
     * Assigned in onCreateView. previousTitle comes from the WaEnt04 fields numbered 12 for the
     * left arrow's announcement, and the rest come from those numbered 13, which are displayed and
     * passed to the detail activity.
     */
    String title;
    String description;
    String gifUrl,videoUrl,previousTitle;

    private SpeechHelper voice = null;
    /**
     * Raised by Pause, the info panel, the arrows and onPause. While it is raised, a tick cancels
     * its timer and onFinish does nothing. Only Continue lowers it.
     */
    private boolean cancelled = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows ahead of navigation, so no tick or finish after that point can
     * navigate again. Continue lowers it.
     */
    private boolean navigating = false;
    /**
     * Milliseconds remaining as of the last tick. Continue restarts from it, and it stays 0 until
     * a tick runs.
     */
    private long remainingMillis = 0;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Pause length in seconds, used for the full duration and for scaling the progress value.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflaterClaseEjercicioPause, ViewGroup containerClaseEjercicioPause, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View view = inflaterClaseEjercicioPause.inflate(R.layout.fragment_clase_ejercicio_pause, containerClaseEjercicioPause, false);
        previousTitle = WaEnt04.exerciseTitle12;
        title = WaEnt04.exerciseTitle13;
        description = WaEnt04.exerciseDesc13;
        gifUrl = WaEnt04.exerciseGif13;
        videoUrl = WaEnt04.exerciseVideo13;

        // Asigna el título al TextView
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView, and with(this) ties the request to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = view.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar color
        imagen.getLayoutParams().height = 100; // Cambiar tamaño en píxeles


        // Copies captured by the anonymous listeners and timers. The local title shadows the field
        // and holds the same text.
        String title = this.title;
        String desc = this.description;
        String gif = this.gifUrl;
        String video = this.videoUrl;

        LinearLayout linearInfo= view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and flags cancelled so the countdown halts at its next tick before
                // the detail activity opens. On return, the GIF resumes but the countdown waits
                // for Continue.
                gifView.stopAnimation();
                cancelled = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Asigna el texto al TextView
        TextView txtText = view.findViewById(R.id.textPausa);
        txtText.setText(R.string.preparate);

        // Obtener tiempo de pausa en segundos desde WaEnt04


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here, for a non-integer restSeconds, aborts view creation.
        pauseSeconds = Integer.parseInt(WaEnt04.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so its fill recedes toward the opposite end as time
        // runs out.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // Iniciar el progreso del temporizador
        long totalDuration = pauseSeconds * 1000; // Convertir a milisegundos

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Cancellation happens on the next onTick, which sees the flag and calls cancel().
                // remainingMillis keeps the resume point for Continue.
                gifView.stopAnimation();
                cancelled = true;

                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);

                }


            }

        });
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Setting both flags first stops the current timer from updating the view or
                // navigating once this fragment is gone.
                cancelled = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(previousTitle);
                }

                // Returns to ExerciseTimerFragmentD and announces previousTitle.
                navigateTo(new ExerciseTimerFragmentD());
            }

        });
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Ends the pause early and goes to ExerciseTimerFragmentE, the same target as a
                // finished countdown.
                cancelled = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(title);
                }
                navigateTo(new ExerciseTimerFragmentE());
            }

        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);

                }
                gifView.startAnimation();
                // Both flags are cleared so the new timer's tick and finish handlers act.
                cancelled = false;
                navigating = false;

                // Iniciar el temporizador desde el tiempo restante
                if (timer != null) {
                    // Cancels any earlier timer so only one countdown runs and navigates.
                    timer.cancel();
                }
                // Resumes from remainingMillis. This timer's onFinish only navigates, so there is
                // no beep or announcement.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!cancelled && !navigating) {
                            // Integer division rounds down to whole seconds, so 2500 ms displays
                            // 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause left. With pauseSeconds 10 and 2500 ms
                            // remaining, 2500 / 100 = 25, and at 10000 ms it is 100.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (cancelled || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentE());
                    }
                };
                timer.start();

            }

        });

        // Configurar el temporizador usando TickCountdownTimer
        if (timer != null) {
            timer.cancel();
        }
        // Counts the full pause, totalDuration = pauseSeconds * 1000, so 10 seconds gives 10000
        // ms. It starts when the view is created.
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!cancelled && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Keeps a timer that ends after Pause, an arrow press or onPause from beeping or
                // navigating.
                if (cancelled || navigating) {
                    return;
                }
                // The preference keys "pito" and "voz" default to true, so the beep and the spoken
                // title stay on unless the user has disabled them.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());

                }

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(title);

                }

                // Clears the bar, because the last tick may have left a small value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentE());
            }
        };
        timer.start();

        return view;
    }
    /**
     * Replaces the fragment held in R.id.content_main of the parent fragment manager. commit()
     * queues the transaction rather than executing it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        // cancelled stops the countdown while the fragment is hidden. Because onResume leaves it
        // set, only Continue resumes counting.
        gifView.stopAnimation();
        cancelled = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the GIF only, and the timer stays as it is.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
