/*
 * Runs one timed exercise screen built from M07Act's title5/desc5/gif5/video5 fields, with title6
 * kept for the forward announcement. onCreateView wires the info, continue, pause and arrow
 * buttons on the shared layout, then starts a countdown of M07Act.exerciseSeconds seconds that
 * refreshes a seconds label and a reversed progress bar every 100 ms. Every button and onPause
 * acts on the countdown only by setting the paused and skipped flags, which the timer reads on
 * each tick before cancelling itself. Continue replaces the timer with one started from
 * remainingMillis. Finishing or tapping an arrow leads through showFragment to a pause screen.
 */
package app.exercise3;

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

import app.pause14.ExercisePauseThreeFragment;
import app.pause14.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB2 extends Fragment {
    String gifUrl;
    String videoUrl;
    String instructionText;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    String title;
    String description;
    private SpeechHelper speaker = null;
    /**
     * The single stop signal for the countdown: whoever sets it, the timer cancels itself on its
     * next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrows alongside paused and cleared only by continue. It also keeps onFinish
     * from navigating after an arrow already did.
     */
    private boolean skipped = false; // Untuk mendeteksi skip
    /**
     * Refreshed on every tick while running, so after a pause it holds the last tick's value. It
     * is 0 if no tick has run yet.
     */
    private long remainingMillis = 0; // Menyimpan waktu tersisa saat pause

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows the ...5 set from M07Act, and title6 becomes instructionText, spoken
        // when moving forward.
        title = M07Act.title5;
        description = M07Act.desc5;
        gifUrl = M07Act.gif5;
        videoUrl = M07Act.video5;
        instructionText = M07Act.title6;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into gifView. Its animation is started and stopped by the lifecycle
        // methods below.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshot copies captured by the anonymous info listener.
        final String titleFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height is given in pixels.
        params.height = 100;


        LinearLayout ln = view.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown, and only continue resumes it afterwards.
                // Extras use the keys titulo, desc, gif and video.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        ImageView imgback = view.findViewById(R.id.continuar);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless exerciseSeconds is a plain integer. The value drives
        // the full timer length and the progress scale.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Reset skipped saat melanjutkan
                // Without this cancel, a still-running old timer would keep ticking and
                // overwriting remainingMillis next to the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the last recorded time left rather than the full duration.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full time remaining. With 20 s total and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progressPercentage = (int) ((millisUntilFinished) / (durationSeconds * 10));
                            progressBar.setProgress(progressPercentage);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Flags alone stop nothing, so the timer cancels itself here once
                            // paused or skipped is seen.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Skips navigation when paused or skipped, because an arrow may already
                        // have swapped the screen.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is missing or true.
                    String soundMessage = getResources().getString(R.string.sn_weiter);
                    speaker.speak(soundMessage);
                }
            }
        });

        ImageView imgpause = view.findViewById(R.id.pausa);
        imgpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    String soundMessage = getResources().getString(R.string.sn_pause);
                    speaker.speak(soundMessage);
                }
                // The timer stops on its next tick; remainingMillis keeps the value continue will
                // use.
                paused = true;
            }
        });

        ImageView imgleft = view.findViewById(R.id.left);
        imgleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Tandai bahwa waktu di-skip
                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    // Back announces this screen's title; forward announces instructionText.
                    String soundMessage = getResources().getString(R.string.pausa)+title;
                    speaker.speak(soundMessage);
                }
                // Left goes to ExercisePauseTwoFragment, while right and natural completion go to
                // ExercisePauseThreeFragment.
                showFragment(new ExercisePauseTwoFragment());
            }
        });


        ImageView imgright = view.findViewById(R.id.right);
        imgright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Tandai bahwa waktu di-skip
                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    String soundMessage = getResources().getString(R.string.pausa)+instructionText;
                    speaker.speak(soundMessage);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });



        // Assigned before timer.start because onTick writes to both views from its first tick.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate 180 degrees to reverse the direction
        timerText = view.findViewById(R.id.timer);
        // Created after the listeners, which only use it on click, once this method has returned.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Stops a timer kept from an earlier view of this instance so it no longer updates old
        // views.
        if (timer != null) {
            timer.cancel();
        }
        // The full duration in milliseconds, with a tick every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) ((millisUntilFinished) / (durationSeconds * 10));
                    progressBar.setProgress(progressPercentage);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only when a timer finishes unpaused and unskipped. It resets the bar, plays the alert
     * unless pito is false and speaks instructionText unless voz is false, then shows the next
     * pause screen.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String soundMessage = getResources().getString(R.string.pausa) + instructionText;
            speaker.speak(soundMessage);
        }
        showFragment(new ExercisePauseThreeFragment());
    }

    @Override
    public void onPause() {
        // Pauses the countdown on leaving. Nothing resumes it automatically; continue must be
        // pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF animation, not the countdown.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main of the parent manager without adding to the back
     * stack, so Back skips this screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
