package app.exercise24;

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

import app.pause9.ExercisePauseOneFragment;
import app.pause9.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One exercise screen that runs a countdown, shows the exercise animation and announces the next
 * step. Continue cancels the held timer before starting a new one; otherwise timers stop themselves
 * on the next tick once isPaused or isCanceled is set.
 */
public class ExerciseTimerFragmentD extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    private boolean isPaused = false;
    private TickCountdownTimer countdown;
    private boolean isCanceled = false;
    private long lastTimeUntilFinished = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    String nextDescription;

    private GifImageView gifImageView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // All exercise screens share this layout, so only the WaEnt04 fields read below tell them
        // apart.
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt04.exerciseTitle12;
        description = WaEnt04.exerciseDesc12;
        gifUrl = WaEnt04.exerciseGif12;
        videoUrl = WaEnt04.exerciseVideo12;


        // Only the title of the following exercise is needed; it is appended to the spoken pause
        // announcement.
        nextDescription = WaEnt04.exerciseTitle13;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);

        titleView.setText(title);
        // Find the GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Set an image to the GifImageView by URL
        Glide.with(this).load(gifUrl).into(gifImageView);


        // Final copies let the anonymous listener capture the values as they are at this point in
        // onCreateView.
        final String m = title;// copias para el listener de la info
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        // Icono de la info del ejercicio
        ImageView infoButton = (ImageView) view.findViewById(R.id.ejer12);
        infoButton.setImageResource(R.drawable.ic_tool_8);
        // Fixed height in pixels, not dp, so the icon's size on screen depends on the device
        // density.
        infoButton.getLayoutParams().height = 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF animation cuando se abre la info
                gifImageView.stopAnimation();
                // Pone pause = true ANTES de navegar
                isPaused = true;
                // Intent para abrir la Activity de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The extra keys "titulo", "desc", "gif" and "video" must match what DetailActCls
                // reads.
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);

            }
        });

        // Assigned before any listener can fire, because clicks only arrive after onCreateView
        // returns.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración en segundos definida en WaEnt04
        durationSeconds = Integer.parseInt(WaEnt04.exerciseSeconds);
        // Boton para reanudar el timer y AUDIO: "continuar - weiter geht´s"
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar el GIF animation cuando pulsas sobre el boton de "continuar"
                gifImageView.startAnimation();
                // Quita la pausa (es decir que ya no está en pausa)
                isPaused = false;
                // The new timer checks the same shared flags, so both must be cleared first.
                // Otherwise it would cancel itself on its first tick.
                isCanceled = false; // Importante resetear
                // Define el nuevo tiempo "hasta terminar", partiendo del tiempo restante del ultimo Timer
                long durationMillis = lastTimeUntilFinished;

                // Crea un nuevo Timer con el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Si está en pausa o cancelado, se detiene el timer
                        if (isPaused || isCanceled) {
                            cancel();
                        }  else {
                            // Integer division truncates, so 29999 ms shows as 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Divisor para que la barra vaya de 100 a 0
                            int totalTimeInSeconds = durationSeconds * 10;

                            //Actualiza el progressBar en el método onTick()
                            int progress = (int) (millisUntilFinished / totalTimeInSeconds);
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante para el siguiente Timer después de "play"/"weiter geht´s"
                            lastTimeUntilFinished = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) {
                            return;
                        }
                        // Después de terminar el Timer NUEVO:
                        onTimerFinished();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Voice prompts are on unless "voz" has been stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String ansage1 = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(ansage1);
                }
            }
        });

        // Boton para pausar el timer y AUDIO: "pausa"
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausa el GIF animation cuando se activa el boton "pausa"
                gifImageView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String ansage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(ansage);
                }
                // El timer se detiene en el siguiente onTick()
                isPaused = true;

            }
        });


        // Boton de la izquierda: vuelve a la pausa antes de este ejercicio
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reactiva 'pause' en el Timer Routine method
                isPaused = true;
                // Set before navigating so the running timer stops on its next tick instead of
                // reaching onFinish and navigating again.
                isCanceled = true; // Cancela el timer actual
                if (prefs.getBoolean("voz", true)) {
                    String ansage1 = getResources().getString(R.string.pausa);
                    // The prompt is concatenated with no separator, so any spacing must come from
                    // the pausa string.
                    String ansage = ansage1 + title;
                    speechHelper.speak(ansage);
                }
                // Goes back to the pause screen that comes before this exercise.
                navigateTo(new ExercisePauseOneFragment());
            }
        });

        // Boton de la derecha: va a la pausa antes del siguiente ejercicio
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reactiva 'pause' en el Timer Routine method
                isPaused = true;
                isCanceled = true; // Cancela el timer actual
                if (prefs.getBoolean("voz", true)) {
                    String ansage1 = getResources().getString(R.string.pausa);
                    String ansage = ansage1 + nextDescription;
                    speechHelper.speak(ansage);
                }
                // Goes to the same pause screen as the one reached when the timer finishes
                // normally.
                navigateTo(new ExercisePauseTwoFragment());
            }
        });

            // Configura la barra de progreso
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The bar is rotated 180 degrees, so it empties toward the opposite end while the
            // value falls from 100 to 0.
            progressBar.setRotation(180);
            timerText = (TextView) view.findViewById(R.id.timer);
            // AUDIO ansage = Initialisiere das SpeechHelper (zum Ansagen)
            speechHelper = new SpeechHelper();
            // Created after the listeners are attached, which works because no listener can run
            // before onCreateView returns.
            speechHelper.init(getContext());

            // This is int arithmetic that is widened to long only after the multiplication.
            long durationMillis = durationSeconds * 1000;
            // Timer inicial con la duración completa del ejercicio
            TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Si está en pausa o cancelado, se detiene el timer
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Divisor para que la barra vaya de 100 a 0
                        int totalTimeInSeconds = durationSeconds * 10;

                        //Aktualisiert den ProgressBar innerhalb der Timer-Methode "onTick()"
                        int progress = (int) (millisUntilFinished / totalTimeInSeconds);
                        progressBar.setProgress(progress);

                        // speichert die Restzeit für den nächsten Timer nach "play/weiter_geht´s"-Button
                        lastTimeUntilFinished = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (isPaused || isCanceled) {
                        return;
                    }
                    // AUSFÜHRUNG einer Methode nach dem Ende des Timers
                    onTimerFinished();
                }
            };
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
        //Detiene el timer para que no siga mientras la info está abierta
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reactualiza el GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Runs when a timer ends without being cancelled: it clears the bar, plays the sound and voice
     * prompts if enabled, then moves to the next pause.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The alert sound is on unless "pito" has been stored as false.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String ansage1 = getResources().getString(R.string.pausa);
            String ansage = ansage1 + nextDescription;
            speechHelper.speak(ansage);
        }
        navigateTo(new ExercisePauseTwoFragment());
    }

    /**
     * Replaces whatever is in content_main with the given fragment.
     */
    public void navigateTo(Fragment fragment) {
        final FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
