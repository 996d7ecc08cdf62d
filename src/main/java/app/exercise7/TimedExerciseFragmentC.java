/*
 * Runs one timed exercise screen. It fills the shared exercise layout with exercise 14's title,
 * GIF and details from EstMusc02, then counts down EstMusc02.exerciseSeconds with a
 * TickCountdownTimer that updates a seconds label and a progress bar. The paused and skipped flags
 * are shared by the buttons, onPause and the timer. No pause path cancels the timer directly; the
 * timer cancels itself on its next tick after a flag is set. Play builds a fresh timer from
 * remainingMillis. Time running out, or either arrow, replaces this fragment with a pause
 * fragment, optionally with a beep and spoken text.
 */
package app.exercise7;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import app.pause2.ExercisePauseFragment14;
import app.pause2.ExercisePauseFragment15;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class TimedExerciseFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifView;

    /**
     * The current exercise's text fields; spokenHint holds the title of exercise 15, which is
     * spoken when moving forward.
     */
    String title, description,gifUrl, videoUrl, spokenHint;
    /**
     * Whole seconds parsed in onCreateView. They give the first timer's length and the divisor of
     * the progress formula.
     */
    private int durationSeconds;

    private SpeechHelper voiceGuide = null;
    /**
     * Set by pause, info, onPause and both arrows. Every timer checks it on each tick, so setting
     * it is how the countdown is halted.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows. It prevents a live timer from navigating again once this fragment
     * has been replaced, and play clears it.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick, which play resumes from. It stays 0 until the first
     * tick, so pressing play before then starts a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc02.title14;
        description = EstMusc02.desc14;
        gifUrl = EstMusc02.gifUrl14;
        videoUrl = EstMusc02.videoUrl14;
        spokenHint = EstMusc02.title15;

        TextView tvtitulo = rootView.findViewById(R.id.titulo);
        tvtitulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener, so the detail screen gets the values from
        // when the view was built.
        final String titleLocal = title;
        final String descriptionLocal = description;
        final String gifLocal = gifUrl;
        final String videoLocal = videoUrl;

        ImageView ejercicio = rootView.findViewById(R.id.ejer14);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Layout-param height is in raw pixels, not dp, so the icon's size varies with screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening details stops both the animation and the countdown; play must be
                        // pressed after coming back.
                        gifView.stopAnimation();
                        paused = true;

                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titleLocal);
                        intent.putExtra("desc", descriptionLocal);
                        intent.putExtra("gif", gifLocal);
                        intent.putExtra("video", videoLocal);

                        startActivity(intent);
                    }
                }

        );

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not a plain integer. A value of 0
        // makes the progress divisor zero, and that integer division would throw
        // ArithmeticException.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //habilita gif
                        gifView.startAnimation();

                        // Both flags must be cleared before the new timer runs, or its first tick
                        // would cancel it straight away.
                        paused = false;
                        skipped = false;

                        // Prevents two countdowns from updating the views together, for example
                        // when play is pressed twice.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Resumes rather than restarting: paused with 12400 ms left, the new timer
                        // counts down 12400 ms.
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            // Without this guard, a timer reaching its end after a pause or a skip
                            // would still open the next pause fragment.
                            @Override public void onFinish() { if (paused || skipped) { return; } onExerciseFinished(); }

                            @Override
                            public void onTick(long timeRemainingMillis) {
                                //si se pausa el ejercicio
                                if (paused || skipped) {
                                    // The pause paths only set flags, so the countdown stops here;
                                    // remainingMillis keeps the previous tick's value.
                                    cancel();
                                    return;
                                }

                                timerText.setText(String.valueOf(timeRemainingMillis / 1000));
                                // Scales the remaining time to 0..100. With 30 seconds the divisor
                                // is 300, so 15000 ms gives 50 and 30000 ms gives 100; integer
                                // division floors the result.
                                int progressValue = (int) (timeRemainingMillis / (durationSeconds * 10));
                                progressBar.setProgress(progressValue);
                                remainingMillis = timeRemainingMillis;
                            }

                        };
                        timer.start();

                        // Voice prompts default to on if "voz" has never been saved.
                        if(preferences.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.sn_weiter);
                            // voiceGuide is created later in onCreateView, but clicks arrive only
                            // after it returns, so it is set by then.
                            voiceGuide.speak(textToSpeak);
                        }
                    }
                }

        );


        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //deshabilita gif
                        gifView.stopAnimation();

                        if(preferences.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.sn_pause);
                            voiceGuide.speak(textToSpeak);
                        }

                        // Only the flag changes; the running timer sees it on its next tick and
                        // cancels itself.
                        paused = true;
                    }
                }

        );

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        paused = true;
                        // Setting skipped with paused keeps both onTick and onFinish of the live
                        // timer from acting after the replacement.
                        skipped = true;

                        if(preferences.getBoolean("voz", true)) {
                            // Going back speaks this exercise's own title; the forward paths speak
                            // spokenHint.
                            String textToSpeak = getResources().getString(R.string.pausa) + title;
                            voiceGuide.speak(textToSpeak);
                        }

                        // Goes to ExercisePauseFragment14; the forward arrow and a natural finish
                        // both go to ExercisePauseFragment15.
                        showFragment(new ExercisePauseFragment14());
                    }
                }

        );

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skip to the next exercise
                        paused = true;
                        skipped = true;

                        if(preferences.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.pausa) + spokenHint;
                            voiceGuide.speak(textToSpeak);
                        }
                        showFragment(new ExercisePauseFragment15());
                    }
                }

        );

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating half a turn draws the fill from the opposite end as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        //texto a voz activado
        voiceGuide = new SpeechHelper();
        voiceGuide.init(getContext());

        // Cancels a timer left from an earlier onCreateView run on this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the full length, for example 30 seconds becomes 30000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override public void onFinish() { if (paused || skipped) { return; } onExerciseFinished(); }

            @Override
            public void onTick(long timeRemainingMillis) {
                //si se pausa el ejercicio
                if (paused || skipped) {
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(timeRemainingMillis / 1000));
                int progressValue = (int) (timeRemainingMillis / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = timeRemainingMillis;
            }

        };
        timer.start();


        return rootView;
    }

    private void onExerciseFinished() {
        // The last tick can leave a small value, for example 399 ms with 30 seconds gives 1, so
        // the bar is zeroed here.
        progressBar.setProgress(0);

        // The "pito" beep preference also defaults to on.
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }

        if(preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + spokenHint;
            voiceGuide.speak(textToSpeak);
        }

        // This is the same destination as the forward arrow.
        showFragment(new ExercisePauseFragment15());
    }

    /**
     * The transaction is not added to the back stack.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // Leaving the screen counts as a pause, so the countdown stays stopped until play, even
        // though onStart restarts the GIF.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the timer and the flags are left unchanged.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

}
