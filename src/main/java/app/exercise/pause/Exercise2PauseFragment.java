/*
 * Runs a timed rest screen before the CoolEnt03 exercise whose title, GIF and description are
 * shown here, then replaces itself with ExerciseRestFragment when the countdown of
 * CoolEnt03.restSeconds runs out. The paused and skipped flags are shared by the buttons, the
 * lifecycle callbacks and both countdowns. Setting either flag makes the next tick cancel the
 * running countdown and makes onFinish return without navigating. Continuar clears the flags and
 * starts a fresh countdown from remainingMillis, the value saved by the last unpaused tick. Left
 * and right leave at once through showFragment, to TimedExerciseFragment or ExerciseRestFragment,
 * and may announce the move by voice.
 */
package app.exercise.pause;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.timer2.TimedExerciseFragment;
import app.exercise.timer2.ExerciseRestFragment;

/**
 * The view fields are assigned in onCreateView and then read by the click listeners, the countdown
 * callbacks and the lifecycle methods.
 */
public class Exercise2PauseFragment extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar.
     */
    private boolean paused = false;
    /**
     * Set together with paused when left or right navigates away, so a countdown still running
     * cannot also call showFragment.
     */
    private boolean skipped = false;
    /**
     * Stays 0 until the first unpaused tick, so continuar pressed before any tick starts a
     * countdown of 0 ms.
     */
    private long remainingMillis = 0;
    /**
     * The countdown currently started; continuar cancels it before starting a new one.
     */
    private TickCountdownTimer timer = null;




    /**
     * leftVoiceText holds CoolEnt03.exerciseTitle1, spoken by the left button; the other four
     * describe the exercise this pause precedes.
     */
    String title, description, gifUrl, videoUrl, leftVoiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);


        // Read from static CoolEnt03 fields each time the view is built, so they reflect whatever
        // CoolEnt03 holds at that moment.
        leftVoiceText = CoolEnt03.exerciseTitle1;
        title = CoolEnt03.exerciseTitle2;
        description = CoolEnt03.exerciseDesc2;
        gifUrl = CoolEnt03.exerciseGif2;
        videoUrl = CoolEnt03.exerciseVideo2;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener los LayoutParams de la imagen
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

// Cambiar el alto de la imagen
        layoutParams.height = 100;



        final String doTitle = title;
        final String doDesc = description;
        final String doGif = gifUrl;
        final String doVideo = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Setting paused stops the countdown on its next tick while the detail screen is open;
        // only continuar restarts it.
        info.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", doTitle);
            intent.putExtra("desc", doDesc);
            intent.putExtra("gif", doGif);
            intent.putExtra("video", doVideo);
            startActivity(intent);
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Throws NumberFormatException unless restSeconds is a plain integer string; "30" gives a
        // 30000 ms first countdown.
        pauseSeconds = Integer.parseInt(CoolEnt03.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as its progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getActivity());
        long timeInMilis = (pauseSeconds * 1000);

        //Pausa


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // The timer is not cancelled here: the next tick, about 100 ms later, sees paused and
        // cancels it, and remainingMillis keeps the last value shown.
        pausa.setOnClickListener(v -> {
            gifView.stopAnimation();
            paused = true;
            if (prefs.getBoolean("voz", true)) {
                String voiceText = getResources().getString(R.string.sn_pause);
                voice.speak(voiceText);
            }


        });
        //Izquierda
        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set before navigating so the running countdown neither updates the old
        // views nor calls showFragment a second time.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(leftVoiceText);
            }


            showFragment(new TimedExerciseFragment());


        });

        //Derecha
        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest early, going to the same fragment the countdown would reach and
        // announcing this exercise's title.
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(title);
            }

            showFragment(new ExerciseRestFragment());


        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes a paused rest by clearing both flags and building a new countdown from
        // remainingMillis.
        continuar.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                String voiceText = getResources().getString(R.string.sn_weiter);
                voice.speak(voiceText);
            }

            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Cancels any timer still running, then starts a fresh one from remainingMillis, so
            // only one countdown is active at a time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {

                @Override
                public void onTick(long millisUntilFinished) {


                    if (paused || skipped) {
                        cancel();
                    } else {
                        // Whole seconds left, truncated: 14999 ms shows 14.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest still left: with pauseSeconds 30, 15000 ms
                        // remaining gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                }

                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }

                    // Unlike the first countdown, a resumed one plays no alert and speaks nothing
                    // before moving on.
                    showFragment(new ExerciseRestFragment());

                }

            };
            timer.start();

        });


        // First countdown over the full rest, started as soon as the view is built, with a tick
        // every 100 ms.
        timer = new TickCountdownTimer(timeInMilis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {


                // A set flag takes effect here rather than where it was set, so stopping lags by
                // up to one tick.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Saved only on unpaused ticks, so continuar resumes from the time last
                    // displayed.
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }

                // Both "pito" and "voz" count as on when the preference was never stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());

                }


                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }


                // Empties the bar before leaving, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseRestFragment());


            }

        };
        timer.start();



        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here stops a countdown that keeps running in the background before it can
        // navigate.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // paused is not cleared here, so after returning the GIF plays again but the countdown
        // waits for continuar.
        super.onResume();
        // Start/resume GIF playback.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF playback immediately
        gifView.stopAnimation();
    }


    /**
     * Replaces whatever fills R.id.content_main in the parent manager; the commit is carried out
     * asynchronously, and getParentFragmentManager throws IllegalStateException if the fragment is
     * not attached.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();


        ft.replace(R.id.content_main, fragment);
        ft.commit();


    }




}
