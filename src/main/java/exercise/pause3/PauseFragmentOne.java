/*
 * Runs a rest countdown that shows the upcoming title and animated GIF, counts down
 * WaEnt02.restSeconds, then swaps itself for ExerciseTimerFragment in the content_main container.
 * All handlers share the paused and skipped flags. Pause, info, both arrows and onPause raise
 * them, and the live countdown checks them on each 100 ms tick and cancels itself. Continue clears
 * them and starts a fresh countdown from remainingMillis. Spoken prompts and the end beep depend
 * on the "voz" and "pito" preferences, both on when never set.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise16.ExerciseTimerFragment;
import app.exercise16.ExerciseTimerFragmentF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentOne extends Fragment {
    private GifImageView gifView;
    /**
     * Raised by the pause and info buttons, both arrows and onPause, and lowered only by continue;
     * a countdown that sees it set cancels itself and skips its finishing step.
     */
    private boolean paused = false;
    /**
     * Held in a field so continue and a repeated onCreateView can cancel the earlier countdown
     * before starting another, keeping two from ticking side by side.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows just before they replace the fragment and cleared by continue; together
     * with paused it stops both the ticking and the end-of-countdown swap.
     */
    private boolean skipped = false;
    /**
     * Time left as reported by the last live tick, which continue uses as the new countdown
     * length; it stays 0 until the first tick arrives.
     */
    private long remainingMillis = 0;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;
    /**
     * Also scales the progress bar: 30 seconds gives a divisor of 300 in the progress formula.
     */
    private int durationSeconds;
    String gifUrl, videoUrl, title, previousName, description;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data for the entries around this rest is copied from WaEnt02's static fields; the left
        // arrow speaks previousName, while the right arrow and the countdown's end speak title.
        previousName = WaEnt02.title14;
        title = WaEnt02.title15;
        description = WaEnt02.description15;
        gifUrl = WaEnt02.gifUrl15;
        videoUrl = WaEnt02.videoUrl15;

        TextView tituloEjercicioTxt = view.findViewById(R.id.titulo);
        tituloEjercicioTxt.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // SRC_IN tints the ejer15 icon dark red while keeping its shape; the height of 100 is in
        // pixels, written straight into the existing layout params before the first layout.
        ImageView ejerLocal = view.findViewById(R.id.ejer15);
        ejerLocal.setImageResource(R.drawable.ic_ejercicios);
        ejerLocal.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        ejerLocal.getLayoutParams().height = 100;

        LinearLayout boton = view.findViewById(R.id.info);
        // Create final variables
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen halts the countdown like the pause button but speaks
                // nothing; the user restarts it with continue after returning.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(requireContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView preparaTxt = view.findViewById(R.id.textPausa);
        preparaTxt.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Integer.parseInt throws NumberFormatException when restSeconds is null or not a plain
        // integer, which aborts building the view.
        durationSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so the filled part shrinks toward the opposite
        // end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(requireContext());

        long durationMillis = durationSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag is set here; the tick handler then cancels the countdown, leaving
                // remainingMillis at the last tick value for continue.
                gifView.stopAnimation();
                paused = true;

                if(prefs.getBoolean("voz",true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // skipped is set before the fragment is replaced so that the running countdown
                // cancels on its next tick, and its onFinish returns early instead of replacing
                // the fragment a second time.
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = previousName;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseTimerFragmentF());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // The flags work as they do for the left arrow; here title is spoken, and the swap
                // goes to ExerciseTimerFragment, the same target the countdown uses when it ends.
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseTimerFragment());

            }
        });

        // btn continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }

                // Both flags are cleared before the new timer is built, so its first tick does not
                // cancel it straight away.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Example: paused with 12340 ms left in a 30-second rest, the new countdown runs
                // 12340 ms and the bar resumes at 12340 / 300 = 41.
                long remaining = remainingMillis;

                // Cancelling first means a tap on continue while the countdown runs restarts it
                // from the last tick value instead of leaving two timers ticking.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });

        // The timer field outlives the view, so when onCreateView runs again on the same instance,
        // the countdown from the earlier view is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and skip only set flags, so the countdown stops here, on its next tick.
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 29950 ms left shows 29.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Remaining time on a 0–100 scale: with durationSeconds 30 the divisor is 300, so
                // 30000 ms gives 100 and 15000 ms gives 50.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // Checked again because a flag raised after the last tick would otherwise still
                // trigger the swap; with skipped set, an arrow has already replaced the fragment.
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(requireContext());

                if (prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                // Forced to 0 because the last tick may leave a nonzero value, e.g. 350 ms left in
                // a 30-second rest gives 1.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragment());

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Raising paused here makes the countdown cancel on its next tick, so it does not swap
        // fragments while the screen is away.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // Only the GIF restarts; paused stays set, so the countdown stays halted until continue is
        // tapped.
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main through the parent fragment manager; commit schedules
     * the swap rather than running it at once, and no back-stack entry is added.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
