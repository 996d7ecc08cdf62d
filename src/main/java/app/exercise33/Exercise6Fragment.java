/*
 * Runs the timed screen for the sixth exercise, taking its data and the seventh exercise's title
 * from M02Act static fields. A TickCountdownTimer ticking every 100 ms counts down exerciseSecs,
 * and while neither paused nor skipping is set each tick refreshes the seconds text, the bar and
 * remainingMillis. The pause, info and continue buttons and the lifecycle methods coordinate only
 * through those flags and the single timer field, and continue replaces the timer with one for the
 * time left. An unflagged finish runs advanceToNext into ExercisePauseFragmentOne3, and the left
 * button returns to ExercisePauseThreeFragment.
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

import app.exercise.pause16.ExercisePauseFragmentOne3;
import app.exercise.pause16.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise6Fragment extends Fragment{
    /**
     * Loaded from M02Act in onCreateView. nextName holds the seventh exercise's title for the
     * spoken announcement.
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
     * Shared by all screens that read M02Act.exerciseSecs. It also scales the progress bar to a
     * 0..100 range.
     */
    private int durationSeconds; // in sec
    /**
     * "pito" toggles the beep and "voz" toggles speech, and a missing key counts as true.
     */
    private SharedPreferences shared;
    /**
     * The left and right buttons set this with paused. Continue clears it, and the timer callbacks
     * check it alongside paused.
     */
    private boolean skipping = false;


    /**
     * Called only from onFinish when no flag is set. It resets the bar, beeps and speaks the pausa
     * string with the next title as the preferences allow, then opens the pause screen.
     */
    private void advanceToNext() {
        progressBar.setProgress(0);
        if (shared.getBoolean("pito", true))
            AlertSound.playAlert(getActivity());
        if (shared.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            speechHelper.speak(sn + nextName);
        }

        showFragment(new ExercisePauseFragmentOne3());
    }

    /**
     * Initialised in onCreateView ahead of the first timer, so speech from callbacks has a helper.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Checked inside onTick rather than by cancelling the held timer, so stopping takes effect
     * within one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Holds the millisecond count from the most recent unflagged tick. Continue uses it as the new
     * timer's length.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M02Act must hold the sixth and seventh exercise fields before this runs.
        title = M02Act.exerciseTitle6;
        description = M02Act.exerciseDesc6;
        gifUrl = M02Act.exerciseGif6;
        videoUrl = M02Act.exerciseVideo6;
        nextName = M02Act.exerciseTitle7;


        TextView descripcionEj = view.findViewById(R.id.titulo);
        descripcionEj.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        String textoEjercicio = title;
        String textoInstrucciones = description;
        String gif = gifUrl;
        String videourl = videoUrl;

        // DEFINICION DEL EJERCICIO EN STRINGS Y FOTO

        ImageView ejercicioPrincipal = view .findViewById(R.id.ejer6);
        ejercicioPrincipal.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioPrincipal.getLayoutParams();
        // Because the view is not yet attached, the changed params give it a 100 px height on
        // first layout.
        params.height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Pausing before starting DetailActCls stops the countdown at the next tick. The extras
        // titulo, desc, gif and video carry the values read above, and onResume restarts only the
        // GIF.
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
        // A non-integer exerciseSecs raises NumberFormatException here.
        durationSeconds = Integer.parseInt(M02Act.exerciseSecs);



        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // For example, if the last tick before a pause saw 5300 ms, continue runs a 5300
                // ms timer.
                long millis = remainingMillis;
                // Each press of continue cancels the running timer and starts another, so two live
                // timers never both update the view and both call advanceToNext.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping){
                            this.cancel();
                        } else{

                            // Truncating division, so 5300 ms displays 5.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds 45 the divisor is 450, so 5300 ms gives 11.
                            int valuePercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(valuePercentage);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A flagged timer that still reaches its end stops here without advancing.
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
        // Only sets the flag. The running timer stops at its next tick, and remainingMillis keeps
        // its previous value.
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
            @Override
            public void onClick(View v) {
                // The flags must be set before the replace, so the old timer cancels, or its
                // onFinish returns, rather than calling advanceToNext on a detached screen.
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);

                    speechHelper.speak(sn+title);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        ImageView btnAdelante = view.findViewById(R.id.right);
        // Goes straight to ExercisePauseFragmentOne3 with the same speech as advanceToNext, but
        // without the beep or the bar reset.
        btnAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);
                    speechHelper.speak(sn+nextName);
                }
                showFragment(new ExercisePauseFragmentOne3());
            }
        });

        // Assigned before the first timer starts since onTick touches them. The 180 degree turn
        // flips the bar's fill direction.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());





        // Whole duration in milliseconds, for example 45 s gives 45000.
        long millisFuture = durationSeconds * 1000;
        // A prior timer exists only when this instance built a view before, and it is cancelled so
        // the two do not run side by side.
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
        // Marks the countdown paused whenever the fragment leaves the foreground. onResume brings
        // back only the GIF.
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
     * Replaces the fragment in content_main and commits without a back stack entry.
     */
    public void showFragment(Fragment fragmento){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }


}
