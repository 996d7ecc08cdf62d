/*
 * Runs the timed screen for the FlexEnt02 entries ending in 03. The left button goes back to
 * ExercisePauseFragment3, while the right button and the end of the countdown go on to
 * Exercise4PauseFragment. A timer ticking every 100 ms shows the whole seconds left and a
 * percentage bar, and saves the remaining milliseconds in tiempoRestante. Handlers pause by
 * setting enPausa, and leave by also setting ignorarRestante. Either flag makes the running timer
 * cancel itself on its next tick and blocks its onFinish. Continuar replaces the stopped timer
 * with a new one built from tiempoRestante.
 */
package app.exercise20;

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

import app.exercise.pause9.ExercisePauseFragment3;
import app.exercise.pause9.Exercise4PauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC2 extends Fragment {

    private TextView contadorView;
    private ProgressBar barra;
    private GifImageView gifImageView;
    private int segundos;

    /**
     * Read from FlexEnt02 in onCreateView. titulo is spoken when leaving by the left button.
     */
    String titulo, desc, gif, video ;

    /**
     * Title of entry 04, announced before moving on by the right button or when the countdown
     * ends.
     */
    String cue ;

    private SharedPreferences preferences ;

    private SpeechHelper speaker = null;
    private boolean enPausa = false;
    private TickCountdownTimer timer;
    // Se activa al salir del ejercicio para que el temporador en curso se cancele
    private boolean ignorarRestante = false;
    /**
     * Remaining milliseconds from the last unpaused tick. It starts at 0, so Continuar pressed
     * before any such tick starts a 0 ms timer.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo =  FlexEnt02.title03;
        desc =  FlexEnt02. desc03 ;
        gif =  FlexEnt02.  gif03 ;
        video =  FlexEnt02.video03 ;
        cue =  FlexEnt02.title04 ;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText( titulo );

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load( gif ).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer3);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set directly on the layout params, before the view is attached.
        icon.getLayoutParams().height = 100;

        // Copies of the values read above, captured by the info handler.
        final String titleFinal = titulo;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen pauses the countdown too. The timer stops on its next tick, and
        // Continuar must be pressed to go on.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            enPausa = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titleFinal);
            intent.putExtra("desc", descFinal);
            intent.putExtra("gif", gifFinal);
            intent.putExtra("video", videoFinal);
            startActivity(intent);
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt rejects non-numeric text. A zero value would leave onTick dividing by zero.
        segundos = Integer.parseInt( FlexEnt02. secsExercise );

        ImageView Continuar = view.findViewById(R.id.continuar);
        // Clears both flags before building the new timer. Otherwise its first tick would see a
        // flag still set and cancel it.
        Continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            enPausa = false;
            ignorarRestante = false;

            // This captures the remaining time for the new timer. The previous one is cancelled
            // just below, before the new one starts.
            long tiempoReanudar = tiempoRestante;

            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(tiempoReanudar, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // A timer whose flags are set is cancelled here on its first tick, so
                    // tiempoRestante keeps the last value from a tick that ran.
                    if (!enPausa && !ignorarRestante) {
                        contadorView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the full time left. With segundos = 40 and 10000 ms left,
                        // 10000 / 400 = 25.
                        int progreso = (int) (millisUntilFinished / (segundos * 10));
                        barra.setProgress(progreso);

                        tiempoRestante = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (enPausa || ignorarRestante) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();

            // Speech is on by default when voz has never been stored.
            if (preferences.getBoolean("voz", true)) {
                String frase = getResources().getString(R.string.sn_weiter);
                speaker.speak(frase);
            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets only the flag. The timer itself cancels on its next tick.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();

            if (preferences.getBoolean("voz", true)){
                String frase = getResources().getString(R.string.sn_pause);
                speaker.speak(frase);
            }

            enPausa = true;
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // ignorarRestante keeps a timer that ends after the replacement from calling
            // onTimerFinished.
            enPausa = true;
            ignorarRestante = true;

            if (preferences.getBoolean("voz", true)){

                String frase =  getResources().getString(R.string.pausa);
                frase = frase + titulo ;
                speaker.speak(frase );
            }

            showFragment( new ExercisePauseFragment3() );
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps ahead without waiting for the countdown. It gives the same announcement and
        // destination as onTimerFinished.
        right.setOnClickListener(v -> {
            enPausa = true;
            ignorarRestante = true;

            if (preferences.getBoolean("voz", true)){

                String frase =  getResources().getString(R.string.pausa);
                // cue is appended straight after the resource text, with no separator added here.
                frase = frase + cue ;
                speaker.speak(frase );
            }

            showFragment( new Exercise4PauseFragment() );
        });


        barra = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the direction the bar fills.
        barra.setRotation(180f);

        contadorView = view.findViewById(R.id.timer);

        // Created after the handlers are registered. The handlers only speak when clicked, after
        // this line has run.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // An int product widened to long. For 60 seconds it is 60000 ms.
        long tiempoInicial = segundos * 1000;

        // Null the first time. On a repeated creation of the view, the old timer is stopped so
        // only one timer ticks.
        if (timer != null) {
            timer.cancel();
        }
        // Started last, once contadorView and barra exist, because each tick writes to both.
        timer = new TickCountdownTimer(tiempoInicial, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!enPausa && !ignorarRestante) {
                    contadorView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (segundos * 10));
                    barra.setProgress(progreso);

                    tiempoRestante = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (enPausa || ignorarRestante) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only from a timer's onFinish with neither flag set. It clears the bar, optionally beeps
     * and announces entry 04, then opens Exercise4PauseFragment. The number shown and the GIF are
     * not changed here.
     */
    private void onTimerFinished() {
        barra.setProgress(0);

        // The sound depends on pito and the speech on voz, and both default to on.
        if( preferences.getBoolean( "pito" , true ) ){
            AlertSound.playAlert(getContext());
        }

        if( preferences.getBoolean( "voz" , true ) ){

            String frase =  getResources().getString(R.string.pausa);
            frase = frase + cue ;
            speaker.speak(frase );
        }

        showFragment( new Exercise4PauseFragment() );
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        enPausa = true;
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
     * Replaces content_main through the parent fragment manager. The commit is queued, so the
     * caller finishes running before the new screen takes over.
     */
    public void showFragment( Fragment suceededFragment ){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, suceededFragment ) ;
        transaction.commit();
    }

}
