/*
 * Runs the timed pause between the third exercise and the fourth, loading titles, description, GIF
 * and video from static fields of WEnt09. onCreateView binds the buttons and launches a
 * TickCountdownTimer with a 100 ms tick. Each tick shows whole seconds, sets the bar to the
 * percentage still left and saves the time left in remainingMillis. Pause, info and onPause only
 * set a flag, and the timer cancels itself on seeing it; continue starts a new timer from
 * remainingMillis. When a countdown ends, or an arrow is tapped, replaceFragment moves on to
 * Exercise4TimerFragment or back to ExerciseThreeFragment.
 */
package app.exercise.pause4;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise10.Exercise4TimerFragment;
import app.exercise10.ExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentC extends Fragment {

    private TextView timerText;
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voice = null;
    String prevTitle;
    /**
     * Raised by pause, info, the arrows and onPause, cleared by continue; a tick that sees it
     * cancels its timer and onFinish then does nothing.
     */
    private boolean paused = false;
    /**
     * The countdown currently allowed to run; each new timer is created only after this one is
     * cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows, which navigate directly; while true no timer writes to the screen or
     * replaces the fragment.
     */
    private boolean skipping = false;
    /**
     * Time left at the last unpaused tick, the starting point for the timer continue creates.
     */
    private long remainingMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup containf, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, containf, false);

        // prevTitle is what the left arrow speaks; title is shown, spoken by the right arrow and
        // announced when the full pause runs out.
        prevTitle = WEnt09.exerciseTitle3;
        title = WEnt09.exerciseTitle4;
        description = WEnt09.exerciseDesc4;
        gifUrl = WEnt09.exerciseGif4;
        videoUrl = WEnt09.exerciseVideo4;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById(R.id.ejer4);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels rather than dp, so its on-screen size depends on screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // The info listener sends these captured copies, fixed at view creation.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown cancels itself on its next tick while the detail screen is up and
                // stays stopped until continue is tapped.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif",finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a plain integer, ending view
        // creation.
        pauseSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // For example 45 rest seconds give 45000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // No direct cancel here: the next tick sees paused and cancels the timer, so
                // remainingMillis holds the last value shown.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    voice.speak(mensaje);
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipping is raised too so that no timer, running or finishing late, replaces the
                // fragment again after this.
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(prevTitle);
                }
                replaceFragment(new ExerciseThreeFragment());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                replaceFragment(new Exercise4TimerFragment());
            }
        });

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    voice.speak(mensaje);
                }
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // For example pausing with 9000 ms left starts a 9000 ms timer that shows 9.
                long millis = remainingMillis;
                // A fresh timer starts on every tap and replaces any one already running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled to the whole pause, so the bar picks up where it stopped:
                            // with 45 rest seconds and 9000 ms left, 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // A resumed countdown moves on without the alert, the spoken title or the
                        // bar reset that end the first one.
                        replaceFragment(new Exercise4TimerFragment());
                    }
                };
                timer.start();
            }
        });

        // Pause countdown; the progress is the percentage of the pause still left
        if (timer != null) {
            // timer is a field that survives the view, so if onCreateView runs again for this
            // instance the earlier view's timer is cancelled here.
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division rounds down, so 4500 ms left shows 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // pauseSeconds * 10 is the pause in ms over 100; with 45 rest seconds and
                    // 22500 ms left this is 22500 / 450 = 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The flags are checked again so a late arrow tap or onPause cannot lead to a
                // second replace.
                if (paused || skipping) {
                    return;
                }
                // Both "pito" and "voz" are treated as on when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The bar is zeroed since the last tick may have left a small value on it.
                progressBar.setProgress(0);
                replaceFragment(new Exercise4TimerFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused stops the countdown at its next tick, so it never completes and navigates
        // while the fragment is hidden; continue resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Just the GIF restarts; the countdown stays stopped until continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Replaces the content_main container in the parent manager with no back stack entry, so
        // back skips this pause; commit is asynchronous.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
