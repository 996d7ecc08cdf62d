/*
 * Shows one timed exercise, with its title, GIF and countdown, and switches to a pause screen when
 * the time is up or the right button is used. The content comes from numbered static fields of
 * WaEnt05, and the length comes from WaEnt05.workSeconds. The timer set up in onCreateView writes
 * the remaining time, the progress bar and remainingMillis on each tick. Every other handler
 * steers it only through the paused and skipped flags, which it reads on each tick and at finish.
 * Continue cancels the held timer and starts a new one from remainingMillis.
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

import app.exercise.pause15.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise1TimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in seconds, parsed once per view. It also scales the progress percentage.
     */
    private int seconds;
    private SharedPreferences prefs;
    String title, description, gifUrl, videoUrl;
    String spokenName;
    private SpeechHelper voiceSpeaker = null;
    /**
     * The flag that every timer callback checks. Several handlers set it, and only the continue
     * button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button, so after the screen is replaced a pending timer cannot reach
     * finishExercise.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds from the last active tick. Continue resumes from here, and the value
     * is 0 until a tick has run.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View newView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt05.exerciseTitle1;
        description = WaEnt05.exerciseDesc1;
        gifUrl = WaEnt05.exerciseGif1;
        videoUrl = WaEnt05.exerciseVideo1;
        // The title of the next exercise field is spoken on the way to the following pause screen.
        spokenName = WaEnt05.exerciseTitle2;
        ((TextView) newView.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) newView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView ejer1 = (ImageView) newView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) newView.findViewById(R.id.info);
        // Pauses the countdown and opens the detail activity. The user must press continue
        // afterwards to restart counting.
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

        // parseInt throws if workSeconds is not a plain integer, which stops the view from being
        // created.
        seconds = Integer.parseInt(WaEnt05.workSeconds);

        ImageView continuar = (ImageView) newView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Clearing both flags here cannot keep an earlier timer running, because the held
                // timer is cancelled before the new one starts.
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // A new timer over only the time that was left. The tick and finish rules are the
                // same as the first timer's.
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
                        // The next tick after pause or skip cancels this timer, leaving
                        // remainingMillis at the value from the last active tick.
                        if (paused || skipped) {
                            cancel();
                        }
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the total duration left, in percent: millis / (seconds
                            // * 10). For seconds = 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished / (seconds * 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // Spoken prompts follow the "voz" preference, which is on by default.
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

                // The timer is not cancelled here. It stops itself on its next tick once it sees
                // this flag.
                paused = true;
            }
        });

        ImageView left = (ImageView) newView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this screen left does not navigate. It repeats the pause button's steps: it
                // stops the GIF, speaks the pause prompt and sets paused.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }

                paused = true;
            }
        });

        ImageView right = (ImageView) newView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting skipped also keeps onFinish from running, so this is the only fragment
                // change.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    voiceSpeaker.speak(text + spokenName);
                }

                // Both this button and finishExercise lead to ExercisePauseFragmentTwo.
                replaceFragment(new ExercisePauseFragmentTwo());
            }
        });

        progressBar = (ProgressBar) newView.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar fills from its far end as the time drains.
        progressBar.setRotation(180);

        timerText = (TextView) newView.findViewById(R.id.timer);

        // Objetos auxiliares
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        long totalMillis = seconds * 1000;
        // Fields persist across view rebuilds, so a timer from an earlier onCreateView call is
        // cancelled before being replaced.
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
                    // Truncating division shows 2999 ms left as 2.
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
        // Going to the background pauses the countdown. onResume restarts only the GIF, so
        // counting waits for continue.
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
     * Reached only through onFinish without a pause or skip. It zeroes the bar, beeps if "pito" is
     * on, speaks the next title if "voz" is on, then moves on.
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

        replaceFragment(new ExercisePauseFragmentTwo());
    }

    public void replaceFragment(Fragment someFragment) {
        // Replaces the fragment in content_main. commit schedules the change for later.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
