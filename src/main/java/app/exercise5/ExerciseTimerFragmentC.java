/*
 * Drives the timed screen for the WEnt08 exercise11 entry. It loads that entry's title and GIF
 * into the shared layout and runs a 100 ms TickCountdownTimer over WEnt08.exerciseSecondsText
 * seconds. The timer and the button handlers talk only through isPaused, IsClicked and
 * leftTimeInMilliseconds. A flag makes the current timer cancel itself on its next tick, and
 * continuar starts a fresh timer from the saved remainder. The left button leads to
 * ExercisePauseTwoFragment. The right button and an uninterrupted finish lead to
 * ExercisePauseThreeFragment, and only the finish also plays the alert.
 */
package app.exercise5;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause2.ExercisePauseThreeFragment;
import app.exercise.pause2.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {


    /**
     * duracionName holds WEnt08.exercise12Title, which is announced when moving to
     * ExercisePauseThreeFragment.
     */
    String gifUrl, titulo, desc, videoUrl,duracionName;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private TextView txtTimer;
    private int duracion;
    private SpeechHelper mHelper = null;
    /**
     * isPaused is read by each tick and by onFinish. Setting it is how every pause path stops the
     * countdown.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * The remainder recorded by the last unpaused tick. It stays frozen while paused and seeds the
     * timer built by continuar.
     */
    private long leftTimeInMilliseconds = 0;
    /**
     * IsClicked becomes true once a navigation button has left this screen, so a later onFinish
     * cannot replace the fragment a second time.
     */
    private boolean IsClicked = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo = WEnt08.exercise11Title;
        desc = WEnt08.exercise11Desc;
        gifUrl = WEnt08.exercise11Gif;
        videoUrl = WEnt08.exercise11Video;
        duracionName = WEnt08.exercise12Title;

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // These snapshots of the exercise fields are what the info listener puts into the
        // DetailActCls intent.
        final String titulo2 = titulo;
        final String desc2 = desc;
        final String gifUrl2 = gifUrl;
        final String videoUrl2 = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The icon height is set in raw pixels, so it is 100 px on every screen.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);


        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details pauses the exercise. The countdown remains stopped after
                // returning until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric seconds text makes parseInt throw here. A valid value drives both the
        // countdown and the progress scaling.
        duracion = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                IsClicked = false;
                // The new timer starts from the saved remainder. If no unpaused tick ran yet, that
                // remainder is 0.
                long l = leftTimeInMilliseconds;

                // The old timer is cancelled so that only one countdown ever writes the display
                // and the remainder.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(l, 100) {

                    @Override
                    public void onTick(long leftTimeInMilliseconds) {
                        if (!isPaused && !IsClicked) {
                            txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                            // Remaining ms over duracion*10 gives percent left. With duracion 45,
                            // 22500 / 450 = 50, and at the start 45000 / 450 = 100.
                            int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                            progressBar.setProgress(progressPercentage);
                            ExerciseTimerFragmentC.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                        }
                        else
                            this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // A paused or already-navigated screen must not beep or swap fragments, so
                        // only a clean finish calls resetTimer.
                        if (isPaused || IsClicked) {
                            return;
                        }
                        resetTimer();
                    }
                };
                timer.start();

                // The resume announcement depends on the voz preference, which is true when unset.
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    mHelper.speak(texto );
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    mHelper.speak(texto );
                }

                // The timer is not stopped directly here. The next tick sees the flag, cancels
                // itself and leaves the remainder intact.
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // and onFinish returns early.
                IsClicked = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The left button speaks this exercise's own title, whereas the right button
                    // and resetTimer speak exercise12Title.
                    mHelper.speak(texto + titulo );
                }
                ExercisePauseTwoFragment fragment_ejercicio = new ExercisePauseTwoFragment();
                showFragment(fragment_ejercicio);

            }
        });
        ImageView derecha = view.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead has the same destination as finishing, but without the alert
                // beep.
                IsClicked = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString( R.string.pausa);
                    mHelper.speak(texto + duracionName );
                }
                ExercisePauseThreeFragment fragment_ejercicio = new ExercisePauseThreeFragment();
                showFragment(fragment_ejercicio);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from its other end while the percentage falls.
        progressBar.setRotation(180);
        txtTimer = view.findViewById(R.id.timer);
        mHelper = new SpeechHelper();
        // The helper is initialised before the view is returned, so it is ready before any click
        // handler can speak.
        mHelper.init(getContext());

        long l = duracion * 1000;


        // A timer from an earlier view on this same instance would keep ticking into stale fields,
        // so it is cancelled before the fresh one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(l, 100) {
            @Override
            public void onTick(long leftTimeInMilliseconds) {
                if (!isPaused && !IsClicked) {
                    txtTimer.setText(String.valueOf(leftTimeInMilliseconds / 1000));

                    int progressPercentage = (int) (leftTimeInMilliseconds / (duracion * 10));
                    progressBar.setProgress(progressPercentage);
                    ExerciseTimerFragmentC.this.leftTimeInMilliseconds = leftTimeInMilliseconds;
                }
                else
                    this.cancel();
            }

            @Override
            public void onFinish() {
                if (isPaused || IsClicked) {
                    return;
                }
                resetTimer();
            }
        };
        timer.start();

        return  view;
    }

    /**
     * Handles a countdown that ran out unpaused. It zeroes the bar, beeps if pito is set, speaks
     * pausa followed by exercise12Title if voz is set, then shows ExercisePauseThreeFragment.
     */
    private void resetTimer() {

        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (prefs.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
              mHelper.speak(texto+duracionName);
        }
        ExercisePauseThreeFragment fragment_ejercicio = new ExercisePauseThreeFragment();
        showFragment(fragment_ejercicio);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses timing. onStart only restarts the GIF, so continuar is
        // needed to resume the countdown.
        isPaused = true;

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

    /**
     * Replaces the contents of R.id.content_main through the parent manager without adding to the
     * back stack, so back cannot return here.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
