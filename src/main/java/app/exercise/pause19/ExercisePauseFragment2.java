/*
 * Runs a rest countdown for the routine step whose M03Act fields end in 02, showing its title and
 * GIF and counting down M03Act.restSeconds in 100 ms ticks. When the count ends it may sound an
 * alert, speaks the title, and replaces itself with ExerciseTimerBFragment. The left arrow goes to
 * Exercise1TimerFragment and the right arrow to ExerciseTimerBFragment. The paused and skipped
 * flags are written by the buttons and onPause and read by the timer callbacks, which cancel their
 * own timer when either is set. remainingMillis lets the continue button start a new timer from
 * the last ticked time.
 */
package app.exercise.pause19;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise38.Exercise1TimerFragment;
import app.exercise38.ExerciseTimerBFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Cleared only by the continue button; every button except continue, and also onPause, sets
     * it, and each timer callback checks it first.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrows, it keeps a stale timer's onFinish from issuing a second fragment
     * replacement after an arrow has already navigated.
     */
    private boolean skipped = false;
    /**
     * Holds the remaining time from the latest tick, starting at 0 before any tick; continue
     * builds its new timer from it.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    String title;
    String videoUrl;
    String description;
    String leftSpeech;
    String gifUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks leftSpeech, taken from the entry numbered 01, while title comes
        // from 02.
        leftSpeech = M03Act.title01;
        title = M03Act.title02; //actual
        description = M03Act.desc02;
        gifUrl = M03Act.gifUrl02;
        videoUrl = M03Act.videoId02;


        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Highlights the ejer2 indicator: SRC_IN recolours the icon inside its own shape, and the
        // 100 assigned to height is in pixels.
        ImageView img = view.findViewById(R.id.ejer2);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        String finalTitle1 = title;
        String finalDescription1 = description;
        String finalGifUrl1 = gifUrl;
        String finalVideoUrl1 = videoUrl;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stops at its next tick while DetailActCls is shown; coming back
                // restarts the GIF in onStart but leaves the timer stopped until continue is
                // pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle1);
                intent.putExtra("desc", finalDescription1);
                intent.putExtra("gif", finalGifUrl1);
                intent.putExtra("video", finalVideoUrl1);
                startActivity(intent);
            }
        });

        TextView motivationTV = view.findViewById(R.id.textPausa);
        motivationTV.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSeconds value that is not an integer string makes parseInt throw
        // NumberFormatException here.
        durationSeconds = Integer.parseInt(M03Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty towards the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // restSeconds of 20 gives 20000 ms, for example.
        long durationMillis = durationSeconds * 1000;
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set; the timer's next tick cancels it, so remainingMillis keeps
                // the value last shown.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(textoPausa);
                }
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // With both flags set, the old timer cancels itself on its next tick and its
                // onFinish, if called, returns without navigating again.
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(leftSpeech);
                showFragment(new Exercise1TimerFragment());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                showFragment(new ExerciseTimerBFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // 0 when continue is pressed before the first tick has run.
                final long resumeMillis = remainingMillis;
                if (timer != null) {
                    // Without this cancel, an earlier resumed timer could keep ticking alongside
                    // the new one and both could navigate.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor uses the full pause, so progress is continuous across
                        // resumes: 20 s pause with 5000 ms left gives 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    // This resumed timer's onFinish goes straight to the next fragment, without
                    // the alert, the speech or zeroing the bar.
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerBFragment());
                    }
                };
                timer.start();
            }
        });

        if (timer != null) {
            // Each tick comes every 100 ms and first checks the flags, because pausing and the
            // arrows set flags instead of cancelling; the cancel here only matters when
            // onCreateView runs again on the same instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Whole seconds by integer division: 2999 ms shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the whole pause
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                // Covers a pause or skip that arrives after the final tick but before onFinish
                // runs.
                if (paused || skipped) {
                    return;
                }
                // Both preferences default to true when never set.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                // Forces an empty bar, since the last tick can leave a nonzero percentage on short
                // pauses.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerBFragment());
            }
        };
        timer.start();

        return view;
    }

    // Stops the animation and the countdown.
    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        // After this, only the continue button restarts the countdown; onStart restarts just the
        // GIF.
        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, whether or not the
        // countdown is paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // replace() removes this fragment from content_main, and commit() queues the transaction
        // for later execution.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
