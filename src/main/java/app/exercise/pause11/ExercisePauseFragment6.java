/*
 * Drives the rest period before Exercise6Fragment, filling the screen from PainEnt05's sixth
 * title, description, GIF and video, the fifth title and the shared rest length. onCreateView sets
 * up the layout, wires the info, pause, arrow and continue buttons, and starts a
 * TickCountdownTimer that fires every 100 ms to refresh a seconds label and a progress bar. The
 * handlers and timers coordinate through the isPaused and isManuallyNavigating flags, the
 * millisLeft snapshot and the countdownTimer reference. Continue cancels whatever timer exists and
 * starts another that runs for millisLeft. The arrows move immediately to Exercise5Fragment or
 * Exercise6Fragment.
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

import exercise2.Exercise5Fragment;
import exercise2.Exercise6Fragment;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment6 extends Fragment {

    /**
     * Only used as the phrase spoken for the left arrow.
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
     * True after pause, info, either arrow or onPause; only continue sets it back to false, and
     * any tick that sees it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Lets onFinish of a timer that outlives an arrow press return without opening another
     * fragment.
     */
    private boolean isManuallyNavigating = false;
    /**
     * Snapshot from the latest unpaused tick; a resumed timer runs for exactly this long, so the
     * moment of pausing itself is not recorded.
     */
    private long millisLeft = 0;
    /**
     * Replaced by each continue press after the old timer is cancelled.
     */
    private TickCountdownTimer countdownTimer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from the static PainEnt05 fields when the view is created.
        previousTitle = PainEnt05.title05;
        title = PainEnt05.title06;
        description = PainEnt05.desc06;
        gifUrl = PainEnt05.gif06;
        videoUrl = PainEnt05.video06;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        imageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(imageView);

        // Tints the ejer6 indicator color_rojo_dark and sets its height to 100 pixels, the unit
        // layout params use.
        ImageView img = rootView.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final values the info listener sends as the extras "titulo", "desc", "gif" and "video".
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView.stopAnimation();
                // Leaving for the detail screen halts the countdown, which does not restart on
                // return without a continue press.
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

        // A null or non-integer PainEnt05.restSeconds makes this throw NumberFormatException.
        restSeconds = Integer.parseInt(PainEnt05.restSeconds);

        // Setup progress circle
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        countdownDisplay = rootView.findViewById(R.id.timer);


        // Setup voice
        voice = new SpeechHelper();
        voice.init(getContext());

        long intervalMillis = 100; // milliseconds
        // Computed in int and then widened, so 60 rest seconds gives 60000 ms.
        long totalMillis = restSeconds * 1000;


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.stopAnimation();
                // millisLeft keeps the value of the tick before the pause, and continue resumes
                // from there.
                isPaused = true; // Stop timer

                // "voz" falls back to true, so spoken cues play unless the setting was saved as
                // off.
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
                // With both flags set before the replace, the old timer can neither redraw views
                // nor trigger openFragment from onFinish.
                isPaused = true;
                isManuallyNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    String prev = previousTitle;
                    voice.speak(prev);
                }

                // Returns to Exercise5Fragment, while the right arrow skips the rest of the
                // countdown and opens Exercise6Fragment.
                openFragment(new Exercise5Fragment());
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

                openFragment(new Exercise6Fragment());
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
                // The new timer needs both flags false, or its first tick would end it.
                isPaused = false;
                isManuallyNavigating = false;


                // Create a new timer starting from where it was paused
                long remainingTime = millisLeft;
                // Any still-running timer is cancelled before the new one starts, so only one
                // counts down.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Before any tick has run, millisLeft is 0, so continue then starts a timer with
                // nothing left to count.
                countdownTimer = new TickCountdownTimer(remainingTime, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping is deferred to the next tick; the pause and navigation
                        // handlers only set flags.
                        if (isPaused || isManuallyNavigating) {
                            cancel();
                            return;
                        }

                        countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the full rest still remaining: with restSeconds 10 the divisor
                        // is 100, so 10000 ms gives 100, 4000 gives 40 and 99 gives 0.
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
                        // Advances without the alert sound, the spoken title or the progress reset
                        // that the first timer's onFinish performs.
                        openFragment(new Exercise6Fragment());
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

                // Whole seconds rounded down, so 9999 ms shows 9.
                countdownDisplay.setText(String.valueOf(millisUntilFinished / 1000));
                int progressPercent = (int) (millisUntilFinished / (restSeconds * 10));
                progressBar.setProgress(progressPercent);

                // Keep track of the remaining time
                millisLeft = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Stops the automatic advance when a pause or arrow press comes after the final
                // tick.
                if (isPaused || isManuallyNavigating) {
                    return;
                }
                // Plays the alert unless "pito", which defaults to true, was turned off.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    String ejer = title;
                    voice.speak(ejer);
                }

                // Empties the bar before switching, whatever value the final tick left.
                progressBar.setProgress(0);
                openFragment(new Exercise6Fragment());
            }
        };
        countdownTimer.start();



        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Any move away from the screen, such as opening DetailActCls, halts the countdown;
        // onStart resumes only the GIF, so continue is needed to restart the timer.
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
        // No back stack entry is added, so this rest screen is not kept on the back stack after it
        // is replaced.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
