/*
 * Handles the rest pause before exercise six of the EstMusc01 routine. A countdown of
 * EstMusc01.restSeconds appears as digits and a reversed progress bar, beside exercise six's
 * title, its GIF and buttons for info, pause, continue, previous and next. onCreateView takes the
 * exercise data from static fields, sets up the listeners and starts the first timer, whose ticks
 * store remainingMillis for a later continue. The paused and skipped flags are read by both timers
 * and written by the buttons and onPause: either one set makes the next tick cancel the timer and
 * onFinish return, so openFragment is reached only after a full countdown or by previous/next.
 */
package app.pause;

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

import app.exercise.timer.ExerciseTimerFragment5;
import app.exercise.timer.ExerciseTimerFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

//     ************ PAUSE ENTRENAMIENTO  ***********

public class ExercisePauseFragment6 extends Fragment {

    /**
     * Default shared preferences. When "voz" is false nothing is spoken, and when "pito" is false
     * no alert plays; both default to true.
     */
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    // Valores dinámicos de vistas
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    // variables dinámicas
    String title, description, videoUrl, gifUrl, previousTitle;

    // Pause
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the previous and next buttons set this flag. It keeps a stray tick or onFinish from
     * opening another fragment after this one is replaced.
     */
    private boolean skipped = false;
    /**
     * Last remaining time written by an unpaused tick. It is 0 until the first tick and is the
     * starting length of the timer that continue creates.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ********* se define la información desde una clase estática

        previousTitle  = EstMusc01.exercise5Title;
        // Exercise six is the one shown, while previousTitle is exercise five's title, spoken by
        // the previous button.
        title          = EstMusc01.exercise6Title;
        description    = EstMusc01.exercise6Desc;
        gifUrl         = EstMusc01.gif6Url;
        videoUrl       = EstMusc01.video6Url;

        // ********* ID de vistas
        TextView title_correct = view.findViewById(R.id.titulo);
        title_correct.setText(title);

        // gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Highlights the ejer6 view: the SRC_IN filter recolours only the icon's drawn pixels, and
        // the layout height is set to 100 pixels.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // variables que se trasladan a la clase intent

        final String intentTitulo      = title;
        final String intentDesc        = description;
        final String intentGif         = gifUrl;
        final String intentVideo       = videoUrl;

        // call detail activity
        LinearLayout btnInfo = (LinearLayout ) view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // detener animación
                gifView.stopAnimation();
                // With paused set, the countdown cancels on its next tick, so the rest waits while
                // the detail screen is shown. Only continue starts it again.
                paused = true;

                // llamada de la clase Intent
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", intentTitulo);
                intent.putExtra("desc", intentDesc);
                intent.putExtra("gif", intentGif);
                intent.putExtra("video", intentVideo);
                startActivity(intent);
            }
        });

        // título cuenta regresiva
        TextView tituloPreparate = (TextView) view.findViewById(R.id.textPausa);
        tituloPreparate.setText(R.string.preparate);

        // **************** Timer con progreso direccional ****************************

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The rest length is stored as a String, so "45" gives 45 × 1000 = 45,000 ms. If the value
        // is not a whole number, Integer.parseInt throws.
        seconds = Integer.parseInt(EstMusc01.restSeconds);

        // seing progress bar
        progressBar = ((ProgressBar) view.findViewById(R.id.progressBar));
        progressBar.setRotation(180f);

        timerText =  (TextView) view.findViewById(R.id.timer);

        //********** speaker initialize
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // **************** Timer con progreso direccional ****************************

        long milliseconds = (seconds * 1000);

        // *************************  pausar y reanudar cuenta regresiva

        // pause
        ImageView btnPause = (ImageView)view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing never calls cancel directly. The timer stops itself at its next tick,
                // and remainingMillis holds the value from the previous one.
                gifView.stopAnimation();
                // evita avanzar
                paused = true;

                // voz
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        // previous exercise
        ImageView previous = (ImageView)view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evita avanzar
                paused = true;
                // skipped goes up with paused, so the current timer neither updates views nor
                // navigates once this screen is gone.
                skipped = true;

                // pack title for voice
                if (prefs.getBoolean("voz", true)) {
                    String pVoice = previousTitle;
                    speaker.speak(pVoice);
                }
                // Steps back to exercise five's timer and speaks exercise five's title.
                openFragment(new ExerciseTimerFragment5());
            }
        });

        // next exercise
        ImageView Next = (ImageView)view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // evita avanzar
                paused = true;
                skipped = true;

                // pack title for voice
                if (prefs.getBoolean("voz", true)) {
                    String nVoice = title;
                    speaker.speak(nVoice);
                }
                // Jumps past the rest into exercise six's timer, announcing the exercise that is
                // about to start.
                openFragment(new ExerciseTimerFragment6());
            }
        });

        // continue
        ImageView btnPlay = (ImageView)view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // voz
                if (prefs.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_weiter);
                    speaker.speak(play);
                }

                // gif continues w/o delay
                gifView.startAnimation();

                // reinicia a false los pulsos
                paused = false;
                // Clearing both flags before the new timer exists matters: if either stayed set,
                // the first tick would cancel the fresh timer.
                skipped = false;

                // existing rest time at main begin
                long millisTarget = remainingMillis;

                // continue the rest
                if (timer != null) {
                    // The running countdown is cancelled while the field still refers to it; after
                    // reassignment it could not be stopped.
                    timer.cancel();
                }
                // Picks up where the countdown stopped: at 21,700 ms left the new timer runs
                // 21,700 ms with 100 ms ticks. The bar keeps its scale because it still uses the
                // full seconds.
                timer = new TickCountdownTimer(millisTarget, 100) {

                    @Override
                    public void onTick(long millisLeft) {

                        // verificación si estaba en pausa pero se dio skip
                        if (!paused && !skipped) {
                            //rest time
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // progress bar
                            int value = (int) (millisLeft / (seconds * 10));
                            // The bar shows the remaining share of the full rest: with 45 seconds
                            // and 22,500 ms left, 22,500 / (45 × 10) = 50.
                            progressBar.setProgress(value);
                            // ajuste de pausa
                            remainingMillis = millisLeft;
                        } else {
                            // Pause, info, skip and onPause take effect here, when the next tick
                            // sees a flag and cancels its own timer.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If not interrupted it opens exercise six's timer at once, without
                        // playing the alert, speaking the title or resetting the bar.
                        if (paused || skipped) {
                            return;
                        }
                        // call main  exercise fragment ***************************************
                        openFragment(new ExerciseTimerFragment6());
                    }

                };
                timer.start();
            }
        });


        // ************ cuenta regresiva con progreso direccional - timer ************

        if (timer != null) {
            // timer is null on the first run. The cancel only does anything if the view is created
            // again within the same fragment.
            timer.cancel();
        }
        timer = new TickCountdownTimer((milliseconds), 100) {

            @Override
            public void onTick(long millisecondsUntilDone) {

                // verificación si estaba en pausa pero se dio skip
                if (!paused && !skipped) {

                    // rest time
                    timerText.setText(String.valueOf(millisecondsUntilDone / 1000));
                    // progress bar
                    int progreso = (int) (millisecondsUntilDone / (seconds * 10));
                    // Integer division drops the fraction: at 44,950 ms left the digits show 44,
                    // and with 45 seconds the bar is 44,950 / 450 = 99.
                    progressBar.setProgress(progreso);

                    // ajuste de pausa
                    remainingMillis = millisecondsUntilDone;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                //************* sound alert
                if (prefs.getBoolean("pito", true)) {
                    // sound alerts
                    AlertSound.playAlert(getActivity());
                }

                // pack title for voice
                if (prefs.getBoolean("voz", true)) {
                    // When the rest ends on its own, the alert plays if "pito" is on and exercise
                    // six's title is spoken if "voz" is on. The bar is then cleared to 0 and
                    // exercise six's timer is opened.
                    String text = title;
                    speaker.speak(text);
                }

                // bar restarting to zero
                progressBar.setProgress(0);

                // ********* cuenta regresiva con progreso direccional - onFinish
                openFragment(new ExerciseTimerFragment6());

            }

        };
        timer.start();

        return  view;

    }

    // open fragment
    public void openFragment(Fragment fragment) {
        FragmentTransaction sTransaction = getParentFragmentManager().beginTransaction();
        // Replaces the content_main fragment with the one passed in; commit schedules the change
        // instead of applying it immediately.
        sTransaction.replace(R.id.content_main, fragment);
        sTransaction.commit();
    }

    // ********* paused animation

    // para reanudar el gif en onResume
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen is treated as a pause, so the next tick cancels the timer. onResume
        // restarts only the GIF, and the countdown needs continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // continúa nuevamente la animación
        gifView.startAnimation();
    }

    // detiene la animación
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
