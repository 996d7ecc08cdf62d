/*
 * Runs a timed exercise screen fed by the first set of static fields in CoolEnt07, showing the
 * remaining seconds as a number and as a mirrored progress bar. Callbacks share the paused and
 * navigating flags: ticks cancel their timer when either is set, and onFinish calls advance() only
 * when neither is. Pause, info, the left button and onPause only raise paused, and continue
 * restarts counting from remainingMillis with a new timer. The right button and advance() both
 * lead to PauseFragmentOne, the latter after an optional beep and spoken notice.
 */
package app.exercise19;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import app.pause7.PauseFragmentOne;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento que muestra un ejercicio con temporizador, navegación y control de audio.
 */
public class ExerciseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, left, info, right and onPause; only continue clears it. Timers are never
     * cancelled directly by these actions, only on their next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the right button, so a finish arriving during the fragment change cannot run
     * advance() as well.
     */
    private boolean navigating = false;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    /**
     * exerciseTitle02, the next entry's title, spoken after the pause phrase when moving to
     * PauseFragmentOne.
     */
    String spokenSuffix;
    /**
     * Updated on each unpaused tick; continue starts from it, and it is 0 before any tick has run.
     */
    private long remainingMillis = 0L;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt07.exerciseTitle01;
        description = CoolEnt07.exerciseDesc01;
        gifUrl = CoolEnt07.exerciseGif01;
        videoUrl = CoolEnt07.exerciseVideo01;
        spokenSuffix  = CoolEnt07.exerciseTitle02;


        TextView tituloView =  view.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals for the info listener, which passes them to DetailActCls under the keys
        // "titulo", "desc", "gif" and "video".
        final String titleValue_card = title;
        final String descValue_card = description;
        final String gifValue_card = gifUrl;
        final String videoValue_card = videoUrl;


        ImageView img_ejer1 = view.findViewById(R.id.ejer1);
        img_ejer1.setImageResource(R.drawable.ic_tool_8);

        // Layout params take pixels, so the height is 100 px without density scaling.
        int imageSize = (100);
        img_ejer1.getLayoutParams().height = imageSize;
        img_ejer1.getLayoutParams().height = imageSize;


        LinearLayout layInfo = view.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail activity pauses the countdown; when it closes, onStart animates the
                // GIF again but the time does not move until continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue_card);
                intent.putExtra("desc", descValue_card);
                intent.putExtra("gif", gifValue_card);
                intent.putExtra("video", videoValue_card);
                startActivity(intent);
            }
        });


        // Must be set before any click or timer callback, as all of them read "voz" or "pito".
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown for a non-integer exerciseSeconds; the value also
        // divides every progress step, so it has to be above zero. For "45", totalDurationMillis
        // is 45000.
        durationSeconds= Integer.parseInt(CoolEnt07.exerciseSeconds);
        int totalDurationMillis = ( durationSeconds * 1000 );

        ImageView imgCont = view.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared first, otherwise the new timer's first tick would find them
                // set and cancel itself.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Reanudar el temporizador desde donde se quedó
                long from = remainingMillis;
                // A fresh timer is created, and the previous one is cancelled before it starts. It
                // ticks every 100 ms from the stored remainder.
                TickCountdownTimer resumedTimer = new TickCountdownTimer(from, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Seconds are truncated: 8999 ms reads as 8.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over durationSeconds*10 is the percent left; for 45 s
                            // and 9000 ms that is 9000/450 = 20.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o navega
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        advance();
                    }
                };
                // Cancelling the previous countdown means only one timer updates remainingMillis
                // or can finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumedTimer;
                resumedTimer.start();

                // Speech is opt-out: "voz" is treated as true when never stored.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        ImageView imgPau = view.findViewById(R.id.pausa);
        imgPau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Raising the flag after speaking has the same effect; the countdown stops on its
                // following tick, keeping the last remainingMillis.
                paused = true;
            }
        });


        ImageView imgLef = view.findViewById(R.id.left);
        imgLef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here left behaves exactly like pause: it stops the GIF, speaks the pause phrase
                // and sets paused, but neither sets navigating nor changes fragment.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });



        ImageView imgRig = view.findViewById(R.id.right);
        imgRig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving makes a pending tick cancel and blocks
                // onFinish from opening PauseFragmentOne a second time.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + spokenSuffix);
                }
                showFragment(new PauseFragmentOne());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties toward the opposite side as the time drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        //Voz
        speaker = new SpeechHelper();
        // The speaker is ready before the view is returned, so it exists before any click is
        // delivered.
        speaker.init(getContext());


        // Iniciar el temporizador inicial
        TickCountdownTimer initialTimer = new TickCountdownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o navega
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                advance();
            }
        };
        // On a fresh instance timer is null; if onCreateView runs again, the earlier countdown is
        // cancelled before the new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = initialTimer;
        initialTimer.start();

        return view;
    }

    /**
     * Runs only when a countdown finished with neither flag set. It clears the bar, plays the
     * alert when "pito" is true (the default), speaks the pause phrase plus the next title when
     * "voz" is true, and shows PauseFragmentOne.
     */
    private void advance() {

        progressBar.setProgress(0);

        boolean Apito = prefs.getBoolean("pito", true); // `true` es el valor predeterminado si no existe
        if(Apito){
            AlertSound.playAlert(getContext());
        }
        // Mostrar el mensaje de movimiento cuando el temporizador haya finalizado
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + spokenSuffix);
        }

        showFragment(new PauseFragmentOne());
    }

    @Override
    public void onPause(){
        // Going to the background raises paused, so the running countdown stops at its next tick
        // and waits for continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes when the fragment becomes visible; the timer does not.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Muestra el fragmento dado en el contenedor principal
    public void showFragment(Fragment fragment) {
        // The parent fragment manager swaps R.id.content_main for the given fragment; commit()
        // queues the transaction instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
