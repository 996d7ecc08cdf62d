/*
 * Drives the timed screen for exercise 11: it loads that exercise's data and exercise 12's title
 * from WaEnt04, then counts down WaEnt04.exerciseSeconds in 100 ms ticks, updating a seconds label
 * and a percentage bar. Pause, info and onPause only raise isPausedByUser, and the arrows also
 * raise skipToNext; each tick checks both flags and cancels its own timer when either is set.
 * Continue clears the flags and starts a replacement timer at currentTimeInMillis. A countdown
 * that reaches its end unpaused runs goToPause, which optionally beeps and speaks, then loads
 * ExercisePauseOneFragment.
 */
package app.exercise24;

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

import app.pause9.ExercisePauseAltFragment;
import app.pause9.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for exercise 11. When it ends it moves to ExercisePauseOneFragment. Left goes to
 * ExercisePauseAltFragment and right skips ahead.
 */
public class Exercise11Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speechHelper = null;
    private SharedPreferences sharedPreferences;
    /**
     * Seconds per exercise from WaEnt04. It must be above zero, because the progress value divides
     * by exerciseTimeSec * 10.
     */
    private int exerciseTimeSec;
    /**
     * True whenever the countdown should be stopped. Only the continue button sets it back to
     * false.
     */
    private boolean isPausedByUser = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the two arrows. It keeps a timer that still finishes from calling goToPause
     * after the screen has already been replaced.
     */
    private boolean skipToNext = false;

    // vamos guardando el tiempo restante en ms
    private long currentTimeInMillis = 0;

    /**
     * Holds exercise 11 from WaEnt04. title12 is exercise 12's title, spoken at the pause.
     */
    String title11;
    String desc11;
    String gif11;
    String video11;
    String title12;

    /**
     * Swaps this screen out of content_main for the given fragment. The transaction is committed
     * without being added to the back stack.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Called only by an unpaused, unskipped onFinish. It sets the bar to 0, beeps if "pito" is on
     * and speaks the pausa string plus title12 if "voz" is on. Both preferences default to true.
     */
    private void goToPause() {
        progressBar.setProgress(0);

        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sharedPreferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speechHelper.speak(pausa + title12);
        }
        replaceContent(new ExercisePauseOneFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag makes the countdown halt on its next tick whenever the screen is covered.
        // onStart does not clear it, so only continue restarts the time.
        isPausedByUser = true;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static WaEnt04 strings are copied into the fields on each view creation.
        title11 = WaEnt04.exerciseTitle11;
        desc11 = WaEnt04.exerciseDesc11;
        gif11 = WaEnt04.exerciseGif11;
        video11 = WaEnt04.exerciseVideo11;
        title12 = WaEnt04.exerciseTitle12;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title11);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif11).into(gifImageView);

        // Locals for the info listener, taken after the fields were filled.
        final String titlef = title11;
        final String description = desc11;
        final String gif = gif11;
        final String video = video11;

        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height for the highlighted ejer11 icon. A LayoutParams height is in pixels, not
        // dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Showing the details also pauses the countdown. DetailActCls gets the exercise through
        // the "titulo", "desc", "gif" and "video" extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPausedByUser = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titlef);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here, before
        // any timer exists.
        exerciseTimeSec = Integer.parseInt(WaEnt04.exerciseSeconds);

        ImageView botoncontinuar = view.findViewById(R.id.continuar);
        botoncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // The flags must be false before the new timer starts, or it would cancel itself
                // on its first tick.
                isPausedByUser = false;
                skipToNext = false;

                // The saved value is millisUntilFinished from the last tick, so up to one tick
                // interval is run again after resuming.
                long resumeTime = currentTimeInMillis;

                // Cancelling first ensures that only one timer is ticking and only one can reach
                // onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPausedByUser || skipToNext) {
                            cancel();
                            return;
                        }

                        // Integer division drops the fraction, so 14999 ms shows "14".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent remaining. With 20 seconds the divisor is 200: 20000 ms gives
                        // 100 and 5000 ms gives 25.
                        int progressValue = (int) (millisUntilFinished / (exerciseTimeSec * 10));
                        progressBar.setProgress(progressValue);

                        currentTimeInMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Paused or skipped timers may still run onFinish; returning here keeps
                        // them from navigating.
                        if (isPausedByUser || skipToNext) {
                            return;
                        }
                        goToPause();
                    }
                };
                timer.start();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiter);
                }
            }
        });

        ImageView botonpausa = view.findViewById(R.id.pausa);
        botonpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // solo pausa
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausa);
                }

                // The timer itself is not touched here. It sees this flag on its next tick and
                // cancels.
                isPausedByUser = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so the old timer stops and
                // cannot also navigate when it finishes.
                isPausedByUser = true;
                skipToNext = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise's title (title11).
                    speechHelper.speak(pausa + title11);
                }
                replaceContent(new ExercisePauseAltFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes to the same next screen as a finished countdown, but without the beep or
                // the progress reset.
                isPausedByUser = true;
                skipToNext = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausa + title12);
                }
                replaceContent(new ExercisePauseOneFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Built before the timer starts, because goToPause may use it once the countdown ends.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Computed in int before widening to long: 45 seconds gives 45000 ms.
        long initialTimeInMillis = exerciseTimeSec * 1000;

        // A later onCreateView on the same instance replaces timer, so any earlier one is
        // cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Started last, so that every view and helper the callbacks touch has already been
        // assigned.
        timer = new TickCountdownTimer(initialTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPausedByUser || skipToNext) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progressValue = (int) (millisUntilFinished / (exerciseTimeSec * 10));
                progressBar.setProgress(progressValue);

                currentTimeInMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPausedByUser || skipToNext) {
                    return;
                }
                goToPause();
            }
        };
        timer.start();

        return view;
    }
}
