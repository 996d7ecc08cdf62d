/*
 * Presents the timed screen for the sixth FlexEnt01 entry. It reads the title, description, GIF
 * and video fields, then starts a countdown of exerciseSeconds with 100 ms ticks. Each tick writes
 * the seconds left, a progress value and remainingMillis. Button handlers and onPause only set the
 * paused or switching flags, and the active timer cancels itself once it sees them. Continue
 * starts a replacement timer from remainingMillis. Finishing, or pressing left or right, announces
 * the move when speech is on and swaps a pause fragment into content_main; the forward target is
 * ExercisePauseFirstFragment rather than a numbered one.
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

import app.pause4.ExercisePauseFirstFragment;
import app.pause4.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise6Fragment extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * True after Pause, the info link or onPause, and false again only after Continue. The live
     * timer checks it on every tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by left and right together with paused, so a finish of the old timer cannot replace the
     * screen a second time.
     */
    private boolean switching = false;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceHint;
    /**
     * Holds the remainder from the latest unpaused tick, and 0 before any tick. Continue restarts
     * from this value.
     */
    private long remainingMillis = 0;
    /**
     * Parsed from exerciseSeconds. It gives the first timer's length and the divisor for progress.
     */
    private int durationSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle06;
        description = FlexEnt01.exerciseDesc06;
        gifUrl = FlexEnt01.exerciseGif06;
        videoUrl = FlexEnt01.exerciseVideo06;
        // Taken from the next-numbered title field. It is spoken after the pausa string when
        // moving forward.
        voiceHint = FlexEnt01.exerciseTitle07;

        TextView exerciseTitle = view.findViewById(R.id.titulo);
        exerciseTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously; the start and stop calls elsewhere only control
        // its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals captured by the anonymous info listener for the Intent extras.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is changed in pixels before the view's first layout, so it takes effect when
        // the view is first laid out.
        params.height = 100;

        LinearLayout aboutClick = view.findViewById(R.id.info);
        aboutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing while the detail activity is shown stops the countdown on its next tick.
                // Continue later restarts it from remainingMillis.
                paused = true;
                // Exercise6Fragment.this names the outer fragment; inside the listener, this would
                // mean the listener itself.
                Intent intent = new Intent(Exercise6Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                Exercise6Fragment.this.startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if exerciseSeconds is not a plain integer, so the view is not created.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continueImg = view.findViewById(R.id.continuar);
        continueImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                switching = false;

                // A new timer starts from the saved remainder, and any earlier timer is
                // cancelled first.
                long timerDuration = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !switching) {
                            // Floors to whole seconds: 44999 ms left shows 44.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds at 45 the divisor is 450, so 45000 ms left
                            // gives 100, 9000 gives 20 and 449 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The only place a paused timer stops, since the handlers only flip
                            // flags.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that was paused or left behind returns here instead of
                        // advancing.
                        if (paused || switching) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // The voz preference counts as true when unset, so the resume cue plays by
                // default.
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
                // Until the next tick sees this flag, the timer may still record one more
                // remainder.
                paused = true;
            }
        });

        ImageView leftImg = view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set first, so nothing from this timer runs once the screen is
                // swapped.
                switching = true;
                if (prefs.getBoolean("voz", true)) {
                    // This cue uses this exercise's own title, while moving forward uses
                    // voiceHint.
                    String hint = getResources().getString(R.string.pausa) + title;
                    speaker.speak(hint);
                }
                // Goes back to ExercisePauseFragment3 with no alert sound.
                showFragment(new ExercisePauseFragment3());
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
                // Goes forward to ExercisePauseFirstFragment, the same target onTimerFinished
                // uses.
                showFragment(new ExercisePauseFirstFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn mirrored while its value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Ready before onCreateView returns, so every click handler finds a non-null speaker.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // 45 seconds becomes 45000 ms for the first countdown.
        long timerDuration = durationSeconds * 1000;
        // Null on the first creation. A rebuilt view on the same instance cancels the earlier
        // countdown, so only one timer updates the widgets.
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
     * Reached only when the countdown ends with both flags clear. It zeroes the bar, plays the
     * cues and changes screens.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // The pito preference, true when unset, controls the alert, which plays only on natural
        // completion.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String hint = getResources().getString(R.string.pausa) + voiceHint;
            speaker.speak(hint);
        }
        showFragment(new ExercisePauseFirstFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sending the fragment to the background pauses counting. onStart restores only the GIF,
        // so the user resumes with Continue.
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
        // Swaps content_main through the parent fragment manager. commit queues the transaction
        // instead of running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
