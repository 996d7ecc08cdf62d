/*
 * Runs the timed screen for the ninth exercise in WEnt09, with the tenth exercise's title as the
 * one announced next. It loads the GIF with Glide, marks the step's indicator, and counts down
 * WEnt09.exerciseSeconds while filling a seconds label and a flipped progress bar. Listeners,
 * lifecycle callbacks and both countdowns share the paused and skipping flags. Each tick checks
 * them and cancels once either is set, and continue starts a replacement countdown from
 * remainingMillis. Finishing or pressing right opens ExercisePauseFragment10, and pressing left
 * opens ExercisePauseNextFragment, the same fragment that the second step finishes into.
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

import app.exercise.pause4.ExercisePauseFragment10;
import app.exercise.pause4.ExercisePauseNextFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepThreeFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Raised by pause, info, left, right and onPause. Only the continue button lowers it again, so
     * every stop waits for that button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons. It also prevents onFinish from navigating after
     * those buttons have already replaced this fragment.
     */
    private boolean skipping = false;

    /**
     * Last remaining time recorded by an unpaused tick. It starts at 0 and becomes the length of
     * the countdown that continue creates.
     */
    private long remainingMillis = 0;
    /**
     * Whole exercise length in seconds. It must be positive, because each tick divides by
     * durationSeconds * 10.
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

        // Title, description, GIF and video come from entry 9. nextTitle comes from entry 10 and
        // is spoken by the right button and at the end.
        title = WEnt09.exerciseTitle9;
        description = WEnt09.exerciseDesc9;
        gifUrl = WEnt09.exerciseGif9;
        videoUrl = WEnt09.exerciseVideo9;
        nextTitle = WEnt09.exerciseTitle10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);


        gifView = rootView.findViewById(R.id.gifImageView);


        // Load GIF from URL and play it
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Copies captured by the info listener and sent to DetailActCls under the keys titulo,
        // desc, gif and video.
        final String   titleExtra  = title;
        final String  descExtra  = description;
        final String   gifExtra  = gifUrl;
        final String videoExtra  = videoUrl;



        // Highlight the marker of the current exercise
        ImageView ejer7 = rootView.findViewById(R.id.ejer9);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height is set on the params before the first layout pass, so it is applied
        // then without any further call.
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With paused set, the countdown cancels on its next tick while the details
                // activity is shown. The user later resumes with continue.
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
        // Re-read on every onCreateView. A value that is not an integer makes parseInt throw
        // NumberFormatException.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);




        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();


                paused = false;
                skipping = false;
                // The new countdown lasts whatever was left. For instance, a pause at 8,760 ms
                // gives an 8,760 ms countdown. Cancelling the previous timer first keeps a single
                // countdown writing to the views.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Stopping is checked per tick, so the countdown ends up to 100 ms after
                        // a pause. remainingMillis holds the value from before the pause.
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share from 0 to 100. With 45 seconds, 45,000 /
                            // 450 = 100 and 9,000 / 450 = 20. Integer division drops the fraction,
                            // and the label's millis / 1000 rounds down too.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }


                    @Override
                    public void onFinish() {

                        // A paused or skipped countdown returns here so that it cannot open the
                        // pause screen on its own.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }

                };
                timer.start();


                // Spoken unless voz is stored as false. speaker is assigned further down in
                // onCreateView, before any click can reach this listener.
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

                // Setting both flags stops the current countdown at its next tick and keeps its
                // onFinish from navigating a second time.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    // Speaks the current title, not nextTitle, before moving to
                    // ExercisePauseNextFragment.
                    speaker.speak(start +title);
                }

                showFragment(new ExercisePauseNextFragment());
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
                // Right and a completed countdown both open ExercisePauseFragment10.
                showFragment(new ExercisePauseFragment10());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Flip the progress bar


        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Multiplied as int before widening to long, so the result is exact for up to 2,147,483
        // seconds. For example, 45 gives 45,000 ms.
        long duration = durationSeconds * 1000;
        // Null on the first creation. If the same instance recreates its view, this stops the
        // countdown it still holds from before.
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
        // Clears the bar, then plays the alert if pito is not false, announces nextTitle if voz is
        // not false, and opens ExercisePauseFragment10.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {

            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            speaker.speak(start + nextTitle);
        }
        Fragment exercisePauseFragment = new ExercisePauseFragment10();
        showFragment(exercisePauseFragment);

    }


    @Override
    public void onPause() {
        super.onPause();


        gifView.stopAnimation();

        // The countdown stops through the flag when the fragment pauses, and it is not resumed
        // automatically when the fragment returns.
        paused = true;

    }


    @Override
    public void onStart() {
        super.onStart();


        // The GIF resumes whenever the fragment starts, while the countdown stays stopped until
        // continue is pressed.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {

        // Swaps this fragment out of content_main through the parent manager. commit schedules the
        // change instead of running it at once.
        FragmentTransaction juastrans = getParentFragmentManager().beginTransaction();
        juastrans.replace(R.id.content_main, fragment);
        juastrans.commit();

    }




}
