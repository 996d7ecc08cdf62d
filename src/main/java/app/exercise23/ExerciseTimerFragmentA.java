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

import app.exercise.pause13.ExercisePauseFragmentF;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Timer screen for one exercise. It counts down from FlexEnt03.exerciseSeconds and, when the count
 * ends, speaks the end message and moves on to EndFragment. The next button is hidden, so
 * the only ways out are the previous button or the end of the timer.
 */
public class ExerciseTimerFragmentA extends Fragment {

    String title, description, gifUrl, videoUrl;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifImageView;

    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * A running timer runs until it ends or is cancelled. Each tick checks paused and skipped and
     * cancels when either is set, and onFinish returns early, so setting one of these flags is how
     * pause, info, leaving and U0 stop the countdown; continue cancels the held timer directly.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    private boolean skipped = false;
    /**
     * Remaining time in milliseconds, written on every live tick. Continue starts a new timer from
     * this value. Its initial value is 0, so pressing continue before the first tick starts a
     * zero-length timer.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt03.title15;
        description = FlexEnt03.desc15;
        gifUrl = FlexEnt03.gifUrl15;
        videoUrl = FlexEnt03.video15;

        TextView tv2 = (TextView) view.findViewById(R.id.titulo);
        tv2.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);


        //Set the exercise icon
        ImageView ic = (ImageView) view.findViewById(R.id.ejer15);
        ic.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp. It only takes effect if the layout is measured again
        // after this change.
        int height = 100;
        ViewGroup.LayoutParams icParams = ic.getLayoutParams();
        icParams.height = height;

        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the timer, so the countdown does not run
                // on while the detail activity is in front.
                gifImageView.stopAnimation();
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
                // Clearing skipped lets a new timer run after the previous button was pressed.
                // Each press of continue cancels the running timer before starting another, so
                // pressing it twice without pausing leaves one timer updating the views.
                skipped = false;// Calcular el tiempo restante en milisegundos

                long remainingTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel(); // Interrumpir el Timer
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // durationSeconds * 10 is the number of milliseconds in 1% of the full
                            // duration, so progress runs from 100 down to 0. For example, with 30
                            // s and 15000 ms left, 15000 / 300 gives 50. If durationSeconds is 0,
                            // this divides by zero.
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

                // The "voz" preference defaults to true, so speech is on until it is turned off.
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String exerciseCompletedMessage = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(exerciseCompletedMessage);
                }
            }
        });

        //get the pausa btn
        ImageView pausa = view.findViewById(R.id.pausa);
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
                paused = true;
                // Setting skipped as well as paused makes the old timer cancel on its next tick,
                // so it cannot call onExerciseFinished after this fragment has been replaced.
                skipped = true;

                String pausaString = "";
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    pausaString = getResources().getString(R.string.pausa);
                    pausaString = pausaString + title;
                    speechHelper.speak(pausaString);
                }
                Fragment f = new ExercisePauseFragmentF();
                replaceFragment(f);
            }
        });

        //Next exercise button is hidden
        ImageView right = view.findViewById(R.id.right);
        // This is the last exercise, so there is no next exercise to skip to.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the other side as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // speechHelper is created only after the click listeners are attached. This is safe only
        // because the listeners cannot run until onCreateView returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Crear y configurar el Timer
        long millisInFuture = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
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
     * Runs from onFinish when the countdown reaches zero. Both the alert sound ("pito") and the
     * speech ("voz") default to on.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation();
        // Verificar si se debe reproducir el sonido de alerta al finalizar el ejercicio
        boolean pito = preferences.getBoolean("pito", true);
        if (pito) {
            // El ejercicio ha finalizado
            AlertSound.playAlert(getContext());
        }

        boolean voz = preferences.getBoolean("voz", true);
        if (voz) {
            String exerciseCompletedMessage = getResources().getString(R.string.end);
            speechHelper.speak(exerciseCompletedMessage);
        }

        Fragment f = new EndFragment();
        replaceFragment(f);
    }

    @Override
    public void onPause() {
        // U0 pauses the timer and the gif. Nothing restarts the timer automatically afterwards;
        // only continue does.
        super.onPause();
        gifImageView.stopAnimation();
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

    /**
     * Replaces whatever is in R.id.content_main with the given fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
