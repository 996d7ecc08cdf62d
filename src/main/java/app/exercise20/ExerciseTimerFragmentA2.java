/*
 * Runs one timed exercise screen using the FlexEnt02 entries ending in 15. It fills the shared
 * exercise layout, loads the GIF, and counts down FlexEnt02.secsExercise seconds with a timer that
 * updates the number and the progress bar every 100 ms. The click handlers, the lifecycle
 * callbacks and the timer callbacks all share enPausa and ignorarRestante. Setting either flag
 * makes the running timer cancel itself on its next tick and keeps its onFinish from acting.
 * tiempoRestante keeps the last ticked value so that Continuar can resume from it. The screen is
 * left through showFragment: back to a pause screen with the left button, or to the end screen
 * when the countdown runs out.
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

import app.exercise.pause9.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentA2 extends Fragment {

    private TextView contadorView;
    private ProgressBar barra;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed once in onCreateView. It is also the base of the divisor
     * for the progress percentage.
     */
    private int segundos;

    /**
     * Texts for this exercise, read from FlexEnt02 in onCreateView. titulo is also spoken when the
     * left button is used.
     */
    String titulo , desc , gif , video ;

    private SharedPreferences preferences ;

    private SpeechHelper speaker = null;
    private boolean enPausa = false;
    private TickCountdownTimer timer;
    // Se activa al salir del ejercicio para que el temporador en curso se cancele
    private boolean ignorarRestante = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It starts at 0, so pressing
     * Continuar before any such tick builds a timer of 0 ms.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo =  FlexEnt02. title15 ;
        desc =  FlexEnt02. desc15 ;
        gif =  FlexEnt02. gif15 ;
        video =  FlexEnt02.video15 ;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText( titulo );

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load( gif ).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels directly on the existing layout params, before the view is
        // returned and attached.
        icon.getLayoutParams().height = 100;

        // These copies are captured by the info click handler and hold the values read just above.
        final String titleFinal = titulo;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also pauses the countdown. The timer stops on its next tick,
        // and Continuar is needed to resume.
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

        // parseInt throws NumberFormatException on a non-numeric value. The value must also be
        // non-zero, because onTick divides by segundos * 10.
        segundos = Integer.parseInt( FlexEnt02. secsExercise );

        ImageView Continuar = view.findViewById(R.id.continuar);
        // Resumes by building a fresh timer from tiempoRestante rather than restarting the
        // cancelled one. Both flags are cleared first so the new timer's ticks are not cancelled
        // at once.
        Continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            enPausa = false;
            ignorarRestante = false;

            // This copies the remaining time before the new timer starts. The old timer is
            // cancelled just before the new one is built.
            long tiempoReanudar = tiempoRestante;

            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(tiempoReanudar, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Only Continuar cancels the held timer from the outside. Each one stops itself
                    // on the first tick after pause or exit, so the displayed time freezes at the
                    // last running value.
                    if (!enPausa && !ignorarRestante) {
                        contadorView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the full time left. With segundos = 30 and 15000 ms
                        // remaining, 15000 / 300 = 50.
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

            // Spoken prompts default to on when the voz key has never been saved.
            if (preferences.getBoolean("voz", true)){
                String frase = getResources().getString(R.string.sn_weiter);
                speaker.speak(frase);
            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag. The running timer notices it and cancels itself on its next tick.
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
            // ignorarRestante is set along with enPausa, so a timer that reaches its end after the
            // fragment is replaced does not call onTimerFinished.
            enPausa = true;
            ignorarRestante = true;

            if (preferences.getBoolean("voz", true)){

                String frase =  getResources().getString(R.string.pausa);
                // The title is appended straight after the resource text, with no separator added
                // here.
                frase = frase + titulo ;
                speaker.speak(frase );
            }

            showFragment( new ExercisePauseFragment15() );
        });

        ImageView right = view.findViewById(R.id.right);
        // This screen has no forward button, so moving on happens only when the countdown
        // finishes.
        right.setVisibility(View.GONE);

        barra = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, which mirrors the direction it fills as progress drops.
        barra.setRotation(180f);

        contadorView = view.findViewById(R.id.timer);

        // The speaker is created after the click handlers are registered. The handlers only use it
        // when clicked, which is after this line has run.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication is done in int before widening to long. For 45 seconds it gives 45000
        // ms.
        long tiempoInicial = segundos * 1000;

        // timer is null on a first creation. If onCreateView runs again on the same instance, the
        // old timer is stopped so that two timers never tick together.
        if (timer != null) {
            timer.cancel();
        }
        // Uses the same tick and finish logic as the Continuar timer. It is started last so that
        // contadorView and barra are already assigned when ticks arrive.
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
     * This is reached only through a timer's onFinish. It shows the end text, then plays the
     * optional beep and speech, and then opens exercise20.EndFragment.
     */
    private void onTimerFinished() {
        // The bar is cleared directly rather than left at the last tick's value.
        barra.setProgress(0);
        contadorView.setText(R.string.end);
        gifImageView.stopAnimation();  // Pausar el GIF al finalizar el contador

        // The alert sound depends on the pito key and the speech on the voz key, and both default
        // to on.
        if( preferences.getBoolean( "pito" , true ) ){
            AlertSound.playAlert(getContext());
        }

        if( preferences.getBoolean( "voz" , true ) ){
            String txtSpeech = getResources().getString(R.string.end);
            speaker.speak(txtSpeech);
        }

        showFragment( new exercise20.EndFragment() );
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
     * Replaces what is in content_main through the parent fragment manager. commit schedules the
     * change rather than applying it at once, so code after the call still runs in this fragment.
     */
    public void showFragment( Fragment suceededFragment ){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, suceededFragment ) ;
        transaction.commit();
    }

}
