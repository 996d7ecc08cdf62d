/*
 * Drives the timed rest screen between the second and third exercise, taking titles, description,
 * GIF and video from static fields of WEnt09. onCreateView sets up the buttons and starts a
 * TickCountdownTimer with a 100 ms tick. That tick shows whole seconds, sets the bar to the
 * percent of the pause left and stores the time left in remainingMillis. Pause, info and onPause
 * just set a flag that makes the timer cancel itself on its next tick; continue replaces it with a
 * new timer starting at remainingMillis. A countdown that runs out, or either arrow, hands control
 * to another exercise fragment through replaceFragment.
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

import app.exercise10.ExerciseThreeFragment;
import app.exercise10.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentB extends Fragment {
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
     * Raised by pause, info, the arrows and onPause, lowered only by continue; it makes the next
     * tick cancel the timer and makes onFinish return without navigating.
     */
    private boolean paused = false;
    /**
     * The one countdown that should be live; it is cancelled before being replaced, both at view
     * creation and on continue.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows, which navigate on their own; while true timers neither draw nor
     * navigate, so the fragment is not replaced twice.
     */
    private boolean skipping = false;
    /**
     * Time left at the last tick that ran unpaused; continue resumes from here.
     */
    private long remainingMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup containf, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, containf, false);

        // The left arrow speaks prevTitle; title is displayed, spoken by the right arrow and
        // announced when the full pause ends.
        prevTitle = WEnt09.exerciseTitle2;
        title = WEnt09.exerciseTitle3;
        description = WEnt09.exerciseDesc3;
        gifUrl = WEnt09.exerciseGif3;
        videoUrl = WEnt09.exerciseVideo3;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, so the icon's real size varies with screen density.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // The info listener passes these copies, so the detail screen gets the values captured
        // when the view was built.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // With paused raised the countdown cancels itself while the detail screen is shown
                // and stays stopped until continue is tapped.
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
        // A restSeconds value that is not a plain integer makes parseInt throw
        // NumberFormatException and aborts view creation.
        pauseSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // For example 20 rest seconds give 20000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is left to stop itself: its next tick sees paused and cancels, so
                // remainingMillis keeps the last displayed time.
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
                // Raising skipping too keeps a running timer, or one finishing late, from issuing
                // its own replace on top of this one.
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(prevTitle);
                }
                replaceFragment(new ExerciseTwoFragment());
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
                replaceFragment(new ExerciseThreeFragment());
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
                // For example pausing at 8000 ms left starts an 8000 ms timer that shows 8 next.
                long millis = remainingMillis;
                // Each tap replaces the previous timer, so only one timer drives the bar and
                // switches fragments.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full pause, not the resumed span, so the bar
                            // continues instead of jumping back to full: with 20 rest seconds and
                            // 8000 ms left, 8000 / 200 = 40.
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
                        // A resumed countdown ends by going straight on, without the alert, the
                        // spoken title or the progress reset that end the first countdown.
                        replaceFragment(new ExerciseThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // Pause countdown; the progress is the percentage of the pause still left
        if (timer != null) {
            // timer outlives the view, so if onCreateView runs again for this instance the
            // previous view's timer is stopped here.
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Whole seconds rounded down: 1999 ms left shows 1.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // pauseSeconds * 10 equals the pause in ms divided by 100; with 20 rest
                    // seconds and 10000 ms left, 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The same flags gate the end, so a late arrow tap or onPause cannot cause a
                // second replace.
                if (paused || skipping) {
                    return;
                }
                // Both "pito" and "voz" count as on when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The final tick may leave a small value on the bar, so it is zeroed before moving
                // on.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseThreeFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Raising paused halts the countdown at its next tick, so it cannot finish and navigate
        // while off screen; continue resumes it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; the countdown waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Swaps the content_main container of the parent manager without a back stack entry, so
        // back does not return to this pause; the commit runs asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
