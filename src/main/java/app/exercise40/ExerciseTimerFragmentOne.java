package app.exercise40;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.exercise.pause23.ExercisePauseThreeFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Timed screen for one exercise: a countdown drives the text and the progress bar. Pause, info
 * and skip set flags the timer checks each tick; resume cancels the held timer and starts another.
 */
public class ExerciseTimerFragmentOne extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int seconds;
    private SharedPreferences preferences;
    /**
     * Pausing only sets this flag. The live timer sees it on its next tick, at most about 100 ms
     * later, and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when leaving through a skip button, so that the old timer stops ticking and never
     * reaches finishExercise afterwards.
     */
    private boolean skipped = false;

    // track remaining time and speaker
    private long remainingMillis = 0L;

    private SpeechHelper speaker = null;
    String title;
    String description;
    String videoUrl;
    String gifUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt08.exercise15Title;
        description = WaEnt08.exercise15Desc;
        gifUrl = WaEnt08.exercise15Gif;
        videoUrl = WaEnt08.exercise15Video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // make final copies to use inside inner classes/listeners
        final String titleText = title;
        final String descriptionText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The info screen counts as a pause. The timer cancels on its next tick, and the
                // user has to press continue to go on.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(
                        getContext(),
                        DetailActCls.class
                );
                intent.putExtra("titulo", titleText); // Stelle sicher, dass die Titel an die Aktivität übergeben werden.
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }

        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // The duration must be a positive whole number of seconds. Text that is not a number
        // throws here, and zero makes the progress division below throw.
        seconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        // Obtener la referencia del ImageView "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);

        // Configurar el OnClickListener para el ImageView "continuar"
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                paused = false;
                skipped = false;

                // A new timer is created on each resume. The old one is cancelled first, in case
                // it is still running.
                long startMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Ejecutar las acciones necesarias al finalizar la cuenta regresiva actual
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the bar to 0..100. For example, with seconds = 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // A missing "voz" preference counts as on, so the voice cue plays by default.
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        // Obtener la referencia del ImageView "pause"
        ImageView pausar = view.findViewById(R.id.pausa);

        // Establecer el OnClickListener para el ImageView "pause"
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Acción que deseas ejecutar al hacer clic en el ImageView "pausa"
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

                // No es necesario cancelar la cuenta regresiva aquí
                paused = true;
            }
        });

        // Obtener la referencia del ImageView "left" (izquierda)
        ImageView left = view.findViewById(R.id.left);

        // Establecer el OnClickListener para el ImageView "left"
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before switching screens, so the timer stops at its next tick
                // and cannot call finishExercise afterwards.
                paused = true;
                skipped = true;

                // Acción que deseas ejecutar al hacer clic en el ImageView "left"
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                // Mostrar el fragmento de pausa
                showFragment(new ExercisePauseThreeFragment2());
            }
        });


        // Obtener la referencia del ImageView "right" (derecha) y ocultarla
        ImageView right = view.findViewById(R.id.right);
        // This screen has no forward skip, so the right button is hidden.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it is drawn flipped as the progress value drops toward
        // zero.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The int multiplication happens before widening to long. Durations in ordinary ranges of
        // seconds fit without loss.
        long startMillis = seconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Ejecutar las acciones necesarias al finalizar la cuenta regresiva actual
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs when a countdown reaches zero without being cancelled. It shows the end text, plays the
     * optional beep and voice, then moves to the finish screen.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation();
        // A missing "pito" preference counts as on, so the beep plays by default.
        if(preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        FinishFragment finishFragment = new FinishFragment();
        showFragment(finishFragment);
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer stops at its next tick, and only the continue button starts it again.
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
     * This replaces whatever is shown in content_main with the given fragment.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }


}
