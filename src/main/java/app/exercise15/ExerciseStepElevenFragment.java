/*
 * Runs one timed exercise screen. onCreateView loads the title, description, animation and video
 * entries numbered 11 from FlexEnt01, shows the animation through Glide, and starts a countdown of
 * FlexEnt01.exerciseSeconds. The button handlers all share the timer, the paused and skipped flags
 * and remainingMillis. Pausing sets a flag, and the running timer cancels itself on its next tick;
 * continuing builds a fresh timer from the last remaining time. When the count reaches zero, or
 * the right arrow is pressed, ExercisePauseOneFragment replaces this screen; the left arrow swaps
 * in AltExercisePauseFragment instead.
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
import app.pause4.ExercisePauseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepElevenFragment extends Fragment {

    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Whole seconds for one full run, parsed from FlexEnt01.exerciseSeconds. It is also the base
     * of the progress divisor, so the bar always measures against the full run.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Appended to the spoken pause announcement when the count ends or the right arrow is pressed.
     * It comes from exerciseTitle12, while the heading shows exerciseTitle11.
     */
    String voiceText;

    /**
     * Created and initialised near the end of onCreateView. Every speak call sits in a click or
     * timer callback, and those run only after that.
     */
    private SpeechHelper speaker = null;

    /**
     * Checked on every tick. Once it is true, the running timer cancels itself within one 100 ms
     * interval, and remainingMillis keeps the last value that was written.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrow handlers, so a timer still running after the swap cannot call
     * onTimerFinished and navigate a second time. Only the continuar handler clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continuar handler starts its
     * new timer from this value. It stays 0 until the first tick.
     */
    private long remainingMillis = 0L;

    /**
     * Reached only from an onFinish that got past the flag guard. It empties the bar, plays the
     * alert if the "pito" preference is on (default true), and speaks R.string.pausa plus
     * voiceText if "voz" is on (default true). Then it swaps in the pause screen.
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

        replaceFragment(new ExercisePauseOneFragment());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle11;
        description = FlexEnt01.exerciseDesc11;
        gifUrl = FlexEnt01.exerciseGif11;
        videoUrl = FlexEnt01.exerciseVideo11;
        voiceText = FlexEnt01.exerciseTitle12;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);
        gifView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies taken now, so the anonymous click handler can capture them.
        final String m = title, n=description, o=gifUrl, p=videoUrl;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Changes the existing layout params in place; the new height takes effect when the view
        // is laid out after onCreateView returns.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the details screen pauses the countdown. The countdown does not restart
                // on return; the user has to press continuar.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });
        // Read after the listeners are registered, which still works because clicks are only
        // delivered once the view is on screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer
        // string.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                skipped = false;


                // restart the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Example: a pause with 12,340 ms left resumes as a 12,340 ms count that ticks
                // every 100 ms.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(paused || skipped){
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished/1000));
                        // Example: with 30 seconds the divisor is 300, so 30,000 ms gives 100 and
                        // 15,000 ms gives 50. The bar shows a percentage of the whole run, even
                        // after a resume.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);


                        // update the latest value
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped timer from navigating if its finish arrives
                        // after the flags were set.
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
                // Only sets the flag; the timer stops on its next tick and leaves remainingMillis
                // at that tick's value.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the swap, so this fragment's timer can neither update
                // views nor fire onTimerFinished afterwards.
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    // The left arrow announces the on-screen title, while the right arrow and the
                    // natural finish announce voiceText.
                    speaker.speak(msg + title);
                }

                replaceFragment(new AltExercisePauseFragment());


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

                replaceFragment(new ExercisePauseOneFragment());


            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar fill from the opposite side, so it drains toward
        // that end as progress falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: 30 seconds gives 30,000 ms.
        long totalMillis = durationSeconds * 1000;
        // On a fresh instance timer is still null here. A timer is only present if the view is
        // created again for the same instance, and then it is cancelled before being replaced.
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
     * Only freezes the count through the flag; nothing restarts it automatically.
     */
    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the animation but leaves paused as it is, so on return the animation plays while
     * the countdown waits for continuar.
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
     * Replaces whatever sits in R.id.content_main of the parent manager with the given fragment.
     * commit schedules the change rather than applying it at once.
     */
    public void replaceFragment(Fragment fragment) {


        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
