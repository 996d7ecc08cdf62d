/*
 * Shows a timed rest screen ahead of exercise 9. It reads that exercise's texts, media links and
 * the rest length from static WEnt08 fields, shows the title and GIF, and counts down in 100 ms
 * ticks that update a seconds label and a mirrored progress bar. The shared flags paused and
 * navigating are checked on each tick and at finish; setting either one stops the countdown at its
 * next tick and keeps it from moving on. An undisturbed countdown may beep and speak the title
 * before swapping in ExerciseTimerFragment9. Continue resumes from the last remaining time, and
 * the arrows jump straight to a timer fragment.
 */
package app.exercise.pause2;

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
import androidx.fragment.app.FragmentTransaction;

import app.exercise5.ExerciseTimerFragment8;
import app.exercise5.ExerciseTimerFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseAltFragment extends Fragment {

    private GifImageView gifImageView;
    String title;
    String prevTitle;
    String description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private TextView timerText;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private int pauseSeconds;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by
     * Continue; while true, the next tick cancels the countdown and a finish does nothing.
     */
    private boolean paused = false;
    /**
     * Holds the countdown that currently drives the label and bar; each new one is stored only
     * after the old one is cancelled.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from this value,
     * which is still 0 if no tick has run yet.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // prevTitle is spoken by the left arrow; title is spoken by the right arrow and at the end
        // of the countdown.
        prevTitle = WEnt08.exercise8Title;

        title = WEnt08.exercise9Title;

        description = WEnt08.exercise9Desc;
        gifUrl = WEnt08.exercise9Gif;
        videoUrl = WEnt08.exercise9Video;

        TextView textTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textTitulo.setText(title);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF in the background; onResume, onPause and onStop start and stop its
        // animation.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView dImg = (ImageView) rootView.findViewById(R.id.ejer9);
        dImg.setImageResource(R.drawable.ic_ejercicios);
        dImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsImg = dImg.getLayoutParams();
        // The height is in raw pixels, not dp, and takes effect when the view is first laid out.
        paramsImg.height = 100;

        // Snapshots of the fields at view creation, so the detail screen receives these values
        // even if the fields change later.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout det = (LinearLayout) rootView.findViewById(R.id.info);
        det.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                paused = true;
                // Opening the detail screen sets paused, so the countdown halts at its next tick
                // and stays halted until Continue is tapped.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);

            }

        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String pauseDurationText = WEnt08.restDurationText;
        // The rest length must be whole seconds in text, e.g. "20"; anything else makes parseInt
        // throw NumberFormatException, and no view is returned.
        pauseSeconds = Integer.parseInt(pauseDurationText);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties toward the other side as the
        // progress value falls.
        progressBar.setRotation(180);


        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A rest of "20" gives 20000 ms, the starting value of the first countdown.
        final long totalDurationMs = pauseSeconds * 1000;

        ImageView imagePausa = (ImageView) rootView.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running countdown cancels itself on its next
                // tick.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    final String sntext = getResources().getString(R.string.sn_pause);
                    speaker.speak(sntext);
                }
            }

        });


        ImageView imageLeft = (ImageView) rootView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                // Both flags are set before the switch, so the old countdown neither keeps
                // updating views nor calls replaceFragment again when it finishes.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                replaceFragment(new ExerciseTimerFragment8());
            }

        });


        ImageView imageRight = (ImageView) rootView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Skips the rest and opens the same fragment the countdown opens at its end.
                replaceFragment(new ExerciseTimerFragment9());
            }

        });


        ImageView imageContinue = (ImageView) rootView.findViewById(R.id.continuar);
        imageContinue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    final String sntext = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sntext);
                }

                gifImageView.startAnimation();
                paused = false;
                // Clearing both flags lets the new countdown's ticks run; any countdown still held
                // in timer is cancelled below.
                navigating = false;

                // Starts from remainingMillis rather than the full pause, e.g. with a 20 s rest
                // paused at 12300 ms left, it resumes at 12300 ms with the bar at 12300 / 200 =
                // 61.
                TickCountdownTimer resume = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the whole pause
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment9());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = resume;
                resume.start();
            }

        });


        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(totalDurationMs, 100L) {

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // The beep and the speech each depend on their own preference, and both default to
                // on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Set explicitly so the bar reads empty whatever value the last tick left.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment9());

            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Integer division truncates, so 2950 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // With pauseSeconds 20 the divisor is 200, so 15000 ms left sets 75; a
                    // pauseSeconds of 0 makes this division throw ArithmeticException.
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick so that Continue can resume from here.
                    remainingMillis = millisUntilFinished;
                }
            }
        };

        // timer is null on a first view but can still hold a countdown from an earlier
        // onCreateView of this same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return rootView;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick; onResume restarts only the
        // animation, so counting waits for Continue.
        paused = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The replace removes this fragment from content_main; commit applies it later on the main
        // thread, and nothing is added to the back stack.
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
