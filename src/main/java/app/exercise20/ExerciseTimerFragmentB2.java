/*
 * Runs the timed screen for the FlexEnt02 entries ending in 02, with three ways out. The left
 * button goes back to ExercisePauseFragment2, and both the right button and the end of the
 * countdown go on to ExercisePauseFragment3. A 100 ms timer updates the number and the bar. Any
 * handler that sets enPausa or ignorarRestante makes that timer cancel itself on its next tick and
 * keeps its onFinish from acting. tiempoRestante holds the last ticked value so that Continuar can
 * start a new timer from where the old one stopped. Every move to another screen goes through
 * showFragment.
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

import app.exercise.pause9.ExercisePauseFragment2;
import app.exercise.pause9.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB2 extends Fragment {

    private TextView contadorView;
    private ProgressBar barra;
    private GifImageView gifImageView;
    private int segundos;

    /**
     * Read from FlexEnt02 in onCreateView. titulo is spoken when going back with the left button.
     */
    String titulo , desc , gif , video ;
    /**
     * Title of the following entry, 03. It is spoken before moving forward, whether by the right
     * button or when the countdown ends.
     */
    String cue ;

    private SharedPreferences preferences ;

    private SpeechHelper speaker = null;
    private boolean enPausa = false;
    private TickCountdownTimer timer;
    // Se activa al salir del ejercicio para que el temporador en curso se cancele
    private boolean ignorarRestante = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0, so a Continuar press before any
     * such tick gives a 0 ms timer.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        titulo = FlexEnt02.title02;
        desc = FlexEnt02. desc02 ;
        gif = FlexEnt02. gif02 ;
        video = FlexEnt02.video02  ;
        cue = FlexEnt02.title03 ;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load( gif ).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer2);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, written straight into the layout params before the view is attached.
        icon.getLayoutParams().height = 100;

        // The info handler captures these copies of the values read just above.
        final String titleFinal = titulo;
        final String descFinal = desc;
        final String gifFinal = gif;
        final String videoFinal = video;

        LinearLayout info = view.findViewById(R.id.info);
        // Also pauses the countdown, so the timer cancels itself on its next tick. Returning from
        // the detail screen needs Continuar to resume.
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

        // A non-numeric value makes parseInt throw. The result must also be non-zero, since the
        // progress step divides by segundos * 10.
        segundos = Integer.parseInt( FlexEnt02. secsExercise );

        ImageView Continuar = view.findViewById(R.id.continuar);
        // Builds a new timer rather than restarting the cancelled one. Both flags are cleared
        // first so the new timer's first tick does not cancel it.
        Continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            enPausa = false;
            ignorarRestante = false;

            // This copies the saved time before the new timer is started. The previous timer is
            // cancelled just before the new one is built.
            long tiempoReanudar = tiempoRestante;

            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(tiempoReanudar, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Apart from Continuar cancelling the held timer, timers stop from inside. The
                    // first tick after pause or exit calls cancel, so tiempoRestante keeps the last
                    // running value.
                    if (!enPausa && !ignorarRestante) {
                        contadorView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the full time left. For segundos = 20 and 5000 ms
                        // remaining, 5000 / 200 = 25.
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

            // Speech defaults to on when the voz key is absent.
            if (preferences.getBoolean("voz", true)) {
                String frase = getResources().getString(R.string.sn_weiter);
                speaker.speak(frase);
            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag. The timer notices it on its next tick and cancels itself.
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
            // Both flags are set, so a timer ending after the replacement cannot run
            // onTimerFinished and open a second screen.
            enPausa = true;
            ignorarRestante = true;

            if (preferences.getBoolean("voz", true)){

                String frase =  getResources().getString(R.string.pausa);
                frase = frase + titulo ;
                speaker.speak(frase );
            }

            showFragment( new ExercisePauseFragment2() );
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the countdown. It announces the following exercise the same way
        // onTimerFinished does and opens the same pause screen.
        right.setOnClickListener(v -> {
            enPausa = true;
            ignorarRestante = true;

            if (preferences.getBoolean("voz", true)){

                String frase =  getResources().getString(R.string.pausa);
                // cue is appended straight after the resource text, with no separator added here.
                frase = frase + cue ;
                speaker.speak(frase );
            }

            showFragment( new ExercisePauseFragment3() );
        });


        barra = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the direction the bar fills as the percentage falls.
        barra.setRotation(180f);

        contadorView = view.findViewById(R.id.timer);

        // Created after the handlers are set. They only call speak when clicked, after this line
        // has already run.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // An int product widened to long. For 30 seconds it is 30000 ms.
        long tiempoInicial = segundos * 1000;

        // Null on a first creation. If the view is created again on the same instance, the old
        // timer is stopped before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Same callbacks as the Continuar timer. It starts only after contadorView and barra are
        // assigned, because onTick writes to both.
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
     * Reached only from a timer's onFinish while neither flag is set. It clears the bar,
     * optionally beeps and announces the next exercise, then opens ExercisePauseFragment3. The
     * number shown and the GIF are left as they are.
     */
    private void onTimerFinished() {
        barra.setProgress(0);

        // The sound depends on the pito key and the speech on the voz key, and each defaults to
        // on.
        if( preferences.getBoolean( "pito" , true ) ){
            AlertSound.playAlert(getContext());
        }

        if( preferences.getBoolean( "voz" , true ) ){

            String frase =  getResources().getString(R.string.pausa);
            frase = frase + cue ;
            speaker.speak(frase );
        }

        showFragment( new ExercisePauseFragment3() );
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
     * Swaps content_main through the parent fragment manager. commit queues the change, so the
     * caller keeps running in this fragment afterwards.
     */
    public void showFragment( Fragment suceededFragment ){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace( R.id.content_main, suceededFragment ) ;
        transaction.commit();
    }

}
