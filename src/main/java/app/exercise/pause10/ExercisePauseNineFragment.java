/*
 * Counts down the rest before the ninth exercise while its GIF plays, using the eighth and ninth
 * WaEnt03 entries for text and media and WaEnt03.restSeconds for the length. Everything is set up
 * in onCreateView, which starts the first timer last, after every listener exists. Pause, info,
 * the arrows and onPause only raise isPaused or isNavigating; the running timer notices on its
 * next 100 ms tick and cancels itself. Continue clears both flags and replaces the timer with one
 * that starts from remainingMillis, which only running ticks write. navigateTo is the single way
 * the screen is left.
 */
package app.exercise.pause10;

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

import app.exercise.timer4.ExerciseTimerFragmentB;
import app.exercise.timer4.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen before the ninth exercise. The countdown, the right arrow and the end of a resumed
 * countdown all open ExerciseTimerFragmentC. The left arrow returns to ExerciseTimerFragmentB.
 */
public class ExercisePauseNineFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    private int pauseSeconds;
    /**
     * Raised by pause, info, the arrows and onPause; continue is the only place that lowers it,
     * and each tick and finish checks it before doing anything.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a finish that arrives after an arrow tap returns without a
     * second transaction.
     */
    private boolean isNavigating = false;
    /**
     * Written only while a timer runs unflagged; continue restarts from it, and it is still 0 if
     * continue is tapped before any running tick.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer countdown = null;

    String exerciseTitle, exerciseDesc, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from WaEnt03 on every view creation; the previous exercise's title is what the
        // left arrow announces.
        prevTitle = WaEnt03.exerciseTitle08;
        exerciseTitle = WaEnt03.exerciseTitle09;
        exerciseDesc = WaEnt03.exerciseDesc09;
        gifUrl = WaEnt03.exerciseGifUrl09;
        videoUrl = WaEnt03.exerciseVideoUrl09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // The GIF is fetched and decoded by Glide in the background and bound to this fragment's
        // lifecycle.
        Glide
                .with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        // The info listener sends these copies as extras to the detail screen.
        final String title = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                isPaused=true;
                // The extra keys "titulo", "desc", "gif" and "video" carry the ninth exercise's
                // data; the countdown was paused just above and stays paused until continue.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A restSeconds value that is not plain integer text makes parseInt throw
        // NumberFormatException here, before any timer is created.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar's fill is drawn from the other end and recedes that way
        // as time runs out.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Example: restSeconds "20" makes pauseSeconds 20 and durationMillis 20000.
        final long durationMillis = pauseSeconds * 1000;

        ImageView bPausa = view.findViewById(R.id.pausa);
        bPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                isPaused=true;

                // The "voz" preference defaults to true when absent, so prompts are spoken unless
                // it was saved as false.
                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

            }
        });

        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising the flags first means the old timer's next tick cancels it and its
                // finish, if any, does not navigate.
                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(prevTitle);
                }

                Fragment newFragment = new ExerciseTimerFragmentB();
                navigateTo(newFragment);

            }
        });

        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                Fragment newFragment = new ExerciseTimerFragmentC();
                navigateTo(newFragment);

            }
        });

        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                isPaused=false;
                isNavigating=false;

                // Each continue builds a fresh timer from the saved remainder, after cancelling
                // any timer still running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flag set since the last tick makes this timer cancel itself; the saved
                        // remainder then holds the last running value.
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the rest period
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish skips the alert, the voice prompt and the progress reset
                        // that the first countdown's finish performs, and goes straight to the
                        // next screen.
                        if (isPaused || isNavigating) {
                            return;
                        }

                        Fragment newFragment = new ExerciseTimerFragmentC();
                        navigateTo(newFragment);

                    }
                };
                countdown.start();

            }
        });

        countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Seconds are shown truncated: 9999 ms left shows 9, and the last second shows
                    // 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the rest period
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // The alert is on by default, since a missing "pito" key reads as true.
                if (prefs.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getActivity());
                }

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                progressBar.setProgress(0);

                // Reached only if the timer ran out with neither flag set, the same target as the
                // right arrow.
                Fragment newFragment = new ExerciseTimerFragmentC();
                navigateTo(newFragment);
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Just the flag changes; the timer cancels itself on its next tick, and onResume does not
        // lower the flag, so the user must tap continue.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the animation restarts; the countdown remains stopped while isPaused stays true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The GIF is stopped once more when the fragment leaves view, after the stop in onPause.
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // The transaction runs on the manager this fragment belongs to, replaces the content of
        // content_main and is scheduled by commit rather than applied immediately.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        int placeholderId =R.id.content_main;
        transaction.replace(placeholderId, fragment);
        transaction.commit();
    }

}
