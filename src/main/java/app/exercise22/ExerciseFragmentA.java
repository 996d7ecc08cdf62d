/*
 * Runs one timed exercise screen. It reads a title, description, GIF, video and length from fixed
 * CoolEnt08 entries and counts down in 100 ms ticks that update a seconds label and a progress
 * bar. The pause, left and info buttons and onPause only raise the shared paused flag, so the next
 * tick cancels its own timer; continue builds a new timer from remainingMillis. When the countdown
 * ends, or the right button skips ahead, the screen may play a sound and speak, then replaces
 * itself with PauseExerciseFragmentOne.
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

import app.exercise.pause12.PauseExerciseFragmentOne;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentA extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds, parsed from CoolEnt08.exerciseSeconds. Besides setting the
     * first duration, it is the divisor that scales each tick into a progress value.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Stays null until near the end of onCreateView. The speaking click handlers can only fire
     * after the view is returned, so it is set by then.
     */
    private SpeechHelper speaker = null;

    /**
     * Shared stop flag read by every tick and finish callback. The pause, left, info and skip
     * buttons and onPause set it, and only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipping = false;

    /**
     * Last millisUntilFinished seen by a tick, which is the point continue resumes from. It stays
     * 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    String title,spokenText, description, gifUrl, videoUrl;

    public ExerciseFragmentA() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed CoolEnt08 entries pick this screen's exercise. spokenText is a second title entry,
        // announced when leaving for the pause screen.
        title = CoolEnt08.exerciseTitle01;
        description = CoolEnt08.exerciseDesc01; // описание
        gifUrl = CoolEnt08.exerciseGif01;  // гиф
        videoUrl = CoolEnt08.exerciseVideo01;
        spokenText = CoolEnt08.exerciseTitle02; //след  уп


        // Устанавливаем текст заголовка
        TextView paso = view.findViewById(R.id.titulo);
        paso.setText(title);

        gifView = view.findViewById(R.id.gifImageView); // хранит gif
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gifUrlCopy = gifUrl;
        final String videoUrlCopy = videoUrl;

        ImageView imgDesc = view.findViewById(R.id.ejer1);
        imgDesc.setImageResource(R.drawable.ic_tool_8);
        imgDesc.getLayoutParams().height = 100;
        imgDesc.getLayoutParams().height = 100;


        // === ОНКЛИК ИНФОРМАЦИОННЫЙ === (устанавливаем слушатель)
        LinearLayout botonInfo = view.findViewById(R.id.info);
        // Stops the GIF and raises paused before opening DetailActCls with extras keyed titulo,
        // desc, gif and video, so the countdown halts while details are shown.
        botonInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();// pausar gif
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
        // Integer.parseInt throws NumberFormatException unless exerciseSeconds is a plain decimal
        // integer, so a malformed value stops onCreateView here.
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView cont = view.findViewById(R.id.continuar);

        // Clears both flags and starts a fresh timer for remainingMillis, because a cancelled
        // timer is not restarted here. Its callbacks mirror the initial timer below.
        cont.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipping = false;

            long duration = remainingMillis;
            TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipping) {
                        cancel();
                        return;
                    }
                    // Integer division shows whole seconds left, truncated: 15999 ms displays 15.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to a 0-100 value. With durationSeconds 30 the divisor
                    // is 300, so 15000 ms left gives 50 and the full 30000 ms gives 100.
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

            // Cancelling the previous timer keeps a single countdown running, so repeated continue
            // presses do not stack timers that each call onTimerFinished.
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


        // Only raises the flag. The running timer cancels itself on its next tick, and
        // remainingMillis keeps the last value for continue.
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
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
                paused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Raising both flags before the replace stops a tick or onFinish that is still
                // pending from also calling onTimerFinished and opening a second pause screen.
                paused = true; // nie odliczyć
                skipping = true;

                // === ЗАПУСК СЛЕДУЮЩЕГО ФРАГМЕНТА ===
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + spokenText);  // пауза + название след. у
                }
                Fragment fragment = new PauseExerciseFragmentOne();
                openFragment(fragment);

            }
        });

        // === ПРОГРЕСС БАР ===
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // === ИНИЦИАЛИЗАЦИЯ TTS ===
        speaker = new SpeechHelper();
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
        // Raises paused so the next tick cancels the timer. onStart does not clear it, so after
        // returning from the detail screen the countdown waits for continue.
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

        // Common end path. It empties the bar, plays the alert if pito is on, speaks the pause
        // phrase plus spokenText if voz is on (both default to true when unset), then moves on.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + spokenText);  // pausa + название след. упр.
        }
        Fragment fragment = new PauseExerciseFragmentOne();
        openFragment(fragment);

    }


    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever occupies content_main in the parent manager. commit schedules the
        // change rather than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
