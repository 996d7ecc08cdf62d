/*
 * Runs the timed screen for exercise 14 of the CoolEnt03 sequence and keeps exercise 15's title in
 * nextName for announcements. It loads the title and GIF, counts down CoolEnt03.exerciseSeconds on
 * a TickCountdownTimer, and writes each tick to a seconds label and a reversed progress bar. The
 * flags paused and skipping link the buttons, onPause and the timer callbacks: a raised flag makes
 * the timer cancel itself on its next tick and makes onFinish return early. remainingMillis
 * carries the last running value so continue can rebuild the timer. Expiry and the forward arrow
 * lead to PausePageThreeFragment, and the back arrow leads to PausePageTwoFragment.
 */
package app.exercise.timer2;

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

import app.exercise.pause.PausePageThreeFragment;
import app.exercise.pause.PausePageTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private SharedPreferences preferences;
    /**
     * Full countdown in seconds, parsed from CoolEnt03.exerciseSeconds. It also scales the
     * progress value so that the start of a full countdown reads 100.
     */
    private int durationSeconds;
    private SpeechHelper voice = null;
    /**
     * Raised by pause, info, both arrows and onPause; only continue lowers it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only together with paused by the arrows, so no late callback calls onTimerFinished
     * after navigation.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unpaused tick, and the value a resumed timer starts from. It
     * is 0 before any such tick.
     */
    private long remainingMillis = 0;

    /**
     * Slot-14 data plus the slot-15 title, all filled in onCreateView. nextName is spoken on
     * expiry and on the forward arrow.
     */
    String titulo, descripcion, gifUrl,videoUrl,nextName;


    /**
     * Called only from onFinish when both flags are clear. It empties the bar, gives the optional
     * beep and announcement of the next exercise, then replaces the fragment; the label and GIF
     * are left as they are.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The preferences "pito" and "voz" default to true, so absent entries mean the cue plays.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String translatedRelax = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            // The string resource and nextName are concatenated directly, with no space inserted.
            voice.speak(translatedRelax + nextName);
        }

        replaceFragment(new PausePageThreeFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // The values come from static CoolEnt03 fields, not from fragment arguments, so each
        // instance always shows exercise 14.
        titulo = CoolEnt03.exerciseTitle14;
        descripcion = CoolEnt03.exerciseDesc14;
        gifUrl = CoolEnt03.exerciseGif14;
        videoUrl = CoolEnt03.exerciseVideo14;
        nextName = CoolEnt03.exerciseTitle15;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Final copies for the info listener's intent extras.
        final String titleText = titulo;
        final String descriptionText = descripcion;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params =  ejer14.getLayoutParams();

        // Before first layout, changing the existing params object is enough to give this icon a
        // height of 100 px.
        params.height = 100;

        LinearLayout linear = view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown. On return, only the GIF restarts in
        // onStart; the countdown needs continue.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleText);
                intent.putExtra("desc",descriptionText);
                intent.putExtra("gif",gifLink);
                intent.putExtra("video",videoLink);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when exerciseSeconds is not a plain
        // integer.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume lowers both flags and cancels the previous timer, so only one timer writes to the
        // views, then starts a new timer at remainingMillis.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Start gif when continue is clicked
                paused = false;
                skipping = false;
                // Read after the flags are cleared. Because it is only updated on unpaused ticks,
                // it holds the time left just before the pause.
                long timeToResume = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeToResume, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            long secondsLeft = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsLeft));
                            // Percentage of the full duration left. With durationSeconds = 20 the
                            // divisor is 200: 20000 ms gives 100, 12345 ms gives 61 through
                            // integer division, and under 200 ms gives 0.
                            int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressLeft);
                            // Stored only on running ticks, so paused ticks cannot overwrite it.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Unless "continuar" cancels it, a timer stops itself on the first
                            // tick after paused or skipping is set, which happens within one 100
                            // ms interval.
                            cancel();
                        }
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String translatedText = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    voice.speak(translatedText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Stop gif when pause is clicked

                if (preferences.getBoolean("voz", true)) {
                    String translatedPause = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voice.speak(translatedPause);
                }
                // The flag is raised after the announcement; the countdown actually stops at the
                // timer's next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replacement so the outgoing timer neither draws nor
                // calls onTimerFinished.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String translatedPauseVoice = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // The back arrow announces the current exercise's title, not nextName.
                    voice.speak(translatedPauseVoice + titulo);
                }
                replaceFragment(new PausePageTwoFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward arrow skips to the same destination and announcement as expiry,
                // without waiting for the countdown.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String translatedRestVoice = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    voice.speak(translatedRestVoice + nextName);
                }
                replaceFragment(new PausePageThreeFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink toward the opposite side as the value
        // drops from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // Full duration in milliseconds; for example, 20 s gives 20000.
        long millis = durationSeconds * 1000;

        // On the first pass timer is null. If the view is rebuilt for the same instance, the older
        // timer is cancelled so only one counts down.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    long secondsLeft = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secondsLeft));
                    int progressLeft = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressLeft);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;

    }

    /**
     * Replaces the contents of R.id.content_main by using the parent fragment manager; commit
     * schedules the transaction rather than running it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop gif
        // Leaving the screen pauses the countdown, and nothing but continue restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on each start, including while the countdown is still paused.
        gifImageView.startAnimation(); // Start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop gif
    }
}
