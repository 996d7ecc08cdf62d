/*
 * Shows one exercise screen whose title, description, animation URL, video URL and length come
 * from static fields of CoolEnt07, and counts it down on a seconds label and a mirrored progress
 * bar. Two shared flags, paused and navigating, gate every timer callback: a tick that sees either
 * flag cancels its own timer, and a finish that sees either flag does nothing. Pause, info and
 * onPause only raise paused and stop the GIF, while the continue button builds a new timer from
 * remainingMillis. When a countdown ends unpaused, advance() beeps and speaks according to
 * preferences and swaps in ExercisePauseFragment12. The left and right buttons swap in a pause
 * screen at once.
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

import app.pause7.ExercisePauseFragment12;
import app.pause7.ExercisePauseFragment11;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento que muestra un ejercicio con temporizador, navegación y control de audio.
 */
public class ExerciseElevenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, navigation and onPause, and cleared only by continue; a running timer
     * is not stopped directly but cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once left or right has begun a fragment change, so neither timer's onFinish can call
     * advance() and open a second screen.
     */
    private boolean navigating = false;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    /**
     * Holds exerciseTitle12, the following entry's title, which is appended to the spoken pause
     * phrase when moving on.
     */
    String spokenSuffix;
    /**
     * Last remaining time stored by an unpaused tick and the starting point for continue; it stays
     * 0 until the first tick runs.
     */
    private long remainingMillis = 0L;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt07.exerciseTitle11;
        description = CoolEnt07.exerciseDesc11;
        gifUrl = CoolEnt07.exerciseGif11;
        videoUrl = CoolEnt07.exerciseVideo11;
        spokenSuffix  = CoolEnt07.exerciseTitle12;

        TextView tituloView =  view.findViewById(R.id.titulo);
        tituloView.setText(title);


        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous info listener capture the values it sends to the detail
        // screen.
        final String titleValue_card = title;
        final String descValue_card = description;
        final String gifValue_card = gifUrl;
        final String videoValue_card = videoUrl;


        ImageView img_ejer11 = view.findViewById(R.id.ejer11);
        img_ejer11.setImageResource(R.drawable.ic_tool_8);

        // LayoutParams height is in raw pixels, so this is 100 px whatever the screen density.
        int imageSize = (100);
        img_ejer11.getLayoutParams().height = imageSize;


        LinearLayout layInfo = view.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown; on return onStart restarts only the GIF,
                // and the timer waits for continue.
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

        // Loaded before any callback can run, since every button and advance() read "voz" or
        // "pito" from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless exerciseSeconds is a plain integer, and the
        // value must be positive because it is a divisor in each tick; "30" gives 30000 ms.
        durationSeconds= Integer.parseInt(CoolEnt07.exerciseSeconds);
        int totalDurationMillis = ( durationSeconds * 1000 );

        ImageView imgCont = view.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Reanudar el temporizador desde donde se quedó
                long from = remainingMillis;
                TickCountdownTimer resumedTimer = new TickCountdownTimer(from, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Integer division truncates, so 14900 ms is shown as 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by durationSeconds*10 gives percent of the full length:
                            // with 30 s, 15000 ms becomes 15000/300 = 50.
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
                // The old timer is cancelled so only one countdown writes remainingMillis and
                // reaches onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumedTimer;
                resumedTimer.start();

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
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
                // Only the flag is set here; remainingMillis keeps the last value the timer showed
                // before its next tick cancels it.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });


        ImageView imgLef = view.findViewById(R.id.left);
        imgLef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the transaction so a pending tick cancels and onFinish
                // cannot also call advance(); the phrase ends with this exercise's own title.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                showFragment(new ExercisePauseFragment11());
            }
        });



        ImageView imgRig = view.findViewById(R.id.right);
        imgRig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks the same phrase and opens the same screen as advance()
                // does when time runs out.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + spokenSuffix);
                }
                showFragment(new ExercisePauseFragment12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the shrinking progress drains from the
        // opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        //Voz
        speaker = new SpeechHelper();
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
        if (timer != null) {
            timer.cancel();
        }
        timer = initialTimer;
        initialTimer.start();

        return view;
    }

    /**
     * Reached only from an onFinish that saw neither flag. It empties the bar, plays the alert
     * when "pito" is true (its default), speaks the pause phrase plus the next title when "voz" is
     * true, and then replaces this fragment.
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

        showFragment(new ExercisePauseFragment12());
    }

    @Override
    public void onPause(){
        // Leaving the foreground raises paused, so the countdown cancels on its next tick and
        // stays stopped until continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Restarts only the animation; the countdown is not resumed here.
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
        // Replaces the content of R.id.content_main through the parent fragment manager; commit()
        // schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
