/*
 * Runs one timed exercise screen. onCreateView copies exercise 10's title, description, GIF and
 * video, plus the next title, from static WaEnt04 fields, wires the buttons, and starts a
 * countdown of WaEnt04.exerciseSeconds that refreshes a number and a progress bar every 100 ms.
 * All callbacks share two flags, isPausedByUser and skipToNext: pausing only sets a flag, and the
 * running timer cancels itself on its next tick when it sees one. Continue builds a fresh timer
 * from currentTimeInMillis, the remaining time saved by the last tick. An unpaused countdown that
 * finishes calls goToPause, which beeps and speaks according to the "pito" and "voz" preferences
 * and swaps in the pause screen.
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
import app.pause9.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for exercise 10. When it ends it moves to ExercisePauseAltFragment. Left goes to
 * ExercisePauseFragment and right skips ahead.
 */
public class Exercise10Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speechHelper = null;
    private SharedPreferences sharedPreferences;
    /**
     * Exercise length in whole seconds, parsed in onCreateView. It must be positive, since every
     * tick divides by exerciseTimeSec * 10.
     */
    private int exerciseTimeSec;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. While it is true,
     * any running timer stops at its next tick.
     */
    private boolean isPausedByUser = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user has navigated away. Like isPausedByUser, it stops ticks and blocks
     * onFinish, so a finishing timer cannot replace the screen a second time.
     */
    private boolean skipToNext = false;

    // vamos guardando el tiempo restante en ms
    private long currentTimeInMillis = 0;

    /**
     * The fields hold exercise 10 and 11 from WaEnt04. title11 is the next
     * title, used in announcements.
     */
    String title10;
    String desc10;
    String gif10;
    String video10;
    String title11;

    /**
     * Replaces whatever sits in content_main with the given fragment through the parent manager.
     * The transaction is not added to the back stack.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Reached only from onFinish when neither flag is set. The bar is zeroed so it reads empty at
     * the end. Both preference keys default to true, so the beep and the spoken "pausa + next
     * title" happen unless the user turned them off.
     */
    private void goToPause() {
        progressBar.setProgress(0);

        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sharedPreferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speechHelper.speak(pausa + title11);
        }
        replaceContent(new ExercisePauseAltFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example when the detail activity opens, stops the countdown
        // at its next tick. onStart restarts only the GIF, so time resumes only when continue is
        // pressed.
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

        // The WaEnt04 values are read again each time the view is created.
        title10 = WaEnt04.exerciseTitle10;
        desc10 = WaEnt04.exerciseDesc10;
        gif10 = WaEnt04.exerciseGif10;
        video10 = WaEnt04.exerciseVideo10;
        title11 = WaEnt04.exerciseTitle11;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title10);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif10).into(gifImageView);

        // The info listener reads these local copies, taken after the fields were filled.
        final String titlef = title10;
        final String description = desc10;
        final String gif = gif10;
        final String video = video10;

        ImageView imageView = view.findViewById(R.id.ejer10);
        // Marks this exercise's slot (ejer10) with the ic_tool_8 icon. LayoutParams heights are in
        // pixels, so the icon is 100 px tall.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown the same way the pause button does.
        // DetailActCls receives the data under the extras keys "titulo", "desc", "gif" and
        // "video".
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

        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer
        // string, and the view is then never returned.
        exerciseTimeSec = Integer.parseInt(WaEnt04.exerciseSeconds);

        ImageView botoncontinuar = view.findViewById(R.id.continuar);
        botoncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPausedByUser = false;
                skipToNext = false;

                // Resumes from the value stored at the last tick, so the time between that tick
                // and the pause is counted again.
                long resumeTime = currentTimeInMillis;

                // The old timer is cancelled so that two timers never tick together or both reach
                // onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The pause and navigation handlers never cancel the timer themselves;
                        // this check is where it actually stops.
                        if (isPausedByUser || skipToNext) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Gives the percentage of time left. With 30 seconds, 15000 / 300 = 50 and
                        // 30000 / 300 = 100.
                        int progressValue = (int) (millisUntilFinished / (exerciseTimeSec * 10));
                        progressBar.setProgress(progressValue);

                        currentTimeInMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A timer can still finish after a pause or skip. This guard keeps it from
                        // navigating.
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
                // este botón NO debe saltar, solo pausa
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausa);
                }

                // The timer stops on its next tick, and currentTimeInMillis keeps the point that
                // continue resumes from.
                isPausedByUser = true;
                // No tocar skipToNext aquí
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement so the old timer neither updates the
                // views nor calls goToPause after the screen is gone.
                isPausedByUser = true;
                skipToNext = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own title (title10), not the next one.
                    speechHelper.speak(pausa + title10);
                }
                replaceContent(new ExercisePauseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reaches the same screen as a finished countdown, but without the beep or the
                // progress reset.
                isPausedByUser = true;
                skipToNext = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausa + title11);
                }
                replaceContent(new ExercisePauseAltFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, so goToPause and the announcements always find it set.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The multiplication is done in int and then widened, so 30 seconds gives 30000 ms.
        long initialTimeInMillis = exerciseTimeSec * 1000;

        // onCreateView can run again on the same instance when the view is recreated, so an
        // earlier timer is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Started last, so that timerText, progressBar, sharedPreferences and speechHelper are all
        // assigned before the first tick or onFinish.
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
