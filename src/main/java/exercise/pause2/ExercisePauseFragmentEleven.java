/*
 * Takes the title, description, GIF and video addresses and the rest length from static fields of
 * PainEnt03. It runs one countdown at a time. The flags paused and leaving are shared by the
 * buttons, onPause and the timer: once either is set, the next tick cancels the timer and onFinish
 * does nothing. Each tick stores the time left in remainingMillis, and the continue button
 * restarts the countdown from that value. The left and right buttons leave at once, to
 * ExerciseTimerTenFragment and ExerciseTimerElevenFragment.
 */
package exercise.pause2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise14.ExerciseTimerTenFragment;
import app.exercise14.ExerciseTimerElevenFragment;
import com.bumptech.glide.Glide;

/**
 * Rest screen before exercise 11: it shows exercise 11, counts down the rest seconds, then opens it.
 */
public class ExercisePauseFragmentEleven extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    private int seconds;
    /**
     * Set by the info, pause, left and right buttons and by onPause; cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which navigate themselves, so a timer still running
     * must not navigate again from onFinish.
     */
    private boolean leaving = false;
    /**
     * The last remaining time seen by onTick; it stays 0 until the first tick arrives.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is spoken when the left button goes back.
        previousTitle = PainEnt03.title10;
        title = PainEnt03.title11;
        description = PainEnt03.desc11;
        gifUrl = PainEnt03.gif11;
        videoUrl = PainEnt03.video11;

        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView icon = v.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A layout-params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        icon.getLayoutParams().height = 100;

        v.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before the detail screen opens. On return,
                // onResume restarts only the GIF, so the countdown waits for continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The rest length is stored as a string; a value that is not a whole number throws
        // NumberFormatException here. It also scales the progress value in onTick.
        seconds = Integer.parseInt(PainEnt03.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating half a turn draws the bar from the opposite end, so it drains that way as the
        // time runs down.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled directly; its next tick sees the flag and cancels
                // itself, so remainingMillis keeps the last tick's value.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_pause));
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before navigating, so neither onTick nor onFinish of the old
                // timer can act after this screen is replaced.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerTenFragment());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                navigateTo(new ExerciseTimerElevenFragment());
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(getResources().getString(R.string.sn_weiter));
                }
                gifView.startAnimation();
                // Both flags are cleared so the new timer's callbacks run. The countdown resumes
                // from the saved time: paused with 12400 ms left, it runs 12.4 s more.
                paused = false;
                leaving = false;
                startTimer(remainingMillis);
            }
        });

        // The 1000L literal makes the product a long, so it cannot overflow int.
        startTimer(seconds * 1000L);
        return v;
    }

    private void startTimer(long millis) {
        // Cancelling the previous timer keeps a single countdown running when continue is pressed
        // repeatedly.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument asks for a tick every 100 ms.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) { cancel(); return; }
                // Whole seconds left, rounded down: 12400 ms shows 12. The progress value is the
                // remaining share in percent: with a 30 s rest, 30000 / 300 = 100 at the start and
                // 15000 / 300 = 50 halfway.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress((int) (millisUntilFinished / (seconds * 10)));
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Without this guard, a timer that ran out after a pause or a navigation could
                // still replace the screen.
                if (paused || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences both count as on when they have never been set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerElevenFragment());
            }
        };
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the countdown as paused so its next tick cancels it. onResume does not clear this
        // flag, so the countdown resumes only through continue.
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
     * Replaces whatever fragment holds content_main. The transaction is not added to the back
     * stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
