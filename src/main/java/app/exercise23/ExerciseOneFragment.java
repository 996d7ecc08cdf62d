/*
 * Runs the timed screen for the FlexEnt03 entry whose fields end in 1. It shows that exercise's
 * title and GIF, counts down FlexEnt03.exerciseSeconds on a 100 ms TickCountdownTimer, and hands
 * over to ExercisePauseFragmentG when the count ends or the right button is pressed. Click
 * handlers and lifecycle callbacks only set paused or skipped, and the timer cancels itself on its
 * next tick when either is set. remainingMillis keeps the last ticked time so that continue can
 * build a new timer from there. Here the left button only pauses and never leaves the screen.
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
import app.exercise.pause13.ExercisePauseFragmentG;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseOneFragment extends Fragment {
    /**
     * voiceText is the title of the entry ending in 2, spoken after the pause string when the
     * screen moves forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText ;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Full length in seconds. It also divides every tick's time to get the progress value, so it
     * must be positive.
     */
    private int seconds;
    /**
     * Cleared only by continue. Pause, left, info, right and onPause set it, and while it is true
     * each tick cancels its timer and onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private SpeechHelper speech = null;
    /**
     * Set only by the right button. A timer still alive after the fragment swap then cannot call
     * onTimerFinished and replace the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unpaused tick, and the length of the timer that continue
     * builds. It is 0 until the first tick runs.
     */
    private long remainingMillis = 0L;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(
          LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static FlexEnt03 fields, so the screen shows the same entry each time its view
        // is created.
        title = FlexEnt03.title1;
        description = FlexEnt03.desc1;
        gifUrl =  FlexEnt03.gifUrl1;
        videoUrl = FlexEnt03.video1;
        voiceText = FlexEnt03.title2;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously and ties the request to this fragment.
        Glide.with(this).load(gifUrl).into(gifView);

        //variables para ser pasada a la actividad detalle ejercicio
        String titleValue = title;
        // Snapshots taken at view creation, together with titleValue above, and handed to the
        // detail activity by the info listener.
        String descValue = description;
        String gifValue = gifUrl;
        String videoValue = videoUrl;

        ImageView imageView1 = view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        //se redimensiona la imgen
        ViewGroup.LayoutParams params = imageView1.getLayoutParams();
        // Changes the LayoutParams object in place, in pixels; the next line writes the same
        // height through getLayoutParams() again.
        params.height = 100;
        imageView1.getLayoutParams().height = 100;

        // Configurar el clic en el botón de información
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abrir la pantalla de detalle del ejercicio
                gifView.stopAnimation();
                // The detail screen pauses the count; returning does not resume it, because only
                // continue clears paused.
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
        // Continue picks up where the count stopped. With seconds = 30 and a pause at 9,000 ms
        // left, the new timer runs 9,000 ms and its first progress value is 9000 / 300 = 30.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //se comienza una cuenta regresiva de los segundos del ejercicio
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the last recorded remaining time rather than the full length. Each
                // press cancels the timer held in countdown before it starts a new one, so only
                // one timer runs at a time.
                long timer = remainingMillis;

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(timer, 100) {
                // se ejecuta cada tick
                    @Override
                    public void onTick(long l) {
                        if (!paused && !skipped) {
                            // Shows whole seconds, truncated by integer division: 2,999 ms shows
                            // 2.
                            long milisegundos = l / 1000;
                            timerText.setText(String.valueOf(milisegundos));

                            // Gives the remaining share of the full length as a percentage. With
                            // seconds = 20, 20,000 ms gives 100 and 5,000 ms gives 25.
                            int progress = (int) (l / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = l;
                        }else {
                            this.cancel();
                        }
                    }

                    // cuando termina
                    @Override
                    public void onFinish() {
                        // Stops a timer that ends after a pause or skip, before any tick cancelled
                        // it, from advancing the screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                countdown.start();
                // "voz" defaults to true, so cues play unless the preference is stored as false.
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
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String translatedText = getResources().getString(R.string.sn_pause);
                    speech.speak(translatedText);
                }
                // The timer keeps running until its next tick sees the flag and cancels itself;
                // remainingMillis keeps the last shown time.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On this screen left behaves like the pause button: it stops the GIF, speaks the
                // pause cue and sets paused, but neither sets skipped nor navigates.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String leftOutputText = getResources().getString(R.string.sn_pause);
                    speech.speak(leftOutputText);
                }

                paused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the old timer cancels on its next tick
                // and cannot reach onTimerFinished.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String rightOutputText = getResources().getString(R.string.pausa);
                    speech.speak(rightOutputText+ voiceText);
                }
                // The right button and a finished count both lead to ExercisePauseFragmentG.
                replaceFragment(new ExercisePauseFragmentG());
            }
        });

        // Assigned before the first timer starts, since each tick writes to it. The 180 degree
        // rotation below mirrors the bar, so the falling value empties toward the opposite edge.
        progressBar = view.findViewById(R.id.progressBar);

        // Rotar la progressBar
        progressBar.setRotation(180); // Rotar 180 grados

        timerText = view.findViewById(R.id.timer);
        // Created after the listeners, which read the field only when clicked, and no click can
        // arrive before this method returns.
        speech = new SpeechHelper();
        speech.init(getContext());

        // The first run covers the full length; continue later starts from remainingMillis
        // instead.
        long timer = seconds * 1000;
        // The countdown field outlives the view, so a timer left from an earlier onCreateView call
        // is cancelled before a new one is assigned.
        if (countdown != null) {
            countdown.cancel();
        }
        // These callbacks mirror the ones in continue; a change to tick or finish handling needs
        // to be made in both places.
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
                }else {
                    this.cancel();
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
        // The count begins as soon as the view exists, without a press on continue.
        countdown.start();

        return view;
    }

    /**
     * Called only when a timer ends with neither flag set. It zeroes the bar, beeps if "pito" is
     * on, speaks the pause string plus the next title if "voz" is on, then shows
     * ExercisePauseFragmentG.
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
        replaceFragment(new ExercisePauseFragmentG());
    }

    // se reemplaza el fragmento del contenedor principal
    public void replaceFragment(Fragment fragment) {
        // The parent manager puts the new fragment into the host's content_main container;
        // commit() schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Hiding the screen pauses the count, and only continue starts it again.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // After a pause, only the GIF restarts here; the count waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }
}
