/*
 * Handles one timed exercise screen. It shows entry 10 from FlexEnt01 (title, description,
 * animation, video) and counts down FlexEnt01.exerciseSeconds, updating a seconds label and a
 * progress bar every 100 ms. The handlers coordinate through the timer, the paused and skipped
 * flags and remainingMillis: pausing makes the running timer cancel itself on its next tick, and
 * continuar builds a fresh timer from the remaining time. A natural finish and the right arrow
 * replace the screen with AltExercisePauseFragment. The left arrow replaces it with
 * ExercisePauseFragment.
 */
package app.exercise15;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause4.AltExercisePauseFragment;
import app.pause4.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepTwoFragment extends Fragment {

    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Full run length in seconds, from FlexEnt01.exerciseSeconds. It is used both for the start
     * time and as the base of the progress divisor.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Follows R.string.pausa in the spoken message on finish or when the right arrow is pressed.
     * It is read from exerciseTitle11, while the heading uses exerciseTitle10.
     */
    String voiceText;

    /**
     * Set up near the end of onCreateView; the only calls to speak come from callbacks that run
     * later.
     */
    private SpeechHelper speaker = null;

    /**
     * Every tick reads this flag. When it is true, the timer cancels itself within 100 ms, and
     * remainingMillis keeps the last value written.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by either arrow so a timer that outlives the swap cannot run onTimerFinished. Continuar
     * resets it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds remaining at the latest tick that ran unpaused; continuar restarts from here.
     * It is 0 until the first tick.
     */
    private long remainingMillis = 0L;

    /**
     * Runs only from an onFinish that was not blocked by the flags. It clears the bar, plays the
     * alert when "pito" is on, and speaks R.string.pausa with voiceText when "voz" is on; both
     * default to true. It finishes by swapping in the pause screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            speaker.speak(msg + voiceText);
        }

        replaceFragment(new AltExercisePauseFragment());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle10;
        description = FlexEnt01.exerciseDesc10;
        gifUrl = FlexEnt01.exerciseGif10;
        videoUrl = FlexEnt01.exerciseVideo10;
        voiceText = FlexEnt01.exerciseTitle11;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);
        gifView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies so the anonymous info handler can capture them.
        final String m = title, n=description, o=gifUrl, p=videoUrl;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // Changes the existing layout params in place; the height takes effect at the next layout.
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown is paused before the details screen opens, and only continuar
                // restarts it.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });
        // Assigned after the handlers are registered; clicks can only come once the view is
        // displayed.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if the text is not an integer.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                // Without clearing these flags, the new timer's first tick would cancel it
                // immediately.
                skipped = false;


                // restart the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Example: pausing with 4,250 ms left restarts as a 4,250 ms countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(paused || skipped){
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished/1000));
                        // Example: with 40 seconds the divisor is 400, so 40,000 ms gives 100 and
                        // 10,000 ms gives 25. The bar tracks the share of the full run.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);


                        // update the latest value
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A finish arriving after a pause or skip is ignored, so no second
                        // navigation happens.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
                // Sets the flag only; the timer cancels itself on its next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are raised before the swap so the old timer cannot update views or
                // finish into onTimerFinished.
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    // This arrow announces the current heading, while the right arrow and the
                    // natural finish announce voiceText.
                    speaker.speak(msg + title);
                }

                replaceFragment(new ExercisePauseFragment());


            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    speaker.speak(msg + voiceText);
                }

                replaceFragment(new AltExercisePauseFragment());


            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the far side and drains toward it as the count
        // falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: 40 seconds gives 40,000 ms.
        long totalMillis = durationSeconds * 1000;
        // Null for a new instance. It is cancelled only when the view is created again for the
        // same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(paused || skipped){
                    this.cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);


                // keep track of remaining time to resume
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();



        return view;
    }

    /**
     * Freezes the count through the flag; nothing restarts it on its own.
     */
    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Starts the animation again but leaves paused set, so the count waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main in the parent manager with the given fragment.
     * commit queues the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {


        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
