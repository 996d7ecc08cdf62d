/*
 * Shows a rest countdown before the exercise stored in the 06 fields of PainEnt06, with its title,
 * GIF and controls, and then starts ExerciseTimerFragment6. onCreateView pulls the data, sets up
 * each button and starts a TickCountdownTimer for restSecs seconds. The paused and skipped flags
 * are read by every timer callback and written by the buttons: either one makes the next tick
 * cancel the timer and makes onFinish return without acting. Continue clears them and resumes from
 * remainingMillis with a new timer. Left reopens ExerciseTimerFragment5, while right and normal
 * expiry open ExerciseTimerFragment6 through openFragment.
 */
package app.pause10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise26.ExerciseTimerFragment5;
import app.exercise26.ExerciseTimerFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * The click listeners and both timer variants share these fields, so any change to a flag affects
 * whichever timer is running.
 */
public class ExercisePauseFragment6 extends Fragment {

    /**
     * prevTitle, taken from the 05 fields, is spoken only by the left button; the others describe
     * the exercise that follows.
     */
    String prevTitle, title, description, gifUrl, videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SpeechHelper speaker = null;
    /**
     * Continue is the only code that sets these back to false.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Updated on each running tick and read by continue; it is 0 until the first tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from static PainEnt06 state at view creation, so later changes to those fields do
        // not reach this screen.
        prevTitle = PainEnt06.title05;
        title = PainEnt06.title06;
        description = PainEnt06.desc06;
        gifUrl = PainEnt06.gif06;
        videoUrl = PainEnt06.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed 100-pixel height on the layout params before the view is laid out.
        imageView.getLayoutParams().height = 100;

        // Copia segura para el listener
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        // info (abre DetailActCls)
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown through the flag, so rest time does not
                // run out while it is open.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSecs must be a positive integer string: parseInt fails on other text, and ticks
        // divide by totalSeconds * 10.
        totalSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the percentage falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int before widening; 45 seconds becomes 45000.
        long totalMillis = totalSeconds * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The flag alone stops the countdown at its next tick, and remainingMillis keeps
                // the resume point.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView botonIzquierda = view.findViewById(R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the transaction stops this timer and keeps its
                // onFinish from opening a second screen.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    speaker.speak(text);
                }
                // Returns to the previous exercise's timer, announced with prevTitle.
                openFragment(new ExerciseTimerFragment5());
            }
        });

        ImageView botonDerecha = view.findViewById(R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // Skips the remaining rest and opens the upcoming exercise's timer, announcing its
                // title.
                openFragment(new ExerciseTimerFragment6());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                paused = false;
                skipped = false;

                // Retomar con el tiempo restante
                if (timer != null) {
                    // Cancels the old countdown so only one timer updates the text and bar.
                    timer.cancel();
                }
                // Resumes from the saved remainder; 21300 ms left shows 21 on the first tick.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of rest left: with 45 seconds total, 22500 ms left gives
                            // 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; //guardar el tiempo actual
                        } else {
                            // Once either flag is set, the timer stops here and remainingMillis
                            // keeps the last running value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // On this resumed path expiry opens the next screen without the alert, the
                        // voice or the reset of the bar.
                        openFragment(new ExerciseTimerFragment6());
                    }
                };
                timer.start();
            }
        });

        // Handles a timer left by an earlier onCreateView on this same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; //guardar el tiempo actual
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or skip set after the last tick is still honoured here, so expiry does
                // nothing.
                if (paused || skipped) {
                    return;
                }
                // pito gates the alert sound and voz the spoken title; both default to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // The bar is reset to 0 because the final tick may have left it slightly above
                // that.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragment6());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        // The countdown stays frozen after the user returns until continue builds a new timer.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the timer is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main with no back stack entry, so Back does not reopen
     * this pause screen.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
