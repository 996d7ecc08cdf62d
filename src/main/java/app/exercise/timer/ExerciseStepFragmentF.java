/*
 * Shows exercise 14 from EstMusc01, loading its GIF with Glide, and counts down
 * EstMusc01.exerciseSeconds with a numeric label and a progress bar. It speaks cues through
 * SpeechHelper while "voz" is on or unset. The countdowns and the click and lifecycle handlers
 * share the isPaused and isMovingToAnotherFragment flags: setting either one makes the running
 * countdown cancel itself on its next tick. The left arrow opens ExercisePauseThree. The right
 * arrow and the countdown's end open ExercisePauseOneFragment after announcing the title of
 * exercise 15, all through showFragment.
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

import app.pause.ExercisePauseOneFragment;
import app.pause.ExercisePauseThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseStepFragmentF extends Fragment {

    /**
     * Created in onCreateView after the listeners are attached but before the view is returned, so
     * clicks find it initialised.
     */
    private SpeechHelper speaker = null;

    String title;
    String description;
    String gifUrl;
    /**
     * Title of exercise 15, spoken before leaving by the right arrow or at the countdown's end.
     */
    String voiceText;
    String videoUrl;

    /**
     * Raised by pause, the info card, the arrows and onPause. Lowered only by continue.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;

    /**
     * Raised only by the arrows and lowered by continue. It keeps a replaced screen's countdown
     * from navigating.
     */
    private boolean isMovingToAnotherFragment = false;

    /**
     * Milliseconds left at the last unpaused tick, used by continue. It is 0 until that tick
     * happens.
     */
    private long remainingTime = 0;
    /**
     * Whole seconds for the full countdown. It must be nonzero because the progress formula
     * divides by it.
     */
    private int durationSeconds;

    // Declarar variables para la barra de progreso y el tiempo restante.
    private ProgressBar progressBar;
    private TextView timerTextView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPreferences;


    public ExerciseStepFragmentF() {
        // Constructor predeterminado requerido.
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc01.exercise14Title;
        description = EstMusc01.exercise14Desc;
        gifUrl = EstMusc01.gif14Url;
        videoUrl = EstMusc01.video14Url;
        voiceText = EstMusc01.exercise15Title;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Copies captured by the info listener, holding the values from view creation.
        final String tituloCopy = title;
        final String descripcionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        ImageView iv = (ImageView) view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_tool_8);
        // A pixel height set before the first layout, so no extra layout request is needed.
        iv.getLayoutParams().height=100;

        LinearLayout infoCard = view.findViewById(R.id.info);



        infoCard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. Only continue resumes it
                // afterwards.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloCopy);
                intent.putExtra("desc", descripcionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        sharedPreferences =   PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if exerciseSeconds is not an integer string.
        durationSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);

        // Configuración del botón "Continuar" para reanudar el temporizador desde donde se pausó
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                // Cleared before the new countdown starts so its first tick does not cancel it.
                isMovingToAnotherFragment = false;

                // Reanudar temporizador desde el tiempo restante
                if (timer != null) {
                    // Drops the previous countdown so the field refers only to the one built next.
                    timer.cancel();
                }
                // Resumes from remainingTime. If no unpaused tick has run yet, the length passed
                // is 0.
                timer = new TickCountdownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isMovingToAnotherFragment) {
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full duration left: 60 seconds with 30000 ms left
                            // gives 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            // Stops this countdown on the first tick after either flag is raised.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Ending with a flag raised does nothing, so only an uninterrupted run
                        // navigates.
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
                // The countdown is flagged, not cancelled here. It stops on its next tick.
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
                    // Announces the pausa string followed by the current exercise's title.
                    speaker.speak( titulo + title);
                }

                // Agregar instancia de ExercisePauseThree al container en caso de leftButton
                Fragment exercisePauseOneFragment = new ExercisePauseThree();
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
                    // Announces the next exercise's title before opening the same screen the
                    // countdown's end opens.
                    speaker.speak(titulo + voiceText);
                }

                // Agregar directamente la instancia de ExercisePauseOneFragment al container en caso de rightButton
                Fragment exercisePauseTwoFragment = new ExercisePauseOneFragment();
                showFragment(exercisePauseTwoFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);

        timerTextView = view.findViewById(R.id.timer);


        // Inicializar el objeto de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Configuración del temporizador
        long duracionEnMilisegundos = durationSeconds * 1000;
        // Cancels a countdown left over from an earlier view of this instance.
        if (timer != null) {
            timer.cancel();
        }
        // The length is durationSeconds * 1000, computed in int, so 20 seconds gives 20000 ms. The
        // product must fit in an int.
        timer = new TickCountdownTimer(duracionEnMilisegundos, 100) {



            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isMovingToAnotherFragment) {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    // Recorded only on unpaused ticks, so continue resumes from the last shown
                    // time.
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
                // Reached only when neither flag is set at the end.
                onTimerFinished();

             }

        };
        timer.start();

        return view;
    }





        // Método para manejar la finalización del temporizador.

        private void onTimerFinished() {


            // Clears the small value the last tick may have left on the bar.
            progressBar.setProgress(0);

            // Sonido de aviso al finalizar el temporizador
            if (sharedPreferences.getBoolean("pito", true)) {
                // Plays when "pito" is on or absent, ahead of the speech and the navigation.
                AlertSound.playAlert(getContext());
            }
            if (sharedPreferences.getBoolean("voz", true)) {

                String pausa = getResources().getString(R.string.pausa);

                speaker.speak(pausa + voiceText);


            }

            Fragment exercisePauseOneFragment = new ExercisePauseOneFragment();
            // Same destination as the right arrow, but the flags are left unchanged.
            showFragment(exercisePauseOneFragment);

        }


        /**
         * Swaps content_main to obj through the parent fragment manager, without a back-stack
         * entry.
         */
        public void showFragment (Fragment obj){

            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.content_main, obj);
            fragmentTransaction.commit();
        }



    // Detiene la animación y pausa el temporizador.


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // The countdown cancels itself on its next tick, and only continue restarts it.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, even while the countdown stays paused.
        gifImageView.startAnimation();
    }




    @Override
    public void onStop() {
        super.onStop();
        // Stops only the animation. isPaused was already set in onPause, which runs before onStop.
        gifImageView.stopAnimation();
    }


}
