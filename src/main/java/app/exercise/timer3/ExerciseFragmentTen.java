/*
 * Runs the tenth timed exercise screen. It reads its texts and animation from CoolEnt06 and counts
 * down the shared duration with a TickCountdownTimer that updates the seconds label and progress
 * bar every 100 ms. Buttons and onPause set the paused and skipped flags; the live timer checks
 * them, cancels itself and skips its finish. Continue rebuilds the timer from remainingMillis. The
 * left button goes to ExercisePauseOneFragment, while the right button and a natural finish go to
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
import app.pause3.ExercisePauseOneFragment;
import app.pause3.ExercisePauseTwoFragment;

public class ExerciseFragmentTen extends Fragment {
    /**
     * Copied from CoolEnt06 in onCreateView; spokenNote is taken from the eleventh title field and
     * announced when moving forward.
     */
    String title,description,gifUrl,videoUrl,spokenNote;

    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    /**
     * Shared by all timer callbacks: either flag makes the next tick cancel the timer and makes
     * onFinish return without navigating.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Last remaining time from a live tick, used as the length of the timer on resume; it is 0
     * before any tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt06.exerciseTitle10;
        description=CoolEnt06.exerciseDesc10;
        gifUrl=CoolEnt06.gifUrl10;
        videoUrl=CoolEnt06.videoUrl10;
        spokenNote=CoolEnt06.exerciseTitle11;
        ((TextView)view.findViewById(R.id.titulo)).setText(title);
        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Final copies captured by the info listener.
        final String intentTitle = title, intentDescription=description,intentGif=gifUrl,intentVideo=videoUrl;
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ejercicio.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown; the user must press continue afterwards.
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
        // Assigned before listeners can run; "voz" and "pito" default to true when absent.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a nonzero int, because the progress step divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);




        ImageView imageAtrasInvi = (ImageView) view.findViewById(R.id.continuar);

        // Resumes the countdown from the time left when it was paused
        imageAtrasInvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused=false;
                skipped=false;
                // Cancelling the previous timer directly means repeated presses of continue never
                // leave two countdowns updating the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause takes effect here at the next tick, leaving remainingMillis at its
                        // last live value.
                        if (paused||skipped)  {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 seconds and 5000 ms left: 5000 / 200 = 25.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped timer must not move to the next screen.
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
                // Only paused is set, so continue can resume from remainingMillis.
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the running timer cancels itself
                // and its onFinish cannot navigate again.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz", true))       {
                    String sonid = getResources().getString(R.string.pausa);
                    // The left button announces the current title; the right button and a natural
                    // finish announce spokenNote.
                    speechHelper.speak( sonid +title);}
                showFragment(new ExercisePauseOneFragment());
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
                // Same destination as a natural finish.
                showFragment(new ExercisePauseTwoFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the fill empties toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created after the listeners are registered, which works because no click arrives before
        // onCreateView returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // For example, 20 seconds gives a first countdown of 20000 ms.
        long durationMillis = durationSeconds * 1000;
        // Non-null only if this instance rebuilds its view; cancelling prevents two countdowns at
        // once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused&&!skipped) {
                    // Truncating division: 19950 ms left shows 19.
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
        // Clears the bar, since the last tick can stop just above zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true))       {AlertSound.playAlert(getContext());}
        if (preferences.getBoolean("voz", true))       {
            String pausa = getResources().getString(R.string.pausa);
            speechHelper.speak(pausa + spokenNote);}
        showFragment(new ExercisePauseTwoFragment());
    }

    public void showFragment(Fragment fragment){
        // Swaps content_main through the parent manager without adding a back stack entry.
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses via the flag; onStart restarts only the animation, so the countdown
        // waits for continue.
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
