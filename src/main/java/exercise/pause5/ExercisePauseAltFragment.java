/*
 * Runs a timed rest screen that shows one exercise, taken from the WEnt06 fields title9, desc9,
 * gif9 and video9, and replaces itself with ExerciseTimerFragmentThree when time runs out.
 * onCreateView reads those fields, wires the buttons and starts a countdown whose ticks update the
 * seconds label, the progress bar and remainingMillis. The flags userTouched and leavingStep are
 * shared by the listeners, onPause and every timer: once either is set, the running timer cancels
 * itself on its next tick and its onFinish does nothing. Continue clears both flags and starts a
 * new timer from remainingMillis, and the timer field keeps the newest one so it can be cancelled.
 */
package exercise.pause5;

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

import app.exercise46.ExerciseTimerFragmentThree;
import app.exercise46.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;
    /**
     * Set by the pause, info, left and right buttons and by onPause; while true, each tick cancels
     * its timer and onFinish returns early. Only the continue button clears it.
     */
    private boolean userTouched = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons before they navigate, so a timer reaching zero
     * afterwards cannot start a second navigation.
     */
    private boolean leavingStep = false;
    /**
     * Milliseconds left at the last tick that ran unhalted; continue resumes from here. It stays 0
     * until the first tick, so continue pressed before any tick starts a 0 ms timer.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in seconds; it is also the base of the progress divisor, so it must be above
     * zero once ticks run.
     */
    private int pauseSeconds;
    String leftText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftText is only spoken by the left button; the other four describe the exercise shown
        // here and are handed to the detail screen.
        leftText =  WEnt06.title8;
        title = WEnt06.title9;
        description = WEnt06.desc9;
        gifUrl = WEnt06.gif9;
        videoUrl = WEnt06.video9;

        TextView textoTitulo = rootView.findViewById(R.id.titulo);

        textoTitulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iv = rootView.findViewById(R.id.ejer9);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp.
        iv.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values as they were when the view was
        // created.
        final String  i1 = this.title;
        final String  i2 = this.description;
        final String  i3 = this.gifUrl;
        final String  i4 = this.videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halting the countdown here keeps the timer from navigating away while the detail
                // activity is open; the user must press continue to resume it.
                gifView.stopAnimation();
                userTouched = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", i1);
                intent.putExtra("desc", i2);
                intent.putExtra("gif", i3);
                intent.putExtra("video", i4);
                startActivity(intent);
            }
        });



        // Inicialización de elementos de la vista
        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Preferencias y tiempo de pausa de la rutina
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer,
        // which aborts view creation.
        pauseSeconds = Integer.parseInt(WEnt06.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        timerText = rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());

        // Rotated half a turn, so the shrinking fill is drawn from the opposite side.
        progressBar.setRotation(180);


        // Multiplied in int and then widened to long; 30 s gives 30000 ms.
        long pauseTime = pauseSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself, leaving remainingMillis at its last value.
                userTouched = true;
                if (prefs.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text1);
                }
            }
        });

        ImageView botonIzquierdo = rootView.findViewById(R.id.left);
        botonIzquierdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTouched = true;
                // The flag is set before navigating so a timer finishing before the replacement
                // takes effect stays silent.
                leavingStep = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(leftText);
                }
                navigateTo(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView botonDerecho = rootView.findViewById(R.id.right);
        botonDerecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userTouched = true;
                leavingStep = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                navigateTo(new ExerciseTimerFragmentThree());
            }
        });

        ImageView botonCont = rootView.findViewById(R.id.continuar);
        botonCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text2);
                }
                gifView.startAnimation();
                // Both flags must be cleared first, because the new timer cancels itself on its
                // first tick while either is set.
                userTouched = false;
                leavingStep = false;
                long remainingTime = remainingMillis;

                TickCountdownTimer TickCountdownTimer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!userTouched && !leavingStep) {
                            // Integer division truncates, so 2999 ms shows 2 and the final second
                            // shows 0.
                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // Hundredths of the full pause still left: with pauseSeconds 30 the
                            // divisor is 300, so 15000 ms gives 50 and 3000 ms gives 10.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador si el usuario ha tocado el botón "Pausa"
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no alert, speaks nothing and
                        // leaves the progress bar as it was before navigating.
                        if (userTouched || leavingStep) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentThree());
                    }
                };
                // Cancelling the old timer keeps a single countdown writing to the shared views
                // and remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = TickCountdownTimer;
                TickCountdownTimer.start();
            }
        });


        // First countdown, covering the whole pause and ticking every 100 ms.
        TickCountdownTimer TickCountdownTimer = new TickCountdownTimer(pauseTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!userTouched && !leavingStep) {
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));


                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador si el usuario ha tocado el botón "Pausa"
                }
            }

            @Override
            public void onFinish() {

                if (userTouched || leavingStep) {
                    return;
                }
                // The alert and the spoken title each follow their own preference, both on when
                // unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speechHelper.speak(text);
                }

                // Asegurarse de que el valor de la barra de progreso sea 0
                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragmentThree());
            }
        };
        // On a first creation timer is still null; if the view is created again, the older timer
        // is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = TickCountdownTimer;
        TickCountdownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen halts the countdown through the shared flag; onResume restarts only
        // the animation, so the countdown waits for continue.
        userTouched = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fragment is in content_main for newFragment; commit schedules the change
     * rather than applying it at once.
     */
    public void navigateTo(Fragment newFragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();
    }


}
