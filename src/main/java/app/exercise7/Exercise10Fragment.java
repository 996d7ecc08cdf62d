/*
 * Runs one timed exercise screen. It shows the title and GIF of entry 10 from EstMusc02 and counts
 * down EstMusc02.exerciseSeconds in 100 ms ticks, updating a seconds label and a progress bar.
 * When the countdown ends it opens SecondPauseFragment. The flags paused and skipped are set by
 * the info, pause, skip and onPause paths and are read by both timers' tick and finish callbacks,
 * so a running timer stops itself rather than being stopped from outside. The continue button
 * builds a new timer from remainingMillis. Voice prompts depend on the preference "voz" and the
 * alert sound on "pito"; both default to true.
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

import app.pause2.FirstPauseFragment;
import app.pause2.SecondPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise10Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Whole exercise length in seconds, parsed once in onCreateView. It also scales the progress
     * value, so it must be positive: zero makes the division by durationSeconds * 10 in onTick
     * throw ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePrompter = null;

    /**
     * Set by info, pause, both skip buttons and onPause, and cleared only by continue. While it is
     * true, a tick cancels its timer and onFinish returns early.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started timer so that the next one can cancel it before taking its
     * place.
     */
    private TickCountdownTimer timer;
    /**
     * Marks that the user left through a skip button, so a timer that is still pending cannot
     * reach onTimerFinished and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Holds the last milliseconds-left value seen on an unpaused tick, and continue restarts from
     * it. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * spokenText holds the title of the following entry, title11, which is spoken after the pause
     * phrase when this exercise ends or is skipped forward.
     */
    String title,description,gifUrl,videoUrl,spokenText;
    /**
     * Reached only from an onFinish that saw neither flag set. It empties the bar, plays the alert
     * and speaks the pause phrase plus the next title when the preferences allow, then swaps in
     * SecondPauseFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito",true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz",true)) {
            String text=getResources().getString(R.string.pausa);
            voicePrompter.speak(text+spokenText);
        }
        Fragment fragment = new SecondPauseFragment();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 10 supplies everything shown here; the next entry's title is taken only for the
        // spoken prompt.
        title=EstMusc02.title10;
        description=EstMusc02.desc10;
        gifUrl=EstMusc02.gifUrl10;
        videoUrl=EstMusc02.videoUrl10;
        spokenText=EstMusc02.title11;


        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);
        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the info listener, taken at view creation, so the detail screen
        // receives these values.
        final String titleExtra=title;
        final String descriptionExtra=description;
        final String gifExtra=gifUrl;
        final String videoExtra=videoUrl;

        ImageView imageView0 = view.findViewById(R.id.ejer10);
        imageView0.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot with the icon and a fixed height of 100, in pixels as layout
        // params use.
        imageView0.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the exercise: the timer cancels on its next tick, and on
                // return the countdown waits for continue.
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
        // The listeners and the finish path only read preferences after a click or tick, so
        // assigning them here, before any can run, is enough.
        preferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer string.
        durationSeconds= Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped=false;
                // Each resume cancels the held timer and builds a fresh one from remainingMillis;
                // otherwise timers end by cancelling on a paused or skipped tick.
                final TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Shows whole seconds, truncated: 29950 ms left displays 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with durationSeconds 30 the divisor is 300, so
                            // 15000 ms left gives 50 and 30000 gives 100.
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
                // Only flags the pause. The timer stops itself on its next tick, and
                // remainingMillis keeps the value continue will resume from.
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
                // Both flags are set before navigating so neither timer callback can fire
                // onTimerFinished after the swap. The prompt names this exercise's own title, not
                // the next one.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.pausa);
                    voicePrompter.speak(text+title);

                }
                FirstPauseFragment firstPauseFragment = new FirstPauseFragment();
                replaceFragment(firstPauseFragment);
            }
        });

        ImageView imageView = view.findViewById(R.id.right);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like a natural finish but without the alert or emptying the bar: it speaks the
                // next title and opens SecondPauseFragment.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz",true)) {
                    String text=getResources().getString(R.string.pausa);
                    voicePrompter.speak(text+spokenText);
                }
                Fragment pauseFragment = new SecondPauseFragment();
                replaceFragment(pauseFragment);
            }
        });

        // The bar and the label must be bound before the first timer starts, because its ticks
        // write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, since onTimerFinished speaks through it.
        voicePrompter = new SpeechHelper();
        voicePrompter.init(getContext());

        // The countdown begins as soon as the view is built. durationSeconds * 1000 is int
        // arithmetic, so 30 gives 30000 ms.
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
        // timer is null on first creation; the check matters when the view is rebuilt while an
        // earlier timer is still held.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();


        return view;
    }
    /**
     * Replaces whatever occupies content_main in the parent manager. With no addToBackStack, the
     * back button does not return to this exercise.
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
        // Keeps a timer that finishes while the screen is not resumed from reaching
        // onTimerFinished and switching fragments.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays paused until continue is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
