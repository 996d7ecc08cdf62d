/*
 * Drives a single countdown screen filled from the 08 entries of WaEnt07. A timer started in
 * onCreateView writes whole seconds to a label and a percentage to a progress bar turned upside
 * down. The paused and leaving flags link the buttons and lifecycle hooks to the timer callbacks:
 * once either is set, the next tick cancels the timer and a finish is ignored. Resuming replaces
 * the timer with one built from remainingMillis, and a finished run reaches ExercisePauseFragment9
 * through goToNext.
 */
package exercise3;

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

import app.exercise.pause20.ExercisePauseFragment8;
import app.exercise.pause20.ExercisePauseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise08Fragment extends Fragment {
    private TickCountdownTimer timer;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Seconds for the whole exercise. It serves as the starting length of the first timer and,
     * times ten, as the divisor of every progress update, so a value of 0 cannot be used.
     */
    private int durationSeconds;
    /**
     * True after pause, info, either arrow or onPause, and false again only after continue. The
     * timer callbacks check it before doing any work.
     */
    private boolean paused;
    /**
     * Only the arrow buttons set it, right before the replace; the continue button clears it
     * together with paused.
     */
    private boolean leaving;
    /**
     * The last unpaused tick's millisUntilFinished, which the continue button uses as the new
     * timer length. Until a tick has stored it, it is 0.
     */
    private long remainingMillis;
    private SpeechHelper tts;
    private SharedPreferences sharedPreferences;

    private GifImageView gifView;
    // nextTitle holds the title of the next exercise, announced when moving on
    String title, description, gif, videoProPero, nextTitle;

    public Exercise08Fragment() {
        this.tts = null;
        this.paused = false;
        this.leaving = false;
        this.remainingMillis = 0L;
    }

    /**
     * All navigation passes through here. The transaction replaces whatever sits in
     * R.id.content_main and is committed asynchronously.
     */
    public void replaceFragment(final Fragment fragment) {
        final FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifView.stopAnimation();
        // The timer keeps its object alive but cancels itself on the next tick; remainingMillis
        // keeps the last shown value for continue.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Nothing here resumes the countdown. A user coming back must press continue.
        this.gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifView.stopAnimation();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        // The strings come from the 08 entries of WaEnt07. nextTitle is title09 because the
        // ninth exercise follows.
        final String title = WaEnt07.title08;
        this.title = title;
        final String description = WaEnt07.desc08;
        this.description = description;
        final String gif = WaEnt07.gif08;
        this.gif = gif;
        final String videoProPero = WaEnt07.video08;
        this.videoProPero = videoProPero;
        this.nextTitle = WaEnt07.title09;

        ((TextView)inflate.findViewById(R.id.titulo)).setText(title);

        //GIF
        this.gifView = (GifImageView)inflate.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(this.gifView);

        final String titulo = title;
        final String desc = description;
        final String gif2 = gif;
        final String video = videoProPero;
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so the ejer8 icon is fixed at 100 px whatever the
        // screen density.
        imageView.getLayoutParams().height = 100;
        ((LinearLayout)inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise08Fragment.this.gifView.stopAnimation();
                // Marked paused so the timer halts while the detail activity is shown; the four
                // extras carry this screen's strings to it.
                Exercise08Fragment.this.paused = true;

                final Intent intent = new Intent(Exercise08Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video);
                Exercise08Fragment.this.startActivity(intent);
            }
        });


        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Must succeed before the first timer is built, because both the timer length and the
        // progress divisor come from this value.
        this.durationSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);
        final ImageView imageView2 = (ImageView)inflate.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise08Fragment.this.gifView.startAnimation();
                Exercise08Fragment.this.paused = false;
                Exercise08Fragment.this.leaving = false;
                // Snapshot taken after the flags are cleared. If no tick has yet stored a value,
                // this is 0 and the new timer has nothing left to count.
                final long remainingMillis = Exercise08Fragment.this.remainingMillis;
                // Without this cancel, the timer replaced below could still be running alongside
                // the new one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onFinish() {
                        // Returning here keeps a paused or departing screen from beeping and
                        // replacing itself again.
                        if (Exercise08Fragment.this.paused || Exercise08Fragment.this.leaving) {
                            return;
                        }
                        Exercise08Fragment.this.goToNext();
                    }

                    @Override
                    public void onTick(final long millisUntilFinished) {
                        if (Exercise08Fragment.this.paused || Exercise08Fragment.this.leaving) {
                            this.cancel();
                        }
                        else {
                            Exercise08Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                            // With durationSeconds 30 the divisor is 300, so 9,000 ms left gives
                            // progress 30. A timer never starts above durationSeconds * 1000, so
                            // the quotient never exceeds 100.
                            final int progress = (int)(millisUntilFinished / (Exercise08Fragment.this.durationSeconds * 10));
                            Exercise08Fragment.this.progressBar.setProgress(progress);
                            // Only unpaused ticks update this, so a pause freezes the value the
                            // next resume will use.
                            Exercise08Fragment.this.remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                // voz is read with a default of true, so the resume cue is spoken unless the
                // preference was saved as false.
                if (Exercise08Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise08Fragment.this.getResources().getString(R.string.sn_weiter);
                    Exercise08Fragment.this.tts.speak(string);
                }
            }
        });
        final ImageView imageView3 = (ImageView)inflate.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Pausing only sets the flag; the tick that follows performs the actual cancel.
                Exercise08Fragment.this.gifView.stopAnimation();
                if (Exercise08Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise08Fragment.this.getResources().getString(R.string.sn_pause);
                    Exercise08Fragment.this.tts.speak(string);
                }
                Exercise08Fragment.this.paused = true;
            }
        });
        final ImageView imageView4 = (ImageView)inflate.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Flags first, so the timer of this leaving screen cancels on its next tick and
                // cannot trigger goToNext.
                Exercise08Fragment.this.paused = true;
                Exercise08Fragment.this.leaving = true;
                if (Exercise08Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    // The left arrow speaks the current title and opens ExercisePauseFragment8,
                    // while the right arrow speaks nextTitle and opens ExercisePauseFragment9.
                    final String string = Exercise08Fragment.this.getResources().getString(R.string.pausa) + Exercise08Fragment.this.title;
                    Exercise08Fragment.this.tts.speak(string);
                }
                Exercise08Fragment.this.replaceFragment(new ExercisePauseFragment8());
            }
        });
        final ImageView imageView5 = (ImageView)inflate.findViewById(R.id.right);
        imageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Exercise08Fragment.this.paused = true;
                Exercise08Fragment.this.leaving = true;
                if (Exercise08Fragment.this.sharedPreferences.getBoolean("voz", true)) {
                    final String string = Exercise08Fragment.this.getResources().getString(R.string.pausa) + Exercise08Fragment.this.nextTitle;
                    Exercise08Fragment.this.tts.speak(string);
                }
                Exercise08Fragment.this.replaceFragment(new ExercisePauseFragment9());
            }
        });
        (this.progressBar = (ProgressBar)inflate.findViewById(R.id.progressBar)).setRotation(180.0f);
        // progressBar and timerText are assigned before timer.start below because onTick uses
        // both.
        this.timerText = (TextView)inflate.findViewById(R.id.timer);
        // The listeners above refer to tts only when clicked, and by then this assignment has run.
        this.tts = new SpeechHelper();
        this.tts.init(this.getContext());
        // A second onCreateView on this instance would otherwise leave the earlier timer counting.
        if (timer != null) {
            timer.cancel();
        }
        // For 30 seconds this starts at 30,000 ms.
        timer = new TickCountdownTimer(this.durationSeconds * 1000, 100L) {
            @Override
            public void onFinish() {
                if (Exercise08Fragment.this.paused || Exercise08Fragment.this.leaving) {
                    return;
                }
                Exercise08Fragment.this.goToNext();
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                if (Exercise08Fragment.this.paused || Exercise08Fragment.this.leaving) {
                    this.cancel();
                }
                else {
                    Exercise08Fragment.this.timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    final int progress = (int)(millisUntilFinished / (Exercise08Fragment.this.durationSeconds * 10));
                    Exercise08Fragment.this.progressBar.setProgress(progress);
                    Exercise08Fragment.this.remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Reached only from onFinish when both flags are false. It zeroes the bar, plays the alert if
     * pito (default true) is on, speaks pausa plus the next title if voz is on, and then opens
     * ExercisePauseFragment9.
     */
    private void goToNext() {
        this.progressBar.setProgress(0);
        if (this.sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(this.getContext());
        }
        if (this.sharedPreferences.getBoolean("voz", true)) {
            final String nextTitle = this.nextTitle;
            final String string = this.getResources().getString(R.string.pausa) + nextTitle;
            this.tts.speak(string);
        }
        this.replaceFragment(new ExercisePauseFragment9());
    }

}
