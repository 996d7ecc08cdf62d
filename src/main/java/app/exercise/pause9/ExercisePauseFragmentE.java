/*
 * Runs the rest pause that leads into the exercise whose FlexEnt02 fields end in 14, and shows
 * ExerciseTimerFragmentC once the FlexEnt02.secsRest seconds have passed. onCreateView loads the
 * title and GIF, builds the button handlers, and starts a TickCountdownTimer that redraws a
 * seconds label and a progress bar on each tick. The handlers stop the timer indirectly by setting
 * paused or skipped, which the timer checks on each tick and in onFinish. Resume builds a
 * replacement timer from remainingMillis, the last time left seen by a tick. Back goes to
 * ExerciseTimerFragmentB and next to ExerciseTimerFragmentC.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseTimerFragmentB;
import app.exercise20.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentE extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker=null;
    /**
     * While set, the next tick cancels the countdown; info, pause, back, next and onPause set it,
     * and only resume clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user navigated away with back or next, so onFinish must not navigate again.
     */
    private boolean skipped = false;
    private int pauseSeconds;
    /**
     * Starts at 0 and is updated by each tick that runs; resuming before the first tick therefore
     * counts down from zero.
     */
    private long remainingMillis = 0;

    String leftLabel;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The title ending in 13 becomes leftLabel, spoken when going back; the rest comes from
        // the set ending in 14.
        leftLabel = FlexEnt02.title13;
        title = FlexEnt02.title14;
        description = FlexEnt02.desc14;
        gifUrl = FlexEnt02.gif14;
        videoUrl = FlexEnt02.video14;

        TextView tvTitle = (TextView) vista.findViewById(R.id.titulo);
        tvTitle.setText(title);


        gifView = vista.findViewById(R.id.gifImageView);
        // Loading is done by Glide; playback is switched on and off through gifView elsewhere.
        Glide.with(this).load(gifUrl).into(gifView);



        ImageView imageView = vista.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height=100;

        // The detail screen gets the values these copies hold when the listener is set up.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout miLayout = (LinearLayout)vista.findViewById(R.id.info);
        miLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown halts for the detail screen and stays halted after return, because
                // onPause also sets paused.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });


        TextView pausa = (TextView) vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric secsRest throws NumberFormatException, and a value of 0 would make onTick
        // divide by zero.
        pauseSeconds = Integer.parseInt(FlexEnt02.secsRest);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar visibly drains from the other end.
        progressBar.setRotation(180);
        timerText = vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed as int, then widened; 15 seconds yields 15000 ms.
        long millis = pauseSeconds * 1000;

        ImageView ponGifEnPausa = (ImageView) vista.findViewById(R.id.pausa);
        ponGifEnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Setting the flag is enough: the running timer sees it and cancels itself.
                paused = true;

                // Voice prompts are on unless "voz" has been stored as false.
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);

                    speaker.speak(text);
                }

            }
        });


        ImageView salir = (ImageView) vista.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz",true)) {
                    String salir = leftLabel;
                    speaker.speak(salir);
                }

                // Going back opens ExerciseTimerFragmentB; skipped keeps the old timer from
                // navigating afterwards.
                showFragment(new ExerciseTimerFragmentB());
            }
        });

        final ImageView siguiente = (ImageView) vista.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz",true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Next skips the rest of the pause and opens ExerciseTimerFragmentC at once.
                showFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView reanudar = (ImageView) vista.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);

                }
                gifView.startAnimation();
                paused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                skipped = false;
                // Resume the countdown from the time left when it was stopped
                long millis = remainingMillis;
                if (timer != null) {
                    // Only one timer may drive the views, so any previous one is cancelled before
                    // it is replaced.
                    timer.cancel();
                }
                // On finishing, this countdown goes straight to ExerciseTimerFragmentC, with no
                // alert or spoken title, unlike the first one.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentC());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on each tick, so stopping lags by at most 100 ms.
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into 100 down to 0: with pauseSeconds 25, 25000
                            // ms gives 25000 / 250 = 100 and 10000 ms gives 40.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Countdown of the pause before the next exercise starts
        if (timer != null) {
            // Non-null only if onCreateView has run before on this instance; the stale timer is
            // stopped before a new one is built.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // If the user paused or left, the end of the pause produces no sound, speech or
                // navigation.
                if (paused || skipped) {
                    return;
                }
                // The alert sound depends on "pito", which counts as on when absent.
                if (prefs.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz",true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Cleared because the last tick may leave a small value on the bar.
                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragmentC());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return vista;
    }


    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops at its next tick while the screen is hidden; only the resume button
        // restarts it.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays again whenever the fragment starts, even when the countdown remains
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment){
        // Replaces the fragment in R.id.content_main of the parent manager; the commit takes
        // effect later, not inside this call.
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
