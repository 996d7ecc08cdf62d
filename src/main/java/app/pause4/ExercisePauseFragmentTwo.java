/*
 * Counts down the rest before exercise 02 using FlexEnt01.restSeconds, showing exercise 02's title
 * and GIF while it runs. The interrupted and navigating flags link everything. Left, right, pause,
 * info and onPause raise them, every tick checks them, and onFinish returns early when either is
 * set. Each tick stores the time left in remainingMillis, which the continue button uses to build
 * a replacement timer. Only an uninterrupted first countdown plays the optional alert and spoken
 * title before navigating; a resumed one navigates silently.
 */
package app.pause4;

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

import app.exercise15.ExerciseTimerFragmentTwo;
import app.exercise15.ExerciseStepTenFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Pause screen shown before exercise 2. When the countdown ends, or on the right or continue
 * buttons, it moves to ExerciseTimerFragmentTwo. The left button goes back to
 * ExerciseStepTenFragment.
 */
public class ExercisePauseFragmentTwo extends Fragment {

    /**
     * Filled in onCreateView: prevSpeech is exercise 01's title, spoken by the left button; title,
     * description, gifUrl and videoUrl belong to exercise 02.
     */
    String prevSpeech,title,description, gifUrl,videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * interrupted halts the countdown; navigating additionally marks that left or right already
     * started a transaction. Only continue resets both to false.
     */
    private boolean interrupted = false,navigating = false; // انتقال به اگزرسایز بعدی
    private TickCountdownTimer timer;

    /**
     * Holds the last ticked time so a paused countdown can resume; 0 if no tick has happened yet.
     */
    private long remainingMillis = 0; // ذخیرهٔ زمان باقیمانده

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Suffixes 01 and 02 choose the previous and current exercise among FlexEnt01's static
        // fields.
        prevSpeech = FlexEnt01.exerciseTitle01;
        title = FlexEnt01.exerciseTitle02;
        description = FlexEnt01.exerciseDesc02;
        gifUrl = FlexEnt01.exerciseGif02;
        videoUrl = FlexEnt01.exerciseVideo02;

