/*
 * onCreateView reads exercise 9's title, description, GIF and video from static M04Act fields,
 * keeps the exercise 8 title for the back button, and parses restSeconds into the 100 ms
 * TickCountdownTimer it starts. The timers, click handlers and onPause share isPaused, isSkipping
 * and timeLeftInMillis. Handlers only set flags and leave cancelling to the timer's next tick,
 * while continue clears the flags and replaces the timer with one that starts from the saved
 * remaining time. The left and right buttons and the finished countdown all leave through
 * navigateTo, which replaces the content_main fragment.
 */
package app.exercise.pause22;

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

import androidx.fragment.app.Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.timer6.ExerciseTimerFragment8;
import app.exercise.timer6.ExerciseTimerFragment9;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

/**
 * Rest screen shown before exercise 9 of the M04Act routine. It counts down M04Act.restSeconds and
 * then opens ExerciseTimerFragment9. The pause, info and skip buttons stop the countdown through
 * the isPaused and isSkipping flags.
 */
public class ExercisePauseFragment3 extends Fragment {
    private SpeechHelper voiceHelper = null;
    private SharedPreferences sharedPreferences;
    /**
     * Checked by every onTick and onFinish. Either flag being true cancels the countdown at its
     * next tick and prevents a second navigation once this screen has been replaced.
     */
    private boolean isPaused = false, isSkipping = false;
    private TickCountdownTimer timer;
    /**
     * Remaining milliseconds from the most recent unpaused tick, which is where continue restarts;
     * 0 before the first tick.
     */
    private long timeLeftInMillis = 0;
    private TextView timerTextView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Upcoming exercise 9 data, copied from M04Act in onCreateView.
     */
    String title, description, videoUrl, gifUrl;
    private int pauseSeconds;

    /**
     * Exercise 8 title, spoken when the left button returns to it.
     */
    String name0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio_pause, container, false);

        name0 = M04Act.exerciseTitle8;

        title = M04Act.exerciseTitle9;
        description = M04Act.exerciseDesc9;
        gifUrl = M04Act.gif9;
        videoUrl = M04Act.video9;

        final TextView nameTextView = (TextView) root.findViewById(R.id.titulo);
        nameTextView.setText(title);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);

        // Glide works asynchronously, so the GIF may appear after the view is already on screen.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView exerciseImageView = (ImageView) root.findViewById(R.id.ejer9);
        exerciseImageView.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, the icon keeps its outline from its alpha and is filled entirely with dark
        // red.
        exerciseImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // A height in pixels, not dp, set before layout so that it takes effect on the first pass.
        exerciseImageView.getLayoutParams().height = 100;

        // Values captured once for the intent that opens DetailActCls.
        final String t = title, d = description, g = gifUrl, v = videoUrl;

        LinearLayout infoLinearLayout = (LinearLayout) root.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown pauses while the details are open. Coming back triggers onStart,
                // which restarts only the GIF, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        final TextView timerNameTextView = (TextView) root.findViewById(R.id.textPausa);
        timerNameTextView.setText(R.string.preparate);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSeconds;
        timeSeconds = M04Act.restSeconds;

        // A restSeconds that is not a decimal integer string makes parseInt throw
        // NumberFormatException here, so no countdown starts.
        pauseSeconds = Integer.parseInt(timeSeconds);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        timerTextView = (TextView) root.findViewById(R.id.timer);
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Initial countdown length, for example 30 seconds giving 30000 ms.
        int milliseconds = pauseSeconds * 1000;
        ImageView mic2 = (ImageView) root.findViewById(R.id.pausa);
        mic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {   gifImageView.stopAnimation();
                // Only a flag is set; the timer cancels itself at its next tick, and
                // timeLeftInMillis holds the last tick's value for continue.
                isPaused = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String resultado = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(resultado);
                }
            }

        });

        ImageView b = (ImageView) root.findViewById(R.id.left);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both flags end the current countdown within one tick and make its onFinish
                // return before it can navigate.
                isPaused = true;
                isSkipping = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    voiceHelper.speak(name0);
                }
                // Goes back to the exercise 8 timer without finishing the rest.
                navigateTo(new ExerciseTimerFragment8());
            }
        });

        ImageView c = (ImageView) root.findViewById(R.id.right);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isSkipping = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }
                // Leaves the rest early for the exercise 9 timer.
                navigateTo(new ExerciseTimerFragment9());
            }
        });

        ImageView mic = (ImageView) root.findViewById(R.id.continuar);
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("voz", true)) {
                    String resultado = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(resultado);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer is created, or its first tick would
                // cancel it. Pressing continue when nothing is paused simply restarts the
                // countdown from the last saved time.
                isPaused = false;
                isSkipping = false;
                // Resume the countdown from the time that was left
                if (timer != null) {
                    // This drops the previous timer, which would otherwise resume ticking now that
                    // the flags are false, for example after a pause and continue within one tick.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only continue cancels the held timer. Each tick checks the flags
                        // and cancels itself, so a pause takes effect within about 100 ms.
                        if (isPaused || isSkipping) {
                            cancel();
                        } else {
                            // Truncated to whole seconds, so 2999 ms shows 2.
                            timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction of the full rest left, scaled to 0 to 100: pauseSeconds 30
                            // with 12000 ms left gives 12000 / 300 = 40.
                            int p = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(p);
                            timeLeftInMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipping) {
                            return;
                        }
                        // The resumed countdown only navigates when it ends; it plays no alert,
                        // speaks nothing and leaves the progress bar as it is.
                        navigateTo(new ExerciseTimerFragment9());
                    }
                };
                timer.start();
            }
        });

        // Rest countdown before the next exercise
        if (timer != null) {
            // Null on first creation. If this instance builds its view again, the earlier
            // countdown is cancelled before a new one replaces it.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) {
                    cancel();
                } else {
                    timerTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(p);
                    // Recorded on each tick, so a resume can repeat up to one 100 ms interval.
                    timeLeftInMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                // The alert and the spoken title are each on unless the "pito" or "voz" preference
                // is false.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    voiceHelper.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment9());
            }
        };
        timer.start();


        return root;
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // If the screen goes to the background mid-rest, the countdown stops at its next tick and
        // its onFinish cannot navigate.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView when the fragment is first shown, starting the GIF; the timer is
        // not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    /**
     * Puts the given fragment in content_main of the parent manager in place of this one. commit
     * queues the change, so this fragment's callbacks may still run until it is carried out.
     */
    public void navigateTo(Fragment fragment) {
        androidx.fragment.app.FragmentManager manager = getParentFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
