/*
 * Runs the rest countdown shown before exercise 8, reading its title, description, media links and
 * rest length from static WEnt08 fields. Each 100 ms tick writes whole seconds to a label and a
 * proportional value to a reversed progress bar, and stores the time left. The flags paused and
 * navigating link the buttons to the countdown: a tick that sees either one cancels, and a finish
 * that sees either one does nothing. Left opens ExerciseTimerFragment7; right, or an undisturbed
 * finish, opens ExerciseTimerFragment8. Continue starts a fresh countdown from the stored time
 * left.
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

import app.exercise5.ExerciseTimerFragment7;
import app.exercise5.ExerciseTimerFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment extends Fragment {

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
     * Raised by pause, the info panel, both arrows and onPause; only Continue lowers it again.
     */
    private boolean paused = false;
    /**
     * The last countdown started; it is cancelled before being replaced, so the old one stops
     * updating the views.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Updated by running ticks only; a Continue tapped before the first tick starts from 0.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's title, read only by the left arrow's speech.
        prevTitle = WEnt08.exercise7Title;
        title = WEnt08.exercise8Title;
        description = WEnt08.exercise8Desc;
        gifUrl = WEnt08.exercise8Gif;
        videoUrl = WEnt08.exercise8Video;

        TextView textTitulo = (TextView) rootView.findViewById(R.id.titulo);
        textTitulo.setText(title);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF loads in the background; its animation is toggled by the lifecycle methods and
        // the buttons.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView dImg = (ImageView) rootView.findViewById(R.id.ejer8);
        dImg.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer8 icon with the dark red color; SRC_IN keeps only the icon's shape.
        dImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams paramsImg = dImg.getLayoutParams();
        // The value 100 is in pixels, and this edit lands before the first layout pass.
        paramsImg.height = 100;

        // Locals fixed at this moment, then passed to the detail screen as the extras titulo,
        // desc, gif and video.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout det = (LinearLayout) rootView.findViewById(R.id.info);
        det.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown halts at its next tick and resumes only through Continue, even
                // after returning from the detail screen.
                paused = true;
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
        // Text such as "15" yields 15; non-numeric text throws NumberFormatException here.
        pauseSeconds = Integer.parseInt(pauseDurationText);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is drawn upside down, so falling progress drains it from the other end.
        progressBar.setRotation(180);


        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For 15 seconds this is 15000 ms.
        final long totalDurationMs = pauseSeconds * 1000;

        ImageView imagePausa = (ImageView) rootView.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // No cancel here; the countdown sees the flag on its next tick and cancels itself.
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
                // navigating goes up with paused, so a countdown that finishes after this tap
                // returns early instead of replacing the fragment a second time.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                replaceFragment(new ExerciseTimerFragment7());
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
                // Same destination as a normal finish, reached without waiting.
                replaceFragment(new ExerciseTimerFragment8());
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
                // Both flags go down so the new countdown's ticks update the views instead of
                // cancelling.
                navigating = false;

                // Resumes at remainingMillis, e.g. a 15 s rest paused with 9000 ms left restarts
                // at 9000 ms, showing 9 with the bar at 9000 / 150 = 60.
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
                        // This finish skips the beep and the speech that the first countdown's
                        // finish performs.
                        replaceFragment(new ExerciseTimerFragment8());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = resume;
                resume.start();
            }

        });


        // Covers the whole rest from totalDurationMs down, ticking every 100 ms.
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(totalDurationMs, 100L) {

            @Override
            public void onFinish() {

                // A pause or an arrow tap before the end leaves the switch to Continue or the
                // arrow.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference controls the beep and "voz" controls the speech; each
                // defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Empties the bar before switching, whatever value the last tick left.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment8());
            }


            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Truncated to whole seconds, so 1999 ms left shows 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    // With pauseSeconds 15 the divisor is 150, so 7500 ms left sets 50.
                    progressBar.setProgress(progress);
                    // Continue starts its countdown from this value.
                    remainingMillis = millisUntilFinished;
                }
            }
        };

        // Cancels any countdown left from an earlier view of this fragment before storing the new
        // one.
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
        // onResume does not lower this flag, so after returning, counting stays stopped until
        // Continue.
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
        // The replacement takes the place of this fragment in content_main, and commit runs it
        // later on the main thread without adding to the back stack.
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
