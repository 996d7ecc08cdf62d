/*
 * Runs one timed exercise screen. It loads the exercise's title, description and animation from
 * CoolEnt06, then counts down CoolEnt06.exerciseSeconds with a TickCountdownTimer that redraws the
 * seconds label and the progress bar every 100 ms. The buttons, the lifecycle callbacks and the
 * running timer are linked only through the paused and skipped flags: the buttons and callbacks
 * set a flag, and the timer then cancels itself on its next tick and ignores its finish. Resume
 * builds a fresh timer from remainingMillis. A natural finish or the right button replaces this
 * screen with ExercisePauseThreeFragment, and the left button replaces it with
 * ExercisePauseTwoFragment.
 */
package app.exercise.timer3;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.pause3.ExercisePauseTwoFragment;
import app.pause3.ExercisePauseThreeFragment;

public class ExerciseFragmentEleven extends Fragment {
    /**
     * Copied from CoolEnt06 in onCreateView; spokenNote is read from the twelfth title field and
     * is spoken after the pause string when moving forward.
     */
    String title,description,gifUrl,videoUrl,spokenNote;
    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    /**
     * Read by every timer callback: paused stops the countdown where it is, and skipped marks that
     * this screen is being left. Either one makes the next tick cancel the timer and makes
     * onFinish return without navigating.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Last remaining time seen by a live tick, and the starting point of the timer built on
     * resume; it stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt06.exerciseTitle11;
        description=CoolEnt06.exerciseDesc11;
        gifUrl=CoolEnt06.gifUrl11;
        videoUrl=CoolEnt06.videoUrl11;
        spokenNote=CoolEnt06.exerciseTitle12;
        ((TextView)view.findViewById(R.id.titulo)).setText(title);
        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Final copies so the anonymous info listener can capture them.
        final String intentTitle = title, intentDescription=description,intentGif=gifUrl,intentVideo=videoUrl;
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ejercicio.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so on return the timer is
                // stopped until continue is pressed.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",intentTitle);
                intent.putExtra("desc",intentDescription);
                intent.putExtra("gif",intentGif);
                intent.putExtra("video",intentVideo);
                startActivity(intent);

            }
        });
        // Assigned before any click can happen; every listener and onExerciseFinished read the
        // "voz" and "pito" flags from here, and both default to true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One duration shared by all CoolEnt06 exercises; it must parse as an int and be nonzero,
        // because the progress math divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);




        ImageView imageAtrasInvi = (ImageView) view.findViewById(R.id.continuar);

        // Resumes the countdown from the time left when it was paused
        imageAtrasInvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused=false;
                skipped=false;
                // Cancelling the old timer directly means a second press of continue cannot leave
                // two countdowns writing to the same fields.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flag check comes first so a pause pressed between ticks takes effect
                        // within one interval and no stale value overwrites remainingMillis.
                        if (paused||skipped)  {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with 30 seconds, 12000 ms left gives
                            // 12000 / 300 = 40.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer stopped by pause or skip must not advance to the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)){
                    String sonidoObtenido = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sonidoObtenido);}

            }
        });



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (preferences.getBoolean("voz", true))       {
                    String sonidoObtenido = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sonidoObtenido);}
                // Only paused is set, not skipped; the timer is left to cancel itself, and
                // continue later resumes from remainingMillis.
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the running timer stops and its
                // onFinish cannot start a second navigation.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz", true))       {
                    String sonid = getResources().getString(R.string.pausa);
                    // The left button speaks the current title, while the right button and a
                    // natural finish speak spokenNote.
                    speechHelper.speak( sonid +title);}
                showFragment(new ExercisePauseTwoFragment());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz", true))       {
                    String sonid = getResources().getString(R.string.pausa);
                    speechHelper.speak( sonid +spokenNote);}
                showFragment(new ExercisePauseThreeFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill shrinks toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created after the listeners are registered, which works because none of them can run
        // before onCreateView returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // For example, 30 seconds gives a first countdown of 30000 ms.
        long durationMillis = durationSeconds * 1000;
        // Non-null only if this instance builds its view a second time; cancelling keeps the older
        // countdown from running alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused&&!skipped) {
                    // Integer division truncates, so 29950 ms left shows 29.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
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
                onExerciseFinished();
            }
        };
        timer.start();
        return view;
    }

    private void onExerciseFinished() {
        // Empties the bar explicitly, since the last tick can leave a small value above zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true))       {AlertSound.playAlert(getContext());}
        if (preferences.getBoolean("voz", true))       {
            String pausa = getResources().getString(R.string.pausa);
            speechHelper.speak(pausa + spokenNote);}
        // Same target as the right button.
        showFragment(new ExercisePauseThreeFragment());
    }

    public void showFragment(Fragment fragment){
        // Uses the parent manager so the swap happens in the container holding this fragment; no
        // back stack entry is added.
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag; onStart below restarts
        // only the animation, so the user resumes with continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
