/*
 * Presents the first exercise from WEnt05 as a countdown of WEnt05.exerciseSeconds in 100 ms
 * steps, with seconds in a text view and the percentage left on a reversed progress bar. Three
 * controls only set paused and stop the GIF: the pause button, the left arrow and the info screen.
 * The running timer then cancels itself on its next tick, and the resume button starts a
 * replacement from remainingMillis. Only the right arrow and a natural finish leave this screen,
 * both replacing it with ExercisePause2Fragment after optional cues gated by "voz" and "pito".
 */
package app.exercise41;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import exercise.pause4.ExercisePause2Fragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise1Fragment extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    /**
     * Exercise length in seconds from WEnt05.exerciseSeconds. It is used both for the starting
     * time and as the base of the progress percentage.
     */
    private int durationSeconds;
    private SpeechHelper speech = null;
    private SharedPreferences preferences;
    /**
     * Pausing never cancels a timer directly. Each running timer reads this flag on its next tick
     * and cancels itself, so it can stay alive for up to one 100 ms tick after the flag is set.
     */
    private boolean paused = false;
    /**
     * Holds whichever timer was started last: the one from onCreateView, or the one from the
     * latest resume.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the right arrow, alongside paused. Both flags have the same effect on ticks and
     * onFinish, and the resume button resets both.
     */
    private boolean skipped = false;
    /**
     * The last time left seen by an unpaused tick. Resuming starts a new timer from it, and it is
     * 0 if no tick has run yet.
     */
    private long remainingMillis = 0;
    /**
     * voiceSuffix is WEnt05.title2, which is spoken after the pausa string when the screen moves
     * on.
     */
    String title,description,gifUrl,videoUrl,voiceSuffix;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Read once per onCreateView from WEnt05's static fields numbered 1.
        title = WEnt05.title1;
        description = WEnt05.desc1;
        gifUrl = WEnt05.gif1;
        videoUrl = WEnt05.video1;
        voiceSuffix = WEnt05.title2;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView asynchronously under this fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Snapshots of the fields for the anonymous info listener, taken at this call.
        String tittle = title;
        String desc = description;
        String gif= gifUrl;
        String video= videoUrl;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels rather than dp. Setting the params before layout makes it apply.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening details pauses the countdown. Coming back restarts the GIF in onStart
                // but not the timer.
                paused = true;
                Intent intent =new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",tittle);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationString = WEnt05.exerciseSeconds;
        // A value that is not a plain integer makes parseInt throw NumberFormatException and
        // aborts onCreateView.
        durationSeconds = Integer.parseInt(durationString);

        ImageView finishEarlyButton = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and swapping any old timer for a new one over
        // remainingMillis. The old one is cancelled so two timers never update the views together.
        finishEarlyButton.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            long timeToStartFrom = remainingMillis;
            if (timer != null) {
                timer.cancel();
            }
            // It has the same callbacks as the initial timer, so repeated pause and resume cycles
            // each start from the latest stored tick.
            timer = new TickCountdownTimer(timeToStartFrom, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    // Truncated seconds: 8,400 ms left shows "8".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // share of the exercise time still left, in percent
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    // Reached only after a full countdown with both flags clear.
                    onTimerFinished();
                }
            };
            timer.start();
            // "voz" defaults to true, so the resume cue is spoken unless the setting is off.
            if (preferences.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                speech.speak(textToSpeak);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(textToSpeak);
                }
                // The screen stays and skipped is untouched, so the resume button continues from
                // remainingMillis.
                paused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Here the left arrow acts as a second pause button: same cue, same flag, and no
        // navigation.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(textToSpeak);
                }
                paused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // paused and skipped are raised before the transaction, so a tick arriving before
                // removal cancels the timer and onFinish does nothing.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
                    speech.speak(textToSpeak);
                }
                // The right arrow and the natural end both lead to ExercisePause2Fragment.
                showFragment(new ExercisePause2Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking percentage drain from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // speech is assigned after the listeners that call it were set up. That holds up because
        // clicks only arrive after onCreateView returns.
        speech = new SpeechHelper();
        speech.init(getContext());
        // For instance 20 seconds becomes 20,000 ms, multiplied in int before being stored as
        // long.
        long timeInMillis = durationSeconds * 1000;

        // The timer field survives view re-creation on the same instance, so any earlier timer is
        // cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Started only after timerText and progressBar are assigned, because each unpaused tick
        // writes to both.
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // With durationSeconds at 20 the divisor is 200: 20,000 ms gives 100, 5,000 ms
                // gives 25, and 199 gives 0.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return view;
    }
    private void onTimerFinished() {
        // Empties the bar directly instead of waiting for a final tick, then plays the optional
        // alert ("pito", default true), speaks the cue and moves to ExercisePause2Fragment.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
            speech.speak(textToSpeak);
        }
        showFragment(new ExercisePause2Fragment());
    }
    /**
     * Replaces the fragment in content_main through the parent fragment manager, without a back
     * stack entry. commit() schedules the change instead of applying it immediately.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,frag);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
        // Going to the background pauses the countdown through the flag. onStart restarts only the
        // GIF, so the timer waits for the resume button.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
