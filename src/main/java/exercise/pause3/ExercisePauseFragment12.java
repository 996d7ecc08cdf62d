/*
 * Runs the rest countdown for entry 12 of WaEnt02. It reads that entry's title, description, GIF
 * and video URLs and the shared rest length from static fields of WaEnt02. It shows the title and
 * GIF and counts restSeconds down in 100 ms ticks. The click listeners, the lifecycle callbacks
 * and the timers share the paused and skipped flags. Setting either flag makes the running timer
 * cancel itself on its next tick, and remainingMillis keeps the last live tick so the continue
 * button can start a fresh timer from there. When the countdown ends, or when an arrow is pressed,
 * navigateTo swaps the neighbouring fragment into content_main.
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

import app.exercise16.ExerciseFragmentEleven;
import app.exercise16.ExerciseTimerFragmentD;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment12 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds. It stays fixed when the countdown resumes, so the progress
     * formula always scales against the full rest and not the part that is left.
     */
    private int totalSeconds;
    private SharedPreferences preferences;
    String title,description,gifUrl,videoUrl,previousTitle;

    private SpeechHelper speaker = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button. Both
     * timers read it on every tick and in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows, which navigate by themselves. A timer that sees it must neither
     * update the view nor navigate a second time. Continue clears it together with paused.
     */
    private boolean skipped = false;

    /**
     * Written on each live tick. It stays 0 until the first tick arrives, and continue builds its
     * new timer from this value.
     */
    private long remainingMillis = 0;  // store millis for resume

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View itemView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read again on every view creation, so WaEnt02 must hold them
        // before this fragment is shown.
        previousTitle = WaEnt02.title11;
        title = WaEnt02.title12;
        description = WaEnt02.description12;
        gifUrl = WaEnt02.gifUrl12;
        videoUrl = WaEnt02.videoUrl12;

        TextView titleView = itemView.findViewById(R.id.titulo);
        titleView.setText(this.title);

        gifView = itemView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView levelImage = itemView.findViewById(R.id.ejer12);
        levelImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's opaque pixels with the dark red colour and keeps the icon's
        // shape.
        levelImage.setColorFilter(ContextCompat.getColor(requireContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in raw pixels, not dp. It still applies because the view has not been measured
        // yet.
        levelImage.getLayoutParams().height = 100;


        // Final copies so the anonymous listener can capture them; the intent carries the values
        // read at this view creation.
        final String titleFinal = this.title;
        final String descFinal = this.description;
        final String gifUrlFinal = this.gifUrl;
        final String videoUrlFinal = this.videoUrl;


        LinearLayout info = itemView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {

                gifView.stopAnimation();
                // Opening details pauses the countdown at its next tick. onResume later restarts
                // only the GIF, so the countdown stays stopped until continue is pressed.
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

        // parseInt throws NumberFormatException unless restSeconds is a plain integer, and a value
        // of 0 would make the progress division in the ticks divide by zero.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = itemView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180f);
        timerText = itemView.findViewById(R.id.timer);

        // A new speech helper is set up on every view creation. Each spoken line below is gated on
        // the "voz" preference, which defaults to true.
        speaker = new SpeechHelper();
        speaker.init(requireContext());

        // The long literal 1000L keeps the multiplication in long arithmetic.
        long totalMillis = totalSeconds * 1000L;


        ImageView pause = itemView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // The timer is not cancelled here. It cancels itself on its next tick, and
                // remainingMillis keeps the value from the tick before.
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
                // skipped stops the running timer on its next tick, and its onFinish checks it
                // too, so the timer cannot navigate a second time after this replace.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous entry's title, title11, before leaving.
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseFragmentEleven());
            }
        });


        ImageView next = itemView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // The same guard as the left arrow, so only this click navigates and the timer's
                // onFinish returns early.
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                navigateTo(new ExerciseTimerFragmentD());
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
                // Both flags must be false for the new timer to run. For the same reason the old
                // timer has to be cancelled first, or it would keep ticking next to the new one.
                paused = false;
                skipped = false;


                // Start new countdown for remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis; for example, a pause at 12 400 ms left resumes at
                // 12 400 ms. If no tick has happened yet, this value is still 0.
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
                        // progress = millisUntilFinished / (totalSeconds * 10). With totalSeconds
                        // = 30 the divisor is 300, so 30 000 ms gives 100, 15 000 ms gives 50 and
                        // 299 ms gives 0: a 0–100 scale over the full rest.
                        progressBar.setProgress(progress);


                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no alert, speaks
                        // nothing and leaves the progress bar as it is.
                        if (paused || skipped) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentD());
                    }

                };
                timer.start();

            }
        });

        // The timer field outlives the view, so a timer left running by an earlier view of this
        // same instance is cancelled before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // Returns early once the screen is paused, for example by onPause, or left through
                // an arrow, so the screen never navigates on its own in those cases.
                if (paused || skipped) {
                    return;
                }
                // The alert plays while the "pito" preference is true, which is its default.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(requireContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);

                navigateTo(new ExerciseTimerFragmentD());

            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Self-cancelling is how pause, info, the arrows and onPause stop this timer. The
                // check runs before remainingMillis is written, so that field keeps the last live
                // tick.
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
                // The seconds shown are truncated, so 2 999 ms shows 2.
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
        // The countdown stops on its next tick when the fragment leaves the foreground. Nothing in
        // this method restarts it.
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF. The countdown needs the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment sits in content_main of the parent fragment manager. No
     * addToBackStack call is made, so this screen gets no back-stack entry. commit() schedules the
     * transaction rather than running it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
