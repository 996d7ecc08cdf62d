/*
 * Shows the slot-14 exercise from WEnt07's static fields and counts down its shared duration. On
 * each tick a TickCountdownTimer writes the seconds left and a percentage into the view. Button
 * handlers and onPause never touch the timer directly; they raise the paused or skipped flag, and
 * the timer cancels itself or ignores its finish when it sees one. Continue replaces the timer
 * with one that starts from remainingMillis. A finished countdown and the right button go to
 * PauseFragment15, and the left button goes back to PauseFragment14.
 */
package app.exercise2;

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

import pause.PauseFragment15;
import pause.PauseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * A timed screen for a later slot. It finishes on PauseFragment15 and steps back to
 * PauseFragment14.
 */
public class ExerciseTimerFragmentF extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Read once in onCreateView and used as the divisor in the percentage computed by onTick.
     */
    private int durationSeconds;

    /**
     * Only the continue button lowers it, so a countdown stopped by onPause, pause, info or a skip
     * stays stopped until continue is pressed.
     */
    private boolean paused = false;      // bandera de pausa
    private TickCountdownTimer timer;
    /**
     * Keeps a timer that outlives a skip from drawing to or navigating away from a fragment that
     * has already been replaced.
     */
    private boolean skipped = false;     // bandera para saltar
    /**
     * Filled in on each tick; before the first tick it is 0, which is what continue would pass on.
     */
    private long remainingMillis = 0;    // guardar tiempo restante para reanudar

    private SharedPreferences preferences;

    String title, description, gifUrl, videoUrl, spokenTitle;

    /**
     * Called by the timers on finish. It resets the bar, gives the optional alert and speech, then
     * shows PauseFragment15.
     */
    private void goToNextScreen() {
        // Clearing the bar first leaves it empty if the new screen takes time to appear.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        // Both preferences read true when unset. The announcement names spokenTitle, the slot-15
        // title.
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String titulo = spokenTitle;
            speaker.speak(pausa + titulo);
        }
        replaceContent(new PauseFragment15());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 14 supplies the shown texts and URLs, and slot 15 supplies the spoken name.
        title = WEnt07.exerciseTitle14;
        description = WEnt07.exerciseDesc14;
        gifUrl = WEnt07.exerciseGif14;
        videoUrl = WEnt07.exerciseVideo14;
        spokenTitle = WEnt07.exerciseTitle15;

        // Configurar interfaz
        ((TextView)vista.findViewById(R.id.titulo)).setText(title);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView img14 = vista.findViewById(R.id.ejer14);
        img14.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and takes effect at the first layout.
        img14.getLayoutParams().height = 100;

        // Final locals let the anonymous listener read the values as they were when it was
        // created.
        final String tit = title;
        final String des = description;
        final String gif  = gifUrl;
        final String vid  = videoUrl;
        ((LinearLayout)vista.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown halts on the next tick through the flag, and continue restarts it
                // after the user returns from the details screen.
                gifImageView.stopAnimation();
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo", tit);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Throws NumberFormatException when exerciseSeconds is not an integer string.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        // --- BOTÓN CONTINUAR ---
        ((ImageView)vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;

                long startTime = remainingMillis; // continuar desde donde se pausó

                // Cancelling first leaves at most one timer updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A raised flag makes this timer stop itself at this tick, leaving the
                        // last drawn values in place.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with durationSeconds 60 and 30000 ms left, 30000 / 600 gives
                        // 50; the full 60000 ms gives 100.
                        int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(percent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Stops a paused or skipped countdown from calling goToNextScreen.
                        if (paused || skipped) {
                            return;
                        }
                        goToNextScreen();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_weiter);
                    speaker.speak(titulo);
                }
            }
        });

        // --- BOTÓN PAUSA ---
        ((ImageView)vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause leaves the timer to cancel itself on its next tick; remainingMillis still
                // holds the last tick's value.
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.sn_pause);
                    speaker.speak(titulo);
                }
                paused = true;
            }
        });

        // --- BOTÓN IZQUIERDA ---
        ((ImageView)vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replacement so the old timer stays inert. This path
                // announces title, while the right button and a finish announce spokenTitle.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = title;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseFragment14());
            }
        });

        // --- BOTÓN DERECHA ---
        ((ImageView)vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination matches a finished countdown, but there is no alert sound and no
                // progress reset.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String titulo = spokenTitle;
                    speaker.speak(pausa + titulo);
                }
                replaceContent(new PauseFragment15());
            }
        });

        // Configurar progreso y timer
        progressBar = vista.findViewById(R.id.progressBar);
        // Flipping the bar makes its decreasing value read from the opposite side.
        progressBar.setRotation(180);
        // These lookups must come before timer.start() below, because onTick uses both views.
        timerText = vista.findViewById(R.id.timer);

        // Inicializar voz
        speaker = new SpeechHelper();
        // The listeners only use the speaker later, on a click or on finish, so creating it here
        // is soon enough.
        speaker.init(getActivity());

        // Iniciar temporizador principal
        long totalDuration = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(percent);
                // The continue button's timer starts from this value.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                goToNextScreen();
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The raised flag makes the countdown stop on its next tick while the fragment is in the
        // background.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes; the countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceContent(Fragment fragment) {
        // The replacement is not added to the back stack, so Back does not come back here;
        // commit() schedules the swap.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
