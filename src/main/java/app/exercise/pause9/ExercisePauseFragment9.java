/*
 * Runs the rest countdown before entry 09 of the FlexEnt02 routine. It shows that entry's title
 * and GIF, offers its details, and counts down FlexEnt02.secsRest seconds in 100 ms ticks. Each
 * tick records the time left in remainingMillis. Stopping is done only through the paused and
 * skipped flags, which the pause, info, previous and next buttons and onPause set and the timer
 * checks on every tick. Continue resets the flags and starts a replacement timer from
 * remainingMillis. An unflagged end leads to ExerciseTimerThirdFragment via showScreen.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseTimerSecondFragment;
import app.exercise20.ExerciseTimerThirdFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment9 extends Fragment {

    /**
     * previousText is what the previous button speaks. The other four strings belong to this
     * screen's exercise and go to the detail screen as extras.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Seconds of rest parsed from FlexEnt02.secsRest, used for the total time and the progress
     * divisor.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Checked on each tick, either flag makes the active countdown cancel itself and stops its
     * onFinish from navigating. Only continue clears them.
     */
    private boolean paused = false;
    /**
     * The countdown now running, kept so the continue button can cancel it before starting
     * another.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Milliseconds remaining at the last unflagged tick, which continue resumes from. It is 0
     * until a tick runs.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The displayed data comes from entry 09, and only entry 08's title is kept for the
        // previous button.
        previousText = FlexEnt02.title08;
        title = FlexEnt02.title09;
        description = FlexEnt02.desc09;
        gifUrl = FlexEnt02.gif09;
        videoUrl = FlexEnt02.video09;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the GIF load to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);


        ImageView iv = rootView.findViewById(R.id.ejer9);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params heights are in pixels, so this is 100 px on any screen density.
        iv.getLayoutParams().height = 100;

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Showing details leaves the rest paused. Continue, not returning to this screen,
                // restarts the countdown.
                paused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titleExtra);
                in.putExtra("desc", descriptionExtra);
                in.putExtra("gif", gifExtra);
                in.putExtra("video", videoExtra);
                startActivity(in);
            }
        });



        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String prefDuration = FlexEnt02.secsRest;
        // parseInt fails with NumberFormatException on a non-integer secsRest. The value must be
        // positive because the tick code divides by it.
        durationSeconds = Integer.parseInt(prefDuration);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the fill drain toward the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // The int product is widened afterwards, so a 60 s rest gives 60000.
        long totalMillis = durationSeconds * 1000;

        ImageView bpausa = rootView.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused lets the running countdown stop itself within 100 ms, keeping
                // remainingMillis at the value last shown.
                paused = true;

                // "voz" defaults to true when unset.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(pauseText);
                }
            }
        });

        ImageView previo = rootView.findViewById(R.id.left);

        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // skipped accompanies paused so that no countdown navigates once this fragment is
                // replaced.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousText;
                    voicePlayer.speak(texto);
                }

                // This navigates at once, with no alert sound.
                showScreen(new  ExerciseTimerSecondFragment());

            }
        });

        ImageView proximo = rootView.findViewById(R.id.right);

        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = title;
                    voicePlayer.speak(texto);
                }
                showScreen(new  ExerciseTimerThirdFragment());

            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(contText);
                }

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // For example, pausing at 21300 ms left and pressing continue starts a 21300 ms
                // countdown that first shows 21.
                final long millisToContinue = remainingMillis;
                if (timer != null) {
                    // The old timer is cancelled so that repeated presses of continue cannot run
                    // two countdowns at once.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Measured against the full rest length, so the bar continues from its
                        // paused height.
                        int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without an alert, without speech and without
                        // setting the bar to 0.
                        if (paused || skipped) {
                            return;
                        }
                        showScreen(new ExerciseTimerThirdFragment());
                    }
                };
                timer.start();
            }
        });


        TickCountdownTimer countDownTimer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 5999 ms left shows 5.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Example: a 10 s rest gives a divisor of 100, so 10000 ms becomes 100, 4000 ms
                // becomes 40 and 99 ms becomes 0.
                int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressPercent);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // When a flag is set, reaching the end does nothing, so pausing or leaving blocks
                // navigation.
                if (paused || skipped) {
                    return;
                }
                // "pito" defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String startText = title;
                    voicePlayer.speak(startText);
                }

                progressBar.setProgress(0);

                showScreen(new ExerciseTimerThirdFragment());

            }
        };
        // timer is null the first time. If the view is recreated on this instance, the older
        // countdown is stopped before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();

        gifView.stopAnimation();
        // With paused set, a countdown that finishes in the background is ignored by onFinish. The
        // rest then waits for continue.
        paused = true;

    }

    @Override
    public void onStart() {

        super.onStart();

        // Only the GIF resumes here, and paused stays as onPause left it.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {

        super.onStop();

        gifView.stopAnimation();

    }

    public void showScreen(Fragment fragment){

        // The parent manager replaces content_main with no back-stack entry, so back navigation
        // will not reach this pause again. commit is applied asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
