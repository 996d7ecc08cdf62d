/*
 * Runs a rest countdown ahead of the exercise described by PainEnt03's ninth fields, and then
 * replaces itself with ExerciseTimerFragmentThree. onCreateView copies the texts and media, parses
 * PainEnt03.restSeconds into seconds and starts the first timer immediately. No listener cancels a
 * timer directly. Pause, info, the arrows and onPause only raise isTimerPaused or timerSpeak, and
 * the live timer cancels itself at its next tick while its onFinish does nothing. Continue creates
 * a new timer from remainingTime, the value the last tick stored, and records it in timer so it
 * can be cancelled later.
 */
package exercise.pause2;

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

import app.exercise14.ExerciseTimerFragmentThree;
import app.exercise14.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseNineFragment  extends Fragment {

    private TextView timerText;
    /**
     * Turned 180 degrees in onCreateView, so the fill is drawn reversed while the value drops from
     * 100 toward 0.
     */
    private ProgressBar progressBar;

    private GifImageView gifView;

    private SpeechHelper speaker = null;
    String gifUrl,videoUrl,description,title,previousText;
    /**
     * Whole rest length in seconds. It is never reduced, since the progress percentage is computed
     * against it.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. While raised,
     * the next tick cancels the live timer and onFinish exits early.
     */
    private boolean isTimerPaused = false;
    /**
     * The live timer, first the one made in onCreateView and then each one continue makes, kept so
     * the next start can cancel it.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows just before navigateTo, so the abandoned countdown halts and
     * cannot navigate again. Continue lowers it.
     */
    private boolean timerSpeak = false;
    /**
     * Milliseconds left at the most recent tick. Continue starts from this value, which is 0 until
     * some tick has run.
     */
    private long remainingTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousText = PainEnt03.title8;
        title = PainEnt03.title9;
        description = PainEnt03.desc9;

        gifUrl = PainEnt03.gif9;
        videoUrl = PainEnt03.video9;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into( gifView);
        // Config Simble
        ImageView medio = (ImageView) view.findViewById(R.id.ejer9);
        medio.setImageResource(R.drawable.ic_ejercicios);
        medio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = medio.getLayoutParams();
        // Height in LayoutParams is measured in pixels, so 100 looks larger or smaller depending
        // on screen density.
        params.height = 100;

        // Esto es para lanzar info
        final String finalTitle = title;
        final String  finalDescription= description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the countdown as well; the user must tap continue
                // after coming back.
                gifView.stopAnimation();
                isTimerPaused = true;
                Intent intentInfo = new Intent(getContext(), DetailActCls.class);
                intentInfo.putExtra("titulo", finalTitle);
                intentInfo.putExtra("desc", finalDescription);
                intentInfo.putExtra("gif",finalGifUrl);
                intentInfo.putExtra("video",finalVideoUrl);
                startActivity(intentInfo);
            }
        });
        // Mensaje Pausa o preparate
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timerTime = PainEnt03.restSeconds; // Obtener segundos
        // Integer.parseInt throws NumberFormatException if restSeconds is null or not a bare
        // integer such as "30", so onCreateView fails.
        durationSeconds = Integer.parseInt(timerTime);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long duration = durationSeconds * 1000;

        /************ Pausa *****************/
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here. The next tick exits before updating anything, so the
                // displayed seconds and remainingTime stay as they were.
                isTimerPaused = true;
                boolean pauseSound = preferences.getBoolean("voz", true);  // Por defecto
                if (pauseSound) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(textPausa);
                }
            }
        });
          /************ Flecha Izquierda *****************/
        ImageView flechaIzquierda = view.findViewById(R.id.left);
        flechaIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerPaused = true;
                // Raising both flags before navigating makes this fragment's timer stop at its
                // next tick. It also keeps its onFinish from swapping ExerciseTimerFragmentTwo out
                // for ExerciseTimerFragmentThree.
                timerSpeak = true;
                boolean pauseSound = preferences.getBoolean("voz", true);  // Por defecto
                if (pauseSound) {
                    speaker.speak(previousText);
                }
                navigateTo(new ExerciseTimerFragmentTwo());
            }
        });
          /************ Flecha Derecha *****************/
          ImageView flechaDerecha = view.findViewById(R.id.right);
        flechaDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerPaused = true;
                timerSpeak = true;
                boolean pauseSound = preferences.getBoolean("voz", true);  // Por defecto
                if (pauseSound) {
                    speaker.speak(title);
                }
                // Goes to the same screen a normal finish goes to, minus the alert sound.
                navigateTo(new ExerciseTimerFragmentThree());

            }
        });


        // ================ Continuar===============================================
        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador
                boolean pauseSound = preferences.getBoolean("voz", true);  // Por defecto
                if (pauseSound) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textWeiter);
                }
                gifView.startAnimation();
                // Both flags have to be lowered before the new timer starts; otherwise its first
                // tick would cancel it.
                isTimerPaused = false;
                timerSpeak = false;
                // Continues from the last tick: paused at 12400 ms, the new timer lasts 12400 ms
                // rather than the whole rest. Tapped mid-run, it restarts from the latest tick.
                long countdownTime = remainingTime;
                // This is a new timer each time. The previous one is cancelled before this one
                // starts, so only one timer advances the countdown.
                TickCountdownTimer countdownTimer = new TickCountdownTimer(countdownTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa
                        if (isTimerPaused || timerSpeak) {
                            // Si el temporizador está en pausa, cancelar el temporizador actual
                            cancel();
                            return;
                        }
                        // Actualizar el texto del temporizador
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calcular el progreso y actualizar la barra de progreso
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // durationSeconds * 10 equals one percent of the full length in ms, so
                        // progress is the remaining percentage on the default 0–100 scale. For a
                        // 30 s rest with 15000 ms left, 15000 / 300 = 50, and the text reads 15.
                        progressBar.setProgress(progress);
                        // Guardar el tiempo restante en la variable
                        remainingTime = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // A pause or arrow after the final tick cannot cancel through onTick, so
                        // this check stops the screen from navigating anyway.
                        if (isTimerPaused || timerSpeak) {
                            return;
                        }
                        // A resumed countdown finishes quietly, without the alert or the spoken
                        // title that the first timer gives.
                        navigateTo(new ExerciseTimerFragmentThree());
                    }
                };
                // Iniciar el temporizador
                if (timer != null) {
                    timer.cancel();
                }
                timer = countdownTimer;
                countdownTimer.start();

            }
        });

        // ================ Timer===============================================
        TickCountdownTimer countdownTimer = new TickCountdownTimer(duration, 100)
        {

            @Override
            public void onFinish() {
                if (isTimerPaused || timerSpeak) {
                    return;
                }
                boolean speak = preferences.getBoolean("pito", true);  // Por defecto
                if (speak) {
                    AlertSound.playAlert(getContext());
                }
                boolean speechBool = preferences.getBoolean("voz", true);  // Por defecto
                if (speechBool) {
                    speaker.speak(title);
                }
                // Cleared explicitly because the last tick can leave a small value. For 30 s, a
                // last tick at 400 ms leaves 400 / 300 = 1.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentThree());

            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (isTimerPaused || timerSpeak) {
                    // Si el temporizador está en pausa, cancelar el temporizador actual
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Calcular el progreso y actualizar la barra de progreso
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingTime = millisUntilFinished;
            }

        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return view;
    }
    /**
     * Leaving the screen, for example for DetailActCls, pauses the countdown, and only continue
     * resumes it afterwards.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isTimerPaused = true;
    }

    /**
     * Starts the GIF on each start even when the countdown remains paused, so the image can move
     * while the seconds do not.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main without adding a back stack entry, so Back
     * skips this screen. commit throws IllegalStateException once the host has saved its state.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
