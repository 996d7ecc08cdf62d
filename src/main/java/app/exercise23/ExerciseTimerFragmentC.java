/*
 * Counts down the exercise held in the FlexEnt03 fields ending in 3 for FlexEnt03.exerciseSeconds,
 * updating a seconds label and a progress bar on each 100 ms tick. Every timer here checks the
 * paused and skipped fields, so the controls and onPause stop a count by setting a flag instead of
 * calling cancel. Continue is the only control that clears those flags, and it starts a new timer
 * from remainingMillis. Previous opens ExercisePauseFragmentH, the screen that
 * ExerciseTimerFragmentB opens next; next and a count that reaches zero both open ExercisePauseOne
 * and announce FlexEnt03.title4.
 */
package app.exercise23;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import app.exercise.pause13.ExercisePauseFragmentH;
import app.exercise.pause13.ExercisePauseOne;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC extends Fragment {

    /**
     * nextDescription is FlexEnt03.title4; it is spoken after the pausa string when moving
     * forward.
     */
    String title, description, gifUrl, videoUrl,nextDescription;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;

    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Once true, every tick of the active timer cancels it. Pause, info, previous, next and
     * onPause set it; continue alone sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    /**
     * Always set together with paused, by the two navigation buttons, so onFinish cannot also
     * navigate once this screen is being left.
     */
    private boolean skipped = false;
    /**
     * Updated only by ticks that are not flagged, so after a pause it holds the last time shown.
     */
    private long remainingMillis = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt03.title3;
        description = FlexEnt03.desc3;
        gifUrl = FlexEnt03.gifUrl3;
        videoUrl = FlexEnt03.video3;

        nextDescription = FlexEnt03.title4;

        TextView tv2 = (TextView) view.findViewById(R.id.titulo);
        tv2.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        //Set the exercise icon
        ImageView ic = (ImageView) view.findViewById(R.id.ejer3);
        // The ejer3 icon is the highlighted one; its height is set to 100 pixels through the
        // existing params, before the first layout.
        ic.setImageResource(R.drawable.ic_tool_8);
        int height = 100;
        ViewGroup.LayoutParams icParams = ic.getLayoutParams();
        icParams.height = height;

        // The info listener uses these copies, so the extras carry the values read when the view
        // was created.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The count stops before the detail activity opens and stays stopped after it
                // closes, until continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                //Pass exercise detail
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // Inicializar las preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del ejercicio del campo 'exerciseSeconds'
        durationSeconds = Integer.parseInt(FlexEnt03.exerciseSeconds);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();

                paused = false; // Reiniciar la pausa
                // Clearing both flags lets the new timer tick. Any old timer that is still running
                // is cancelled below, so it does not resume updating the views.
                skipped = false;// Calcular el tiempo restante en milisegundos

                long remainingTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the stored remaining time, so with 12000 ms left and durationSeconds
                // 30 the first tick shows 12 and a progress of about 40.
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel(); // Interrumpir el Timer
                        } else {
                            // Integer division truncates, so 900 ms left shows 0 before onFinish
                            // runs.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 at the start to 0 at the end: millis /
                            // (seconds × 10), so 30000 / 300 = 100 for a 30-second exercise.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // El ejercicio ha finalizado
                        onExerciseFinished();
                    }
                };
                timer.start();

                // Speech is on unless "voz" has been stored as false.
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String exerciseCompletedMessage = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(exerciseCompletedMessage);
                }
            }
        });

        //get the pausa btn
        ImageView pausa = view.findViewById(R.id.pausa);
        // The spoken pause message comes before the flag is set; the timer stops at its next tick,
        // up to 100 ms later.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String exerciseCompletedMessage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(exerciseCompletedMessage);
                }
                // Detener el temporizador
                paused = true;
            }
        });

        //Fragment before exercise
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // paused makes the active timer cancel itself, and skipped keeps its onFinish from
                // opening a second screen.
                paused = true;
                skipped = true;

                String pausaString = "";
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    pausaString = getResources().getString(R.string.pausa);
                    // The current title is spoken, since going back repeats the pause before this
                    // exercise.
                    pausaString = pausaString + title;
                    speechHelper.speak(pausaString);
                }
                // ExercisePauseFragmentH is also where ExerciseTimerFragmentB goes forward to.
                Fragment f = new ExercisePauseFragmentH();
                replaceFragment(f);
            }
        });

        //Fragment after exercise
        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;

                String pausaString = "";
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    pausaString = getResources().getString(R.string.pausa);
                    // Going forward names the exercise that comes next, FlexEnt03.title4.
                    pausaString = pausaString + nextDescription;
                    speechHelper.speak(pausaString);
                }
                // ExercisePauseOne is also opened when the count ends, so next reaches the same
                // screen without waiting and without the alert sound.
                Fragment f = new ExercisePauseOne();
                replaceFragment(f);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The listeners above use speechHelper only when clicked, after this line has run.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Crear y configurar el Timer
        long millisInFuture = durationSeconds * 1000;
        // Ensures that a timer created for an earlier view of this same instance stops, so two
        // timers never update the label.
        if (timer != null) {
            timer.cancel();
        }
        // The initial count covers durationSeconds × 1000 ms; onTick fires about every 100 ms
        // until the flags or the end stop it.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel(); // Interrumpir el Timer
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    remainingMillis = millisUntilFinished;
                }
            }

            // A flagged timer ends silently; otherwise the exercise is complete and
            // onExerciseFinished takes over.
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // El ejercicio ha finalizado
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Empties the bar, plays the alert when "pito" allows it, speaks the pausa string with the
     * next title when "voz" allows it, then opens ExercisePauseOne.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        // Verificar si se debe reproducir el sonido de alerta al finalizar el ejercicio
        boolean pito = preferences.getBoolean("pito", true);
        if (pito) {
            // El ejercicio ha finalizado
            AlertSound.playAlert(getContext());
        }

        boolean voz = preferences.getBoolean("voz", true);
        if (voz) {
            String exerciseCompletedMessage = getResources().getString(R.string.pausa);
            String nextDesc = nextDescription;
            speechHelper.speak(exerciseCompletedMessage+nextDesc);
        }

        // This replacement ends the screen; onPause and onStop then stop the animation and set
        // paused.
        Fragment f = new ExercisePauseOne();
        replaceFragment(f);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Moving to the background stops the count, and resuming does not restart it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Swaps in the new fragment in the content_main container; commit applies it
        // asynchronously, and no back-stack entry is added.
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
