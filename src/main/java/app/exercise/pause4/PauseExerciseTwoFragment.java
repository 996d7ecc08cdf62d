/*
 * Runs a timed rest before the exercise whose WEnt09 fields are numbered 14, showing its title and
 * GIF, with the number 13 title used by the back arrow. onCreateView wires the buttons and starts
 * a countdown of WEnt09.restSeconds that updates a seconds label, a progress bar and
 * remainingMillis, then moves to ExerciseTimerPageF. Pause, info, the arrows and onPause stop it
 * only through the cancelled and navigating flags. Continue clears them and starts a new timer
 * from remainingMillis. The "voz" and "pito" preferences, true when unset, gate speech and the
 * alert.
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

import app.exercise10.ExerciseTimerPageE;
import app.exercise10.ExerciseTimerPageF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseExerciseTwoFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; stays the full value after a resume, so the percentage continues
     * from where it stopped.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; while true, any
     * timer of this fragment cancels itself and its onFinish does nothing.
     */
    private boolean cancelled = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrow buttons before they navigate, so a pending onFinish cannot navigate
     * again; continue lowers it.
     */
    private boolean navigating = false;
    /**
     * Length used by continue for the new timer, copied from each tick; 0 if no tick has run yet.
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

        // Index 13 is only spoken by the back arrow; index 14 supplies everything shown on this
        // page.
        previousTitle = WEnt09.exerciseTitle13;
        title = WEnt09.exerciseTitle14;
        description = WEnt09.exerciseDesc14;
        gifUrl = WEnt09.exerciseGif14;
        videoUrl = WEnt09.exerciseVideo14;
        TextView rep2 = rootView.findViewById(R.id.titulo);
        rep2.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(PauseExerciseTwoFragment.this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = rootView.findViewById(R.id.ejer14);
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
        // Sends this exercise's data to the detail activity as "titulo", "desc", "gif" and
        // "video". The countdown stays stopped afterwards until continue is tapped.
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
        // NumberFormatException from Integer.parseInt here if restSeconds is not a decimal
        // integer.
        pauseSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long millis = pauseSeconds * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        // Only sets the flag; the old timer and remainingMillis are left for continue to use.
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
        // The flags go up before the transaction, so the old timer's onFinish returns instead of
        // navigating a second time.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelled = true;
                navigating = true;
                if (prefs.getBoolean("voz", true) == true) {
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerPageE());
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
                navigateTo(new ExerciseTimerPageF());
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
                // Once the flags are false the old timer would carry on as well, hence the cancel
                // before it is replaced.
                cancelled = false;
                navigating = false;

                // Resumes the pause from the time left when it was stopped
                if (timer != null) {
                    timer.cancel();
                }
                // Resumed countdown with 100 ms ticks; at the end it just navigates to
                // ExerciseTimerPageF, with no alert, no spoken title and no reset of the bar.
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onFinish() {
                        if (cancelled || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerPageF());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (cancelled || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the full rest left: a 10 s rest gives divisor 100, so 4500 ms
                        // left gives 45.
                        int porcentaje = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(porcentaje);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();
            }
        });

        // The timer field belongs to the fragment and survives view recreation, so an earlier
        // countdown is stopped before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Countdown over the whole rest, 100 ms ticks; at the end it plays the alert, speaks the
        // title, zeroes the bar and navigates.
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

                navigateTo(new ExerciseTimerPageF());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The stop flags take effect only on the tick (or onFinish) after they are set.
                if (cancelled || navigating) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction: 4500 ms shows 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int porcentaje = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(porcentaje);
                // Kept on every tick so continue can restart from this point.
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Marking cancelled also stops onFinish from navigating after the fragment pauses; onResume is
     * not overridden, so it stays set until continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        cancelled = true;
    }

    /**
     * Restarts the GIF even if the countdown is still stopped.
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
     * Replaces the fragment in content_main without a back-stack entry; commit schedules the
     * change for later.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
