/*
 * Shows a timed rest before the next exercise, reading that exercise's title, description, GIF,
 * video and the rest length from static fields of WaEnt09. onCreateView builds the screen, wires
 * the buttons and starts a countdown that ticks every 100 ms. The buttons and onPause set the
 * paused and leaving flags, and each countdown callback checks them to stop ticking or to skip its
 * navigation. The continue button builds a new countdown from remainingMillis. When a countdown
 * finishes, or the right button is pressed, showFragment swaps in Exercise12Fragment; the left
 * button swaps in WorkoutTimerFragmentC.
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

import app.exercise43.Exercise12Fragment;
import app.exercise43.WorkoutTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * All state lives in the instance fields below; WaEnt09 and the preferences are only read, never
 * written.
 */
public class ExercisePauseFragment extends Fragment
{
    /**
     * Assigned in onCreateView and then used by onPause, onStart and onStop, which run only after
     * the view exists.
     */
    private GifImageView gifView;
    /**
     * Copies of the WaEnt09 entries for the upcoming exercise, plus voz, the previous exercise's
     * title that the left button speaks.
     */
    String titulo, descripcion, gif, video, voz;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    // Audio
    private SharedPreferences prefs;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by the
     * continue button; every tick reads it and cancels the countdown when it is true.
     */
    private boolean paused = false;
    /**
     * Kept so that an older countdown can be cancelled before a new one replaces it.
     */
    private TickCountdownTimer timer;
    private boolean leaving = false; // bandera para saber si se está cambiando de fragmento
    /**
     * Rewritten on every tick that runs, so after a pause it holds the time left at the last
     * running tick; it stays 0 until the first tick.
     */
    private long remainingMillis = 0; // guarda el tiempo restante al meter pausa
    // duración de la pausa en segundos
    private int pauseSeconds;

