/*
 * Drives one timed exercise screen. It shows entry 01 from FlexEnt01 (title, description,
 * animation, video) and counts down FlexEnt01.exerciseSeconds with a ticking timer that updates a
 * number and a progress bar. The timer, the paused and skipped flags and remainingMillis are
 * shared state: pause buttons set a flag that makes the timer cancel itself on its next tick, and
 * continuar starts a new timer from the saved remaining time. A natural finish and the right arrow
 * both replace this screen with ExercisePauseFragmentTwo. The left arrow acts as a second pause
 * button and does not navigate.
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

import app.pause4.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseStepTenFragment extends Fragment {

    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Seconds for one full run, taken from FlexEnt01.exerciseSeconds. It sets both the start time
     * and the progress divisor.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after R.string.pausa on finish or when the right arrow is pressed. It comes from
     * exerciseTitle02, not the exerciseTitle01 used as the heading.
     */
    String voiceText;

    /**
     * Initialised late in onCreateView; it is used only from callbacks that run after that.
     */
    private SpeechHelper speaker = null;

    /**
     * Every tick checks this flag; when it is set, the timer cancels itself within one 100 ms
     * interval, and remainingMillis keeps the last value that was written.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the right arrow sets it. It blocks onFinish from navigating after the swap, and
     * continuar clears it.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds as of the latest tick that ran unpaused; continuar resumes from it.
     * It is 0 before the first tick.
     */
    private long remainingMillis = 0L;

    /**
     * Called only from an onFinish that passed the flag guard. It zeroes the bar, plays the alert
     * unless "pito" is off, and speaks R.string.pausa plus voiceText unless "voz" is off. Both
     * preferences default to true. Then it moves to the pause screen.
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

        replaceFragment(new ExercisePauseFragmentTwo());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle01;
        description = FlexEnt01.exerciseDesc01;
        gifUrl = FlexEnt01.exerciseGif01;
        videoUrl = FlexEnt01.exerciseVideo01;
        voiceText = FlexEnt01.exerciseTitle02;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);
        gifView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies captured by the info click handler as they are now.
        final String m = title, n=description, o=gifUrl, p=videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Changes the current layout params in place; the height applies at the next layout pass.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The details screen is opened with the countdown paused, and it stays paused
                // until continuar is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });
        // Assigned after the listeners are set; this is enough because no click can arrive before
        // the view is shown.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-integer string.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                // Clearing both flags first lets the new timer's ticks and finish run instead of
                // cancelling themselves straight away.
                skipped = false;


                // restart the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Example: pausing with 8,700 ms left resumes as an 8,700 ms count.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(paused || skipped){
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished/1000));
                        // Example: for 20 seconds the divisor is 200, so 20,000 ms gives 100 and
                        // 5,000 ms gives 25. The value is a percentage of the full run, not of the
                        // resumed part.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);


                        // update the latest value
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or skip does nothing, so navigation
                        // cannot happen twice.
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
                // The flag alone stops the count; remainingMillis holds the last tick's value for
                // the next continuar.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the pause button: the animation stops, sn_pause is spoken, the
                // count freezes, and skipped is left unset.
                gifView.stopAnimation();
                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
                paused = true;
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the swap so this fragment's timer cannot update views
                // or call onTimerFinished afterwards.
                skipped = true;

                if(prefs.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.pausa);
                    speaker.speak(msg + voiceText);
                }

                replaceFragment(new ExercisePauseFragmentTwo());


            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite side and drains toward that end
        // as progress drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Example: 20 seconds gives 20,000 ms.
        long totalMillis = durationSeconds * 1000;
        // Null on a fresh instance. If the view is created again for the same instance, the old
        // timer is cancelled before being replaced.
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
     * Pauses the count through the flag; it is not resumed automatically.
     */
    @Override
    public void onPause() {

        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the animation; paused stays set, so the countdown waits for continuar after
     * returning from the details screen.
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
     * Puts the given fragment into R.id.content_main of the parent manager. commit schedules the
     * change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {


        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
