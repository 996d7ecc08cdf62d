/*
 * Runs the timed screen for the FlexEnt03 entry whose fields end in 10. It shows that exercise's
 * title and GIF, counts down FlexEnt03.exerciseSeconds on a 100 ms TickCountdownTimer, and swaps
 * in a pause fragment when the count ends or left or right is pressed. Handlers and lifecycle
 * callbacks only flip paused or skipped; the running timer checks the flags on each tick and
 * cancels itself. remainingMillis records the last ticked time so that continue can start a
 * replacement timer from it. The "voz" and "pito" preferences, each defaulting to true, gate the
 * spoken cues and the alert sound.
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
import app.exercise.pause13.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTenFragment extends Fragment {
    /**
     * voiceText carries the title of the entry ending in 11, spoken after the pause string when
     * moving forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText ;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private SpeechHelper speech = null;
    /**
     * Full length in seconds. It is also the divisor base for progress, so it must be positive.
     */
    private int seconds;
    /**
     * Only continue clears it; info, pause, left, right and onPause set it. While it is set, ticks
     * cancel their timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private SharedPreferences preferences;
    /**
     * Last unpaused tick's remaining milliseconds, used as the length of the timer that continue
     * creates. It is 0 before the first tick.
     */
    private long remainingMillis = 0L;
    /**
     * Set by left and right before the fragment swap, so a timer still alive afterwards cannot run
     * onTimerFinished and swap a second time.
     */
    private boolean skipped = false;

    @Override
    public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from static FlexEnt03 fields, so each creation of the view shows this same entry.
        title = FlexEnt03.title10;
        description = FlexEnt03.desc10;
        gifUrl =  FlexEnt03.gifUrl10;
        videoUrl = FlexEnt03.video10;

        voiceText = FlexEnt03.title11;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, bound to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        //variables para ser pasada a la actividad detalle ejercicio
        String titleValue = title;
        // These locals, with titleValue above, hold the values from view creation and are what the
        // info listener passes on.
        String descValue = description;
        String gifValue = gifUrl;
        String videoValue = videoUrl;

        ImageView imageView1 = view.findViewById(R.id.ejer10);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        //se redimensiona la imgen
        ViewGroup.LayoutParams params = imageView1.getLayoutParams();
        // Edits the LayoutParams object in place; the height is in pixels.
        params.height = 100;

        // Configurar el clic en el botón de información
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abrir la pantalla de detalle del ejercicio
                gifView.stopAnimation();
                // The count pauses while the detail activity is open and stays paused on return
                // until continue is pressed.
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
        // Continue resumes the count. With seconds = 40 and 20,000 ms left at the pause, the new
        // timer runs 20,000 ms and its first progress value is 20000 / 400 = 50.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se comienza una cuenta regresiva de los segundos del ejercicio
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Each continue press starts a new timer from the saved remaining time. The held
                // timer is cancelled first, so pressing continue twice still leaves one timer to
                // fire onTimerFinished.
                long timer = remainingMillis;

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(timer, 100) {
                    // se ejecuta cada tick
                    @Override
                    public void onTick(long l) {
                        if (!paused && !skipped) {
                            // Whole seconds by integer division: 7,800 ms shows 7.
                            long milisegundos = l / 1000;
                            timerText.setText(String.valueOf(milisegundos));

                            // Gives the percentage of the full length left. With seconds = 40,
                            // 40,000 ms gives 100 and 10,000 ms gives 25.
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
                        // Handles a timer that ends after a pause or skip but before a tick
                        // cancelled it; it must not move to the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                countdown.start();
                // "voz" is read with a default of true, so the cue plays unless the preference is
                // stored as false.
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
                // Only the flag changes here; the timer cancels itself on its next tick and
                // remainingMillis keeps the last shown value.
                paused = true;
            }
        });

        //when the user press left button, change to pause screen
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set first so the old timer stops at its next tick and its onFinish
                // cannot swap the fragment again.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String leftOutputText = getResources().getString(R.string.pausa);
                    // Names the current exercise; the forward paths use voiceText, the next
                    // exercise's title.
                    speech.speak(leftOutputText + title);
                }

                // Going back leads to ExercisePauseFragment, while the right button and a finished
                // count lead to ExercisePauseAltFragment.
                replaceFragment(new ExercisePauseFragment());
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

                replaceFragment(new ExercisePauseAltFragment());
            }
        });

        // Assigned before the first timer starts, because every tick sets its progress. The
        // rotation below mirrors the bar, so the falling value empties toward the opposite edge.
        progressBar = view.findViewById(R.id.progressBar);

        // Rotar la progressBar
        progressBar.setRotation(180); // Rotar 180 grados

        timerText = view.findViewById(R.id.timer);
        // speech is created after the listeners that use it; they read the field only on a click,
        // which cannot happen before this method returns.
        speech = new SpeechHelper();
        speech.init(getContext());

        // The initial run covers the full length; continue later uses remainingMillis.
        long timer = seconds * 1000;
        // countdown persists across view creations, so any earlier timer is cancelled before this
        // one replaces it.
        if (countdown != null) {
            countdown.cancel();
        }
        // Same tick and finish logic as the timer built in continue; a change to one must also be
        // made in the other.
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
        // Counting begins immediately when the view is created.
        countdown.start();

        return view;
    }

    /**
     * Runs only when a timer finishes with neither flag set. It zeroes the bar, beeps when "pito"
     * is on, announces the next title when "voz" is on, then shows ExercisePauseAltFragment.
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
        replaceFragment(new ExercisePauseAltFragment());
    }

    // se reemplaza el fragmento del contenedor principal
    public void replaceFragment(Fragment fragment) {
        // Swaps the fragment in the host's content_main container through the parent manager;
        // commit() schedules the transaction rather than applying it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the count, and nothing but continue resumes it.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // After a pause, this restarts only the animation; the count stays stopped until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }
}
