/*
 * Shows the pause screen between ExerciseFragmentNine and ExerciseFragmentTen. It fills the title,
 * GIF and icon from PainEnt05 and then runs a countdown of PainEnt05.restSeconds seconds that
 * updates a digit label and a progress bar. When the countdown ends it beeps, speaks the title and
 * replaces itself with ExerciseFragmentTen. The paused and skipped flags are shared by the
 * buttons, the lifecycle callbacks and the timers: Pause, Info and onPause set paused, the arrows
 * set both before navigating, and each timer checks them on every tick and in onFinish. Continue
 * clears both flags and starts a new timer from remainingMillis, the time left that a running tick
 * last recorded.
 */
package app.exercise.pause11;

import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.ExerciseFragmentNine;
import exercise2.ExerciseFragmentTen;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class PausePhaseOneFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Title spoken when the left arrow goes back; the other four strings describe the coming
     * exercise and are passed to the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Full countdown length in seconds, parsed from PainEnt05.restSeconds; it is also the base of
     * the progress divisor.
     */
    private int countdownSeconds;

    /**
     * Created and initialised in onCreateView. Every spoken cue first checks the "voz" preference,
     * which counts as on when the key is unset.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by Pause, Info, both arrows and onPause, and cleared only by Continue. While it is true,
     * a timer cancels itself on its next tick and its onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Set only by the arrow buttons, always together with paused, and cleared by Continue.
     */
    private boolean skipped = false;

    /**
     * Written only by ticks of a running timer. It stays 0 until the first tick, so pressing
     * Continue before any tick starts a timer of 0 ms.
     */
    private long remainingMillis = 0;

    /** The countdown that was started last, so continue can stop it before starting another. */
    private TickCountdownTimer activeTimer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // These values are read from static fields of PainEnt05 each time the view is created.
        previousTitle = PainEnt05.title09;
        title = PainEnt05.title10;
        description = PainEnt05.desc10;
        gifUrl = PainEnt05.gif10;
        videoUrl = PainEnt05.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView in the background, and the view is returned before
        // loading finishes.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageViewIcono = view.findViewById(R.id.ejer10);

        imageViewIcono.setImageResource(R.drawable.ic_ejercicios);
        imageViewIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels, not dp, so the icon's size varies with screen density.
        imageViewIcono.getLayoutParams().height = 100;

        // The info listener sends these local copies, which hold the values read from PainEnt05
        // when the view was created.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {

                // Opening the details also pauses the countdown, so it cannot finish and navigate
                // while the detail activity is on top; Continue resumes it.
                gifView.stopAnimation();
                paused = true;

                // The exercise is passed in four string extras keyed titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);

            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Holds the "voz" switch that gates speech and the "pito" switch that gates the end alert;
        // both count as on when the key is missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String stringValue = PainEnt05.restSeconds;

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain decimal
        // integer, and the view is then not created.
        countdownSeconds = Integer.parseInt(stringValue);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as its progress
        // falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        // Derived from the parsed seconds; for example, 30 seconds gives 30000 ms for the first
        // timer.
        long COUNTDOWN_IN_MILLIS = countdownSeconds * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set here. The timer sees it on its next tick and cancels, which
                // leaves remainingMillis at the last value it recorded.
                paused = true;
                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);

                }
            }
        });

        ImageView imageViewL = view.findViewById(R.id.left);
        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting skipped makes any running timer cancel itself on its next tick, and its
                // onFinish returns on the flag, so it cannot replace the fragment a second time.
                paused = true;
                skipped = true;
                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // This arrow leads back to the earlier exercise, so it announces previousTitle
                    // rather than title.
                    voiceSpeaker.speak(previousTitle);
                }

                // Navigates at once, without waiting for the countdown.
                replaceFragment(new ExerciseFragmentNine());
            }
        });

        ImageView imageViewR = view.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // Skipping ahead announces the same title that a finished countdown would
                    // speak.
                    voiceSpeaker.speak(title);
                }

                replaceFragment(new ExerciseFragmentTen());
            }
        });

        ImageView imageViewCont = view.findViewById(R.id.continuar);
        imageViewCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue stops the timer that was started last, clears the flags and starts
                // a fresh one from remainingMillis.
                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;


                // Resume from the time that was left when the countdown stopped.
                long millisLeft = remainingMillis;
                if (activeTimer != null) {
                    // Without this cancel, repeated presses of Continue would leave several
                    // countdowns ticking and finishing side by side.
                    activeTimer.cancel();
                }
                activeTimer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With countdownSeconds 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 29950 ms gives 99. The value is a share of the full countdown
                            // even though this timer started from a shorter time.
                            int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert and speaks
                        // nothing; it only moves on to ExerciseFragmentTen.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentTen());
                    }
                };
                activeTimer.start();
            }
        });

        // The first timer starts as soon as the view is created and runs the full countdown.
        activeTimer = new TickCountdownTimer(COUNTDOWN_IN_MILLIS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {

                    // Integer division truncates, so with 2950 ms left the label shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the countdown still left.
                    int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                    progressBar.setProgress(progress);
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
                boolean isPitoEnabled = prefs.getBoolean("pito", true);

                if (isPitoEnabled) {


                    Context context = getContext();
                    AlertSound.playAlert(context);
                }

                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {

                    voiceSpeaker.speak(title);

                }
                // Empties the bar to show the finished state before the fragment is replaced.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentTen());
            }
        };
        activeTimer.start();

        return view;
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces whatever is in content_main of the parent fragment manager. No back-stack entry
        // is added, and commit schedules the change instead of running it at once.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sets paused, so the countdown stops on its next tick. onStart
        // restarts only the animation and leaves paused set, so counting resumes only after
        // Continue.
        gifView.stopAnimation();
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
}
