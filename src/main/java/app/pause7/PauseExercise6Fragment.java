/*
 * Runs the rest countdown shown before the sixth CoolEnt07 exercise. It reads that exercise's
 * title, description, gif and video from CoolEnt07's static fields, shows the title and animated
 * gif, and counts down CoolEnt07.restSeconds with a text and a progress bar. The pausado and boton
 * flags are shared by every button, the lifecycle hooks and each countdown, and any running timer
 * cancels itself at the first tick that finds either flag set. Continue builds a new timer from
 * remainingMillis, the value saved at the last unpaused tick. When an unpaused countdown ends, or
 * left or right is pressed, replaceFragment shows ExerciseTimerFragmentB or
 * ExerciseTimerFragmentC.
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

import app.exercise19.ExerciseTimerFragmentB;
import app.exercise19.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class PauseExercise6Fragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Whole seconds of rest from CoolEnt07.restSeconds; it fixes the first countdown's length and
     * also scales every progress value.
     */
    private int segundos;
    /**
     * Raised by pause, the info panel, left, right and onPause, and cleared only by continue; once
     * it is true, the next tick cancels its timer and onFinish returns early.
     */
    private boolean pausado = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by left and right, so a countdown left pending after the swap neither touches
     * the views nor replaces the fragment again; continue clears it.
     */
    private boolean boton = false;
    /**
     * Time left at the last unpaused tick, in milliseconds; continue resumes from it. It is 0
     * until the first tick runs.
     */
    private long remainingMillis = 0;
    String prevTitle, description, titulo, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // prevTitle holds exercise five's title, which only the left button speaks; the remaining
        // fields describe exercise six.
        prevTitle = CoolEnt07.exerciseTitle05;
        titulo = CoolEnt07.exerciseTitle06;
        description = CoolEnt07.exerciseDesc06;
        gifUrl = CoolEnt07.exerciseGif06;
        videoUrl = CoolEnt07.exerciseVideo06;

        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif asynchronously and binds the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);


        // Marks the ejer6 icon: the SRC_IN filter colors the drawable's opaque pixels with
        // color_rojo_dark. The 100-pixel height is set before the view is attached, so the first
        // layout applies it.
        ImageView iconoTicket = view.findViewById(R.id.ejer6);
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

        // The detail screen receives exercise six's data. The gif stops and pausado is set first,
        // so the countdown cancels at its next tick and waits for continue when the user comes
        // back.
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
        // in that case onCreateView returns no view.
        segundos = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn anchors the fill at the far end while progress shrinks from 100
        // toward 0.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed as an int and then widened to long; 20 seconds gives 20,000 ms.
        long millisInFuture = segundos * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is not cancelled here; it notices pausado at its next tick and stops itself,
        // with remainingMillis keeping the previous tick's value.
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
        // The flags are set before the swap so that the countdown cannot replace the content
        // afterwards; exercise five's title is spoken and ExerciseTimerFragmentB is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titAvanzado);
                }
                replaceFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        final String titNivanzado = titulo;
        // Ends the rest early: exercise six's title is spoken and ExerciseTimerFragmentC appears,
        // the same fragment the countdown would reach.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titNivanzado);
                }
                replaceFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Works whether or not the countdown was paused: any older timer is cancelled and a new
        // one counts down from remainingMillis, which is 0 if no tick has run yet.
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

                // A new timer per resume; the earlier one is cancelled before it starts.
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

                    // This resumed countdown only swaps fragments at its end; it plays no alert,
                    // speaks no title and leaves the bar as the last tick set it.
                    @Override
                    public void onFinish() {
                        if (pausado || boton) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentC());
                    }
                };
                timer.start();
            }
        });

        // timer is null when the view is first built; if this instance inflates its view again,
        // the old countdown is cancelled before the field is replaced.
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
                // The seconds shown are truncated, and progress maps the remaining time onto 0 to
                // 100. With segundos 20 the divisor is 200, so a tick at 19,900 ms shows 19 and
                // progress 99, and one at 10,000 ms shows 10 and progress 50.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progreso = (int) (millisUntilFinished / (segundos * 10)); // Progreso hacia 100
                progressBar.setProgress(progreso); // Progreso hacia 100
                remainingMillis = millisUntilFinished; // 🔥 Guardar el tiempo restante
            }

            @Override
            public void onFinish() {
                // A paused or navigated fragment finishes silently, so content that was already
                // swapped is not replaced again.
                if (pausado || boton) {
                    return;
                }
                // Missing pito and voz preferences count as true, so the alert and the speech are
                // on by default.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Resets the bar from whatever the last tick left before the swap.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentC());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Para el Gif
        // Only the flag changes here, and the timer cancels itself at its next tick. Nothing
        // clears pausado on return, so the countdown stays stopped until continue is pressed.
        pausado = true; // Parar el timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts at every start, even while the countdown is still paused.
        gifView.startAnimation(); // Continua Gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Para el Gif
    }


    /**
     * Puts the given fragment into content_main through the parent fragment manager. commit only
     * schedules the change, and with no back-stack entry, Back does not return to this screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
