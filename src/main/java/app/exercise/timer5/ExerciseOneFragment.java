/*
 * Shows the exercise held in the M01Act values ending in 01 and counts down M01Act.workSeconds
 * seconds in 100 ms steps. onCreateView builds everything. From then on, the click handlers,
 * lifecycle callbacks and timer callbacks coordinate only through isPaused, isSkipped and
 * timeLeftInMillis. A set flag makes the running timer cancel itself on its next tick, and play
 * clears both flags and starts a new timer from the last recorded time left. The left control here
 * only pauses and stays on this screen, so isSkipped is set by the right control alone.
 */
package app.exercise.timer5;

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

import app.exercise25.ExercisePauseTwo2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Runs one timed exercise. A countdown drives the timer text and the progress bar. The pause, left
 * and info controls set isPaused. The right control and the end of the countdown replace this
 * fragment with ExercisePauseTwo2.
 */
public class ExerciseOneFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Full length in seconds. It must parse as an integer and be above zero, since the progress
     * formula divides by seconds * 10.
     */
    private int seconds;
    private SpeechHelper speechPlayer=null;
    /**
     * Raised by info, pause, left, right and onPause; only play lowers it.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the right control, just before it leaves this screen.
     */
    private boolean isSkipped=false;
    /**
     * Remaining milliseconds from the last tick with no flag set; 0 before the first one.
     */
    private long timeLeftInMillis=0;

    String titulo;
    String desc;
    String gif;
    String video;
    /**
     * Holds M01Act.title02, announced after the pausa string when moving on to ExercisePauseTwo2.
     */
    String flecha_siguiente;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static M01Act values are read on each view creation, so they must be filled before
        // this fragment is shown.
        titulo=M01Act.title01;
        desc=M01Act.desc01;
        gif=M01Act.gifUrl01;
        video=M01Act.videoUrl01;
        flecha_siguiente=M01Act.title02;


        TextView t = root.findViewById(R.id.titulo);
        t.setText(titulo);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(ExerciseOneFragment.this).load(gif).into(gifView);

        final String tit_intent=titulo;
        final String desc_intent=desc;
        final String g_intent=gif;
        final String v_intent=video;

         ImageView b2 = (ImageView) root.findViewById(R.id.ejer1);
        b2.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set on the layout params before the first layout, so no requestLayout is
        // needed.
        b2.getLayoutParams().height=100;
        b2.getLayoutParams().height=100;


        LinearLayout b = (LinearLayout) root.findViewById(R.id.info);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen leaves the countdown stopped; onStart later restarts the GIF
                // but not the timer.
                gifView.stopAnimation();
                isPaused = true;
               Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit_intent);
                intent.putExtra("desc", desc_intent);
                intent.putExtra("gif",g_intent);
                intent.putExtra("video",v_intent);

                startActivity(intent);


            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(M01Act.workSeconds);

        ImageView setPlay=(ImageView)root.findViewById(R.id.continuar);
        setPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play always cancels the old timer before building one from timeLeftInMillis. For
                // example, 8700 ms left gives an 8700 ms timer.
                gifView.startAnimation();
                isPaused=false;
                isSkipped=false;
                final long millisInFuture=timeLeftInMillis;
                final long countDownInterval=100;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture,countDownInterval){
                    @Override
                    public void onTick(long millisUntilFinished)  {
                        // stop ticking once paused or skipped
                        if (!((isPaused)|| (isSkipped))){
                            timerText.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent of the length left: with seconds at 20, 5000 ms gives 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis= millisUntilFinished;

                        }
                        else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stops a countdown that runs out after a pause or skip from opening the
                        // next screen.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                };
                timer.start();
                // Spoken only when the voz preference is true, which is its default.
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(btnCon);

                }
            }
        });

        ImageView setPause=(ImageView)root.findViewById(R.id.pausa);
        setPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(btnCon);

                }
                isPaused=true;

            }
        });

        ImageView setLeftStep=(ImageView)root.findViewById(R.id.left);
        setLeftStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the pause control: it stops the GIF, may speak sn_pause and sets
                // isPaused. It leaves isSkipped alone and stays on this screen.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(btnCon);

                }
                isPaused=true;
            }
        });

        ImageView setRightStep=(ImageView)root.findViewById(R.id.right);
        setRightStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the switch makes the old timer cancel on its next tick
                // rather than reach onTimerFinished.
                isPaused=true;
                isSkipped=true;
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.pausa);
                    speechPlayer.speak(btnCon+flecha_siguiente);

                }
                showFragment(new ExercisePauseTwo2());

            }
        });
        // Both views are assigned before timer.start because every tick writes to them.
        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn rotation draws the bar from its opposite end as it empties.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);



        // Created after the listeners, which works because they only speak on later clicks or
        // timer callbacks.
        speechPlayer=new SpeechHelper();
        speechPlayer.init(getContext());
        long millisInFuture=seconds*1000;
        long countDownInterval=100;
        // The field survives view recreation, so a timer from an earlier onCreateView on this
        // instance is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture,countDownInterval){
            @Override
            public void onTick(long millisUntilFinished)  {
                // A paused or skipped timer is cancelled, not suspended. Resuming always builds a
                // new timer from timeLeftInMillis.
                if (!((isPaused)|| (isSkipped))){
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    timeLeftInMillis= millisUntilFinished;

                }
                else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                onTimerFinished();
            }

        };
        timer.start();
        return root;


    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Moving to the background pauses the countdown, and play is needed to continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
       gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    private void onTimerFinished(){
        // Zeroes the bar in case the last tick left a small value.
        progressBar.setProgress(0);

        // The pito preference, default true, gates the alert sound that comes before the spoken
        // prompt and the move to ExercisePauseTwo2.
        if (preferences.getBoolean("pito",true)) {

            AlertSound.playAlert(getContext());

        }
        if (preferences.getBoolean("voz",true)){
            String btnCon = getResources().getString(R.string.pausa);
            speechPlayer.speak(btnCon+flecha_siguiente);
        }
        showFragment(new ExercisePauseTwo2());

    }

    public void showFragment(Fragment fragment){
        // Swaps content_main in the parent manager with no back stack entry, so Back does not
        // return here. commit schedules the swap.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
