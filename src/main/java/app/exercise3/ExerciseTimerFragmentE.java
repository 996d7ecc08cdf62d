/*
 * Runs the timed screen for exercise 13. onCreateView loads that exercise's title, description,
 * GIF and video, plus the title of exercise 14, from static fields of M07Act, then starts a
 * countdown of M07Act.exerciseSeconds seconds. While neither isPaused nor isSkipped is set, each
 * tick refreshes the seconds label, the progress bar and timeRemaining; otherwise the timer
 * cancels itself. The continue button restarts from timeRemaining. The left arrow opens
 * ExercisePauseFragment2, while the right arrow and a completed countdown open
 * ExercisePauseFragment3, with cues gated by the "voz" and "pito" preferences.
 */
package app.exercise3;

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

import app.pause14.ExercisePauseFragment2;
import app.pause14.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentE extends Fragment {

    private TextView timerTextView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length parsed from M07Act.exerciseSeconds; also the base of the progress divisor.
     */
    private int totalTimeInSeconds;
    private SharedPreferences settings;

    /**
     * Raised by pause, info, the arrows and onPause. Timers notice it only on their next tick, and
     * they then cancel themselves.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;

    /**
     * Raised only by the arrow buttons, so the old timer's callbacks stay silent once navigation
     * has started.
     */
    private boolean isSkipped = false;

    /**
     * Remainder in milliseconds from the last counting tick. It is 0 before any tick and is the
     * start value for a resumed timer.
     */
    private long timeRemaining = 0;

    String title, desc, gif, video, next;
    private SpeechHelper sh = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current exercise is 13 and next is 14; these values drive the title view, the detail
        // screen and the spoken cues.
        title = M07Act.title13;
        desc = M07Act.desc13;
        gif = M07Act.gif13;
        video = M07Act.video13;
        next = M07Act.title14;


        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif).into(gifImageView);


        // These copies are what the info listener sends, captured with the values they hold here.
        String finalTitle3 = title;
        String finalDesc3 = desc;
        String finalGif3 = gif;
        String finalVideo3 = video;

        ImageView imageView = v.findViewById(R.id.ejer13);
       imageView.setImageResource(R.drawable.ic_tool_8);
       // Pixel height applied to the existing layout params of the ejer13 icon.
       imageView.getLayoutParams().height = 100;


        LinearLayout info = v.findViewById(R.id.info);

        // Setting isPaused here means the countdown halts at its next tick and does not resume by
        // itself after the detail screen closes.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", finalTitle3);
                intent.putExtra("desc", finalDesc3);
                intent.putExtra("gif", finalGif3);
                intent.putExtra("video", finalVideo3);
                startActivity(intent);


            }
        });


        settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        String exerciseSeconds = M07Act.exerciseSeconds;

        // A non-integer string makes parseInt throw NumberFormatException.
        totalTimeInSeconds = Integer.parseInt(exerciseSeconds);


        ImageView tvContinuar = v.findViewById(R.id.continuar);

        tvContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isSkipped = false;

                // Resume counting down from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Cancelling first keeps a single timer alive. The replacement starts from the
                // saved remainder, e.g. 8300 ms left at pause gives an 8300 ms countdown.
                timer = new TickCountdownTimer(timeRemaining, 100)  {


                    @Override
                    public void onFinish() {
                        // If the user paused or skipped, completion is ignored, so the pause
                        // screen is not opened twice.
                        if (isPaused || isSkipped) {
                            return;
                        }
                        onExerciseFinished();


                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isSkipped) {
                            // Whole seconds, truncated: 8999 ms shows 8.
                            long temp = (millisUntilFinished / 1000);

                            timerTextView.setText(String.valueOf(temp));

                            // Progress in percent of the total time
                            int progress = (int) (millisUntilFinished / (totalTimeInSeconds * 10));
                            // The divisor equals total ms / 100, making progress the percent
                            // remaining. With 20 s, 5000 / 200 = 25.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {

                            // The flag check here is the only place the countdown stops after a
                            // pause.
                            cancel();

                        }


                    }
                };
                timer.start();

                // sh is assigned later in onCreateView, which always completes before this
                // listener can be clicked.
                if (settings.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    sh.speak(text);
                }

            }
        });


        ImageView tvPausa = v.findViewById(R.id.pausa);

        tvPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();

                if (settings.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    sh.speak(text);
                }
                // No timer call is made here; the next tick sees the flag, and timeRemaining keeps
                // the pause point.
                isPaused = true;

            }
        });

        ImageView ivLeft = v.findViewById(R.id.left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Flags come first so the timer neither ticks into the views nor finishes into a
                // second replace after navigation.
                isPaused = true;
                isSkipped = true;
                if (settings.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.pausa);
                    // Announces this exercise's own title.
                    sh.speak(word + title);
                }

                // Replace the current fragment
                replaceFragment(new ExercisePauseFragment2());

            }
        });

        ImageView ivRight = v.findViewById(R.id.right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Same flag handling as the left arrow; the cue names the next exercise and the
                // target is the following pause screen.
                isPaused = true;
                isSkipped = true;
                if (settings.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.pausa);
                    sh.speak(word + next);
                }

                // Replace the current fragment with the next fragment
                replaceFragment(new ExercisePauseFragment3());

            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // Set the rotation of the progress bar to 180 degrees
        progressBar.setRotation(180);

        // Start the timer as soon as the fragment is created
        timerTextView = v.findViewById(R.id.timer);
        sh = new SpeechHelper();
        sh.init(getContext());
        // A recreated view on the same instance may leave an earlier timer in the field, and it is
        // cancelled here before a new one is assigned.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length first run; its tick body matches the continue timer, and both update
        // timeRemaining.
        timer = new TickCountdownTimer(totalTimeInSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isSkipped) {
                    long temp = (millisUntilFinished / 1000);
                    timerTextView.setText(String.valueOf(temp));

                    // Progress in percent of the total time
                    int progress = (int) (millisUntilFinished / (totalTimeInSeconds * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {

                    cancel();

                }

            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipped) {
                    return;
                }
                onExerciseFinished();

            }

        };
        timer.start();
        return v;

    }



    /**
     * Resets the bar, plays the beep when "pito" is on (default true), and speaks the pause word
     * plus the next title when "voz" is on. It then opens ExercisePauseFragment3, the same target
     * as the right arrow.
     */
    private void onExerciseFinished() {

        progressBar.setProgress(0);

        if (settings.getBoolean("pito", true)) {

            AlertSound.playAlert(getContext());


        }
        if (settings.getBoolean("voz", true)) {
            String word = getResources().getString(R.string.pausa);

            sh.speak(word + next);
        }

        // Replace the current fragment with the next fragment
        replaceFragment(new ExercisePauseFragment3());



    }



    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen halts the countdown at its next tick; onStart restarts only the
        // GIF, not the timer.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs at the start of each visible period, including the first after the view is built.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the parent manager; the commit is scheduled,
        // not performed immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
