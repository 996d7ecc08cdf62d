/*
 * Runs the timed screen for entry 01 of EstMusc02. It shows that entry's title and GIF and counts
 * down exerciseSeconds in 100 ms ticks on a label and a progress bar. A natural finish or the
 * forward button opens ExercisePauseFragment2. Unlike a skip, the back-arrow button here only
 * pauses and does not navigate. Clicks and onPause share state with the timers only through the
 * paused and skipped flags, which each tick and finish callback checks before acting. Continue
 * rebuilds the timer from remainingMillis. Speech depends on the preference "voz" and the alert
 * sound on "pito", both true by default.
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

import app.pause2.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise1Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Exercise length in seconds from exerciseSeconds. It doubles as the progress divisor, so 0
     * would make onTick throw ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePrompter = null;
    /**
     * Set by info, pause, the back arrow, the forward button and onPause, and cleared by continue.
     * While set, ticks cancel their timer and onFinish returns.
     */
    private boolean paused = false;
    /**
     * The last timer started, held so that the next start can cancel it.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the forward button here, so a pending timer cannot navigate again after the
     * screen has been replaced.
     */
    private boolean skipped = false;
    /**
     * The resume point, in milliseconds left, recorded on each unpaused tick; it stays 0 until the
     * first one.
     */
    private long remainingMillis = 0;

    /**
     * spokenText is title02, the next entry's title, which is spoken after the pause phrase.
     */
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Called only by an onFinish with neither flag set. It zeroes the bar, plays the alert and
     * speaks the pause phrase plus the next title if allowed, then shows ExercisePauseFragment2.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito",true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz",true)) {
            String text=getResources().getString(R.string.pausa);
            voicePrompter.speak(text+spokenText);
        }
        Fragment fragment = new ExercisePauseFragment2();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 01 fills the screen and the detail extras, while title02 feeds only the spoken
        // prompt.
        title=EstMusc02.title01;
        description=EstMusc02.desc01;
        gifUrl=EstMusc02.gifUrl01;
        videoUrl=EstMusc02.videoUrl01;
        spokenText=EstMusc02.title02;



        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener when the view is created.
        final String titleExtra=title;
        final String descriptionExtra=description;
        final String gifExtra=gifUrl;
        final String videoExtra=videoUrl;

        ImageView imageView0 = view.findViewById(R.id.ejer1);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        // Marks slot 1 with the icon and a fixed height of 100 pixels.
        imageView0.getLayoutParams().height = 100;
        imageView0.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown, which stays stopped after return until
                // continue.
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
        // Assigned before any click or tick runs, which is the first time the listeners and finish
        // path read it.
        preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not an integer string.
        durationSeconds= Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped=false;
                // A new timer is built from remainingMillis on each resume; the old one, held in
                // timer, is cancelled first; otherwise it stops itself on a tick while paused.
                final TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Seconds left, truncated: 19999 ms shows 19.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with 20 seconds the divisor is 200, so 5000 ms
                            // left gives 25 and 20000 gives 100.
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
                // Only flags the pause. The running timer stops itself on its next tick, and
                // remainingMillis keeps the resume point.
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
                // The back arrow behaves exactly like pause here: skipped stays false, nothing is
                // replaced, and continue resumes from remainingMillis.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String text=getResources().getString(R.string.sn_pause);
                    voicePrompter.speak(text);
                }
                paused = true;
            }
        });

        ImageView imageView = view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the swap so no timer callback can run onTimerFinished.
                // It announces title02 and opens ExercisePauseFragment2, without the alert or
                // zeroing the bar.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.pausa);
                    voicePrompter.speak(text+spokenText);
                }
                Fragment pauseFragment = new ExercisePauseFragment2();
                replaceFragment(pauseFragment);
            }
        });

        // Bound before the first timer starts, since each unpaused tick writes to the bar and the
        // label.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the countdown begins, because onTimerFinished speaks through it.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // The countdown starts at once. durationSeconds * 1000 is int arithmetic, so 20 gives
        // 20000 ms.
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
        // timer is null on first creation; the cancel matters when the view is rebuilt while an
        // older timer is stored.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return view;
    }
    /**
     * Replaces the fragment in content_main through the parent manager. With no back-stack entry,
     * back does not return here.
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
        // Keeps a timer that finishes while the fragment is not resumed from switching screens.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
