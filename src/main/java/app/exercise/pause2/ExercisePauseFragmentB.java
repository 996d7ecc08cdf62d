/*
 * Shows the rest screen before the exercise stored in WEnt08's exercise14 fields. It puts that
 * exercise's title, GIF and an info link into the shared pause layout, then runs a countdown whose
 * length comes from WEnt08.restDurationText. When the countdown ends, it sounds an alert, speaks
 * the title and replaces itself with ExerciseTimerThirdFragment. The isPaused and stopFlag fields
 * are read by both timers and written by the buttons and onPause: either flag makes the timer
 * cancel on its next tick and turns onFinish into a no-op. timeRemaining, updated on each tick, is
 * the point from which Continue builds a new timer.
 */
package app.exercise.pause2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;

import app.exercise5.ExerciseTimerSecondFragment;
import app.exercise5.ExerciseTimerThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentB extends Fragment {

    private GifImageView mGifImageView;
    private SpeechHelper mSpeech = null;

    private boolean isPaused = false, stopFlag = false;
    private TickCountdownTimer timer;
    private long timeRemaining = 0;

    private TextView timerTextView;
    private ProgressBar progressBar;
    private SharedPreferences prefs;

    private int secondsPause;

    String imgUrl, videoUrl, titulo, descri, titulo3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View previewFragment13 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the Previous button uses descri, the exercise13 title; the remaining fields
        // describe exercise14 for the header, the GIF and the detail screen.
        descri = WEnt08.exercise13Title;
        titulo = WEnt08.exercise14Title;
        titulo3 = WEnt08.exercise14Desc;
        imgUrl = WEnt08.exercise14Gif;
        videoUrl = WEnt08.exercise14Video;

        TextView textViewTitulo = (TextView) previewFragment13.findViewById(R.id.titulo);
        textViewTitulo.setText(titulo);

        mGifImageView = (GifImageView) previewFragment13.findViewById(R.id.gifImageView);
        // Glide fetches the GIF at imgUrl into the view; the lifecycle methods below only toggle
        // its animation.
        Glide.with(this).load(imgUrl).into(mGifImageView);

        ImageView icono = (ImageView) previewFragment13.findViewById(R.id.ejer14);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and takes effect on the first layout, because the view is not
        // attached yet.
        icono.getLayoutParams().height = 100;

        // The info listener captures these effectively final copies, so the detail screen receives
        // the values read when the view was built.
        String tit = titulo;
        String des = titulo3;
        String giff = imgUrl;
        String vide = videoUrl;

        LinearLayout boton = (LinearLayout) previewFragment13.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting stopFlag makes the countdown cancel on its next tick, so it cannot
                // replace this fragment while the detail activity is showing.
                mGifImageView.stopAnimation();
                stopFlag = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", giff);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });

        TextView txtPause = previewFragment13.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds; parseInt throws NumberFormatException on null or
        // non-numeric text, failing onCreateView.
        secondsPause = Integer.parseInt(WEnt08.restDurationText);
        progressBar = previewFragment13.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar empties toward the other end as progress drops.
        progressBar.setRotation(180f);
        timerTextView = previewFragment13.findViewById(R.id.timer);

        mSpeech = new SpeechHelper();
        mSpeech.init(getContext());

        // The multiplication is done in int and then widened to long; for example, 45 seconds
        // gives 45000 ms.
        long startTimeInMillis = secondsPause*1000;

        ImageView btnPausePlay = previewFragment13.findViewById(R.id.pausa);
        btnPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause leaves isPaused false and relies on stopFlag alone; the next tick cancels
                // the timer, and timeRemaining keeps its last value for Continue.
                mGifImageView.stopAnimation();
                stopFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_pause);
                    mSpeech.speak(mnsj);
                }
            }
        });

        // Botón Anterior
        ImageView btnFavs = previewFragment13.findViewById(R.id.left);
        btnFavs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so that the old countdown's onTick cancels
                // it and its onFinish cannot navigate again.
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    // The Previous button speaks the exercise13 title on the way back to
                    // ExerciseTimerSecondFragment.
                    mSpeech.speak(descri);
                }
                navigateTo(new ExerciseTimerSecondFragment());
            }
        });

        // Botón Siguiente
        ImageView btnSig = previewFragment13.findViewById(R.id.right);
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    // Next speaks the same title onFinish would, but without the alert sound.
                    mSpeech.speak(titulo);
                }
                navigateTo(new ExerciseTimerThirdFragment());
            }
        });

        // Botón Play
        ImageView btnContinuar = previewFragment13.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_weiter);
                    mSpeech.speak(mnsj);
                }
                // Both flags are cleared here, otherwise the new timer would cancel itself on its
                // first tick.
                mGifImageView.startAnimation();
                stopFlag = false;
                isPaused = false;
                // timeRemaining is written only in onTick, so pressing Continue before any tick
                // resumes from 0 ms.
                long remTime = timeRemaining;

                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer's onFinish skips the alert and the speech that the first
                // timer's onFinish performs.
                timer = new TickCountdownTimer(remTime, 100) {

                    @Override
                    public void onFinish() {
                        if (isPaused || stopFlag) {
                            return;
                        }
                        navigateTo(new ExerciseTimerThirdFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || stopFlag) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            timerTextView.setText(String.valueOf(seconds));
                            // Dividing by secondsPause * 10 gives the percent left: with 45 s,
                            // 22500 / 450 = 50.
                            int totalMilliseconds = secondsPause * 10;
                            int progres = (int)(millisUntilFinished/totalMilliseconds);

                            progressBar.setProgress(progres);
                            // The value is saved on every tick so that Continue can restart close
                            // to where the countdown stopped.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // A fragment instance can create its view more than once, so an older timer may still be
        // referenced here and is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTimeInMillis, 100) {

            @Override
            public void onFinish() {
                // The early return stops a paused screen, or one the user already left, from
                // alerting or navigating again.
                if (isPaused || stopFlag) {
                    return;
                }
                // The preferences "pito" and "voz" both default to true, so the sound and speech
                // play unless they are turned off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = titulo;
                    mSpeech.speak(text);
                }
                // The bar is set to zero explicitly because the last tick may not have reached it.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerThirdFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // cancel called from inside onTick is what ends the countdown once a flag is set.
                if (isPaused || stopFlag) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    timerTextView.setText(String.valueOf(seconds));
                    int totalMilliseconds = secondsPause * 10;
                    int progres = (int)(millisUntilFinished/totalMilliseconds);

                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                }
            }
        };
        timer.start();
        return previewFragment13;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onStart restarts only the GIF and does not clear stopFlag, so the countdown stays
        // stopped until Continue is pressed.
        mGifImageView.stopAnimation();
        stopFlag = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifImageView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // The transaction swaps the fragment in R.id.content_main using the parent manager; commit
        // runs the swap asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
