/*
 * Runs the rest countdown before the exercise whose title, description, GIF and video are the
 * WaEnt05 entries numbered 3, with a tinted icon and that exercise's title on screen. onCreateView
 * sets up the buttons and starts a TickCountdownTimer ticking every 100 ms, which writes the
 * remaining seconds, a progress percentage and remainingMillis. Countdowns stop themselves when a
 * tick finds paused or navigating set. Pause, info, onPause and both arrows set those flags;
 * continue clears them and starts a fresh timer from remainingMillis. A countdown that runs out,
 * or the right arrow, hands content_main to ExerciseTimerFragmentC; the left arrow hands it to
 * ExerciseTimerFragmentB.
 */
package app.exercise.pause15;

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

import app.exercise30.ExerciseTimerFragmentB;
import app.exercise30.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentThree extends Fragment {

    String gifUrl;
    String videoUrl;

    String leftSpeech;
    String title;
    String description;

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, parsed in onCreateView from WaEnt05.restSeconds; the starting
     * duration and the progress divisor are both built from it.
     */
    private int pauseSeconds;

    private SpeechHelper speaker = null;
    private SharedPreferences prefs;

    /**
     * The timers' onTick and onFinish read these flags. Setting either makes the running countdown
     * cancel itself on its next tick, up to 100 ms later, instead of being cancelled directly.
     */
    private boolean paused = false;
    private boolean navigating = false;

    /**
     * Written by each tick of a running timer and read by continue as its starting duration. It is
     * 0 until the first tick, so a continue press before that starts the new countdown from 0.
     */
    private long remainingMillis = 0;

    /**
     * The timer currently in use: the one started in onCreateView, then any one continue creates
     * after cancelling its predecessor.
     */
    private TickCountdownTimer countDown;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause,
                container,
                false
        );

        // ── Texto derecha izquierda ──
        leftSpeech = WaEnt05.exerciseTitle2;
        // The entries numbered 3 describe this screen's exercise, while leftSpeech, just above,
        // holds the title numbered 2 for the previous button to speak.
        title = WaEnt05.exerciseTitle3;
        description = WaEnt05.exerciseDesc3;
        gifUrl = WaEnt05.exerciseGif3;
        videoUrl = WaEnt05.exerciseVideo3;

        ((TextView) root.findViewById(R.id.titulo))
                .setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide fetches the GIF at gifUrl into gifView once; afterwards only its animation is
        // started and stopped.
        Glide.with(this).load(gifUrl).into(gifView);


        // ── Ejercicio Imagen ──
        ImageView image = (ImageView) root.findViewById(R.id.ejer3);
        // Tinting with SRC_IN keeps the icon's outline and replaces its colours with
        // color_rojo_dark.
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams pa = image.getLayoutParams();
        int sizePx = 100;
        // Only the height is set, to 100 pixels, by changing the params object in place before the
        // first layout pass.
        pa.height = sizePx;

        // ---- texto ----
        final String finalTitle = title;
        // The info listener puts these values, fixed here, into the Intent as the extras titulo,
        // desc, gif and video.
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        ((LinearLayout) root.findViewById(R.id.info))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        gifView.stopAnimation();

                        // The countdown cancels itself on its next tick while the detail screen
                        // shows. The flag is not cleared on return, so the user must press
                        // continue to resume.
                        paused = true;

                        Intent intent =
                                new Intent(
                                        getContext(),
                                        DetailActCls.class
                                );

                        intent.putExtra(
                                "titulo",
                                finalTitle
                        );

                        intent.putExtra(
                                "desc",
                                finalDesc
                        );

                        intent.putExtra(
                                "gif",
                                finalGif
                        );

                        intent.putExtra(
                                "video",
                                finalVideo
                        );

                        startActivity(intent);
                    }
                });

        // ── Texto de prepara ──
        ((TextView) root.findViewById(R.id.textPausa))
                .setText(R.string.preparate);

        // ── Preferences ──
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ── Tiempo descanso ──
        pauseSeconds =
                Integer.parseInt(
                        WaEnt05.restSeconds
                );

        // ── Progress ──
        progressBar =
                root.findViewById(R.id.progressBar);

        // The 180 degree rotation mirrors the bar, so the shrinking fill recedes toward the
        // opposite end from an unrotated bar.
        progressBar.setRotation(180f);

        // ── Timer ──
        timerView =
                root.findViewById(R.id.timer);

        // ── Speaker ──
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int, then widened: 30 rest seconds become 30,000 ms. The parseInt call above
        // throws NumberFormatException when restSeconds is not a plain integer.
        long totalMillis =
                pauseSeconds * 1000;

        // ==========================================================
        // ⏸ PAUSA
        // ==========================================================
        ((ImageView) root.findViewById(R.id.pausa))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        gifView.stopAnimation();

                        // Only the flag changes here. The running timer notices it on its next
                        // tick and cancels, leaving remainingMillis at the last stored value.
                        paused = true;

                        // Because the default is true, spoken cues play until the 'voz' preference
                        // is stored as false.
                        if (prefs.getBoolean("voz", true)) {

                            String sonido = getResources()
                                    .getString(R.string.sn_pause);

                            speaker.speak(sonido);
                        }
                    }
                });

        // ==========================================================
        // ◀ anterior
        // ==========================================================
        ((ImageView) root.findViewById(R.id.left))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        paused = true;
                        // navigating is set before showFragment so this screen's timer stops on
                        // its next tick, and its onFinish returns on the flags, so the timer cannot
                        // call showFragment a second time.
                        navigating = true;

                        if (prefs.getBoolean("voz", true)) {
                            // leftSpeech is the WaEnt05 title numbered 2, spoken while
                            // ExerciseTimerFragmentB replaces this screen.
                            speaker.speak(leftSpeech);
                        }

                        showFragment(
                                new ExerciseTimerFragmentB()
                        );
                    }
                });

        // ==========================================================
        // ▶ siguiente
        // ==========================================================
        ((ImageView) root.findViewById(R.id.right))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        paused = true;
                        // The flags are set in the same order as on the previous button; this cue
                        // speaks this screen's own title.
                        navigating = true;

                        if (prefs.getBoolean("voz", true)) {
                            speaker.speak(title);
                        }

                        showFragment(
                                new ExerciseTimerFragmentC()
                        );
                    }
                });

        // ==========================================================
        // 🔁 continuar
        // ==========================================================
        ((ImageView) root.findViewById(R.id.continuar))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (prefs.getBoolean("voz", true)) {

                            String sonido = getResources()
                                    .getString(R.string.sn_weiter);

                            speaker.speak(sonido);
                        }

                        // Clearing both flags before the new timer is built matters, since a timer
                        // that sees either flag cancels itself on its first tick.
                        gifView.startAnimation();

                        paused = false;
                        navigating = false;

                        // Example: pausing at 8,700 ms left makes the new countdown run 8,700 ms.
                        long tiempoRestante =
                                remainingMillis;

                        // Cancelling the old timer first keeps a single countdown writing to the
                        // views, whether or not continue was pressed while one was running.
                        if (countDown != null) {
                            countDown.cancel();
                        }

                        countDown = new TickCountdownTimer(
                                tiempoRestante,
                                100
                        ) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                                // The same tick handling as the first timer, so every control that
                                // sets a flag stops this countdown too.
                                if (paused || navigating) {

                                    cancel();
                                    return;
                                }

                                timerView.setText(
                                        String.valueOf(
                                                millisUntilFinished / 1000
                                        )
                                );

                                int progressValue =
                                        (int) (
                                                millisUntilFinished
                                                        /
                                                        (pauseSeconds * 10)
                                        );

                                progressBar.setProgress(
                                        progressValue
                                );

                                remainingMillis =
                                        millisUntilFinished;
                            }

                            @Override
                            public void onFinish() {
                                if (paused || navigating) {
                                    return;
                                }

                                // Replaces the screen with ExerciseTimerFragmentC only, skipping
                                // the alert, the spoken title and the progress reset that the
                                // first timer's onFinish does.
                                showFragment(
                                        new ExerciseTimerFragmentC()
                                );
                            }

                        };
                        countDown.start();
                    }
                });

        // ==========================================================
        // ⏱ TIMER
        // ==========================================================
        countDown = new TickCountdownTimer(
                totalMillis,
                100
        ) {

            @Override
            public void onTick(long millisUntilFinished) {

                // The flag check on every 100 ms tick is what stops this timer; returning keeps
                // the last text, bar position and remainingMillis.
                if (paused || navigating) {

                    cancel();
                    return;
                }

                // Seconds are truncated: 4,999 ms shows 4, and the last second shows 0.
                timerView.setText(
                        String.valueOf(
                                millisUntilFinished / 1000
                        )
                );

                // millis / (pauseSeconds * 10) is the percentage of the full rest left. For 20
                // seconds, 20,000 ms gives 100, 5,000 ms gives 25. Resumed timers divide by the
                // same full length, so the bar continues where it stopped.
                int progressValue =
                        (int) (
                                millisUntilFinished
                                        /
                                        (pauseSeconds * 10)
                        );

                progressBar.setProgress(
                        progressValue
                );

                // Kept current on each tick so that pausing preserves the point continue starts
                // from.
                remainingMillis =
                        millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag set between the final tick and the finish skips the sounds and the
                // navigation, so a screen already chosen by an arrow is not replaced again.
                if (paused || navigating) {
                    return;
                }

                // The alert depends on 'pito' and the spoken title on 'voz'; each plays unless its
                // preference is stored as false.
                if (prefs.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Empties the bar before the screen changes, whatever the final tick left on it.
                progressBar.setProgress(0);

                showFragment(
                        new ExerciseTimerFragmentC()
                );
            }

        };
        // The countdown begins while the view is still being created, ahead of onStart.
        countDown.start();

        return root;
    }

    @Override
    public void onPause() {

        super.onPause();

        gifView.stopAnimation();

        // Leaving the screen stops the countdown within one tick; the flag stays set after return,
        // so the countdown waits for continue.
        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Restarts only the animation; the countdown is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Puts f in content_main through the parent fragment manager; commit() only schedules the
     * replacement, which takes effect after this method returns.
     */
    public void showFragment(Fragment f) {

        FragmentTransaction transaction =
                getParentFragmentManager().beginTransaction();

        transaction.replace(
                R.id.content_main,
                f
        );

        transaction.commit();
    }
}
