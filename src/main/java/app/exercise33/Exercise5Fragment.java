/*
 * Runs the timed screen for the fifth exercise, with the sixth exercise's title as the next name,
 * all read from M02Act statics. The GIF is loaded with Glide, and a 100 ms TickCountdownTimer
 * counts down exerciseSecs, updating text, bar and remainingMillis on each unflagged tick.
 * Pausing, opening info or leaving the screen sets paused, which makes the running timer cancel
 * itself, while continue replaces it with a timer for the time left. A finish that is not flagged
 * goes through advanceToNext to ExercisePauseThreeFragment, and the left button goes back to
 * ExercisePauseTwoFragment.
 */
package app.exercise33;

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

import app.exercise.pause16.ExercisePauseThreeFragment;
import app.exercise.pause16.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise5Fragment extends Fragment{
    /**
     * Exercise data copied from M02Act when the view is built. nextName is the sixth exercise's
     * title and is announced when moving on.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextName;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * The same exerciseSecs value is used by every screen that parses it. It is also the divisor
     * that turns milliseconds left into a percentage.
     */
    private int durationSeconds; // in sec
    /**
     * "pito" enables the alert sound and "voz" enables speech, each defaulting to true.
     */
    private SharedPreferences shared;
    /**
     * Both the left and right buttons set this with paused. The timer callbacks check either flag
     * the same way.
     */
    private boolean skipping = false;


    /**
     * Reached only when a timer finishes with neither flag set. It zeroes the bar, then plays the
     * optional beep and speech before replacing the screen.
     */
    private void advanceToNext() {
        progressBar.setProgress(0);
        if (shared.getBoolean("pito", true))
            AlertSound.playAlert(getActivity());
        if (shared.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            speechHelper.speak(sn + nextName);
        }

        showFragment(new ExercisePauseThreeFragment());
    }

    /**
     * Created and initialised in onCreateView before the first timer starts, so timer callbacks
     * find it set.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Pausing never cancels the timer directly. Each tick reads this flag and cancels its own
     * timer, so setting it stops the countdown within about one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Updated only by unflagged ticks. Continue starts its new timer from this value.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Requires M02Act's fifth and sixth exercise fields to be filled before this view is
        // created.
        title = M02Act.exerciseTitle5;
        description = M02Act.exerciseDesc5;
        gifUrl = M02Act.exerciseGif5;
        videoUrl = M02Act.exerciseVideo5;
        nextName = M02Act.exerciseTitle6;


        TextView descripcionEj = view.findViewById(R.id.titulo);
        descripcionEj.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        String textoEjercicio = title;
        String textoInstrucciones = description;
        String gif = gifUrl;
        String videourl = videoUrl;

        // DEFINICION DEL EJERCICIO EN STRINGS Y FOTO

        ImageView ejercicioPrincipal = view .findViewById(R.id.ejer5);
        ejercicioPrincipal.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioPrincipal.getLayoutParams();
        // Adjusting the params before attachment means the 100 px height applies when the view is
        // first measured.
        params.height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Sets paused before launching DetailActCls with the titulo, desc, gif and video extras.
        // Returning resumes only the GIF, and the countdown stays stopped until continue is
        // pressed.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent detalle = new Intent(getActivity(), DetailActCls.class);
                detalle.putExtra("titulo", textoEjercicio);
                detalle.putExtra("desc",textoInstrucciones);
                detalle.putExtra("gif",gif);
                detalle.putExtra("video",videourl);
                startActivity(detalle);
            }
        });

        shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Throws NumberFormatException when exerciseSecs is not an integer string.
        durationSeconds = Integer.parseInt(M02Act.exerciseSecs);



        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // For example, a pause after a tick at 8700 ms makes continue start an 8700 ms
                // timer.
                long millis = remainingMillis;
                // A new timer is created for each press of continue. Pressing it while counting
                // cancels the running timer first, so only one can call advanceToNext.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping){
                            this.cancel();
                        } else{

                            // Whole seconds by truncation, so 8700 ms is shown as 8.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds 20 the divisor is 200, so 8700 ms gives 43 and
                            // 20000 ms gives 100.
                            int valuePercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(valuePercentage);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Returning here keeps a paused or skipped screen from advancing when the
                        // timer reaches zero.
                        if (paused || skipping) {
                            return;
                        }
                        advanceToNext();
                    }
                };
                timer.start();

                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn);
                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Sets only the flag. The countdown stops at its next tick, keeping remainingMillis from
        // the last unflagged tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn);
                }
                paused = true;
            }
        });

        ImageView btnAtras = view.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            // Announces the current title and goes back to ExercisePauseTwoFragment. Both flags
            // are set first so the old timer cannot finish into advanceToNext.
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);

                    speechHelper.speak(sn+title);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView btnAdelante = view.findViewById(R.id.right);
        btnAdelante.setOnClickListener(new View.OnClickListener() {
            // Jumps to ExercisePauseThreeFragment and speaks nextName as advanceToNext does, but
            // without the beep or the bar reset.
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);
                    speechHelper.speak(sn+nextName);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        // Assigned before the first timer starts because onTick uses them. The rotation reverses
        // the direction the bar fills.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());





        // Full duration in milliseconds, for example 20 s gives 20000.
        long millisFuture = durationSeconds * 1000;
        // Only non-null if this instance built a view before, and cancelling it stops that earlier
        // countdown from running beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping){
                    this.cancel();
                } else{
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int valuePercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(valuePercentage);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                advanceToNext();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here halts the countdown at its next tick while the app is away. onResume
        // restores only the animation.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content_main container and commits without adding to the back stack.
     */
    public void showFragment(Fragment fragmento){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }


}
