/*
 * Runs the timed screen for the eighth exercise in WEnt09 and announces the ninth as next. The GIF
 * is loaded with Glide, the step marker is enlarged, and a countdown of WEnt09.exerciseSeconds
 * updates a seconds label and a flipped progress bar. The paused and skipping flags are written by
 * the buttons and onPause and read by each tick, which cancels the countdown once either is set.
 * Continue builds a new countdown from remainingMillis. Finishing or pressing right opens
 * ExercisePauseNextFragment, and left opens ExercisePauseFragment, the fragment that the first
 * step finishes into.
 */
package app.exercise10;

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

import app.exercise.pause4.ExercisePauseFragment;
import app.exercise.pause4.ExercisePauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepTwoFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Written true by pause, info, left, right and onPause, and false only by continue, which is
     * the sole way to restart timing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only left and right set this. It stops ticks and also makes onFinish skip navigation once
     * one of them has already switched fragments.
     */
    private boolean skipping = false;

    /**
     * Updated only by ticks that run with both flags clear. It begins at 0 and is the length that
     * continue uses for its new countdown.
     */
    private long remainingMillis = 0;
    /**
     * Seconds for the whole exercise. Progress divides by durationSeconds * 10, so zero is not
     * allowed.
     */
    private int durationSeconds;

    String title;
    String description;
    String   gifUrl;
    String   videoUrl;
    String nextTitle;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Current data comes from entry 8 of WEnt09, and nextTitle from entry 9 for the
        // announcements on right and at the finish.
        title = WEnt09.exerciseTitle8;
        description = WEnt09.exerciseDesc8;
        gifUrl = WEnt09.exerciseGif8;
        videoUrl = WEnt09.exerciseVideo8;
        nextTitle = WEnt09.exerciseTitle9;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);


        gifView = rootView.findViewById(R.id.gifImageView);


        // Load GIF from URL and play it
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Local copies used by the info listener as the DetailActCls extras titulo, desc, gif and
        // video.
        final String   titleExtra  = title;
        final String  descExtra  = description;
        final String   gifExtra  = gifUrl;
        final String videoExtra  = videoUrl;



        // Highlight the marker of the current exercise
        ImageView ejer7 = rootView.findViewById(R.id.ejer8);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The params are changed before the first layout, so the 100-pixel height takes effect
        // when that layout runs.
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // paused makes the countdown cancel at its next tick while the detail activity is
                // on top. Continue starts it again from remainingMillis.
                gifView.stopAnimation();
                paused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                 /* Open the exercise details */
                startActivity(intent);


            }
        });


        // Initialize shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed each time the view is created. Non-numeric text throws NumberFormatException.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);




        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();


                paused = false;
                skipping = false;
                // Restarts from the stored remainder. A pause at 21,500 ms gives a new 21,500 ms
                // countdown. The earlier timer is cancelled so that it cannot keep writing to the
                // same views.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The flags are read on each tick, so the countdown stops up to 100 ms
                        // after a pause. remainingMillis keeps the value from before the pause.
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100. With 20 seconds, 20,000 / 200 =
                            // 100 and 5,000 / 200 = 25. The fraction is dropped, like the
                            // whole-second label.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }


                    @Override
                    public void onFinish() {

                        // Prevents a paused or skipped countdown from moving on to the pause
                        // screen.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }

                };
                timer.start();


                // Spoken unless voz is saved as false. speaker is created later in onCreateView,
                // but clicks only arrive after the view has been returned.
                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    speaker.speak(start);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();


                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    speaker.speak(start);
                }
                paused = true;

            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so that the old countdown stops at its next tick and its
                // onFinish does not navigate again.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title, whereas right and the finish path
                    // say nextTitle.
                    speaker.speak(start +title);
                }

                // Left opens ExercisePauseFragment, the same target that the first step's right
                // button and finish use.
                showFragment(new ExercisePauseFragment());
            }
        });

        ImageView right =  rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    speaker.speak(start+ nextTitle);
                }
                showFragment(new ExercisePauseNextFragment());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Flip the progress bar


        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Computed in int and then widened, so it stays exact up to 2,147,483 seconds. For
        // example, 20 becomes 20,000 ms.
        long duration = durationSeconds * 1000;
        // No timer exists the first time. On a recreated view, this cancels the countdown left
        // over in this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {


            @Override
            public void onTick(long millisUntilFinished) {


                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }

            }


            @Override
            public void onFinish() {

                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();

            }
        };
        timer.start();


        return rootView;
    }


    private void onCountdownFinished() {
        // Sets the bar to 0, plays the alert unless pito is false, speaks nextTitle unless voz is
        // false, and opens ExercisePauseNextFragment.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {

            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            speaker.speak(start + nextTitle);
        }
        Fragment exercisePauseNextFragment = new ExercisePauseNextFragment();
        showFragment(exercisePauseNextFragment);

    }


    @Override
    public void onPause() {
        super.onPause();


        gifView.stopAnimation();

        // Pausing the fragment stops the countdown through the flag, and only continue restarts it
        // later.
        paused = true;

    }


    @Override
    public void onStart() {
        super.onStart();


        // The GIF starts again each time the fragment starts, independent of the countdown, which
        // stays paused.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {

        // Puts the given fragment in content_main through the parent manager, removing this one.
        // The commit runs asynchronously.
        FragmentTransaction juastrans = getParentFragmentManager().beginTransaction();
        juastrans.replace(R.id.content_main, fragment);
        juastrans.commit();

    }




}
