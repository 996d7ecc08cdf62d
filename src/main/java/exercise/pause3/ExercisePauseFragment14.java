/*
 * Runs the rest countdown for entry 14 of WaEnt02: it loads that entry's title, description, GIF
 * and video URLs plus the shared restSeconds from WaEnt02's static fields, then counts down in 100
 * ms ticks with the GIF playing. The two flags paused and skipped are the only channel between the
 * listeners, the lifecycle callbacks and the timers. Setting one makes the running timer cancel on
 * its next tick, and remainingMillis keeps the last live tick so continue can build a fresh timer
 * from it. When the countdown ends, navigateTo moves on to ExerciseTimerFragmentF. The left arrow
 * leads to ExerciseTimerFragmentE and the right arrow to ExerciseTimerFragmentF.
 */
package exercise.pause3;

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

import app.exercise16.ExerciseTimerFragmentE;
import app.exercise16.ExerciseTimerFragmentF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment14 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Whole rest length in seconds. It is not reduced on resume, so the progress scale stays tied
     * to the full rest.
     */
    private int totalSeconds;
    private SharedPreferences preferences;
    String title,description,gifUrl,videoUrl,previousTitle;

    private SpeechHelper speaker = null;

    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. It is read on
     * every tick and in each onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, which navigate by themselves. A timer seeing it neither updates
     * the view nor navigates.
     */
    private boolean skipped = false;

    /**
     * Overwritten on each live tick and still 0 before the first. It is the length of the timer
     * continue starts.
     */
    private long remainingMillis = 0;  // store millis for resume

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View itemView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from WaEnt02's static fields on each view creation, so they must be filled
        // beforehand.
        previousTitle = WaEnt02.title13;
        title = WaEnt02.title14;
        description = WaEnt02.description14;
        gifUrl = WaEnt02.gifUrl14;
        videoUrl = WaEnt02.videoUrl14;

        TextView titleView = itemView.findViewById(R.id.titulo);
        titleView.setText(this.title);

        gifView = itemView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView levelImage = itemView.findViewById(R.id.ejer14);
        levelImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills its opaque pixels with the dark red colour.
        levelImage.setColorFilter(ContextCompat.getColor(requireContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp, set before the view is measured.
        levelImage.getLayoutParams().height = 100;

        // Final copies for the info listener, fixed at this view creation.
        final String titleFinal = this.title;
        final String descFinal = this.description;
        final String gifUrlFinal = this.gifUrl;
        final String videoUrlFinal = this.videoUrl;


        LinearLayout info = itemView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {

                gifView.stopAnimation();
                // The countdown halts on its next tick while details are open. Coming back
                // restarts only the GIF, not the timer.
                paused = true;
                Intent intent = new Intent(( requireContext() ), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);

            }
        });

        TextView textPausa = itemView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // A non-integer restSeconds throws NumberFormatException here, and 0 would make the
        // progress division divide by zero.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = itemView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end.
        progressBar.setRotation(180f);
        timerText = itemView.findViewById(R.id.timer);

        // A speech helper is made for each view. All speech here depends on "voz", which defaults
        // to true.
        speaker = new SpeechHelper();
        speaker.init(requireContext());

        long totalMillis = totalSeconds * 1000L;


        ImageView pause = itemView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // The timer stops itself on its next tick rather than being cancelled here, and
                // remainingMillis keeps the tick before.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });


        ImageView previous = itemView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped makes the running timer cancel on its next tick and makes its onFinish
                // return early, so only this click navigates.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous entry's title, title13.
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerFragmentE());
            }
        });


        ImageView next = itemView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // The same guard as the left arrow: the timer stops and its onFinish will not
                // navigate.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                navigateTo(new ExerciseTimerFragmentF());
            }
        });

        ImageView continuar = itemView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                paused = false;
                // Both flags are false now, so the old timer must be cancelled or it would tick
                // alongside the new one.
                skipped = false;


                // Start new countdown for remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis, for example 5 600 ms if paused there. The value is
                // 0 when no tick has run yet.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        // Update remaining time
                        remainingMillis = millisUntilFinished;

                        // Update TextView with seconds left
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Update ProgressBar
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        // With totalSeconds = 45 the divisor is 450, so 45 000 ms gives 100, 22
                        // 500 ms gives 50 and 449 ms gives 0.
                        progressBar.setProgress(progress);


                    }

                    @Override
                    public void onFinish() {
                        // Goes to ExerciseTimerFragmentF without the alert, the speech or the
                        // progress reset of the first timer.
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentF());
                    }

                };
                timer.start();

            }
        });

        // The timer field outlives the view, so a timer from an earlier view of this instance is
        // stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // Once paused, including by onPause, or skipped, the countdown end does not
                // navigate.
                if (paused || skipped) {
                    return;
                }
                // The alert follows the "pito" preference, true by default.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(requireContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragmentF());

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // The early return comes before remainingMillis is updated, so continue sees the
                // last live tick.
                if (paused || skipped) {
                    cancel();
                    return;
                }


                // Update remaining time
                remainingMillis = millisUntilFinished;

                // Update TextView with seconds left
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Update ProgressBar
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                // The seconds text is truncated: 3 999 ms shows 3.
                progressBar.setProgress(progress);


            }
        };
        timer.start();

        return itemView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown at its next tick.
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF only; the countdown needs continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content_main fragment via the parent fragment manager, with no back-stack
     * entry. commit() is scheduled, not run at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
