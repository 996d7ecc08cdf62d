/*
 * Shows a timed rest before the next exercise, reading that exercise's title, description, GIF,
 * video and the rest length from static fields of WaEnt09. onCreateView builds the screen, wires
 * the buttons and starts a countdown that ticks every 100 ms. The buttons and onPause set the
 * paused and leaving flags, and each countdown callback checks them to stop ticking or to skip its
 * navigation. The continue button builds a new countdown from remainingMillis. When a countdown
 * finishes, or the right button is pressed, Exercise14Fragment replaces this one; the left button
 * goes to Exercise13Fragment.
 */
package app.exercise.pause25;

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

import app.exercise43.Exercise13Fragment;
import app.exercise43.Exercise14Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Holds all its state in the fields below and only reads WaEnt09 and the preferences.
 */
public class ExercisePauseFragmentThree extends Fragment {
    /**
     * Assigned in onCreateView and used later by the lifecycle callbacks, which run only after the
     * view exists.
     */
    private GifImageView gifView;
    /**
     * The upcoming exercise's data from WaEnt09, plus voz, the previous exercise's title that the
     * left button speaks.
     */
    String titulo, descripcion, gif, video, voz;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    // Audio
    private SharedPreferences prefs;
    /**
     * True once the pause, info, left or right button is pressed or onPause runs; only the
     * continue button sets it back to false.
     */
    private boolean paused = false;
    /**
     * Kept so that an older countdown can be cancelled before a new one replaces it.
     */
    private TickCountdownTimer timer;
    private boolean leaving = false; // bandera para saber si se está cambiando de fragmento
    /**
     * Updated on every running tick, so after a pause it holds the time left at the last tick; it
     * stays 0 until the first tick.
     */
    private long remainingMillis = 0; // guarda el tiempo restante al meter pausa
    // duración de la pausa en segundos
    private int pauseSeconds;

