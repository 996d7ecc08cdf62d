/*
 * Runs one timed exercise screen that leads to the next exercise. onCreateView fills the layout
 * from static fields of EstMusc02, keeps the next exercise's title in voiceHint, wires the buttons
 * and starts a countdown of EstMusc02.exerciseSeconds that ticks every 100 ms. The countdowns and
 * buttons share the paused and skipped flags and remainingMillis; a set flag makes the running
 * countdown cancel itself, and continue restarts timing from remainingMillis. The left button
 * leads to ExercisePauseFragment3, while the right button and a completed countdown announce the
 * next title and lead to PauseExerciseFragmentA.
 */
package app.exercise7;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause2.ExercisePauseFragment3;
import app.pause2.PauseExerciseFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment3 extends Fragment {

    String title;
    /**
     * Holds EstMusc02.title04, which is spoken after the pausa string when the screen moves on to
     * PauseExerciseFragmentA.
     */
    String voiceHint;
    String description;
    String gifUrl;
    private TextView timerText;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String videoUrl;

    private SharedPreferences preferences;
    /**
     * Seconds for a full run, parsed once in onCreateView. It sets the first countdown's length
     * and the progress divisor.
     */
    private int durationSeconds;

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, both arrow buttons and onPause, and cleared only by
     * continue. Any tick that sees it true cancels the running countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set by the arrow buttons and cleared by continue. It keeps a still-scheduled countdown from
     * running onTimerFinished after the screen has been left.
     */
    private boolean skipped = false;

    /**
     * The last time left written by a live tick, and the starting length of the countdown that
     * continue creates. It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // CARGAR LOS DATOS DESDE EstMusc02
        this.title = EstMusc02.title03;
        this.description = EstMusc02.desc03;
        this.gifUrl = EstMusc02.gifUrl03;
        this.videoUrl = EstMusc02.videoUrl03;
        this.voiceHint = EstMusc02.title04;

        // APLICAR LOS DATOS
        ((TextView) rootView.findViewById(R.id.titulo)).setText(this.title);

        // CARGAR GIF DESDE LA URL
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously and ties the load to this fragment's lifecycle, so it
        // may appear after the view is returned.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // These final copies are captured by the anonymous info listener below.
        final String titleText = this.title;
        final String descriptionText = this.description;
        final String gifUrlText = this.gifUrl;
        final String videoUrlText = this.videoUrl;


        final ImageView exerciseIcon = rootView.findViewById(R.id.ejer3);
        exerciseIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written before attachment, so the first layout pass uses
        // it.
        exerciseIcon.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
                // Setting paused makes the countdown cancel on its next tick, so time is not spent
                // while the detail screen is shown.
                paused = true;
                // INTENT AL DETALLE DEL EJERCICIO
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, and
        // that aborts view creation.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // INICIA LA ANIMACIÓN AL CONTINUAR
                paused = false;
                skipped = false;
                // A new timer starts from the saved remaining time. The previous one is cancelled
                // here first.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A countdown stopped by pause or skip returns here, so it does not move
                        // to PauseExerciseFragmentA.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms left shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percent of time left. With durationSeconds 45 the
                            // divisor is 450, so 9000 ms gives 20. Dividing by the full duration
                            // keeps a resumed bar where it stopped.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                countdown.start();
                // Hablar el mensaje de "continuar"
                if (preferences.getBoolean("voz", true)) {
                    String continueMessage = getResources().getString(R.string.sn_weiter);
                    // speechHelper is assigned later in onCreateView, before any click can be
                    // delivered.
                    speechHelper.speak(continueMessage);
                }
            }
        });

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN AL PAUSAR
                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseMessage);
                }
                // Because this is only a flag, one more tick can update the display before the
                // countdown cancels.
                paused = true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the live countdown neither updates nor
                // finishes on the replaced screen.
                paused = true;
                skipped = true;
                    // Obtener el mensaje de voz para "pausa"
                    if (preferences.getBoolean("voz", true)) {
                        // The pausa string is followed directly by this exercise's title.
                        String mensajeVoz = getResources().getString(R.string.pausa) +
                                title;
                        speechHelper.speak(mensajeVoz);
                    }
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;  // Detiene el temporizador actual
                // skipped also keeps onFinish from triggering a second swap to
                // PauseExerciseFragmentA.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // The next exercise is announced by appending voiceHint to the pausa string.
                    String mensajeVoz = getResources().getString(R.string.pausa) +
                            voiceHint;
                    speechHelper.speak(mensajeVoz);
                }
                replaceFragment(new PauseExerciseFragmentA());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it fills and empties from the opposite edge.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // The helper is initialised before the first countdown, so every speaking path can use it.
        speechHelper.init(getActivity());

        // The length is durationSeconds * 1000 in int arithmetic. For example, 45 seconds gives
        // 45000 ms, read every 100 ms.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        // Normally null here. If the view is rebuilt while a countdown is live, the old one is
        // cancelled so only one timer drives the shared fields.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
        // Leaving the screen only sets paused. onResume does not clear it, so timing resumes only
        // through continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the countdown waits for continue.
        gifImageView.startAnimation(); // INICIA LA ANIMACIÓN NUEVAMENTE
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
    }

    /**
     * Runs when a countdown reaches zero with both flags clear. It empties the bar, optionally
     * beeps (pito, on by default) and announces voiceHint, then goes to PauseExerciseFragmentA
     * like the right button. The timer text and GIF are not changed.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {AlertSound.playAlert(getActivity());
        }
        if (preferences.getBoolean("voz", true)) {
            // The wording matches the right button's: the pausa string plus voiceHint.
            String mensajeVoz = getResources().getString(R.string.pausa) +
                    voiceHint;
            speechHelper.speak(mensajeVoz);
        }

        replaceFragment(new PauseExerciseFragmentA());

    }
    /**
     * Replaces the content of R.id.content_main with the given fragment. commit schedules the
     * swap, and with no addToBackStack, back does not return here.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
