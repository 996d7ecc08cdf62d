/*
 * Runs a timed rest screen before exercise 15 of WaEnt08, showing that exercise's title,
 * description, GIF and video. It counts down WaEnt08.restSeconds and then replaces itself with
 * ExerciseTimerFragmentOne. Each tick updates the seconds label and progress bar and stores the
 * remaining milliseconds. Pause, info and onPause only set the paused flag, which the next tick
 * reads to cancel the timer; continue builds a new countdown from the stored remainder. Left and
 * right set both flags and go at once to ExerciseTimerFragmentF or ExerciseTimerFragmentOne.
 */
package app.exercise.pause23;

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

import app.exercise40.ExerciseTimerFragmentF;
import app.exercise40.ExerciseTimerFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseThreeFragment2 extends Fragment {

    /**
     * Rest length in seconds, parsed once in onCreateView; also the base of the progress divisor
     * in both tick handlers.
     */
    private int pauseSeconds;
    String leftSpeech, title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerView;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Ticks read it and
     * cancel themselves, so pausing takes effect on the next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set with paused on a jump to another exercise, so a pending countdown cannot navigate again
     * from onFinish.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished seen by a tick; continue restarts from this value rather than from
     * the full rest length.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // leftSpeech is exercise 14's title, spoken by the left button; the other fields describe
        // exercise 15, the one this screen presents.
        leftSpeech = WaEnt08.exercise14Title;
        title = WaEnt08.exercise15Title;
        description = WaEnt08.exercise15Desc;
        gifUrl = WaEnt08.exercise15Gif;
        videoUrl = WaEnt08.exercise15Video;
        TextView titleText = rootView.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorGfl = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorGfl, PorterDuff.Mode.SRC_IN);
        // Establecer tamaño
        imageView.getLayoutParams().height = 100;

        // Snapshots sent as the "titulo", "desc", "gif" and "video" extras when the info panel is
        // tapped.
        final String title1 = title;
        final String desc1 = description;
        final String gif1 = gifUrl;
        final String video1 = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting paused makes the countdown cancel on its next tick, so it waits for
                // continue instead of finishing while the detail screen is open.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtiene las preferencias compartidas
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds throws NumberFormatException here, before any timer exists.
        pauseSeconds = Integer.parseInt(WaEnt08.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the falling progress value empties toward the opposite end.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, restSeconds "20" gives 20 * 1000 = 20000 ms for the first countdown.
        final long pauseDurationMillis = pauseSeconds * 1000; // Convertir segundos a milisegundos

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // "voz" defaults to true, so voice prompts play unless false has been stored.
                if (prefs.getBoolean("voz", true)) {
                    String messageToSpeak= getResources().getString(R.string.sn_pause);
                    speaker.speak(messageToSpeak);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so a running countdown neither touches the
                // views nor navigates by itself.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    final String messageToSpeak = leftSpeech;
                    speaker.speak(messageToSpeak);
                }
                navigateTo(new ExerciseTimerFragmentF());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    final String messageToSpeak = title;
                    speaker.speak(messageToSpeak);
                }
                navigateTo(new ExerciseTimerFragmentOne());
            }
        });

        // Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String messageToSpeak= getResources().getString(R.string.sn_weiter);
                    speaker.speak(messageToSpeak);
                }
                gifView.startAnimation();
                // Clearing both flags is what lets the new countdown's handlers run again.
                paused = false;
                skipped = false; // reset
                // continua del momento pausado
                long remainingTime = remainingMillis;
                // The old countdown is cancelled so two timers never write remainingMillis at
                // once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // 1000 ms en una barra de progreso dividida en 100
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this one plays no alert, speaks nothing and
                        // leaves the bar unchanged before going to ExerciseTimerFragmentOne.
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentOne());
                    }
                };
                timer.start();
            }
        });

        // Temporizador
        if (timer != null) {
            // Reached only when the view is rebuilt on the same fragment instance; the old
            // countdown is stopped first.
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel(); // cancelar si se pausa el temporizador o salta
                    return;
                }
                timerView.setText(String.valueOf(millisUntilFinished / 1000)); // 1 sec
                // Maps time left to 0..100: with pauseSeconds 20 the divisor is 200, so 20000 ms
                // gives 100 and 5000 ms gives 25.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // 1000ms divido 100 en progressbar
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished; // guarda el tiempo restante
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    final String messageToSpeak = title;
                    speaker.speak(messageToSpeak);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentOne());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart later restarts only the GIF; the countdown stays stopped until continue is
        // tapped.
        paused = true;
    }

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
     * Swaps the content of R.id.content_main through the parent fragment manager, with nothing
     * added to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
