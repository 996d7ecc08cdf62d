/*
 * Runs the rest that precedes TimedExerciseThreeFragment. It shows the title and GIF held in
 * FlexEnt03's ...14 static fields, and keeps title13 for the way back to TimedExerciseTwoFragment.
 * A 100 ms timer counts FlexEnt03.restSeconds down, refreshing the seconds label, the progress bar
 * and remainingMillis on each tick. If nothing interrupts it, the end plays an alert, speaks the
 * title and opens TimedExerciseThreeFragment. The paused and leaving flags link the buttons,
 * onPause and both timer versions: either flag cancels the running timer on its next tick and
 * blocks its navigation, while continue clears both and counts on from remainingMillis.
 */
package app.exercise.pause13;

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

import app.exercise23.TimedExerciseThreeFragment;
import app.exercise23.TimedExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment3 extends Fragment {
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    /**
     * True after pause, info, left, right or onPause; continue is the only place that resets it.
     */
    private boolean paused = false;
    /**
     * True only once the left or right button has started navigating; continue resets it.
     */
    private boolean leaving = false;
    /**
     * Copy of the latest tick's remaining time, the starting point for continue; 0 until a tick
     * has run.
     */
    private long remainingMillis = 0;
    /**
     * Kept so continue can cancel the timer in flight before starting its own.
     */
    private TickCountdownTimer countdown;
    private SharedPreferences preferences;
    /**
     * Seconds of rest; both the first timer's length and the progress scale come from it.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copies title13 as the previous exercise and the ...14 fields as the next one at view
        // creation only; later edits to FlexEnt03 are not picked up.
        previousTitle = FlexEnt03.title13;
        title = FlexEnt03.title14;
        description = FlexEnt03.desc14;
        gifUrl = FlexEnt03.gifUrl14;
        videoUrl = FlexEnt03.video14;
        ((TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(title);
        gifView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Paints the ejer14 icon dark red through SRC_IN, so only its opaque pixels are coloured.
        ImageView escanear = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer14);
        escanear.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_ejercicios);
        escanear.setColorFilter(ContextCompat.getColor(getContext(),zalvalin.backpainreliefexercises.straightposture.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in pixels, so the icon is 100 px high regardless of density.
        escanear.getLayoutParams().height = 100; // Tamaño personalizado
        String finalTitulo = title;
        String finalDescripcion = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        ((LinearLayout) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pausar la animación
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescripcion);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });
        TextView settingsText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.textPausa);
        settingsText .setText(zalvalin.backpainreliefexercises.straightposture.R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A restSeconds value that is not a base-10 integer makes Integer.parseInt throw
        // NumberFormatException here, before the timer is built.
        pauseSeconds = Integer.parseInt(FlexEnt03.restSeconds);
        progressBar = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The 180-degree turn draws the bar from its far end.
        progressBar.setRotation(180);
        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Rest as milliseconds: a restSeconds of 10 yields 10000.
        long milisPaused = pauseSeconds * 1000;

        // Pause button sets paused and lets the timer cancel itself at its next tick, so
        // remainingMillis holds where continue will pick up.
        ImageView ejercicioInicial = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        ejercicioInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // Pausar la animación
                paused = true;
                // voz reads as true when never stored, so speech is on by default.
                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(speech);
                }

            }
        });

        // Left button drops the rest and returns to TimedExerciseTwoFragment, announcing that
        // exercise's title.
        ImageView botonIzquierda = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech = previousTitle;
                    speaker.speak(speech);
                }
                openFragment(new TimedExerciseTwoFragment());
            }
        });

        // Right button jumps to TimedExerciseThreeFragment without waiting, the same target as the
        // finished countdown.
        ImageView botonDerecha = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech = title;
                    speaker.speak(speech);
                }
                openFragment(new TimedExerciseThreeFragment());
            }
        });

        // Continue announces sn_weiter, restarts the GIF, resets both flags and builds a new
        // timer.
        ImageView replay = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(speech);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Continues from the saved remainingMillis; any earlier timer is cancelled first
                // so only one runs.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are checked on each 100 ms tick and again in onFinish, so a stopped
                        // timer does not navigate.
                        if (paused || leaving) {

                            cancel(); // Stops the timer immediately.
                        } else{
                            // Seconds are truncated: 1999 ms left shows 1.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining percentage: pauseSeconds 10 makes the
                            // divisor 100, so 7500 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Almacenar el tiempo restante
                        }
                    }

                    // No alert or spoken title here; this timer's end only switches screens.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        openFragment(new TimedExerciseThreeFragment());
                    }
                };
                countdown.start();
            }
        });

        // The first timer counts the full rest, starting as the view is returned.
        countdown = new TickCountdownTimer(milisPaused, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {

                    cancel(); // Stops the timer immediately.
                } else{
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Almacenar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // pito defaults to true, so the alert plays unless it was switched off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String speech = title;
                    speaker.speak(speech);
                }
                // Resets the bar to empty before the next screen appears.
                progressBar.setProgress(0);
                openFragment(new TimedExerciseThreeFragment());
            }
        };
        countdown.start();
        return view;
    }

    /**
     * Raises paused without leaving, so the countdown stops at its next tick; onStart brings the
     * GIF back, but only continue restarts the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausar la animación
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Reanudar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of whatever occupies content_main in the parent
     * FragmentManager; the commit is asynchronous and is not added to the back stack.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
