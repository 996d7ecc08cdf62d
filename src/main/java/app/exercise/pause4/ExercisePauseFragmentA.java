/*
 * Shows the countdown rest screen between the first and second exercise of a routine, reading both
 * exercises' text and media from static fields of WEnt09. onCreateView wires the buttons and
 * starts a TickCountdownTimer that ticks every 100 ms. Each tick writes whole seconds to the text
 * view, percent left to the progress bar and the time left to remainingMillis. Pause, info and
 * onPause only raise flags; the running timer sees them on its next tick and cancels itself, and
 * continue starts a fresh timer from remainingMillis. When a running countdown ends, or an arrow
 * is tapped, replaceFragment swaps in the next or previous exercise fragment.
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

import app.exercise10.ExerciseOneFragment;
import app.exercise10.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    String prevTitle;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; a tick that sees
     * it true cancels its own timer, and onFinish then skips navigation.
     */
    private boolean paused = false;
    /**
     * Holds the single countdown meant to be running; both places that create a timer cancel this
     * one first so an older timer cannot keep ticking.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows, which switch fragments themselves; while true no timer updates the
     * screen or navigates, so the fragment is not replaced twice.
     */
    private boolean skipping = false;
    /**
     * Time left as of the last tick that ran unpaused; continue builds its new timer from this
     * value, so a paused countdown resumes near where it stopped.
     */
    private long remainingMillis = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup containf, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, containf, false);

        // prevTitle is spoken by the left arrow, while title is shown, spoken by the right arrow
        // and spoken again when the full pause ends.
        prevTitle = WEnt09.exerciseTitle1;
        title = WEnt09.exerciseTitle2;
        description = WEnt09.exerciseDesc2;
        gifUrl = WEnt09.exerciseGif2;
        videoUrl = WEnt09.exerciseVideo2;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        // The info listener sends these copies, so the detail screen receives the values read when
        // the view was created.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;
        infoButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Raising paused here makes the countdown cancel itself while the detail screen is
                // open; it stays stopped until continue is tapped.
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
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer,
        // which aborts creating the view.
        pauseSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // For example 30 rest seconds give a 30000 ms countdown.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled directly; its next tick, within about 100 ms, sees
                // paused and cancels itself, leaving remainingMillis at the last value shown.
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
              // Setting skipping as well as paused keeps any running timer, or one that finishes
              // late, from replacing the fragment a second time.
              skipping = true;
              if (prefs.getBoolean("voz", true)) {
                  voice.speak(prevTitle);
              }
              replaceFragment(new ExerciseOneFragment());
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
                replaceFragment(new ExerciseTwoFragment());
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
                // For example pausing with 12400 ms left restarts a 12400 ms timer, and the
                // display carries on from 12.
                long millis = remainingMillis;
                // A new timer is created each time, so it does not reuse the cancelled one.
                // Tapping continue again while running cancels the held timer first, so only one
                // timer updates the screen and replaces the fragment when it finishes.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still scaled to the whole pause rather than the resumed span, so the
                            // bar continues from where it stopped: with 30 rest seconds, 12400 /
                            // 300 = 41.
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
                        // Unlike the first countdown, a resumed one ends by going straight to the
                        // next exercise, with no alert, no spoken title and no progress reset.
                        replaceFragment(new ExerciseTwoFragment());
                    }
                };
                timer.start();
            }
        });

        // Pause countdown; the progress is the percentage of the pause still left
        if (timer != null) {
            // timer is a field that outlives the view, so if onCreateView runs again for this
            // instance the earlier view's timer is stopped here.
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    // Integer division drops the fraction, so 2900 ms left reads as 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // pauseSeconds * 10 is the total pause in ms over 100; with 30 rest seconds
                    // and 15000 ms left this gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Checked here too, so an arrow tap or onPause just before the end cannot trigger
                // a second fragment replace.
                if (paused || skipping) {
                    return;
                }
                // Both the "pito" and "voz" preferences count as on when they are unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The last tick can leave a small value on the bar, so it is cleared before the
                // swap.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTwoFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Raising paused stops the countdown at its next tick, so it cannot finish and navigate
        // while the fragment is off screen; the user resumes with continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is tapped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Replaces whatever fills content_main in the parent manager without adding to the back
        // stack, so back does not return to this pause; commit runs asynchronously.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
