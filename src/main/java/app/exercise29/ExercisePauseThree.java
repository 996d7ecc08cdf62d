/*
 * Runs a rest countdown between exercises. It loads entry 15's title, description, GIF and video
 * links and entry 14's title from static CoolEnt10 fields, counts down restSeconds, and at the end
 * plays an alert, speaks the title and shows ExerciseOneFragment. The buttons and onPause stop the
 * countdown only indirectly: they set the paused or navigating flag, each tick checks the flags
 * and cancels its own timer, and onFinish returns early while either is set. remainingMillis,
 * updated on each live tick, lets the continue button build a new countdown for just the time
 * left. Left opens ExerciseTimerF and right opens ExerciseOneFragment directly.
 */
package app.exercise29;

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

import app.exercise32.ExerciseOneFragment;
import app.exercise32.ExerciseTimerF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseThree extends Fragment {

    String title, description;
    String gifUrl, videoUrl;
    String previousTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Whole seconds of rest; it gives the first countdown's length and the base of the progress
     * divisor, so a value of 0 would make the tick's division throw.
     */
    private int pauseSeconds;
    private SpeechHelper speaker = null;
    /**
     * Raised by every button except continue, and by onPause; only continue lowers it. Ticks that
     * find it raised cancel their timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons, so onFinish cannot trigger a second replace after
     * one of them has navigated.
     */
    private boolean navigating = false;
    /**
     * Last time left seen by an unpaused tick, starting at 0; continue resumes from this value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read once at view creation; the view keeps these values even if CoolEnt10 changes
        // afterwards.
        previousTitle = CoolEnt10.exerciseTitle14;
        title = CoolEnt10.exerciseTitle15;
        description = CoolEnt10.exerciseDesc15;
        gifUrl = CoolEnt10.exerciseGif15;
        videoUrl = CoolEnt10.exerciseVideo15;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not density-independent units.
        imageView.getLayoutParams().height = 100; // Ajusta el tamaño si es necesario
        // Captured copies used by the info listener's intent extras.
        String titleEx = title;
        String descEx = description;
        String gifEx = gifUrl;
        String videoEx = videoUrl;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is shown, and
                // stays halted when the user comes back until continue is tapped.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEx);
                intent.putExtra("desc", descEx);
                intent.putExtra("gif", gifEx);
                intent.putExtra("video", videoEx);
                startActivity(intent);
            }
        });
        TextView textView = root.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes parseInt throw NumberFormatException during view
        // creation.
        pauseSeconds = Integer.parseInt(CoolEnt10.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as progress drops.
        progressBar.setRotation(180f);
        timerText = root.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // int multiplication, then widening; 45 seconds becomes 45000 ms.
        long totalTime = pauseSeconds * 1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Raising the flag is enough: the timer cancels itself on its next tick, and
                // remainingMillis keeps the last displayed time.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes the running countdown cancel and its onFinish
                // return early instead of replacing again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerF());
            }
        });
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseOneFragment());
            }
        });
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    speaker.speak(pause);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Stays 0 if the countdown was paused before any live tick.
                long tiempo = remainingMillis;
                // Any old countdown is cancelled first so only one timer updates the views and
                // calls replaceFragment.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: pauseSeconds 45 gives divisor 450, so 45000 ms left yields
                            // 100 and 9000 ms yields 20.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed finish goes straight to ExerciseOneFragment with no alert,
                        // no spoken title and no reset of the bar, unlike the first countdown.
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseOneFragment());
                    }
                };
                timer.start();
            }
        });
        // Needed when onCreateView runs again on the same instance and a countdown from the
        // earlier view still exists.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Shows whole seconds by truncation: 4500 ms left shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // "pito" gates the alert sound and "voz" the speech; both default to true when
                // unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseOneFragment());
            }
        };
        timer.start();
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown once the fragment is no longer in the foreground; returning does not
        // clear the flag.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown needs the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content of content_main through the parent FragmentManager without a back-stack
     * entry; commit runs later, not immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
