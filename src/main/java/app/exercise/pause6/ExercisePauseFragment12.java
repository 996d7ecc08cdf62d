/*
 * Presents a rest countdown for the exercise whose title, description, gif and video come from the
 * PainEnt02 fields numbered 12. It then switches to ExerciseStepTwoFragment once
 * PainEnt02.restSeconds run out. onCreateView sets up the view, attaches the controls and launches
 * the first timer. The pause, info, left and right controls and onPause set the boolPause and
 * skipPlay flags, which both timers test on each tick; while either is set, a timer cancels itself
 * and its finish does nothing. Continue resets both flags and starts a fresh timer from tiempo,
 * and the timer field tracks the countdown in use.
 */
package app.exercise.pause6;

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

import app.exercise12.ExerciseStepOneFragment;
import app.exercise12.ExerciseStepTwoFragment;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment12 extends Fragment {

    private SpeechHelper voiceSpeaker = null;

    /**
     * Turned on by the pause, info, left and right controls and by onPause, and turned off only by
     * continue. While it is on, each tick cancels the timer and onFinish returns early.
     */
    private boolean boolPause = false;
    private TickCountdownTimer timer;
    /**
     * Turned on only by the left and right controls, which leave this screen. It prevents a timer
     * that is still running from navigating a second time.
     */
    private boolean skipPlay = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds remaining at the last tick that ran unpaused. The continue timer starts from
     * this value, which is 0 until such a tick happens.
     */
    private long tiempo = 0;

    private ProgressBar progressBar;
    private TextView timerTextView;
    private GifImageView gifView;
    private int secondsPause;

    /**
     * Assigned in onCreateView from PainEnt02: the fields numbered 12 describe this exercise, and
     * left gets exerciseTitle11 for the left control to speak.
     */
    String titulo;
    String desc;
    String gif;
    String video;
    String left;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        left = PainEnt02.exerciseTitle11;
        titulo = PainEnt02.exerciseTitle12;
        desc = PainEnt02.exerciseDesc12;
        gif = PainEnt02.exerciseGif12;
        video = PainEnt02.exerciseVideo12;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Shows ejer12 as this screen's marker, using the exercise icon tinted dark red. Its
        // layout height is set to 100 pixels directly.
        ImageView ejer = rootView.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Captured by the info listener, so the detail screen is given the values as they are
        // here.
        String tituloFinal = titulo;
        String descFinal = desc;
        String gifFinal = gif;
        String videoFinal = video;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // boolPause is turned on before the detail activity opens, so the countdown
                // cancels at its next tick; the continue button resumes it.
                gifView.stopAnimation();
                boolPause = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        TextView pauseTextView = rootView.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException when restSeconds is not a plain integer,
        // so the failure happens here, before any timer starts.
        secondsPause = Integer.parseInt(PainEnt02.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The half-turn makes the bar empty toward the opposite side as progress decreases.
        progressBar.setRotation(180f);

        timerTextView = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, a 30-second rest gives 30000 ms. Ticks come every 100 ms.
        final long milisInFuture = secondsPause * 1000;
        final long countDownInterval = 100;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                boolPause = true;
                if (prefs.getBoolean("voz", true)) {
                    String textMessage = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textMessage);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning both flags on first makes the running timer cancel at its next tick, so
                // neither it nor its onFinish replaces the fragment again.
                boolPause = true;
                skipPlay = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(left);
                }
                replaceFragment(new ExerciseStepOneFragment() );
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks this screen's title and opens ExerciseStepTwoFragment, the same target
                // the countdown reaches at its end.
                boolPause = true;
                skipPlay = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                replaceFragment(new ExerciseStepTwoFragment() );
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String textMessage = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(textMessage);
                }
                gifView.startAnimation();
                boolPause = false;
                skipPlay = false;
                // New timer from the saved remaining time. The old one is cancelled just before
                // it starts.
                TickCountdownTimer cdt = new TickCountdownTimer(tiempo, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!boolPause && !skipPlay) {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Computes the percent remaining as millis / (secondsPause * 10). With
                            // 30 seconds, 24000 ms left gives 24000 / 300 = 80, and 30000 gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (secondsPause * 10));
                            progressBar.setProgress(progress);
                            tiempo = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (boolPause || skipPlay) {
                            return;
                        }
                        // This finish has no alert or speech, unlike the first countdown's; it
                        // just moves on.
                        replaceFragment(new ExerciseStepTwoFragment() );
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = cdt;
                cdt.start();
            }
        });

        // Opening countdown, started once the view is built. Its ticks work like the resume
        // timer's, but its finish can also play the alert ("pito") and speak the title ("voz").
        TickCountdownTimer countDownTimer = new TickCountdownTimer(milisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!boolPause && !skipPlay) {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (secondsPause * 10));
                    progressBar.setProgress(progress);
                    tiempo = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {

                if (boolPause || skipPlay) {
                    return;
                }
                //Sonido alerta
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                // Forces the bar to 0, since the last tick may not have reached it.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseStepTwoFragment() );

            }
        };
        // The first onCreateView finds timer null. If the view is rebuilt, the earlier countdown
        // is cancelled so that just one keeps running.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the gif and turns on boolPause, so the countdown cancels at its next tick when the
        // fragment leaves the foreground. It resumes only through the continue button.
        gifView.stopAnimation();
        boolPause = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Places the fragment in R.id.content_main via the parent fragment manager. commit() queues
     * the change instead of applying it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
