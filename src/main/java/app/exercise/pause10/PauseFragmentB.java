/*
 * Rest screen before the exercise whose data come from the WaEnt03 fields numbered 02: it counts
 * down WaEnt03.restSeconds and then opens ExerciseTimerFragmentTwo, announcing the exercise and
 * sounding an alert when the preferences allow. onCreateView reads the data, wires the buttons and
 * starts a 100 ms countdown whose ticks update the seconds text, the progress bar and
 * remainingMillis. Pause, Info, back, forward and onPause stop it by setting isPaused, and the two
 * navigation buttons also set skipRequested. Continue clears both flags, cancels the timer in
 * countdown and replaces it with one that runs from remainingMillis. Every screen change goes
 * through showFragment.
 */
package app.exercise.pause10;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer4.Exercise1Fragment;
import app.exercise.timer4.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

public class PauseFragmentB extends Fragment {

    /**
     * Whole seconds left, written on every tick.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences; "voz" controls speech and "pito" the alert, both defaulting to
     * true.
     */
    private SharedPreferences preferences;

    /**
     * GIF of the upcoming exercise; its animation follows the pause state and the lifecycle
     * callbacks.
     */
    private GifImageView gifView;

    /**
     * Upcoming exercise data from WaEnt03; previousTitle is spoken only when moving back.
     */
    String title;
    String previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Rest length in seconds, also the divisor of the progress formula.
     */
    private int durationSeconds;


    private SpeechHelper speaker = null;

    /**
     * Read by every tick and by onFinish: when set, a tick cancels its timer and onFinish returns
     * without navigating.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the navigation buttons so that a timer still running cannot
     * replace the new screen.
     */
    private boolean skipRequested = false;
    /**
     * Last remaining time seen by a tick; it is still 0 if Continue is pressed before the first
     * tick, and the resumed timer then starts from 0.
     */
    private long remainingMillis = 0;
    /**
     * The most recent timer, kept so Continue can cancel it.
     */
    private TickCountdownTimer countdown;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static WaEnt03 fields that must be filled before this view is created.
        previousTitle = WaEnt03.exerciseTitle01;
        title = WaEnt03.exerciseTitle02;
        description = WaEnt03.exerciseDesc02;
        gifUrl = WaEnt03.exerciseGifUrl02;
        videoUrl = WaEnt03.exerciseVideoUrl02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this) // <-- `this` es el fragmento
                .load(gifUrl)
                .into(gifView);


        // The icon for this exercise's position is tinted and set to 100 raw pixels high.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer2);

        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , android.graphics.PorterDuff.Mode.SRC_IN);

        ejercicio.getLayoutParams().height = 100;

        // Final copies for the Info listener to capture.
        final String titlef = title;
        final String descriptionf = description;
        final String gifUrlf = gifUrl;
        final String videoUrlf = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown stops silently and is not resumed on return, because onResume only
                // restarts the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titlef);
                intent.putExtra("desc", descriptionf);
                intent.putExtra("gif", gifUrlf);
                intent.putExtra("video", videoUrlf);
                startActivity(intent);
            }//onClick
        });//setOnClickListener

        TextView titulopausa = (TextView) view.findViewById(R.id.textPausa);
        titulopausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-integer restSeconds makes this throw NumberFormatException.
        durationSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the opposite side.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: a 45-second rest becomes 45000 ms.
        long durationMillis = durationSeconds * 1000;



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer notices the flag on its next 100 ms tick and cancels itself, while
                // remainingMillis keeps its last value for Continue.
                isPaused = true; // pausar el timer
                if (preferences.getBoolean("voz", true)){
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausa);}
            }//onClick
        });//setOnClickListener


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags go up before the replacement, so the old timer cancels on its next
                // tick and its onFinish cannot navigate a second time.
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    speaker.speak(previousTitle);} ;

                // Goes back to Exercise1Fragment after announcing the previous exercise's title.
                showFragment(new Exercise1Fragment());

            }//onClick
        });//setOnClickListener

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);} ;

                // Skips the rest and opens the timed exercise at once.
                showFragment(new ExerciseTimerFragmentTwo());

            }//onClick
        });//setOnClickListener

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter) ;
                }
                // Clearing the flags re-enables ticking; the old timer is cancelled next, before
                // the new one is created.
                gifView.startAnimation();
                isPaused = false;
                skipRequested = false;


                // Animar la barra de progreso


                if (countdown != null) {
                    countdown.cancel();
                }
                // Resumes from the saved time: 8300 ms saved gives a first display of 8.
                countdown = new TickCountdownTimer(remainingMillis, 100) { // tick cada 100 ms
                    public void onFinish() {
                        if (isPaused || skipRequested) {
                            return;
                        }
                        // A resumed rest only navigates: no alert, no speech and no reset of the
                        // bar.
                        showFragment(new ExerciseTimerFragmentTwo());
                    }

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipRequested) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Remaining percentage of the full rest: 22500 ms left of a 45-second rest
                        // gives 22500 / 450 = 50.
                        int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(segundosRestantes);

                        remainingMillis = millisUntilFinished;

                    }
                };
                countdown.start();
            }//onClick
        });//setOnClickListener


        // First countdown over the whole rest, started directly from onCreateView.
        countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // Stops a paused or skipped screen from opening the next exercise on its own.
                if (isPaused || skipRequested) {
                    return;
                }
                // Sonido de alerta (opcional)
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Texto al finalizar cuenta regresiva (reemplaza)
                    speaker.speak(title);
                }

                // The final tick can leave the bar a little above zero, so it is reset before
                // leaving.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentTwo());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // si el usuario dio click en pausa o skip, no rempezamos nada
                if (isPaused || skipRequested) {
                    cancel();
                    return;
                }
                // Truncating division: 4900 ms shows 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(segundosRestantes);

                // This value is what Continue restarts from.
                remainingMillis = millisUntilFinished;


            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown through the shared flag when the fragment leaves the foreground.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does not clear isPaused, so the countdown waits for Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main without adding a back-stack entry.
     */
    public void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
