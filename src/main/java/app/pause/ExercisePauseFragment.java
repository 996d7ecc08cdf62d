/*
 * Runs the rest countdown before exercise 10, taking its title, description, GIF, video and rest
 * length from static fields of EstMusc01. A TickCountdownTimer updates the seconds label, the
 * progress bar and remainingMillis every 100 ms. When it ends it plays the alert, speaks the title
 * and swaps in ExerciseFragmentTen. Pausing, opening the detail screen and onPause only set the
 * paused flag that the timers check. Continue resumes from remainingMillis with a new timer, and
 * the left and right arrows set both flags, then jump to ExerciseTimerFragment3 or
 * ExerciseFragmentTen.
 */
package app.pause;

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

import app.exercise.timer.ExerciseFragmentTen;
import app.exercise.timer.ExerciseTimerFragment3;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from EstMusc01; it is also the progress divisor, so it must
     * be greater than zero.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voiceReader = null;
    /**
     * Shared stop flag: true makes whichever timer is running cancel itself and ignore its finish.
     */
    private boolean paused = false;
    /**
     * Holds the single live countdown, so a new one can cancel it before starting.
     */
    private TickCountdownTimer timer;
    /**
     * True once an arrow has navigated away; it keeps a stray timer from updating views or
     * navigating again.
     */
    private boolean skipped = false;
    /**
     * Updated on each active tick and used as the start value when continue is tapped; it is 0
     * before the first tick.
     */
    private long remainingMillis = 0;
    String title;
    String prevTitle;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Infla la vista de la pausa
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise-9 title is what the left arrow announces; the other fields are for exercise
        // 10, which follows this rest.
        prevTitle = EstMusc01.exercise9Title;
        // Recibe los datos del fragment anterior
        title = EstMusc01.exercise10Title;
        description = EstMusc01.exercise10Desc;
        gifUrl = EstMusc01.gif10Url;
        videoUrl = EstMusc01.video10Url;

        // Establece el título del ejercicio
        TextView titleText = root.findViewById(R.id.titulo);
        titleText.setText(title);
        // Carga el gif del ejercicio
        gifView = root.findViewById(R.id.gifImageView);
        // Loaded asynchronously by Glide; later start and stop calls control only the view's
        // animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Ejercicio central
        ImageView ejerimg = (ImageView) root.findViewById(R.id.ejer10);
        ejerimg.setImageResource(R.drawable.ic_ejercicios);
        ejerimg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerimg.getLayoutParams();
        // Height given in raw pixels on the icon's current layout params.
        params.height = 100;

        // Si clickamos en el ejercicio
        LinearLayout ejercicio = (LinearLayout) root.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening the detail activity with the
        // exercise's title, description, GIF and video as extras.
        ejercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });



        TextView pausaTextView = root.findViewById(R.id.textPausa);
        pausaTextView.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // get rest duration
        pauseSeconds = Integer.parseInt(EstMusc01.restSeconds);

        // get progressBar view
        progressBar = root.findViewById(R.id.progressBar);
        float degrees = 180f;  // rotate clockwise
        // A 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(degrees);
        // get timer view
        timerText = root.findViewById(R.id.timer);

        voiceReader = new SpeechHelper();
        voiceReader.init(getContext());

        // set countdown timer duration in milliseconds
        long countdownTimerDuration = pauseSeconds * 1000;

        // Poner pausa
        ImageView imgstop = (ImageView) root.findViewById(R.id.pausa);
        // Pausing keeps remainingMillis at the last tick, so continue can pick up from that point.
        imgstop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Speech is on by default; only a saved false for "voz" silences it.
                if (prefs.getBoolean("voz", true)) {
                String p2 = getResources().getString(R.string.sn_pause);
                voiceReader.speak(p2);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        // Both flags are set before the replace so the live timer neither keeps ticking nor fires
        // its own navigation.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused=true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    voiceReader.speak(prevTitle);
                }
                showFragment(new ExerciseTimerFragment3());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused=true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    voiceReader.speak(title);
                }
                showFragment(new ExerciseFragmentTen());
            }
        });

        ImageView imgeweiter = (ImageView) root.findViewById(R.id.continuar);
        // Resets both flags and replays the GIF; tapping it with 8.4 s left starts a new 8.4 s
        // timer.
        imgeweiter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String p3 = getResources().getString(R.string.sn_weiter);
                    voiceReader.speak(p3);
                }
                gifView.startAnimation();
                paused=false;
                skipped=false;

                long restRemaining = remainingMillis;
                // A new timer is created on each tap; the old one, held in timer, is cancelled
                // before the new one starts.
                TickCountdownTimer timerpause = new TickCountdownTimer(restRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 rest seconds and 5000 ms left, 5000 / (20 * 10) = 25, so the
                            // bar shows 25 percent.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                        else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This resumed timer skips the alert, the speech and the bar reset that
                        // the first timer performs on finish.
                        showFragment(new ExerciseFragmentTen());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = timerpause;
                timerpause.start();
            }
        });

        // Countdown timer
        TickCountdownTimer countdownTimer = new TickCountdownTimer(countdownTimerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and skip do not stop a timer from outside, so it watches the flags and cancels
                // itself on the next tick (within 100 ms).
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Sonido y Siguiente ejercicio en modo automático
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voiceReader.speak(title);
                }
                // Clears the bar before the replace, since the last tick can leave a small nonzero
                // value.
                progressBar.setProgress(0);
                showFragment(new ExerciseFragmentTen());
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        // Return the root view
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Commits a replace of content_main with no back-stack entry, so back skips this rest screen.
     */
    public void showFragment(Fragment newFragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }

}
