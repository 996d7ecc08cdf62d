/*
 * Shows a timed rest screen before the next exercise. Its title, description, GIF, video and rest
 * length come from static fields of PainEnt05, and when the countdown ends it replaces itself with
 * Exercise4Fragment. onCreateView builds the view, wires the buttons and starts a
 * TickCountdownTimer that ticks every 100 ms, updating a seconds label and a progress bar.
 * Buttons, timers and lifecycle callbacks share state through the isPaused and
 * isManuallyNavigating flags, millisLeft and countdownTimer. Pausing only sets a flag that the
 * timer checks on its next tick, and continuing builds a fresh timer from millisLeft, while the
 * arrows leave at once.
 */
package app.exercise.pause11;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.Exercise4Fragment;
import exercise2.ExerciseTimerThirdFragment;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment4 extends Fragment {

    /**
     * Title that is spoken when the left arrow is pressed; the screen never displays it.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;


    private TextView countdownDisplay;
    private ProgressBar progressBar;
    private int restSeconds;
    private SpeechHelper voice = null;

    private SharedPreferences sharedPreferences;
    private GifImageView imageView;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button; while it is true, each tick cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer callback that arrives after navigation cannot open a
     * second fragment; the continue button clears it.
     */
    private boolean isManuallyNavigating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, so a resume starts from the last shown
     * time rather than the exact moment of the pause.
     */
    private long millisLeft = 0;
    private TickCountdownTimer countdownTimer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All screen content is read from PainEnt05 once, here; these fields keep the same
        // references even if the static fields are later reassigned.
        previousTitle = PainEnt05.title03;
        title = PainEnt05.title04;
        description = PainEnt05.desc04;
        gifUrl = PainEnt05.gif04;
        videoUrl = PainEnt05.video04;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        imageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(imageView);


        // Marks the ejer4 indicator with the exercise icon tinted color_rojo_dark; layout params
        // are in pixels, so the height becomes 100 px.
        ImageView img = rootView.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Captured by the info listener and sent to DetailActCls as the extras "titulo", "desc",
        // "gif" and "video".
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it does not restart on
                // return until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView pauseText = rootView.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when PainEnt05.restSeconds is null or not
        // an integer; this value sets both the timer length and the progress scale.
        restSeconds = Integer.parseInt(PainEnt05.restSeconds);

        // Setup progress circle
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        countdownDisplay = rootView.findViewById(R.id.timer);


        // Setup voice
        voice = new SpeechHelper();
        voice.init(getContext());

        long intervalMillis = 100; // milliseconds
        // Multiplied in int arithmetic and then widened; 30 rest seconds gives 30000 ms.
        long totalMillis = restSeconds * 1000;



        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The press does not cancel the timer itself: the next tick sees isPaused, cancels
                // the timer and leaves millisLeft at the previous tick's value.
                imageView.stopAnimation();
                isPaused = true; // Stop timer

                // The "voz" preference defaults to true, so speech stays on unless it was saved as
                // false.
                if (sharedPreferences.getBoolean("voz", true)) {
                    String cen = getResources().getString(R.string.sn_pause);
                    voice.speak(cen);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction, so the old timer neither touches
                // views nor opens a fragment from onFinish after this screen is replaced.
                isPaused = true;
                isManuallyNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String prev = previousTitle;
                    voice.speak(prev);
                }

                // Goes back to ExerciseTimerThirdFragment, while the right arrow skips the rest of
                // the countdown and opens Exercise4Fragment.
                openFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isManuallyNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = title;
                    voice.speak(ejer);
                }

                openFragment(new Exercise4Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPreferences.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    voice.speak(cont);
                }

                // Resume the timer
                imageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isManuallyNavigating = false;


                // Create a new timer starting from where it was paused
                long remainingTime = millisLeft;
                // Each press cancels any timer that is still running before starting a new one.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // If continue is pressed before any tick has run, millisLeft is still 0 and the
                // new timer starts with no time left.
                countdownTimer = new TickCountdownTimer(remainingTime, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isManuallyNavigating) {
                            cancel();
                            return;
                        }

                        countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                        int progressPercent = (int) (millisUntilFinished / (restSeconds * 10));
                        progressBar.setProgress(progressPercent);

                        // Update the remaining time
                        millisLeft = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isManuallyNavigating) {
                            return;
                        }
                        // Unlike the first timer's onFinish, this resumed path plays no alert,
                        // speaks no title and leaves the progress bar at its last value.
                        openFragment(new Exercise4Fragment());
                    }
                };
                countdownTimer.start();
            }
        });

        countdownTimer = new TickCountdownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isManuallyNavigating) {
                    cancel();
                    return;
                }

                // Integer division drops the fraction, so 29950 ms shows 29.
                countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of the full rest left: with restSeconds 30 the divisor is 300, so 30000
                // ms gives 100, 15000 gives 50 and 2999 gives 9.
                int progressPercent = (int) (millisUntilFinished / (restSeconds * 10));
                progressBar.setProgress(progressPercent);

                // Keep track of the remaining time
                millisLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A pause or arrow press after the last tick still stops the automatic advance
                // here.
                if (isPaused || isManuallyNavigating) {
                    return;
                }
                // The "pito" preference, default true, decides whether the alert sound plays
                // before the spoken title.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = title;
                    voice.speak(ejer);
                }

                progressBar.setProgress(0);
                openFragment(new Exercise4Fragment());
            }
        };
        countdownTimer.start();



        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Leaving the screen, for example when DetailActCls opens, pauses the countdown; onStart
        // restarts only the GIF, so the timer stays stopped until continue is pressed.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        imageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        imageView.stopAnimation();
    }


    // Replaces the main content with the given fragment
    public void openFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so this rest screen is not kept there
        // once it is replaced.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
