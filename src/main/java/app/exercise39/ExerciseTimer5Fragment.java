/*
 * Runs one timed exercise screen for WEnt04's fifth exercise: it shows the exercise's GIF, counts
 * down WEnt04.exerciseSeconds in a text view and a progress bar, and at zero plays an optional
 * beep, speaks the next title and swaps in a pause fragment. The button handlers, lifecycle
 * callbacks and timer callbacks share two flags, pause and left_right. Setting either flag makes
 * the running timer cancel itself on its next tick and skip its finish step. The continue button
 * builds a fresh timer from remainingMillis. The arrow buttons replace the screen at once.
 */
package app.exercise39;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import app.exercise.pause21.ExercisePauseFragment1;
import app.exercise.pause21.ExercisePauseFragment2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimer5Fragment extends Fragment {

    /**
     * Filled from WEnt04 in onCreateView. nextTitle is spoken when leaving forward, by the right
     * arrow or at the end of the countdown.
     */
    String title, desc, gif, video, nextTitle;

    private SpeechHelper tts = null;
    private TextView time;
    private ProgressBar progressBar;
    private GifImageView gif_view;

    private SharedPreferences pref;

    /**
     * Set by the pause button, the info panel, onPause and both arrows, and cleared only by the
     * continue button. While it is true, each tick cancels its timer and onFinish does nothing.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, just before the fragment is replaced, so the old timer can
     * neither update views nor call changeFrag.
     */
    private boolean left_right = false;
    private int durationSeconds;
    /**
     * Written by every unpaused tick, so after a pause it holds the time left at the last visible
     * tick. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from onFinish when neither flag is set. The "pito" and "voz" preferences both
     * count as on when unset.
     */
    private void changeFrag() {
        progressBar.setProgress(0);
        if (pref.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (pref.getBoolean("voz", true)) tts.speak(getResources().getString(R.string.pausa) + nextTitle);
        replaceFragment(new ExercisePauseFragment2());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current exercise uses the 05 fields, and the next title comes from title06.
        title = WEnt04.title05;
        desc = WEnt04.desc05;
        gif = WEnt04.gif05;
        video = WEnt04.video05;
        nextTitle = WEnt04.title06;

        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        gif_view = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gif_view);

        String tmp_title = title;
        String tmp_desc = desc;
        String tmp_gif = gif;
        String tmp_video = video;


        ImageView img5 = (ImageView) v.findViewById(R.id.ejer5);
        img5.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the existing layout params before the first
        // layout pass, so it applies when the view is first measured.
        img5.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif_view.stopAnimation();
                // Stops the countdown at its next tick while the detail activity is shown. Only
                // the continue button restarts it.
                pause = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", tmp_title);
                detailIntent.putExtra("desc", tmp_desc);
                detailIntent.putExtra("gif", tmp_gif);
                detailIntent.putExtra("video", tmp_video);
                startActivity(detailIntent);
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if WEnt04.exerciseSeconds is not an integer string, which
        // aborts view creation.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif_view.startAnimation();
                pause = false;
                left_right = false;
                // Resumes from the last remaining time a tick saved. The held timer is cancelled
                // first, so only the new one started here keeps running.
                final long remaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same callbacks as the initial timer created below, so a change to one
                // must be made to both.
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onFinish() {
                        if (pause || left_right) {
                            return;
                        }
                        changeFrag();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The pause paths only set a flag. The timer stops itself here, which
                        // leaves remainingMillis at the last unpaused value.
                        if (!pause && !left_right) {
                            time.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives remaining time as a percentage: with durationSeconds = 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        } else this.cancel();
                    }
                };
                timer.start();

                if (pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    tts.speak(str);
                }
            }
        });

        ImageView pause_b = (ImageView) v.findViewById(R.id.pausa);
        pause_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gif_view.stopAnimation();
                if (pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    tts.speak(str);
                }
                // No cancel call is made here. The running timer stops at its next tick, about 100
                // ms later, when onTick sees the flag.
                pause = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so a still-ticking timer cancels
                // itself and cannot trigger changeFrag afterwards.
                pause = true;
                left_right = true;
                if (pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + title;
                    tts.speak(str);
                }
                // Speaks this exercise's own title and goes to ExercisePauseFragment1. The right
                // arrow and changeFrag both go to ExercisePauseFragment2.
                replaceFragment(new ExercisePauseFragment1());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause = true;
                left_right = true;
                if (pref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.pausa) + nextTitle;
                    tts.speak(str);
                }
                replaceFragment(new ExercisePauseFragment2());
            }
        });
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its filled part sits at the opposite edge and shrinks
        // toward it.
        progressBar.setRotation(180);
        time = (TextView) v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        long durationMillis = durationSeconds * 1000;

        // Ticks every 100 ms; the progress bar shows the remaining time in percent.
        if (timer != null) {
            timer.cancel();
        }
        // Created last because its callbacks use progressBar, time, pref and tts, which are all
        // assigned above.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                if (pause || left_right) {
                    return;
                }
                changeFrag();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!pause && !left_right) {
                    // Integer division floors the shown seconds: 14950 ms left displays 14.
                    time.setText(String.valueOf(millisUntilFinished / 1000));
                    // Starts at 100 (30000 / 300 for a 30-second exercise) and falls to 0.
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                } else this.cancel();
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gif_view.stopAnimation();
        // Pauses the countdown through the flag. onStart restarts only the GIF, so the timer stays
        // stopped until continue is tapped.
        pause = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gif_view.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gif_view.stopAnimation();
    }

    /**
     * Shows the given fragment in content_main through the parent fragment manager. Commit
     * schedules the change instead of applying it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
