/*
 * Shows exercise 1 as a countdown screen: it takes exercise 1's data and exercise 2's title from
 * WaEnt04, then runs a 100 ms-tick timer whose ticks update a seconds label, a percentage bar and
 * currentTimeInMillis. The pause button, the info panel, the left arrow and onPause all only set
 * isPausedByUser, and the timer cancels itself on its next tick when it sees the flag. Continue
 * restarts from the saved remaining time. The right arrow, or an uninterrupted finish through
 * goToPause, moves on to PauseFragment2.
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

import app.pause9.PauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each button handler and both timers read and write the shared fields below. Nothing here runs
 * off the main thread.
 */
public class Exercise1Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speechHelper = null;
    private SharedPreferences sharedPreferences;
    /**
     * Whole seconds for the exercise. A zero value would make the progress division in each tick
     * divide by zero.
     */
    private int exerciseTimeSec;
    /**
     * Cleared only by continue. Any tick that sees it true cancels its timer.
     */
    private boolean isPausedByUser = false;
    private TickCountdownTimer timer;
    /**
     * Only the right arrow sets it. It keeps a timer that finishes later from navigating a second
     * time.
     */
    private boolean skipToNext = false;

    // vamos guardando el tiempo restante en ms
    private long currentTimeInMillis = 0;

    /**
     * Exercise 1's data, plus title2, which is spoken when moving on.
     */
    String title1;
    String desc1;
    String gif1;
    String video1;
    String title2;

    /**
     * Puts the given fragment into content_main in place of this one. The transaction is not added
     * to the back stack.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Runs only from an unblocked onFinish. It clears the bar, beeps if "pito" is on, speaks the
     * pausa string plus title2 if "voz" is on (both default to true), then loads PauseFragment2.
     */
    private void goToPause() {
        progressBar.setProgress(0);

        if (sharedPreferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sharedPreferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speechHelper.speak(pausa + title2);
        }
        replaceContent(new PauseFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any loss of foreground, including opening the detail activity, stops the countdown at
        // its next tick. onStart restarts only the animation.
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

        // The static WaEnt04 values are copied on every view creation.
        title1 = WaEnt04.exerciseTitle1;
        desc1 = WaEnt04.exerciseDesc1;
        gif1 = WaEnt04.exerciseGif1;
        video1 = WaEnt04.exerciseVideo1;
        title2 = WaEnt04.exerciseTitle2;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title1);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif1).into(gifImageView);

        final String titlef = title1;
        final String description = desc1;
        final String gif = gif1;
        final String video = video1;

        // Highlights the ejer1 slot with ic_tool_8 at 100 px, since LayoutParams heights are in
        // pixels.
        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Viewing the details pauses the countdown as well. DetailActCls receives the "titulo",
        // "desc", "gif" and "video" extras.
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

        // parseInt throws NumberFormatException if exerciseSeconds is not an integer string.
        exerciseTimeSec = Integer.parseInt(WaEnt04.exerciseSeconds);

        ImageView botoncontinuar = view.findViewById(R.id.continuar);
        botoncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // Both flags are reset before the replacement timer starts, so it is not cancelled
                // at its first tick.
                isPausedByUser = false;
                skipToNext = false;

                // The time between the last tick and the pause was never saved, so it is counted
                // again.
                long resumeTime = currentTimeInMillis;

                // Cancelling the previous timer keeps a single countdown running and a single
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

                        // seguimos restando segundos en pantalla
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // actualizamos progreso
                        int progressValue = (int) (millisUntilFinished / (exerciseTimeSec * 10));
                        progressBar.setProgress(progressValue);

                        // guardamos el tiempo restante actual
                        currentTimeInMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation for a timer that ended after a pause or a skip.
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
                // ni skip ni continuar, solo pausa
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausa);
                }

                isPausedByUser = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the right arrow, this does not navigate. It behaves like the pause
                // button: it stops the GIF, says sn_pause and halts the timer at its next tick.
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausa);
                }
                isPausedByUser = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saltamos directamente a la siguiente pantalla
                isPausedByUser = true;
                skipToNext = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausa + title2);
                }

                replaceContent(new PauseFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the other end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Must exist before the timer starts, because goToPause speaks through it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Computed in int, then widened: 60 seconds gives 60000 ms.
        long initialTimeInMillis = exerciseTimeSec * 1000;

        // If the view is created again on the same instance, the previous timer is cancelled
        // before the field is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPausedByUser || skipToNext) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining percentage: with 60 seconds the divisor is 600, so 30000 ms gives 50.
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
        // Started only after every field the callbacks use has been assigned.
        timer.start();

        return view;
    }
}
