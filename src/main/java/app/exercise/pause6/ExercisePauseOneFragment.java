/*
 * Runs a timed rest screen between two exercises in a sequence. onCreateView reads the next
 * exercise's data and the rest length from static fields of PainEnt02, fills the shared pause
 * layout, and starts a countdown that updates a seconds label and a progress bar. The info button,
 * PAUSAR and onPause set the paused flag, and the running timer cancels itself at its next tick.
 * CONTINUAR builds a fresh timer from remainingMillis. The arrows set navigating and swap in the
 * previous or next screen, and the initial countdown reaching zero also moves on to
 * ExerciseStepThreeFragment. Voice and beep cues depend on the "voz" and "pito" preferences, both
 * on by default.
 */
package app.exercise.pause6;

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

import app.exercise12.ExerciseStepThreeFragment;
import app.exercise12.ExerciseStepTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Holds at most one live countdown in the timer field, and that countdown's callbacks read paused
 * and navigating on every tick.
 */
public class ExercisePauseOneFragment extends Fragment {

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed from PainEnt02.restSeconds and used both for the start time and as the divisor of the
     * progress value, so it has to be a positive whole number.
     */
    private int totalSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Cleared only by CONTINUAR; onStart leaves it as it is, so a countdown stopped by onPause or
     * the info screen stays stopped until the user resumes it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, so that a tick or finish arriving after the fragment was
     * replaced neither writes to the views nor starts a second transaction.
     */
    private boolean navigating = false;
    /**
     * Only onTick writes this, so it holds the value of the last tick that ran before a pause, or
     * 0 if no tick has run yet.
     */
    private long remainingMillis = 0; // recuerda el tiempo restante

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Spoken by the left arrow; taken from the exercise slot one before the one this screen shows.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt02.exerciseTitle12;

        // Recuperar datos del ejercicio
        title = PainEnt02.exerciseTitle13;
        description = PainEnt02.exerciseDesc13;
        gifUrl = PainEnt02.exerciseGif13;
        videoUrl = PainEnt02.exerciseVideo13;

        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the image at gifUrl into this GifImageView, and the later
        // start/stopAnimation calls act on that same view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Cargar ícono y aplicar color
        ImageView ejerc13Icon = rootView.findViewById(R.id.ejer13);
        ejerc13Icon.setImageResource(R.drawable.ic_ejercicios);
        ejerc13Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the existing layout params.
        ejerc13Icon.getLayoutParams().height = 100;

        // Variables copia para el onClick
        final String titleForDetail = title;
        final String descForDetail = description;
        final String gifForDetail = gifUrl;
        final String videoForDetail = videoUrl;

        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and sets paused before leaving, so the countdown cancels
                // itself at its next tick and does not run while the detail screen is open.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleForDetail);
                intent.putExtra("desc", descForDetail);
                intent.putExtra("gif", gifForDetail);
                intent.putExtra("video", videoForDetail);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds does not hold an integer string.
        totalSeconds = Integer.parseInt(PainEnt02.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Inicializar la voz
        voice = new SpeechHelper();
        voice.init(getContext());

        // The product is computed in int and then widened. For example, a 30-second rest gives
        // 30000 ms.
        long millisTotal = totalSeconds * 1000;

        // Botón PAUSAR
        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer sees it on its next onTick, cancels
                // itself, and keeps remainingMillis from the tick before.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    voice.speak(snPause);
                }
            }
        });

        // Botón IZQUIERDA
        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the transaction so the old countdown stops writing
                // to views and cannot fire its own navigation afterwards.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String vozper = previousTitle;
                    voice.speak(vozper);
                }

                // Left goes back to ExerciseStepTwoFragment.
                showFragment(new ExerciseStepTwoFragment());
            }
        });

        // Botón DERECHA
        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    // Announces this screen's exercise title, the same text the initial countdown
                    // speaks when it ends.
                    String vozper = title;
                    voice.speak(vozper);
                }

                showFragment(new ExerciseStepThreeFragment());
            }
        });

        // Botón CONTINUAR
        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_weiter);
                    voice.speak(snPause);
                }

                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resumes from the last ticked value; if CONTINUAR is pressed before any tick has
                // run, this is 0.
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any earlier timer was cancelled before this one started, so clearing the
                        // flags leaves only this timer writing to the views.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // The remaining time as a percentage of the rest. With totalSeconds 30 and
                        // 15000 ms left, 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This finish path plays no beep, speaks nothing and leaves the bar as it
                        // is before moving on to ExerciseStepThreeFragment.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseStepThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // Timer inicial
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is the point where a pause or arrow press takes effect for the first
                // countdown.
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Integer division shows whole seconds rounded down, so 2999 ms left shows 2.
                timerView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A pause or arrow press before the end suppresses the cues and the automatic
                // move.
                if (paused || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String vozper = title;
                    voice.speak(vozper);
                }

                // Sets the bar to empty before the transition, since the last tick left it at
                // whatever remained at that moment.
                progressBar.setProgress(0);

                showFragment(new ExerciseStepThreeFragment());
            }
        };
        timer.start();

        return rootView;
    }

    // Detiene el GIF y marca la pausa
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground marks the countdown paused, so it cancels itself at its next
        // tick.
        paused = true;
    }

    // Reanuda el GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped if paused is set.
        gifView.startAnimation();
    }

    // Detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Coloca el fragmento dado en content_main
    public void showFragment(Fragment fragment) {
        // Uses the parent fragment manager, so the new screen takes this fragment's place in
        // content_main; commit schedules the transaction rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
