/*
 * Runs one timed exercise screen: onCreateView shows the title13 and gif13 entries from PainEnt05,
 * wires the buttons and starts a countdown of PainEnt05.exerciseSeconds that ticks every 100 ms.
 * Ticks that find no flag set update the seconds label and progress bar and record the time left,
 * which Continue uses to build a replacement timer. The listeners, the lifecycle callbacks and the
 * running timer all share the paused and skipped flags. An undisturbed finish calls
 * advanceToNextStep, which swaps in ExercisePauseFragment3; the left button swaps in
 * ExercisePauseFragment2.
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
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause11.ExercisePauseFragment2;
import app.exercise.pause11.ExercisePauseFragment3;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentE extends Fragment {

    private TextView timerText;

    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Parsed from PainEnt05.exerciseSeconds; it fixes the first timer's length and the progress
     * divisor, so it has to be positive.
     */
    private int durationSeconds;

    /**
     * Default shared preferences: 'voz' switches every spoken message and 'pito' the beep, both
     * read at use time and true when the key is absent.
     */
    private SharedPreferences preferences;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Stays null until late in onCreateView; every caller of speak runs only after that method has
     * returned, when it is already set.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Title of the following PainEnt05 entry (title14), announced by the right button and by
     * advanceToNextStep.
     */
    String spokenName;

    /**
     * Apart from Continue cancelling the held timer, timers never stop from outside. They read
     * these flags on each tick and cancel themselves, so setting either one stops the countdown
     * within about 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Time left at the last unflagged tick. It is 0 until the first tick, and a flagged tick
     * returns before assigning it, so a pause keeps the value Continue resumes from.
     */
    private long remainingMillis = 0;

    /**
     * Listeners are attached before progressBar, timerText and speechHelper are looked up, which
     * is harmless because no listener fires before this method returns; the main timer starts
     * last, after all of those are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt05.title13;
        description = PainEnt05.desc13;
        gifUrl = PainEnt05.gif13;
        videoUrl = PainEnt05.video13;

        spokenName = PainEnt05.title14;

        // Show title
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        // Load the exercise GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer13);
        int selectedIcon = R.drawable.ic_tool_8;
        ejercicio.setImageResource(selectedIcon);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // Height is in pixels, not dp; editing the params before the view is first laid out takes
        // effect without requestLayout.
        layoutParams.height = 100;

        final String titleval = title;
        final String descval = description;
        final String gifval = gifUrl;
        final String vlval = videoUrl;

        LinearLayout detailsLayout = view.findViewById(R.id.info);
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen raises paused, so the running timer cancels itself on
                // its next tick and only Continue restarts the countdown.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleval);
                intent.putExtra("desc", descval);
                intent.putExtra("gif", gifval);
                intent.putExtra("video", vlval);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes Integer.parseInt throw NumberFormatException and
        // aborts view creation.
        durationSeconds = Integer.parseInt(PainEnt05.exerciseSeconds);

        ImageView mButtonContinuar = view.findViewById(R.id.continuar);
        mButtonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                // Each press starts a new timer. Any earlier one is cancelled below before it
                // starts.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                        // Scaled against the full duration rather than the resumed length, so
                        // after Continue the bar continues from its last value instead of jumping
                        // back to 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Running out while flagged must not advance, because a left or right
                        // press may already have replaced this screen.
                        if (paused || skipped) {
                            return;
                        }
                        advanceToNextStep();
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String message = getString(R.string.sn_weiter);
                    speechHelper.speak(message);
                }
            }
        });

        ImageView mButtonPause = view.findViewById(R.id.pausa);
        mButtonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String message = getString(R.string.sn_pause);
                    speechHelper.speak(message);
                }
                paused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);

        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getString(R.string.pausa) + title;
                    speechHelper.speak(voiceMessage);
                }
                // Left speaks the current title and leads to ExercisePauseFragment2; right and a
                // completed countdown both lead to ExercisePauseFragment3, right without the beep.
                showFragment(new ExercisePauseFragment2());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);

        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceMessage = getString(R.string.pausa) + spokenName;
                    speechHelper.speak(voiceMessage);
                }
                showFragment(new ExercisePauseFragment3());
            }
        });

        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the falling 100-to-0 value drain the bar from the opposite
        // edge.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();

        speechHelper.init(getContext());

        // Multiplied as int and only then widened to long, so the result is exact only up to
        // 2,147,483 seconds.
        long totalTimeMillis = durationSeconds * 1000;

        // Initialize the new timer with a 100ms interval
        TickCountdownTimer mainTimer = new TickCountdownTimer(totalTimeMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division truncates: 2,950 ms left displays 2, and the final 999 ms
                // display 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000L));

                // Calculate progress (max 100)
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Worked example: durationSeconds 45 gives a divisor of 450, so 45,000 ms yields
                // 100, 22,500 ms yields 50 and 449 ms yields 0; a duration of 0 would make the
                // divisor zero.
                progressBar.setProgress(progress);

                // Keep track of the remaining time
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advanceToNextStep();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = mainTimer;
        mainTimer.start();

        return view;
    }

    /**
     * Called only from an unflagged onFinish; getContext, getString and getParentFragmentManager
     * need the fragment to be attached when it runs.
     */
    private void advanceToNextStep() {
        // Reset progress bar
        progressBar.setProgress(0);
        // Handle the beep sound
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Handle the text-to-speech message
        if (preferences.getBoolean("voz", true)) {
            String voiceMessage = getString(R.string.pausa) + spokenName;
            speechHelper.speak(voiceMessage);
        }

        // Show the appropriate next fragment here
        showFragment(new ExercisePauseFragment3());
    }


    /**
     * Leaving the screen for any reason, the detail activity included, pauses the countdown;
     * onResume restarts only the GIF, so the timer stays stopped until Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main without a back-stack entry, so Back does not
     * return to this screen; commit queues the change instead of running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
