/*
 * Runs the rest countdown between two exercises of the FlexEnt03 routine, taking the next
 * exercise's texts, media and the rest length from FlexEnt03's static fields. onCreateView builds
 * the whole screen: it fills the views, registers the click handlers and starts the first
 * countdown, whose ticks redraw the seconds label and the progress bar and record the time left.
 * The pause button, the info panel and onPause only raise the paused flag; the running timer sees
 * it on its next tick and cancels itself, so lastRemainingTime keeps where it stopped. Continue
 * clears the flags and starts a new timer from that value, while the arrows and the end of the
 * countdown replace this fragment through navigateTo.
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
import app.exercise23.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseEightFragment extends Fragment {

    /**
     * Created and initialised in onCreateView; it speaks cues only when the "voz" preference is
     * on, which counts as true when unset.
     */
    private SpeechHelper voiceSpeaker= null;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Rest length in whole seconds, parsed from FlexEnt03.restSeconds; it sets the first timer's
     * duration and the scale of the progress formula.
     */
    private int totalSeconds;
    /**
     * Set by the pause button, the info panel and onPause; a tick that finds it true cancels its
     * timer, and onFinish then returns without navigating. Only Continue clears it.
     */
    private boolean paused = false;
    /**
     * Raised by the arrows so a timer that is still ticking stops and cannot navigate again after
     * this fragment has been replaced.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left, written on each running tick; Continue restarts the countdown from this
     * value. It stays 0 until the first tick stores one.
     */
    private long lastRemainingTime = 0;
    /** The countdown started last; cancelled before "Continuar" starts another. */
    private TickCountdownTimer activeTimer = null;

    String previousTitle, title, description, gifUrl, videoUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle names the exercise before this rest and is spoken by the back arrow; the
        // other four fields describe the exercise that follows.
        previousTitle= FlexEnt03.title7;
        title= FlexEnt03.title8;
        description= FlexEnt03.desc8;
        gifUrl= FlexEnt03.gifUrl8;
        videoUrl= FlexEnt03.video8;


// Asignar el título al TextView
        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Load GIF using image loader
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iconImageView2 = view.findViewById(R.id.ejer8);
        iconImageView2.setImageResource(R.drawable.ic_ejercicios);
        iconImageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is 100 raw pixels, not scaled by screen density, and is written into the
        // view's existing LayoutParams object.
        ViewGroup.LayoutParams layoutParams = iconImageView2.getLayoutParams();
        int desiredHeightPx = 100;
        // Establece la altura deseada
        layoutParams.height = desiredHeightPx;

        LinearLayout linearLayout = view.findViewById(R.id.info);


        // Locals that the anonymous listener captures, so the detail screen gets the values as
        // they were when the view was built.
        String titleCopy = title;
        String descriptionCopy = description;
        String gifUrlCopy = gifUrl;
        String videoUrlCopy = videoUrl;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown; onStart restarts the animation on
                // return, but the countdown stays stopped until Continue.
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
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer,
        // which aborts building the view.
        totalSeconds = Integer.parseInt(tiempoSeg);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker  = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // The product is computed in int and only then widened to long; 30 seconds gives 30000 ms.
        long durationMs = totalSeconds * 1000;

        ImageView imageView2 = view.findViewById(R.id.pausa);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador cuando se presiona la pausa
                gifView.stopAnimation();
                // Only the flag is set here; the running timer cancels itself on its next tick,
                // leaving its last value in lastRemainingTime.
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
                // Both flags go up before navigating so the running timer cancels on its next tick
                // and its onFinish cannot start a second transaction.
                paused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sn_atras = previousTitle;
                    voiceSpeaker.speak(sn_atras);
                }
                navigateTo(new ExerciseOneFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forward arrow cuts the rest short and announces the upcoming exercise by its
                // title.
                paused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sn_adelante = title;
                    voiceSpeaker.speak(sn_adelante);
                }
                navigateTo(new ExerciseTwoFragment());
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
                // Cancelling the old timer first keeps a second press of Continue, made while
                // counting, from leaving two timers that both update the views and both navigate.
                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // Resumes from lastRemainingTime, not the full length; paused at 12400 ms, the new
                // timer counts down 12400 ms.
                TickCountdownTimer tickTimer= new TickCountdownTimer(lastRemainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused&&!isNavigating) {

                            // Integer division truncates, so 14999 ms shows as 14 and the label
                            // reads 0 during the last second.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar proporcionalmente al tiempo restante
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            // Dividing by totalSeconds * 10 maps the full duration to 100 and zero
                            // to 0; with 30 seconds, 15000 ms gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            lastRemainingTime = millisUntilFinished;
                        } else {
                            // Stops this timer so later ticks no longer touch the views or
                            // overwrite lastRemainingTime.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this one ends with no alert sound, no spoken
                        // title and no progress reset before navigating.
                        if (paused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseTwoFragment());
                    }
                };
                tickTimer.start();
                activeTimer = tickTimer;


            }
        });

        // The first countdown starts at once with the full rest length.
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
                // A finish that arrives after a pause or a navigation returns here, so a stopped
                // screen does not move on by itself.
                if (paused || isNavigating) {
                    return;
                }

                // "pito" turns on the alert sound and, like "voz", counts as true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String sigue = title;
                    voiceSpeaker.speak(sigue);
                }

                // Cleared explicitly because the last stored tick can leave a small nonzero value
                // on the bar.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTwoFragment());
            }
        };

        tickTimer.start();
        // Recorded so Continue can cancel this timer before starting its own.
        activeTimer = tickTimer;




        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown; onStart below only restarts the animation,
        // so counting resumes only through Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, whatever the paused flag says.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main in the parent fragment manager; commit schedules the
     * transaction rather than running it at once, and each caller passes a new fragment instance.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
