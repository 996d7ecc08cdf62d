/*
 * Runs the rest countdown between exercises eight and nine. onCreateView fills the layout from
 * static WEnt03 fields, loads the GIF with Glide and starts a TickCountdownTimer. When the rest
 * from WEnt03.restSeconds runs out, the timer swaps in ExerciseTimerFragmentEight. The click
 * handlers and onPause only set or clear the shared isPaused and isNavigating flags, and the
 * running timer cancels itself on its next tick when either flag is true. remainingMillis carries
 * the last shown time, so the continue button can start a fresh timer from where the count
 * stopped.
 */
package app.exercise.pause18;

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

import app.exercise37.ExerciseTimerFragmentEight;
import app.exercise37.ExerciseTimerFragmentSeven;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise8PauseFragment extends Fragment {

    /**
     * Copied from WEnt03's exercise-eight fields in onCreateView; title is spoken when leaving the
     * pause for exercise eight.
     */
    String title, description, gifUrl, videoUrl;
    /**
     * Exercise seven's title, spoken when the left arrow goes back to it.
     */
    String previousTitle;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause, and cleared only by the
     * continue handler; while it is true, the next onTick cancels the timer and onFinish does
     * nothing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with isPaused when an arrow navigates away, so a timer that is still running
     * cannot navigate a second time.
     */
    private boolean isNavigating = false;
    /**
     * Last millisUntilFinished seen by a tick that was not cancelled; the continue handler
     * restarts the countdown from this value.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        previousTitle = WEnt03.title7;      // Title of the previous exercise
        title = WEnt03.title8;              // Title of the current exercise
        description = WEnt03.desc8;  // Description of the exercise
        gifUrl = WEnt03.gif8;               // GIF URL for the exercise
        videoUrl = WEnt03.video8;           // Video URL for the exercise

        ((TextView) v.findViewById(R.id.titulo)).setText(title);

        //Creating a link to gifImageView and linking it
        gifView = v.findViewById(R.id.gifImageView);

        // Glide puts the GIF into gifView; the handlers and lifecycle callbacks below then start
        // and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Marks the ejer8 icon with a tinted drawable and writes a height of 100 pixels straight
        // into its existing layout params.
        ImageView i = v.findViewById(R.id.ejer8);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = i.getLayoutParams();
        params.height = 100;

        // Snapshots of the fields taken at view creation; the info listener captures these and
        // passes them as DetailActCls extras.
        String mytitle = title;
        String mydesc = description;
        String myGIF = gifUrl;
        String myVideo = videoUrl;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  //Stoppeg and freeze the gif
                // Stops the countdown while the detail screen is open; only the continue button
                // starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", mytitle);
                intent.putExtra("desc", mydesc);
                intent.putExtra("gif", myGIF);
                intent.putExtra("video", myVideo);
                startActivity(intent);

            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); //Creating the connection to preferences
        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number,
        // which would fail view creation.
        pauseSeconds = Integer.parseInt(WEnt03.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);   // Countdown displays on clockwise
        timerText = v.findViewById(R.id.timer);

        speaker = new SpeechHelper(); //Creating the connection for Text-To-Speach
        speaker.init(getContext());  //Initialising the speaker
        // Full rest in milliseconds; for example, a 30-second rest gives 30000.
        final long pauseDuration = pauseSeconds * 1000;


        ImageView n = v.findViewById(R.id.pausa);
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled directly here; it cancels itself on its next tick
                // when it sees this flag.
                isPaused = true;
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speaker.speak(message); //Say speak for pause when paused button pressed
                }
            }
        });

        ImageView l = v.findViewById(R.id.left);

        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before navigateTo, so the old timer neither updates views nor
                // navigates after this fragment is replaced.
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Goes back to exercise seven's timer, announcing previousTitle when the voz
                // preference is on.
                navigateTo(new ExerciseTimerFragmentSeven());
            }
        });

        ImageView ne = v.findViewById(R.id.right);
        ne.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Skips the rest of the pause and opens exercise eight's timer at once.
                navigateTo(new ExerciseTimerFragmentEight());
            }
        });

        ImageView c = v.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);//Taking String from values
                    speaker.speak(message); // Say Weiter when the continue button is pressed
                }
                gifView.startAnimation(); // Start the gif
                // Clearing both flags lets the new timer below tick. The timer held in the field
                // is cancelled first, so only one timer runs.
                isPaused = false;
                isNavigating = false;
                 // Resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // This resume timer's onFinish plays no alert, speaks nothing and does not zero
                // the progress bar before navigating.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isNavigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest still left: for a 20-second rest with 15000
                            // ms remaining, 15000 / (20 * 10) = 75.
                            int progress = (int) (((millisUntilFinished)) / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Update remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentEight());
                    }

                };
                timer.start();

            }
        });

        // The field can still hold a timer from an earlier view of this same fragment instance, so
        // that timer is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isNavigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same percentage formula as the resume timer.
                    int progress = (int) (((millisUntilFinished)) / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Update remaining time
                }
            }

            @Override
            public void onFinish() {
                // A fragment that is paused or navigating away must not sound, speak or navigate
                // when this fires.
                if (isPaused || isNavigating) {
                    return;
                }
                // Both the alert (pito) and the spoken title (voz) count as on when the preference
                // has never been set.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Play the alert sound
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentEight());
            }
        };
        timer.start();

        return v;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); //Stoppeg and freeze the gif
        // Only the flag is set; the timer stops on its next tick, and onStart later restarts the
        // GIF but not the count, which waits for the continue button.
        isPaused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); //Stoppeg and freeze the gif
    }

    /**
     * Replaces whatever fragment fills content_main in the parent fragment manager; commit
     * schedules the swap rather than running it immediately.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
