/*
 * Drives a timed exercise screen from slot 13 of WEnt04, with slot 14's title announced on
 * leaving. A TickCountdownTimer ticks every 100 ms over WEnt04.exerciseSeconds, writes whole
 * seconds to a label and a percentage to a progress bar, and stores the time left in
 * remainingMillis. Buttons and lifecycle callbacks never stop the timer directly: they set the
 * shared paused and skipped flags, which each tick checks before cancelling itself. Resume then
 * builds a new timer from remainingMillis, and the three screen swaps all go through
 * replaceFragment.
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

import app.exercise.pause21.ExercisePauseFragmentB;
import app.exercise.pause21.ExercisePauseFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Exercise 13 screen. Finish or right goes to ExercisePauseFragmentB, and left goes to
 * ExercisePauseFragmentA.
 */
public class ExerciseFragmentThree extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Stays null until onCreateView creates it. That happens before the first timer starts, so
     * every timer callback finds it set.
     */
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * The pause button, info panel, onPause and both skip buttons set paused, and only the skip
     * buttons set skipped. The resume button alone clears both.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Updated only by ticks that ran unpaused. Before the first such tick it is 0, so a resume at
     * that point starts an already-finished timer.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;

    /**
     * Called only when onFinish found both flags clear. It empties the bar, plays the alert when
     * "pito" is on, speaks the pausa string followed by entry 14's title when "voz" is on, and
     * then moves on.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {AlertSound.playAlert(getActivity());}
        if (preferences.getBoolean("voz",true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
        Fragment fragment = new ExercisePauseFragmentB();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Content for this screen comes from slot 13, and only the spoken next title comes from
        // slot 14.
        title = WEnt04.title13;
        description = WEnt04.desc13;
        gifUrl = WEnt04.gif13;
        videoUrl = WEnt04.video13;
        nextTitle = WEnt04.title14;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        final String titulo=title;
        final String desc=description;
        final String gif=gifUrl;
        // These final locals are captured by the info listener and sent as the four extras the
        // detail activity reads.
        final String video=videoUrl;
        ImageView logos = view.findViewById(R.id.ejer13);
        logos.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied at the next layout pass.
        logos.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts through the flag while the detail activity is shown, and
                // returning does not restart it.
                paused=true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        // Assigned before startExercise runs, because every tick and button reads the "voz" or
        // "pito" setting from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Must parse as a nonzero integer: a parse failure throws before the view is returned, and
        // zero would be the progress divisor.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer would cancel itself on its first
                // tick.
                paused = false;skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last unpaused tick with the same 100 ms interval as
                // startExercise.
                timer = new TickCountdownTimer(remainingMillis,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds 45, 9,000 ms left gives 9000 / 450 = 20
                            // percent.
                            int p = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(p);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {if(paused || skipped) {return;} onCountdownFinished();}
                };
                timer.start();
                if(preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
                // The live timer notices this flag on its next tick and cancels, so
                // remainingMillis holds the last value shown.
                paused = true;
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels and its onFinish cannot trigger
                // a second swap.
                paused = true;skipped=true;
                // Speaks the pausa string with this screen's own title, while the right button
                // names the next entry.
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+title);}
                Fragment fragment = new ExercisePauseFragmentA();
                replaceFragment(fragment);
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                paused = true;skipped=true;
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
                Fragment fragment = new ExercisePauseFragmentB();
                replaceFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // int multiplication widened to long, so 45 seconds becomes 45000 ms.
        startExercise(durationSeconds * 1000);
        return view;
    }

    private void startExercise(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    this.cancel();
                } else {
                    // Seconds are truncated, so 9,999 ms left shows 9 and the last second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int prog = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {if(paused || skipped) {return;} onCountdownFinished();}
        };
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick via the flag.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here, and the countdown stays halted until resume is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main of the parent fragment manager without adding it
        // to the back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();}
}
