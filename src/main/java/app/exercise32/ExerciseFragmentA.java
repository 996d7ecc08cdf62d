/*
 * Runs one timed exercise screen that shows a title and an animated GIF, counts a fixed number of
 * seconds down on a label and a progress bar, then hands over to a pause screen. onCreateView
 * reads the exercise data from CoolEnt10's static fields, wires the buttons and starts the first
 * countdown. The timer callbacks, the buttons and the lifecycle methods coordinate only through
 * the shared paused, skipped and remainingMillis fields. Pausing sets a flag that makes the
 * running timer cancel itself on its next tick, and resuming builds a new timer from the last
 * recorded remaining time. Finishing or pressing right leads to ExercisePauseFragment, pressing
 * left to ExercisePauseFragment4, each optionally spoken aloud.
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
import app.exercise29.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentA extends Fragment {

    /**
     * voiceText holds the next numbered title in CoolEnt10, the same one ExerciseFragmentB shows,
     * and is spoken when this screen is left going forward.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText; private ProgressBar progressBar; private GifImageView gifView;
    private int durationSeconds;private SharedPreferences prefs;private SpeechHelper speechHelper = null;
    /**
     * Every timer callback reads paused and skipped; remainingMillis is the last value onTick saw
     * and is where a resumed countdown restarts.
     */
    private boolean paused = false; private boolean skipped = false;private long remainingMillis = 0;
    /**
     * Each new timer is created only after the previous one is cancelled.
     */
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields, so the screen shows whatever CoolEnt10 holds when the view is
        // built.
        title = CoolEnt10.exerciseTitle04;description = CoolEnt10.exerciseDesc04; gifUrl = CoolEnt10.exerciseGif04;
        videoUrl = CoolEnt10.exerciseVideo04; voiceText = CoolEnt10.exerciseTitle05;

        TextView titlePause = v.findViewById(R.id.titulo);
        titlePause.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                                .load(gifUrl) // Carga el recurso GIF
                                .into(gifView); // Asigna al componente GifImageView

        final String titleCopy = title, descriptionCopy = description,gifCopy = gifUrl,videoCopy = videoUrl;

        ImageView ejer4 = v.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and takes effect at the first layout, because the params are
        // changed before the view is returned.
        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening the details stops the GIF and sets paused, so the countdown cancels itself on
        // its next tick and stays frozen until continue is pressed.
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
        // Integer.parseInt throws NumberFormatException unless exerciseSeconds is a plain integer.
        durationSeconds = Integer.parseInt(CoolEnt10.exerciseSeconds);;

        ImageView imageviews2 = v.findViewById(R.id.continuar);
        // Resume restarts from remainingMillis: a pause at 7300 ms left starts a new 7300 ms
        // countdown, while the bar still scales against the full durationSeconds.
        imageviews2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.startAnimation(); // Reanuda el GIF
                paused=false;
                skipped=false;

                long startTime=remainingMillis;

                // With the flags now cleared, an old timer that had not yet seen them would keep
                // ticking beside the new one, so it is cancelled explicitly.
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
                        // Remaining time as a percentage of the full duration: with
                        // durationSeconds 30 the divisor is 300, so 15000 ms left gives 50. A
                        // durationSeconds of 0 makes the divisor 0, and the division throws
                        // ArithmeticException.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Stored after the UI update, so a later resume starts from the most
                        // recent tick.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
					public void onFinish() { if (paused||skipped) { return; } onCountdownFinished(); }
                };
                timer.start();

                // The "voz" preference defaults to true, so speech is on unless false has been
                // stored.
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
                // The timer is not cancelled here; it sees the flag on its next tick, up to 100 ms
                // later, and remainingMillis keeps the last tick's value.
                paused = true;
            }
        });


        ImageView imageview1 =v.findViewById(R.id.left);
        imageview1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

				// Setting skipped as well as paused blocks onFinish too, so the old timer cannot
				// call onCountdownFinished after this screen is replaced.
				paused=true;
				skipped=true;

                if(prefs.getBoolean("voz",true)){

                    String text=getResources().getString(R.string.pausa);
                    text=text+title;
                    speechHelper.speak(text);
                }

                // Left leads to ExercisePauseFragment4, while right and a natural finish lead to
                // ExercisePauseFragment.
                ExercisePauseFragment4 fragment = new ExercisePauseFragment4();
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
                    text=text+voiceText;
                    speechHelper.speak(text);
                }

                ExercisePauseFragment fragment = new ExercisePauseFragment();
                replaceFragment(fragment);
            }
        });

        // progressBar initialize
        progressBar = v.findViewById(R.id.progressBar);

        //Initialize the progress bar to start from 100% to 0%
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // The listeners read speechHelper only when clicked, so creating it after registering them
        // is enough.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // durationSeconds 30 gives 30000 ms; the product is computed in int before it is widened.
        long startTime=durationSeconds*1000;

        // Inicializa el temporizador para la barra de progreso y el texto
        if (timer != null) {
            // The fragment object can outlive its view, so a timer from an earlier onCreateView is
            // cancelled before a fresh full-length one replaces it.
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
            // The repeated flag check keeps a timer that ran out while paused or skipped from
            // moving to the next screen.
            @Override
            public void onFinish() { if (paused||skipped) { return; } onCountdownFinished(); }
        };
        timer.start();

        return v;
    }

	/**
	 * Reached only from onFinish with neither flag set. It sets the bar to 0 explicitly, plays the
	 * alert if "pito" (default true) allows, announces the next title and replaces this screen.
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
        ExercisePauseFragment fragment = new ExercisePauseFragment();
        replaceFragment(fragment);
    }

    /**
     * Leaving the screen, for example for the details activity, pauses the countdown through the
     * flag, and nothing restarts it automatically.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the GIF restarts; the countdown stays paused until continue is pressed.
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
     * Swaps whatever occupies content_main in the parent fragment manager; commit() runs
     * asynchronously and no back-stack entry is added.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
