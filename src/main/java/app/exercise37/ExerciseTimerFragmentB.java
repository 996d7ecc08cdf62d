/*
 * Shows WEnt03 entry 10 as a timed exercise and announces entry 11's title as the next one.
 * onCreateView loads the exercise data and GIF, wires the info panel and buttons, and starts a
 * countdown of WEnt03.exerciseSeconds. Each tick updates the seconds text and progress bar and
 * records remainingMillis, and Continue restarts the countdown from it. Pause, info and onPause
 * halt the countdown through the paused flag. Back sets skipped and goes to ExercisePauseA
 * announcing this exercise, while next and a countdown that ends normally go to ExercisePauseB
 * announcing the following one.
 */
package app.exercise37;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause18.ExercisePauseA;
import app.exercise.pause18.ExercisePauseB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB extends Fragment {
    /**
     * Copied from WEnt03 in onCreateView. title is also spoken by the back button, and nextSpeech
     * by next and on finish.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextSpeech;

    /**
     * Assigned in onCreateView before the first timer starts, since tick callbacks write to both.
     */
    private TextView timerView;
    private ProgressBar progressBar;

    /**
     * Set up at the end of onCreateView. Every spoken prompt goes through it.
     */
    private SpeechHelper voice = null;

    /**
     * Full length of the exercise in seconds. It is also the base of the progress divisor, so it
     * must be positive.
     */
    private int          totalSeconds;

    /**
     * Read by the live timer on every tick, so setting it is enough to stop the countdown.
     */
    private boolean paused = false;
    /**
     * The countdown currently in use. It is cancelled before each replacement.
     */
    private TickCountdownTimer timer;
    /**
     * Set by back and next before they leave the screen, so neither the old timer's ticks nor its
     * onFinish can act afterwards.
     */
    private boolean skipped = false;
    /**
     * Updated on each tick that is not paused. Continue starts its new timer with this many
     * milliseconds, which is 0 if no tick has run yet.
     */
    private long remainingMillis = 0;


    private SharedPreferences preferences;
    private GifImageView gifView  ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the same fragment_clase_ejercicio layout as the other timer fragments.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 10 is this exercise, and entry 11's title is what gets announced as next.
        title = WEnt03.title10;
        description = WEnt03.desc10;
        gifUrl = WEnt03.gif10;
        videoUrl = WEnt03.video10;
        nextSpeech = WEnt03.title11;

        ((TextView)view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl asynchronously into the GIF view.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the fields for the info listener to put into the detail Intent.
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer10) ;
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        int dp = 100;
        // The height is in pixels, so this is 100 px regardless of density.
        imgEjer.getLayoutParams().height = dp;


        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Info halts the GIF and the countdown before opening DetailActCls. Returning does
                // not restart the timer; only Continue does.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",   titleText );
                intent.putExtra("desc",   descriptionText );
                intent.putExtra("gif",   gifText );
                intent.putExtra("video",   videoText );

                ExerciseTimerFragmentB.this.startActivity(intent);
            }
        });

        // Set before the countdown is built. parseInt throws NumberFormatException if
        // exerciseSeconds is not an integer string.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        totalSeconds       = Integer.parseInt(WEnt03.exerciseSeconds);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar) ;
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Starts a fresh timer from remainingMillis. The earlier timer, held in timer, is
                // cancelled first, so the two never run together.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // For example, pausing with 8.4 s left makes the new countdown 8400 ms long.
                long tiempo = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped){
                            this.cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a percentage. With totalSeconds 20 the divisor is 200,
                            // so 5000 ms left shows 25.
                            int progress = (int)(millisUntilFinished/(totalSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // Says sn_weiter only when "voz" is on; the preference defaults to true.
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_weiter);
                    voice.speak(txtVoz);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa) ;
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_pause);
                    voice.speak(txtVoz);
                }
                // The running timer sees this on its next tick and cancels itself.
                paused = true;
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left) ;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both flags are set before navigating, so the old timer stops and its onFinish
                // returns without moving on again.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.pausa);
                    // Back announces this exercise's own title after "pausa", while next announces
                    // the following one.
                    txtVoz += title;
                    voice.speak(txtVoz);
                }

                // Back leads to ExercisePauseA, the screen before this exercise.
                showFragment(new ExercisePauseA());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right) ;
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.pausa);
                    txtVoz += nextSpeech;
                    voice.speak(txtVoz);
                }
                // Next leads to ExercisePauseB, the same screen reached when the countdown
                // finishes.
                showFragment(new ExercisePauseB());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the other side as progress drops.
        progressBar.setRotation(180);
        timerView = (TextView) view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // Computed in int, then widened. For example, 60 s gives 60000 ms.
        long tiempo = totalSeconds * 1000;

        // Ticks every 100 ms; progress is the remaining time in percent of the full duration
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                // A countdown that finishes while halted or skipped does not navigate.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped){
                    this.cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished/(totalSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Called only after an uninterrupted countdown. It clears the bar, beeps when "pito" is on,
     * speaks the next title when "voz" is on, and switches to ExercisePauseB.
     */
    private void onExerciseFinished(){
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)){
            String txtVoz = getResources().getString(R.string.pausa);
            txtVoz += this.nextSpeech;
            voice.speak(txtVoz);
        }
        showFragment(new ExercisePauseB());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
     * Puts the given fragment in place of the current one in content_main. The commit runs
     * asynchronously.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
