/*
 * Shows a timed rest before the exercise described by the CoolEnt06 fields ending in 10: that
 * exercise's title and GIF, a seconds countdown and a draining progress bar. onCreateView reads
 * the rest length and exercise data from static CoolEnt06 fields, wires five buttons and starts a
 * TickCountdownTimer. The paused and skipped flags are shared by every listener and timer
 * callback. A tick that sees either flag cancels its timer, and remainingMillis keeps the last
 * shown time so continue can start a new timer from there. An uninterrupted finish, or next,
 * replaces this screen with ExerciseFragmentTen, while back goes to ExerciseTimerFragmentThree.
 */
package app.pause3;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import app.exercise.timer3.ExerciseFragmentTen;
import app.exercise.timer3.ExerciseTimerFragmentThree;
import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private int pauseSeconds;
    String gifUrl;
    String videoUrl;
    String previousTitle;
    String title;
    String description;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. While it is true,
     * the next tick cancels the timer and onFinish returns without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    private GifImageView gifView;
    /**
     * Milliseconds left at the last tick shown while neither flag was set. Continue restarts the
     * countdown from it, and it stays 0 until such a tick runs.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only back speaks the previous title; the other four values describe the exercise that
        // next and a finished rest lead to.
        previousTitle = CoolEnt06.exerciseTitle9;
        title = CoolEnt06.exerciseTitle10;
        description = CoolEnt06.exerciseDesc10;
        gifUrl = CoolEnt06.gifUrl10;
        videoUrl = CoolEnt06.videoUrl10;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer10 = (ImageView) rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer10.getLayoutParams();
        // Height in pixels, edited in place; the view is not laid out yet, so the new height
        // applies at its first layout.
        params.height = 100;

        final String titulo2 = title;
        final String desc2 = description;
        final String gif2 = gifUrl;
        final String video2 = videoUrl;
            LinearLayout moreinfo = (LinearLayout) rootView.findViewById(R.id.info);
            moreinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening details pauses the rest, so after returning the user has to press
                    // continue to resume the countdown.
                    gifView.stopAnimation();
                    paused = true;

                    final Intent iInfo = new Intent(getContext(), DetailActCls.class);
                    iInfo.putExtra("titulo", titulo2);
                    iInfo.putExtra("desc", desc2);
                    iInfo.putExtra("gif", gif2);
                    iInfo.putExtra("video", video2);
                    startActivity(iInfo);
                }
            });


        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is null or not a plain
        // integer, which aborts view creation.
        pauseSeconds = Integer.parseInt(CoolEnt06.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so the bar, whose value falls as time runs out, empties toward the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        long restTime = pauseSeconds * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the timer runs until its next tick sees it and
                // cancels, leaving remainingMillis at the last shown value.
                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so this screen's timer can neither touch the
                // views nor navigate again after the replacement.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }

                ExerciseTimerFragmentThree secondFragment = new ExerciseTimerFragmentThree();
                showFragment(secondFragment);
            }
        });

        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }

                ExerciseFragmentTen fiveFragment = new ExerciseFragmentTen();
                showFragment(fiveFragment);
            }
        });

        ImageView start_cont = (ImageView) rootView.findViewById(R.id.continuar);
        start_cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the countdown from where it was paused
                if (timer != null) {
                    // Cancelling the old timer first means a second press of continue cannot leave
                    // two timers that would each call showFragment.
                    timer.cancel();
                }
                // Progress still divides by the full pauseSeconds, so the bar resumes where it
                // stopped: 4200 ms left of a 10 s rest shows 42.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer, this finish plays no alert, speaks nothing and
                        // leaves the bar as it is.
                        ExerciseFragmentTen fiveFragment = new ExerciseFragmentTen();
                        showFragment(fiveFragment);

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest left: a 10 s rest gives divisor 100, so 7500 ms
                            // left shows 75.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }
                };
                timer.start();

            }
        });

        // If the view is created again on this same instance, the older countdown is stopped so
        // only one timer drives the screen.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(restTime, 100) {

            @Override
            public void onFinish() {
                // A finish after pause or skip must not sound, speak or navigate.
                if (paused || skipped) {
                    return;
                }
                // The "pito" preference, true by default, enables the alert; "voz" gates every
                // spoken prompt the same way.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }


                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                ExerciseFragmentTen fiveFragment = new ExerciseFragmentTen();
                showFragment(fiveFragment);

            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress as a percentage of the full rest time
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }

            }
        };
        timer.start();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Backgrounding pauses the countdown like the pause button; onStart restarts only the GIF,
        // so the timer waits for continue.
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
     * Replaces whatever is in content_main of the parent manager without a back-stack entry;
     * commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
