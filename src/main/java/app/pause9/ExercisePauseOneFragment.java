/*
 * Shows the rest screen between two exercises of a routine. It reads the next exercise's title,
 * description, GIF and video from static fields of WaEnt04, loads the GIF with Glide, and counts
 * down WaEnt04.restSeconds while updating a seconds label and a progress bar. Two flags, cancelled
 * and navigating, are shared by the click handlers, the lifecycle callbacks and the timer
 * callbacks, and each tick stops the timer once either flag is set. Pause and the info panel set
 * cancelled, the arrows set both flags and replace this fragment, and Continue clears both flags
 * and restarts the countdown from remainingMillis. If the first countdown ends untouched, it may
 * beep and speak, then replaces itself with ExerciseTimerFragmentD.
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

import app.exercise24.Exercise11Fragment;
import app.exercise24.ExerciseTimerFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {

    /**
     * Filled in onCreateView from WaEnt04. previousTitle is the title numbered 11, which the left
     * arrow speaks, and the others hold the fields numbered 12, which are shown here and passed to
     * the detail screen.
     */
    String title;
    String description;
    String gifUrl,videoUrl,previousTitle;

    private SpeechHelper voice = null;
    /**
     * Set by Pause, the info panel, the arrows and onPause. While it is true, the next tick
     * cancels the timer and onFinish returns early, and only Continue sets it back to false.
     */
    private boolean cancelled = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons just before they navigate, so a late tick or finish cannot
     * start a second fragment transaction. Continue clears it.
     */
    private boolean navigating = false;
    /**
     * Remaining time, in milliseconds, recorded by the last tick that ran. Continue builds its new
     * timer from this value, so the countdown resumes where the display stopped. It is 0 until the
     * first tick.
     */
    private long remainingMillis = 0;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in seconds. It sets the full countdown length and is also the base of the
     * progress divisor.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private GifImageView gifView;
    @Override
    public View onCreateView(LayoutInflater inflaterClaseEjercicioPause, ViewGroup containerClaseEjercicioPause, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View view = inflaterClaseEjercicioPause.inflate(R.layout.fragment_clase_ejercicio_pause, containerClaseEjercicioPause, false);
        previousTitle = WaEnt04.exerciseTitle11;
        title = WaEnt04.exerciseTitle12;
        description = WaEnt04.exerciseDesc12;
        gifUrl = WaEnt04.exerciseGif12;
        videoUrl = WaEnt04.exerciseVideo12;

        // Asigna el título al TextView
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide fetches gifUrl and sets the result on gifView. with(this) ties the load to this
        // fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = view.findViewById(R.id.ejer12);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar color
        imagen.getLayoutParams().height = 100; // Cambiar tamaño en píxeles


        // Local copies that the anonymous listeners and timers below capture. The local title
        // shadows the field with the same value, so the handlers below read this copy.
        String title = this.title;
        String desc = this.description;
        String gif = this.gifUrl;
        String video = this.videoUrl;

        LinearLayout linearInfo= view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting cancelled halts the countdown at its next tick before the detail
                // activity opens. When the user returns, onResume restarts only the GIF, so the
                // countdown stays stopped until Continue.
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
        // Integer.parseInt throws NumberFormatException when restSeconds is not a plain integer,
        // which aborts view creation.
        pauseSeconds = Integer.parseInt(WaEnt04.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so its fill shrinks toward the opposite end as
        // progress falls.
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

                // Pause does not cancel the timer directly. Setting cancelled makes the next
                // onTick call cancel(), and remainingMillis keeps the value that Continue resumes
                // from.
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

                // Both flags are set before navigating, so the running timer neither writes to the
                // view nor runs onFinish's navigation after this fragment is replaced.
                cancelled = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(previousTitle);
                }

                // Goes back to Exercise11Fragment and announces previousTitle.
                navigateTo(new Exercise11Fragment());
            }

        });
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Skips the rest of the pause and goes to ExerciseTimerFragmentD, the same target
                // the countdown reaches when it finishes.
                cancelled = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(title);
                }

                navigateTo(new ExerciseTimerFragmentD());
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
                // Clearing both flags lets the tick and finish handlers of the timer created below
                // act again.
                cancelled = false;
                navigating = false;

                // Iniciar el temporizador desde el tiempo restante
                if (timer != null) {
                    // The old timer is cancelled first so it cannot keep ticking and navigating
                    // alongside the new one.
                    timer.cancel();
                }
                // Resumes from remainingMillis. This timer's onFinish only navigates, because the
                // beep and the spoken title belong to the first timer's onFinish.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!cancelled && !navigating) {
                            // Integer division shows whole seconds rounded down, so 14950 ms
                            // displays 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full rest. With pauseSeconds 30 and
                            // 15000 ms left, 15000 / 300 = 50, and at the start 30000 / 300 = 100.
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
                        navigateTo(new ExerciseTimerFragmentD());
                    }
                };
                timer.start();

            }

        });

        // Configurar el temporizador usando TickCountdownTimer
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole rest, totalDuration = pauseSeconds * 1000, so 30
        // seconds gives 30000 ms. It starts as soon as the view is built.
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
                // Both "pito" and "voz" default to true, so the beep and the spoken title play
                // unless the user has turned them off.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());

                }

                if (preferences.getBoolean("voz", true)) {

                    voice.speak(title);

                }
                // Empties the bar, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentD());
            }
        };
        timer.start();

        return view;
    }
    /**
     * Replaces whatever occupies R.id.content_main in the parent fragment manager. Every
     * navigation in this class goes through this method, and commit() schedules the transaction
     * instead of running it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Setting cancelled stops the countdown while the fragment is not in the foreground.
        // onResume does not clear it, so only Continue restarts the countdown.
        gifView.stopAnimation();
        cancelled = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF, leaving the timer state untouched.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
