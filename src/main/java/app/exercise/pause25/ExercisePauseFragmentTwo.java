/*
 * Shows a timed rest before the next exercise, reading that exercise's title, description, GIF,
 * video and the rest length from static fields of WaEnt09. onCreateView builds the screen, wires
 * the buttons and starts a countdown that ticks every 100 ms. The buttons and onPause set the
 * paused and leaving flags, and each countdown callback checks them to stop ticking or to skip its
 * navigation. The continue button builds a new countdown from remainingMillis. When a countdown
 * finishes, or the right button is pressed, Exercise13Fragment takes its place; the left button
 * goes back to Exercise12Fragment.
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
import app.exercise43.Exercise13Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Keeps its state in the fields below and never writes to WaEnt09 or the preferences.
 */
public class ExercisePauseFragmentTwo extends Fragment
{
    /**
     * Assigned in onCreateView; onPause, onStart and onStop rely on it, and they run only once the
     * view exists.
     */
    private GifImageView gifView;
    /**
     * The next exercise's data from WaEnt09, plus voz, the previous exercise's title spoken by the
     * left button.
     */
    String titulo, descripcion, gif, video, voz;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    // Audio
    private SharedPreferences prefs;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; only continue lowers it,
     * and each tick stops the countdown while it is true.
     */
    private boolean paused = false;
    /**
     * Kept so that an older countdown can be cancelled before a new one replaces it.
     */
    private TickCountdownTimer timer;
    private boolean leaving = false; // bandera para saber si se está cambiando de fragmento
    /**
     * Refreshed on each running tick; after a pause it holds the last tick's value, and it stays 0
     * until the first tick.
     */
    private long remainingMillis = 0; // guarda el tiempo restante al meter pausa
    // duración de la pausa en segundos
    private int pauseSeconds;

