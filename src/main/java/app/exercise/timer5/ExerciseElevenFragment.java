/*
 * Runs one timed exercise screen built from the M01Act values ending in 11. onCreateView fills the
 * views, wires the controls and starts a countdown of workSeconds seconds in 100 ms steps. Each
 * active tick updates the seconds text and the progress bar and records the time left. Click
 * handlers, lifecycle callbacks and the timer share isPaused and isSkipped: either flag makes the
 * running timer cancel itself on its next tick and stops onFinish from advancing. Play builds a
 * fresh timer from the recorded time left. The right control and the end of the countdown open
 * ExercisePauseOne, and the left control opens ExercisePauseAltFragment.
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
import app.exercise25.ExercisePauseOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseElevenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Exercise length from M01Act.workSeconds. It sizes the first timer and is the divisor in the
     * progress formula, so it must be above zero.
     */
    private int seconds;
    private SpeechHelper speechPlayer=null;
    /**
     * Set by the info, pause, left and right controls and by onPause, and cleared only by play.
     */
    private boolean isPaused=false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right controls just before they leave this screen. It stops a late
     * tick or finish from acting.
     */
    private boolean isSkipped=false;
    /**
     * Time left as of the last tick that ran with neither flag set. Play restarts from it, and it
     * is 0 until that first tick.
     */
    private long timeLeftInMillis=0;

    String titulo;
    String desc;
    String gif;
    String video;
    /**
     * Holds M01Act.title12, spoken after the pausa string whenever this screen moves on to
     * ExercisePauseOne.
     */
    String flecha_siguiente;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo=M01Act.title11;
        desc=M01Act.desc11;
        gif=M01Act.gifUrl11;
        video=M01Act.videoUrl11;
        flecha_siguiente=M01Act.title12;

        TextView t = root.findViewById(R.id.titulo);
        t.setText(titulo);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(ExerciseElevenFragment.this).load(gif).into(gifView);

        final String tit_intent=titulo;
        final String desc_intent=desc;
        final String g_intent=gif;
        final String v_intent=video;

         ImageView b2 = (ImageView) root.findViewById(R.id.ejer11);
        b2.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, written straight into the layout params. It applies without
        // requestLayout because the view is not laid out yet.
        b2.getLayoutParams().height=100;



        LinearLayout b = (LinearLayout) root.findViewById(R.id.info);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also halts the countdown. On return, onStart restarts
                // only the GIF, so counting waits for play.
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
        // parseInt throws NumberFormatException unless workSeconds is a plain integer string,
        // which aborts onCreateView.
        seconds = Integer.parseInt(M01Act.workSeconds);



        ImageView setPlay=(ImageView)root.findViewById(R.id.continuar);
        setPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running timer is cancelled first, so repeated presses never run two
                // countdowns. A recorded 12400 ms resumes as a 12400 ms timer.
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
                            // Percent of the full length still left: with seconds at 30, 15000 ms
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            timeLeftInMillis= millisUntilFinished;

                        }
                        else{
                            // This cancel is what actually stops the countdown; pause, skip and
                            // onPause only set flags.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a timer that runs out after a pause or skip from replacing the
                        // fragment anyway.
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
                // Both flags are set before the switch, so the still-running timer cancels itself
                // instead of calling onTimerFinished. This control speaks the current title, not
                // flecha_siguiente.
                isPaused=true;
                isSkipped=true;
                if (preferences.getBoolean("voz",true)){
                    String btnCon = getResources().getString(R.string.pausa);
                    speechPlayer.speak(btnCon+titulo);

                }
                showFragment(new ExercisePauseAltFragment());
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
                showFragment(new ExercisePauseOne());

            }
        });
        // Assigned before timer.start because onTick writes to both views.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);



        speechPlayer=new SpeechHelper();
        speechPlayer.init(getContext());
        long millisInFuture=seconds*1000;
        long countDownInterval=100;
        // The field outlives the view, so a timer left by an earlier onCreateView on this instance
        // is stopped first.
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
        // Leaving the foreground pauses the countdown until play is pressed again.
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
        // Empties the bar, since the last tick may have left it just above zero.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito",true)) {

            AlertSound.playAlert(getContext());

        }
        if (preferences.getBoolean("voz",true)){
            String btnCon = getResources().getString(R.string.pausa);
            speechPlayer.speak(btnCon+flecha_siguiente);
        }
        showFragment(new ExercisePauseOne());

    }

    public void showFragment(Fragment fragment){
        // Replaces the content_main fragment in the parent manager without a back stack entry, so
        // Back does not return here. commit schedules the change rather than running it at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
