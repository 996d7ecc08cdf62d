/*
 * Runs the rest countdown shown before the exercise held in M04Act's fourth slot, then hands
 * control to the next exercise timer. onCreateView reads the titles, media and rest length from
 * M04Act statics, fills the layout, wires the buttons and starts a countdown. The pause, info,
 * left and right handlers stop the count by setting pausado or omitido, which the running timer
 * checks on every tick. continuar builds a new timer from tiempoRestante so the count resumes
 * where it stopped. Finishing, left and right all leave through openFragment.
 */
package app.exercise.pause22;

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

import app.exercise.timer6.ExerciseTimerFragmentA;
import app.exercise.timer6.ExerciseTimerThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment2 extends Fragment {

    private TextView temporizador;
    private ProgressBar progresobar;
    private GifImageView SubirGifImageView;
    /**
     * Rest length in whole seconds, parsed from M04Act.restSeconds; it also sets the divisor for
     * the progress value.
     */
    private int segundosPrincipio;
    private SharedPreferences preferencias;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; continuar restarts from
     * here, and it stays 0 if no tick has run.
     */
    private long tiempoRestante = 0;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, left, right and onPause; both timers check it on each tick and at
     * finish, so setting it is what stops the countdown.
     */
    private boolean pausado = false;
    /**
     * The countdown this fragment currently owns, kept so continuar can cancel it before starting
     * a replacement.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which also navigate away; continuar clears it.
     */
    private boolean omitido = false;

    String exerciseTitle, exerciseDescription, gifUrl, videoUrl;
    String previousName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of M04Act, so they must be filled before this fragment is
        // created; the previous title comes from the slot one below the current one.
        previousName = M04Act.exerciseTitle3;
        exerciseTitle = M04Act.exerciseTitle4;
        exerciseDescription = M04Act.exerciseDesc4;
        gifUrl = M04Act.gif4;
        videoUrl = M04Act.video4;

        // Show the exercise title
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        SubirGifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(SubirGifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and is set on the existing layout params; the view is not yet laid
        // out, so the change applies at first layout.
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the info click handler, holding the values read above.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout informacion = rootView.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubirGifImageView.stopAnimation();
                // Sets the flag so the countdown cancels at its next tick while the detail screen
                // is on top; only continuar resumes it.
                pausado = true;
                // Mostrar detalles de ejericios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        preferencias = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo de descanso en segundos
        segundosPrincipio = Integer.parseInt(M04Act.restSeconds);

        progresobar = rootView.findViewById(R.id.progressBar);
        progresobar.setRotation(180);

        temporizador = rootView.findViewById(R.id.timer);

        this.speaker = new SpeechHelper();
        speaker.init(getContext());

        // Initial duration; for example, 30 seconds gives 30000 ms.
        final long milisegundosIniciales = segundosPrincipio * 1000;

        // Inicializar botones
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubirGifImageView.stopAnimation();
                // Pause only raises the flag; the timer cancels itself on its next tick, and
                // tiempoRestante keeps the last value for continuar.
                pausado = true;
                // Speech in every handler depends on the boolean preference "voz", which is true
                // when unset.
                if (preferencias.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                omitido = true;
                if (preferencias.getBoolean("voz", true)) {
                    String text = previousName;
                    speaker.speak(text);
                }
                // Goes back to the previous exercise's timer; both flags make any later tick
                // cancel this countdown and any later finish return without navigating.
                openFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                omitido = true;
                if (preferencias.getBoolean("voz", true)) {
                    String text = exerciseTitle;
                    speaker.speak(text);
                }
                openFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferencias.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                SubirGifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, because otherwise its
                // first tick would cancel it at once.
                pausado = false;
                omitido = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from tiempoRestante; if no tick has run yet, the value is 0.
                timer = new TickCountdownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long milisegundosHastaElFinal) {
                        if (pausado || omitido) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 2999 ms shows 2.
                        temporizador.setText(String.valueOf(milisegundosHastaElFinal / 1000));
                        // Milliseconds become percent of the whole rest: with 30 seconds, 15000 /
                        // 300 = 50, so the value falls from 100 toward 0.
                        int progreso = (int) (milisegundosHastaElFinal /(segundosPrincipio*10));
                        progresobar.setProgress(progreso);
                        tiempoRestante = milisegundosHastaElFinal;
                    }

                    @Override
                    public void onFinish() {
                        if (pausado || omitido) {
                            return;
                        }
                        // Unlike the first timer's finish, this one opens the exercise timer
                        // without the alert, speech or bar reset.
                        openFragment(new ExerciseTimerFragmentA());

                    }
                };
                timer.start();

            }
        });

        // The first countdown starts as soon as the view is created, so the rest begins without a
        // press.
        TickCountdownTimer countDowntimer = new TickCountdownTimer (milisegundosIniciales, 100) {
            @Override
            public void onTick(long milisegundosHastaElFinal) {
                if (pausado || omitido) {
                    cancel();
                    return;
                }
                temporizador.setText(String.valueOf(milisegundosHastaElFinal / 1000));
                int progreso = (int) (milisegundosHastaElFinal /(segundosPrincipio*10));
                progresobar.setProgress(progreso);
                tiempoRestante = milisegundosHastaElFinal;
            }

            @Override
            public void onFinish() {
                if (pausado || omitido) {
                    return;
                }
                // The alert depends on the "pito" preference, true when unset, and it plays before
                // the title is spoken.
                if (preferencias.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferencias.getBoolean("voz", true)) {
                    String text = exerciseTitle;
                    speaker.speak(text);
                }
                // The bar is set to 0 explicitly, because it otherwise keeps the value from the
                // last tick.
                progresobar.setProgress(0);
                openFragment(new ExerciseTimerFragmentA());
            }
        };

        timer = countDowntimer;
        countDowntimer. start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground also stops the count; onStart restarts only the animation, so the
        // count stays stopped until continuar is pressed.
        SubirGifImageView.stopAnimation();
        pausado= true;
    }

    @Override
    public void onStart() {
        super.onStart();
        SubirGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        SubirGifImageView.stopAnimation();
    }

    /**
     * Replaces what the parent fragment manager shows in R.id.content_main; commit schedules the
     * change rather than applying it at once, and it throws IllegalStateException after the host
     * state is saved.
     */
    public void openFragment(final Fragment fragment) {
        // Mostrar el nuevo fragmento en content_main
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
