/*
 * Runs the rest countdown shown before the seventh CoolEnt07 exercise. It reads that exercise's
 * title, description, gif and video from CoolEnt07's static fields, shows the title and animated
 * gif, and counts down CoolEnt07.restSeconds with a text and a progress bar. The buttons, the
 * lifecycle hooks and both kinds of countdown share the pausado and boton flags, and a timer
 * cancels itself at the first tick that finds either flag set. Continue starts a fresh timer from
 * remainingMillis, saved at the last unpaused tick. When an unpaused countdown ends, or right is
 * pressed, ExerciseTimerFragmentOne replaces this screen; left brings back ExerciseTimerFragmentC.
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

import app.exercise19.ExerciseTimerFragmentC;
import app.exercise19.ExerciseTimerFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class PauseExercise7Fragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Rest length in seconds from CoolEnt07.restSeconds; it sets the first countdown's duration
     * and also serves as the progress scale.
     */
    private int segundos;
    /**
     * Set by pause, the info panel, left, right and onPause, and cleared only by continue; a tick
     * that sees it cancels its own timer, and onFinish then skips all work.
     */
    private boolean pausado = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two navigation buttons, so a countdown still pending after navigation
     * neither updates views nor replaces the fragment; continue resets it.
     */
    private boolean boton = false;
    /**
     * Milliseconds remaining at the last unpaused tick, from which continue resumes; it is 0 until
     * the first tick runs.
     */
    private long remainingMillis = 0;
    String prevTitle, description, titulo, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // prevTitle holds exercise six's title for the left button; the other fields describe
        // exercise seven.
        prevTitle = CoolEnt07.exerciseTitle06;
        titulo = CoolEnt07.exerciseTitle07;
        description = CoolEnt07.exerciseDesc07;
        gifUrl = CoolEnt07.exerciseGif07;
        videoUrl = CoolEnt07.exerciseVideo07;

        TextView txt = view.findViewById(R.id.titulo);
        txt.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif off the main flow and scopes the request to this fragment.
        Glide.with(this).load(gifUrl).into(gifView);



        // Highlights the ejer7 icon, tinting the drawable's opaque pixels with color_rojo_dark
        // through SRC_IN. The 100-pixel height is applied by the first layout because the view is
        // not yet attached.
        ImageView iconoTicket = view.findViewById(R.id.ejer7);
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

        // Opens the detail screen for exercise seven after stopping the gif and setting pausado;
        // the countdown cancels at its next tick and resumes only through continue.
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

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer, so
        // no view is returned.
        segundos = Integer.parseInt(CoolEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill shrink toward the other end as progress drops
        // from 100.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed as an int before widening to long; 45 seconds gives 45,000 ms.
        long millisInFuture = segundos * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is left running here and stops itself at its next tick, after which
        // remainingMillis holds the value from the tick before.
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
        // The flags are set first so that the countdown cannot trigger a second replacement;
        // exercise six's title is spoken and ExerciseTimerFragmentC is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titAvanzado);
                }
                replaceFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        final String titNivanzado = titulo;
        // Skips the rest: exercise seven's title is spoken and ExerciseTimerFragmentOne is shown
        // immediately, the same destination the countdown would reach.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausado = true;
                boton = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titNivanzado);
                }
                replaceFragment(new ExerciseTimerFragmentOne());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Works whether or not the countdown was paused: an earlier timer is cancelled and a new
        // one runs from remainingMillis, which is 0 if no tick has happened yet.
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

                // Resuming creates a new timer and cancels any earlier one still running.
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

                    // Only the fragment swap happens when this resumed countdown ends; there is no
                    // alert, no spoken title and no bar reset.
                    @Override
                    public void onFinish() {
                        if (pausado || boton) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentOne());
                    }
                };
                timer.start();
            }
        });


        // timer is still null on the first view creation; when this instance rebuilds its view,
        // the previous countdown is cancelled first.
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
                // The text truncates to whole seconds, and progress fits the remaining time into 0
                // to 100. With segundos 45 the divisor is 450, so a tick at 44,900 ms shows 44 and
                // progress 99, and one at 22,500 ms shows 22 and progress 50.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progreso = (int) (millisUntilFinished / (segundos * 10)); // Progreso hacia 100
                progressBar.setProgress(progreso); // Progreso hacia 100
                remainingMillis = millisUntilFinished; // 🔥 Guardar el tiempo restante
            }

            @Override
            public void onFinish() {
                // Ends silently after a pause or navigation, so content that was already replaced
                // is not replaced again.
                if (pausado || boton) {
                    return;
                }
                // The alert and the speech both default to on when their preferences are unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                // Clears whatever the last tick left on the bar before leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentOne());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Para el Gif
        // Sets only the flag; the timer notices it at its next tick. Nothing clears it on return,
        // so continue is needed to restart the countdown.
        pausado = true; // Parar el timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates on every start, regardless of whether the countdown is paused.
        gifView.startAnimation(); // Continua Gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Para el Gif
    }


    /**
     * Swaps the given fragment into content_main through the parent fragment manager. commit runs
     * later rather than at once, and because no back-stack entry is added, Back does not return to
     * this screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
