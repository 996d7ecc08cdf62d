/*
 * Shows the rest countdown that comes before the next workout step. It loads that step's title,
 * GIF, description and video link from static fields on WaEnt02, then counts restSeconds down in
 * 100 ms ticks on a label and a progress bar. When the count ends it may beep and speak the title,
 * then replaces itself in R.id.content_main with ExerciseFragment4. The paused and navigating
 * flags are shared by the click handlers, onPause and the timer: handlers only set them, and the
 * running timer cancels itself on its next tick once either is true.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise16.ExerciseFragment4;
import app.exercise16.ExerciseTimerThirdFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment4 extends Fragment {

    private TextView timerText;
    /**
     * previousTitle is spoken by the left button; the other four fill the header and the GIF view,
     * and travel as extras to the detail screen.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    private GifImageView gifView;
    private int totalSeconds;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only Continue clears it.
     * Timers poll it instead of being stopped directly.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, so that a tick or finish still queued cannot act
     * after this fragment has been replaced.
     */
    private boolean navigating = false; // <-- Bandera de navegación
    /**
     * Last millisUntilFinished recorded by an active tick; it starts at 0, is written only inside
     * onTick, and is what Continue resumes from.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Step 3's title labels the back button, and step 4's data fills this screen; the fields
        // are read once, each time the view is built.
        previousTitle = WaEnt02.title3;
        title = WaEnt02.title4;
        description = WaEnt02.description4;
        gifUrl = WaEnt02.gifUrl4;
        videoUrl = WaEnt02.videoUrl4;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the URL in the background and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // Only this screen's own icon in the row gets the red tint; SRC_IN keeps the icon's shape
        // and replaces its colours, and the height is written into the existing layout params in
        // pixels.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Copies that the anonymous info listener below reads.
        final String title2 = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the flag makes the countdown cancel
                // itself on its next tick, and the user must press Continue to resume.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView prepareText = view.findViewById(R.id.textPausa);
        prepareText.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must parse as an int, or parseInt throws NumberFormatException; a value of 0
        // would make totalSeconds * 10 zero, so the first tick would divide by zero.
        totalSeconds = Integer.parseInt(WaEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar's fill is drawn from the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Multiplied as an int and then widened to long; 30 seconds gives 30000 ms.
        long millisInFuture = totalSeconds * 1000;
        // A 100 ms tick means a pause takes effect within about a tenth of a second.
        int intervalMs = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here. The timer notices it on its next tick and cancels
                // itself, and remainingMillis keeps the last value for Continue.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(txt);
                }
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // navigating is set as well, so a pending tick or finish does nothing once the
                // previous step's fragment has replaced this one.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                openFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Skipping the rest opens the same fragment the countdown would open when it ends,
                // but plays no alert.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                openFragment(new ExerciseFragment4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(txt);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // A new timer is created on each Continue. The old one, held in timer, is
                // cancelled first, whether or not a pause had already stopped it.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last recorded value: a pause at 12400 ms left on a 30-second
                // rest continues from 12400 ms, with the bar at 12400 / 300 = 41.
                timer = new TickCountdownTimer(remainingMillis, intervalMs) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) { // <-- revisar ambas banderas
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Turns the remaining time into a percentage of the whole rest: with
                        // totalSeconds = 30 and 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this path plays no alert, speaks nothing and
                        // leaves the bar as it is before moving on.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseFragment4());
                    }
                };
                timer.start();
            }
        });

        // timer is null on a fresh instance. It is non-null only when this same instance builds
        // its view again, and then the earlier countdown is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, intervalMs) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Whole seconds are truncated, so 9999 ms shows 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // This guard covers a pause or a navigation that lands after the last tick, which
                // would otherwise still open the next fragment.
                if (paused || navigating) {
                    return;
                }
                // The pito and voz preferences both count as true when they were never stored.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // The last tick can leave the bar above zero, so it is cleared before the swap.
                progressBar.setProgress(0);
                openFragment(new ExerciseFragment4());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground counts as a pause. onResume restarts only the GIF, so the
        // countdown stays stopped until Continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in R.id.content_main through the parent fragment manager; commit()
     * only schedules the swap, so it runs after the current callback returns.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
