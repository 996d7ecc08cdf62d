/*
 * Shows a rest screen with the upcoming title and GIF, counts down WaEnt02.restSeconds, and on
 * reaching zero replaces itself with ExerciseTimerThirdFragment inside content_main. The paused
 * and skipped flags are the shared state. The pause and info buttons, the arrows and onPause set
 * them, each tick of the running countdown reads them and cancels it, and continue resets them and
 * starts a new countdown from remainingMillis. The left arrow leaves for ExerciseTimerAltFragment
 * and the right arrow for ExerciseTimerThirdFragment. Speech and the end beep follow the "voz" and
 * "pito" preferences, which default to true.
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

import app.exercise16.ExerciseTimerAltFragment;
import app.exercise16.ExerciseTimerThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentThree extends Fragment {
    private GifImageView gifView;
    /**
     * Lowered only by continue; every other control that stops the countdown raises it, as does
     * onPause.
     */
    private boolean paused = false;
    /**
     * Kept so continue and a fresh onCreateView can cancel the previous countdown before replacing
     * it.
     */
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow is replacing the fragment, so neither a late tick nor the countdown's
     * finish acts on this screen again.
     */
    private boolean skipped = false;
    /**
     * Updated on each live tick and read by continue as the length of the restarted countdown; 0
     * before any tick.
     */
    private long remainingMillis = 0;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private SharedPreferences prefs;
    /**
     * Used both for the countdown length and as the progress divisor, e.g. 20 seconds gives 20000
     * ms and a divisor of 200.
     */
    private int durationSeconds;
    String gifUrl, videoUrl, title, previousName, description;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // title3 is both shown and spoken; title2 is spoken only when the left arrow goes back.
        previousName = WaEnt02.title2;
        title = WaEnt02.title3;
        description = WaEnt02.description3;
        gifUrl = WaEnt02.gifUrl3;
        videoUrl = WaEnt02.videoUrl3;

        TextView tituloEjercicioTxt = view.findViewById(R.id.titulo);
        tituloEjercicioTxt.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // The ejer3 icon is tinted dark red with SRC_IN, so its outline stays and its colours
        // change; its height is forced to 100 pixels before layout.
        ImageView ejerLocal = view.findViewById(R.id.ejer3);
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

                // Leaving for the detail screen halts the countdown silently; it resumes only
                // through continue.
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
        // parseInt fails with NumberFormatException on a null or non-numeric restSeconds, ending
        // view creation.
        durationSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes it empty from the other end as the remaining time falls.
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
                // The countdown is not cancelled here directly; its next tick sees paused and
                // cancels itself, keeping remainingMillis at that tick's value.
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
                // Raised before replaceFragment so the countdown still scheduled cancels on its
                // next tick and its onFinish does not perform a second replacement.
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = previousName;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseTimerAltFragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flag handling as the left arrow; the target here matches the one the
                // countdown itself moves to.
                paused = true;
                skipped = true;

                if(prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                replaceFragment(new ExerciseTimerThirdFragment());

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

                gifView.startAnimation();
                // Clearing the flags before building the timer keeps the new one from cancelling
                // itself on its first tick.
                paused = false;
                skipped = false;

                // Example: paused with 8000 ms left in a 20-second rest, the new countdown runs
                // 8000 ms and the bar restarts at 8000 / 200 = 40.
                long remaining = remainingMillis;

                // Cancelling the old timer first stops a second tap of continue from leaving two
                // countdowns running.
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
                        replaceFragment(new ExerciseTimerThirdFragment());
                    }
                };
                timer.start();
            }
        });

        // The field survives view recreation, so a countdown from an earlier view of this instance
        // is stopped before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Self-cancellation is how the flags take effect; the stop happens on the tick
                // after they are set.
                if (paused || skipped) {
                    cancel();
                    return;
                }

                // Whole seconds by truncation: 19999 ms shows 19.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Percent of the rest left: with 20 seconds, 20000 ms gives 100, 10000 ms gives 50
                // and 150 ms gives 0.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // Guards the case where a flag was raised after the last tick; with skipped, an
                // arrow has already swapped fragments.
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(requireContext());

                if (prefs.getBoolean("voz",true)) {

                    String emojiName = title;

                    speechHelper.speak(emojiName);
                }

                // Cleared explicitly because the last tick may have left a small value such as 1
                // from 250 ms in a 20-second rest.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerThirdFragment());

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the countdown via paused keeps it from swapping fragments while the screen is
        // paused.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF resumes, but the countdown stays halted because paused is not cleared here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container through the parent fragment manager; the commit runs later,
     * and the transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
