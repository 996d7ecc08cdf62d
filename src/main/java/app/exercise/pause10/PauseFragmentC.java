/*
 * Rest screen before the exercise read from the WaEnt03 fields numbered 03: it counts down
 * WaEnt03.restSeconds and then opens ExerciseTimerFragmentThree, with an optional alert and spoken
 * title. onCreateView sets up the views, the five click handlers and a countdown that ticks every
 * 100 ms and records the time left in remainingMillis. The handlers, onPause and the timer
 * callbacks coordinate only through isPaused and skipRequested: setting either makes the running
 * timer cancel itself and keeps its onFinish from navigating. Continue clears them and swaps in a
 * new timer that starts from remainingMillis, and showFragment performs every screen change.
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

import app.exercise.timer4.ExerciseTimerFragmentThree;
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

public class PauseFragmentC extends Fragment {

    /**
     * Text showing the whole seconds remaining.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences; "voz" gates speech and "pito" the alert, each true when unset.
     */
    private SharedPreferences preferences;

    /**
     * Preview animation; stopped whenever the countdown is paused or the fragment stops, started
     * again by Continue and onResume.
     */
    private GifImageView gifView;

    /**
     * Copied from WaEnt03 in onCreateView; previousTitle is only announced by the back button.
     */
    String title;
    String previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Rest length in seconds, used both for the first timer's length and as the progress divisor.
     */
    private int durationSeconds;


    /**
     * Initialised in onCreateView before any listener can call it.
     */
    private SpeechHelper speaker = null;

    /**
     * Stops the running timer at its next tick; only Continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the navigation buttons so a leftover timer's onFinish cannot replace the screen
     * they opened.
     */
    private boolean skipRequested = false;
    /**
     * The last remaining time recorded by a tick, used by Continue. It holds the full rest until
     * the first tick.
     */
    private long remainingMillis = 0;
    /**
     * The countdown started most recently.
     */
    private TickCountdownTimer countdown;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static WaEnt03 fields must be populated before this fragment is created.
        previousTitle = WaEnt03.exerciseTitle02;
        title = WaEnt03.exerciseTitle03;
        description = WaEnt03.exerciseDesc03;
        gifUrl = WaEnt03.exerciseGifUrl03;
        videoUrl = WaEnt03.exerciseVideoUrl03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this) // <-- `this` es el fragmento
                .load(gifUrl)
                .into(gifView);


        // The icon for this exercise's slot is tinted and given a 100-pixel height, in raw pixels.
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer3);

        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , android.graphics.PorterDuff.Mode.SRC_IN);

        ejercicio.getLayoutParams().height = 100;

        // Final copies for the Info listener.
        final String titlef = title;
        final String descriptionf = description;
        final String gifUrlf = gifUrl;
        final String videoUrlf = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen halts the countdown without speech; returning leaves
                // it halted until Continue.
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

        // A non-numeric restSeconds throws NumberFormatException here.
        durationSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long durationMillis = durationSeconds * 1000;
        // Example: a 20-second rest seeds 20000 ms, so Continue pressed before any tick restarts
        // the whole rest.
        remainingMillis = durationMillis;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes; the timer stops on its next tick and the saved remaining
                // time waits for Continue.
                isPaused = true; // pausar el timer
                if (preferences.getBoolean("voz", true)){
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausa);}
            }//onClick
        });//setOnClickListener


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags before the replacement keeps the old timer from touching the
                // departing view or navigating again.
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    speaker.speak(previousTitle);} ;

                // Returns to ExerciseTimerFragmentTwo after announcing the previous exercise's
                // title.
                showFragment(new ExerciseTimerFragmentTwo());

            }//onClick
        });//setOnClickListener

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);} ;

                // Skips the rest and opens ExerciseTimerFragmentThree straight away.
                showFragment(new ExerciseTimerFragmentThree());

            }//onClick
        });//setOnClickListener

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter) ;
                }
                gifView.startAnimation();
                isPaused = false;
                skipRequested = false;


                // Animar la barra de progreso


                if (countdown != null) {
                    // The previous timer is cancelled so it does not tick beside the new one now
                    // that the flags no longer stop it.
                    countdown.cancel();
                }
                // Continues from the saved value: 6700 ms saved shows 6 on the first tick.
                countdown = new TickCountdownTimer(remainingMillis, 100) { // tick cada 100 ms
                    public void onFinish() {
                        if (isPaused || skipRequested) {
                            return;
                        }
                        // Finishing a resumed rest only navigates; the alert, the speech and the
                        // bar reset belong to the first timer.
                        showFragment(new ExerciseTimerFragmentThree());

                    }

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipRequested) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the rest remaining: for 20 s, 10000 ms left gives 10000 / 200
                        // = 50.
                        int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(segundosRestantes);

                        remainingMillis = millisUntilFinished;

                    }
                };
                countdown.start();
            }//onClick
        });//setOnClickListener


        // First countdown over the entire rest, started at once from onCreateView.
        countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // Stops a paused or already skipped screen from opening the next exercise.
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

                // Cleared because the last tick can leave a small remainder on the bar.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentThree());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // si el usuario dio click en pausa o skip, no rempezamos nada
                if (isPaused || skipRequested) {
                    cancel();
                    return;
                }
                // Whole seconds by truncation: 1900 ms shows 1.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(segundosRestantes);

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
        // The countdown halts through the shared flag, and onResume does not clear it.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes; the timer waits for Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main and commits without adding a back-stack entry.
     */
    public void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
