/*
 * Runs the rest countdown shown before the fifth CoolEnt07 exercise. It reads that exercise's
 * title, description, gif and video from CoolEnt07's static fields, shows the title and animated
 * gif, and counts down CoolEnt07.restSeconds with a text and a progress bar. Every button, the
 * lifecycle hooks and each countdown share the pausado and boton flags, and a running timer
 * cancels itself at the first tick that finds either one set. Continue starts a new timer from
 * remainingMillis, the value kept at the last unpaused tick. When an unpaused countdown ends, or
 * the left or right button is pressed, replaceFragment swaps in ExerciseTimerFragmentA or
 * ExerciseTimerFragmentB.
 */
package app.pause7;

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

import app.exercise19.ExerciseTimerFragmentA;
import app.exercise19.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class PauseExercise5Fragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Rest length in whole seconds, parsed from CoolEnt07.restSeconds; it sets the first
     * countdown's length and also scales the progress bar.
     */
    private int segundos;
    /**
     * Set by pause, the info panel, left, right and onPause, and cleared only by continue; a tick
     * that finds it true cancels that timer, and onFinish then does nothing.
     */
    private boolean pausado = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right navigation, so a countdown still pending after the swap neither
     * updates views nor replaces the fragment again; continue clears it.
     */
    private boolean boton = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value,
     * which stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    String prevTitle, description, titulo, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // prevTitle names the exercise before this one and is spoken only by the left button; the
        // other four fields describe the exercise that follows the rest.
        prevTitle = CoolEnt07.exerciseTitle04;
        titulo = CoolEnt07.exerciseTitle05;
        description = CoolEnt07.exerciseDesc05;
        gifUrl = CoolEnt07.exerciseGif05;
        videoUrl = CoolEnt07.exerciseVideo05;

        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);



        // Highlights the ejer5 icon: the SRC_IN filter paints the drawable's opaque pixels in
        // color_rojo_dark. The height of 100 is in pixels and is set before the view is attached,
        // so the first layout uses it without a setLayoutParams call.
        ImageView iconoTicket = view.findViewById(R.id.ejer5);
        iconoTicket.setImageResource(R.drawable.ic_ejercicios);
        iconoTicket.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark
        ), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsTicket = iconoTicket.getLayoutParams();
        paramsTicket.height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        final String tituloFinal = titulo;
        final String descFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        // Opening the detail screen stops the gif and sets pausado, so the countdown cancels at
        // its next tick and stays stopped until continue is pressed after returning.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                pausado = true;
                // Ir a Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer, and
        // onCreateView then ends without returning a view.
        segundos = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation anchors the fill at the opposite end while progress falls from
        // 100 toward 0.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed as an int and then widened; 30 seconds gives 30,000 ms.
        long millisInFuture = segundos * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag and does not cancel the timer here; the timer stops itself at
        // its next tick, and remainingMillis keeps the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                pausado = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        final String titAvanzado = prevTitle;
        // Both flags are set before the swap so that the countdown cannot fire its own replacement
        // afterwards; the previous exercise's title is spoken and ExerciseTimerFragmentA takes
        // over.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titAvanzado);
                }
                replaceFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        final String titNivanzado = titulo;
        // Skips the rest: the upcoming title is spoken and ExerciseTimerFragmentB is shown at
        // once, the same fragment the countdown would reach.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titNivanzado);
                }
                replaceFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Works whether or not the countdown was paused: any earlier timer is cancelled and a new
        // one starts from remainingMillis. If no tick has run yet, the new timer is given 0 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation(); // Continua Gif
                pausado = false; // 🔥 Reanudar
                boton = false; // 🔥 Reanudar
                // Nuevo tiempo usando el tiempo restante
                long tiempoContinuar = remainingMillis;

                // A fresh timer is built on each resume because a cancelled one is not restarted;
                // the previous one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempoContinuar, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausado || boton) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progreso = (int) (millisUntilFinished / (segundos * 10)); // Progreso hacia 100
                        progressBar.setProgress(progreso); // Progreso hacia 100
                        remainingMillis = millisUntilFinished; // 🔥 Guardar el tiempo restante
                    }

                    // The resumed countdown ends without the alert sound, the spoken title or the
                    // bar reset; it only replaces the fragment.
                    @Override
                    public void onFinish() {
                        if (pausado || boton) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentB());
                    }
                };
                timer.start();
            }
        });


        // timer is null the first time the view is built; if this instance builds its view again,
        // the earlier countdown is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (pausado || boton) {
                    this.cancel();
                    return;
                }
                // The text is truncated to whole seconds, and progress scales the remaining time
                // to 0 to 100. With segundos 30 the divisor is 300, so a tick at 29,900 ms shows
                // 29 and progress 99, and one at 15,000 ms shows 15 and progress 50.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progreso = (int) (millisUntilFinished / (segundos * 10)); // Progreso hacia 100
                progressBar.setProgress(progreso); // Progreso hacia 100
                remainingMillis = millisUntilFinished; // 🔥 Guardar el tiempo restante
            }

            @Override
            public void onFinish() {
                // A paused or navigated fragment ends silently, so content that was already
                // replaced is not replaced a second time.
                if (pausado || boton) {
                    return;
                }
                // pito and voz both default to true when the preference has never been stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Clears whatever value the last tick left on the bar before the swap.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentB());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Para el Gif
        // Only the flag is set, and the timer stops itself at its next tick. No lifecycle hook
        // clears pausado, so after returning the countdown stays stopped until continue is
        // pressed.
        pausado = true; // Parar el timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates again on every start, even while the countdown stays paused.
        gifView.startAnimation(); // Continua Gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Para el Gif
    }


    /**
     * Replaces the content of content_main in the parent fragment manager. commit schedules the
     * change instead of applying it at once, and because no back-stack entry is added, Back does
     * not return to this screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
