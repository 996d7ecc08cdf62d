/*
 * Runs one timed exercise screen from the title06, desc06, gif06 and video06 entries of CoolEnt05,
 * naming title07 as the next exercise. onCreateView binds the layout, attaches the button
 * listeners and starts a countdown of CoolEnt05.exerciseSeconds. Each tick updates the seconds
 * text, the progress bar and remainingMillis. Pause, info and onPause set paused, which makes the
 * next tick cancel the timer, and continuar rebuilds it from remainingMillis. A finished countdown
 * or the right arrow leads to ExercisePauseThirdFragment after optional sound and speech; the left
 * arrow leads to ExercisePauseSecondFragment.
 */
package app.exercise13;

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

import app.exercise.pause7.ExercisePauseSecondFragment;
import app.exercise.pause7.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Instances hold their own timer and flags; the titles and the duration are read from the static
 * fields of CoolEnt05 each time the view is built.
 */
public class ExerciseCountdownFragmentThree extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceSpeaker = null;
    /**
     * True after pause, info, either arrow or onPause; only continuar clears it, and any running
     * timer cancels itself on the next tick while it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only together with paused by the arrows, so a late onFinish cannot navigate away from a
     * screen already replaced.
     */
    private boolean skipped = false;
    /**
     * Holds the millisUntilFinished of the last running tick and is 0 until then, so continuar
     * pressed before any tick asks for a 0 ms timer.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    String title, description, gifUrl, nextTitle, videoUrl;
    /**
     * Comes from CoolEnt05.exerciseSeconds and must be positive, since the total time and the
     * progress divisor are both built from it.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Called only from a timer's onFinish when neither flag is set: it clears the bar, plays the
     * alert if pito is on, announces the pause and nextTitle if voz is on, then switches to
     * ExercisePauseThirdFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            voiceSpeaker.speak(getResources().getString(R.string.pausa) + nextTitle);
        }

        replaceFragment(new ExercisePauseThirdFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio,
                container,
                false
        );

        // nextTitle is spoken on finish and on the right arrow; title is spoken on the left arrow.
        title = CoolEnt05.title06;
        description = CoolEnt05.desc06;
        gifUrl = CoolEnt05.gif06;
        videoUrl = CoolEnt05.video06;
        nextTitle = CoolEnt05.title07;


        ((TextView) rootView.findViewById(R.id.titulo))
                .setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Copies taken here keep the values from view creation for the info click, which sends
        // them to DetailActCls as titulo, desc, gif and video.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;
        ImageView ejercicios = rootView.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_tool_8);
        // A height set through layout params is in pixels, here 100 px.
        ejercicios.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Showing the details pauses the countdown, and it resumes only through continuar.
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
        // A value that is not a whole number throws NumberFormatException before any timer is
        // created.
        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);
        ImageView continuarImg = (ImageView) rootView.findViewById(R.id.continuar);
        continuarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer resumes from the stored remaining time. Only one timer updates the
                // views, because the old one is cancelled first.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long duration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Seconds are truncated: 9999 ms left shows 9.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the total duration still left
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        // For a 20 second exercise the divisor is 200, so 20000 ms left gives 100
                        // and 5000 gives 25.
                        progressBar.setProgress(progressValue);
                        // Only a running tick writes this, so the value saved at a pause is the
                        // one continuar resumes from.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            // A finish that arrives while paused or skipped is ignored, so the
                            // screen is never replaced twice.
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String en_weiter = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(en_weiter);
                }
            }
        });
        ImageView pausaImg = (ImageView) rootView.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String en_pause = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(en_pause);
                }
                // The flag alone stops the count; the running timer cancels itself on its next
                // tick.
                paused = true;
            }
        });
        ImageView leftImg = (ImageView) rootView.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the transaction stops the old timer from reaching
                // onCountdownFinished once this screen has been replaced.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // The left arrow speaks this screen's own title and goes back to
                    // ExercisePauseSecondFragment.
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseSecondFragment());
            }
        });
        ImageView rightImg = (ImageView) rootView.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow follows the route of a finished countdown without the beep.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(getResources().getString(R.string.pausa) + nextTitle);
                }
                replaceFragment(new ExercisePauseThirdFragment());
            }
        });
        // These views and the speaker must exist before timer.start(), since the first tick writes
        // to them.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill shrinks toward the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        // The int product is widened after multiplying: 45 seconds gives 45000 ms.
        long totalTime = durationSeconds * 1000;

        // Non-null only when this instance builds its view a second time; cancelling keeps a
        // single countdown writing to the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Any flag raised since the last tick stops this timer here.
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // percentage of the total duration still left
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return rootView;

    }

    /**
     * Swaps the content_main fragment and commits without a back stack entry, so Back does not
     * lead back here.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown is paused on leaving and is not resumed automatically when the fragment
        // returns.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs again, but a paused countdown still waits for continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
