/*
 * Runs one timed exercise screen. It fills the title and animated image from CoolEnt02's title10,
 * desc10, gif10 and video10 fields, then counts down CoolEnt02.secondsWork seconds on a
 * TickCountdownTimer whose ticks write whole seconds to timerView and a 0 to 100 value to the
 * progress bar. The pause button, the detail panel and onPause only raise the shared paused flag;
 * the running timer cancels itself on its next tick, and resume builds a new timer from
 * remainingMillis. The left arrow goes to ExercisePauseFragment10, while the right arrow and the
 * natural end go to ExercisePauseFragment11; the arrows first set skipping so that late callbacks
 * stay inert. Spoken cues and the end beep depend on the "voz" and "pito" preferences.
 */
package app.exercise;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause28.ExercisePauseFragment10;
import app.exercise.pause28.ExercisePauseFragment11;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerAltFragment extends Fragment {
    /**
     * Display strings are copied from CoolEnt02 in onCreateView. voiceCue comes from title11 and
     * is appended to the spoken cue when moving on to ExercisePauseFragment11.
     */
    String title, description, gifUrl, voiceCue, videoUrl;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Full exercise length in seconds, parsed from CoolEnt02.secondsWork. Every progress
     * calculation uses it as the base, including those of the resumed timers.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, the detail panel, onPause and both arrows, and cleared only by resume. Each
     * tick reads it and the timer cancels itself once it is true.
     */
    private boolean paused = false;
    /**
     * Set by both arrows just before the fragment is replaced. A tick that still arrives then
     * cancels, and a finish returns early instead of beeping or replacing the fragment again.
     * Resume clears it.
     */
    private boolean skipping = false;
    /**
     * The last millisUntilFinished handled by an unpaused tick, which resume restarts from. It
     * stays 0 until the first tick has been handled.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content comes from static fields of CoolEnt02, not from fragment arguments.
        title = CoolEnt02.title10;
        description = CoolEnt02.desc10;
        gifUrl = CoolEnt02.gif10;
        videoUrl = CoolEnt02.video10;
        voiceCue = CoolEnt02.title11;

        TextView title_txtView =  view.findViewById(R.id.titulo);
        title_txtView.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies let the anonymous detail listener capture the values as they stand here.
        final String finalTitle = title, finalDescription = description, finalGifUrl = gifUrl, finalVideoUrl = videoUrl;

        ImageView ejerImageView = view.findViewById(R.id.ejer10);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in raw pixels, because LayoutParams sizes are pixel values.
        ejerImageView.getLayoutParams().height = 100;

        LinearLayout ly_detail = (LinearLayout) view.findViewById(R.id.info);
        ly_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown the same way the pause button
                // does, so the user must press resume on return.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // You can also send data to an activity
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when secondsWork is not a whole number,
        // and view creation would then fail.
        durationSeconds = Integer.parseInt(CoolEnt02.secondsWork);

        // Resume button
        ImageView resumeImageButton = view.findViewById(R.id.continuar);
        resumeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Resume starts a fresh timer from the saved time instead of restarting the old
                // one, and cancels the old one first in case it is still running.
                if (timer != null) timer.cancel();
                // Example: paused with 12400 ms left, the new timer runs 12400 ms, so the display
                // resumes at 12.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                            // The guard inside onTimerFinished stops this from beeping or
                            // navigating if paused or skipping was set after the last tick.
                            onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never stops the timer directly. The next tick sees the flag and
                        // cancels, so remainingMillis keeps the last value shown.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage of the full duration still left. For
                            // example, a 30 s exercise with 12400 ms left gives 12400 / 300 = 41.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // Voice prompts default to on when the "voz" preference has never been saved.
                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    // speaker is created further down in onCreateView, which finishes before any
                    // click can be delivered.
                    speaker.speak(textoVoz);
                }
            }
        });

        // Pause button
        ImageView pauseButtonImageView = view.findViewById(R.id.pausa);
        pauseButtonImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    speaker.speak(textoVoz);
                }
                // The running timer notices the flag on its next tick.
                paused = true;
            }
        });

        // Left arrow button
        ImageView left_ArrowImageView = (ImageView) view.findViewById(R.id.left);
        left_ArrowImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the replace, so the old timer cancels on its next tick
                // instead of updating views of a fragment that is being removed.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by title, with no
                    // separator added here.
                    speaker.speak(textoVoz + title);
                }
                replaceFragment(new ExercisePauseFragment10());
            }
        });

        // Forward button
        ImageView right_ArrowImageView = (ImageView) view.findViewById(R.id.right);
        right_ArrowImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    speaker.speak(textoVoz + voiceCue);
                }
                replaceFragment(new ExercisePauseFragment11());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its fill from the opposite edge, so it shrinks toward
        // that side as progress falls.
        progressBar.setRotation(180f);

        timerView = view.findViewById(R.id.timer);
        // Created after the listeners are attached, but before any of them can run.
        speaker = new SpeechHelper(); speaker.init(getContext());

        // The initial timer covers the full duration, for example 45 s gives 45000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0 to 100 scale as the resumed timer: millis divided by
                    // durationSeconds*10.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // Counting starts during view creation, before onStart runs.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown through the flag, but onStart does not clear it,
        // so the user must press resume after returning.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts. The countdown state is left as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }




    private void onTimerFinished() {
        // Returning early when paused or skipping keeps a finish that arrives after an arrow press
        // from beeping, speaking or replacing the fragment a second time.
        if (paused || skipping) return;
        // Forced to 0 because the last handled tick can leave a small non-zero value.
        progressBar.setProgress(0);

        // The end beep follows the "pito" preference, which defaults to on.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + voiceCue);
        }

        replaceFragment(new ExercisePauseFragment11());
    }




    /**
     * Swaps the fragment in content_main through the parent manager without adding to the back
     * stack, so Back does not return to this timer. commit only schedules the change.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
