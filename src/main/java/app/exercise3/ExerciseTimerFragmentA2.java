/*
 * Runs one timed exercise screen. onCreateView fills the shared exercise layout with M07Act's
 * title4/desc4/gif4/video4 content and wires the info, continue, pause and left/right arrow
 * buttons. It then starts a countdown of M07Act.exerciseSeconds seconds that updates a seconds
 * label and a reversed progress bar every 100 ms. Buttons and lifecycle callbacks steer the
 * countdown only through the shared paused and skipped flags: the running timer checks them on
 * every tick and cancels itself when either is set. Continue builds a fresh timer from
 * remainingMillis. When the countdown ends, or an arrow is tapped, showFragment swaps in a pause
 * screen.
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

import app.pause14.ExercisePauseOneFragment;
import app.pause14.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentA2 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    String instructionText;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Setting this is how pause, info, the arrows and onPause stop the countdown: the running
     * timer sees it on its next tick and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Both arrows set this together with paused, and only continue clears it again.
     */
    private boolean skipped = false; // Untuk mendeteksi skip
    /**
     * Written on every live tick, so it holds the time left at the last tick before a pause, up to
     * 100 ms stale. Continue restarts from it. It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0; // Menyimpan waktu tersisa saat pause

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Content comes from static fields of M07Act. The ...4 set describes this screen, and
        // title5 is kept as instructionText to be spoken when moving forward.
        title = M07Act.title4;
        description = M07Act.desc4;
        gifUrl = M07Act.gif4;
        videoUrl = M07Act.video4;
        instructionText = M07Act.title5;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView. onStart and onStop start and stop its
        // animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Local copies for the anonymous info listener, holding the values as read here.
        final String titleFinal = title;
        final String descFinal = description;
        final String gifFinal = gifUrl;
        final String videoFinal = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This layout height is in pixels, not dp.
        params.height = 100;


        LinearLayout ln = view.findViewById(R.id.info);
        ln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It is not resumed on return,
                // only by the continue button. Extras go under the keys titulo, desc, gif and
                // video.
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
        // Throws NumberFormatException unless exerciseSeconds holds a plain integer. The value
        // sets both the first timer's length and the progress scale.
        durationSeconds = Integer.parseInt(M07Act.exerciseSeconds);

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Reset skipped saat melanjutkan
                // Cancel the old timer before replacing the reference. Otherwise it would keep
                // ticking and writing remainingMillis alongside the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the time left at the last tick, not from the full duration, so
                // label and bar continue where they stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (seconds * 10) is the percent of the full duration still
                            // left. With 30 s and 15000 ms left, 15000 / 300 = 50. The label shows
                            // whole seconds truncated, so 14999 ms shows 14.
                            int progressPercentage = (int) ((millisUntilFinished) / (durationSeconds * 10));
                            progressBar.setProgress(progressPercentage);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause and skip only set flags, so the timer stops itself here on its
                            // next tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that runs out while paused or after a skip must not navigate,
                        // since an arrow may already have replaced this screen.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Add sound feedback
                if (preferences.getBoolean("voz", true)) {
                    // Voice feedback is on unless the voz preference is stored as false.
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
                // Only the flag is set. The timer cancels itself within one 100 ms tick, and
                // remainingMillis keeps its last value for continue.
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
                    // Going back announces this screen's own title; the right arrow announces
                    // instructionText instead.
                    String soundMessage = getResources().getString(R.string.pausa)+title;
                    speaker.speak(soundMessage);
                }
                // Left leads to ExercisePauseOneFragment, while the right arrow and natural
                // completion both lead to ExercisePauseTwoFragment.
                showFragment(new ExercisePauseOneFragment());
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
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        // These must be assigned before timer.start below, because onTick writes to them from the
        // first tick.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate 180 degrees to reverse the direction
        timerText = view.findViewById(R.id.timer);
        // The speaker is created after the listeners above. That works because they only read it
        // when clicked, after this method has returned.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A timer left from an earlier view of this same instance is cancelled so it stops writing
        // to old views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the full duration, ticking every 100 ms.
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
     * Reached only from a timer's onFinish while neither paused nor skipped is set. It zeroes the
     * bar, plays the alert unless pito is false and announces instructionText unless voz is false,
     * then moves to the next pause screen.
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
        showFragment(new ExercisePauseTwoFragment());
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown. Nothing here resumes it, so the user must press
        // continue.
        super.onPause();
        gifView.stopAnimation();
        // Mark the fragment as paused
        paused = true;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; the countdown stays in whatever state the flags left it.
        super.onStart();
        // Resume the GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies R.id.content_main in the parent fragment manager. The transaction
     * is not added to the back stack, so Back does not return to this screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
