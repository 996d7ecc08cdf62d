/*
 * Runs one timed exercise screen built from WaEnt07 entry 14, holding entry 15's title as newtitle
 * for the spoken cue when leaving. onCreateView wires the buttons and starts a countdown of
 * exerciseSeconds. The flags paused and skip are shared between the buttons, onPause and whichever
 * timer is current, and remaining carries the time left from a stopped timer to the one continue
 * creates. Finishing the countdown or pressing right leads to ExercisePauseFragment1, and pressing
 * left leads to ExercisePauseThirdFragment.
 */
package exercise3;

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

import app.exercise.pause20.ExercisePauseFragment1;
import app.exercise.pause20.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseThreeFragment extends Fragment{


    //vars
    private ProgressBar progressBar;
    private TextView timerView;
    private GifImageView gifView;
    String title, desc, gif, video, newtitle;
    private SpeechHelper speaker = null;
    /**
     * Raised by the info, pause, left and right buttons and by onPause. The timer notices it on
     * its next tick and cancels itself, so stopping lags by one tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by left and right, so a timer still counting cannot call finishCountdown and
     * navigate again after the fragment was replaced. Continue lowers it.
     */
    private boolean skip = false;
    /**
     * Time left in milliseconds from the last unpaused tick, which continue uses as the new
     * timer's length. Zero until the first tick.
     */
    private long remaining = 0L;
    private SharedPreferences preferences;
    /**
     * Length in seconds, also the scale for the progress value; zero would make every tick divide
     * by zero.
     */
    private int exerciseSeconds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 14 supplies this screen, and entry 15's title becomes newtitle.
        title = WaEnt07.title14;
        desc = WaEnt07.desc14;
        gif = WaEnt07.gif14;
        video = WaEnt07.video14;
        newtitle = WaEnt07.title15;

        TextView titleText = (TextView) view.findViewById(R.id.titulo);
        titleText.setText(title);


        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);
        final String titulo2 = title;
        final String descripcion2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer14);
        imageView.setImageResource( R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener(){
            public  void onClick(View v){

                    // The detail screen acts as a pause, and the four extras hold this entry's
                    // values under titulo, desc, gif and video.
                    gifView.stopAnimation();
                    paused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titulo2);
                    intent.putExtra("desc",descripcion2);
                    intent.putExtra("gif",gif2);
                    intent.putExtra("video",video2);
                    startActivity( intent);


            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if WaEnt07.exerciseSeconds is not an integer string.
        exerciseSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);

        ImageView img2 = (ImageView) view.findViewById(R.id.continuar);
        img2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing both flags first matters, because the new timer's first tick would
                // otherwise cancel it.
                gifView.startAnimation();
                paused = false;
                skip = false;

                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remaining: with exerciseSeconds 20 and a pause at 7300 ms, the
                // display shows 7 and the progress value is 36.
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onFinish() {
                        // Ignored once paused or skipped, so a timer ending after left or right
                        // has navigated has no effect.
                        if (paused || skip) {
                            return;
                        }
                        finishCountdown();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skip) {
                            this.cancel();
                        } else {
                            timerView.setText("" + millisUntilFinished / 1000);
                            // timer, set progress bar
                            int progress = (int) (millisUntilFinished / (exerciseSeconds * 10));
                            progressBar.setProgress(progress);
                            remaining = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String sn_continuar = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_continuar);
                }
            }
        });


        ImageView img3 = (ImageView) view.findViewById(R.id.pausa);
        img3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The timer is not cancelled here. The next onTick sees the flag and cancels it,
                // leaving remaining at the last displayed value.
                gifView.stopAnimation();


                if (preferences.getBoolean("voz", true) == true) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pausa);
                }

                paused = true;
            }
        });

        ImageView img4 = (ImageView) view.findViewById(R.id.left);
        img4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skip = true;

                if (preferences.getBoolean("voz", true) == true) {
                    String pause = getResources().getString(R.string.pausa);
                    // Left speaks the current exercise's title, while right and finishCountdown
                    // speak newtitle.
                    speaker.speak(pause + title);
                }

                replaceFragment(new ExercisePauseThirdFragment());
            }
        });





        ImageView img5 = (ImageView) view.findViewById(R.id.right);
        img5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skip = true;

                if (preferences.getBoolean("voz", true) == true) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + newtitle);
                }

                // Same destination as the natural end, without the alert sound or clearing the
                // bar.
                replaceFragment(new ExercisePauseFragment1());
            }
        });


        // These views and speaker are assigned after the listeners, which only read them when
        // clicked. The countdown below has to start after them because its ticks write to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite end as the value drops.
        progressBar.setRotation(180);

        timerView = (TextView) view.findViewById(R.id.timer);



        // set speech
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // start the exercise countdown
                if (timer != null) {
                    timer.cancel();
                }
                // Full length in milliseconds; 20 seconds gives 20000.
                timer = new TickCountdownTimer(exerciseSeconds * 1000, 100) {

                        @Override
                        public void onFinish() {
                                if (paused || skip) {
                                    return;
                                }
                                finishCountdown();
                            }

                         @Override
                         public void onTick(long millisUntilFinished) {

                            if (paused || skip){
                                this.cancel();
                            }
                           else{
                                    // Seconds are shown rounded down. progress is the percent
                                    // still left: with 20 seconds, 20000 ms gives 100, 10000 gives
                                    // 50 and 199 gives 0.
                                    timerView.setText("" + millisUntilFinished/1000);
                                    // timer, set progress bar
                                    int progress = (int)(millisUntilFinished / (exerciseSeconds * 10));
                                    progressBar.setProgress(progress);
                                    // Recorded only on unpaused ticks, so continue picks up from
                                    // the value last shown.
                                    remaining = millisUntilFinished;
                           }
                        }
                };
                timer.start();

    return  view;
    }

    /**
     * Runs only when a timer ends with neither flag set. It zeroes the bar, plays the alert if
     * pito is on (default true), speaks newtitle if voz is on, then shows ExercisePauseFragment1.
     */
    private void finishCountdown() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true) == true) {
            //play a sound when timer finishes
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true) == true) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + newtitle);
        }


        replaceFragment(new ExercisePauseFragment1());
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop the gif
        gifView.stopAnimation();
        // Leaving the foreground, including for the detail screen, stops the countdown. onResume
        // only restarts the gif, so continue must be pressed to resume counting.
        paused = true;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // and on resume launch the gif
        gifView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // stop the gif
        gifView.stopAnimation();
    }


    public  void replaceFragment(Fragment fragment)
    {
        // Nothing is added to the back stack, so Back skips this exercise, and commit applies the
        // replacement later on the main thread.
        FragmentTransaction transaction =  getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
