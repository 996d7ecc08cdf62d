/*
 * Handles the rest countdown before workout step 6. The step's title, description, GIF and video
 * links come from static WaEnt02 fields; the GIF plays while restSeconds counts down in 100 ms
 * ticks on a label and a progress bar. At the end it may beep and speak the title, then replaces
 * itself in R.id.content_main with ExerciseFragment6. Every button, onPause and both timer bodies
 * share the paused and navigating flags and remainingMillis; the timer reacts to raised flags by
 * cancelling itself on its next tick, and Continue lowers them and builds a new timer from the
 * saved remainder.
 */
package exercise.pause3;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise16.ExerciseFragment5;
import app.exercise16.ExerciseFragment6;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment6 extends Fragment {

    private TextView timerText;
    /**
     * previousTitle is voiced by the left button; the others set the header, the GIF source and
     * the detail screen's extras.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    private GifImageView gifView;
    private int totalSeconds;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by Continue; each tick
     * reads it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the two navigation buttons, so that nothing still queued on the old timer can
     * swap fragments again.
     */
    private boolean navigating = false;
    /**
     * Remaining time from the latest active tick, starting at 0; it is the starting point for
     * Continue.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Step 5's title serves the back button, and step 6's content fills this screen.
        previousTitle = WaEnt02.title5;
        title = WaEnt02.title6;
        description = WaEnt02.description6;
        gifUrl = WaEnt02.gifUrl6;
        videoUrl = WaEnt02.videoUrl6;

        TextView select_fitness = (TextView) view.findViewById(R.id.titulo);
        select_fitness.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide downloads the GIF off the main thread and stops the request with this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // ejer6 marks this screen in the icon row: SRC_IN recolours the drawn pixels red, and the
        // height is set in pixels directly on the layout params.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Plain locals that are effectively final, so the listener below may capture them.
        String title2, desc, gif, video;
        title2 = title;
        desc = description;
        gif = gifUrl;
        video = videoUrl;

        LinearLayout pit2 = view.findViewById(R.id.info);
        pit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening details pauses the countdown, which cancels itself on its next tick;
                // only Continue starts it again.
                paused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title2);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView Texto = view.findViewById(R.id.textPausa);
        Texto.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails on a non-numeric restSeconds, and a value of 0 would leave totalSeconds *
        // 10 as a zero divisor on every tick.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar fills from the other side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Computed in int, then widened: 45 seconds gives 45000 ms.
        long millisInFuture = totalSeconds * 1000;
        int intervalMs = 100;

        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Leaves the timer alone; it cancels itself at the next 100 ms tick, and
                // remainingMillis holds the value Continue will use.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        // Botón izquierda
        ImageView Izq = view.findViewById(R.id.left);
        Izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // With navigating raised, any tick or finish still pending stays inert once step
                // 5's fragment takes over.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                openFragment(new ExerciseFragment5());
            }
        });

        // Botón derecha
        ImageView Der = view.findViewById(R.id.right);
        Der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Goes straight to the step the countdown leads to, with no alert sound.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                openFragment(new ExerciseFragment6());
            }
        });

        // Botón continuar
        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // New timer on each Continue. The earlier one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up from the saved remainder: stopping at 27000 ms of a 45-second rest
                // resumes at 27000 ms, with the bar at 27000 / 450 = 60.
                timer = new TickCountdownTimer(remainingMillis, intervalMs) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest still left: with 45 seconds total and 9000 ms
                        // left, 9000 / 450 = 20.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On this path the step changes without a beep or speech, and the bar is
                        // not reset.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        // Timer principal
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) { cancel(); return; }
                // Shows whole seconds only: 2700 ms displays 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Stops a pause or navigation that lands after the final tick from being
                // overridden by the automatic swap.
                if (paused || navigating) {
                    return;
                }
                // Beep and speech each depend on a preference that counts as on when it was never
                // saved.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // The final tick may leave a small value, so the bar is set to 0 before moving on.
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment6());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background pauses the rest. onResume brings back only the GIF, and the
        // count needs Continue.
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

    /**
     * Puts the given fragment into R.id.content_main using the parent manager; the commit is
     * carried out after the current callback, not at once.
     */
    public void openFragment(Fragment progressFragment2) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, progressFragment2);
        transaction.commit();
    }
}
