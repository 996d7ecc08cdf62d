/*
 * Drives one timed exercise screen built from the _12 entries of CoolEnt01, with titulo_13
 * announced as the next exercise. onCreateView wires the buttons, creates the speech helper and
 * starts a countdown of duracionEjer seconds. The countdown writes whole seconds to a text view
 * and a 0 to 100 value to a rotated progress bar. All controls share the paused, skipped and
 * remainingMillis fields. Pause, info, left, right and onPause only set flags, the running timer
 * cancels itself on its next tick, and play starts a replacement timer from remainingMillis. An
 * unblocked finish sounds an alert, speaks the next title and shows ExercisePauseOneFragment; left
 * shows Pause12Fragment.
 */
package app.exercise45;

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

import app.exercise.pause26.Pause12Fragment;
import app.exercise.pause26.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTwoFragment extends Fragment {
    private SpeechHelper voice = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The value play resumes from; only running ticks write it, so it lags the true remaining time
     * by up to one tick.
     */
    private long remainingMillis = 0;
    /**
     * Seconds for the whole exercise; the first timer starts from totalSeconds * 1000 ms.
     */
    private int totalSeconds;
    String title,description,gifUrl,videoUrl,nextTitle;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The _12 fields describe this screen; titulo_13 is used only in spoken prompts.
        title = CoolEnt01.titulo_12;
        description = CoolEnt01.desc_12;
        gifUrl = CoolEnt01.gif_12;
        videoUrl = CoolEnt01.video_12;
        nextTitle = CoolEnt01.titulo_13;


        TextView tituloWodEj =  (TextView) view.findViewById(R.id.titulo);
        tituloWodEj.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imgView = (ImageView) view.findViewById(R.id.ejer12);

        // Setting Image resource and dimentions..
        imgView.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so 100 here is not scaled by screen density.
        imgView.getLayoutParams().height = 100;


        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;


            //Boton Abrir Ejercicio con Detalle
        final LinearLayout btnAbrirEjercicio = (LinearLayout) view.findViewById(R.id.info);
        btnAbrirEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();
                // While the detail activity is open the countdown stops on its next tick; play
                // must be pressed afterwards to resume.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be a positive integer string: parseInt throws NumberFormatException on anything
        // else, and the value is a divisor in the progress formula.
        totalSeconds = Integer.parseInt(CoolEnt01.duracionEjer);

        //Boton play
        final ImageView btnPlay = (ImageView) view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Each press makes a new timer. An earlier one is cancelled first, even if paused
                // or skipped has not stopped it yet.
                long startTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped){
                            cancel();  // Cancelar
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor totalSeconds * 10 turns milliseconds into percent: 20
                            // seconds total with 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;  // Guardar para reanudar
                        }
                    }

                    @Override
                    public void onFinish() {
                        // If pause or skip came after the last tick, the finish is ignored rather
                        // than advancing the screen.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Spoken after the new timer starts; voz counts as on when unset.
                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_weiter);
                    voice.speak(soundText);
                }


            }
        });

        //Boton pause
        final ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();


                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_pause);
                    voice.speak(soundText);
                }

                // Only this flag stops the countdown: the next tick checks it before writing
                // anything, so remainingMillis keeps the value last shown.
                paused = true;

            }
        });

        //Boton left
        final ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;              // detener timer
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.pausa) + title;
                    voice.speak(soundText);
                }

                // Left leads to Pause12Fragment and right to ExercisePauseOneFragment, the same
                // screen a normal finish leads to.
                replaceFragment(new Pause12Fragment());

            }
        });

        //Boton right
        final ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;              // detener timer
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.pausa) + nextTitle;
                    voice.speak(soundText);
                }

                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        // Inicializar ProgressBar invertido
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the filled part shrinks toward the opposite end as progress
        // drops.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        // SpeechHelper inicializado PRIMERO
        voice = new SpeechHelper();
        // voice is created just above, after the listeners that call it, which works because
        // clicks are only delivered after onCreateView returns.
        voice.init(getContext());

        // Iniciar cuenta regresiva después
        long startTime = totalSeconds * 1000;
        // Non-null only if this fragment instance already built a view earlier; the old timer is
        // cancelled so one timer drives the views.
        if (timer != null) {
            timer.cancel();
        }
        // The initial run ignores remainingMillis and always covers the full exercise, e.g. 20
        // seconds is 20000 ms.
        timer = new TickCountdownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;  // Guardar
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops on its next tick and onFinish will not advance; onStart restarts
        // only the animation.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // paused stays set here, so the countdown does not resume on its own.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Este metodo se llama cuando el ejercicio finaliza
    private void finishExercise() {
        progressBar.setProgress(0);  // Progreso a 0 antes de continuar

        // pito, default true, gates the alert sound independently of the voz prompt.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }


        if (prefs.getBoolean("voz", true)) {
            String soundText = getResources().getString(R.string.pausa) + nextTitle;
            voice.speak(soundText);
        }

        replaceFragment(new ExercisePauseOneFragment());
    }


    /**
     * Swaps the fragment in content_main through the parent fragment manager without a back stack
     * entry; commit() takes effect asynchronously.
     */
    public void replaceFragment(Fragment claseFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, claseFragment);
        fragmentTransaction.commit();
    }


}
