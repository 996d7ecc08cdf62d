/*
 * Runs the rest countdown between two cool-down exercises. onCreateView fills the screen from
 * static strings in CoolEnt05, starts a countdown of CoolEnt05.restSeconds, and wires the pause,
 * continue, info, previous and next controls. The countdown ticks every 100 ms, updating the
 * seconds label, the progress bar and remainingMillis. When it completes without being stopped,
 * the screen is replaced by ExerciseTimerFragmentSecond. The paused and navigating flags are
 * shared by every handler and timer: setting either makes the running timer cancel itself on its
 * next tick and keeps its finish handler from navigating, while continue clears both and starts a
 * fresh timer from remainingMillis.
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

import app.exercise13.Exercise9Fragment;
import app.exercise13.ExerciseTimerFragmentSecond;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds, parsed from CoolEnt05.restSeconds; it also scales the progress
     * percentage in each tick.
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
     * The running timer is held in timer. It stops itself by reading this flag on its next tick,
     * so a timer can run on for up to one 100 ms tick after it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused only by the previous and next buttons, just before this fragment is
     * replaced; continue clears it.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that was not stopped; continue restarts from here. It
     * stays 0 until the first tick runs.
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

        // previousTitle is only spoken by the previous button; the other four describe the
        // exercise shown on this screen and are handed to the detail activity.
        previousTitle = CoolEnt05.title09;
        title = CoolEnt05.title10;
        description = CoolEnt05.desc10;
        gifUrl = CoolEnt05.gif10;
        videoUrl = CoolEnt05.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView =
                view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN
        );

        // LayoutParams height is in raw pixels, not dp, and takes effect at the next layout pass.
        imageView.getLayoutParams().height = 100;
        // Local copies captured by the info listener, which passes them as extras.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the countdown; on return it stays stopped until
                // continue is pressed, since nothing else clears paused.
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
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer,
        // which aborts view creation.
        totalSeconds = Integer.parseInt(CoolEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite side as progress falls from 100
        // to 0.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // One speech helper per created view, shared by all buttons and the first timer's finish
        // handler.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first timer.
        long totalMillis = totalSeconds * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();// pausar GIF
                paused = true; //frenas el wactch
                // "voz" defaults to true, so speech stays on unless that preference was switched
                // off.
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
                // Both flags are set before the transaction so the running timer neither updates
                // views nor navigates again after this fragment is replaced.
                paused = true;        // pausar la cuenta atrás
                navigating = true;    // indicar que navegamos
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                showScreen(new Exercise9Fragment());
            }
        });

        // Botón derecho (next)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop-and-replace as the previous button, but it announces this screen's
                // title and moves forward.
                paused = true;        // pausar
                navigating = true;    // marcar que vamos a destruir este fragment
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showScreen(new ExerciseTimerFragmentSecond());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press starts a new timer. Any earlier timer, held in timer, is cancelled
                // first.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto); // voz activada
                }
                // Pressing continue while the countdown is still running also restarts it, from
                // the last recorded remainingMillis, so under 100 ms can be lost.
                gifView.startAnimation();  // ▶ reanudar GIF
                paused = false;
                navigating = false;

                // reanudar el timer desde remainingMillis
                if (timer != null) {
                    timer.cancel();
                }
                // This timer's finish handler only navigates; unlike the first timer it plays no
                // alert, speaks nothing and does not zero the bar.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        // Whole seconds, truncated: 29950 ms shows 29.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest left: with totalSeconds 30 the divisor is 300, so
                        // 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        showScreen(new ExerciseTimerFragmentSecond());
                    }

                };
                timer.start();

            }
        });


        // -----------------------------
        // TIMER PRINCIPAL INTERRUMPIBLE
        // -----------------------------
        if (timer != null) {
            // onCreateView can run again on the same fragment instance when its view is recreated,
            // so a timer left from the earlier view is cancelled first.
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
                // A countdown that completes after a pause or navigation must not replace the
                // screen.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true, so the alert sounds unless that preference was switched
                // off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // The last tick may have left a small value, so the bar is emptied before leaving.
                progressBar.setProgress(0);
                showScreen(new ExerciseTimerFragmentSecond());
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the countdown here keeps it from navigating while the fragment is not in front;
        // it is not resumed automatically.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays stopped until continue is pressed, because
        // paused is left as onPause set it.
        gifView.startAnimation(); // reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main without adding a back-stack entry; commit is
     * asynchronous, so the swap happens after the current handler returns.
     */
    public void showScreen(Fragment screen) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, screen);
        ft.commit();
    }

}
