/*
 * Shows exercise 13 from EstMusc01 with its title and GIF, counts down EstMusc01.exerciseSeconds,
 * and speaks cues through SpeechHelper while "voz" is on or unset. The continue, pause and info
 * controls, and onPause, steer the countdown through the shared isPaused and
 * isMovingToAnotherFragment flags, which every tick reads. The left arrow opens ExercisePauseTwo.
 * The right arrow and the countdown's natural end both open ExercisePauseThree, announcing the
 * title of exercise 14. Each exit goes through showFragment, which swaps the screen in
 * content_main.
 */
package app.exercise.timer;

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

import app.pause.ExercisePauseThree;
import app.pause.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseStepFragmentE extends Fragment {

    /**
     * Stays null until near the end of onCreateView. The view is returned only after that, so no
     * click handler reaches it while it is null.
     */
    private SpeechHelper speaker = null;

    String title;
    String description;
    String gifUrl;
    /**
     * Title of exercise 14, announced by the right arrow and at the countdown's end.
     */
    String voiceText;
    String videoUrl;

    /**
     * Set by pause, the info card, both arrows and onPause. Only continue clears it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;

    /**
     * Set only by the arrows, so an old countdown cannot navigate after this fragment has been
     * replaced. Continue clears it again.
     */
    private boolean isMovingToAnotherFragment = false;

    /**
     * Time left at the last unpaused tick, which continue resumes from. Before any tick it is 0,
     * and continue then passes 0 as the length.
     */
    private long remainingTime = 0;
    /**
     * Must be nonzero, since each tick divides by durationSeconds * 10 in integer arithmetic.
     */
    private int durationSeconds;

    // Declarar variables para la barra de progreso y el tiempo restante.
    private ProgressBar progressBar;
    private TextView timerTextView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPreferences;




    public ExerciseStepFragmentE() {
        // Constructor predeterminado requerido.
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc01.exercise13Title;
        description = EstMusc01.exercise13Desc;
        gifUrl = EstMusc01.gif13Url;
        videoUrl = EstMusc01.video13Url;
        voiceText = EstMusc01.exercise14Title;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Final copies captured by the info listener, frozen at view creation.
        final String tituloCopy = title;
        final String descripcionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        ImageView iv = (ImageView) view.findViewById(R.id.ejer13);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. Setting it before the first layout is enough for it to take
        // effect.
        iv.getLayoutParams().height=100;

        LinearLayout infoCard = view.findViewById(R.id.info);



        infoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The countdown stays paused after the detail screen closes, because onStart
                // restarts only the GIF.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloCopy);
                intent.putExtra("desc", descripcionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        // Preferences are read on every click, so changes apply immediately.
        sharedPreferences =   PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds throws NumberFormatException here, before any countdown
        // exists.
        durationSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        // Configuración del botón "Continuar" para reanudar el temporizador desde donde se pausó
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, or the new countdown's first tick would cancel it.
                isMovingToAnotherFragment = false;

                // Reanudar temporizador desde el tiempo restante
                if (timer != null) {
                    // Cancels the countdown the field still holds, so the field tracks only the
                    // new one.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isMovingToAnotherFragment) {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in hundredths: 30 seconds with 6000 ms left gives
                            // 6000 / 300 = 20.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            // Stops this countdown once a flag is set. It reacts to
                            // the flags on the next tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Ending while paused or after an arrow press does nothing, so only an
                        // uninterrupted run navigates.
                        if (isPaused || isMovingToAnotherFragment) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (sharedPreferences.getBoolean("voz", true)) {

                    // Utilizar el método de voz existente
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voiceText);

                }
            }
        });

        // Configuración del botón "Pausar" para detener el temporizador
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {

                    // Utilizar el método de voz existente
                    String voiceText = getResources().getString(R.string.sn_pause);
                    speaker.speak(voiceText);
                }
                // Only the flag is set. The running countdown notices it on its next tick, and
                // remainingTime keeps its last unpaused value.
                isPaused = true;

            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isMovingToAnotherFragment = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise's title.
                    speaker.speak( titulo + title);
                }

                // Agregar instancia de ExercisePauseTwo al container en caso de leftButton
               Fragment exercisePauseOneFragment = new ExercisePauseTwo();
                showFragment(exercisePauseOneFragment);
            }
        });

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isMovingToAnotherFragment = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String titulo = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the next exercise's title. The right
                    // arrow and the countdown's end share this destination.
                    speaker.speak(titulo + voiceText);
                }

                // Agregar directamente la instancia de ExercisePauseThree al container en caso de rightButton
                Fragment exercisePauseTwoFragment = new ExercisePauseThree();
                showFragment(exercisePauseTwoFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);

        timerTextView = view.findViewById(R.id.timer);



        // Inicializar el objeto de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());



        // Configuración del temporizador
        long duracionEnMilisegundos = durationSeconds * 1000;
        // Cancels a countdown left from an earlier view of this same instance before a new one
        // replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The length comes from durationSeconds * 1000 in int arithmetic, so 45 seconds gives
        // 45000 ms. The product must fit in an int.
        timer = new TickCountdownTimer(duracionEnMilisegundos, 100) {



            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isMovingToAnotherFragment) {
                    // Whole seconds left, rounded down.
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Written only on unpaused ticks, so continue resumes from the last visible
                    // value.
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isMovingToAnotherFragment) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }





    // Método para manejar la finalización del temporizador.

    private void onTimerFinished() {

        // Clears whatever small value the final tick left on the bar.
        progressBar.setProgress(0);

        // Sonido de aviso al finalizar el temporizador
        if (sharedPreferences.getBoolean("pito", true)) {
            // Played when "pito" is on or missing, before the speech and before navigation.
            AlertSound.playAlert(getContext());
        }
        if (sharedPreferences.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);

            speaker.speak(pausa + voiceText);


        }

        Fragment exercisePauseOneFragment = new ExercisePauseThree();
        // Same destination as the right arrow, reached without setting either flag.
        showFragment(exercisePauseOneFragment);

    }


    /**
     * Replaces the contents of content_main through the parent fragment manager. Nothing is added
     * to the back stack.
     */
    public void showFragment(Fragment obj) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, obj);
        fragmentTransaction.commit();
    }



    // Detiene la animación y pausa el temporizador.


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // The countdown cancels itself on its next tick, and only the continue button resumes it.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, whether or not the countdown runs.
        gifImageView.startAnimation();
    }






    @Override
    public void onStop() {
        super.onStop();
        // Stops only the animation. The countdown was already flagged in onPause, which precedes
        // onStop.
        gifImageView.stopAnimation();
    }


}