    /**
     * Everything the listeners and timer callbacks use (prefs, speechHelper, timerText,
     * progressBar) is assigned before the countdown starts at the end, and clicks cannot arrive
     * until the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewClaseEjercico = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        voz = WaEnt09.exerciseTitle11;    // título del ejercicio anterior, se lee al volver atrás

        // Entries with suffix 12 describe the exercise shown next, the same one Exercise12Fragment
        // opens when the pause ends.
        titulo = WaEnt09.exerciseTitle12;
        descripcion = WaEnt09.exerciseDesc12;
        gif = WaEnt09.exerciseGif12;
        video = WaEnt09.exerciseVideo12;

        TextView tituloText = (TextView) viewClaseEjercico.findViewById(R.id.titulo);
        tituloText.setText(titulo);

        // Cargar el GIF con ImageLoader
        gifView = (GifImageView) viewClaseEjercico.findViewById(R.id.gifImageView);
        // Glide loads the gif source asynchronously into gifView, and the request is tied to this
        // fragment's lifecycle.
        Glide.with(this).load(gif).into(gifView);

        ImageView ejercicioIcon = (ImageView) viewClaseEjercico.findViewById(R.id.ejer12);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the color_rojo_dark colour.
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        // The params object is changed in place; the height is in pixels and applies when the view
        // is first laid out after onCreateView returns.
        params.height = 100;

        // Final copies captured by the info listener, so it sends the values read at view
        // creation.
        final String tituloFin = titulo;
        final String descripcionFin = descripcion;
        final String gifFin = gif;
        final String videoFin = video;

        LinearLayout info = (LinearLayout) viewClaseEjercico.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Pausar el GIF cuando se navega a DetailActCls
                gifView.stopAnimation();
                // Only the flag changes; the running countdown cancels itself at its next tick,
                // within about 100 ms.
                paused = true; // pausar el temporizador
                // The detail activity receives the exercise through the four extra keys titulo,
                // desc, gif and video.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", tituloFin);
                myIntent.putExtra("desc", descripcionFin);
                myIntent.putExtra("gif", gifFin);
                myIntent.putExtra("video", videoFin);
                // Coming back from the activity does not restart the countdown, because paused
                // stays set; the user has to press continue.
                startActivity(myIntent);
            }
        });

        TextView text = (TextView) viewClaseEjercico.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        // Audio
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String pauseText = WaEnt09.restSeconds;
        // parseInt throws NumberFormatException if restSeconds is not a plain integer, which would
        // abort creating the view.
        pauseSeconds = Integer.parseInt(pauseText);

        progressBar = viewClaseEjercico.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the direction in which the bar fills.
        progressBar.setRotation(180);
        timerText = viewClaseEjercico.findViewById(R.id.timer);
        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        // Initialised here so speak is ready before any button or timer callback can call it.
        speechHelper.init(getContext());
        // Convierte pauseSeconds (segundos) a milisegundos y los guarda en PAUSE_TIME_MS.

        long PAUSE_TIME_MS;
        // For example, a restSeconds of "30" gives 30000 ms.
        PAUSE_TIME_MS = pauseSeconds * 1000;

        // Botón "pausa": pausar GIF y temporizador
        ImageView pauseButton = viewClaseEjercico.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifView.stopAnimation();           // pausa el GIF
                // The countdown is not cancelled here; its next tick sees the flag, cancels, and
                // leaves remainingMillis at the last tick's value.
                paused = true;
                // A missing voz preference counts as on, so speech is the default.
                if (prefs.getBoolean("voz", true))
                {
                    String textoVoz = getResources().getString(R.string.sn_pause); // obtiene el texto real
                    speechHelper.speak(textoVoz);
                }
            }
        });

        ImageView leftButton = viewClaseEjercico.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                paused = true;
                // Setting both flags before the switch stops the old countdown from ticking or
                // navigating a second time afterwards.
                leaving = true;
                if (prefs.getBoolean("voz", true))
                {
                    // Hablar con SpeechHelper al presionar izquierda
                    speechHelper.speak(voz); // lee el título del ejercicio anterior

                }
                Fragment f = new WorkoutTimerFragmentC();
                showFragment(f);
            }
        });

        ImageView rightButton = viewClaseEjercico.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paused = true;
                // leaving also blocks onFinish, so the countdown cannot issue a second replace to
                // Exercise12Fragment.
                leaving = true;
                if (prefs.getBoolean("voz", true))
                {
                    // hablar usando SpeechHelper
                    String texto = titulo; // título de este fragmento
                    // titulo names the upcoming exercise, so it is announced as the user skips
                    // straight to it.
                    speechHelper.speak(texto);
                }
                Fragment f = new Exercise12Fragment();
                showFragment(f);
            }
        });

        ImageView continueButton = viewClaseEjercico.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // hablar con SpeechHelper al presionar continuar
                if (prefs.getBoolean("voz", true))
                {
                    String textoVoz = getResources().getString(R.string.sn_weiter); // obtiene el texto real
                    speechHelper.speak(textoVoz);
                }
                gifView.startAnimation();          // reanuda el GIF
                // Clearing both flags is the only way the countdown resumes, whether it was
                // stopped by this button, the info screen or onPause.
                paused = false;
                leaving = false;

                // se vuelve a crear el contador con el tiempo que quedaba
                if (timer != null) {
                    // Cancelling first keeps an old countdown that is still running from ticking
                    // alongside the new one.
                    timer.cancel();
                }
                // Resumes from the saved time: paused with 12340 ms left, it restarts at 12340 ms
                // and shows 12. If no tick has run yet, remainingMillis is 0.
                timer = new TickCountdownTimer(remainingMillis, 100)
                {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked before remainingMillis is written, so a stopped countdown keeps
                        // the value from its last running tick.
                        if (paused || leaving) {
                            cancel(); // Detiene el timer cuando se pausa o se cambia de fragment
                            return;
                        }

                        // actualiza el tiempo restante cada tick
                        remainingMillis = millisUntilFinished;

                        // Integer division truncates, so 12900 ms shows 12.
                        int segundos = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(segundos));
                        // Scales the time left to 0–100 of the full pause: with 30 s, 30000 / 300
                        // = 100 at the start and 15000 / 300 = 50 halfway.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                    }


                    @Override
                    public void onFinish()
                    {
                         // This resumed countdown only navigates; it plays no alert, speaks
                         // nothing and leaves the bar as the last tick set it.
                         if (paused || leaving) {
                             return;
                         }
                         Fragment f = new Exercise12Fragment();
                         showFragment(f);
                    }
                };
                timer.start();
            }
        });

        // Inicia la cuenta atrás de la pausa
            if (timer != null) {
                // On the first run timer is null; if onCreateView runs again on this instance, the
                // earlier countdown is cancelled so two never run together.
                timer.cancel();
            }
            // Ticks every 100 ms over the whole rest period.
            timer = new TickCountdownTimer(PAUSE_TIME_MS, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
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
            public void onFinish()
            {
                        // onPause sets paused before the host saves its state, so this guard also
                        // keeps showFragment from committing after that point.
                        if (paused || leaving) {
                            return;
                        }
                        // Audio
                        if (prefs.getBoolean("pito", true))
                        {
                            // A missing pito preference counts as on, so the alert plays by
                            // default.
                            AlertSound.playAlert(getContext());
                        }

                        if (prefs.getBoolean("voz", true))
                        {
                            // al terminar el timer, hablar con SpeechHelper
                            String texto = titulo; // título de este fragmento
                            speechHelper.speak(texto);
                        }

                        // The last tick can leave a small non-zero value, for example 80 / 50 = 1
                        // with a 5 s pause, so the bar is cleared explicitly.
                        progressBar.setProgress(0);

                        Fragment f = new Exercise12Fragment();
                        showFragment(f);
                    }
                };
                // Starts straight away in onCreateView, before onStart, so the rest time counts
                // from view creation.
                timer.start();

            return viewClaseEjercico;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();               // pausa el GIF
        // The timer is not cancelled here; the next tick sees the flag and stops itself. No
        // lifecycle callback clears it again.
        paused = true; // pausar el temporizador

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by paused stays stopped.
        gifView.startAnimation();             // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already run and set paused, so only the animation needs stopping here.
        gifView.stopAnimation();               // pausa el GIF


    }

    // reemplaza el contenido principal por el fragmento dado
    public void showFragment(Fragment fragment)
    {
        // The parent fragment manager replaces whatever sits in content_main; with no back-stack
        // entry, Back does not return to this pause.
        FragmentTransaction transactionManager = getParentFragmentManager().beginTransaction();
        transactionManager.replace(R.id.content_main, fragment);
        // commit runs the transaction later on the main thread, and it throws
        // IllegalStateException if the host has already saved its state.
        transactionManager.commit();
    }
}
