/*
 * Runs the exercise whose title, description, GIF and video are the M01Act values ending in 10,
 * counting down workSeconds seconds in 100 ms steps. onCreateView sets up the views and handlers
 * and starts the first timer. After that, the handlers, lifecycle callbacks and timer callbacks
 * coordinate only through isPaused, isSkipped and timeLeftInMillis. A raised flag makes the
 * running timer cancel itself on its next tick, and play replaces it with a new timer from the
 * recorded time left. The left control opens ExercisePauseFragment; the right control and the end
 * of the countdown open ExercisePauseAltFragment.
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

import app.exercise25.ExercisePauseAltFragment;
import app.exercise25.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Length in seconds from M01Act.workSeconds, used for the first timer and as the progress
     * divisor, so it must be positive.
     */
    private int seconds;
    private SpeechHelper speechPlayer=null;
    /**
     * Raised by info, pause, left, right and onPause and lowered only by play; each tick checks
     * it.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right controls before they switch screens, and lowered by play.
     */
    private boolean isSkipped=false;
    /**
     * Updated on each tick that runs with no flag set. Play resumes from it, and it is 0 before
     * the first tick.
     */
    private long timeLeftInMillis=0;

    String titulo;
    String desc;
    String gif;
    String video;
    /**
     * Holds M01Act.title11, spoken after pausa when moving on to ExercisePauseAltFragment.
     */
    String flecha_siguiente;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo=M01Act.title10;
        desc=M01Act.desc10;
        gif=M01Act.gifUrl10;
        video=M01Act.videoUrl10;
        flecha_siguiente=M01Act.title11;



        TextView t = root.findViewById(R.id.titulo);
        t.setText(titulo);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(ExerciseTenFragment.this).load(gif).into(gifView);

        final String tit_intent=titulo;
        final String desc_intent=desc;
        final String g_intent=gif;
        final String v_intent=video;

         ImageView b2 = (ImageView) root.findViewById(R.id.ejer10);
        b2.setImageResource(R.drawable.ic_tool_8);
        // The pixel height goes straight into the layout params; as the view is not laid out yet,
        // no requestLayout is needed.
        b2.getLayoutParams().height=100;



        LinearLayout b = (LinearLayout) root.findViewById(R.id.info);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here keeps the countdown stopped while the detail screen is open and
                // after return, until play is pressed.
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
        // Throws NumberFormatException, aborting onCreateView, unless workSeconds is a plain
        // integer string.
        seconds = Integer.parseInt(M01Act.workSeconds);



        ImageView setPlay=(ImageView)root.findViewById(R.id.continuar);
        setPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is needed because paused timers are cancelled, and cancelling the
                // old one first keeps one countdown at a time. For example, 6300 ms recorded
                // resumes as a 6300 ms timer.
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
                            // Percent of the length left: with seconds at 45, 9000 ms gives 9000 /
                            // 450 = 20.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis= millisUntilFinished;

                        }
                        else{
                            // The cancel here is what ends the countdown; the controls only raise
                            // flags.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A timer that runs out after a pause or skip must not switch screens.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                };
                timer.start();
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
                // The flags go up before the switch so the still-running timer cancels itself
                // instead of reaching onTimerFinished. This control announces the current title.
                isPaused=true;
                isSkipped=true;
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.pausa);
                    speechPlayer.speak(btnCon+titulo);

                }
                showFragment(new ExercisePauseFragment());
            }
        });

        ImageView setRightStep=(ImageView)root.findViewById(R.id.right);
        setRightStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isSkipped=true;
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.pausa);
                    speechPlayer.speak(btnCon+flecha_siguiente);

                }
                showFragment(new ExercisePauseAltFragment());

            }
        });
        // Assigned before timer.start since onTick writes to both views.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);



        // Created after the listeners are wired, which works because they speak only on later
        // clicks or callbacks.
        speechPlayer=new SpeechHelper();
        speechPlayer.init(getContext());
        long millisInFuture=seconds*1000;
        long countDownInterval=100;
        // The timer field outlives the view, so a timer from an earlier onCreateView on this
        // instance is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture,countDownInterval){
            @Override
            public void onTick(long millisUntilFinished)  {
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
        // Going to the background pauses the countdown; onStart restarts only the GIF.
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
        // Empties the bar even if the last tick left it above zero.
        progressBar.setProgress(0);

        // The pito preference, default true, gates the alert sound.
        if (preferences.getBoolean("pito",true)) {

            AlertSound.playAlert(getContext());

        }
        if (preferences.getBoolean("voz",true)){
            String btnCon = getResources().getString(R.string.pausa);
            speechPlayer.speak(btnCon+flecha_siguiente);
        }
        showFragment(new ExercisePauseAltFragment());

    }

    public void showFragment(Fragment fragment){
        // Replaces content_main in the parent manager with no back stack entry, so Back does not
        // return to this exercise. commit schedules the change.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
