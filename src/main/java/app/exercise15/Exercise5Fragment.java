/*
 * Drives the timed screen for the fifth FlexEnt01 entry. onCreateView reads its texts and GIF,
 * attaches button handlers and starts a countdown of exerciseSeconds that ticks every 100 ms. The
 * paused and switching flags are shared by every handler and both timer bodies: handlers set the
 * flags, and the live timer cancels itself on its next tick. Continue clears both flags and starts
 * a new timer from remainingMillis. When time runs out, or left or right is pressed, optional
 * speech announces the change and another pause fragment is swapped into content_main.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause4.ExercisePauseFragment2;
import app.pause4.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise5Fragment extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Either flag being true makes the active timer cancel itself on its next tick. Apart from
     * Continue replacing the held timer, nothing else stops the countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons, next to paused, so onFinish cannot open a second
     * screen after this fragment has been replaced.
     */
    private boolean switching = false;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceHint;
    /**
     * Updated on each unpaused tick, and 0 before the first tick. Continue uses it as the length
     * of the replacement timer.
     */
    private long remainingMillis = 0;
    /**
     * Parsed once per view. It is both the first timer's length and the progress divisor, counted
     * in tenths of a second.
     */
    private int durationSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle05;
        description = FlexEnt01.exerciseDesc05;
        gifUrl = FlexEnt01.exerciseGif05;
        videoUrl = FlexEnt01.exerciseVideo05;
        // Taken from the following entry's title field. It is spoken after the pausa string
        // whenever this screen moves forward.
        voiceHint = FlexEnt01.exerciseTitle06;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously by Glide; the lifecycle methods below only start and
        // stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous info listener put these values into the Intent extras.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is set in pixels on params that are read at the view's first layout, which
        // has not happened yet.
        params.height = 100;

        LinearLayout aboutClick = view.findViewById(R.id.info);
        aboutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The detail activity covers this screen. Setting paused stops the countdown at
                // its next tick, so no time is lost while the details are read.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes parseInt throw, and onCreateView then fails.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continueImg = view.findViewById(R.id.continuar);
        continueImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                switching = false;

                // The countdown starts fresh from the saved remainder, and the earlier timer is
                // cancelled first.
                long timerDuration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !switching) {
                            // Shows floored whole seconds: 19950 ms left displays 19.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds at 20 the divisor is 200, so 20000 ms left
                            // gives 100, 10000 gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The timer stops itself here because Pause, left, right and onPause
                            // only set flags.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This keeps a paused or abandoned timer from reaching onTimerFinished.
                        if (paused || switching) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // The voz preference defaults to true when unset, so the resume cue is spoken
                // unless it has been turned off.
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.sn_weiter);
                    speaker.speak(hint);
                }
            }
        });

        ImageView pauseImg = view.findViewById(R.id.pausa);
        pauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.sn_pause);
                    speaker.speak(hint);
                }
                // The countdown keeps running for up to one more 100 ms tick, which still updates
                // remainingMillis before it cancels.
                paused = true;
            }
        });

        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before the screen changes, so neither tick nor finish work
                // runs for this fragment afterwards.
                switching = true;
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.pausa) + title;
                    speaker.speak(hint);
                }
                // Back to ExercisePauseFragment2. The spoken cue names this exercise, not the next
                // one.
                showFragment(new ExercisePauseFragment2());
            }
        });

        ImageView rightImg = view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                switching = true;
                if (prefs.getBoolean("voz", true)) {
                    String hint = getResources().getString(R.string.pausa) + voiceHint;
                    speaker.speak(hint);
                }
                // Forward to ExercisePauseFragment3, the same screen onTimerFinished opens but
                // without the alert sound.
                showFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it is drawn mirrored as the value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Initialised before the view is returned, which is before any click handler can call
        // speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // 20 seconds becomes 20000 ms for the initial countdown.
        long timerDuration = durationSeconds * 1000;
        // On a first view timer is still null. A second onCreateView on the same instance cancels
        // the previous countdown before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !switching) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || switching) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only after an uninterrupted countdown. It zeroes the bar, plays the optional alert and
     * speech, and then swaps screens.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The pito preference, true when unset, gates the alert sound, which plays only on natural
        // completion.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String hint = getResources().getString(R.string.pausa) + voiceHint;
            speaker.speak(hint);
        }
        // Moves on to ExercisePauseFragment3.
        showFragment(new ExercisePauseFragment3());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background pauses the timer through the flag. onStart restarts only the
        // GIF, so Continue is needed to resume counting.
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

    public void showFragment(Fragment fragment) {
        // Replaces the fragment in content_main through the parent fragment manager. commit only
        // schedules the transaction.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
