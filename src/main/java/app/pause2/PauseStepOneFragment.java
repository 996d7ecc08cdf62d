/*
 * Runs the timed rest before one exercise step. It shows the coming step's title and GIF, counts
 * pauseSeconds down on a label and a progress bar, then swaps in ExerciseTimerFragmentA. Every
 * control reaches the countdown only through the shared paused and skipped flags, which each timer
 * checks on its 100 ms ticks. Continue builds a fresh timer from remainingMillis, the last value a
 * tick stored, so a resume carries on from where the count stopped. The "voz" and "pito"
 * preferences gate spoken cues and the end alert.
 */
package app.pause2;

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

import app.exercise7.Exercise6Fragment;
import app.exercise7.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseStepOneFragment extends Fragment {

    /**
     * Set from EstMusc02's static fields in each onCreateView. title and the media fields describe
     * the step after this pause, and previousTitle names the step before it, which the left arrow
     * announces.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voice = null;
    /**
     * Set by Pause, info, the arrows and onPause, and cleared only by Continue. While it is true,
     * any running timer cancels itself at its next tick and its onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow has already navigated away, so a timer that still reaches onFinish does
     * not navigate a second time.
     */
    private boolean skipped = false;
    /**
     * The last millis value a tick accepted, used by Continue as its start point. It stays 0 until
     * the first tick runs, so Continue pressed before then starts a countdown from zero.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 06 is the step before this pause and 07 the step after it.
        previousTitle = EstMusc02.title06;
        title = EstMusc02.title07;
        description = EstMusc02.desc07;
        gifUrl = EstMusc02.gifUrl07;
        videoUrl = EstMusc02.videoUrl07;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously. Its animation is then started and stopped by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels. This one is set before the first layout pass.
        ejer7.getLayoutParams().height = 100;

        // These copies fix the values that the info click sends.
        final String titleClick = title;
        final String descClick = description;
        final String gifClick = gifUrl;
        final String videoClick = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // On return, onStart restarts the GIF but not the timer, so the countdown stays
                // halted until Continue is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleClick);
                intent.putExtra("desc", descClick);
                intent.putExtra("gif", gifClick);
                intent.putExtra("video", videoClick);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must parse as an int, or NumberFormatException is thrown while the view is
        // built. The result must also be non-zero, because the tick handlers divide by
        // pauseSeconds * 10.
        pauseSeconds = Integer.parseInt(EstMusc02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // With pauseSeconds 30 this gives 30000 ms.
        long temps = pauseSeconds * 1000;

        ImageView mPause = view.findViewById(R.id.pausa);
        mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // "voz" defaults to true when it is unset, so cues are spoken unless the user
                // turned them off.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }
                // Going back opens Exercise6Fragment after announcing previousTitle.
                navigateTo(new Exercise6Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Going forward opens the same fragment the countdown opens when it ends.
                navigateTo(new ExerciseTimerFragmentA());
            }
        });

        ImageView mContinue = view.findViewById(R.id.continuar);
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // The old timer must be cancelled here. The flags were just cleared, so a timer
                // paused less than one tick ago would otherwise keep running beside the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes on the same 100 ms interval. This onFinish only navigates: it plays no
                // alert, speaks nothing and does not zero the bar.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millis / 1000));
                            // Gives hundredths of the pause still left. With pauseSeconds 10 and
                            // millis 7500, 7500 / 100 = 75, and the label shows 7500 / 1000 = 7.
                            int progress = (int) (millis / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentA());
                    }
                };
                timer.start();
            }
        });

        // Counts the pause down, then moves on to the next exercise
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(temps, 100) {
            @Override
            public void onTick(long millis) {
                // Pause and skip never cancel the timer directly; they only take effect when the
                // next 100 ms tick sees a flag and cancels.
                if (paused || skipped) {
                    cancel();
                } else {
                    // Integer division truncates, so 9999 ms shows 9.
                    timerText.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millis;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // "pito" also defaults to true. The alert plays first, then the coming title is
                // spoken.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The final tick may have left a small non-zero value, so the bar is zeroed here
                // before the screen is left.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentA());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen halts the countdown at its next tick. Only Continue resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. The timer keeps whatever state the paused flag gave it.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Replaces whatever fragment holds content_main. commit schedules the transaction instead
        // of running it at once, so code after a navigateTo call still runs on this fragment.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
