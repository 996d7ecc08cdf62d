/*
 * Shows a rest screen before M07Act's title8 exercise, loading its description, GIF and video and
 * parsing M07Act.restSeconds as the rest length. The countdown writes each remaining time into
 * millisRemaining and redraws the seconds text and progress bar. It then plays an alert, speaks
 * the title and replaces itself with ExerciseFragmentTwo. Pause, info and onPause set isPaused,
 * and back and forward also set mIsFinish. The timer reads these flags on every callback and
 * cancels itself, while continue clears them and builds a fresh timer from millisRemaining.
 */
package app.pause14;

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

import app.exercise3.ExerciseFragmentOne;
import app.exercise3.ExerciseFragmentTwo;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment8 extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * Seconds of rest, used both for the total time and as the progress divisor, so zero would
     * fail the division in onTick.
     */
    private int tiempoPausa;
    String titulo;
    String ejer7titulo;
    /**
     * Read by every tick and finish callback; once true, the active timer cancels and its finish
     * is skipped.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Only the back and forward buttons set this to true, right before they leave the screen.
     */
    private boolean mIsFinish = false;
    /**
     * Written by each tick. It is still 0 if continue is pressed before the first tick has run.
     */
    private long millisRemaining = 0;
    private SpeechHelper speaker = null;
    String descripcion;
    String gif, video;
    private GifImageView gifImageView7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // title7 is held only for the back button, which speaks it.
        ejer7titulo = M07Act.title7;
        titulo = M07Act.title8;
        descripcion = M07Act.desc8;
        gif = M07Act.gif8;
        video = M07Act.video8;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(titulo);
        gifImageView7 = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView7);
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height of 100, not scaled by density.
        ejer8.getLayoutParams().height = 100;
        final String finalTitulo8 = titulo;
        final String finalDesc8 = descripcion;
        final String finalGif8 = gif;
        final String finalVideo8 = video;
        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView7.stopAnimation();
                // The countdown halts while the detail screen is open, and it stays halted
                // afterwards until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo8);
                intent.putExtra("desc", finalDesc8);
                intent.putExtra("gif", finalGif8);
                intent.putExtra("video", finalVideo8);
                startActivity(intent);
            }
        });
        TextView textView4 = (TextView) view.findViewById(R.id.textPausa);
        textView4.setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds throws NumberFormatException here, before any timer exists.
        tiempoPausa = Integer.parseInt(M07Act.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // For example, 45 s becomes 45000 ms, computed in int and then widened to long.
        long millisFuture = tiempoPausa * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView7.stopAnimation();
                // Halting works through the flag alone; the timer calls cancel() itself at its
                // next tick.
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

                // With both flags true, a tick or finish that runs before the replacement takes
                // effect does nothing.
                mIsFinish = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(ejer7titulo);
                }
                // Back returns to ExerciseFragmentOne and announces the previous title.
                replaceFragment(new ExerciseFragmentOne());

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
                // Forward skips the rest and opens ExerciseFragmentTwo with no alert sound.
                replaceFragment(new ExerciseFragmentTwo());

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
                gifImageView7.startAnimation();
                isPaused = false;
                // The new timer's callbacks check these flags, so both must be false before it
                // starts.
                mIsFinish = false;

                // Resume the countdown from the time left when it was paused
                if (timer != null) {
                    // Drops any timer still counting, so only one timer updates the screen.
                    timer.cancel();
                }
                // Continues from the last value a tick stored, so it can run up to about 100 ms
                // later than the moment of pausing.
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (isPaused || mIsFinish) {
                            cancel();
                        } else {

                            timerText.setText(String.valueOf(millisRemaining / 1000));
                            // Percent left: with a 45 s rest and 9000 ms remaining, 9000 / 450 =
                            // 20.
                            int progress = (int) (millisRemaining / (tiempoPausa * 10));
                            progressBar.setProgress(progress);
                            // The field is named through the outer class because the parameter
                            // hides it.
                            ExercisePauseFragment8.this.millisRemaining = millisRemaining;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed finish goes straight to the next fragment, without the
                        // alert, speech or bar reset of the first countdown.
                        if (isPaused || mIsFinish) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentTwo());
                    }
                };
                timer.start();


            }
        });

        // Ticks arrive about every 100 ms. The flag check or a continue press stops it early.
        if (timer != null) {
            // The timer field lives on the fragment, not the view, so a rebuilt view may find an
            // older timer to stop.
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
                    ExercisePauseFragment8.this.millisRemaining = millisRemaining;

                }
            }

            @Override
            public void onFinish() {

                if (isPaused || mIsFinish) {
                    return;
                }
                // Each sound setting defaults to true when absent.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Clears any value the final tick left on the bar.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragmentTwo());
            }
        };
        timer.start();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView7.stopAnimation();
        // The countdown is not resumed automatically when the fragment returns.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF even if the countdown is paused.
        gifImageView7.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView7.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // commit() queues the swap into R.id.content_main on the parent fragment manager.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
