package app.exercise16;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause3.ExercisePauseFragment14;
import exercise.pause3.PauseFragmentOne;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for the WaEnt02 exercise numbered 14. Finishing or skipping forward leads to
 * PauseFragmentOne, not to a numbered pause screen.
 */
public class ExerciseTimerFragmentF extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int exerciseDuration;
    private SharedPreferences preferences;

    /**
     * Kept as fields because listeners and timer callbacks read them after onCreateView returns.
     */
    String title;
    String description;
    String gif_url;
    String video_url;
    String nextTitle;
    /**
     * Set later in onCreateView but before any click or timer callback can call speak().
     */
    private SpeechHelper sh = null;

    /**
     * Each running timer checks these flags every tick and cancels itself within about 100 ms once
     * either is set.
     */
    private boolean isTimerPaused = false;
    private TickCountdownTimer countdown;
    private boolean isTimerSkipped = false;
    /**
     * Milliseconds left as of the last unpaused tick. The continue button resumes from this value.
     */
    private long pausedTime = 0;
    public ExerciseTimerFragmentF() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        String ejercicioTitle14 = WaEnt02.title14;
        String ejercicioDescription14 = WaEnt02.description14;
        String ejercicioGif14 = WaEnt02.gifUrl14;
        String ejercicioVideo14 = WaEnt02.videoUrl14;
        String ejercicioTitle15 = WaEnt02.title15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioTitle14);
        gifView = view.findViewById(R.id.gifImageView); // Inicializa GifImageView
        Glide.with(this)
                .load(ejercicioGif14)
                .into(gifView);

        title=ejercicioTitle14;
        description=ejercicioDescription14;
        gif_url=ejercicioGif14;
        video_url=ejercicioVideo14;
        // The title of the exercise numbered 15 is the one spoken when moving on.
        nextTitle=ejercicioTitle15;

        ImageView myImage = view.findViewById(R.id.ejer14);
        myImage.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen desde los recursos drawable

        // Configurar el tamaño de la imagen mediante LayoutParams
        ViewGroup.LayoutParams params = myImage.getLayoutParams();
        // The value is in pixels, not dp.
        params.height = 100;

        LinearLayout botoninfo = view.findViewById(R.id.info);
        // Pauses the countdown before opening details. The user must press continue after
        // returning.
        botoninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                isTimerPaused = true;
                Intent intento1 = new Intent(getActivity(), DetailActCls.class);
                intento1.putExtra("titulo",title);
                intento1.putExtra("desc",description);
                intento1.putExtra("gif", gif_url);
                intento1.putExtra("video", video_url);
                startActivity(intento1);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // parseInt throws NumberFormatException unless the text is a plain integer number of
        // seconds.
        exerciseDuration = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView contin = view.findViewById(R.id.continuar);
        // A new timer is built from pausedTime because a cancelled one cannot restart. At most one
        // 100 ms tick is lost.
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isTimerPaused = false;
                isTimerSkipped = false;

                // Obtener el tiempo restante y continuar el timer desde donde se pausó
                long remainingTime = pausedTime;
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isTimerPaused && !isTimerSkipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is milliseconds per percent. For 20 s that is 200, so
                            // 5000 ms left shows 25. Integer division truncates the result.
                            int progress = (int) (millisUntilFinished / (exerciseDuration * 1000 / 100));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para continuar más tarde
                            pausedTime = millisUntilFinished;
                        } else {
                            // Cancelling inside the tick is the only way pause and skip stop this
                            // timer.
                            cancel(); // Cancelar el timer actual si está pausado o saltado
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isTimerPaused || isTimerSkipped) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // Both preferences default to true when they were never saved.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getActivity()); // Reproducir el sonido de alerta para el usuario
                        }

                        if (preferences.getBoolean("voz", true)) {
                            String sn = getResources().getString(R.string.pausa);
                            sh.speak(sn + nextTitle);
                        }

                        // Después de finalizar el temporizador, iniciar el siguiente fragmento
                        Fragment skipFragment = new PauseFragmentOne();
                        replaceFragment(skipFragment);
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_weiter);
                    sh.speak(sn);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        // Configurar el listener para el botón de pausa
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.sn_pause);
                    sh.speak(sn);
                }

                // The timer stops on its next tick. The remaining time is already in pausedTime.
                isTimerPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Configurar el listener para el botón para saltar el temporizador
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the replace so the old timer cancels and its onFinish
                // cannot navigate again.
                isTimerPaused = true;
                isTimerSkipped = true; // Indicar que el temporizador se saltó

                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    sh.speak(sn + title);
                }

                // Después de saltar el temporizador, iniciar un nuevo fragmento tras el botón de "Saltar"
                Fragment skipFragment = new ExercisePauseFragment14();
                replaceFragment(skipFragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Configurar el listener para el botón para saltar el temporizador
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerPaused = true;
                isTimerSkipped = true; // Indicar que el temporizador se saltó

                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    sh.speak(sn + nextTitle);

                }

                // Después de saltar el temporizador, iniciar un nuevo fragmento tras el botón de "Saltar"
                Fragment skipFragment = new PauseFragmentOne();
                replaceFragment(skipFragment);
            }
        });


        // These must be assigned before timer.start(), because onTick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains in the opposite direction as the value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        sh = new SpeechHelper();
        sh.init(getActivity());


        // Iniciar el temporizador
        TickCountdownTimer timer = new TickCountdownTimer(exerciseDuration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isTimerPaused && !isTimerSkipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (exerciseDuration * 1000 / 100));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para continuar más tarde
                    pausedTime = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el timer actual si está pausado o saltado
                }
            }

            @Override
            public void onFinish() {
                if (isTimerPaused || isTimerSkipped) {
                    return;
                }
                progressBar.setProgress(0);

                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    sh.speak(sn + nextTitle);

                }

                // Iniciar el siguiente fragmento al terminar el temporizador
                Fragment skipFragment = new PauseFragmentOne();
                replaceFragment(skipFragment);

            }
        };
        // The countdown starts as soon as the view is created.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Leaving the screen pauses the countdown. onResume does not restart it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isTimerPaused = true;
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
     * Replaces the content of content_main. commit() performs the swap asynchronously on the main
     * thread.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Asegúrate de que `content_main` es el ID correcto del contenedor
        transaction.commit();
    }

}
