/*
 * Runs one timed exercise screen. It shows a title, a GIF loaded with Glide, a seconds counter and
 * a progress bar, and counts the exercise length down through TickCountdownTimer. Every listener
 * and lifecycle callback shares two flags, paused and skipping, which decide whether a countdown
 * callback updates the screen or cancels itself. remainingMillis carries the last live value so
 * that Continue can restart from it. A countdown that reaches zero, or the right arrow, swaps in
 * ExercisePauseFragment22, the left arrow swaps in ExercisePauseFragment1, and the info row holds
 * the countdown and opens DetailActCls.
 */
package app.exercise.timer6;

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

import app.exercise.pause22.ExercisePauseFragment1;
import app.exercise.pause22.ExercisePauseFragment22;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment7 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * voiceText is spoken after the "pausa" string when the countdown finishes and when the right
     * arrow is pressed. It is read from exerciseTitle8, while title comes from exerciseTitle7.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;


    /**
     * Whole seconds parsed from M04Act.exerciseSeconds. It sets the starting length and,
     * multiplied by 10, the progress divisor, so it must be positive.
     */
    private int durationSeconds;


    private SpeechHelper voice = null;
    /**
     * While either flag is set, any running countdown cancels itself on its next tick. Continue
     * also cancels the held countdown before starting a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Both arrow listeners set this together with paused just before the fragment is replaced, so
     * the old countdown can no longer update views or run finishExercise. Only Continue clears it.
     */
    private boolean skipping = false;
    private SharedPreferences preferences;


    /**
     * Milliseconds left as of the last tick that ran with both flags clear, and Continue builds
     * its countdown from this value. It stays 0 until the first such tick, so a Continue pressed
     * before then builds a countdown of 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * Runs once a countdown reaches zero with neither flag set. It empties the bar, plays the
     * sound and speech each unless turned off ("pito", "voz", both on by default), and then moves
     * on to ExercisePauseFragment22.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            voice.speak (pauseText + voiceText);
        }
        replaceFragment(new ExercisePauseFragment22());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These texts are read from static fields of M04Act each time the view is created, so
        // later changes to those fields are not seen until the view is rebuilt.
        title = M04Act.exerciseTitle7;
        description = M04Act.exerciseDesc7;
        gifUrl = M04Act.gif7;
        videoUrl = M04Act.video7;
        voiceText = M04Act.exerciseTitle8;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);


        // The info listener reads these copies, so the detail screen gets the values taken at view
        // creation.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView iconoView;
        iconoView = view.findViewById(R.id.ejer7);
        iconoView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconoView.getLayoutParams();
        // The icon gets a height of 100 pixels through its own LayoutParams object.
        params.height = 100;
        iconoView.getLayoutParams().height = params.height;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Holding the countdown keeps it from finishing while the detail screen is on top.
                // It resumes only through Continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }

        });

        // This must be assigned before any countdown can end, because finishExercise and the
        // listeners read "voz" or "pito" from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a decimal integer, and this
        // happens before any countdown exists.
        durationSeconds = Integer.parseInt(M04Act.exerciseSeconds);


        ImageView continuarView;
        continuarView = view.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared before the new countdown is built. If either were still
                // set, its first tick would cancel it at once.
                paused = false;
                skipping = false;
                // The held countdown is cancelled first, so that two countdowns do not both write
                // remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // Integer division truncates, so 2999 ms left shows 2.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsUntilFinished));
                            // percentage of the full duration still left
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                                cancel();
                            }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown cut short by a pause or an arrow must not run
                        // finishExercise, because the fragment may already have been replaced.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_weiter);
                    voice.speak (titleText);
                }
            }

        });

        ImageView pausaView = view.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The running countdown stops at its next tick, and
                // remainingMillis keeps the value from the tick before.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_pause);
                    voice.speak (titleText);
                }

                paused = true;
            }

        });

        ImageView leftView = view.findViewById(R.id.left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replaceFragment, so the old countdown cannot touch
                // views or call finishExercise after the swap. Left speaks this exercise's own
                // title and opens ExercisePauseFragment1.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + title);
                }
                replaceFragment(new ExercisePauseFragment1());
            }

        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left arrow, but speaks voiceText and opens
                // ExercisePauseFragment22, the same screen that finishExercise opens.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + voiceText);
                }

                replaceFragment(new ExercisePauseFragment22());
            }

        });

            progressBar = view.findViewById(R.id.progressBar);
            // Rotating the bar by 180 degrees makes its fill shrink toward the opposite end from
            // the default.
            progressBar.setRotation(180);

            timerText = view.findViewById(R.id.timer);
            // The speech helper must exist before the first countdown starts, because
            // finishExercise calls speak on it.
            voice = new SpeechHelper();
            voice.init(getContext());
            long totalMillis = durationSeconds * 1000;
            // timer is null on a fresh instance. When the view is created again on the same
            // fragment, the earlier countdown is cancelled before a new one takes its place.
            if (timer != null) {
                timer.cancel();
            }
            // This first countdown always starts at the full length, not at remainingMillis, so
            // each view creation restarts the exercise.
            timer = new TickCountdownTimer(totalMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipping) {
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsUntilFinished));
                        // percentage of the full duration still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    } else {
                            cancel();
                        }
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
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
        gifView.stopAnimation();
        // Leaving the screen holds the countdown. onStart restarts only the GIF, so the countdown
        // stays held until Continue is pressed.
        paused = true;

    }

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
     * Replaces whatever is in R.id.content_main through the parent fragment manager. No back stack
     * entry is added, and commit() schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
