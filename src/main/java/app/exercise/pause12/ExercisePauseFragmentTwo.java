/*
 * Shows the rest screen before entry 14 of CoolEnt08's routine data, with that exercise's title,
 * GIF and a details link, and counts down CoolEnt08.restSeconds on a progress bar and counter.
 * onCreateView wires the controls and starts a first countdown. Countdowns tick every 100 ms, save
 * the remainder in millisRemaining, and stop themselves when isPaused or prev is set or when
 * countdownId has moved past the id they started with. Continue starts a newer countdown from the
 * saved remainder. An uninterrupted finish or the right button opens ExerciseTimerFragment14, and
 * the left button returns to ExerciseTimerFragment13.
 */
package app.exercise.pause12;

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

import app.exercise22.ExerciseTimerFragment13;
import app.exercise22.ExerciseTimerFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It sets the first countdown's length and is the divisor for every
     * progress value, so resumed countdowns still measure against the full rest.
     */
    private int seconds;
    private TextView counter;
    private GifImageView mGifImageView;
    /**
     * Running countdowns poll these flags on every tick and cancel themselves when either is true.
     * Setting a flag or starting a newer countdown (countdownId) is the stop signal.
     */
    private boolean isPaused = false, prev = false;
    private SpeechHelper textToSpeech = null;
    /**
     * Remainder written by the latest tick; continue starts its countdown from this value.
     */
    private long millisRemaining = 0;
    /**
     * Identifies the newest countdown. Older ones cancel themselves when this changes.
     */
    private int countdownId = 0;
    /**
     * Filled in onCreateView. previousEx is spoken by the left button; ejcTitulo is spoken by the
     * right button and at the end of the first countdown.
     */
    String ejcTitulo, descripcion, gifUrl, videoUrl, previousEx;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio
        previousEx = CoolEnt08.exerciseTitle13;
        ejcTitulo = CoolEnt08.exerciseTitle14;
        descripcion = CoolEnt08.exerciseDesc14;
        gifUrl = CoolEnt08.exerciseGif14;
        videoUrl = CoolEnt08.exerciseVideo14;

        // Mostrar Titulo de Siguiente ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejcTitulo);

        // Mostrar Gif de Siguiente ejercicio
        mGifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; the start and stop calls elsewhere control its
        // playback.
        Glide.with(this).load(gifUrl).into(mGifImageView);

        //Cambiar tipo de Icono
        ImageView ejerIcon = v.findViewById(R.id.ejer14);
        ejerIcon.setImageResource(R.drawable.ic_ejercicios);
        ejerIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Written into the layout parameters before the first layout, so the height applies when
        // the view is measured.
        ejerIcon.getLayoutParams().height = 100;

        // Mostrar la descripcion del ejercicio detallado
        final String titleDetail = ejcTitulo;
        final String descDetail = descripcion;
        final String gifDetail = gifUrl;
        final String vidDetail = videoUrl;
        LinearLayout infoLayout = v.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGifImageView.stopAnimation(); // pausar gif
                isPaused = true; // detener contador
                Intent intent = new Intent(getContext(),
                        DetailActCls.class);
                intent.putExtra("titulo", titleDetail);
                intent.putExtra("desc", descDetail);
                intent.putExtra("gif", gifDetail);
                intent.putExtra("video", vidDetail);
                // The data travels as the extras titulo, desc, gif and video. isPaused stays true
                // afterward, so only continue restarts the count.
                startActivity(intent);
            }
        });

        // Mostrar animacion de tiempo de preparacion
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener los datos de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a restSeconds that is not a whole number,
        // which makes onCreateView fail.
        seconds = Integer.parseInt(CoolEnt08.restSeconds); // Tiempo de pausa entre ejercicios
        progressBar = v.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        counter = v.findViewById(R.id.timer);

        // Inicializar Text To Speech
        textToSpeech = new SpeechHelper();
        textToSpeech.init(getContext());

        // Correr el contador, que funcionara el tiempo de pausa entre ejercicios
        int timer = seconds * 1000;
        final ImageView pausaButton = v.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGifImageView.stopAnimation(); // pausar gif
                isPaused = true; // detener contador
                // voz defaults to true; speech plays unless the preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    textToSpeech.speak(speech);
                }
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make a running countdown cancel on its next tick and make its
                // onFinish return, so it cannot override the fragment chosen here.
                prev = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = previousEx;
                    textToSpeech.speak(speech);
                }
                showFragment(new ExerciseTimerFragment13());
            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                prev = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejcTitulo;
                    textToSpeech.speak(speech);
                }
                // Skips the remaining rest and opens the same fragment a finished countdown would.
                showFragment(new ExerciseTimerFragment14());
            }
        });

        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works both after a pause and while a countdown runs. Since the flags are cleared
                // below, the new id is what stops a countdown that is still running.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    textToSpeech.speak(speech);
                }
                mGifImageView.startAnimation();
                isPaused = false;
                prev = false;
                // Resumes from the saved remainder: pausing at 12400 ms restarts the count at
                // 12400 ms.
                long millis = millisRemaining;
                // Each press gets a larger id (1, 2, ...), and every earlier countdown sees the
                // mismatch on its next tick and cancels.
                final int id = ++countdownId;
                new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || prev || id != countdownId) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2900 ms shows as 2.
                            counter.setText(String.valueOf(millisUntilFinished / 1000)); // Contador
                            // Percentage of the full rest left: 15000 ms of a 30 second rest gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            millisRemaining = millisUntilFinished; // guarda el tiempo remanente
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stale or interrupted countdowns return here. The newest one moves on
                        // without the alert, speech or bar reset that the first countdown
                        // performs.
                        if (id != countdownId || isPaused || prev) {
                            return;
                        }
                        // Cargar el siguiente Fragment
                        showFragment(new ExerciseTimerFragment14());
                    }
                }.start();
            }
        });

        new TickCountdownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue increments countdownId, so a nonzero value means continue was
                // pressed at least once and this first countdown is stale.
                if (isPaused || prev || countdownId != 0) {
                    cancel();
                } else {
                    counter.setText(String.valueOf(millisUntilFinished/1000)); // Contador
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    millisRemaining = millisUntilFinished; // guarda el tiempo remanente
                }
            }
            @Override
            public void onFinish() {
                // The same staleness test as the ticks, so a superseded first countdown cannot
                // play the alert or swap fragments.
                if (countdownId != 0 || isPaused || prev) {
                    return;
                }
                // pito, true by default, plays the alert before the screen changes.
                if (sharedPref.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejcTitulo;
                    textToSpeech.speak(speech);
                }
                // The last 100 ms tick can leave a small value on the bar, so it is cleared before
                // the next fragment replaces this one.
                progressBar.setProgress(0);
                // Cargar el siguiente Fragment
                showFragment(new ExerciseTimerFragment14());
            }
        }.start();

        return v;
    }

    @Override
    public void onPause(){
        super.onPause();
        mGifImageView.stopAnimation();
        // Any running countdown cancels on its next tick. onStart restarts only the GIF, so the
        // count resumes only through continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGifImageView.stopAnimation();
    }

    public void showFragment(Fragment fragment){
        // Replaces the content of R.id.content_main in the parent manager. commit schedules the
        // transaction, so the swap happens after the calling handler returns.
        FragmentTransaction fr = getParentFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }
}
