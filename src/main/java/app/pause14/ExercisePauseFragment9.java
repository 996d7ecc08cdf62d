/*
 * Drives a rest screen tied to M07Act's title9, desc9, gif9 and video9, with its length set by
 * M07Act.restSeconds. One TickCountdownTimer at a time counts down, about every 100 ms. Each tick
 * updates the seconds label and progress bar and records millisRemaining. The first timer's finish
 * sounds an alert, speaks the title and opens ExerciseFragmentThree. Back and forward set
 * mIsFinish and navigate, while pause, info and onPause set isPaused. A flagged timer cancels at
 * its next tick, and continue starts a new timer from millisRemaining.
 */
package app.pause14;

import app.exercise3.ExerciseFragmentThree;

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

import app.exercise3.ExerciseFragmentTwo;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment9 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * Rest time in seconds. Progress divides by tiempoPausa * 10, so it needs to be positive.
     */
    private int tiempoPausa;
    String titulo;
    String ejer8titulo;
    /**
     * Raised by pause, info, back, forward and onPause. Only continue lowers it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised together with isPaused by back and forward, so a late callback cannot navigate a
     * second time.
     */
    private boolean mIsFinish = false;
    /**
     * Remaining ms from the latest tick, starting at 0. Continue reads it to build the next timer.
     */
    private long millisRemaining = 0;
    private SpeechHelper speaker = null;
    String descripcion;
    String gif, video;
    private GifImageView gifImageView8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the back button uses this previous title, for its announcement.
        ejer8titulo = M07Act.title8;
        titulo = M07Act.title9;
        descripcion = M07Act.desc9;
        gif = M07Act.gif9;
        video = M07Act.video9;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(titulo);
        gifImageView8 = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView8);
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels.
        ejer9.getLayoutParams().height = 100;
        final String finalTitulo9 = titulo;
        final String finalDesc9 = descripcion;
        final String finalGif9 = gif;
        final String finalVideo9 = video;
        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView8.stopAnimation();
                // While the detail screen is open the rest is frozen. Returning does not restart
                // it; the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo9);
                intent.putExtra("desc", finalDesc9);
                intent.putExtra("gif", finalGif9);
                intent.putExtra("video", finalVideo9);
                startActivity(intent);
            }
        });
        TextView textView4 = (TextView) view.findViewById(R.id.textPausa);
        textView4.setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if restSeconds holds anything but an integer.
        tiempoPausa = Integer.parseInt(M07Act.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // 20 s gives 20000 ms, multiplied as int before widening.
        long millisFuture = tiempoPausa * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView8.stopAnimation();
                // The timer notices this flag and cancels itself on its next tick. millisRemaining
                // keeps its last value.
                isPaused = true;

                if (prefs.getBoolean("voz", true)) {
                    String sntitle = getResources().getString(R.string.sn_pause);
                    speaker.speak(sntitle);
                }
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                // Setting both flags before replacing makes any tick or finish still pending do
                // nothing.
                mIsFinish = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(ejer8titulo);
                }
                // Back goes to ExerciseFragmentTwo and speaks the previous title.
                replaceFragment(new ExerciseFragmentTwo());

            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;

                mIsFinish = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Forward reaches ExerciseFragmentThree without the alert the countdown would
                // play.
                replaceFragment(new ExerciseFragmentThree());

            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String sntitle = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sntitle);
                }
                gifImageView8.startAnimation();
                isPaused = false;
                // Both flags are cleared first, because the timer created below checks them on
                // each callback.
                mIsFinish = false;

                // Resume the countdown from the time left when it was paused
                if (timer != null) {
                    // Stops a still-running timer so the old and new ones do not both update the
                    // screen.
                    timer.cancel();
                }
                // Starts from the last stored tick, about one interval behind the pause. If no
                // tick ran yet, this is 0.
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (isPaused || mIsFinish) {
                            cancel();
                        } else {

                            // Whole seconds, floored: 1999 ms shows 1.
                            timerText.setText(String.valueOf(millisRemaining / 1000));
                            // A 0 to 100 scale: with a 20 s rest, 5000 / 200 = 25.
                            int progress = (int) (millisRemaining / (tiempoPausa * 10));
                            progressBar.setProgress(progress);
                            // The outer-class prefix is needed because the parameter shares the
                            // field's name.
                            ExercisePauseFragment9.this.millisRemaining = millisRemaining;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed finish only navigates; the alert, speech and bar reset
                        // belong to the first countdown.
                        if (isPaused || mIsFinish) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentThree());
                    }
                };
                timer.start();


            }
        });

        // Starts immediately with about 100 ms ticks. The flags or continue stop it before the end.
        if (timer != null) {
            // A fragment can keep its fields while its view is rebuilt, so a timer from the
            // earlier view is stopped before a new one starts.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisFuture, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (isPaused || mIsFinish) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisRemaining / 1000));
                    int progress = (int) (millisRemaining / (tiempoPausa * 10));
                    progressBar.setProgress(progress);
                    ExercisePauseFragment9.this.millisRemaining = millisRemaining;

                }
            }

            @Override
            public void onFinish() {

                if (isPaused || mIsFinish) {
                    return;
                }
                // Both preferences read as enabled when never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Zeroes the bar, since the last tick can stop short of zero.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragmentThree());
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView8.stopAnimation();
        // The flag stays set after returning, so the rest resumes only when continue is pressed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the animation regardless of the countdown's state.
        gifImageView8.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView8.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Places the given fragment in R.id.content_main of the parent fragment manager. commit()
        // schedules the swap for later.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
