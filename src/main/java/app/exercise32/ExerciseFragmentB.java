/*
 * Drives one timed exercise screen: it shows the exercise title and GIF, counts the configured
 * seconds down on a label and a reversed progress bar, and then moves on to a pause screen.
 * onCreateView loads the data from CoolEnt10, registers the button listeners and starts the first
 * timer. The buttons, the timer callbacks and onPause communicate only through the paused, skipped
 * and remainingMillis fields: a set flag makes the timer cancel itself at its next tick, and
 * continue starts a new timer from remainingMillis. A finished countdown or the right button leads
 * to ExercisePauseFragmentTwo, the left button to ExercisePauseFragment.
 */
package app.exercise32;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise29.ExercisePauseFragment;
import app.exercise29.ExercisePauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentB extends Fragment {

    /**
     * voiceText is the next numbered title, the one ExerciseFragmentC displays, and is spoken when
     * moving forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText; private ProgressBar progressBar; private GifImageView gifView;
    private int durationSeconds;private SharedPreferences prefs;private SpeechHelper speechHelper = null;
    /**
     * remainingMillis tracks the latest onTick value; the two flags tell any running timer to
     * stop.
     */
    private boolean paused = false; private boolean skipped = false;private long remainingMillis = 0;
    /**
     * Only the most recently created timer is kept; earlier ones are cancelled before replacement.
     */
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read when the view is created, so later changes to CoolEnt10 do
        // not reach this view.
        title = CoolEnt10.exerciseTitle05;description = CoolEnt10.exerciseDesc05; gifUrl = CoolEnt10.exerciseGif05;
        videoUrl = CoolEnt10.exerciseVideo05; voiceText = CoolEnt10.exerciseTitle06;

        TextView titlePause = v.findViewById(R.id.titulo);
        titlePause.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                                .load(gifUrl) // Carga el recurso GIF
                                .into(gifView); // Asigna al componente GifImageView

        final String titleCopy = title, descriptionCopy = description,gifCopy = gifUrl,videoCopy = videoUrl;

        ImageView ejer5 = v.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // The new height, in pixels, is set before the view is returned, so the first layout
        // already uses it.
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        // Stopping the GIF and setting paused here freezes the countdown while the details
        // activity is open; it resumes only through continue.
        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Detiene el GIF
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleCopy);
                intent.putExtra("desc", descriptionCopy);
                intent.putExtra("gif", gifCopy);
                intent.putExtra("video", videoCopy);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes Integer.parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);;

        ImageView imageviews2 = v.findViewById(R.id.continuar);
        // Continue picks up from remainingMillis: if the last tick saw 12400 ms, the new timer
        // runs 12400 ms, and progress is still measured against the whole duration.
        imageviews2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.startAnimation(); // Reanuda el GIF
                paused=false;
                skipped=false;

                long startTime=remainingMillis;

                // Cancelling matters because the cleared flags would let a still-running old timer
                // keep updating the label next to the new one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
					public void onTick(long millisUntilFinished) {
                        if (paused||skipped) {
                            cancel();
                            return;
                        }
                        // Actualiza el texto del temporizador
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With durationSeconds 20 the divisor is 200, so 10000 ms left gives 50
                        // and 20000 ms gives 100. A duration of 0 makes this division throw
                        // ArithmeticException.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Recorded after the UI is updated, so continue resumes from the latest
                        // shown value.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
					public void onFinish() { if (paused||skipped) { return; } onCountdownFinished(); }
                };
                timer.start();

                // "voz" defaults to true when no value is stored.
                if(prefs.getBoolean("voz",true)){

                    String text=getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
            }
        });

        ImageView imageviews1 = v.findViewById(R.id.pausa);
        imageviews1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation(); // Detiene el GIF
                if(prefs.getBoolean("voz",true)){

                    String text=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
                // The running timer stops on its next tick, within 100 ms, and remainingMillis
                // holds the last value before that.
                paused = true;
            }
        });


        ImageView imageview1 =v.findViewById(R.id.left);
        imageview1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

				// skipped is set too so that onFinish also ignores the old timer and cannot
				// replace the screen a second time.
				paused=true;
				skipped=true;

                if(prefs.getBoolean("voz",true)){

                    String text=getResources().getString(R.string.pausa);
                    text=text+title;
                    speechHelper.speak(text);
                }

                // Left opens ExercisePauseFragment; right and the natural finish open
                // ExercisePauseFragmentTwo.
                ExercisePauseFragment fragment = new ExercisePauseFragment();
                replaceFragment(fragment);
            }
        });

        ImageView imageview2 = v.findViewById(R.id.right);
        imageview2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

				paused=true;
				skipped=true;

                if(prefs.getBoolean("voz",true)){

                    String text=getResources().getString(R.string.pausa);
                    // Right speaks the next title, where left speaks this exercise's own title.
                    text=text+voiceText;
                    speechHelper.speak(text);
                }

                ExercisePauseFragmentTwo fragment = new ExercisePauseFragmentTwo();
                replaceFragment(fragment);
            }
        });

        // progressBar initialize
        progressBar = v.findViewById(R.id.progressBar);

        //Initialize the progress bar to start from 100% to 0%
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // Created after the listeners but before any click can reach them.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // 20 seconds becomes 20000 ms; the multiplication happens in int.
        long startTime=durationSeconds*1000;

        // Inicializa el temporizador para la barra de progreso y el texto
        if (timer != null) {
            // Guards against a timer surviving from an earlier view of the same fragment instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused||skipped) {
                    cancel();
                    return;
                }
                // Actualiza el texto del temporizador
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }
            // Without this check, a timer that expires while skipped would still advance.
            @Override
            public void onFinish() { if (paused||skipped) { return; } onCountdownFinished(); }
        };
        timer.start();

        return v;
    }

	/**
	 * Runs only when a timer ends with neither flag set. It zeroes the bar, plays the alert if
	 * "pito" (default true) allows, speaks the pausa text plus voiceText and moves to
	 * ExercisePauseFragmentTwo.
	 */
	private void onCountdownFinished() {
        progressBar.setProgress(0);
        if(prefs.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(prefs.getBoolean("voz",true)){
				
            String text=getResources().getString(R.string.pausa);
			String text2=voiceText;
            speechHelper.speak(text+text2);
        }

        // Reemplaza el fragmento actual con un nuevo fragmento
        ExercisePauseFragmentTwo fragment = new ExercisePauseFragmentTwo();
        replaceFragment(fragment);
    }

    /**
     * Pausing through the flag means the countdown does not continue in the background, and
     * nothing resumes it automatically.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the GIF only; the timer waits for continue.
     */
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
     * Replaces content_main's fragment through the parent fragment manager; the commit is
     * asynchronous and is not added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
