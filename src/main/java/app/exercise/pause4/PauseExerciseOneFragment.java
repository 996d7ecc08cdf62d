/*
 * Runs a timed rest before the exercise whose WEnt09 fields are numbered 13, showing its title and
 * GIF and keeping the number 12 title for the back arrow. onCreateView wires the buttons and
 * starts a countdown of WEnt09.restSeconds. Each tick updates a seconds label, a progress bar and
 * remainingMillis. Buttons and onPause never cancel that timer directly: they set the cancelled or
 * navigating flag, which each timer checks on its next callback. Continue clears both flags and
 * starts a fresh timer from remainingMillis.
 */
package app.exercise.pause4;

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

import app.exercise10.ExerciseTimerPageD;
import app.exercise10.ExerciseTimerPageE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseExerciseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds and the base of the progress percentage; it is not reduced after a
     * resume, so the bar carries on from where it stopped.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrows and U0; every running timer checks it on each tick and
     * cancels itself. Only continue calls cancel() on the held timer, before starting another.
     */
    private boolean cancelled = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons just before they replace this fragment, and cleared only by
     * continue; like cancelled, it makes a timer cancel on its next tick and skip onFinish.
     */
    private boolean navigating = false;
    /**
     * Time left at the last tick, used by continue as the new timer's length; it stays 0 until a
     * tick has run.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 12 belongs to the exercise behind the back arrow, 13 to the one shown on this
        // page.
        previousTitle = WEnt09.exerciseTitle12;
        title = WEnt09.exerciseTitle13;
        description = WEnt09.exerciseDesc13;
        gifUrl = WEnt09.exerciseGif13;
        videoUrl = WEnt09.exerciseVideo13;
        TextView rep2 = rootView.findViewById(R.id.titulo);
        rep2.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(PauseExerciseOneFragment.this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = rootView.findViewById(R.id.ejer13);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        final String exerciseTitle = title;
        final String exerciseDescription = description;
        final String exerciseGif = gifUrl;
        final String exerciseVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opens the detail activity with this exercise's data under the keys "titulo", "desc",
        // "gif" and "video". Setting cancelled halts the countdown, so after returning the rest
        // stays stopped until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                cancelled = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",exerciseTitle);
                intent.putExtra("desc",exerciseDescription);
                intent.putExtra("gif",exerciseGif);
                intent.putExtra("video",exerciseVideo);
                startActivity(intent);
            }
        });

        TextView rep = rootView.findViewById(R.id.textPausa);
        rep.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a decimal integer,
        // which aborts creating the view.
        pauseSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long millis = pauseSeconds * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Pause only sets the flag. The stopped timer stays in the field until continue cancels
        // and replaces it, and remainingMillis keeps the time from its last tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                cancelled = true;
                if (prefs.getBoolean("voz", true) == true) {
                    String message = getResources().getString(R.string.sn_pause);
                    speaker.speak(message);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Flags are set before navigateTo so the running timer cancels on its next tick and its
        // onFinish returns instead of committing another transaction.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                navigating = true;
                if (prefs.getBoolean("voz", true) == true) {
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerPageD());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                navigating = true;
                if (prefs.getBoolean("voz", true) == true) {
                    speaker.speak(title);
                }
                navigateTo(new ExerciseTimerPageE());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true) == true) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }

                gifView.startAnimation();
                // With both flags false the old timer would keep running too, so it is cancelled
                // before being replaced.
                cancelled = false;
                navigating = false;

                // Resumes the pause from the time left when it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                // Counts down from remainingMillis with 100 ms ticks; on finishing it only
                // navigates, with no alert, no spoken title and no reset of the bar.
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onFinish() {
                        if (cancelled || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerPageE());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (cancelled || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full rest left: for a 20 s rest the divisor is 200, so
                        // 15000 ms left gives 75 and 1000 ms gives 5.
                        int porcentaje = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(porcentaje);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // Fragment fields outlive the view, so a countdown left from an earlier onCreateView on
        // this instance is stopped before the field is reused.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest; on finishing it plays the alert, speaks the title,
        // empties the bar and moves to ExerciseTimerPageE.
        timer = new TickCountdownTimer(millis, 100L) {
            @Override
            public void onFinish() {
                if (cancelled || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true) == true) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerPageE());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (cancelled || navigating) {
                    cancel();
                    return;
                }
                // Whole seconds by truncation: 15900 ms shows 15.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int porcentaje = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(porcentaje);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Setting cancelled stops the countdown and keeps onFinish from navigating while the fragment
     * is paused; nothing clears it on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        cancelled = true;
    }

    /**
     * Starts the GIF on each start, even while the countdown stays stopped, such as after
     * returning from the detail screen.
     */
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

    /**
     * Swaps the fragment in content_main for the given one without a back-stack entry; commit
     * schedules the change rather than running it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
