/*
 * Counts down a rest before exercise 4 of CoolEnt03, showing its title and GIF, and then replaces
 * itself with ExerciseTimerFragmentB after CoolEnt03.restSeconds. Button handlers, onPause and
 * both countdowns communicate only through the paused and skipped flags. Either flag makes the
 * next tick cancel the countdown and makes onFinish return without navigating. Continuar clears
 * the flags and starts a new countdown from remainingMillis, saved on each unpaused tick. Left and
 * right leave right away through showFragment, optionally announcing the target by voice.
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
import app.exercise.timer2.ExerciseTimerFragmentA;
import app.exercise.timer2.ExerciseTimerFragmentB;

/**
 * Rest screen before exercise 4 of the CoolEnt03 set. Its countdown ends in
 * ExerciseTimerFragmentB; left goes back to exercise 3 and right skips ahead to exercise 4.
 */
public class Exercise4PauseFragment extends Fragment {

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
     * Set alongside paused by left and right, so a countdown still running cannot call
     * showFragment after navigation.
     */
    private boolean skipped = false;
    /**
     * Is 0 until the first unpaused tick; continuar pressed before that starts a countdown of 0
     * ms.
     */
    private long remainingMillis = 0;
    /**
     * The countdown most recently started; continuar cancels it before making a new one.
     */
    private TickCountdownTimer countdown;




    /**
     * leftVoiceText holds CoolEnt03.exerciseTitle3, spoken by the left button; the others describe
     * the exercise this pause precedes.
     */
    String title, description, gifUrl, videoUrl, leftVoiceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);


        // Taken from static CoolEnt03 fields on each view creation, so they reflect whatever
        // CoolEnt03 holds at that time.
        leftVoiceText = CoolEnt03.exerciseTitle3;
        title = CoolEnt03.exerciseTitle4;
        description = CoolEnt03.exerciseDesc4;
        gifUrl = CoolEnt03.exerciseGif4;
        videoUrl = CoolEnt03.exerciseVideo4;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer4);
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
        // Setting paused halts the countdown on its next tick while the detail screen is up;
        // continuar resumes it.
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

        // Throws NumberFormatException unless restSeconds is a plain integer string; "45" gives a
        // 45000 ms first countdown.
        pauseSeconds = Integer.parseInt(CoolEnt03.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as its progress decreases.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getActivity());
        long timeInMilis = (pauseSeconds * 1000);

        //Pausa


        ImageView pausa = rootView.findViewById(R.id.pausa);
        // The timer keeps running until its next tick, about 100 ms later, notices paused and
        // cancels; remainingMillis keeps the last value shown.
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
        // Both flags go up before navigating, so the running countdown stops updating the old
        // views and cannot navigate a second time.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(leftVoiceText);
            }


            showFragment(new ExerciseTimerFragmentA());


        });

        //Derecha
        ImageView right = rootView.findViewById(R.id.right);
        // Jumps past the rest to the fragment the countdown would open, announcing this exercise's
        // title.
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;

            if (prefs.getBoolean("voz", true)) {
                voice.speak(title);
            }

            showFragment(new ExerciseTimerFragmentB());


        });

        //Continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes the rest by clearing both flags and building a new countdown from
        // remainingMillis.
        continuar.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                String voiceText = getResources().getString(R.string.sn_weiter);
                voice.speak(voiceText);
            }

            gifView.startAnimation();
            paused = false;
            skipped = false;

            // Any running timer is cancelled first, so only one calls showFragment when it
            // finishes.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = new TickCountdownTimer(remainingMillis, 100) {

                @Override
                public void onTick(long millisUntilFinished) {


                    if (paused || skipped) {
                        cancel();
                    } else {
                        // Whole seconds left, truncated: 44999 ms shows 44.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the rest still left: with pauseSeconds 45, 9000 ms
                        // remaining gives 9000 / 450 = 20.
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

                    // This resumed countdown moves on without the alert or voice that the first
                    // countdown plays.
                    showFragment(new ExerciseTimerFragmentB());

                }

            };
            countdown.start();

        });


        // First countdown over the full rest, started as soon as the view exists, ticking every
        // 100 ms.
        countdown = new TickCountdownTimer(timeInMilis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {


                // A pause or skip is acted on only here, so it stops the countdown one tick late
                // at most.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Written only on unpaused ticks, so continuar resumes from the time last
                    // shown.
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }

                // "pito" and "voz" are treated as on when the preference was never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());

                }


                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }


                // Empties the bar before leaving, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentB());


            }

        };
        countdown.start();



        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // A countdown still running while the fragment is in the background sees paused and
        // cancels instead of navigating.
        paused = true;
    }

    @Override
    public void onResume() {
        // paused is left set, so on return the GIF plays again but the countdown waits for
        // continuar.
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
     * Puts the given fragment into R.id.content_main of the parent manager; the commit executes
     * asynchronously, and getParentFragmentManager throws IllegalStateException if the fragment is
     * not attached.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();


    }




}
