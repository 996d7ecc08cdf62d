/*
 * Shows the rest screen before the exercise stored in WEnt08's exercise15 fields. It fills the
 * shared pause layout with that exercise's title, GIF and info link, then counts down the rest
 * period parsed from WEnt08.restDurationText. At the end of the countdown it alerts, speaks the
 * title and moves on to ExerciseTimerFragment2. The flags isPaused and stopFlag link the buttons,
 * onPause and both timers: a set flag makes the running timer cancel on its next tick and makes
 * onFinish return without acting. Each tick stores the remaining time, and Continue starts a new
 * timer from it.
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

import app.exercise5.ExerciseTimerFragment2;
import app.exercise5.ExerciseTimerThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentC extends Fragment {


    private GifImageView mGifImageView;
    private SpeechHelper mSpeech= null;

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
        View previewFragment14 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // descri is the exercise14 title and is spoken only by Previous; the other fields describe
        // exercise15 for the header, the GIF and the detail screen.
        descri = WEnt08.exercise14Title;
        titulo  = WEnt08.exercise15Title;
        titulo3  = WEnt08.exercise15Desc;
        imgUrl  = WEnt08.exercise15Gif;
        videoUrl  = WEnt08.exercise15Video;

        TextView textViewTitulo = (TextView) previewFragment14.findViewById(R.id.titulo);
        textViewTitulo.setText(titulo);

        mGifImageView = (GifImageView) previewFragment14.findViewById(R.id.gifImageView);
        // The GIF is loaded from imgUrl by Glide; onStart and onStop only start and stop its
        // animation.
        Glide.with(this).load(imgUrl).into(mGifImageView);

        ImageView icono = (ImageView) previewFragment14.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels and is applied on the first layout, because the view is
        // not attached yet.
        icono.getLayoutParams().height = 100;

        // The info listener captures these effectively final copies, so the extras hold the values
        // read when the view was created.
        String tit = titulo;
        String des = titulo3;
        String giff = imgUrl;
        String vide = videoUrl;

        LinearLayout boton = (LinearLayout) previewFragment14.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting stopFlag halts the countdown on its next tick, so it cannot navigate
                // while the detail activity is in front.
                mGifImageView.stopAnimation();
                stopFlag = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tit);
                intent.putExtra("desc",des);
                intent.putExtra("gif",giff);
                intent.putExtra("video",vide);
                startActivity(intent);
            }
        });

        TextView txtPause = previewFragment14.findViewById(R.id.textPausa);
        txtPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is whole seconds; parseInt throws NumberFormatException for null or
        // non-numeric text, failing view creation.
        secondsPause = Integer.parseInt(WEnt08.restDurationText);
        progressBar = previewFragment14.findViewById(R.id.progressBar);
        // The rotation flips the bar so that it empties from the opposite end.
        progressBar.setRotation(180f);
        timerTextView = previewFragment14.findViewById(R.id.timer);

        mSpeech = new SpeechHelper();
        mSpeech.init(getContext());

        // The int product is widened to long; 20 seconds gives 20000 ms.
        long startTimeInMillis = secondsPause*1000;

        ImageView btnPausePlay = previewFragment14.findViewById(R.id.pausa);
        btnPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause sets only stopFlag; the next tick cancels the timer, and the last stored
                // timeRemaining is what Continue resumes from.
                mGifImageView.stopAnimation();
                stopFlag = true;
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_pause);
                    mSpeech.speak(mnsj);
                }
            }
        });

        // Botón Anterior
        ImageView btnFavs = previewFragment14.findViewById(R.id.left);
        btnFavs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving stops the old countdown from cancelling late
                // or navigating a second time.
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    mSpeech.speak(descri);
                }
                navigateTo(new ExerciseTimerThirdFragment());
            }
        });

        // Botón Siguiente
        ImageView btnSig = previewFragment14.findViewById(R.id.right);
        btnSig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFlag = true;
                isPaused = true;
                if (prefs.getBoolean("voz", true)) {
                    // Next speaks the same title as onFinish, but plays no alert sound.
                    mSpeech.speak(titulo);
                }
                navigateTo(new ExerciseTimerFragment2());
            }
        });

        // Botón Play
        ImageView btnContinuar = previewFragment14.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String mnsj = getResources().getString(R.string.sn_weiter);
                    mSpeech.speak(mnsj);
                }
                // The flags are cleared so the replacement timer's ticks are not cancelled
                // straight away.
                mGifImageView.startAnimation();
                stopFlag = false;
                isPaused = false;
                // Only onTick updates timeRemaining, so Continue before the first tick resumes
                // from 0 ms.
                long remTime = timeRemaining;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer's onFinish goes to ExerciseTimerFragment2 without the alert or the
                // spoken title.
                timer = new TickCountdownTimer(remTime, 100) {

                    @Override
                    public void onFinish() {
                        if (isPaused || stopFlag) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || stopFlag) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            timerTextView.setText(String.valueOf(seconds));
                            // Dividing by secondsPause * 10 gives the percent left: with 20 s,
                            // 10000 / 200 = 50.
                            int totalMilliseconds = secondsPause * 10;
                            int progres = (int)(millisUntilFinished/totalMilliseconds);

                            progressBar.setProgress(progres);
                            // The time is stored on each tick for a later Continue.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // The same fragment can build its view again, so a timer from the earlier view may remain
        // and is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTimeInMillis, 100) {

            @Override
            public void onFinish() {
                // The early return keeps a paused or abandoned screen from alerting or navigating.
                if (isPaused || stopFlag) {
                    return;
                }
                // "pito" and "voz" both default to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = titulo;
                    mSpeech.speak(text);
                }
                // The bar is zeroed because the final tick may have left it above zero.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how a set flag ends the countdown.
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
        return previewFragment14;
    }

    @Override
    public void onPause() {
        super.onPause();
        // stopFlag is not cleared by onStart, so after returning to this screen only Continue
        // restarts the countdown.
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
        // The transaction replaces the content of R.id.content_main through the parent manager;
        // commit applies the swap asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
