/*
 * Runs one timed exercise screen. It reads the title, description, media links and duration from
 * static fields of WaEnt09, shows an animated image, and counts down with a TickCountdownTimer
 * that updates a seconds label and a progress bar. The pause, info and left buttons set the shared
 * paused and skipped flags. The timer checks those flags on each tick and cancels itself, while
 * remainingMillis keeps the last time shown so the continue button can start a fresh timer from
 * there. If the countdown ends with neither flag set, finishExercise gives optional sound and
 * voice cues and swaps in FinalFragment through showFragment.
 */
package app.exercise43;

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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause25.ExercisePauseFragment15;

public class ExerciseTimerOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, left and onPause. The running timer sees it on its next tick and cancels
     * itself, so clearing it alone does not resume counting; only the continue button starts a new
     * timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only just before this fragment is replaced. It keeps a late tick or onFinish from
     * touching views or calling finishExercise after leaving.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; the continue button restarts
     * from this value. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;

    String gifUrl;
    String videoUrl;

    /**
     * Reached only from onFinish when neither flag is set. Empties the bar, shows the end text,
     * stops the animation, then after the optional cues replaces this fragment with FinalFragment.
     * It needs preferences and speaker, which onCreateView assigns before any timer starts.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Sonido
        }
        if (preferences.getBoolean("voz", true)) {
            String finish = getResources().getString(R.string.end);
            speaker.speak(finish); // Voz
        }

        showFragment(new FinalFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields each time the view is created, so later changes to those fields
        // show only when the view is rebuilt.
        title = WaEnt09.exerciseTitle15;
        description = WaEnt09.exerciseDesc15;
        gifUrl = WaEnt09.exerciseGif15;
        videoUrl = WaEnt09.exerciseVideo15;

        TextView title1 = view.findViewById(R.id.titulo);
        title1.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        LinearLayout info = view.findViewById(R.id.info);
        // Copies captured by the info listener; the extras carry the values as they were when the
        // view was built.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is first laid out, so it applies without a further
        // layout request.
        ejer15.getLayoutParams().height = 100;

        // Setting paused here means the countdown stops at its next tick while the detail screen
        // is open, and it stays stopped on return until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the field is not a whole number. It must be positive,
        // because every tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // The old timer is cancelled so two countdowns never drive the same views. Its
                // replacement starts from remainingMillis, not from the full duration.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor stays durationSeconds * 10 even on a resumed timer, so
                            // the bar keeps its scale against the full duration rather than
                            // against the resumed part.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                            progressBar.setProgress(progress);

                            // Updated only on ticks that pass the check, so after a pause it holds
                            // the last value the user saw.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A pause or skip takes effect here, on the first tick after the flag
                            // is set, and not at the moment the button is pressed.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Covers a timer that reaches zero before any tick could see a flag and
                        // cancel it.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // The spoken cue follows the restart, so counting resumes whether or not voice is
                // enabled.
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter); // Voz
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause); // Voz
                }
                // The timer is not cancelled here; its next tick sees the flag and stops it,
                // leaving remainingMillis at the last shown time.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement so that neither timer callback acts on
                // this fragment once it is gone.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title); // Voz
                }
                showFragment(new ExercisePauseFragment15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // This screen has no right button; it is left either by finishing or through the left
        // button.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half around, so the bar drains toward the opposite end as the percentage falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, because finishExercise and the button handlers all
        // speak through it.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // On a first creation timer is still null. If the view is rebuilt while this instance
        // lives on, the old countdown would otherwise keep running beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full time left: with durationSeconds 30 and 15000 ms left,
                    // 15000 / 300 = 50. Integer division truncates, so under 300 ms gives 0.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sets paused, so the countdown stops on its next tick and resumes only
        // through continue.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped if paused was set.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main. commit only schedules the change, so the timer
     * can still tick briefly afterwards; that is why callers set the flags first.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
