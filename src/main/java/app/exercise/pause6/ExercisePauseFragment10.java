/*
 * Runs a timed rest screen for the exercise whose title, description, gif and video come from the
 * PainEnt02 fields numbered 10. It counts down PainEnt02.restSeconds and then moves on to
 * ExerciseAltFragment. onCreateView builds the view, wires the controls and starts the first
 * countdown. The pause, info, left and right controls, and onPause, set the boolPause and skipPlay
 * flags; both timers check these on each tick and cancel themselves and skip their finish when
 * either is set. The continue button clears both flags and starts a new timer from tiempo, and the
 * timer field holds the current countdown.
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

import app.exercise12.ExerciseAltFragment;
import app.exercise12.ExerciseFragment2;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment10 extends Fragment {

    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by the pause, info, left and right controls and by onPause, and cleared only by the
     * continue button. While it is true, a ticking timer cancels itself and onFinish returns
     * before doing anything.
     */
    private boolean boolPause = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right controls, which replace this screen. It stops a still-running
     * timer from navigating a second time.
     */
    private boolean skipPlay = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button builds its timer
     * from this value, which is still 0 if no such tick has happened yet.
     */
    private long tiempo = 0;

    private ProgressBar progressBar;
    private TextView timerTextView;
    private GifImageView gifView;
    private int secondsPause;

    /**
     * Filled in onCreateView from PainEnt02: titulo, desc, gif and video come from the fields
     * numbered 10, and left holds exerciseTitle9, which the left control speaks.
     */
    String titulo;
    String desc;
    String gif;
    String video;
    String left;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        left = PainEnt02.exerciseTitle9;
        titulo = PainEnt02.exerciseTitle10;
        desc = PainEnt02.exerciseDesc10;
        gif = PainEnt02.exerciseGif10;
        video = PainEnt02.exerciseVideo10;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(titulo);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Marks this screen's entry, ejer10, with the exercise icon tinted dark red. The height of
        // 100 is set straight on the layout params, in pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // These copies are captured by the info listener, so the detail screen receives the values
        // as they stand here.
        String tituloFinal = titulo;
        String descFinal = desc;
        String gifFinal = gif;
        String videoFinal = video;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets boolPause before leaving, so the countdown cancels itself at its next tick
                // while the detail activity is open; only the continue button starts it again.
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



        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer, so
        // a bad value fails here before any timer exists.
        secondsPause = Integer.parseInt(PainEnt02.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);

        // A half-turn rotation makes the bar shrink from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);

        timerTextView = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Total length in milliseconds: for example, 30 seconds gives 30000. Ticks are requested
        // every 100 ms.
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
                // Both flags are set before the replace, so the running timer cancels at its next
                // tick and neither it nor its onFinish navigates again.
                boolPause = true;
                skipPlay = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(left);
                }
                replaceFragment(new ExerciseFragment2() );
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks this screen's own title and goes to ExerciseAltFragment, the same screen
                // the countdown reaches when it ends.
                boolPause = true;
                skipPlay = true;
                if (prefs.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                replaceFragment(new ExerciseAltFragment());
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
                // Starts a fresh timer from the saved remaining time. The earlier timer is
                // cancelled just before it starts, so only one countdown runs.
                TickCountdownTimer cdt = new TickCountdownTimer(tiempo, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!boolPause && !skipPlay) {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of rest left by dividing millis by secondsPause *
                            // 10. With 30 seconds, 15000 ms left gives 15000 / 300 = 50, and 30000
                            // gives 100.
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
                        // Unlike the first countdown, this finish plays no alert and speaks
                        // nothing; it only moves on.
                        replaceFragment( new ExerciseAltFragment() );
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = cdt;
                cdt.start();
            }
        });

        // First countdown, started as soon as the view is built. Its ticks match the resume
        // timer's, but its finish also plays the alert when "pito" is on and speaks the title when
        // "voz" is on.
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
                // Sets the bar to 0 explicitly, since the last tick may have left a value above
                // it.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseAltFragment() );

            }
        };
        // timer is null the first time onCreateView runs. If the view is built again, the previous
        // countdown is cancelled so that only one runs.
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
        // Stops the gif and sets boolPause, so the countdown cancels at its next tick once the
        // fragment leaves the foreground. Coming back does not restart it; the continue button
        // does.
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
     * Swaps the fragment in R.id.content_main through the parent fragment manager. commit()
     * schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
