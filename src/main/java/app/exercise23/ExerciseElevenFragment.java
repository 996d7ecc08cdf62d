/*
 * Runs one timed exercise screen for the FlexEnt03 entry whose fields end in 11. It shows that
 * entry's title and GIF, counts down FlexEnt03.exerciseSeconds on a TickCountdownTimer that ticks
 * every 100 ms, and moves to a pause fragment when the count ends or the user presses left or
 * right. Click handlers and lifecycle callbacks never stop the timer directly; they set paused or
 * skipped, and the timer cancels itself on its next tick. remainingMillis keeps the last ticked
 * time so that continue can build a fresh timer from that point. Spoken cues and the alert sound
 * depend on the "voz" and "pito" preferences, each read with a default of true.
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

import com.bumptech.glide.Glide;
import app.exercise.pause13.ExercisePauseAltFragment;
import app.exercise.pause13.ExercisePauseFragment1;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseElevenFragment extends Fragment {
    /**
     * voiceText holds the title of the entry ending in 12; it is appended to the spoken pause
     * string when the screen moves forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText ;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private SpeechHelper speech = null;
    /**
     * Full length in seconds, parsed once in onCreateView. It also scales the progress value, so
     * it must be positive or the divisor seconds * 10 becomes zero.
     */
    private int seconds;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. While it is true,
     * each timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private SharedPreferences preferences;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first tick, and
     * continue starts its new timer from this value.
     */
    private long remainingMillis = 0L;
    /**
     * Set by left and right before the fragment swap, so a timer still alive afterwards cannot
     * call onTimerFinished and replace the fragment a second time.
     */
    private boolean skipped = false;

    @Override
    public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The entry comes from static FlexEnt03 fields, so every creation of this view shows the
        // same exercise.
        title = FlexEnt03.title11;
        description = FlexEnt03.desc11;
        gifUrl =  FlexEnt03.gifUrl11;
        videoUrl = FlexEnt03.video11;

        voiceText = FlexEnt03.title12;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the URL asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        //variables para ser pasada a la actividad detalle ejercicio
        String titleValue = title;
        // These locals, together with titleValue, are what the info listener sends. They keep the
        // values as they were when the view was built.
        String descValue = description;
        String gifValue = gifUrl;
        String videoValue = videoUrl;

        ImageView imageView9 = view.findViewById(R.id.ejer11);
        imageView9.setImageResource(R.drawable.ic_tool_8);
        //se redimensiona la imgen
        ViewGroup.LayoutParams params = imageView9.getLayoutParams();
        // Changes the existing LayoutParams object in place; the value is in pixels, not dp.
        params.height = 100;

        // Configurar el clic en el botón de información
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abrir la pantalla de detalle del ejercicio
                gifView.stopAnimation();
                // Opening the detail screen pauses the count. On return the user must press
                // continue, because onStart restarts only the GIF.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });

        //la política de preferencia compartida por defecto para obtener la preferencia de si el dispositivo tien pitido
        //o está en mute
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //se obtiene del archivo config los segundos que debe estar el ejercicio

        seconds = Integer.parseInt(FlexEnt03.exerciseSeconds);
        //Aca el reloj de cuenta regresiva

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Continue resumes rather than restarts. With seconds = 30 and a pause at 12,000 ms left,
        // the new timer runs 12,000 ms and its first progress value is 12000 / 300 = 40.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se comienza una cuenta regresiva de los segundos del ejercicio
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Restarts from the saved remaining time. The previous timer is cancelled first,
                // so pressing continue repeatedly without pausing cannot leave more than one timer
                // running.
                long timer = remainingMillis;

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(timer, 100) {
                    // se ejecuta cada tick
                    @Override
                    public void onTick(long l) {
                        // Pausing or skipping takes effect on the next 100 ms tick, where the
                        // timer cancels itself. Only continue cancels it from outside.
                        if (!paused && !skipped) {
                            // Integer division gives whole seconds, truncated: 4,950 ms shows 4.
                            long milisegundos = l / 1000;
                            timerText.setText(String.valueOf(milisegundos));

                            // Gives the share of the full length that is left, as a percentage.
                            // With seconds = 30, 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (l / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = l;
                        } else {

                            this.cancel(); // cancel the timer
                        }
                    }

                    // cuando termina
                    @Override
                    public void onFinish() {
                        // Covers a timer that reaches its end after a pause or skip but before a
                        // tick cancelled it; it must not advance to the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                countdown.start();
                // "voz" defaults to true, so the cue is spoken unless the preference is stored as
                // false.
                if(preferences.getBoolean("voz", true)) {
                    String translatedText =  getResources().getString(R.string.sn_weiter);
                    speech.speak(translatedText);
                }
            }

        });

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el contador
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String translatedText = getResources().getString(R.string.sn_pause);
                    speech.speak(translatedText);
                }
                // Pausing only sets the flag. The timer stops on its next tick and leaves
                // remainingMillis at the last shown time for continue.
                paused = true;
            }
        });

        //when the user press left button, change to pause screen
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap. The running timer then stops at its next
                // tick, and its onFinish returns early instead of replacing the fragment again.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String leftOutputText = getResources().getString(R.string.pausa);
                    // This cue names the current exercise, while the right button and the finish
                    // path name the next one through voiceText.
                    speech.speak(leftOutputText + title);
                }

                // Going back leads to ExercisePauseAltFragment; the right button and a finished
                // count both lead to ExercisePauseFragment1.
                replaceFragment(new ExercisePauseAltFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String rightOutputText = getResources().getString(R.string.pausa);
                    speech.speak(rightOutputText + voiceText);
                }

                replaceFragment(new ExercisePauseFragment1());
            }
        });

        // Assigned before the first timer starts below, because every tick writes to it. The 180
        // degree rotation draws the bar mirrored, so the falling value empties toward the opposite
        // edge.
        progressBar = view.findViewById(R.id.progressBar);

        // Rotar la progressBar
        progressBar.setRotation(180); // Rotar 180 grados

        timerText = view.findViewById(R.id.timer);
        // speech is created only now, after the listeners. They read the field when clicked, which
        // cannot happen before this method returns.
        speech = new SpeechHelper();
        speech.init(getContext());

        // The first run uses the full length; later runs go through continue and start from
        // remainingMillis.
        long timer = seconds * 1000;
        // countdown outlives the view, so a timer from an earlier onCreateView call is cancelled
        // before it is replaced.
        if (countdown != null) {
            countdown.cancel();
        }
        // These callbacks match the ones built in continue, so any change to the tick or finish
        // logic must be made in both.
        countdown = new TickCountdownTimer(timer, 100) {
            // se ejecuta cada tick
            @Override
            public void onTick(long l) {
                if (!paused && !skipped) {
                    long milisegundos = l / 1000;
                    timerText.setText(String.valueOf(milisegundos));

                    int progress = (int) (l / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = l;
                } else {
                    this.cancel(); // cancel the timer
                }
            }

            // cuando termina
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        // The count starts as soon as the view is created, without waiting for continue.
        countdown.start();

        return view;
    }

    /**
     * Reached only from an onFinish that saw neither flag set. It zeroes the bar, plays the alert
     * when "pito" is on, announces the next exercise when "voz" is on, then moves to
     * ExercisePauseFragment1.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        boolean pitoEnabled = preferences.getBoolean("pito", true);
        if (pitoEnabled) {
            AlertSound.playAlert(getContext());
        }
        boolean vozEnabled = preferences.getBoolean("voz", true);
        if(vozEnabled){
            String translatedText = getResources().getString(R.string.pausa);
            speech.speak(translatedText+voiceText);
        }
        replaceFragment(new ExercisePauseFragment1());
    }

    // se reemplaza el fragmento del contenedor principal
    public void replaceFragment(Fragment fragment) {
        // Uses the parent manager, so the swap happens in the host's content_main container.
        // commit() schedules the transaction rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the count, and only the continue button resumes it.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // After onPause, only the animation restarts here; the count stays paused until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }
}
