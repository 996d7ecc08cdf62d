/*
 * Runs one timed warm-up exercise screen. It shows the title and animated GIF stored in the
 * WaEnt04 fields numbered 8, then counts down WaEnt04.exerciseSeconds in 100 ms ticks while a
 * progress bar drains. onCreateView builds the view, wires the buttons and starts the first
 * TickCountdownTimer. The listeners and timer callbacks then share the paused, skip and leftTime
 * fields. Pause, Info, onPause and the arrows only set flags, and the running timer cancels itself
 * on its next tick. Reaching zero or pressing the right arrow opens ExercisePauseThreeFragment2,
 * while the left arrow opens ExercisePauseTwoFragment2, both through replaceFragment.
 */
package app.exercise24;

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

import app.pause9.ExercisePauseThreeFragment2;
import app.pause9.ExercisePauseTwoFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class WarmUpTimerNextFragment extends Fragment {

    private TextView timerView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Copied from WaEnt04 in onCreateView; num holds exerciseTitle9, the name spoken when moving
     * forward.
     */
    String title,description,gif,video,num;
    /**
     * Exercise length in whole seconds. The starting duration (time * 1000 ms) and the progress
     * divisor (time * 10) both come from it.
     */
    private int time;
    private SpeechHelper helper = null;
    /**
     * Set by Pause, Info, onPause and both arrows, and cleared only by Continue. While it is true,
     * every tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the arrow buttons, so a timer still running while the fragment
     * is being replaced neither touches views nor calls nextSteps.
     */
    private boolean skip = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused. Continue builds its new timer
     * from this value, so it stays 0 until the first such tick.
     */
    private long leftTime = 0;
    private SharedPreferences preferences;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public WarmUpTimerNextFragment() {
    }







    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title= (WaEnt04.exerciseTitle8);
        description= (WaEnt04.exerciseDesc8);
        gif= (WaEnt04.exerciseGif8);
        video= (WaEnt04.exerciseVideo8);
        num= WaEnt04.exerciseTitle9;

        TextView headline= view.findViewById(R.id.titulo);
        headline.setText(title);
        gifImageView= view.findViewById(R.id.gifImageView);



        // Glide loads the gif value asynchronously into the GifImageView.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);








        // These locals are captured by the Info listener, so the detail screen gets the values as
        // they were when this view was built.
        String titulo=title;
        String desc=description;
        String videoUrl=video;
        String url=gif;

        ImageView image= view.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the existing layout params before the view is laid out.
        image.getLayoutParams().height = 100;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Setting paused makes the countdown cancel itself on its next tick, so after the
                // detail screen closes the user must press Continue to resume from leftTime.
                paused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",url);
                intent.putExtra("video",videoUrl);
                startActivity(intent);

            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        time= Integer.parseInt(WaEnt04.exerciseSeconds);


        ImageView go= view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                paused =false;
                skip = false;


                // Continue starts a fresh timer from leftTime rather than resuming the old one,
                // which is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same 100 ms interval and callbacks as the first timer at the end of
                // onCreateView; only the starting duration differs.
                timer = new TickCountdownTimer(leftTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skip) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (time * 10));
                            progressBar.setProgress(progress);

                            leftTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or arrow click that lands after the last tick is still honoured
                        // here, so a paused screen does not advance and an arrow's replacement is
                        // not followed by a second one.
                        if (paused || skip) {
                            return;
                        }
                        nextSteps();


                    }

                };
                timer.start();

                // Speech is on unless the "voz" preference is false. helper is assigned later in
                // onCreateView, but that runs before any click can reach this listener.
                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    helper.speak(text);
                }
            }
        });

        go= view.findViewById(R.id.pausa);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    helper.speak(text);
                }
                // Only the flag changes here; the timer keeps running until its next tick sees
                // paused and cancels itself, leaving leftTime at the last value shown.
                paused=true;

            }
        });
        go= view.findViewById(R.id.left);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are set before the transaction so that any tick or finish from the
                // running timer is ignored while the replacement is pending.
                paused=true;
                skip = true;


                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string joined with this screen's own title.
                    helper.speak(text+title);
                }

                Fragment open=new ExercisePauseTwoFragment2();
                replaceFragment(open);

            }
        });
        go= view.findViewById(R.id.right);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused=true;
                skip = true;



                if(preferences.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going forward announces num, the same text nextSteps speaks when the
                    // countdown ends.
                    helper.speak(text+num);
                }

                // Opens the same pause fragment as nextSteps, so skipping ahead and finishing lead
                // to the same place.
                Fragment open=new ExercisePauseThreeFragment2();
                replaceFragment(open);


            }
        });


        progressBar= view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn mirrors it, so it empties toward the opposite end as
        // progress falls from 100 to 0.
        progressBar.setRotation(180);

        timerView= view.findViewById(R.id.timer);

        helper = new SpeechHelper();
        helper.init(getContext());

        long millisInFuture= time * 1000;
        // timer outlives the view on the same fragment instance, so a timer left from an earlier
        // view is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // For time = 45 this timer runs 45000 ms, ticking every 100 ms.
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skip) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (time * 10));
                    progressBar.setProgress(progress);

                    leftTime = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skip) {
                    return;
                }
                nextSteps();


            }

        };
        timer.start();
        return view;

    }

    /**
     * Runs only when the countdown reaches zero unpaused. It resets the bar, plays the alert
     * unless "pito" is false, announces num unless "voz" is false, and opens
     * ExercisePauseThreeFragment2.
     */
    private void nextSteps(){

        progressBar.setProgress(0);

        if(preferences.getBoolean("pito",true)) AlertSound.playAlert(getContext());

        if(preferences.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            helper.speak(text+num);
        }

        Fragment open=new ExercisePauseThreeFragment2();
        replaceFragment(open);

    }



    @Override
    public void onPause() {
        // onStart restarts only the GIF and never clears paused, so after leaving the screen the
        // countdown stays stopped until Continue is pressed.
        super.onPause();

        gifImageView.stopAnimation();
        paused = true;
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
     * Swaps the fragment in R.id.content_main through the parent manager without adding it to the
     * back stack. commit schedules the swap rather than running it at once.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
