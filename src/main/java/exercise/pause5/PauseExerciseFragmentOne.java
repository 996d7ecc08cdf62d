/*
 * Runs a timed rest before the upcoming exercise, showing its title and GIF and letting the user
 * pause, resume, go back, skip ahead or open its details. onCreateView reads the exercise data and
 * rest length from static WEnt06 fields, wires the buttons, and starts a TickCountdownTimer with a
 * 100 ms tick interval that updates the seconds text and progress bar. The leaving and skipped
 * flags are the shared state that halts a countdown: the handlers and onPause set them, the next
 * tick cancels the timer, and onFinish then returns without acting. Continue builds a fresh timer
 * from remainingMillis, and every fragment change goes through replaceFragment.
 */
package exercise.pause5;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise46.ExerciseTenFragment;
import app.exercise46.ExerciseTimerFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Pause screen shown before the exercise stored as WEnt06 entry 10; entry 9 is the previous
 * exercise, whose title is spoken when going back.
 */
public class PauseExerciseFragmentOne extends Fragment  {
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker= null;
    /**
     * Spoken when the back button is pressed.
     */
    String previousTitle;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole pause length; also the base of the progress percentage.
     */
    private int pauseSeconds;

    private GifImageView gifView;

    private SharedPreferences prefs;
    /**
     * While true, the next tick cancels the countdown; only the continue button clears it.
     */
    private boolean leaving = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and forward, so the old timer's onFinish cannot navigate after the screen
     * was already replaced.
     */
    private boolean skipped = false;
    /**
     * Last remaining time recorded by a tick; continue restarts from it, and it stays 0 before the
     * first tick.
     */
    private long remainingMillis = 0;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 10 is the upcoming exercise; entry 9 only supplies the title spoken on going back.
        previousTitle = WEnt06.title9;
        title = WEnt06.title10;
        description = WEnt06.desc10;
        gifUrl = WEnt06.gif10;
        videoUrl = WEnt06.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);






        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Marks the ejer10 icon for the upcoming exercise with a red tint and a height of 100
        // pixels.
        ImageView ejercicio1 = view.findViewById(R.id.ejer10);
        ejercicio1.setImageResource(R.drawable.ic_ejercicios);
        ejercicio1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio1.getLayoutParams().height=100;

        final String titleFinal = title;
        final String descriptionFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details stops the countdown; the user restarts it with continue.
                leaving = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descriptionFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);

            }
        });


        TextView textElemento = view.findViewById(R.id.textPausa);
        textElemento.setText(R.string.preparate);


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is not an integer string.
        pauseSeconds = Integer.parseInt(WEnt06.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long startMillis = pauseSeconds * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing only sets the flag; the timer keeps remainingMillis at its last tick and
                // cancels itself on the next one.
                leaving = true;

                // Voice prompts follow the "voz" preference, which is on when never set.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }



            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaving = true;
                // With both flags set, the running timer cancels on its next tick and its onFinish
                // returns early.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);

                }



                replaceFragment(new ExerciseTimerFragmentThree());

            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leaving = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);

                }



                replaceFragment(new ExerciseTenFragment());

            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);

                }

                gifView.startAnimation();


                // Clearing the flags lets the new timer's ticks run; any old timer is cancelled
                // below so only one countdown updates the views.
                leaving = false;
                skipped = false;

                // Example: paused with 12450 ms left, the new timer starts at 12450 and shows 12.
                long newTime = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // This timer's onFinish plays no alert and speaks no title.
                timer = new TickCountdownTimer(newTime, 100L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!leaving && !skipped) {
                            // Integer division: 2999 ms shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            // Example: a 30 s pause with 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // This cancel is what actually stops the countdown after pause, info,
                            // skip or onPause.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {


                        if (leaving || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTenFragment());

                    }
                };
                timer.start();



            }
        });




        // Stops a timer left by an earlier onCreateView on this same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startMillis, 100L) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!leaving && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (leaving || skipped) {
                    return;
                }
                // "pito" gates the alert sound and also defaults to on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);

                }

                // The last tick may leave the bar above 0, so it is emptied before moving on.
                progressBar.setProgress(0);



                replaceFragment(new ExerciseTenFragment());

            }
        };
        timer.start();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown through the flag; onResume restarts only the animation, so the timer
        // waits for continue.
        leaving = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }




    /**
     * Replaces the fragment in the content_main container using the manager this fragment belongs
     * to; commit schedules the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment someFragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, someFragment);
        fragmentTransaction.commit();
    }






}
