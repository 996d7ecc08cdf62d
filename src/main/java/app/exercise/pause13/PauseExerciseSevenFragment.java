/*
 * Shows the rest countdown that leads into exercise 7 of the FlexEnt03 routine, reading that
 * exercise's texts, media and the rest length from FlexEnt03's static fields. onCreateView fills
 * the views, attaches the button handlers and starts the first timer; its ticks redraw the seconds
 * label and progress bar and save the time left. The pause button, the info panel and onPause only
 * raise the paused flag, and the running timer cancels itself on its next tick. Continue lowers
 * the flags and starts a fresh timer from the saved time, while the arrows or the end of the
 * countdown move on through navigateTo.
 */
package app.exercise.pause13;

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

import app.exercise23.ExerciseOneFragment2;
import app.exercise23.ExerciseTimerFragmentC2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseSevenFragment extends Fragment {

    /**
     * Created and initialised in onCreateView; it speaks only while "voz" is on, which defaults to
     * true.
     */
    private SpeechHelper voiceSpeaker= null;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds, from FlexEnt03.restSeconds; it sets the first duration and scales
     * the progress value.
     */
    private int totalSeconds;
    /**
     * Raised by pause, the info panel and onPause; a tick that sees it cancels its timer and
     * onFinish then skips navigation. Continue alone clears it.
     */
    private boolean paused = false;
    /**
     * Raised by the arrow buttons so a still-running timer stops and cannot trigger a second
     * navigation.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left at the most recent running tick, used as the start of the next Continue
     * timer; 0 until the first tick.
     */
    private long lastRemainingTime = 0;
    /** The countdown started last; Continue cancels it before starting another. */
    private TickCountdownTimer activeTimer;

    String previousTitle, title, description, gifUrl, videoUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is the exercise before this rest and is what the back arrow speaks; the
        // others describe exercise 7.
        previousTitle= FlexEnt03.title6;
        title= FlexEnt03.title7;
        description= FlexEnt03.desc7;
        gifUrl= FlexEnt03.gifUrl7;
        videoUrl= FlexEnt03.video7;


// Asignar el título al TextView
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Load GIF using image loader
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iconImageView2 = view.findViewById(R.id.ejer7);
        iconImageView2.setImageResource(R.drawable.ic_ejercicios);
        iconImageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is 100 raw pixels, not density scaled, written into the view's current
        // LayoutParams.
        ViewGroup.LayoutParams layoutParams = iconImageView2.getLayoutParams();
        int desiredHeightPx = 100;
        // Establece la altura deseada
        layoutParams.height = desiredHeightPx;

        LinearLayout linearLayout = view.findViewById(R.id.info);


        // Locals captured by the listener, so the detail screen receives the values present when
        // the view was built.
        String titleCopy = title;
        String descriptionCopy = description;
        String gifUrlCopy = gifUrl;
        String videoUrlCopy = videoUrl;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses counting; when the user comes back onStart resumes the
                // animation, but the countdown needs Continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descriptionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);

            }
        });


        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoSeg = FlexEnt03.restSeconds;
        // A restSeconds value that is not a plain integer makes parseInt throw
        // NumberFormatException here.
        totalSeconds = Integer.parseInt(tiempoSeg);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker  = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Computed in int before widening to long; 20 seconds gives 20000 ms.
        long durationMs = totalSeconds * 1000;

        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador cuando se presiona la pausa
                gifView.stopAnimation();
                // Only the flag changes; the running timer cancels on its next tick and
                // lastRemainingTime keeps its last value.
                paused = true;

                if (preferences.getBoolean("voz", true)) {

                    String sn_parar = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(sn_parar);

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before navigating so the running timer stops and its onFinish cannot
                // navigate a second time.
                paused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sn_atras = previousTitle;
                    voiceSpeaker.speak(sn_atras);
                }
                navigateTo(new ExerciseTimerFragmentC2());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cuts the rest short and announces the upcoming exercise by its title.
                paused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sn_adelante = title;
                    voiceSpeaker.speak(sn_adelante);
                }
                navigateTo(new ExerciseOneFragment2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador cuando se presiona "Continuar"
                if (preferences.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(continuar);
                }

                gifView.startAnimation();
                paused = false;
                isNavigating = false;
                // Counts down from lastRemainingTime; paused at 6700 ms, this timer runs 6700 ms.
                TickCountdownTimer tickTimer= new TickCountdownTimer(lastRemainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused&&!isNavigating) {

                            // Truncating division: 6700 ms displays 6, and the label reads 0 for
                            // the final second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar proporcionalmente al tiempo restante
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            // Dividing by totalSeconds * 10 maps the full length to 100 and zero
                            // to 0; with 20 seconds, 6700 ms gives 6700 / 200 = 33.
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            lastRemainingTime = millisUntilFinished;
                        } else {
                            // Stops this timer so it no longer redraws the views or overwrites
                            // lastRemainingTime.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this resumed one navigates with no alert, no
                        // spoken title and no progress reset.
                        if (paused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseOneFragment2());
                    }
                };
                // The new timer is built first, then the old one is cancelled and replaced before
                // start, so a repeated Continue never leaves two timers running.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                activeTimer = tickTimer;
                tickTimer.start();


            }
        });

        // The first countdown starts straight away with the full rest length.
        TickCountdownTimer tickTimer= new TickCountdownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused&&!isNavigating) {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar proporcionalmente al tiempo restante
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    lastRemainingTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Ignores a finish that follows a pause or navigation, so a stopped screen does
                // not advance on its own.
                if (paused || isNavigating) {
                    return;
                }

                // "pito" enables the alert sound and is true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String sigue = title;
                    voiceSpeaker.speak(sigue);
                }

                // Reset by hand because the last stored tick can leave a small value on the bar.
                progressBar.setProgress(0);
                navigateTo(new ExerciseOneFragment2());
            }
        };

        // Stored before start so Continue can cancel this timer.
        activeTimer = tickTimer;
        tickTimer.start();




        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground; onStart leaves this flag
        // alone, so only Continue resumes.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF each time the fragment becomes visible, whatever the paused flag says.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main through the parent fragment manager; commit
     * schedules the replacement instead of doing it immediately.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
