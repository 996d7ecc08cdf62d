/*
 * Shows one timed exercise screen. It reads the _11 entries from CoolEnt01, loads the animation
 * with Glide and counts down CoolEnt01.duracionEjer seconds on a TickCountdownTimer, which updates
 * a text view and a rotated progress bar. The buttons, lifecycle callbacks and timers all share
 * the paused and skipped flags: pause, info, left, right and onPause only set them, and the
 * running timer reads them and stops itself. Play builds a replacement timer from remainingMillis.
 * If the finish is not blocked, finishExercise moves on to Pause12Fragment.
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

import app.exercise.pause26.Pause11Fragment;
import app.exercise.pause26.Pause12Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseOneFragment extends Fragment {
    private SpeechHelper voice = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by play; every timer reads it
     * on each tick and again in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The last millisUntilFinished a running tick saw. It starts at 0 and only ticks change it, so
     * play resumes from whatever was shown last.
     */
    private long remainingMillis = 0;
    private int totalSeconds;
    String title,description,gifUrl,videoUrl,nextTitle;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;



        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads the _11 entries for this screen and takes titulo_12 as the title spoken when
        // moving on.
        title = CoolEnt01.titulo_11;
        description = CoolEnt01.desc_11;
        gifUrl = CoolEnt01.gif_11;
        videoUrl = CoolEnt01.video_11;
        nextTitle = CoolEnt01.titulo_12;


        TextView tituloWodEj1 =  (TextView) view.findViewById(R.id.titulo);
        tituloWodEj1.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imgView = (ImageView) view.findViewById(R.id.ejer11);

        // Setting Image resource and dimentions..
        imgView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this 100 is not density-scaled.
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
                // Stops the countdown while the detail screen is open; nothing clears the flag on
                // return, so the user must press play to continue.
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

        // Must be a positive integer string: parseInt throws NumberFormatException otherwise, and
        // the value is a divisor in the progress formula.
        totalSeconds = Integer.parseInt(CoolEnt01.duracionEjer);



        //Boton play
        final ImageView btnPlay = (ImageView) view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resuming starts a new timer from the last saved remainder. A previous timer is
                // cancelled first, so two timers never update the same views.
                long startTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip never cancel the timer directly; it stops itself on its
                        // next tick once paused or skipped is set, so up to one 100 ms tick can
                        // pass first.
                        if(paused || skipped){
                            cancel();  // Cancelar
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: millis / (totalSeconds * 10) equals millis *
                            // 100 / (totalSeconds * 1000); with totalSeconds 30 and 15000 ms left
                            // that gives 15000 / 300 = 50.
                            int progress = (int)(millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;  // Guardar para reanudar
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip that lands after the last tick is caught here, so the
                        // screen does not advance or replace itself a second time.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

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

                // The timer keeps running until its next tick sees this flag, and remainingMillis
                // keeps the last value shown for play to resume from.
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

                // Left goes to Pause11Fragment, while right and a natural finish both go to
                // Pause12Fragment.
                replaceFragment(new Pause11Fragment());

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

                replaceFragment(new Pause12Fragment());

            }
        });


        // Inicializar ProgressBar invertido
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as the countdown lowers
        // progress toward 0.
        progressBar.setRotation(180);


        timerText = (TextView) view.findViewById(R.id.timer);


        // SpeechHelper inicializado PRIMERO
        voice = new SpeechHelper();
        // voice is created just above, after the listeners that call it. This works because clicks
        // can only arrive once onCreateView has returned.
        voice.init(getContext());

        // Iniciar cuenta regresiva después
        long startTime = totalSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        // The first run always uses the full length, e.g. 30 seconds gives 30000 ms; only play
        // resumes from remainingMillis.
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
        // Leaving the foreground stops the countdown on its next tick and keeps onFinish from
        // advancing; onStart does not clear this.
        paused = true;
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


    // Este método se llama cuando el ejercicio finaliza
    private void finishExercise() {
        progressBar.setProgress(0);  // Progreso a 0 antes de continuar

        // The pito preference, default true, gates the alert sound; the spoken prompt below is
        // gated separately by voz.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }


        if (prefs.getBoolean("voz", true)) {
            String soundText = getResources().getString(R.string.pausa) + nextTitle;
            voice.speak(soundText);
        }

        // replaceFragment adds no back stack entry, so this transaction cannot be popped back to
        // this screen.
        replaceFragment(new Pause12Fragment());
    }




    /**
     * Swaps the fragment in content_main through the parent fragment manager; commit() runs
     * asynchronously.
     */
    public void replaceFragment(Fragment claseFragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, claseFragment);
        fragmentTransaction.commit();
    }



}
