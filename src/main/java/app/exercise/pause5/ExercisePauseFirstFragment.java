/*
 * Runs the rest countdown shown before an exercise. onCreateView copies this exercise's title,
 * description, GIF and video from static fields of EstMusc03, fills the layout, and starts a
 * TickCountdownTimer of restSeconds that refreshes a seconds label and a reversed progress bar
 * every 100 ms. The pause, detail, left and right controls set pausedFlag or navigatingFlag, and
 * the running timer checks these on each tick to cancel itself. Resume clears both flags and
 * starts a new timer from remainingMillis, the last value a tick stored. A countdown that finishes
 * with neither flag set calls replaceContent to show CountdownExerciseFragment; left and right
 * swap screens at once.
 */
package app.exercise.pause5;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise11.CountdownExerciseFragment;
import app.exercise11.ExerciseTimerFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseFirstFragment extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from EstMusc03.restSeconds. It sets the first countdown and
     * is the progress divisor, so it must be a numeric string (parseInt throws
     * NumberFormatException otherwise) and must not be zero.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    /**
     * Either flag set makes every running TickCountdownTimer cancel itself on its next tick.
     * Resume also cancels the held timer directly before it starts a new one.
     */
    private boolean pausedFlag = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons just before they replace this fragment. Any timer
     * still scheduled then cancels on its next tick and skips its own navigation in onFinish.
     * Resume clears it again.
     */
    private boolean navigatingFlag = false;
    /**
     * Holds the last millisUntilFinished a tick wrote, and resume restarts from it. It stays 0
     * until the first tick lands, so a resume before that builds a timer of 0 ms.
     */
    private long remainingMillis = 0;

    String title, previousTitle, description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's title is spoken only by the left button. The other four values
        // feed the header, the GIF preview and the detail screen.
        previousTitle = EstMusc03.exerciseTitle14;
        title = EstMusc03.exerciseTitle15;                         // Title: this exercise name
        description = EstMusc03.exerciseDesc15;         // Description: this exercise description
        gifUrl = EstMusc03.exerciseGif15;                      // gifImageView: this exercise gif
        videoUrl = EstMusc03.exerciseVideo15;                    // videoUrl: this exercise video


        // Title
        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(title);

        // Preview gifImageView
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Icon
        ImageView icono = vista.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, not dp, so the icon's drawn size changes with screen density.
        icono.getLayoutParams().height = 100;

        // Detail info
        LinearLayout detail = (LinearLayout) vista.findViewById(R.id.info);
        // Final copies let the anonymous listener capture the values as they stood when the view
        // was built.
        final String detailTitle=title,detailDescription = description,detailGif=gifUrl,detailVideo=videoUrl;
        detail.setOnClickListener(new View.OnClickListener() {
            @Override  public void onClick(View v) {
                gifImageView.stopAnimation();
                // Holds the countdown while the detail activity covers this screen. Nothing
                // restarts it on return except the resume button.
                pausedFlag = true;
                // Preview gif detail_act
                Intent aud = new Intent(getContext(), DetailActCls.class);
                // The extras are keyed titulo, desc, gif and video, and whatever reads them has to
                // use the same keys.
                aud.putExtra("titulo", detailTitle);
                aud.putExtra("desc", detailDescription);
                aud.putExtra("gif", detailGif);
                aud.putExtra("video", detailVideo);
                startActivity(aud);
            }
        });

        /*---CONF------------------------------------------------------------------------------------*/
        // Pause
        TextView pausa = (TextView) vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause time in seconds
        pauseSeconds = Integer.parseInt(EstMusc03.restSeconds);

        // Progress bar
        progressBar = vista.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);

        // Timer
        timerText = vista.findViewById(R.id.timer);

        // Text to speech
        speechHelper = new SpeechHelper();
        // Set up once per view. Every speak call below goes through this helper, gated by the voz
        // preference, which reads as true when the key is absent.
        speechHelper.init(getContext());

        // Iniciar la cuenta regresiva
        long totalMillis = pauseSeconds * 1000;


        /*---BTNS------------------------------------------------------------------------------------*/
        // Pause
        ImageView pausar = vista.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Stop gifImageView animation
                gifImageView.stopAnimation();
                // Only the flag stops the countdown. The timer stays in its field and cancels
                // itself at its next 100 ms tick, leaving remainingMillis at the last value it
                // stored.
                pausedFlag = true;
                // Text to speech
                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speech);
                }
            }
        });

        // Left - previous exercise
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both flags are set before replaceContent, so the old timer neither touches views
                // nor navigates after this fragment has been replaced.
                pausedFlag = true;
                navigatingFlag = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // Goes back to ExerciseTimerFragment14 at once, without waiting for the rest
                // countdown.
                replaceContent(new ExerciseTimerFragment14());
            }
        });

        // Right - next exercise
        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                pausedFlag = true;
                navigatingFlag = true;
                if (preferences.getBoolean("voz", true))
                    speechHelper.speak(title);

                // Skips the rest of the countdown and opens the same CountdownExerciseFragment
                // that the timer opens when it runs out.
                replaceContent(new CountdownExerciseFragment());
            }
        });

        // Resume
        ImageView resume = vista.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text to speech
                if (preferences.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speech);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it straight away.
                pausedFlag = false;
                navigatingFlag = false;

                // Timer
                long remainingMillis = ExercisePauseFirstFragment.this.remainingMillis;
                // A fresh timer is started on each resume, and the held one is cancelled first, so
                // a double tap leaves only one timer to reach onFinish. This onFinish also skips
                // the beep and the spoken title that the first timer gives.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: paused with remainingMillis at 12400 and pauseSeconds at 30, this timer
                // counts 12400 ms down and the bar picks up at 12400 / 300 = 41.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausedFlag || navigatingFlag) {
                            cancel(); // Stop the countdown if paused or navigating
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // The field must be named through the outer instance because the local
                            // copy above shadows it. Writing the local would lose the time for the
                            // next resume.
                            ExercisePauseFirstFragment.this.remainingMillis = millisUntilFinished; // Update remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (pausedFlag || navigatingFlag) {
                            return;
                        }
                        replaceContent(new CountdownExerciseFragment());
                    }
                };
                timer.start();
            }
        });





        // Timer
        if (timer != null) {
            // This matters only if onCreateView runs again on the same instance. There it stops
            // the timer that was started for the earlier view.
            timer.cancel();
        }
        // totalMillis is pauseSeconds * 1000, computed in int before it widens to long; 30 gives
        // 30000. With a 100 ms interval, the label and bar update about ten times a second.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausedFlag || navigatingFlag) {
                    cancel(); // Stop the countdown if paused or navigating
                } else {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by pauseSeconds * 10 turns the time left into a share of 100. With
                    // 30 s, 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Update remaining time
                }
            }
            // Time out
            @Override
            public void onFinish() {
                // The flags are checked again because one may be set after the last tick ran. In
                // that case this finish must neither sound nor navigate.
                if (pausedFlag || navigatingFlag) {
                    return;
                }
                // Both pito and voz read as true when the key is absent, so by default the end of
                // the rest beeps and then speaks the exercise title.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // The last tick can leave a small nonzero value, so the bar is emptied explicitly
                // before the screen changes.
                progressBar.setProgress(0);
                replaceContent(new CountdownExerciseFragment());
            }
        };
        timer.start();

        return vista;
    }

    // Stop the animation and hold the countdown
    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Holds the countdown whenever the fragment leaves the foreground. No lifecycle callback
        // clears the flag, so only the resume button restarts the timer.
        pausedFlag = true;
    }

    @Override public void onStart() {
        // The animation restarts on every start, even while pausedFlag holds the countdown, so the
        // GIF can move while the timer stands still.
        super.onStart();
        // Restart the GIF animation
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /*---METHODS-------------------------------------------------------------------------------------*/
    public void replaceContent(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main in the parent fragment manager. commit runs the
        // swap asynchronously, so code after a call still runs against this fragment.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
