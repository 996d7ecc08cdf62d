/*
 * Runs one timed exercise screen using M07Act's title6/desc6/gif6/video6 fields, with title7 kept
 * as the text announced when moving on. onCreateView connects the info, continue, pause and arrow
 * buttons on the shared layout, then starts a countdown of M07Act.exerciseSeconds seconds that
 * redraws a seconds label and a reversed progress bar every 100 ms. Buttons and onPause never
 * cancel the running timer directly: they set paused or skipped, and the timer cancels itself on
 * its next tick. Continue starts a fresh timer from remainingMillis. A finished countdown or an
 * arrow tap moves on through showFragment to a pause screen.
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

import app.pause14.ExercisePauseFragment7;
import app.pause14.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC2 extends Fragment {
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
     * Any code that sets this stops the countdown, since the running timer checks it on each tick
     * and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set with paused by both arrows and cleared only by continue. It prevents onFinish from
     * navigating a second time.
     */
    private boolean skipped = false; // Untuk mendeteksi skip
    /**
     * Updated on each running tick and read by continue. It remains 0 if paused before the first
     * tick.
     */
    private long remainingMillis = 0; // Menyimpan waktu tersisa saat pause

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The ...6 set from M07Act fills this screen, and title7 is stored as instructionText for
        // the forward announcement.
        title = M07Act.title6;
        description = M07Act.desc6;
        gifUrl = M07Act.gif6;
        videoUrl = M07Act.video6;
        instructionText = M07Act.title7;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into gifView, whose animation onStart and onStop control.
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies captured by the anonymous info listener as they stand at this point.
        final String titleFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This height value is in pixels.
        params.height = 100;


        LinearLayout ln = view.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown, and only continue restarts it. Extras
                // are keyed titulo, desc, gif and video.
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
        // Throws NumberFormatException unless exerciseSeconds is a plain integer. It sets both the
        // first timer length and the progress scale.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Reset skipped saat melanjutkan
                // The old timer is cancelled first so two timers never tick and write
                // remainingMillis at once.
                if (timer != null) {
                    timer.cancel();
                }
                // Continues from the last recorded remaining time, not from the start.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full duration left. With 45 s total and 9000 ms left,
                            // 9000 / 450 = 20.
                            int progressPercentage = (int) ((millisUntilFinished) / (durationSeconds * 10));
                            progressBar.setProgress(progressPercentage);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The self-cancel that turns the paused and skipped flags into a
                            // stopped timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No navigation when paused or skipped, since an arrow may already have
                        // replaced this screen.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    // Announced unless the voz preference is stored as false.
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
                // The countdown halts on the next tick; continue will start from remainingMillis.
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
                    // Backward announces this screen's own title, forward announces
                    // instructionText.
                    String soundMessage = getResources().getString(R.string.pausa)+title;
                    speaker.speak(soundMessage);
                }
                // Left leads to ExercisePauseThreeFragment.
                showFragment(new ExercisePauseThreeFragment());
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
                // Right and natural completion both lead to ExercisePauseFragment7.
                showFragment(new ExercisePauseFragment7());
            }
        });



        // These views must exist before timer.start, because onTick updates them from the first
        // tick.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate 180 degrees to reverse the direction
        timerText = view.findViewById(R.id.timer);
        // Created after the listeners are attached; they touch it only on click, after this method
        // returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Cancels any timer left from an earlier view of this instance so it stops touching old
        // views.
        if (timer != null) {
            timer.cancel();
        }
        // Counts the full duration, ticking every 100 ms.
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
     * Runs only from an unpaused, unskipped onFinish. It clears the bar, plays the alert unless
     * pito is false and speaks instructionText unless voz is false, then opens the next pause
     * screen.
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
        showFragment(new ExercisePauseFragment7());
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes here, never the countdown.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in R.id.content_main via the parent manager. There is no back-stack
     * entry, so Back does not come back here.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
