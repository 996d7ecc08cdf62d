/*
 * Runs the rest countdown for entry 13 of WaEnt02: it reads that entry's title, description, GIF
 * and video URLs and the shared restSeconds from WaEnt02's static fields, then counts the rest
 * down in 100 ms ticks while the GIF plays. The paused and skipped flags link the buttons, the
 * lifecycle callbacks and the two timers. A flag set by any listener makes the active timer cancel
 * itself on its next tick, and remainingMillis carries the last live tick to the timer the
 * continue button creates. The end of the countdown leads to ExerciseTimerFragmentE through
 * navigateTo, and the arrows lead to D or E.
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

import app.exercise16.ExerciseTimerFragmentD;
import app.exercise16.ExerciseTimerFragmentE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment13 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full rest length in seconds. It stays the same after a resume, so progress is always
     * measured against the whole rest.
     */
    private int totalSeconds;
    private SharedPreferences preferences;
    String title,description,gifUrl,videoUrl,previousTitle;

    private SpeechHelper speaker = null;

    /**
     * True after pause, info, an arrow or onPause; only continue sets it back to false. Timers
     * check it on every tick and in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrows set it. They navigate themselves, so a timer that sees this flag must not
     * navigate again.
     */
    private boolean skipped = false;

    /**
     * Updated on every live tick and still 0 before the first one. Continue starts its timer from
     * here.
     */
    private long remainingMillis = 0;  // store millis for resume

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View itemView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // WaEnt02's static fields are read on every view creation and must already be set at that
        // point.
        previousTitle = WaEnt02.title12;
        title = WaEnt02.title13;
        description = WaEnt02.description13;
        gifUrl = WaEnt02.gifUrl13;
        videoUrl = WaEnt02.videoUrl13;

        TextView titleView = itemView.findViewById(R.id.titulo);
        titleView.setText(this.title);

        gifView = itemView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView levelImage = itemView.findViewById(R.id.ejer13);
        levelImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's opaque pixels in the dark red colour and keeps the outline.
        levelImage.setColorFilter(ContextCompat.getColor(requireContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A value in raw pixels, not dp, set before the first measure pass so it takes effect.
        levelImage.getLayoutParams().height = 100;

        // Final copies captured by the info listener, holding the values from this view creation.
        final String titleFinal = this.title;
        final String descFinal = this.description;
        final String gifUrlFinal = this.gifUrl;
        final String videoUrlFinal = this.videoUrl;


        LinearLayout info = itemView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {

                gifView.stopAnimation();
                // The countdown stops at its next tick while the detail activity is shown.
                // onResume brings back only the GIF, so the user must press continue.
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

        // Throws NumberFormatException for a non-integer restSeconds. A value of 0 would later
        // make the progress division throw ArithmeticException.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = itemView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward its other end.
        progressBar.setRotation(180f);
        timerText = itemView.findViewById(R.id.timer);

        // The speech helper is created per view. Every spoken line is gated on "voz", which is
        // true by default.
        speaker = new SpeechHelper();
        speaker.init(requireContext());

        long totalMillis = totalSeconds * 1000L;


        ImageView pause = itemView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // No cancel call here: the timer cancels itself within one tick, and
                // remainingMillis holds the previous tick's value.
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
                // return early, so it cannot navigate again after this replace.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous entry's title, title12, before going back.
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerFragmentD());
            }
        });


        ImageView next = itemView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // The same guard as the left arrow, so this click is the only navigation.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                navigateTo(new ExerciseTimerFragmentE());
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
                // With both flags false the old timer would keep running. That is why it is
                // cancelled before the new timer is made.
                skipped = false;


                // Start new countdown for remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Counts down from remainingMillis; for example, 8 300 ms left at pause gives an 8
                // 300 ms timer. The value is 0 if continue comes before any tick.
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
                        // With totalSeconds = 20 the divisor is 200, so 20 000 ms gives 100, 10
                        // 000 ms gives 50 and 199 ms gives 0.
                        progressBar.setProgress(progress);


                    }

                    @Override
                    public void onFinish() {
                        // This onFinish moves on to ExerciseTimerFragmentE without the alert, the
                        // spoken title or the progress reset of the first timer.
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentE());
                    }

                };
                timer.start();

            }
        });

        // The timer field survives view recreation, so a timer left by an earlier view of this
        // instance is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // A paused or skipped screen, including one paused through onPause, never
                // navigates by itself.
                if (paused || skipped) {
                    return;
                }
                // The alert depends on the "pito" preference, which defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(requireContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragmentE());

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Returning before remainingMillis is written keeps the last live tick for
                // continue.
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
                // The seconds text is truncated, so 1 999 ms shows 1.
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
        // Stops the countdown at its next tick when the fragment leaves the foreground.
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the countdown waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent fragment manager without a back-stack
     * entry. commit() schedules the change rather than running it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
