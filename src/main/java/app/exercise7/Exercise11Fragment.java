/*
 * Runs the timed screen for entry 11 of EstMusc02: it shows that entry's title and GIF and counts
 * down exerciseSeconds in 100 ms ticks on a label and a progress bar. When the countdown ends it
 * opens ExercisePauseFragment12. The back-arrow button goes to SecondPauseFragment instead. The
 * paused and skipped flags are the only link between the buttons, onPause and the timers: clicks
 * set them, and each tick or finish callback checks them and cancels or returns. Continue replaces
 * the held timer with one started from remainingMillis. Speech depends on the preference "voz" and
 * the alert sound on "pito", both defaulting to true.
 */
package app.exercise7;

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

import app.pause2.ExercisePauseFragment12;
import app.pause2.SecondPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise11Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Length of the exercise in seconds, parsed in onCreateView. It is also the progress divisor,
     * so a value of 0 would make onTick throw ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePrompter = null;
    /**
     * Set by info, pause, the skip buttons and onPause, and reset only by continue. While it is
     * set, ticks cancel their timer and onFinish returns.
     */
    private boolean paused = false;
    /**
     * The latest timer started, kept so that its replacement can cancel it first.
     */
    private TickCountdownTimer timer;
    /**
     * Set when a skip button leaves the screen, so a timer still pending cannot trigger
     * onTimerFinished after that navigation.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from this value.
     * It remains 0 before the first tick.
     */
    private long remainingMillis = 0;
    /**
     * spokenText is title12, the following entry's title, which is used only in the pause-phrase
     * announcement.
     */
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Runs only when a timer finishes with neither flag set. It zeroes the bar, plays the alert
     * and speaks the pause phrase plus the next title when allowed, then shows
     * ExercisePauseFragment12.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito",true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz",true)) {
            String text=getResources().getString(R.string.pausa);
            voicePrompter.speak(text+spokenText);
        }
        Fragment fragment = new ExercisePauseFragment12();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 11 fields fill the screen and the detail extras; title12 is read only for speech.
        title=EstMusc02.title11;
        description=EstMusc02.desc11;
        gifUrl=EstMusc02.gifUrl11;
        videoUrl=EstMusc02.videoUrl11;
        spokenText=EstMusc02.title12;


        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener at view creation.
        final String titleExtra=title;
        final String descriptionExtra=description;
        final String gifExtra=gifUrl;
        final String videoExtra=videoUrl;
        ImageView imageView0 = view.findViewById(R.id.ejer11);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        // Highlights slot 11 with the icon and a fixed height of 100 pixels.
        imageView0.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the exercise: the timer cancels on its next tick and
                // does not restart on return until continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleExtra);
                intent.putExtra("desc",descriptionExtra);
                intent.putExtra("gif",gifExtra);
                intent.putExtra("video",videoExtra);
                startActivity(intent);
            }
        });
        // Assigned before any click or tick can occur, which is when the listeners and finish path
        // first read it.
        preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when exerciseSeconds is not an integer string.
        durationSeconds= Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped=false;
                // Resume cancels the held timer and creates a new one from remainingMillis; older
                // ones otherwise stop by cancelling on their next paused or skipped tick.
                final TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Seconds left, truncated: 44900 ms shows 44.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percent: for 45 seconds the divisor is 450, so
                            // 9000 ms left yields 20 and 45000 yields 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress((progress));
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
                        onTimerFinished();
                    }

                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.sn_weiter);
                    voicePrompter.speak(text);
                }
            }
        });

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only. The timer cancels itself on its next tick, and
                // remainingMillis holds the resume point.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String text=getResources().getString(R.string.sn_pause);
                    voicePrompter.speak(text);

                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the swap blocks either timer from running
                // onTimerFinished. The prompt uses this entry's title while going back to
                // SecondPauseFragment.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.pausa);
                    voicePrompter.speak(text+title);

                }
                SecondPauseFragment secondPauseFragment = new SecondPauseFragment();
                replaceFragment(secondPauseFragment);
            }
        });

        ImageView imageView = view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips forward without the alert or zeroing the bar: it announces title12 and
                // opens ExercisePauseFragment12, the same target as a natural finish.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.pausa);
                    voicePrompter.speak(text+spokenText);
                }
                Fragment pauseFragment = new ExercisePauseFragment12();
                replaceFragment(pauseFragment);
            }
        });

        // Bound before the first timer starts, because every unpaused tick writes to the bar and
        // the label.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Initialised before the countdown starts, because onTimerFinished speaks through it.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // The countdown starts immediately on view creation. durationSeconds * 1000 is int
        // arithmetic, so 45 gives 45000 ms.
        final TickCountdownTimer countDownTimer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress((progress));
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
                onTimerFinished();
            }

        };
        // Null the first time; it matters only if the view is rebuilt while a previous timer is
        // still stored.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return view;
    }
    /**
     * Swaps the content_main container's fragment in the parent manager. Because nothing is added
     * to the back stack, back does not reopen this exercise.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Prevents a timer that finishes while the fragment is not resumed from navigating away.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown resumes only through continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
