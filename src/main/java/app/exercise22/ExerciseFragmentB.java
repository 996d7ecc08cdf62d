/*
 * Shows one timed exercise built from the CoolEnt08 entries suffixed 10 and counts it down in 100
 * ms ticks, updating a seconds label and a progress bar. A shared paused flag, raised by pause,
 * info, left, right and onPause, makes the next tick cancel the timer; continue starts a new one
 * from remainingMillis. Left goes to ExercisePauseOneFragment and announces this exercise's title.
 * Right, or the end of the countdown, goes to ExercisePauseTwoFragment and announces spokenText.
 */
package app.exercise22;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause12.ExercisePauseOneFragment;
import app.exercise.pause12.ExercisePauseTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentB extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Assigned only near the end of onCreateView. Every handler that speaks runs after the view
     * exists, so it is non-null by then.
     */
    private SpeechHelper speaker = null;

    /**
     * Checked by each tick and finish callback. Several buttons and onPause set it, but only
     * continue resets it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set by left and right before navigating, so a pending onFinish cannot also trigger the timed
     * exit.
     */
    private boolean skipping = false;

    /**
     * Updated on every tick that is not stopped; continue restarts from this value. It is 0 until
     * the first tick.
     */
    private long remainingMillis = 0;
    String title,spokenText, description, gifUrl, videoUrl;

    public ExerciseFragmentB() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt08.exerciseTitle10;
        description = CoolEnt08.exerciseDesc10; // описание
        gifUrl = CoolEnt08.exerciseGif10;  // гиф
        videoUrl = CoolEnt08.exerciseVideo10;
        // Title of the 11-suffixed entry, spoken when this screen hands over to the pause screen.
        spokenText = CoolEnt08.exerciseTitle11; //след  уп


        // Устанавливаем текст заголовка
        TextView paso = view.findViewById(R.id.titulo);
        paso.setText(title);

        gifView = view.findViewById(R.id.gifImageView); // хранит gif
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        // Shows the ic_tool_8 icon in ejer10 with a fixed height of 100 pixels.
        ImageView imgDesc = view.findViewById(R.id.ejer10);
        imgDesc.setImageResource(R.drawable.ic_tool_8);
        imgDesc.getLayoutParams().height = 100;


        // === ОНКЛИК ИНФОРМАЦИОННЫЙ === (устанавливаем слушатель)
        LinearLayout botonInfo = view.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();// pausar gif
                // Pauses before launching DetailActCls, so the timer is stopped while the detail
                // activity covers this screen.
                paused = true;
                // pausar timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descriptionCopy);
                intent.putExtra("gif", gifUrlCopy);
                intent.putExtra("video", videoUrlCopy);
                startActivity(intent);
            }
        });

        // === ИНИЦИАЛИЗАЦИЯ ТАЙМЕРА ===
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if exerciseSeconds is not a decimal integer.
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView cont = view.findViewById(R.id.continuar);

        cont.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipping = false;

            // Resumes from the last ticked value, so the new timer only covers the time still
            // left.
            long duration = remainingMillis;
            TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipping) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same 0-100 scaling as the initial timer. With 20 seconds the divisor is 200,
                    // so 10000 ms left gives 50.
                    int prog = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(prog);

                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    onTimerFinished();
                }
            };

            // Drops the old timer reference after cancelling it, so at most one timer started here
            // can reach onTimerFinished.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

            if (preferences.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);
                speaker.speak(weiter);
            }
        });


        // Stops the GIF and speaks the pause phrase, then raises the flag that the next tick acts
        // on.
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true;


            }
        });

        ImageView left = view.findViewById(R.id.left);

        // Raises both flags so the running timer neither ticks on nor finishes. It then speaks the
        // pause phrase with this exercise's own title and opens ExercisePauseOneFragment.
        left.setOnClickListener(v -> {
            paused = true;
            skipping = true; // остановка таймера

            if (preferences.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                speaker.speak(pausa + title);
            }

            openFragment(new ExercisePauseOneFragment());
        });

        ImageView right = view.findViewById(R.id.right);

        // Skips to ExercisePauseTwoFragment, the same screen a finished countdown opens, but
        // without the alert sound.
        right.setOnClickListener(v -> {
            paused = true;
            skipping = true; // остановка таймера

            if (preferences.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.pausa);
                speaker.speak(pausa + spokenText);
            }

            openFragment(new ExercisePauseTwoFragment());
        });

// === ПРОГРЕСС БАР ===
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress value drains from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // === ИНИЦИАЛИЗАЦИЯ TTS ===
        speaker = new SpeechHelper();
        // Initialized before the first timer starts, so any handler that speaks finds a ready
        // helper.
        speaker.init(getContext());

        // === СТАРТ ТАЙМЕРА ===
        long duration = durationSeconds * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int prog = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(prog);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    // === ПАУЗА / ВОЗОБНОВЛЕНИЕ GIF ===

    @Override
    public void onPause() {
        super.onPause();
        // paused stays set after this. onStart restarts only the GIF, so the countdown resumes
        // only through continue.
        gifView.stopAnimation();
        paused = true;// pausar timer
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // reanudar gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();     // pausar gif
    }

    // === ЗАВЕРШЕНИЕ УПРАЖНЕНИЯ ===
    private void onTimerFinished() {

        // Called only from an onFinish whose paused and skipping flags were both false. It zeroes
        // the bar, then plays the sound and speech if their prefs (default true) allow.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + spokenText);  // pausa + название след. упр.
        }
        // The timed exit leads to the same ExercisePauseTwoFragment as the right button.
        Fragment fragment = new ExercisePauseTwoFragment();
        openFragment(fragment);

    }


    public void openFragment(Fragment fragment) {
        // Swaps this fragment out of content_main through the parent fragment manager, so this
        // fragment's listeners go with its view.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
