/*
 * Runs a rest countdown ahead of Exercise5Fragment, taking the fifth title, description, GIF and
 * video, the fourth title and the shared rest length from static PainEnt05 fields. onCreateView
 * inflates the pause layout, attaches click handlers and starts a TickCountdownTimer with a 100 ms
 * interval that drives a seconds label and a progress bar. Control passes between handlers and
 * timers only through isPaused, isTransitioning, millisLeft and countdownTimer. A pause takes
 * effect at the next tick, and continue replaces the timer with one that runs for millisLeft. The
 * left arrow returns to Exercise4Fragment and the right arrow jumps ahead to Exercise5Fragment.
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
import exercise2.Exercise5Fragment;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment5 extends Fragment {

    /**
     * Spoken on a left-arrow press; only title is shown on screen.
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
     * Raised by pause, info, both arrows and onPause, and lowered only by continue; a tick that
     * finds it raised cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so that onFinish of a still-running timer does not replace the screen a
     * second time.
     */
    private boolean isTransitioning = false;
    /**
     * Updated on every unpaused tick, and used as the duration of the timer that continue creates.
     */
    private long millisLeft = 0;
    /**
     * Kept so continue can cancel the running timer before creating its replacement.
     */
    private TickCountdownTimer countdownTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from PainEnt05 once per view creation.
        previousTitle = PainEnt05.title04;
        title = PainEnt05.title05;
        description = PainEnt05.desc05;
        gifUrl = PainEnt05.gif05;
        videoUrl = PainEnt05.video05;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        imageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(imageView);

        // Highlights the ejer5 indicator with the tinted exercise icon; the height of 100 is raw
        // pixels, since layout params take pixels.
        ImageView img = rootView.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Passed to DetailActCls as the extras "titulo", "desc", "gif" and "video".
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // The countdown halts while the detail screen is open and stays halted on return
                // until continue is pressed.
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

        // Throws NumberFormatException if PainEnt05.restSeconds is null or not an integer.
        restSeconds = Integer.parseInt(PainEnt05.restSeconds);

        // Setup progress circle
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        countdownDisplay = rootView.findViewById(R.id.timer);


        // Setup voice
        voice = new SpeechHelper();
        voice.init(getContext());

        long intervalMillis = 100; // milliseconds
        // Computed as an int before widening to long; for example, 45 seconds becomes 45000 ms.
        long totalMillis = restSeconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flags are changed here; the timer cancels itself on its next tick, keeping
                // the millisLeft from the tick before.
                imageView.stopAnimation();
                isPaused = true; // Stop timer

                // Speech is on by default, since "voz" falls back to true when unset.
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
                // Raising both flags first means the old timer neither updates views nor calls
                // openFragment from onFinish once the new fragment is in place.
                isPaused = true;
                isTransitioning = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String prev = previousTitle;
                    voice.speak(prev);
                }

                // Back to the previous exercise; the right arrow skips the remaining rest and
                // opens Exercise5Fragment.
                openFragment(new Exercise4Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isTransitioning = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = title;
                    voice.speak(ejer);
                }

                openFragment(new Exercise5Fragment());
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
                // Lowering both flags before starting is required, otherwise the new timer's first
                // tick would cancel it.
                isPaused = false;
                isTransitioning = false;

                // Create a new timer starting from where it was paused
                long remainingTime = millisLeft;
                // Any timer still running is cancelled first, so only one timer runs at once.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Pressing continue before the first tick gives this timer a length of 0, because
                // millisLeft starts at 0.
                countdownTimer = new TickCountdownTimer(remainingTime, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isTransitioning) {
                            cancel();
                            return;
                        }

                        countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the whole rest still left: with restSeconds 20 the divisor is
                        // 200, so 20000 ms gives 100, 5000 gives 25 and 199 gives 0.
                        int progressPercent = (int) (millisUntilFinished / (restSeconds * 10));
                        progressBar.setProgress(progressPercent);

                        // Update the remaining time
                        millisLeft = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isTransitioning) {
                            return;
                        }
                        // This path skips the alert, the spoken title and the progress reset that
                        // the first timer's onFinish performs.
                        openFragment(new Exercise5Fragment());
                    }
                };
                countdownTimer.start();
            }
        });

        countdownTimer = new TickCountdownTimer(totalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isTransitioning) {
                    cancel();
                    return;
                }

                // The whole seconds shown are rounded down, so 4999 ms displays 4.
                countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                int progressPercent = (int) (millisUntilFinished / (restSeconds * 10));
                progressBar.setProgress(progressPercent);

                // Keep track of the remaining time
                millisLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Guards against a pause or arrow press that lands after the final tick.
                if (isPaused || isTransitioning) {
                    return;
                }
                // The "pito" preference defaults to true, so the alert sounds unless it was
                // switched off.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = title;
                    voice.speak(ejer);
                }

                // Empties the bar before the screen changes, whatever value the last tick left.
                progressBar.setProgress(0);
                openFragment(new Exercise5Fragment());
            }
        };
        countdownTimer.start();



        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Any trip away from the screen stops the countdown; onStart later restarts only the GIF,
        // so the user must press continue to go on.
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


    public void openFragment(Fragment fragment) {
        // Replaces the content_main container in the parent fragment manager, without a back stack
        // entry.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
