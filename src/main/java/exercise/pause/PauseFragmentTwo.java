/*
 * Runs a rest countdown before the next exercise, taking its title, description, GIF and video
 * from static CoolEnt04 fields. onCreateView builds the screen, wires the buttons and starts a
 * TickCountdownTimer of CoolEnt04.timeRest seconds ticking every 100 ms; each tick refreshes the
 * seconds label and progress bar and stores remainingMillis. Pause, info, back, forward and
 * onPause only raise the paused or skipped flags, and the running timer cancels itself on its next
 * tick when it sees one. Continue clears both flags and starts a new timer from remainingMillis. A
 * finish with no flag raised, or back or forward, moves on via replaceContent.
 */
package exercise.pause;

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

import app.exercise9.CountdownExerciseFragment;
import app.exercise9.ExerciseTimerThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragmentTwo extends Fragment {

    /**
     * GIF of the upcoming exercise; its animation stops whenever the countdown is halted or the
     * fragment stops, and starts again on continue or onStart.
     */
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Length of the rest in whole seconds; every timer, restarted ones too, measures progress
     * against this full length rather than the part left.
     */
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    String title;
    String description;
    /**
     * Title of the exercise before this rest, spoken when the back button is pressed.
     */
    String previousName;
    String imageUrl;
    String videoUrl;

    private SpeechHelper voiceSpeaker = null;
    /**
     * Raised by pause, info, back, forward and onPause; onTick then cancels the timer and onFinish
     * returns early. Only the continue button lowers it.
     */
    private boolean paused = false;
    /**
     * The timer now counting; kept so a new one can cancel the old one first and two timers never
     * update the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Raised once back or forward has navigated away, so a later finish does not replace the
     * content a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last unflagged tick; continue restarts from here. It is 0 until the
     * first such tick, so continue pressed before then starts a timer of 0 ms.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The entry suffixed 13 feeds the back button and those suffixed 14 describe the exercise
        // this rest leads into.
        previousName = CoolEnt04.title13;
        title = CoolEnt04.title14;
        description = CoolEnt04.desc14;
        imageUrl = CoolEnt04.gifUrl14;
        videoUrl = CoolEnt04.videoUrl14;

        TextView toolbarTextView = rootView.findViewById(R.id.titulo);
        toolbarTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
            .load(imageUrl)
            .into(gifView);

        // Tints the ejer14 icon with color_rojo_dark; SRC_IN keeps the drawable's shape and swaps
        // its colour. The height is in pixels and set before layout, so the first pass uses it.
        ImageView colorIcon = rootView.findViewById(R.id.ejer14);
        colorIcon.setImageResource(R.drawable.ic_ejercicios);
        colorIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        colorIcon.getLayoutParams().height = 100;

        // Final copies let the anonymous listener use the values as they were when the view was
        // built.
        final String titulo = title;
        final String desc = description;
        final String gif = imageUrl;
        final String video = videoUrl;
        LinearLayout btnInfo = rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick (View v){
                gifView.stopAnimation(); //stop gif
                // The countdown halts while the detail screen is open, so the rest cannot expire
                // unseen; the user resumes with continue.
                paused = true; // stop timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo );
                intent.putExtra("desc", desc );
                intent.putExtra("gif", gif );
                intent.putExtra("video", video );

                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // "voz" (speech) and "pito" (alert sound) are both read with default true, so they stay on
        // until set to false.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeRest must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        pauseSeconds = Integer.parseInt(CoolEnt04.timeRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        // init needs a Context, so it runs here once per view, before any button or timer can
        // speak.
        voiceSpeaker.init(getContext());

        // Example: timeRest "20" gives 20000 ms.
        long totalMillis = pauseSeconds * 1000;

        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick (View v){
                gifView.stopAnimation(); //stop gif
                // The halt lands at the running timer's next tick, within about 100 ms, when it
                // cancels itself and leaves remainingMillis at the last shown value.
                paused = true; // stop timer
                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString( R.string.sn_pause );
                    voiceSpeaker.speak(textPause);
                }
            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick (View v){
                paused = true; // stop timer
                // skipped keeps the running timer's onFinish from replacing the content again
                // after this navigation.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textPText = previousName;
                    voiceSpeaker.speak(textPText);
                }
                // Back goes to ExerciseTimerThree, announced by the previous exercise's title.
                replaceContent(new ExerciseTimerThree());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick (View v){
                paused = true; // stop timer
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String textPText = title;
                    voiceSpeaker.speak(textPText);
                }
                // Forward ends the rest early and opens CountdownExerciseFragment, announced by
                // the upcoming title.
                replaceContent(new CountdownExerciseFragment());
            }
        });

        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener (){
            @Override
            public void onClick (View v){
                if (preferences.getBoolean("voz", true)) {
                    String textPause = getResources().getString( R.string.sn_weiter );
                    voiceSpeaker.speak(textPause);
                }
                gifView.startAnimation(); //start gif
                paused = false; //Start again
                skipped = false;

                // Restart the timer for the remaining time
                long newTotalMillis = remainingMillis;
                // A new timer is needed because the old one cancelled itself; it covers only the
                // time left. Its finish goes straight to CountdownExerciseFragment with no alert,
                // speech or progress reset.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(newTotalMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Handle timer finish
                        replaceContent(new CountdownExerciseFragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: pauseSeconds 20 and 5000 ms left give 5000 / 200 = 25, a
                            // quarter of the bar; a resumed timer continues from the same
                            // percentage.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // percent of the pause left
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Update remaining time
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }
                };
                // Continue can be pressed while a timer still runs; cancelling it first keeps a
                // single timer on the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });

        TickCountdownTimer countDownTimer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {

                // A halted or navigated rest ends silently here; moving on then depends on
                // continue or the navigation buttons.
                if (paused || skipped) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String textPComplete = title;
                    voiceSpeaker.speak(textPComplete);
                }

                // The last tick can leave a small value on the bar, so it is cleared before
                // leaving.
                progressBar.setProgress(0); // Ensure the progress bar is at 0%
                replaceContent(new CountdownExerciseFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how a halt takes effect; remainingMillis is
                // then left alone, so continue resumes from the last shown value.
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // percent of the pause left
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Update remaining time
                } else {
                    // Cancel the timer
                    cancel();
                }
            }
        };
        // The field belongs to the fragment instance, so if the view is rebuilt the previous
        // countdown is cancelled before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); //stop gif
        // Leaving the screen halts the countdown; on return it waits for continue, even though
        // onStart restarts the GIF.
        paused = true; // stop timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays as the paused flag leaves it.
        gifView.startAnimation(); //start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); //stop gif
    }

    /**
     * Puts the given fragment in R.id.content_main through the parent fragment manager; commit
     * runs asynchronously, so late callbacks of this fragment may still fire, which the paused and
     * skipped guards absorb.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
