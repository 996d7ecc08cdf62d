/*
 * Runs the timed screen for the fourth exercise. It reads that exercise's title, description, GIF
 * and video, plus the fifth exercise's title, from static fields of M02Act, and shows the GIF with
 * Glide. A TickCountdownTimer ticking every 100 ms counts down exerciseSecs, updating the seconds
 * text, the progress bar and remainingMillis until the paused or skipping flag makes it cancel
 * itself. Continue builds a new timer from remainingMillis, while pause, info and onPause only set
 * paused. An unflagged finish calls advanceToNext, which opens ExercisePauseTwoFragment; the left
 * button opens ExercisePauseOneFragment instead.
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

import app.exercise.pause16.ExercisePauseOneFragment;
import app.exercise.pause16.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise4Fragment extends Fragment{
    /**
     * These are filled in onCreateView from M02Act. nextName is the following exercise's title,
     * spoken on advance or skip forward.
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
     * Parsed from the shared M02Act.exerciseSecs, so each exercise screen that reads it gets the
     * same length. It is also the divisor that scales the progress bar to 0..100.
     */
    private int durationSeconds; // in sec
    /**
     * Default preferences. "pito" gates the beep and "voz" gates speech, and both count as on when
     * the key is absent.
     */
    private SharedPreferences shared;
    /**
     * Set together with paused by the left and right buttons. Both onTick and onFinish treat it
     * exactly like paused.
     */
    private boolean skipping = false;


    /**
     * Reached only from an unflagged onFinish. It clears the bar, beeps and speaks the pausa
     * string plus the next title if the preferences allow, then swaps in the pause screen.
     */
    private void advanceToNext() {
        progressBar.setProgress(0);
        if (shared.getBoolean("pito", true))
            AlertSound.playAlert(getActivity());
        if (shared.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            speechHelper.speak(sn + nextName);
        }

        showFragment(new ExercisePauseTwoFragment());
    }

    /**
     * Null until onCreateView calls init, which happens before the first timer starts and before
     * any click can arrive.
     */
    private SpeechHelper speechHelper = null;

    /**
     * Pausing never cancels a timer by reference. Each tick reads this flag and cancels its own
     * timer, so setting it stops the countdown within about 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Last millisUntilFinished seen by an unflagged tick. Continue restarts from this value rather
     * than from the full duration.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be set in M02Act when this view is created, or the
        // screen shows nulls.
        title = M02Act.exerciseTitle4;
        description = M02Act.exerciseDesc4;
        gifUrl = M02Act.exerciseGif4;
        videoUrl = M02Act.exerciseVideo4;
        nextName = M02Act.exerciseTitle5;


        TextView descripcionEj = view.findViewById(R.id.titulo);
        descripcionEj.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        String textoEjercicio = title;
        String textoInstrucciones = description;
        String gif = gifUrl;
        String videourl = videoUrl;

        // DEFINICION DEL EJERCICIO EN STRINGS Y FOTO

        ImageView ejercicioPrincipal = view .findViewById(R.id.ejer4);
        // The height is changed on the existing LayoutParams before the view is attached, so the
        // 100 px value is used in the first layout pass.
        ejercicioPrincipal.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicioPrincipal.getLayoutParams();
        params.height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        // Opens DetailActCls with the text and media under the keys titulo, desc, gif and video.
        // Setting paused first stops the countdown at the next tick, and coming back restarts only
        // the GIF, so the timer waits for continue.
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

        // Fetched before any timer starts, because advanceToNext and the button handlers read it.
        shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException if exerciseSecs is not a plain integer, which
        // fails view creation.
        durationSeconds = Integer.parseInt(M02Act.exerciseSecs);



        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Resumes from the last recorded tick. For example, pausing after a tick at 12400
                // ms gives a new 12400 ms timer.
                long millis = remainingMillis;
                // This starts a fresh timer for the time left. If continue is pressed while a
                // timer is still running, it is cancelled first, so only one reaches onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping){
                            this.cancel();
                        } else{

                            // Integer division truncates, so 12400 ms is shown as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales to 0..100. With durationSeconds 30 the divisor is 300,
                            // so 12400 ms gives 41.
                            int valuePercentage = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(valuePercentage);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that ends while flagged does nothing, so a pause or skip just
                        // before the end cannot also advance.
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
        // Only sets the flag. The timer cancels itself on its next tick, and remainingMillis keeps
        // the value from the tick before.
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
        // Speaks the current title rather than nextName, and leaves for ExercisePauseOneFragment
        // with both flags set.
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);

                    speechHelper.speak(sn+title);
                }
                showFragment(new ExercisePauseOneFragment());
            }
        });

        ImageView btnAdelante = view.findViewById(R.id.right);
        // Leaves early for the same screen as advanceToNext, with the same speech, but without the
        // beep or the bar reset.
        btnAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)){
                    String sn = getResources().getString(R.string.pausa);
                    speechHelper.speak(sn+nextName);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        // These views are assigned before the first timer starts, since onTick dereferences them.
        // The 180 degree rotation makes the bar fill from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());





        // The first countdown uses the full duration, for example 30 s gives 30000 ms.
        long millisFuture = durationSeconds * 1000;
        // The timer is non-null only if onCreateView already ran on this instance, and cancelling
        // it keeps a recreated view from running two countdowns.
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
        // Leaving the screen sets paused, so the countdown halts at its next tick. onResume
        // restarts only the GIF, not the timer.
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
     * Replaces whatever occupies content_main and commits without adding to the back stack.
     */
    public void showFragment(Fragment fragmento){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragmento);
        transaction.commit();
    }


}
