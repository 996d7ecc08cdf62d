/*
 * Runs one timed exercise screen: it shows a title, an animated GIF and a countdown, then moves to
 * a pause screen when time runs out or the user skips. The exercise data comes from static fields
 * of WaEnt05, and the work length comes from its workSeconds string. The timer started in
 * onCreateView updates the text, the progress bar and remainingMillis on every tick. Pause, info
 * and onPause only set the shared paused flag, and the running timer cancels itself on its next
 * tick. Continue builds a fresh timer from remainingMillis, and the left and right buttons set
 * skipped before swapping in another fragment.
 */
package app.exercise30;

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

import app.exercise.pause15.ExercisePauseFragment;
import app.exercise.pause15.ExercisePauseSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise10TimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Work length in whole seconds. It also sets the scale for the progress percentage.
     */
    private int seconds;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl;
    String spokenName;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Stop signal shared by every tick and finish callback. Pause, info, onPause and the
     * navigation buttons set it, and only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the left and right buttons set this. It stops a pending timer from calling
     * finishExercise after the fragment has been replaced.
     */
    private boolean skipped = false;
    /**
     * Time left at the last active tick, in milliseconds. Continue restarts from this value, so a
     * pause keeps the progress made so far. It stays 0 until the first active tick.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt05.exerciseTitle10;
        description = WaEnt05.exerciseDesc10;
        gifUrl = WaEnt05.exerciseGif10;
        videoUrl = WaEnt05.exerciseVideo10;
        // This next numbered title is the one announced when the screen hands over to the next
        // pause screen.
        spokenName = WaEnt05.exerciseTitle11;
        ((TextView) newView.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) newView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer10 = (ImageView) newView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) newView.findViewById(R.id.info);
        // Opening the details screen also pauses the countdown. Nothing restarts the timer on
        // return, so the user resumes with continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent detailedExercise = new Intent(getContext(), DetailActCls.class);

                detailedExercise.putExtra("titulo", titleText);
                detailedExercise.putExtra("desc", descriptionText);
                detailedExercise.putExtra("gif", gifLink);
                detailedExercise.putExtra("video", videoLink);

                startActivity(detailedExercise);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if workSeconds is not a plain integer,
        // which aborts view creation.
        seconds = Integer.parseInt(WaEnt05.workSeconds);

        ImageView continuar = (ImageView) newView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // An earlier timer that has not yet seen a paused tick is cancelled below, so it
                // cannot run alongside the new one.
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer has the same tick and finish logic as the first one, but it starts
                // from remainingMillis instead of the full duration.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The first tick after a flag is set cancels this timer. remainingMillis
                        // therefore keeps the value from the last active tick.
                        if (paused || skipped) {
                            cancel();
                        }
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the whole duration still left, because
                            // millis / (seconds * 1000) * 100 reduces to millis / (seconds * 10).
                            // With seconds = 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) ((millisUntilFinished / (seconds * 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // Voice prompts stay on unless the "voz" preference has been set to false.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
            }
        });

        ImageView pauza = (ImageView) newView.findViewById(R.id.pausa);
        pauza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }

                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels itself.
                paused = true;
            }
        });

        ImageView left = (ImageView) newView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped also makes onFinish return early, so an expiring timer cannot start a
                // second replaceFragment after this one.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // This speaks the current exercise's title. The right button and
                    // finishExercise speak spokenName instead.
                    voiceSpeaker.speak(text + title);
                }

                replaceFragment(new ExercisePauseFragment());
            }
        });

        ImageView right = (ImageView) newView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + spokenName);
                }

                replaceFragment(new ExercisePauseSecondFragment());
            }
        });

        progressBar = (ProgressBar) newView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end and shrinks toward that side as
        // progress falls.
        progressBar.setRotation(180);

        timerText = (TextView) newView.findViewById(R.id.timer);

        // Objetos auxiliares
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        long totalMillis = seconds * 1000;
        // Fields outlive the view. When onCreateView runs again on this fragment instance, the
        // older timer is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                }
                else {
                    // Integer division truncates, so 14950 ms left shows as 14.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (seconds * 10)));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return newView;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Leaving the screen pauses the countdown. onResume restarts only the GIF animation, so
        // the countdown waits for continue.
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
     * Called only from onFinish when neither flag is set. It zeroes the bar, beeps if the "pito"
     * preference allows, speaks if "voz" allows, then moves on.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            voiceSpeaker.speak(text + spokenName);
        }

        replaceFragment(new ExercisePauseSecondFragment());
    }

    public void replaceFragment(Fragment someFragment) {
        // Puts the given fragment in the content_main container. commit schedules the change
        // rather than applying it at once.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
