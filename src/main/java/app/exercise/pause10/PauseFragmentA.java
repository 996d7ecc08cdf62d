/*
 * Runs the rest countdown shown before the exercise whose texts and media come from the WaEnt03
 * fields numbered 15, then replaces itself with ExerciseTimerFragmentOne. onCreateView builds the
 * screen, wires the buttons and starts a countdown that ticks every 100 ms, updating the seconds
 * text, the progress bar and remainingMillis. Buttons, lifecycle callbacks and timer callbacks
 * share isPaused and skipRequested: setting either stops the running timer at its next tick, and
 * only Continue clears them and starts a fresh timer from remainingMillis. Moving forward or back
 * goes through showFragment.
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

import app.exercise.timer4.ExerciseCountdownFragmentC;
import app.exercise.timer4.ExerciseTimerFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

public class PauseFragmentA extends Fragment  {

    /**
     * Shows the whole seconds left, written by onTick of both timers.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Default shared preferences: "voz" enables spoken prompts and "pito" the alert sound, and
     * both count as enabled when never set.
     */
    private SharedPreferences preferences;

    /**
     * Animated preview of the next exercise; stopped by Pause, Info, onPause and onStop, and
     * restarted by Continue and onResume.
     */
    private GifImageView gifView;

    /**
     * Texts and media of the upcoming exercise, copied from WaEnt03 in onCreateView; previousTitle
     * is only spoken by the back button.
     */
    String title;
    String previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Rest length in seconds; the progress arithmetic in both onTick methods divides by it.
     */
    private int durationSeconds;


    /**
     * Created and initialised in onCreateView before any listener is attached, so every handler
     * can use it.
     */
    private SpeechHelper speaker = null;

    /**
     * A running timer cancels itself on its next tick when either flag is set, and its onFinish
     * returns early. Pause and skip only set a flag, which takes effect within one 100 ms tick;
     * Continue also cancels the timer held in countdownTimer before starting a new one.
     */
    private boolean isPaused = false;
    private boolean skipRequested = false;
    /**
     * Last remaining time recorded by a tick. It stays 0 until the first tick, and Continue starts
     * its timer from whatever value it holds.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer countdownTimer = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static WaEnt03 fields must already hold the routine's data when the view is
        // created.
        previousTitle = WaEnt03.exerciseTitle14;
        title = WaEnt03.exerciseTitle15;
        description = WaEnt03.exerciseDesc15;
        gifUrl = WaEnt03.exerciseGifUrl15;
        videoUrl = WaEnt03.exerciseVideoUrl15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties the GIF load to this fragment's lifecycle.
        Glide.with(this) // <-- `this` es el fragmento
                .load(gifUrl)
                .into(gifView);


        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer15);

        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , android.graphics.PorterDuff.Mode.SRC_IN);

        // The height is set in raw pixels, not dp.
        ejercicio.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titlef = title;
        final String descriptionf = description;
        final String gifUrlf = gifUrl;
        final String videoUrlf = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the countdown the same way Pause does, but
                // silently; coming back does not resume it, since onResume only restarts the GIF.
                gifView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titlef);
                intent.putExtra("desc", descriptionf);
                intent.putExtra("gif", gifUrlf);
                intent.putExtra("video", videoUrlf);
                startActivity(intent);
            }//onClick
        });

        TextView titulopausa = (TextView) view.findViewById(R.id.textPausa);
        titulopausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when restSeconds is not an integer string.
        durationSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the remaining share drops.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: a 30-second rest gives 30000 ms.
        long durationMillis = durationSeconds * 1000;



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only sets the flag; the timer cancels on its next tick and remainingMillis keeps
                // the time left for Continue.
                isPaused = true; // pausar el timer
                if (preferences.getBoolean("voz", true)){
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausa);}
            }//onClick
        });//setOnClickListener


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the old timer cancels on
                // its next tick instead of writing to a view that is gone, and its onFinish returns
                // instead of replacing the screen a second time.
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    // The previous exercise's title is announced just before the screen is
                    // replaced with ExerciseCountdownFragmentC.
                    speaker.speak(previousTitle);} ;

                showFragment(new ExerciseCountdownFragmentC());

            }//onClick
        });//setOnClickListener

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same order as the back button, but announces this exercise's title and moves
                // forward to ExerciseTimerFragmentOne.
                isPaused = true;       // pausar el timer
                skipRequested = true;

                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);} ;

                showFragment(new ExerciseTimerFragmentOne());

            }//onClick
        });//setOnClickListener

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter) ;
                }
                // Cancelling before the flags are cleared stops the old timer from running beside
                // the new one once nothing else would stop it.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                gifView.startAnimation();
                isPaused = false;
                skipRequested = false;


                // Restarts from the last recorded time: with 12400 ms saved at the pause, the
                // first tick shows 12.
                countdownTimer = new TickCountdownTimer(remainingMillis, 100) { // tick cada 100 ms
                    // Unlike the first timer, finishing after a resume plays no alert, speaks
                    // nothing and leaves the bar where the last tick set it.
                    public void onFinish() {
                        if (isPaused || skipRequested) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentOne());
                    }

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || skipRequested) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Share of the full rest left in percent, since ms / (s × 10) equals ms ×
                        // 100 / (s × 1000). For a 30-second rest with 15000 ms left, 15000 / 300 =
                        // 50.
                        int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(segundosRestantes);

                        remainingMillis = millisUntilFinished;

                    }
                };
                countdownTimer.start();

            }//onClick
        });//setOnClickListener


        // Main countdown over the full rest, started as soon as the view is built.
        countdownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onFinish() {
                // A paused screen waits for Continue and a skipped one has already been replaced,
                // so neither may navigate here.
                if (isPaused || skipRequested) {
                    return;
                }
                // Sonido de alerta (opcional)
                if (preferences.getBoolean("pito", true)) {
                    // The alert and the spoken title are gated by separate preferences.
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Texto al finalizar cuenta regresiva (reemplaza)
                    speaker.speak(title);
                }

                // Empties the bar, since the last tick can leave it slightly above 0.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentOne());

            }

            @Override
            public void onTick(long millisUntilFinished) {
              // si el usuario dio click en pausa o skip, no actualicemos UI
                if (isPaused || skipRequested) {
                   cancel();
                    return;
                }
                // Integer division truncates: 2900 ms shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                int segundosRestantes = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(segundosRestantes);


                // Kept so Pause followed by Continue resumes from the last tick instead of from
                // the full rest.
                remainingMillis = millisUntilFinished;


            }
        };
        countdownTimer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown through the shared flag; nothing restarts it
        // automatically.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves isPaused as it is, so a countdown stopped by onPause stays stopped until Continue
        // is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps the given fragment into R.id.content_main; with no addToBackStack call, the
     * transaction is not recorded on the back stack.
     */
    public void showFragment(Fragment fragment) {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
