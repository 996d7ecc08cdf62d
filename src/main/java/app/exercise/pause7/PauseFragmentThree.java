/*
 * Runs the rest countdown before the next cool-down exercise. onCreateView loads this screen's
 * text and media from static fields in CoolEnt05, starts a countdown of CoolEnt05.restSeconds and
 * sets up the pause, continue, info, previous and next controls. Each 100 ms tick updates the
 * seconds label, the progress bar and remainingMillis. A countdown that completes undisturbed
 * replaces the screen with ExerciseTimerFragment12. All handlers and timers share paused and
 * navigating: either flag makes the running timer cancel itself at its next tick and blocks its
 * finish handler from navigating, and continue clears both before starting a new timer from
 * remainingMillis.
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

import app.exercise13.ExerciseTimerFragment12;
import app.exercise13.ExerciseTimerFragmentThird;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentThree extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds from CoolEnt05.restSeconds; also the base of the progress percentage.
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
     * The running timer is kept in timer. Timers cancel themselves on the next tick that reads
     * this flag, which happens within 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the previous and next buttons set this, along with paused, right before replacing the
     * fragment; continue resets it.
     */
    private boolean navigating = false;
    /**
     * Time left at the last tick that was allowed to run; continue resumes from it. It is 0 until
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

        // previousTitle is used only by the previous button's speech; the rest belong to the
        // exercise shown here and feed the detail activity.
        previousTitle = CoolEnt05.title11;
        title = CoolEnt05.title12;
        description = CoolEnt05.desc12;
        gifUrl = CoolEnt05.gif12;
        videoUrl = CoolEnt05.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView =
                view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN
        );

        // Cambiar altura dinámicamente
        imageView.getLayoutParams().height = 100;
        // Copies captured by the info listener and sent as intent extras.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the detail screen halts the countdown, which stays halted afterwards
                // until continue clears paused.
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
        // A restSeconds value that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here, stopping view creation.
        totalSeconds = Integer.parseInt(CoolEnt05.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar empty from the other side as progress drops from 100 to 0.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Created per view and shared by every button and the first timer's finish handler.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // 30 seconds, for instance, gives 30000 ms for the first countdown.
        long totalMillis = totalSeconds * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();// pausar GIF
                paused = true; //frenas el wactch
                // Speech is on by default, since "voz" falls back to true.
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
                // Setting both flags before the replace keeps the old timer from touching views or
                // navigating after this fragment is gone.
                paused = true;        // pausar la cuenta atrás
                navigating = true;    // indicar que navegamos
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                showScreen(new ExerciseTimerFragmentThird());
            }
        });

        // Botón derecho (next)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the previous button, but speaks this screen's title and goes forward.
                paused = true;        // pausar
                navigating = true;    // marcar que vamos a destruir este fragment
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                showScreen(new ExerciseTimerFragment12());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a new countdown from remainingMillis. The previous one, held in timer, is
                // cancelled first.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto); // voz activada
                }
                // If the countdown is still running, continue restarts it from the last stored
                // remainingMillis, which may lag by up to one tick.
                gifView.startAnimation();  // ▶ reanudar GIF
                paused = false;
                navigating = false;

                // reanudar el timer desde remainingMillis
                if (timer != null) {
                    timer.cancel();
                }
                // When this timer completes it only navigates; it plays no alert, speaks nothing
                // and leaves the bar as the last tick set it.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        // Seconds are truncated, so 29950 ms shows 29.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the rest remaining: totalSeconds 30 gives a divisor of 300, so
                        // 30000 ms yields 100 and 15000 ms yields 50.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        showScreen(new ExerciseTimerFragment12());
                    }

                };
                timer.start();

            }
        });


        // -----------------------------
        // TIMER PRINCIPAL INTERRUMPIBLE
        // -----------------------------
        if (timer != null) {
            // The same fragment instance can build its view more than once, so a timer left from a
            // former view is cancelled before the new one starts.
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
                // A timer that completes after pause or navigation leaves the screen unchanged.
                if (paused || navigating) {
                    return;
                }
                // The alert plays by default, since "pito" falls back to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave a small value behind, so the bar is emptied before
                // moving on.
                progressBar.setProgress(0);
                showScreen(new ExerciseTimerFragment12());
            }

        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Halting here prevents navigation while the fragment is in the background; the countdown
        // does not restart on its own.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays halted until continue is pressed, since
        // paused keeps the value onPause gave it.
        gifView.startAnimation(); // reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the contents of content_main without a back-stack entry; commit is asynchronous, so
     * the change lands after the current handler returns.
     */
    public void showScreen(Fragment screen) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, screen);
        ft.commit();
    }


}
