/*
 * Runs the rest pause before exercise four of the EstMusc01 routine. It counts down
 * EstMusc01.restSeconds as digits and as a reversed progress bar, and shows exercise four's title
 * and GIF with buttons for info, pause, continue, previous and next. onCreateView reads the static
 * exercise data, wires the buttons and then starts the first countdown, whose ticks keep
 * remainingMillis current. The buttons, both timers and onPause all share the paused and skipped
 * flags: while either is set, the next tick cancels the timer and onFinish returns, so only an
 * uninterrupted countdown or the previous/next buttons reach openFragment.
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

import app.exercise.timer.ExerciseTimerFragment4;
import app.exercise.timer.ExerciseTimerThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

//     ************ PAUSE ENTRENAMIENTO  ***********

public class ExercisePauseFragment4 extends Fragment {

    /**
     * Default shared preferences. The booleans "voz" and "pito", both read with a default of true,
     * decide whether the spoken cues and the end-of-rest alert play.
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
     * Only previous and next raise this flag. Together with paused, it stops a leftover tick or
     * onFinish from replacing the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first tick and becomes the
     * length of the timer that continue builds.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ********* se define la información desde una clase estática

        previousTitle  = EstMusc01.exercise3Title;
        // The screen shows exercise four, while previousTitle holds exercise three's title, which
        // is spoken when going back.
        title          = EstMusc01.exercise4Title;
        description    = EstMusc01.exercise4Desc;
        gifUrl         = EstMusc01.gif4Url;
        videoUrl       = EstMusc01.video4Url;

        // ********* ID de vistas
        TextView title_correct = view.findViewById(R.id.titulo);
        title_correct.setText(title);

        // gif
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Highlights the ejer4 view: SRC_IN tints only the icon's own pixels, and its layout
        // height is set to 100 pixels.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer4);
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
                // Raising paused lets the next tick cancel the countdown, so the rest does not run
                // out while the detail screen is open. It restarts only through continue.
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
        // restSeconds is a String parsed once, so "30" gives 30 × 1000 = 30,000 ms for the first
        // timer. Text that is not a whole number makes Integer.parseInt throw.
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
                // Pause stops the GIF and raises paused without touching the timer. The timer
                // cancels itself on its next tick, which leaves remainingMillis at the last value
                // written.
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
                // skipped is raised as well, so neither the pending ticks nor onFinish of the
                // current timer act after this fragment is replaced.
                skipped = true;

                // pack title for voice
                if (prefs.getBoolean("voz", true)) {
                    String pVoice = previousTitle;
                    speaker.speak(pVoice);
                }
                // Returns to exercise three's timer after speaking exercise three's title.
                openFragment(new ExerciseTimerThreeFragment());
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
                // Skips the rest and opens exercise four's timer at once; the spoken title is that
                // of the exercise about to start.
                openFragment(new ExerciseTimerFragment4());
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
                // Both flags are cleared before the new timer exists, because if they stayed set
                // its first tick would cancel it.
                skipped = false;

                // existing rest time at main begin
                long millisTarget = remainingMillis;

                // continue the rest
                if (timer != null) {
                    // The old countdown is cancelled before the field is overwritten, since
                    // afterwards nothing could reach it.
                    timer.cancel();
                }
                // Resumes from remainingMillis: if paused at 12,400 ms, the new timer runs 12,400
                // ms with 100 ms ticks. The bar keeps its scale because it still divides by the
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
                            // Progress is a percentage of the whole rest: with 30 seconds and
                            // 15,000 ms left, 15,000 / (30 × 10) = 50.
                            progressBar.setProgress(value);
                            // ajuste de pausa
                            remainingMillis = millisLeft;
                        } else {
                            // A tick arriving after pause, info, skip or onPause cancels its own
                            // timer, and this is how those actions stop the countdown.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When not interrupted it goes straight to exercise four's timer, without
                        // the alert, spoken title or bar reset that the first countdown does.
                        if (paused || skipped) {
                            return;
                        }
                        // call main  exercise fragment ***************************************
                        openFragment(new ExerciseTimerFragment4());
                    }

                };
                timer.start();
            }
        });


        // ************ cuenta regresiva con progreso direccional - timer ************

        if (timer != null) {
            // No timer exists on the first call, so this cancel matters only if the view is
            // created again for the same fragment.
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
                    // The digits use integer division: at 29,950 ms left the text reads 29, and
                    // with 30 seconds the bar is 29,950 / 300 = 99.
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
                    // At a natural end the alert plays if "pito" is set and exercise four's title
                    // is spoken if "voz" is set. The bar then drops to 0 and exercise four's timer
                    // replaces this screen.
                    String text = title;
                    speaker.speak(text);
                }

                // bar restarting to zero
                progressBar.setProgress(0);

                // ********* cuenta regresiva con progreso direccional - onFinish
                openFragment(new ExerciseTimerFragment4());

            }

        };
        timer.start();

        return  view;

    }

    // open fragment
    public void openFragment(Fragment fragment) {
        FragmentTransaction sTransaction = getParentFragmentManager().beginTransaction();
        // Swaps the fragment in content_main for the given one; commit schedules the transaction
        // rather than running it immediately.
        sTransaction.replace(R.id.content_main, fragment);
        sTransaction.commit();
    }

    // ********* paused animation

    // para reanudar el gif en onResume
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen counts as a pause, so the timer cancels on its next tick. onResume
        // restarts only the GIF, and the countdown waits for continue.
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