    /**
     * Every field that the listeners and timer callbacks read is assigned before the countdown
     * starts at the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewClaseEjercico = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        voz = WaEnt09.exerciseTitle12;    // título del ejercicio anterior, se lee al volver atrás

        // Entries with suffix 13 describe the exercise after the rest, the one Exercise13Fragment
        // opens.
        titulo = WaEnt09.exerciseTitle13;
        descripcion = WaEnt09.exerciseDesc13;
        gif = WaEnt09.exerciseGif13;
        video = WaEnt09.exerciseVideo13;

        TextView tituloText = (TextView) viewClaseEjercico.findViewById(R.id.titulo);
        tituloText.setText(titulo);

        // Cargar el GIF con ImageLoader
        gifView = (GifImageView) viewClaseEjercico.findViewById(R.id.gifImageView);
        // Glide loads the gif source in the background and binds the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gif).into(gifView);

        ImageView ejercicioIcon = (ImageView) viewClaseEjercico.findViewById(R.id.ejer13);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the icon's shape with the color_rojo_dark colour.
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioIcon.getLayoutParams();
        // Edits the params in place; 100 is in pixels and applies at the view's first layout.
        params.height = 100;

        // Final copies captured by the info listener, fixed to the values read at view creation.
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
                // Only the flag is set; the countdown cancels itself at its next tick, within
                // about 100 ms.
                paused = true; // pausar el temporizador
                // The detail activity receives the exercise under the extra keys titulo, desc, gif
                // and video.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", tituloFin);
                myIntent.putExtra("desc",   descripcionFin);
                myIntent.putExtra("gif",    gifFin);
                myIntent.putExtra("video",  videoFin);
                // On return the countdown stays stopped, because nothing clears paused except the
                // continue button.
                startActivity(myIntent);
            }
        });

        TextView text=(TextView)viewClaseEjercico.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);
        // Audio
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String pauseText = WaEnt09.restSeconds;
        // parseInt throws NumberFormatException if restSeconds is not a plain integer, so view
        // creation would fail.
        pauseSeconds = Integer.parseInt(pauseText);

        progressBar = viewClaseEjercico.findViewById(R.id.progressBar);

        // A 180-degree rotation mirrors the direction in which the bar fills.
        progressBar.setRotation(180);

        timerText = viewClaseEjercico.findViewById(R.id.timer);
        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        // Initialised before anything can call speak.
        speechHelper.init(getContext());
        // Convierte pauseSeconds (segundos) a milisegundos y los guarda en PAUSE_TIME_MS.

        long PAUSE_TIME_MS;
        // For example, "45" rest seconds gives 45000 ms.
        PAUSE_TIME_MS = pauseSeconds * 1000;

        // Botón "pausa": pausar GIF y temporizador
        ImageView pauseButton = viewClaseEjercico.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifView.stopAnimation();           // pausa el GIF
                // The countdown stops at its next tick, keeping remainingMillis at the last value
                // it wrote.
                paused = true;
                // A voz preference that has never been set counts as on.
                if (prefs.getBoolean("voz", true))
                {
                    String textoVoz = getResources().getString(R.string.sn_pause); // obtiene el texto real
                    speechHelper.speak(textoVoz);
                }
            }
        });

        ImageView leftButton=viewClaseEjercico.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                paused = true;
                // Both flags are set before the switch so the old countdown cannot tick or
                // navigate afterwards.
                leaving = true;
                if (prefs.getBoolean("voz", true))
                {
                    // Hablar con SpeechHelper al presionar izquierda
                    speechHelper.speak(voz); // lee el título del ejercicio anterior

                }
                // Going back leads to Exercise12Fragment, the exercise named by voz.
                Fragment f=new Exercise12Fragment();
                showFragment(f);
            }
        });

        ImageView rightButton=viewClaseEjercico.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paused = true;
                // leaving keeps onFinish from also replacing the screen with Exercise13Fragment.
                leaving = true;
                if (prefs.getBoolean("voz", true))
                {
                    // hablar usando SpeechHelper
                    String texto = titulo; // título de este fragmento
                    // Speaks the upcoming exercise's title as the user skips to it.
                    speechHelper.speak(texto);
                }
                    Fragment f=new Exercise13Fragment();
                    showFragment(f);
            }
        });

        ImageView continueButton=viewClaseEjercico.findViewById(R.id.continuar);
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
                // Clearing both flags is the only way to resume after the pause button, the info
                // screen or onPause.
                paused = false;
                leaving = false;

                // se vuelve a crear el contador con el tiempo que quedaba
                if (timer != null) {
                    // The old countdown may still be running if continue is pressed without a
                    // pause, so it is cancelled first.
                    timer.cancel();
                }
                // Restarts from the saved time: paused at 31200 ms, it resumes at 31200 ms and
                // shows 31. Before any tick, remainingMillis is 0.
                timer = new TickCountdownTimer(remainingMillis, 100)
                {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Because this runs before remainingMillis is written, a cancelled
                        // countdown keeps the time from its last active tick.
                        if (paused || leaving) {
                            cancel(); // Detiene el timer cuando se pausa o se cambia de fragment
                            return;
                        }

                        // actualiza el tiempo restante cada tick
                        remainingMillis = millisUntilFinished;

                        // Truncating division: 31200 ms displays 31.
                        int segundos = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(segundos));
                        // Scales the time left to 0–100 of the whole rest: with 45 s the divisor
                        // is 450, so 45000 ms gives 100 and 22500 ms gives 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                    }


                    @Override
                    public void onFinish()
                    {
                            // The resumed countdown only navigates; it skips the alert and speech
                            // and does not zero the bar.
                            if (paused || leaving) {
                                return;
                            }
                            Fragment f=new Exercise13Fragment();
                            showFragment(f);
                    }
                };
                timer.start();
            }
        });

        // Inicia la cuenta atrás de la pausa
            if (timer != null) {
                // On first creation timer is null; if onCreateView runs again on this instance,
                // the earlier countdown is cancelled.
                timer.cancel();
            }
            // Counts down the full rest in 100 ms steps.
            timer = new TickCountdownTimer(PAUSE_TIME_MS, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Once any flag is set, the countdown cancels itself here instead of updating
                    // the screen.
                    if (paused || leaving) {
                        cancel(); // Detiene el timer cuando se pausa o se cambia de fragment
                        return;
                    }

                    // actualiza el tiempo restante cada tick
                    remainingMillis = millisUntilFinished;

                    // The displayed seconds are truncated, so 800 ms already shows 0.
                    int segundos = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                }



                @Override
            public void onFinish()
            {
                // onPause sets paused before the host saves its state, so this guard also keeps
                // showFragment from committing after that point.
                if (paused || leaving) {
                    return;
                }
                // Audio
                if (prefs.getBoolean("pito", true))
                {
                    // Plays when the pito preference is on or has never been set.
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true))
                {
                    // al terminar el timer, hablar con SpeechHelper
                    String texto = titulo; // título de este fragmento
                    speechHelper.speak(texto);
                }
                // The final tick may leave a small non-zero value, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);

                Fragment f=new Exercise13Fragment();
                showFragment(f);
            }
        };
        // The countdown starts in onCreateView, before onStart, so the rest time counts from view
        // creation.
        timer.start();
        return viewClaseEjercico;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();               // pausa el GIF
        // The timer is not cancelled here; the next tick stops it, and only continue starts a new
        // one.
        paused = true; // pausar el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown stopped by paused stays stopped.
        gifView.startAnimation();             // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause has already set paused by this point, so only the GIF needs stopping.
        gifView.stopAnimation();               // pausa el GIF
    }

    // reemplaza el contenido principal por el fragmento dado
    public void showFragment(Fragment fragment)
    {
        // Uses the parent manager, replacing what content_main holds without adding a back-stack
        // entry, so Back skips this pause.
        FragmentTransaction transactionManager = getParentFragmentManager().beginTransaction();
        transactionManager.replace(R.id.content_main, fragment);
        // commit is applied later on the main thread and throws IllegalStateException if the host
        // has already saved its state.
        transactionManager.commit();
    }
}