    /**
     * The countdown starts only after prefs, speechHelper, timerText and progressBar are assigned,
     * because its callbacks use all four.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewClaseEjercico = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        voz = WaEnt09.exerciseTitle13;    // título del ejercicio anterior, se lee al volver atrás

        // Entries with suffix 14 describe the next exercise, the one Exercise14Fragment opens
        // after the rest.
        titulo = WaEnt09.exerciseTitle14;
        descripcion = WaEnt09.exerciseDesc14;
        gif = WaEnt09.exerciseGif14;
        video = WaEnt09.exerciseVideo14;

        TextView tituloText = (TextView) viewClaseEjercico.findViewById(R.id.titulo);
        tituloText.setText(titulo);

        // Cargar el GIF con ImageLoader
        gifView = (GifImageView) viewClaseEjercico.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously, bound to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifView);

        ImageView ejercicioIcon = (ImageView) viewClaseEjercico.findViewById(R.id.ejer14);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with the color_rojo_dark colour.
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        // Changes the existing params in place; 100 is in pixels and applies at the view's first
        // layout.
        params.height = 100;

        // Final copies for the anonymous info listener, which sends the values read here.
        final String tituloFin = titulo;
        final String descripcionFin = descripcion;
        final String gifFin = gif;
        final String videoFin = video;

        LinearLayout info = (LinearLayout) viewClaseEjercico.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el GIF cuando se navega a DetailActCls
                gifView.stopAnimation();
                // The countdown is not cancelled directly; its next tick sees the flag and cancels
                // itself.
                paused = true; // pausar el temporizador
                // The detail activity receives the exercise through the extras titulo, desc, gif
                // and video.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", tituloFin);
                myIntent.putExtra("desc", descripcionFin);
                myIntent.putExtra("gif", gifFin);
                myIntent.putExtra("video", videoFin);
                // After returning, the countdown stays stopped until continue is pressed, since
                // nothing clears paused on return.
                startActivity(myIntent);
            }
        });

        TextView text = (TextView) viewClaseEjercico.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        // Audio
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String pauseText = WaEnt09.restSeconds;
        // A restSeconds that is not a plain integer makes parseInt throw NumberFormatException and
        // view creation fail.
        pauseSeconds = Integer.parseInt(pauseText);

        progressBar = viewClaseEjercico.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the direction in which the bar fills.
        progressBar.setRotation(180);
        timerText = viewClaseEjercico.findViewById(R.id.timer);
        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        // Initialised before any click or tick can ask it to speak.
        speechHelper.init(getContext());
        // Convierte pauseSeconds (segundos) a milisegundos y los guarda en PAUSE_TIME_MS.

        long PAUSE_TIME_MS;
        // For example, "20" rest seconds gives 20000 ms.
        PAUSE_TIME_MS = pauseSeconds * 1000;

        // Botón "pausa": pausar GIF y temporizador
        ImageView pauseButton = viewClaseEjercico.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();           // pausa el GIF
                // Stops the countdown indirectly: the next tick cancels it and remainingMillis
                // keeps the last tick's value.
                paused = true;
                // The voz preference defaults to true when it has not been set.
                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause); // obtiene el texto real
                    speechHelper.speak(textoVoz);
                }
            }
        });

        ImageView leftButton = viewClaseEjercico.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Both flags are set before navigating, so the old countdown neither ticks nor
                // navigates after the switch.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Hablar con SpeechHelper al presionar izquierda
                    speechHelper.speak(voz); // lee el título del ejercicio anterior

                }
                // Going back leads to Exercise13Fragment, the exercise that voz names.
                Fragment f = new Exercise13Fragment();
                showFragment(f);
            }
        });

        ImageView rightButton = viewClaseEjercico.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // leaving also blocks onFinish, which would otherwise issue a second replace to
                // Exercise14Fragment.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // hablar usando SpeechHelper
                    String texto = titulo; // título de este fragmento
                    // Announces the upcoming exercise as the user skips to it.
                    speechHelper.speak(texto);
                }
                Fragment f = new Exercise14Fragment();
                showFragment(f);
            }
        });

        ImageView continueButton = viewClaseEjercico.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hablar con SpeechHelper al presionar continuar
                if (prefs.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_weiter); // obtiene el texto real
                    speechHelper.speak(textoVoz);
                }
                gifView.startAnimation();          // reanuda el GIF
                // Clearing both flags is the only way to resume after this fragment's pause, the
                // info screen or onPause.
                paused = false;
                leaving = false;

                // se vuelve a crear el contador con el tiempo que quedaba
                if (timer != null) {
                    // Ensures the previous countdown cannot keep ticking beside the new one.
                    timer.cancel();
                }
                // Restarts from the saved time: paused at 7450 ms, it resumes at 7450 ms and shows
                // 7. Before the first tick, remainingMillis is 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The check comes before remainingMillis is written, so a stopped
                        // countdown keeps its last running value.
                        if (paused || leaving) {
                            cancel(); // Detiene el timer cuando se pausa o se cambia de fragment
                            return;
                        }

                        // actualiza el tiempo restante cada tick
                        remainingMillis = millisUntilFinished;

                        // Whole seconds, truncated: 7450 ms gives 7.
                        int segundos = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(segundos));
                        // Maps the time left onto 0–100 of the full rest: with 20 s the divisor is
                        // 200, so 20000 ms gives 100 and 10000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                    }


                    @Override
                    public void onFinish() {
                        // This resumed countdown only navigates; it plays no alert, speaks nothing
                        // and does not reset the bar.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment f = new Exercise14Fragment();
                        showFragment(f);
                    }
                };
                timer.start();
            }
        });

        // Inicia la cuenta atrás de la pausa
        if (timer != null) {
            // timer is null the first time; a repeated onCreateView on this instance cancels the
            // earlier countdown first.
            timer.cancel();
        }
        // Runs the full rest in 100 ms ticks.
        timer = new TickCountdownTimer(PAUSE_TIME_MS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancels from inside the callback once a button or onPause has set a flag, so
                // later ticks stop.
                if (paused || leaving) {
                    cancel(); // Detiene el timer cuando se pausa o se cambia de fragment
                    return;
                }

                // actualiza el tiempo restante cada tick
                remainingMillis = millisUntilFinished;

                int segundos = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(segundos));
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
            }



            @Override
            public void onFinish() {
                // Because onPause sets paused before the host saves its state, this guard keeps
                // showFragment from committing after that point.
                if (paused || leaving) {
                    return;
                }
                // Audio
                if (prefs.getBoolean("pito", true)) {
                    // Plays when the pito preference is on or has never been set.
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // al terminar el timer, hablar con SpeechHelper
                    String texto = titulo; // título de este fragmento
                    speechHelper.speak(texto);
                }

                // A final tick can leave a small value such as 1, so the bar is zeroed before
                // leaving.
                progressBar.setProgress(0);
                Fragment f = new Exercise14Fragment();
                showFragment(f);
            }
        };
        // Starts during onCreateView, so the rest time counts from view creation.
        timer.start();

        return viewClaseEjercico;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();               // pausa el GIF
        // Does not cancel the timer; the next tick stops it, and only continue resumes it.
        paused = true; // pausar el temporizador

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by paused stays stopped.
        gifView.startAnimation();             // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // By this point onPause has set paused, so only the GIF is stopped.
        gifView.stopAnimation();               // pausa el GIF


    }

    // reemplaza el contenido principal por el fragmento dado
    public void showFragment(Fragment fragment)
    {
        // Replaces the fragment in content_main through the parent manager without a back-stack
        // entry, so Back does not return here.
        FragmentTransaction transactionManager = getParentFragmentManager().beginTransaction();
        transactionManager.replace(R.id.content_main, fragment);
        // The commit is applied later on the main thread and throws IllegalStateException once the
        // host has saved its state.
        transactionManager.commit();
    }
}
