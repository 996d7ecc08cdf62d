/*
 * Runs the rest countdown before the next cool-down exercise, using CoolEnt05 static fields for
 * the screen's title, description and media and CoolEnt05.restSeconds for its length. onCreateView
 * builds the view, wires the pause, continue, info, previous and next controls, and starts a
 * countdown that ticks every 100 ms. Each tick refreshes the seconds label, the progress bar and
 * remainingMillis. A countdown that completes without interruption replaces the screen with
 * ExerciseTimerFragmentThird. The shared paused and navigating flags stop the running timer at its
 * next tick and keep its finish handler from navigating; continue clears them and starts a new
 * timer from remainingMillis.
 */
package app.exercise.pause7;

import android.content.Intent;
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

import app.exercise13.ExerciseTimerFragmentSecond;
import app.exercise13.ExerciseTimerFragmentThird;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds of rest from CoolEnt05.restSeconds, reused to scale the progress percentage.
     */
    private int totalSeconds;
    private android.content.SharedPreferences prefs;
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    /**
     * The running timer is kept in timer. Every tick checks this flag and cancels on its own,
     * so stopping can lag by one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the previous and next buttons, with paused, just before this fragment is
     * replaced; continue lowers it.
     */
    private boolean navigating = false;
    /**
     * Time left as of the last unstopped tick; continue resumes from this value, which is 0 until
     * a tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause,
                container,
                false
        );

        // previousTitle is spoken only by the previous button; the other values describe the
        // exercise on this screen and go to the detail activity.
        previousTitle = CoolEnt05.title10;
        title = CoolEnt05.title11;
        description = CoolEnt05.desc11;
        gifUrl = CoolEnt05.gif11;
        videoUrl = CoolEnt05.video11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView =
                view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN
        );

        // Cambiar altura dinámicamente
        imageView.getLayoutParams().height = 100;

        // Copies captured by the info listener for the intent extras.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details halts the countdown; it does not resume on return until
                // continue is pressed.
                gifView.stopAnimation(); // pausar GIF

                // marcar como en pausa
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric restSeconds makes Integer.parseInt throw NumberFormatException, ending view
        // creation.
        totalSeconds = Integer.parseInt(CoolEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end while progress goes
        // from 100 to 0.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // A new speech helper per created view, shared by the buttons and the first timer's finish
        // handler.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A 30-second rest, for example, becomes 30000 ms.
        long totalMillis = totalSeconds * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();// pausar GIF
                paused = true; //frenas el wactch
                // Speech runs by default because "voz" falls back to true.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto); // voz activada
                }
            }
        });

        // Botón izquierdo (prev)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the replace so the running timer cannot update views
                // or navigate once this fragment is replaced.
                paused = true;        // pausar la cuenta atrás
                navigating = true;    // indicar que navegamos
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                showScreen(new ExerciseTimerFragmentSecond());
            }
        });

        // Botón derecho (next)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the previous button, announcing this screen's title and moving forward
                // instead.
                paused = true;        // pausar
                navigating = true;    // marcar que vamos a destruir este fragment
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showScreen(new ExerciseTimerFragmentThird());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh timer is started from remainingMillis. The older one, held in timer, is
                // cancelled first.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto); // voz activada
                }
                // Pressing continue during a running countdown restarts it from the last stored
                // remainingMillis, dropping at most one tick.
                gifView.startAnimation();  // ▶ reanudar GIF
                paused = false;
                navigating = false;

                // reanudar el timer desde remainingMillis
                if (timer != null) {
                    timer.cancel();
                }
                // Completion here only navigates; no alert, no speech, and the bar is not reset to
                // 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        // Truncated to whole seconds: 29950 ms displays 29.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the rest: totalSeconds 30 gives 300, so 30000 ms maps
                        // to 100 and 15000 ms to 50.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        showScreen(new ExerciseTimerFragmentThird());
                    }

                };
                timer.start();

            }
        });


        // -----------------------------
        // TIMER PRINCIPAL INTERRUMPIBLE
        // -----------------------------
        if (timer != null) {
            // Because onCreateView may run again on this instance, a timer left from an older view
            // is cancelled before starting another.
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A countdown completing after pause or navigation must not switch screens.
                if (paused || navigating) {
                    return;
                }
                // The alert plays by default since "pito" falls back to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // A last tick may leave a small value, so the bar is set to 0 before leaving.
                progressBar.setProgress(0);
                showScreen(new ExerciseTimerFragmentThird());
            }

        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Halting the countdown here stops it from navigating in the background; it has to be
        // resumed with continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; paused still holds what onPause set, so the countdown stays
        // halted.
        gifView.startAnimation(); // reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in content_main without adding to the back stack; the asynchronous
     * commit applies after the current callback finishes.
     */
    public void showScreen(Fragment screen) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, screen);
        ft.commit();
    }

}
