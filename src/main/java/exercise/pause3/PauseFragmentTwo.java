/*
 * Shows a rest countdown for the upcoming title, with its GIF, then replaces itself with
 * ExerciseTimerAltFragment in content_main once WaEnt02.restSeconds elapse. The paused and skipped
 * flags link the handlers. Pause, info, the arrows and onPause raise them, the countdown's
 * per-tick check cancels it when either is set, and continue lowers them and launches a new
 * countdown from remainingMillis. The left arrow moves to ExerciseFragmentOne and the right arrow
 * to ExerciseTimerAltFragment. Spoken prompts and the closing beep are each gated by the "voz" and
 * "pito" preferences, true by default.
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

import app.exercise16.ExerciseFragmentOne;
import app.exercise16.ExerciseTimerAltFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentTwo extends Fragment {
    private GifImageView gifView;
    /**
     * Set by pause, info, both arrows and onPause; continue is the one place that clears it.
     */
    private boolean paused = false;
    /**
     * Stored so the previous countdown can be cancelled whenever continue or a new onCreateView
     * starts another.
     */
    private TickCountdownTimer timer;
    /**
     * Cleared only by continue; while set, ticks cancel the countdown and its onFinish does
     * nothing.
     */
    private boolean skipped = false;
    /**
     * Last remaining time seen by a live tick; continue restarts from it, and it is 0 before the
     * first tick.
     */
    private long remainingMillis = 0;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;
    /**
     * Example: 45 seconds gives a 45000 ms countdown and a progress divisor of 450.
     */
    private int durationSeconds;
    String gifUrl, videoUrl, title, previousName, description;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // title2 is shown, spoken on the right arrow and at the end, while title1 is spoken only
        // when the left arrow goes back.
        previousName = WaEnt02.title1;
        title = WaEnt02.title2;
        description = WaEnt02.description2;
        gifUrl = WaEnt02.gifUrl2;
        videoUrl = WaEnt02.videoUrl2;

        TextView tituloEjercicioTxt = view.findViewById(R.id.titulo);
        tituloEjercicioTxt.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // SRC_IN recolours the ejer2 icon dark red without changing its shape; the 100-pixel
        // height is set on the layout params before the first layout pass.
        ImageView ejerLocal = view.findViewById(R.id.ejer2);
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

                // The detail screen halts the countdown without speech; after returning, continue
                // restarts it.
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
        // A null or non-numeric restSeconds makes parseInt throw NumberFormatException, so the
        // view is never returned.
        durationSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as the remaining time drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(requireContext());

        long durationMillis = durationSeconds * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // Only the flag is raised; the countdown cancels itself on the next tick and
                // remainingMillis keeps that tick's value.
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
                // skipped makes the live countdown cancel on its next tick, and makes its onFinish
                // return without issuing a second replacement.
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = previousName;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseFragmentOne());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same two flags as the left arrow, for the same reason; the target here is the
                // fragment the countdown also ends on.
                paused = true;
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseTimerAltFragment());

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

                // Flags are cleared before the replacement timer exists, so it does not cancel
                // itself on its first tick.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Example: paused with 22500 ms left in a 45-second rest, the new countdown lasts
                // 22500 ms and the bar resumes at 22500 / 450 = 50.
                long remaining = remainingMillis;

                // Cancelling first keeps a repeated tap on continue from stacking two live
                // countdowns.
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
                        replaceFragment(new ExerciseTimerAltFragment());
                    }
                };
                timer.start();
            }
        });

        // The timer field lives longer than the view, so an earlier view's countdown is cancelled
        // when onCreateView runs again on this instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The flags act only through this check, so a pause or skip takes effect on the
                // following tick.
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Truncating division: 44999 ms displays 44.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Percent remaining: for 45 seconds, 45000 ms gives 100, 22500 ms gives 50 and 400
                // ms gives 0.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A flag raised after the final tick is caught here; when skipped is set, an arrow
                // has already replaced this fragment.
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(requireContext());

                if (prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                // Reset to 0 because the final tick can leave a value such as 1 from 500 ms in a
                // 45-second rest.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerAltFragment());

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Raising paused halts the countdown on its next tick, so it cannot move to another
        // fragment while the screen is paused.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; paused stays true, so the countdown waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main through the parent fragment manager; the commit is
     * applied later, and no back-stack entry is recorded.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
