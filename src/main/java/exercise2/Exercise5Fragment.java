/*
 * Drives the fifth step of a timed exercise run. The title, description, GIF and video links come
 * from the 05 fields of PainEnt05, and a countdown of PainEnt05.exerciseSeconds starts as soon as
 * the view exists. Every timer shares the flags paused and navigating: on each tick it either
 * records the time left in remainingMillis and updates the label and bar, or cancels itself. Play
 * resumes from remainingMillis with a new timer. The arrows, and a countdown that runs out, speak
 * a cue and swap in a pause fragment through showFragment.
 */
package exercise2;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause11.ExercisePauseFragment5;
import app.exercise.pause11.ExercisePauseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise5Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Set up in onCreateView before any click can reach speak.
     */
    private SpeechHelper voice = null;
    /**
     * Raised by pause, the info row, the arrows and onPause, and lowered only by play. Timers stop
     * themselves on the first tick that sees it set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow has swapped the screen. onFinish then returns early, so finishCountdown
     * cannot show a second fragment.
     */
    private boolean navigating = false;
    /**
     * Last time left, saved by a tick that ran with both flags clear. Play uses it as the new
     * timer's length.
     */
    private long remainingMillis = 0;
    /**
     * Step length from PainEnt05.exerciseSeconds. It sets the initial timer and is the divisor for
     * the progress value.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Set in onCreateView. title and voiceCue are read again by the arrow listeners and
     * finishCountdown.
     */
    String gifUrl, videoUrl, title, description, voiceCue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt05.title05;
        description = PainEnt05.desc05;
        gifUrl = PainEnt05.gif05;
        videoUrl = PainEnt05.video05;
        // voiceCue is title06, the name spoken when moving on past this step.
        voiceCue = PainEnt05.title06;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(title);

        gifView  = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These captured copies are what the detail intent carries, fixed at the moment the view
        // is built.
        String titleText = title;
        String descriptionText = description;
        String gifLink = gifUrl;
        String videoLink = videoUrl;
        // Marks indicator ejer5 with ic_tool_8 and sets its layout height to 100 pixels.
        ImageView circleImageView = view.findViewById(R.id.ejer5);
        circleImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout perview = view.findViewById(R.id.info);
        perview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. On return onResume restarts the
                // GIF, but the timer waits for play.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException during view
        // creation.
        durationSeconds = Integer.parseInt(PainEnt05.exerciseSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward its other end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        ImageView playbutton = view.findViewById(R.id.continuar);
        ImageView btnStop = view.findViewById(R.id.pausa);
        ImageView leftButton = view.findViewById(R.id.left);
        ImageView rightButton = view.findViewById(R.id.right);

        voice = new SpeechHelper();
        voice.init(getContext());

        playbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags drop before the timer is built, so its ticks are not cancelled
                // straight away.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                long time = remainingMillis;

                // Starts a new timer from the saved remainingMillis. The old one is cancelled
                // first, so even without a pause two timers never run at once.
                if (timer != null) {
                    timer.cancel();
                }
                // With remainingMillis still 0, the new timer has no time to count.
                timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Integer division gives whole seconds: 12400 ms left shows "12".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left in hundredths of the full length. With durationSeconds 20
                            // the divisor is 200, so 5000 ms left gives 25. A durationSeconds of 0
                            // would make this division throw ArithmeticException.
                            int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressValue);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The saved remainingMillis stays at the last tick that ran before the
                            // flag was set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After pause or an arrow press the end is ignored, leaving any swap to
                        // the arrow that caused it.
                        if (paused || navigating) {
                            return;
                        }
                        finishCountdown();
                    }
                };
                timer.start();

                // The "weiter" cue follows the restart unless "voz" is stored false.
                if (prefs.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    voice.speak(continueText);
                }
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here. It stops itself at its next tick once paused is
                // true.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voice.speak(pauseText);
                }
                paused = true;
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are needed: paused ends the ticks, and navigating keeps onFinish from
                // running finishCountdown.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the pausa string with this step's title and goes back to
                    // ExercisePauseFragment5.
                    String leftText = getResources().getString(R.string.pausa) + title;
                    voice.speak(leftText);
                }
                showFragment(new ExercisePauseFragment5());
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the pausa string with title06 and moves on to
                    // ExercisePauseFragment6, which is also where finishCountdown goes.
                    String rightText = getResources().getString(R.string.pausa) + voiceCue;
                    voice.speak(rightText);
                }
                showFragment(new ExercisePauseFragment6());
            }
        });

        // Only a rebuilt view on the same instance can find an older timer here.
        if (timer != null) {
            timer.cancel();
        }
        // Starts with the full length in milliseconds: 20 seconds gives 20000. The multiplication
        // is in int, so huge stored values overflow.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressValue);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                finishCountdown();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Called from onFinish only when neither flag is set. It zeroes the bar, plays the alert
     * unless "pito" is false, speaks the next title, and shows ExercisePauseFragment6.
     */
    private void finishCountdown() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String nextText = getResources().getString(R.string.pausa) + voiceCue;
            voice.speak(nextText);
        }
        showFragment(new ExercisePauseFragment6());
    }

    @Override
    public void onPause() {
        // The paused flag makes any running timer cancel itself on its next tick while the
        // fragment is not in front.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // Only the animation restarts. The countdown waits for play, since paused is still set
        // from onPause.
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment in content_main through the parent's manager, without a back-stack
     * entry. The swap happens once the commit is processed.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
