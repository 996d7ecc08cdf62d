/*
 * Runs a countdown screen for one exercise whose strings come from the WaEnt05 fields ending in 3,
 * and keeps the title ending in 4 as cue. One held TickCountdownTimer counts the work period; each
 * tick updates the seconds shown, the progress percentage and remainingMillis. Pause, the info
 * panel, onPause and the two arrow buttons stop it only by setting paused or skipping, which the
 * next tick checks before cancelling. Continue swaps in a new timer from remainingMillis. The left
 * button opens ExercisePauseFragmentThree, and the right button and an unflagged finish announce
 * cue and open PausePageOneFragment.
 */
package app.exercise30;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause15.ExercisePauseFragmentThree;
import app.exercise.pause15.PausePageOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Whole seconds of work. The percentage divides by durationSeconds * 10, so 0 is not a usable
     * value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    /**
     * Read by every tick and every onFinish. When true, the tick cancels its timer and onFinish
     * returns early, so setting it stops the count within one 100 ms step.
     */
    private boolean paused=false;
    /**
     * The timer replaced by Continue and by onCreateView, each cancelling the old one first. It
     * survives view recreation while the widgets do not.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, together with paused. Continue clears it.
     */
    private boolean skipping = false;
    /**
     * cue holds the title spoken when leaving by the right button or the timer's end.
     */
    String title,description,gifUrl,videoUrl,cue;
    /**
     * Time left at the last tick that ran with no flag set. Continue resumes from it, and it
     * starts at 0.
     */
    private long remainingMillis=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt05.exerciseTitle3;

        description = WaEnt05.exerciseDesc3;

        gifUrl = WaEnt05.exerciseGif3;
        videoUrl = WaEnt05.exerciseVideo3;

        // The title from the field ending in 4, used only in the spoken announcements.
        cue = WaEnt05.exerciseTitle4;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // One load per view. The buttons and lifecycle methods only toggle the animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener, holding the values read above.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // The 100 is in pixels and is set on the params before layout, so it applies when the view
        // is first measured.
        params.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // The count is paused for the detail screen and resumes only through Continue.
                paused = true;

                Intent j = new Intent(getContext(), DetailActCls.class);

                j.putExtra("titulo",finalTitle);
                j.putExtra("desc",finalDescription);
                j.putExtra("gif",finalGifUrl);
                j.putExtra("video",finalVideoUrl);

                startActivity(j);
            }
        });

        // Obtain SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(
                getContext());

        // Work duration in seconds
        durationSeconds = Integer.parseInt(WaEnt05.workSeconds);

        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                // Both flags must be clear before the timer starts, or its first tick cancels it.
                skipping=false;

                // Every press makes a new timer. The held one is cancelled first, so repeated
                // presses leave one timer, and only it calls onTimerFinished.
                long adjustedMillis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis, not the full duration, so the count picks up where
                // the last tick left it.
                timer = new TickCountdownTimer(adjustedMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipping) {

                            cancel();

                        } else {

                            // Calcula el tiempo restante en segundos
                            long segundosRestantes = millisUntilFinished / 1000;

                            // Whole seconds, truncated: 1,500 ms left shows 1, and under 1,000 ms
                            // shows 0.
                            timerText.setText(String.valueOf(segundosRestantes));

                            // Remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                            // With durationSeconds 20 the divisor is 200, so 20,000 ms left gives
                            // 100 and 5,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Skipped on flagged ticks, so the value from before a pause survives
                            // for Continue.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a flag is set, reaching the end neither plays cues nor navigates.
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                };
                timer.start();

                // Voice cues depend on "voz", which is taken as true when it is not stored.
                if (preferences.getBoolean("voz", true)) {

                    String spokenText = getResources().getString(R.string.sn_weiter);

                    // speaker is assigned at the end of onCreateView; clicks cannot arrive before
                    // that.
                    speaker.speak(spokenText);

                }
            }
        });

        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                if(preferences.getBoolean("voz",true)){

                    String spokenText = getResources().getString(R.string.sn_pause);

                    speaker.speak(spokenText);

                }

                // The flag alone stops the count, as the next tick cancels the timer.
                paused=true;

            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused=true;
                // Setting both flags before navigating makes the old timer cancel on its next tick
                // and keeps its onFinish from opening a second screen.
                skipping = true;

                if (preferences.getBoolean("voz", true)) {

                    String pausetask = getResources().getString(R.string.pausa);

                    String titulo =  title;

                    // The pause string directly followed by this screen's title, with nothing
                    // added between them.
                    final String spokenText = pausetask + titulo;

                    speaker.speak(spokenText);

                }

                Fragment fragmento = new ExercisePauseFragmentThree();

                openFragment(fragmento);

            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused=true;
                // Same flags as the left button, so the old timer stops and cannot navigate again.
                skipping = true;

                if (preferences.getBoolean("voz", true)) {

                    String pausetask = getResources().getString(R.string.pausa);

                    String closer = cue;

                    // Announces cue, matching what onTimerFinished says.
                    final String spokenText = pausetask + closer;

                    speaker.speak(spokenText);

                }

                // The same screen as onTimerFinished opens, so this button ends the work period
                // early.
                Fragment fragmento = new PausePageOneFragment();              openFragment(fragmento);

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn from the opposite side as the value falls.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first timer runs the full period in 100 ms steps; 20 seconds gives 20,000 ms. It is
        // created after progressBar and timerText are assigned, since its ticks write to them.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                    if (paused || skipping) {

                        cancel();

                    } else {
                        // Calcula el tiempo restante en segundos
                        long segundosRestantes = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(segundosRestantes));
                        // int division with a cast to int; durationSeconds 0 throws
                        // ArithmeticException here.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        // Non-null only when this instance has built a view before. The old timer is cancelled so
        // only one writes to the shared fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Leaving the screen stops the count at the next tick. onStart restarts the GIF but not
        // the count.
        paused = true;
    }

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
     * Replaces R.id.content_main in the parent manager without a back stack entry, so Back does
     * not return here. The commit is applied later, not at once.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Reached only through an unflagged onFinish. It resets the bar but leaves timerText and the
     * GIF unchanged. It plays the alert when "pito" (default true) allows, announces cue when
     * voice is on, and opens PausePageOneFragment.
     */
    private void onTimerFinished() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if(preferences.getBoolean("voz",true)){

            String pausetask = getResources().getString(R.string.pausa);

            String closer = cue;

            final String spokenText = pausetask + closer;

            speaker.speak(spokenText);

        }

        Fragment fragmento = new PausePageOneFragment();
        openFragment(fragmento);
    }
}
