/*
 * Runs one timed exercise screen. It shows the title and animated GIF taken from WEnt05's tenth
 * entries, counts WEnt05.exerciseSeconds down in 100 ms ticks, and mirrors the time left in a text
 * view and a reversed progress bar. The pause button, the info screen and onPause only set the
 * paused flag, which the live timer reads on its next tick. The resume button builds a fresh timer
 * from the last remainingMillis a tick stored. When the countdown ends unpaused, or an arrow is
 * tapped, the fragment may play an alert and speak a cue, then replaces itself in content_main
 * with ExercisePauseFirstFragment or ExercisePauseSecondFragment.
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
import exercise.pause4.ExercisePauseFirstFragment;
import exercise.pause4.ExercisePauseSecondFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise10Fragment extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifView;
    private TextView timerText;
    /**
     * Whole exercise length in seconds, parsed once per view creation. It also sets the progress
     * divisor: a value of 30 maps 30,000 ms left to 100.
     */
    private int durationSeconds;
    private SpeechHelper speech = null;
    private SharedPreferences preferences;
    /**
     * A running timer checks this flag on its next 100 ms tick and cancels itself, since pausing
     * never stops the timer from outside.
     */
    private boolean paused = false;
    /**
     * The timer whose callbacks currently update the views. It is replaced when the view is
     * created and each time the resume button is tapped.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when an arrow leaves this screen. Either flag makes a tick cancel
     * its timer and makes onFinish do nothing, and only the resume button clears both.
     */
    private boolean skipped = false;
    /**
     * The last millisUntilFinished a tick saw, which the resume button starts its new timer from.
     * It stays 0 until the first tick, so resuming before any tick starts a timer with zero time.
     */
    private long remainingMillis = 0;
    /**
     * voiceSuffix holds WEnt05.title11 and is appended to the pausa string in the spoken cue for
     * the right arrow and for the natural end.
     */
    String title,description,gifUrl,videoUrl,voiceSuffix;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // These static WEnt05 fields are read once here, so later changes to them reach this
        // screen only when onCreateView runs again.
        title = WEnt05.title10;
        description = WEnt05.desc10;
        gifUrl = WEnt05.gif10;
        videoUrl = WEnt05.video10;
        voiceSuffix = WEnt05.title11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView asynchronously and ties the request to this fragment's
        // lifecycle through with(this).
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies for the anonymous info listener, taken as they are at this call.
        String tittle = title;
        String desc = description;
        String gif= gifUrl;
        String video= videoUrl;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp. It is set on the existing layout params before the
        // first layout pass, so it applies without a relayout request.
        ejer10.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown. Nothing resumes it on
                // return: onStart restarts only the GIF, and the timer waits for the resume
                // button.
                gifView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer,
        // which aborts view creation.
        durationSeconds = Integer.parseInt(durationString);

        ImageView finishEarlyButton = view.findViewById(R.id.continuar);
        // Resume clears both flags, then cancels any old timer before starting a new one for
        // remainingMillis. Without that cancel, two timers could write to the same text view and
        // bar.
        finishEarlyButton.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            skipped = false;
            long timeToStartFrom = remainingMillis;
            if (timer != null) {
                timer.cancel();
            }
            // Its callbacks match the first timer's, so pause and resume can repeat any number of
            // times, each time continuing from the last stored tick.
            timer = new TickCountdownTimer(timeToStartFrom, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        cancel();
                        return;
                    }
                    // Integer division truncates, so 12,950 ms left shows "12".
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
                    // Reached only when the countdown ran out with neither flag set.
                    onTimerFinished();
                }
            };
            timer.start();
            // "voz" defaults to true when it is unset, so voice cues play unless the setting is
            // turned off.
            if (preferences.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                speech.speak(textToSpeak);
            }
        });

        // Pause stops the GIF and sets only paused, leaving skipped false and this screen in
        // place, so the resume button can continue from remainingMillis.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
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


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction. A tick that arrives before this
                // fragment is removed then cancels the timer, and a late onFinish cannot navigate
                // a second time.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    // The left arrow speaks this exercise's own title, while the right arrow and
                    // the natural end speak voiceSuffix.
                    String textToSpeak = getResources().getString(R.string.pausa) + title;
                    speech.speak(textToSpeak);
                }
                // Goes to ExercisePauseFirstFragment, while the right arrow and the natural end
                // both go to ExercisePauseSecondFragment.
                showFragment(new ExercisePauseFirstFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
                    speech.speak(textToSpeak);
                }
                showFragment(new ExercisePauseSecondFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its fill, which is fed the percentage of time left,
        // is drawn from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // speech is created after the listeners that use it were registered. That works because no
        // click can reach them before onCreateView returns.
        speech = new SpeechHelper();
        speech.init(getContext());
        // Thirty seconds becomes 30,000 ms, computed in int and then widened to long.
        long timeInMillis = durationSeconds * 1000;

        // timer is a field, so if this same instance creates its view again, the earlier timer is
        // cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Created only after timerText and progressBar have been found, because every unpaused
        // tick writes to both.
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // With durationSeconds at 30 the divisor is 300: 30,000 ms gives 100, 15,000 gives
                // 50, and 299 gives 0.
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
    /**
     * Clears the bar to 0 rather than relying on a last tick. The alert, the spoken cue and the
     * move to ExercisePauseSecondFragment follow in that order.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // "pito" gates the alert sound and defaults to true.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + voiceSuffix;
            speech.speak(textToSpeak);
        }
        showFragment(new ExercisePauseSecondFragment());
    }
    /**
     * Replaces whatever fills content_main in the parent fragment manager, which removes this
     * fragment. The transaction is not added to the back stack, and commit() schedules it rather
     * than running it at once.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,frag);
        fragmentTransaction.commit();
    }
    @Override
    public void onPause() {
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
