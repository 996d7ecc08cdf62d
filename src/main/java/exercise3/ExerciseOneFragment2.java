/*
 * Runs one timed exercise screen whose title, description, GIF and video come from static fields
 * of WaEnt07 entry 12, with entry 13's title kept as newtitle. onCreateView wires the buttons and
 * starts a countdown of exerciseSeconds. Every timer callback checks the shared flags paused and
 * skip, and remaining lets the continue button rebuild a timer where the last one stopped. The end
 * of the countdown and the right button replace this fragment with ExercisePauseSecondFragment,
 * and the left button replaces it with ExercisePauseFirstFragment.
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

import app.exercise.pause20.ExercisePauseFirstFragment;
import app.exercise.pause20.ExercisePauseSecondFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseOneFragment2 extends Fragment{


    //vars
    private ProgressBar progressBar;
    private TextView timerView;
    private GifImageView gifView;
    String title, desc, gif, video, newtitle;
    private SpeechHelper speaker = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause. The running timer sees it on
     * its next tick and cancels itself, so a pause takes effect one tick later, not at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so a timer that is still running cannot reach
     * finishCountdown and replace the fragment a second time. Continue clears it.
     */
    private boolean skip = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the starting value for the timer that
     * continue builds. It stays 0 until a first tick has run.
     */
    private long remaining = 0L;
    private SharedPreferences preferences;
    /**
     * Exercise length in seconds. It also scales the progress value, so it must be nonzero or each
     * tick divides by zero.
     */
    private int exerciseSeconds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 12 is shown, and entry 13's title is kept in newtitle for the announcement made
        // when moving on.
        title =  WaEnt07.title12;
        desc = WaEnt07.desc12;
        gif = WaEnt07.gif12;
        video = WaEnt07.video12;
        newtitle = WaEnt07.title13;


        TextView titleText = (TextView) view.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifView);

        final String titulo2 = title;
        final String descripcion2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer12);
        imageView.setImageResource( R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener(){
            public  void onClick(View v){

                // Opening the detail screen counts as a pause. The extras carry this entry's
                // values under the keys titulo, desc, gif and video.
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
        // Throws NumberFormatException unless WaEnt07.exerciseSeconds holds an integer string.
        exerciseSeconds = Integer.parseInt(WaEnt07.exerciseSeconds);

        ImageView img2 = (ImageView) view.findViewById(R.id.continuar);
        img2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would see them and cancel it at once.
                gifView.startAnimation();
                paused = false;
                skip = false;

                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remaining rather than the full length. With exerciseSeconds 30 and a
                // pause at 12400 ms, it resumes showing 12 with progress 41.
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onFinish() {
                        // A timer that runs out after left or right has already navigated does
                        // nothing here.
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
                // Pause does not cancel the timer itself. The flag makes the next onTick cancel
                // it, and remaining keeps the last shown value for continue.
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
                    // Left announces the current exercise's title, while right and finishCountdown
                    // announce newtitle.
                    speaker.speak(pause + title);
                }

                replaceFragment(new ExercisePauseFirstFragment());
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

                // Same target as the end of the countdown, but with no alert sound and no reset of
                // the bar.
                replaceFragment(new ExercisePauseSecondFragment());
            }
        });


        // progressBar, timerView and speaker are assigned after the listeners, which read these
        // fields only when clicked. The timer below must start after these lines because its ticks
        // use them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as the value falls toward
        // 0.
        progressBar.setRotation(180);

        timerView = (TextView) view.findViewById(R.id.timer);



        // set speech
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // start the exercise countdown
                if (timer != null) {
                    timer.cancel();
                }
                // Full length in milliseconds; 30 seconds gives 30000.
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
                                    // Shows whole seconds rounded down. The progress value is the
                                    // percent of time left: with 30 seconds, 30000 ms gives 100,
                                    // 15000 gives 50 and 299 gives 0.
                                    timerView.setText("" + millisUntilFinished/1000);
                                    // timer, set progress bar
                                    int progress = (int)(millisUntilFinished / (exerciseSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remaining = millisUntilFinished;
                           }
                        }
                };
                timer.start();

    return  view;
    }

    /**
     * Reached only from an onFinish that found neither flag set. It empties the bar, plays the
     * alert if pito (default true) is on, speaks newtitle if voz is on, then moves to
     * ExercisePauseSecondFragment.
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


        replaceFragment(new ExercisePauseSecondFragment());
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop the gif
        gifView.stopAnimation();
        // Any loss of foreground, including the detail screen, pauses the countdown. onResume
        // restarts only the gif, so the countdown stays stopped until continue is pressed.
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
        // The change is not added to the back stack, so Back does not return here, and commit
        // applies it later on the main thread.
        FragmentTransaction transaction =  getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