        // --- اتصال ویوها ---
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);


        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl asynchronously into gifView and follows this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);



        // ejer2 is the marker for exercise 02; it gets the exercise icon tinted with
        // color_rojo_dark.
        ImageView img = view.findViewById(R.id.ejer2);

        // ست کردن تصویر
        img.setImageResource(R.drawable.ic_ejercicios);

        // ست کردن رنگ مثل setColorFilter
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height in raw pixels, so it does not scale with density.
        img.getLayoutParams().height = 100;


        // دکمهٔ اطلاعات ورزش
        LinearLayout info = view.findViewById(R.id.info);
        // Copies fix what the info click sends, whatever the fields hold later.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        // Info stops the GIF and raises interrupted before opening DetailActCls, so the countdown
        // halts on its next tick.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            interrupted = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",finalTitle);
            intent.putExtra("desc", finalDescription);
            intent.putExtra("gif",   finalGifUrl);
            intent.putExtra("video", finalVideoUrl);
            startActivity(intent);
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // "voz" gates every spoken line and "pito" the end alert; both count as on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());




        // parseInt throws NumberFormatException if restSeconds is not an integer string. Example:
        // "15" yields a PAUSE_MILLIS of 15000.
        pauseSeconds = Integer.parseInt(FlexEnt01.restSeconds);

        // ProgressBar و TextView زمان‌سنج
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the bar drains from the opposite end as progress drops.
        progressBar.setRotation(180);
        timerText   = view.findViewById(R.id.timer);

        // --- Initialize Text-to-Speech ---
        speaker = new SpeechHelper();
        // Initialised here so every listener below finds a ready speaker.
        speaker.init(getContext());

        // --- دکمهٔ Pause: توقف GIF ---
        ImageView pauseBtn = view.findViewById(R.id.pausa);
        // مدت زمان پاز
        long PAUSE_MILLIS = pauseSeconds * 1000;
        // Pause raises interrupted and speaks sn_pause; the running timer cancels itself at its
        // next tick.
        pauseBtn.setOnClickListener(v -> {
            gifView.stopAnimation();
            interrupted = true;
            if (prefs.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_pause);
                speaker.speak(textToSpeak);

            }

        });

        // --- Left icon: go back ---
        ImageView leftBtn = view.findViewById(R.id.left);
        // Back raises both flags and then replaces this screen with ExerciseStepTenFragment, so
        // the countdown cannot navigate as well.
        leftBtn.setOnClickListener(v -> {
            interrupted = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                String textToSpeak = prevSpeech;
                speaker.speak(textToSpeak);
            }
            showFragment(new ExerciseStepTenFragment());
        });

        // --- Right icon: go forward ---
        ImageView rightBtn = view.findViewById(R.id.right);
        // Skipping forward speaks exercise 02's title and opens ExerciseTimerFragmentTwo without
        // waiting for the countdown.
        rightBtn.setOnClickListener(v -> {
            interrupted = true;
            navigating = true;
            if (prefs.getBoolean("voz", true)) {
                String textToSpeak = title;
                speaker.speak(textToSpeak);
            }
            showFragment(new ExerciseTimerFragmentTwo());
        });

        // --- Middle icon: resume current ejercicio ---
        ImageView continueBtn = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer for the time left, since a cancelled
        // timer is not reused.
        continueBtn.setOnClickListener(v -> {

            if (prefs.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                speaker.speak(textToSpeak);
            }
            gifView.startAnimation();
            interrupted = false;
            navigating = false;

            // Example: a 15 s pause stopped with 9600 ms left resumes with 9600 ms, and the bar at
            // 9600/150 = 64.
            long resumeMillis = remainingMillis;
            // The previous timer is cancelled so only one countdown drives the views and
            // navigation.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(resumeMillis, 100L) {
                @Override
                public void onFinish() {
                    // Finishes silently: no alert or spoken title, only the move to
                    // ExerciseTimerFragmentTwo.
                    if (interrupted || navigating) {
                        return;
                    }
                    showFragment(new ExerciseTimerFragmentTwo());
                }
                @Override
                public void onTick(long millisUntilFinished) {
                    if (interrupted || navigating) {
                        cancel();
                        return;
                    }
                    long secs = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(secs));
                    // The divisor pauseSeconds*10 turns remaining ms into percent of the full
                    // pause. Example: 15 s with 3000 ms left gives 3000/150 = 20.
                    int prog = (int)(millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = millisUntilFinished;
                }
            };
            timer.start();
        });

        // --- شمارنده برای Pause ---
        if (timer != null) {
            // Only a second view built by this instance finds a timer here; cancelling it stops
            // the old countdown.
            timer.cancel();
        }
        // Runs for the full PAUSE_MILLIS, with 100L passed as the tick interval in ms.
        timer = new TickCountdownTimer(PAUSE_MILLIS, 100L) {
            @Override
            public void onFinish() {

                // Any raised flag means navigation was already handled or the user paused, so
                // nothing happens.
                if (interrupted || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    // play alert sound
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = title;
                    speaker.speak(textToSpeak);
                }
                // Empties the bar, since the last tick usually leaves a small non-zero value.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentTwo());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (interrupted || navigating) {
                    cancel();
                    return;
                }
                // Integer division: 1500 ms shows as 1.
                long secs = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secs));
                int prog = (int)(millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(prog);
                // Saved on each tick so the continue button resumes from the time the screen
                // shows.
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // A paused fragment freezes the countdown; onStart does not undo this, so continue must be
        // pressed.
        interrupted = true;

    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF, not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stops the GIF once the fragment is no longer visible.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // replace swaps out whatever is in content_main. There is no back-stack entry, and commit
        // is applied asynchronously.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
