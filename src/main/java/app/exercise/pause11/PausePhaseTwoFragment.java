/*
 * Shows the pause screen between ExerciseFragmentTen and ExerciseFragmentEleven, taking its
 * content from the title11, desc11, gif11 and video11 fields of PainEnt05 and its length from
 * PainEnt05.restSeconds. A countdown updates a seconds label and a progress bar. When it finishes,
 * it beeps, speaks the title and replaces itself with ExerciseFragmentEleven. Buttons, lifecycle
 * callbacks and timers share the paused and skipped flags: any timer that sees either flag on a
 * tick cancels itself, and its onFinish then does nothing. Continue clears both flags, cancels the
 * timer held in countdownTimer and starts a new one from remainingMillis.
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

import exercise2.ExerciseFragmentEleven;
import exercise2.ExerciseFragmentTen;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class PausePhaseTwoFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Spoken by the left arrow, which goes back to ExerciseFragmentTen. The next four strings are
     * the coming exercise's data for the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Parsed from PainEnt05.restSeconds. It sets the first timer's length and scales every
     * progress value.
     */
    private int countdownSeconds;

    /**
     * Initialised in onCreateView. Each speak call is guarded by the "voz" preference, which
     * defaults to true.
     */
    private SpeechHelper voiceSpeaker = null;
    /**
     * Stops counting on the next tick while true. Pause, Info, both arrows and onPause set it, and
     * only Continue clears it.
     */
    private boolean paused = false;
    private boolean skipped = false;

    /**
     * Last time left reported to a running tick. It is 0 until the first tick, so Continue pressed
     * before then starts a 0 ms timer.
     */
    private long remainingMillis = 0;

    /**
     * Holds the most recently started timer, so Continue can cancel it before replacing it.
     */
    private TickCountdownTimer countdownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        previousTitle = PainEnt05.title10;
        title = PainEnt05.title11;
        description = PainEnt05.desc11;
        gifUrl = PainEnt05.gif11;
        videoUrl = PainEnt05.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageViewIcono = view.findViewById(R.id.ejer11);

        imageViewIcono.setImageResource(R.drawable.ic_ejercicios);
        imageViewIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, so the icon appears smaller on denser screens.
        imageViewIcono.getLayoutParams().height = 100;

        // Snapshots of the values read from PainEnt05, sent by the info listener below.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout btninfo = view.findViewById(R.id.info);
        btninfo.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {

                // Pausing before opening the details keeps the countdown from finishing behind the
                // detail activity; the user resumes with Continue.
                gifView.stopAnimation();
                paused = true;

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

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a decimal integer makes parseInt below throw NumberFormatException,
        // so the view is never returned.
        String stringValue = PainEnt05.restSeconds;

        countdownSeconds = Integer.parseInt(stringValue);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so that the bar empties from the other side as its value drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        // For example, a restSeconds of 20 gives 20000 ms for the first countdown.
        long COUNTDOWN_IN_MILLIS = countdownSeconds * 1000;

        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here; the running timer cancels on its next tick with
                // remainingMillis at its last recorded value.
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
                paused = true;
                // Both flags are set before navigating, so a tick or onFinish that arrives after
                // this cannot replace the fragment again.
                skipped = true;
                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // Announces the earlier exercise, since this arrow goes back to it.
                    voiceSpeaker.speak(previousTitle);
                }

                replaceFragment(new ExerciseFragmentTen());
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
                    // Announces the coming exercise, which is what the right arrow opens.
                    voiceSpeaker.speak(title);
                }

                replaceFragment(new ExerciseFragmentEleven());
            }
        });

        ImageView imageViewCont = view.findViewById(R.id.continuar);
        imageViewCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
                if (countdownTimer != null) {
                    // Stops the previous countdown so that only one timer ticks and can finish at
                    // a time.
                    countdownTimer.cancel();
                }
                countdownTimer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With countdownSeconds 20 the divisor is 200, so 10000 ms left gives
                            // 50; a resumed timer still measures against the full length.
                            int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only navigates; it plays no alert and speaks no title,
                        // unlike the first timer's onFinish.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentEleven());
                    }
                };
                countdownTimer.start();
            }
        });

        // Started immediately with the full length when the view is created.
        countdownTimer = new TickCountdownTimer(COUNTDOWN_IN_MILLIS, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {

                    // Whole seconds left, truncated; 1999 ms shows as 1.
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

                // When "pito" is on or unset, AlertSound plays before the title is spoken.
                if (isPitoEnabled) {


                    Context context = getContext();
                    AlertSound.playAlert(context);
                }

                boolean isVoiceEnabled = prefs.getBoolean("voz", true);
                if (isVoiceEnabled) {

                    voiceSpeaker.speak(title);

                }
                // Sets the bar to 0 before the fragment is replaced.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentEleven());
            }
        };
        countdownTimer.start();

        return view;
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps content_main in the parent fragment manager without a back-stack entry; commit
        // runs the change later, not at once.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stopping the screen leaves paused set, and onStart restarts only the GIF, so the
        // countdown waits for Continue.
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
