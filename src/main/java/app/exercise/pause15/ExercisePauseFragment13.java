/*
 * Runs the rest screen before the exercise whose title, description, GIF and video come from the
 * WaEnt05 fields numbered 13. It fills the shared pause layout and starts a countdown over
 * WaEnt05.restSeconds that refreshes a seconds label and a progress bar every 100 ms. The single
 * countDownTimer field holds the current timer. Each tick and finish checks the paused and
 * navigating flags, which pause, info, previous, next and onPause set and only continue clears. A
 * finished countdown can beep and speak, then hands over to ExerciseTimerFragment13 through
 * loadFragment, while previous and next switch fragments immediately.
 */
package app.exercise.pause15;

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

import app.exercise30.ExerciseTimerFragment12;
import app.exercise30.ExerciseTimerFragment13;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment13 extends Fragment {
    /**
     * These flags are checked by every tick and finish of both timers, so any control that sets
     * one stops the countdown within one tick. Continue is the only place that clears them.
     */
    private boolean paused = false, navigating = false;

    private GifImageView gifView;
    /**
     * Holds the time left at the last completed tick, and it is the starting point for a resumed
     * timer. It stays 0 until a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * This one field holds both the first timer and every resumed timer. Continue cancels whatever
     * it holds before replacing it.
     */
    private TickCountdownTimer countDownTimer;

    private ProgressBar progressBar;

    /**
     * The full rest length in seconds. It is the base for the progress value throughout, even
     * after a resume.
     */
    private int durationSeconds;
    private TextView timerText;
    String gifUrl, videoUrl;
    private SharedPreferences prefs;

    String leftVoiceText, titleText, descriptionText;
    private SpeechHelper speechHelper=null;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle b) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This text is spoken when going back to the previous exercise's timer.
        leftVoiceText = WaEnt05.exerciseTitle12;

        titleText = WaEnt05.exerciseTitle13;
        descriptionText = WaEnt05.exerciseDesc13;

        gifUrl = WaEnt05.exerciseGif13;
        videoUrl = WaEnt05.exerciseVideo13;

        ((TextView) v.findViewById(R.id.titulo)).setText(titleText);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. Its animation is then driven by onStart, onStop and
        // the buttons below.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = (ImageView) v.findViewById(R.id.ejer13);

        img.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN, only the icon's shape is kept, filled with the single colour
        // color_rojo_dark.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // This sets a height of 100 pixels, not dp, on the params the view already holds. The view
        // is not attached yet, so the value is used when it is first laid out.
        params.height = 100;


        // The info listener captures these final copies of the exercise data.
        final String title = titleText;
        final String desc = descriptionText;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pauses the countdown before opening the detail screen. When the user returns,
                // the timer is still stopped until continue is tapped.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // The detail activity receives the exercise data under the keys "titulo", "desc",
                // "gif" and "video".
                startActivity(intent);
            }
        });
        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" and "pito" preferences are read with a default of true, so speech and the beep
        // are on until they are turned off.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // restSeconds is parsed as a whole number, for example "20" gives 20. A non-numeric string
        // throws NumberFormatException here.
        durationSeconds = Integer.parseInt(WaEnt05.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as the progress
        // falls.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // A new speech helper is created and initialised each time the view is built.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The multiplication happens in int before widening to long. For example, 20 seconds gives
        // 20000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled here. It cancels itself on its next tick, and
                // remainingMillis keeps the last tick's value for continue.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String speakText=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speakText);
                }

            }
        });

        ImageView previous = v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown stops at its next tick, and its
                // finish callback returns instead of loading another fragment.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String speakText=leftVoiceText;
                    speechHelper.speak(speakText);
                }
                // Goes back to the previous exercise's timer at once.
                loadFragment(new ExerciseTimerFragment12());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same flags stop the countdown before this exercise's timer is loaded ahead
                // of time.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);
                }
                // The spoken title above belongs to the exercise that this fragment loads.
                loadFragment(new ExerciseTimerFragment13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String speakText=getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speakText);
                }

                gifView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                paused = false;
                navigating = false;

                // If no tick has run yet, this is 0, and the new timer starts with nothing left.
                long millis = remainingMillis;

                if (countDownTimer != null) {
                    // Cancelling first means that tapping continue while a timer is running
                    // restarts from remainingMillis instead of adding a second timer.
                    countDownTimer.cancel();
                }
                // The resumed timer repeats the tick logic. On finish it only loads the next
                // fragment, with no beep, no speech and no progress reset.
                countDownTimer = new TickCountdownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            this.cancel();
                            return;
                        }

                        // Integer division truncates, so 1500 ms left shows "1".
                        long remainingSeconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(remainingSeconds));

                        // percentage of the rest time still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // With a 20-second rest the divisor is 200. So 20000 ms gives 100, 10000
                        // ms gives 50, and 199 ms gives 0.
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // This returns if a control set a flag after the last tick, so no second
                        // transaction is committed.
                        if (paused || navigating) {
                            return;
                        }
                        loadFragment(new ExerciseTimerFragment13());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown covers the whole rest with a 100 ms tick. It starts as soon as the
        // view is built.
        countDownTimer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside the tick is how pause and navigation actually stop the timer.
                if (paused || navigating) {
                    this.cancel();
                    return;
                }

                long remainingSeconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(remainingSeconds));

                // percentage of the rest time still left
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Stores the remaining time so that continue can pick up from here.
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // onPause sets paused, so a countdown that ends while the fragment is paused does
                // nothing.
                if (paused || navigating) {
                    return;
                }

                // The beep plays only if "pito" is on.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {
                    String speakText=titleText;
                    speechHelper.speak(speakText);

                }

                // Sets the bar to 0, which the last tick may not have reached.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment13());
            }
        };
        // The timer starts only after all the listeners are set up, so every control works during
        // the first tick.
        countDownTimer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only continue clears this flag, so the countdown stays stopped after the fragment
        // resumes.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again here even while the countdown is still paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void loadFragment(Fragment fragment) {

        // This replaces the content of content_main with the given fragment, which takes this
        // pause screen off. commit() schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
