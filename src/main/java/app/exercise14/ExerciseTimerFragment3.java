/*
 * Times exercise 3 from static PainEnt03 fields and names exercise 4 as the next step.
 * onCreateView wires info, resume, pause, back and forward, then starts a countdown of the
 * configured length. Every timer reads the shared paused and skipping flags on each tick and at
 * finish. Pausing sets a flag, and the running timer then cancels itself while remainingMillis
 * keeps the last remainder for resume. A finish without interruption, or the forward button, leads
 * to ExercisePauseFragment4 announcing exercise 4; the back button leads to ExercisePauseFragmentC
 * announcing this exercise.
 */
package app.exercise14;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause2.ExercisePauseFragment4;
import exercise.pause2.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment3 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;


    /**
     * Exercise length in seconds; it sets the first timer's span and is the divisor base for the
     * percentage.
     */
    private int durationSeconds;

    private SpeechHelper speechHelper = null;
    /**
     * The pause, info, back and forward buttons and onPause set this flag; only resume clears it,
     * and ticks cancel the timer while it holds.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by either navigation button so callbacks arriving after the swap are ignored.
     */
    private boolean skipping = false;
    private SharedPreferences prefs;
    /**
     * Updated by each unpaused tick; resume builds a new timer from it.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Exercise 4's title, spoken both on forward and on a natural finish.
     */
    String hint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt03.title3;
        description = PainEnt03.desc3;
        gifUrl = PainEnt03.gif3;
        videoUrl = PainEnt03.video3;
        hint = PainEnt03.title4;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots captured by the info listener for its intent extras.
        final String localTitle = title;
        final String localDescription = description;
        final String localGifUrl = gifUrl;
        final String localVideoUrl = videoUrl;

        ImageView image = rootView.findViewById(R.id.ejer3);
// imagen y altura iguales para todos los ejercicios
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();
                        // The countdown pauses while details are open and stays paused afterwards
                        // until resume is pressed.
                        paused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", localTitle);
                        intent.putExtra("desc", localDescription);
                        intent.putExtra("gif", localGifUrl);
                        intent.putExtra("video", localVideoUrl);
                        startActivity(intent);



                    }
                });
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires a whole-number string; otherwise NumberFormatException is thrown while
        // the view is being built.
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        // Reanudar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.startAnimation();
                        paused = false;
                        skipping = false;
                        // The old timer is cancelled so a second one never writes to the same
                        // views and remainder.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Restarts over the saved remainder only; 5,050 ms left shows 5 on the
                        // first tick.
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            @Override
                            public void onFinish() {
                                if (paused || skipping) {
                                    return;
                                }
                                finishExercise();

                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!paused && !skipping) {
                                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Percent left equals millis divided by one percent's worth of
                                    // millis; with 45 seconds the divisor is 450, so 5,050 ms
                                    // gives 11.
                                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = millisUntilFinished;
                                } else {
                                    cancel(); // para si presiona a otro lado
                                }
                            }
                        };
                        timer.start();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_weiter);

                            speechHelper.speak( speech);
                        }

                    }
                });


        // Pausar
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifView.stopAnimation();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_pause);
                            speechHelper.speak( speech);
                        }

                        // Set after the optional prompt; the timer itself stops at its next tick.
                        paused = true;
                    }
                });



        // para prev y next
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flags go up before navigating, so no late tick or finish runs here.
                        paused = true;
                        skipping = true;

                        if(prefs.getBoolean("voz", true)) {
                            // Speaks the pause text and exercise 3's own title before the fragment
                            // swap.
                            String speech = getResources().getString(R.string.pausa) + title;
                            speechHelper.speak(speech);
                        }
                        showFragment(new ExercisePauseFragmentC());
                    }
                });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paused = true;
                        skipping = true;

                        if(prefs.getBoolean("voz", true)) {
                            // Speaks exercise 4's title, matching the fragment shown next.
                            String speech = getResources().getString(R.string.pausa) + hint;
                            speechHelper.speak(speech);
                        }
                        showFragment(new ExercisePauseFragment4());
                    }
                });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated by half a turn, so the fill drains toward the opposite end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Full span in ms, e.g. 45 seconds gives 45000.
        long endTime = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(endTime, 100) {
            @Override
            public void onFinish() {
                // Finishing is skipped if the run was paused or skipped.
                if (paused || skipping) {
                    return;
                }
                finishExercise();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // para si presiona a otro lado
                }
            }
        };
        timer.start();


        return rootView;
    }



    /**
     * Reached only from onFinish with both flags clear; it zeroes the bar, beeps under "pito",
     * speaks the pause text with exercise 4's title under "voz", and shows ExercisePauseFragment4
     * as forward does.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if(prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }




        if(prefs.getBoolean("voz",true)){
            String speech = getResources().getString(R.string.pausa);
            String sHint=hint;
            speechHelper.speak( speech + sHint);
        }

        showFragment(new ExercisePauseFragment4());
    }






    /**
     * Swaps the given fragment into content_main of the parent manager, replacing this one there.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Treats backgrounding as a pause; the countdown stays stopped until the resume button,
        // even after onStart restarts the GIF.
        this.paused = true;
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

}
