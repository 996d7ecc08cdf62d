/*
 * Runs one timed exercise step. It shows the title and animated GIF from the 03 fields of
 * CoolEnt02, then counts down with a text readout and a progress bar before moving to a pause
 * screen. Pause, info, onPause and navigation never cancel the timer directly. They set the paused
 * or leaving flags, and the running timer checks those flags on its next tick and cancels itself.
 * Continue builds a fresh timer from remainingMillis. Left opens ExercisePauseTwoFragment. Right
 * and a completed countdown open ExercisePauseThreeFragment, and when the "voz" preference is on
 * they speak the next exercise title.
 */
package app.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause28.ExercisePauseThreeFragment;
import app.exercise.pause28.ExercisePauseTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class CountdownExerciseFragmentA extends Fragment {

    /**
     * The pause, info and navigation handlers stop the animation, and continue starts it again.
     * onStart also restarts it, even while the countdown stays paused.
     */
    private GifImageView gifView;
    private TextView timerText;
    /**
     * Parsed from CoolEnt02.secondsWork, so Integer.parseInt throws NumberFormatException if that
     * text is not a whole number. It sets the first timer's length and also serves as the progress
     * divisor: 30 gives a 30000 ms countdown and 300 ms per progress point.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Set by the pause button, the info panel, onPause and both navigation buttons. Only continue
     * clears it again.
     */
    private boolean paused = false;
    /**
     * The last millisUntilFinished a tick stored, which is where continue restarts from. It stays
     * 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Filled from the 03 entries of CoolEnt02. voiceText instead takes the 04 title, which is the
     * exercise announced when moving forward.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private boolean leaving = false; // detiene los temporizadores al cambiar de ejercicio

    private SpeechHelper speechHelper=null;

    /**
     * Holds the latest timer so continue can cancel it before starting a replacement.
     */
    private TickCountdownTimer countdownTimer = null;




    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = CoolEnt02.title03;
        description = CoolEnt02.desc03;
        gifUrl = CoolEnt02.gif03;
        videoUrl = CoolEnt02.video03;
        voiceText = CoolEnt02.title04;

        TextView t= (TextView) view.findViewById(R.id.titulo);
        t.setText(title );


        gifView   = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);


        ImageView images=(ImageView) view.findViewById(R.id.ejer3);
        images.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp3= images.getLayoutParams();
        // This only changes the existing LayoutParams object, before the view is attached, so the
        // first layout pass uses it. The value is in pixels.
        lp3.height=100;

        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown. After returning, the user must
                // press continue to start it again.
                paused = true;
                Intent MyIntent = new Intent(getContext(), DetailActCls.class);
                MyIntent.putExtra("titulo", title);
                MyIntent.putExtra("desc", description);
                MyIntent.putExtra("gif", gifUrl);
                MyIntent.putExtra("video", videoUrl);
                startActivity(MyIntent);



            }
        });




        // Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());





        // Leer duración desde CoolEnt02
        durationSeconds = Integer.parseInt(CoolEnt02.secondsWork);

        // Resuming makes a new timer that counts down from remainingMillis, because a cancelled
        // timer cannot be restarted. Any timer still running is cancelled before the new one
        // starts.
        ImageView continuar=(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                leaving = false;

                long millisInFuture = remainingMillis;

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pausing and leaving take effect here. The timer stops itself on the
                        // first tick after either flag is set, so remainingMillis keeps the value
                        // from the previous tick.
                        if (paused || leaving) {
                            this.cancel();
                            return;
                        }

                        // Integer division drops the fraction, so 29950 ms shows as 29.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a share of the full length: with durationSeconds 30,
                        // 30000 ms gives 100 and 15000 ms gives 50.
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A pause or navigation just before the end must not also run
                        // finishExercise and replace the fragment a second time.
                        if (paused || leaving) {
                            return;
                        }
                        finishExercise();
                    }
                };
                countdownTimer.start();

                // The "voz" key is read with a default of true, so speech is on until the
                // preference is stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(a);
                }
            }
        });

        ImageView pausa=(ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(a);
                }
                // Pause only sets the flag here. The timer keeps running until its next tick sees
                // it.
                paused = true;
            }
        });




        ImageView left=(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Setting leaving as well as paused makes any late tick or finish of the running
                // timer return without touching this fragment's views.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own title, while right and
                    // finishExercise announce voiceText, the next one.
                    speechHelper.speak(a + title);
                }
                Fragment fragment = new ExercisePauseTwoFragment();
                replaceFragment(fragment);
            }
        });



        ImageView right=(ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            paused = true;
            leaving = true;
            if (preferences.getBoolean("voz", true)) {
                String a = getResources().getString(R.string.pausa);
                speechHelper.speak(a + voiceText);
            }
            Fragment fragment = new ExercisePauseThreeFragment();
            replaceFragment(fragment);
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn from the opposite side as its value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);



        // Created after the click listeners are registered. This is fine because the listeners use
        // it only when clicked, which happens after onCreateView has returned.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Timer inicial
        countdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Same tick logic as the resume timer. This first run starts from durationSeconds
                // * 1000 ms, so 30 gives 30000.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progressValue =(int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                finishExercise();
            }
        };
        countdownTimer.start();



        return view;
    }

    /**
     * Reached only from a timer's onFinish while neither flag is set. It sets the bar to 0,
     * because the last tick can leave a small value. It plays the alert when "pito" is on (default
     * true), speaks the next title, and opens the same screen as the right button.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            speechHelper.speak(a + voiceText);
        }
        Fragment fragment = new ExercisePauseThreeFragment();
        replaceFragment(fragment);
    }

    /**
     * Going to the background pauses the countdown. onStart later restarts only the GIF, and the
     * timer waits for continue.
     */
    @Override public void onPause() {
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


    /**
     * Replaces whatever is in content_main through the parent fragment manager. No back-stack
     * entry is added, and commit schedules the change instead of running it at once.
     */
    public void replaceFragment(Fragment mFragment)
    {
        FragmentManager F = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = F.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, mFragment);
        fragmentTransaction.commit();
    }

}
