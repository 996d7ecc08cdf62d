/*
 * Runs a rest countdown of CoolEnt02.secondsRest seconds for the exercise whose data it reads from
 * CoolEnt02, then replaces itself with CoolDownTimerFragmentC. The right arrow also leads there,
 * while the left arrow goes to CoolDownTimerFragmentB. The pause button, the detail card and
 * onPause set paused, the arrows set both paused and navigating, and each tick callback cancels
 * its own timer once either flag is up. Resume speaks a cue, clears both flags and starts a fresh
 * timer from remainingMillis, the value the last live tick stored.
 */
package app.exercise.pause28;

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

import app.exercise.CoolDownTimerFragmentB;
import app.exercise.CoolDownTimerFragmentC;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment extends Fragment {

    /**
     * Exercise data copied in onCreateView. title is shown and spoken on leaving; leftLabel is
     * spoken only when going back.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftLabel;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;

    /**
     * Only the resume button sets paused back to false. Each path that stops the countdown sets it
     * to true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that an arrow button has already started a fragment switch, so the timers' onFinish
     * skips its own switch.
     */
    private boolean navigating = false;

    /**
     * Whole seconds from CoolEnt02.secondsRest. Non-numeric text makes Integer.parseInt throw
     * NumberFormatException while the view is being created.
     */
    private int duration;
    /**
     * Updated on every live tick. It stays 0 until the first tick, and resume builds its timer
     * from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio
        leftLabel = CoolEnt02.title07;
        title = CoolEnt02.title08;
        description = CoolEnt02.desc08;
        gifUrl = CoolEnt02.gif08;
        videoUrl = CoolEnt02.video08;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Acción al tocar la tarjeta
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout clickableCard = view.findViewById(R.id.info);
        clickableCard.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            // Only paused is set, so on return from the details screen the countdown remains
            // stopped until resume.
            paused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitle);
            intent.putExtra("desc", finalDescription);
            intent.putExtra("gif", finalGifUrl);
            intent.putExtra("video", finalVideoUrl);
            startActivity(intent);
        });

        TextView pauseTitle = view.findViewById(R.id.textPausa);
        pauseTitle.setText(R.string.preparate);

        // Preferencias y configuración del timer
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A rest of 20 seconds gives initialTime 20 * 1000 = 20000 ms below.
        duration = Integer.parseInt(CoolEnt02.secondsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other end as progress falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        long initialTime = duration * 1000;

        // Botón de pausa manual
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            paused = true;
            // Speech is skipped only when the "voz" preference is stored as false; it defaults to
            // true.
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                voiceSpeaker.speak(text);
            }
        });

        // Navegación al ejercicio anterior
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(v -> {
            // Both flags are raised before the switch, so the active timer cancels itself on its
            // next tick and its onFinish returns early.
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                voiceSpeaker.speak(leftLabel);
            }
            showFragment(new CoolDownTimerFragmentB());
        });

        // Navegación al siguiente ejercicio
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(v -> {
            paused = true;
            navigating = true;
            if (preferences.getBoolean("voz", true)) {
                voiceSpeaker.speak(title);
            }
            // The right arrow speaks this fragment's own title and leads to the same screen the
            // finished countdown opens.
            showFragment(new CoolDownTimerFragmentC());
        });

        // Botón para continuar el ejercicio
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                voiceSpeaker.speak(text);
            }

            gifImageView.startAnimation();
            paused = false;
            navigating = false;

            // Cancelling the held timer before replacing it keeps repeated resume presses from
            // leaving older countdowns in this field running.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || navigating) {
                        cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left of the whole rest: with duration 20 and 10000 ms left,
                        // 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    if (paused || navigating) {
                        return;
                    }
                    // This resumed path switches screens without the alert, the spoken title or
                    // zeroing the bar, all of which the first countdown's onFinish does.
                    showFragment(new CoolDownTimerFragmentC());
                }
            };
            timer.start();
        });

        // Cuenta regresiva inicial
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference turns the alert sound on or off and defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                progressBar.setProgress(0);
                showFragment(new CoolDownTimerFragmentC());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Raising paused makes the next tick cancel the countdown. Nothing clears it on return
        // except the resume button.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The timer stays stopped until resume.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Every screen change here swaps the fragment in content_main without adding to the back
     * stack; commit runs the replacement asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
