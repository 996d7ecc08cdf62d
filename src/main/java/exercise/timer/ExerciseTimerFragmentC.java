/*
 * Controls one timed exercise screen filled from WaEnt01's exercise06 fields: it shows title and
 * GIF, counts down WaEnt01.exerciseSeconds with a reverseTimer held in countDown, and refreshes a
 * seconds label and progress bar on each unpaused tick. The pausa and atras flags are the shared
 * state; once set, the timer cancels itself at its next tick and onFinish does nothing. Continue
 * resets the flags, cancels the current countDown and replaces it with a timer starting at
 * timerLeftInMillis. The natural finish and the next button both move to ExercisePauseFragmentOne
 * through replaceFragment, while back moves to ExercisePauseSixFragment.
 */
package exercise.timer;

import android.annotation.SuppressLint;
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

import app.exercise.pause8.ExercisePauseFragmentOne;
import app.exercise.pause8.ExercisePauseSixFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentC extends Fragment {

    private TextView text;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed once in onCreateView and reused for the progress
     * percentage.
     */
    private int durationSeconds;

    private SpeechHelper mVoice = null;
    /**
     * Raised by the help, pause, back and next buttons and by onPause; lowered only by continue.
     */
    private boolean pausa = false;

    /**
     * Raised with pausa by back and next; onTick and onFinish test it alongside pausa.
     */
    private boolean atras = false;
    // AYUDA
    String title;
    String desc;
    String gif;
    String video;

    /**
     * Read aloud after the pausa string when this screen ends or next is pressed.
     */
    String nextExercise;

    private SharedPreferences prefs;

    /**
     * Last remaining time seen by an unpaused tick; continue restarts from it, and it is 0 before
     * any tick.
     */
    private long timerLeftInMillis;

    /**
     * Holds the current timer; continue reassigns it after cancelling the previous one.
     */
    private TickCountdownTimer countDown;

    @SuppressLint("SetTextI18n")
    private void onFinishTimer() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true) == true) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true) == true) {
            String appName = getResources().getString(R.string.pausa);
            mVoice.speak(appName + nextExercise);
        }
        // This runs from the timer's onFinish only while neither pausa nor atras is set.
        replaceFragment(new ExercisePauseFragmentOne());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise06 set fills the screen; exercise07's title becomes the announced next
        // exercise.
        title = WaEnt01.exercise06Title;
        desc = WaEnt01.exercise06Desc;
        gif = WaEnt01.exercise06Gif;
        video = WaEnt01.exercise06Video;

        nextExercise = WaEnt01.exercise07Title;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the help listener, so the extras hold the values read at creation.
        final String TITLE_HELP = title;
        final String DESC_HELP = desc;
        final String GIF_HELP = gif;
        final String VIDEO_HELP = video;

        ImageView ejer = rootView.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels: the indicator is set to 100 px.
        ejer.getLayoutParams().height = 100;


        final LinearLayout venHelp = rootView.findViewById(R.id.info);
        venHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // The count stops at the next tick while help is shown, and resumes only on
                // continue.
                pausa = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", TITLE_HELP);
                intent.putExtra("desc", DESC_HELP);
                intent.putExtra("gif", GIF_HELP);
                intent.putExtra("video", VIDEO_HELP);
                startActivity(intent);
            }
        });


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timer countdown
        durationSeconds = Integer.parseInt(WaEnt01.exerciseSeconds);

        // continuar
        final ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                pausa = false;
                atras = false;
                long startMillis = timerLeftInMillis;
                // Cancels first so a timer that has not yet ticked since a pause, and so never saw
                // pausa, does not run beside the new one.
                if (countDown != null) {
                    countDown.cancel();
                }
                countDown = new ExerciseTimerFragmentC.reverseTimer(startMillis, 100);
                countDown.start();

                if (prefs.getBoolean("voz", true) == true) {
                    String appName = getResources().getString(R.string.sn_weiter);
                    mVoice.speak(appName);
                }

            }
        });

        // boton pausa
        final ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (prefs.getBoolean("voz", true) == true) {
                    String appName = getResources().getString(R.string.sn_pause);
                    mVoice.speak(appName);
                }

                // Only the flag is set; the timer ends itself on its next tick, keeping the last
                // shown remaining time.
                pausa = true;
            }
        });

        // boton atras
        final ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With atras also set, the current timer's onFinish skips onFinishTimer, leaving
                // only this navigation.
                pausa = true;
                atras = true;

                if (prefs.getBoolean("voz", true) == true) {
                    String appName = getResources().getString(R.string.pausa);
                    mVoice.speak(appName + title);
                }

                // Back opens ExercisePauseSixFragment; next and a natural finish open
                // ExercisePauseFragmentOne.
                replaceFragment(new ExercisePauseSixFragment());
            }
        });

        // boton sigiente
        final ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pausa = true;
                atras = true;

                if (prefs.getBoolean("voz", true) == true) {
                    String appName = getResources().getString(R.string.pausa);
                    mVoice.speak(appName + nextExercise);
                }

                replaceFragment(new ExercisePauseFragmentOne());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite end.
        progressBar.setRotation(180);

        text = rootView.findViewById(R.id.timer);

        // Must exist before the first timer starts, since onFinishTimer and the listeners speak
        // through it.
        mVoice = new SpeechHelper();
        mVoice.init(getContext());

        // For example 20 seconds gives 20000 ms; the interval argument is 100 ms.
        long startMillis = durationSeconds * 1000;
        countDown = new ExerciseTimerFragmentC.reverseTimer(startMillis, 100);
        countDown.start();
        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();

        gifImageView.stopAnimation();

        // Backgrounding pauses the count; onStart restarts only the animation, so continue is
        // needed to resume.
        pausa = true;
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

    public void replaceFragment(Fragment fragment) {

        // Replaces the R.id.content_main fragment in the parent manager; commit schedules rather
        // than applies immediately.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Reads the fragment's flags and views directly, so every instance obeys the same pause state.
     */
    protected class reverseTimer extends TickCountdownTimer {
        public reverseTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onFinish() {
            if (!pausa && !atras) {
                onFinishTimer();
            }
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            if (!pausa && !atras) {

                // Integer seconds by truncation: 4999 ms left shows 4.
                text.setText(String.valueOf(millisUntilFinished / 1000));

                // Percentage left, from 0 to 100. For example, with durationSeconds = 20 and 5000 ms left:
                // 5000 / 200 = 25.
                int progreso = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progreso);

                // Saved only while running, so continue resumes from the last displayed value.
                timerLeftInMillis = millisUntilFinished;
            } else {
                // On the first tick after a flag is raised, the timer cancels itself.
                cancel();
            }
        }
    }

}
