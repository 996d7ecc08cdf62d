/*
 * Handles the sixth step of a timed exercise sequence. The 06 fields of PainEnt05 supply its
 * title, description and media links, and a countdown of PainEnt05.exerciseSeconds begins when the
 * view is created. The paused and navigating flags are shared by every timer: each tick either
 * stores the time left in remainingMillis and redraws the label and bar, or cancels the timer.
 * Play restarts from remainingMillis. Back shows ExercisePauseFragment6, while next and a finished
 * countdown both show ExerciseSevenPauseFragment through showFragment.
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

import app.exercise.pause11.ExercisePauseFragment6;
import app.exercise.pause11.ExerciseSevenPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise6Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Initialised in onCreateView ahead of any speak call from the listeners.
     */
    private SpeechHelper voice = null;
    /**
     * Becomes true through stop, the info row, back, next and onPause, and false only through
     * play. Timers watch it on each tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by back and next so a timer ending later skips finishCountdown and does not stack a
     * second fragment swap.
     */
    private boolean navigating = false;
    /**
     * Time left at the last tick with both flags clear. It is the starting length for the timer
     * that play creates.
     */
    private long remainingMillis = 0;
    /**
     * Step length read from PainEnt05.exerciseSeconds. It sizes the first timer and divides the
     * progress value.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    String gifUrl, videoUrl, title, description, voiceCue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt05.title06;
        description = PainEnt05.desc06;
        gifUrl = PainEnt05.gif06;
        videoUrl = PainEnt05.video06;
        // title07 becomes voiceCue, the title spoken when this step hands over to the next one.
        voiceCue = PainEnt05.title07;

        TextView tituloStr = view.findViewById(R.id.titulo);
        tituloStr.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Captured copies are what the detail intent sends, fixed when the view is built.
        String titleText = title;
        String descriptionText = description;
        String gifLink = gifUrl;
        String videoLink = videoUrl;
        // Indicator ejer6 gets ic_tool_8 and a layout height of 100 pixels.
        ImageView circleImageView = view.findViewById(R.id.ejer6);
        circleImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout perview = view.findViewById(R.id.info);
        perview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pausing before the detail screen opens keeps the countdown still while it is
                // shown. After returning, only play restarts it.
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
        // parseInt throws NumberFormatException if exerciseSeconds is not a whole number.
        durationSeconds = Integer.parseInt(PainEnt05.exerciseSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar shrink toward its opposite end as the value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        ImageView btnPlay = view.findViewById(R.id.continuar);
        ImageView btnStop = view.findViewById(R.id.pausa);
        ImageView btnBack = view.findViewById(R.id.left);
        ImageView btnNext = view.findViewById(R.id.right);

        voice = new SpeechHelper();
        voice.init(getContext());

        // play
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing both flags first lets the new timer's ticks run instead of cancelling
                // at once.
                paused = false;
                navigating = false;

                long time = remainingMillis;
                // Each play press makes a new timer from the saved remainingMillis. Earlier timers
                // are cancelled first through the held field, so only one runs at a time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Shows truncated seconds: 45999 ms left reads "45".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in hundredths of the full length. At durationSeconds 60 the
                            // divisor is 600, so 45000 ms left gives 75. A durationSeconds of 0
                            // would throw ArithmeticException here.
                            int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressValue);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // remainingMillis keeps the value from the last tick that ran before
                            // the flag was set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ignored after stop or an arrow, so only a countdown left to finish
                        // reaches finishCountdown.
                        if (paused || navigating) {
                            return;
                        }
                        finishCountdown();
                    }
                };
                timer.start();

                // Speaks the "weiter" cue after restarting unless "voz" is stored false.
                if (prefs.getBoolean("voz", true)) {
                    String forwardText = getResources().getString(R.string.sn_weiter);
                    voice.speak(forwardText);
                }
            }
        });

        //stop
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop only sets paused; the running timer cancels itself at its next tick.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String stopText = getResources().getString(R.string.sn_pause);
                    voice.speak(stopText);
                }
                paused = true;
            }
        });

        //back
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paused ends the ticks, and navigating blocks finishCountdown from a later
                // onFinish.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // The spoken text joins the pausa string with this step's title before going
                    // back to ExercisePauseFragment6.
                    String leftText = getResources().getString(R.string.pausa) + title;
                    voice.speak(leftText);
                }
                showFragment(new ExercisePauseFragment6());
            }
        });

        // next
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    // Joins the pausa string with title07 and shows ExerciseSevenPauseFragment,
                    // the same screen finishCountdown opens.
                    String rightText = getResources().getString(R.string.pausa) + voiceCue;
                    voice.speak(rightText);
                }
                showFragment(new ExerciseSevenPauseFragment());
            }
        });

        // timer
        if (timer != null) {
            // A fresh instance has no timer yet. One is found only when the view is recreated on
            // the same instance.
            timer.cancel();
        }
        // The first countdown runs the full length without a press: 60 seconds gives 60000 ms. The
        // int product overflows for stored values above about 2.1 million seconds.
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
     * Runs only from onFinish with both flags clear. It clears the bar, plays the alert unless
     * "pito" is false, speaks the next title, and opens ExerciseSevenPauseFragment.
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
        showFragment(new ExerciseSevenPauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flagging paused here makes a running timer cancel itself at its next tick.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes. After an onPause the timer stays stopped until play is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main via the parent's manager, with no back-stack
     * entry. commit schedules the change.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
