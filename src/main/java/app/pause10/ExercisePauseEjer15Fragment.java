/*
 * Runs the rest countdown shown before the next exercise, with a GIF preview, voice cues and
 * buttons for moving between screens. onCreateView wires each button and starts a
 * TickCountdownTimer that ticks every 100 ms. Each tick updates the seconds text and progress bar
 * and records the time left in remainingMillis. The buttons and onPause set the shared flags
 * paused and navigating; a running timer checks them on its next tick and cancels itself.
 * Continuar later builds a fresh timer from remainingMillis. A timer that finishes undisturbed
 * calls showFragment, which puts ExerciseTimerFragmentOne into content_main.
 */
package app.pause10;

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

import app.exercise26.ExerciseTimerFragmentOne;
import app.exercise26.TimedExercise14Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseEjer15Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Rest length in whole seconds, parsed from PainEnt06.restSecs. It sets both the start time
     * and the divisor that turns milliseconds left into a 0–100 progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by pause, info, both arrows and onPause. A tick that sees it true cancels its timer, and
     * onFinish returns early, so nothing navigates while paused.
     */
    private boolean paused = false;
    /**
     * The timer started most recently. It is kept so that starting another one cancels this one
     * first, and two countdowns never drive the same views.
     */
    private TickCountdownTimer timer;

    private GifImageView gifView;
    String gifUrl;
    String videoUrl;
    String description;
    String title;
    /**
     * True once an arrow has begun navigation. It stops the old timer and keeps its onFinish from
     * replacing the fragment a second time.
     */
    private boolean navigating = false;
    /**
     * The last millisUntilFinished seen by a running tick, which continuar restarts from. It stays
     * 0 until the first tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Spoken by the left arrow before TimedExercise14Fragment is shown.
     */
    String leftSpeech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = PainEnt06.title14;

        title = PainEnt06.title15;
        description = PainEnt06.desc15;
        gifUrl = PainEnt06.gif15;
        videoUrl = PainEnt06.video15;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView asynchronously. The later start and stop calls only
        // toggle its animation.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer1ImageView = rootView.findViewById(R.id.ejer15);
        ejer1ImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRes = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer1ImageView.setColorFilter(colorRes, PorterDuff.Mode.SRC_IN);
        // The layout height is in pixels, not dp, so the marker's size on screen depends on screen
        // density.
        ejer1ImageView.getLayoutParams().height = 100;

        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info =rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Makes the countdown stop on its next tick while DetailActCls is open. onResume
                // restarts only the GIF, so the countdown stays stopped until continuar is
                // pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSecs is not a plain decimal
        // integer.
        durationSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, a restSecs of 30 gives 30000 ms.
        long startTimeMillis = durationSeconds * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // The "voz" preference gates every spoken cue and is treated as on when unset.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
            }
        });

        ImageView imageViewIzquierda = rootView.findViewById(R.id.left);
        imageViewIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before showFragment, so the running timer cancels on its next
                // tick and its onFinish cannot navigate again.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(leftSpeech);
                }

                // Navegar al fragmento de destino
                showFragment(new TimedExercise14Fragment());
            }
        });

        ImageView imageViewDerecha = rootView.findViewById(R.id.right);
        imageViewDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause: title15 is spoken and ExerciseTimerFragmentOne is
                // shown at once.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }

                // Navegar al fragmento de destino
                showFragment(new ExerciseTimerFragmentOne());
            }
        });

        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
                // Resumes from remainingMillis with a new timer; the previous one is cancelled
                // before the new one starts.
                gifView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the views. If either
                // stayed set, the first tick would cancel the new timer.
                paused = false; // Reanudar el temporizador
                navigating = false; // Restablecer la variable de navegación

                // Volver a poner en marcha el temporizador con la duración restante

                long resumeMillis = remainingMillis;

                // The new timer runs only for the time left, but progress still divides by the
                // full durationSeconds, so the bar continues from where it stopped. For example,
                // 12000 ms left of 30 s gives 12000 / 300 = 40.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(resumeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para reanudar más tarde
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se pausa o se navega
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer's finish only navigates. It plays no alert, speaks
                        // nothing and leaves the bar at the value its last tick set.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentOne());
                    }
                };
                // Cancels whichever timer is current, including one still running if continuar is
                // pressed without a pause, so only the new timer drives the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });

        TickCountdownTimer countDownTimer = new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualiza la UI solo si no se ha pausado ni navegado
                if (!paused && !navigating){
                    // Integer division floors the seconds, so 2999 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // durationSeconds × 10 is the number of milliseconds per percent. With 30 s
                    // the divisor is 300, so 15000 ms left shows 50.
                    int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para reanudar más tarde
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se pausa o se navega
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference, on by default, gates the alert sound that plays before
                // the next title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentOne());
            }
        };
        // On the first onCreateView the field is null. If the view is built again for this
        // instance, the earlier countdown is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown at its next tick when the fragment leaves the foreground. onResume
        // never clears this flag, so the countdown continues only through continuar.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main in the parent fragment manager. commit schedules
        // the transaction rather than running it immediately.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
