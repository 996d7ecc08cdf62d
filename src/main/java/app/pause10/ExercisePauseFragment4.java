/*
 * Runs a rest countdown before the exercise whose data sits in the 04 fields of PainEnt06, showing
 * its title and GIF with pause, continue, info, back and skip controls. onCreateView reads the
 * exercise data, wires every button and starts a TickCountdownTimer for restSecs seconds. The
 * paused and skipped flags are shared by all listeners and timer callbacks: once either is set,
 * the next tick cancels the timer and onFinish does nothing. Continue clears both flags and builds
 * a fresh timer from remainingMillis. Left opens ExerciseTimerFragmentThree, while right and
 * normal expiry open ExerciseTimerFragment4, each through openFragment.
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

import app.exercise26.ExerciseTimerFragmentThree;
import app.exercise26.ExerciseTimerFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Holds the views, flags and timer that the listeners created in onCreateView share for the life
 * of this fragment instance.
 */
public class ExercisePauseFragment4 extends Fragment {

    /**
     * prevTitle is only spoken when going back; the other four describe the upcoming exercise and
     * are handed to DetailActCls.
     */
    String prevTitle, title, description, gifUrl, videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full rest length in seconds; it also scales the progress value each tick computes.
     */
    private int totalSeconds;
    private SpeechHelper speaker = null;
    /**
     * paused is set by pause, info, left, right and onPause, skipped only by left and right, and
     * continue is the one place that clears both.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last running tick; continue restarts the countdown from this
     * value, so it stays 0 until a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static PainEnt06 fields each time the view is built, so the screen shows
        // whatever those fields hold at that moment.
        prevTitle = PainEnt06.title03;
        title = PainEnt06.title04;
        description = PainEnt06.desc04;
        gifUrl = PainEnt06.gif04;
        videoUrl = PainEnt06.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set as a raw 100 pixels on the existing layout params before the view is
        // attached.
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
                // Stopping the GIF and setting paused makes the countdown cancel itself on its
                // next tick, so rest time does not run out while DetailActCls is open.
                gifView.stopAnimation();
                paused = true;
                // The final copies m, n, o and p are passed under the keys titulo, desc, gif and
                // video.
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
        // restSecs must hold a positive integer: parseInt rejects any other text, and the progress
        // formula divides by totalSeconds * 10.
        totalSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Every announcement below goes through this helper, and only when the voz preference is
        // on, which defaults to true.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied as int and then widened to long; 30 seconds gives 30000.
        long totalMillis = totalSeconds * 1000; //milisegundos para el timer(OJO);

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only raises the flag; the running timer stops at its next tick, and
                // remainingMillis keeps the point to resume from.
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
                // Both flags are raised before the transaction so the old timer cancels on its
                // next tick and its onFinish cannot open a second fragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    speaker.speak(text);
                }
                openFragment(new ExerciseTimerFragmentThree());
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
                // Skips the rest of the pause and opens the upcoming exercise's timer screen at
                // once, announcing its title.
                openFragment(new ExerciseTimerFragment4());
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
                // The flags are cleared before the new timer is built, otherwise its first tick
                // would see them and cancel it.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Retomar con el tiempo restante
                if (timer != null) {
                    // Cancels any earlier timer so that two timers never write to the same text
                    // and bar.
                    timer.cancel();
                }
                // Counts down from the saved remainder, not the full length; paused with 12400 ms
                // left, it restarts at 12400 and shows 12.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the percentage of rest left: with totalSeconds 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; //guardar el tiempo actual
                        } else {
                            // A tick that sees either flag stops the timer, leaving
                            // remainingMillis at the last running tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the bar as it is.
                        openFragment(new ExerciseTimerFragment4());
                    }
                };
                timer.start();
            }
        });

        // Guards against a timer left by an earlier onCreateView on this same fragment instance.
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

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Returns at once if paused or skipped is set, even when no tick has cancelled the
            // timer yet.
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The pito preference controls the alert sound and voz the spoken title; both
                // default to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // The bar is set to 0 here because the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragment4());
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Because paused stays set, the countdown remains stopped after the user returns, and only
        // continue restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown flags are left as they are.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack, so Back does not
     * return to this pause screen.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
