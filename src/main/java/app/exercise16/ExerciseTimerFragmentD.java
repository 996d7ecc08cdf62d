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
import exercise.pause3.ExercisePauseFragment12;
import exercise.pause3.ExercisePauseFragment13;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timed screen for one warm-up exercise whose texts and GIF come from the WaEnt02 fields numbered
 * 12. It counts down, lets the user pause, resume, open details or skip, then moves to a pause
 * screen.
 */
public class ExerciseTimerFragmentD extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int exerciseDuration;
    private SharedPreferences preferences;

    /**
     * Kept as fields because the click listeners and timer callbacks read them after onCreateView
     * returns.
     */
    String title;
    String description;
    String gif_url;
    String video_url;
    String nextTitle;
    /**
     * Set later in onCreateView but before anything can call speak(). Listeners only fire on user
     * clicks and callbacks only start at timer.start(), which both come after this is set.
     */
    private SpeechHelper sh = null;

    /**
     * Every running timer reads these flags on each tick. Setting either one makes that timer
     * cancel itself on its next tick, within about 100 ms.
     */
    private boolean isTimerPaused = false;
    private TickCountdownTimer countdown;
    private boolean isTimerSkipped = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts the
     * countdown from this value.
     */
    private long pausedTime = 0;
    public ExerciseTimerFragmentD() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        String ejercicioTitle12 = WaEnt02.title12;
        String ejercicioDescription12 = WaEnt02.description12;
        String ejercicioGif12 = WaEnt02.gifUrl12;
        String ejercicioVideo12 = WaEnt02.videoUrl12;
        String ejercicioTitle13 = WaEnt02.title13;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioTitle12);
        gifView = view.findViewById(R.id.gifImageView); // Inicializa GifImageView
        Glide.with(this)
                .load(ejercicioGif12)
                .into(gifView);

        title=ejercicioTitle12;
        description=ejercicioDescription12;
        gif_url=ejercicioGif12;
        video_url=ejercicioVideo12;
        // The next exercise's title is what gets spoken when moving on, not this one's.
        nextTitle=ejercicioTitle13;

        ImageView myImage = view.findViewById(R.id.ejer12);
        myImage.setImageResource(R.drawable.ic_tool_8); // Establecer la imagen desde los recursos drawable

        // Configurar el tamaño de la imagen mediante LayoutParams
        ViewGroup.LayoutParams params = myImage.getLayoutParams();
        // The value is in pixels, not dp.
        params.height = 100;

        LinearLayout botoninfo = view.findViewById(R.id.info);
        // Pauses the countdown before leaving for the detail screen. Coming back does not clear
        // the flag, so the user has to press continue.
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

        // Integer.parseInt throws NumberFormatException if the text is not a plain integer, so
        // this field must hold whole seconds.
        exerciseDuration = Integer.parseInt(WaEnt02.exerciseSeconds);

        ImageView contin = view.findViewById(R.id.continuar);
        // Each press builds a new timer from pausedTime, because a cancelled timer cannot resume.
        // At most one tick of progress, about 100 ms, is lost.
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
                            // The divisor is the number of milliseconds per percent. For example,
                            // 30 s gives 30*1000/100 = 300, so 15000 ms left shows 50. Integer
                            // division truncates, so the bar steps down in whole percents.
                            int progress = (int) (millisUntilFinished / (exerciseDuration * 1000 / 100));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para continuar más tarde
                            pausedTime = millisUntilFinished;
                        } else {
                            // Cancelling here, inside the tick, is the only way a pause or skip
                            // stops this timer.
                            cancel(); // Cancelar el timer actual si está pausado o saltado
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isTimerPaused || isTimerSkipped) {
                            return;
                        }
                        progressBar.setProgress(0);

                        // Both preferences default to true, so sound and voice stay on until the
                        // user turns them off.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getActivity()); // Reproducir el sonido de alerta para el usuario
                        }

                        if (preferences.getBoolean("voz", true)) {
                            String sn = getResources().getString(R.string.pausa);
                            sh.speak(sn + nextTitle);
                        }

                        // Después de finalizar el temporizador, iniciar el siguiente fragmento
                        Fragment skipFragment = new ExercisePauseFragment13();
                        replaceFragment(skipFragment);
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Spoken after start(), so the announcement does not hold up the countdown.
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

                // The flag stops the timer only at its next tick. The last remaining time is
                // already stored in pausedTime.
                isTimerPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Configurar el listener para el botón para saltar el temporizador
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace. This cancels the running timer on its
                // next tick, so its onFinish cannot navigate a second time.
                isTimerPaused = true;
                isTimerSkipped = true; // Indicar que el temporizador se saltó

                if (preferences.getBoolean("voz", true)) {

                    String sn = getResources().getString(R.string.pausa);
                    sh.speak(sn + title);
                }

                // Después de saltar el temporizador, iniciar un nuevo fragmento tras el botón de "Saltar"
                Fragment skipFragment = new ExercisePauseFragment12();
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
                Fragment skipFragment = new ExercisePauseFragment13();
                replaceFragment(skipFragment);
            }
        });


        // These views must be assigned before timer.start() below, because onTick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so as the progress value falls it drains from the other
        // side.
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
                Fragment skipFragment = new ExercisePauseFragment13();
                replaceFragment(skipFragment);

            }
        };
        // The countdown starts as soon as the view is created, with no press needed.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Pausing the fragment also pauses the countdown. onResume does not undo this, so the timer
     * stays stopped until continue is pressed.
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
     * Swaps this screen for the given one in content_main. commit() is asynchronous, so the swap
     * runs later on the main thread.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Asegúrate de que `content_main` es el ID correcto del contenedor
        transaction.commit();
    }

}
