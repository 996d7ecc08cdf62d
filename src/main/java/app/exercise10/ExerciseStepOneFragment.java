/*
 * Runs one timed exercise screen. It takes the seventh exercise's title, description, GIF and
 * video from WEnt09, shows the GIF through Glide, and counts down WEnt09.exerciseSeconds while
 * updating a seconds label and a flipped progress bar. The paused and skipping flags are shared by
 * the button listeners, the lifecycle callbacks and the countdown, which reads them on each tick
 * and cancels itself once either is set. The continue button replaces the countdown with a new one
 * built from remainingMillis. When the countdown ends, or left or right is pressed, showFragment
 * swaps in a pause fragment, with an optional spoken announcement.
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
import app.exercise.pause4.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepOneFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it, so nothing else restarts a stopped countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right. Besides stopping ticks, it keeps onFinish from navigating a
     * second time after one of those buttons has already replaced this fragment.
     */
    private boolean skipping = false;

    /**
     * Milliseconds left as of the last tick that ran with neither flag set. The continue button
     * builds its new countdown from this value, and it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Full exercise length in seconds. The progress formula divides by durationSeconds * 10, so it
     * must be positive.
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

        // The current step uses WEnt09's seventh entry, while nextTitle comes from the eighth and
        // is what the right button and the finish path announce.
        title = WEnt09.exerciseTitle7;
        description = WEnt09.exerciseDesc7;
        gifUrl = WEnt09.exerciseGif7;
        videoUrl = WEnt09.exerciseVideo7;
        nextTitle = WEnt09.exerciseTitle8;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);


        gifView = rootView.findViewById(R.id.gifImageView);


        // Load GIF from URL and play it
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Final copies captured by the info listener, which passes them to DetailActCls as the
        // extras titulo, desc, gif and video.
        final String   titleExtra  = title;
        final String  descExtra  = description;
        final String   gifExtra  = gifUrl;
        final String videoExtra  = videoUrl;



        // Highlight the marker of the current exercise
        ImageView ejer7 = rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The params object is edited in place before the view is first laid out, so the height of
        // 100 pixels takes effect at that first layout.
        ViewGroup.LayoutParams layoutParams = ejer7.getLayoutParams();
        layoutParams.height = 100;



        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the GIF and setting paused makes the countdown cancel itself on its
                // next tick while the detail screen is open. Timing resumes only through the
                // continue button.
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
        // Parsed on each view creation. A non-numeric value makes parseInt throw
        // NumberFormatException.
        durationSeconds = Integer.parseInt(WEnt09.exerciseSeconds);




        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();


                paused = false;
                skipping = false;
                // Resumes from the last recorded time. For example, pausing with 12,340 ms left
                // yields a fresh 12,340 ms countdown. The old timer is cancelled first so that two
                // countdowns don't both update the same views.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left. With durationSeconds 30, 15,000 ms
                            // gives 15000 / 300 = 50 and 30,000 ms gives 100. The integer division
                            // truncates, just as the label shows whole seconds rounded down.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }


                    @Override
                    public void onFinish() {

                        // A countdown that was stopped by a pause or skip must not trigger the
                        // finish navigation.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }

                };
                timer.start();


                // Voice prompts play unless the voz preference is stored as false. speaker is
                // created later in onCreateView, but this listener can only run after the view is
                // returned, so it is set by then.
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

                // Both flags are set so that the running countdown cancels on its next tick and
                // its onFinish, if it still fires, returns without navigating.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title, whereas the right button and the
                    // finish path announce nextTitle.
                    speaker.speak(start +title);
                }

                // Left leads to ExercisePauseThreeFragment, while right and a finished countdown
                // both lead to ExercisePauseFragment.
                showFragment(new ExercisePauseThreeFragment());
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
                showFragment(new ExercisePauseFragment());

            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Flip the progress bar


        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());


        // The int product is widened to long only afterwards, so it stays exact up to 2,147,483
        // seconds. For example, 30 becomes 30,000 ms.
        long duration = durationSeconds * 1000;
        // timer is null on first creation. The check matters when the view is recreated and this
        // fragment instance still holds its earlier countdown.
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
        // Zeroes the bar, plays the alert unless pito is stored as false, speaks the next title
        // unless voz is false, then moves to ExercisePauseFragment.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {

            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            speaker.speak(start + nextTitle);
        }
        Fragment exercisePauseFragment = new ExercisePauseFragment();
        showFragment(exercisePauseFragment);

    }


    @Override
    public void onPause() {
        super.onPause();


        gifView.stopAnimation();

        // Leaving the screen stops the countdown through the shared flag. Nothing restarts it
        // automatically, so the user must press continue.
        paused = true;

    }


    @Override
    public void onStart() {
        super.onStart();


        // The GIF restarts whenever the fragment is started again, for example after the detail
        // activity closes, even though the countdown stays paused until continue is pressed.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {

        // Replaces whatever occupies content_main in the parent manager, which removes this
        // fragment. The commit is queued rather than run immediately.
        FragmentTransaction juastrans = getParentFragmentManager().beginTransaction();
        juastrans.replace(R.id.content_main, fragment);
        juastrans.commit();

    }




}
