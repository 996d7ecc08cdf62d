/*
 * Runs the countdown screen for the exercise held in WaEnt02's title3, description3, gifUrl3 and
 * videoUrl3 fields, and also reads title4 as the next title. When time runs out, and also from the
 * next button, it moves to ExercisePauseFragment4; back goes to PauseFragmentThree. onCreateView
 * wires the buttons and starts a timer ticking every 100 ms that updates the digits, the bar and
 * remainingMillis. The paused and skipped flags link the handlers to the timer, which checks them
 * each tick and cancels itself, and continue starts a fresh timer from remainingMillis.
 */
package app.exercise16;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause3.ExercisePauseFragment4;
import exercise.pause3.PauseFragmentThree;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerThirdFragment extends Fragment {

    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Duration in seconds from WaEnt02.exerciseSeconds; it gives the first timer's span and the
     * progress divisor.
     */
    private int seconds;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue; the timer stops
     * itself on the first tick that reads it true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and next, so a timer that fires after the swap skips both the view updates
     * and finishExercise.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; continue resumes from here.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * nextTitle holds WaEnt02.title4 and is what the end and next announcements speak.
     */
    String title, description, gifUrl, videoUrl, nextTitle;

    /**
     * Reached only from onFinish with both flags clear. Cues come before the swap: the beep if
     * "pito" is on, then the pausa string joined to nextTitle if "voz" is on, with both
     * preferences on when unset.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + nextTitle);
        }
        // Same screen the next button opens, so timing out and skipping end up in the same place.
        replaceFragment(new ExercisePauseFragment4());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt02.title3;
        description = WaEnt02.description3;
        gifUrl = WaEnt02.gifUrl3;
        videoUrl = WaEnt02.videoUrl3;
        nextTitle = WaEnt02.title4;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(title);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the view; the start and stop calls elsewhere only control its
        // animation.
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Captured by the info listener, so the detail screen receives the values read at view
        // creation.
        final String titleValue = title;
        final String descriptionValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView ico = (ImageView) rootView.findViewById(R.id.ejer3);
        ico.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams layoutParams = ico.getLayoutParams();
        // Pixel height on the icon's layout params, taking effect at the first layout of the
        // inflated view.
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the exercise, and on return the timer stays stopped
                // until continue, since onStart restarts only the animation.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descriptionValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for text that is not a decimal integer, ending
        // view creation.
        seconds = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // This starts a new timer and does not reuse the old one. The old timer is
                // cancelled first, so pressing continue while the countdown is running still
                // leaves only one timer active.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause just raises a flag, so this check stops the timer within one 100
                        // ms interval while remainingMillis keeps its last value.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Whole seconds with truncation: 2999 ms shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0 to 100. For seconds = 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a timer that ends after a pause or skip from playing cues or
                        // replacing the fragment again.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // The "voz" preference counts as on when unset; the resume phrase is spoken after
                // the new timer has started.
                if (preferences.getBoolean("voz", true) == true){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(continuar);
                }
            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true) == true){
                    String pausar = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausar);
                }
                // The running timer sees this flag on its next tick and cancels itself; nothing is
                // cancelled here.
                paused = true;
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first keeps the old timer from acting once the fragment is
                // replaced.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true) == true){
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces this exercise's own title, unlike next and finishExercise, which
                    // use nextTitle.
                    speaker.speak(pausa + title);
                }
                replaceFragment(new PauseFragmentThree());
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true) == true){
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + nextTitle);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar fill from its other end as the value drops.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // Created before the timer below starts, and clicks can only arrive after onCreateView
        // returns, so every use finds it set.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Null on first creation. A repeat onCreateView on this instance cancels the earlier timer
        // so only one drives the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer spans the whole exercise, seconds * 1000 ms, with a tick every 100 ms.
        timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole exercise
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment pauses the countdown through the flag; onStart later resumes only
        // the animation, not the timer.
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

    /**
     * Puts the given fragment into content_main with no back stack entry; the commit runs later,
     * not inside this call.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
