/*
 * Shows the countdown rest screen before exercise eight, taking its title, description, GIF and
 * video from static fields of PainEnt05 and its length from PainEnt05.restSeconds. onCreateView
 * wires the buttons and starts a countdown whose ticks redraw the seconds and progress bar and
 * save remainingMillis. The pause, info and arrow buttons only raise the paused and navigating
 * flags, and the next tick that sees them cancels the timer. Continue builds a fresh timer from
 * remainingMillis, and onPause and onResume use resumeOnReturn to stop a running countdown while
 * hidden and restart it on return. A finished countdown or either arrow replaces content_main
 * through showFragment.
 */
package app.exercise.pause11;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.ExerciseFragmentEight;
import exercise2.ExerciseFragmentSeven;

import com.bumptech.glide.Glide;

public class ExerciseEightPauseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds; it is also the base of the progress divisor, so it must be
     * positive.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * Exercise eight's texts and media, plus exercise seven's title, which the left arrow speaks.
     */
    String previousTitle, title, description, gifUrl, videoUrl;


    /**
     * Set by pause, info, the arrows, onPause and onDestroyView; a tick that sees it cancels the
     * timer, and onFinish returns without navigating.
     */
    private boolean paused = false;
    /**
     * Raised only by the arrow buttons, so a late tick or finish of the old timer does nothing
     * after they have swapped the fragment.
     */
    private boolean navigating = false;

    /**
     * Time left at the last unpaused tick; continue starts its new timer from here.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer timer;
    private ImageView cont;
    /**
     * True only when onPause interrupted a running countdown. If the user had already paused with
     * pause or info, it stays false and the countdown waits for continue.
     */
    private boolean resumeOnReturn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt05.title07;
        title = PainEnt05.title08;
        description = PainEnt05.desc08;
        gifUrl = PainEnt05.gif08;
        videoUrl = PainEnt05.video08;

        TextView tituloText = root.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView infoText = root.findViewById(R.id.ejer8);
        infoText.setImageResource(R.drawable.ic_ejercicios);
        infoText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = infoText.getLayoutParams();
        // Height in pixels, set on the existing params object before the first layout, so the
        // change applies without a setLayoutParams call.
        layoutParams.height = 100;

        final String currentTitle = title, currentDescription = description, currentGifUrl = gifUrl, currentVideoUrl = videoUrl;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Because paused is already true here, onPause will not set resumeOnReturn, so
                // returning from the detail screen leaves the countdown stopped until continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", currentTitle);
                intent.putExtra("desc", currentDescription);
                intent.putExtra("gif", currentGifUrl);
                intent.putExtra("video", currentVideoUrl);

                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //configuracion timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not a plain integer string.
        seconds = Integer.parseInt(PainEnt05.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill and drain from the opposite end.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());


        long millisInFuture = seconds * 1000;
        // Seeding remainingMillis with the full length means continue, pressed before any tick,
        // restarts the whole rest.
        remainingMillis = millisInFuture;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes; the timer cancels itself on its next tick, so
                // remainingMillis keeps the value from the last tick before the press.
                paused = true;
                if(prefs.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    voice.speak(textPausa);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are raised so the old timer neither draws nor fires onFinish once the
                // new fragment is shown.
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }
                showFragment(new ExerciseFragmentSeven());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                showFragment(new ExerciseFragmentEight());
            }
        });

        cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps two timers from driving the views when continue is tapped
                // during a running countdown or triggered by onResume.
                if (timer != null) {
                    timer.cancel();
                }
                if(prefs.getBoolean("voz", true)) {
                    String textCont = getResources().getString(R.string.sn_weiter);
                    voice.speak(textCont);
                }
                gifView.startAnimation();
                // Both flags must be clear before the new timer's first tick, or that tick would
                // cancel it at once.
                paused = false;
                navigating = false;
                // Reanuda con el tiempo restante guardado
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled so the full rest gives 100: with 30 seconds,
                            // 15000 ms left gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (seconds * 10));
                            progressBar.setProgress(progress); // Actualiza el progress de la barra
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseFragmentEight());
                    }
                };
                timer.start();
            }
        });

        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (seconds*10));
                    progressBar.setProgress(progress); // Actualiza el progress de la barra
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Both the alert ("pito") and the spoken title ("voz") default to on when the
                // preference was never saved.
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                progressBar.setProgress(0); // Establecer el progress al 0% cuando el temporizador termine
                showFragment(new ExerciseFragmentEight());
            }
        };
        timer.start();

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gifView.stopAnimation();
        // With paused set, a tick arriving after the view is gone takes the cancel branch and
        // onFinish returns, so neither touches the destroyed views.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
        // performClick goes through the continue listener, so speech, GIF and a new timer from
        // remainingMillis restart exactly as a tap would.
        if (resumeOnReturn) {
            resumeOnReturn = false;
            cont.performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // A countdown the user had already paused stays paused; one still running is marked for
        // automatic resume.
        if (!paused) {
            paused = true;
            resumeOnReturn = true;
        }
        // The countdown always stops when the fragment leaves the foreground; remainingMillis
        // keeps the last ticked value for the restart.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Swaps content_main through the parent fragment manager; commit() schedules the change and
     * throws IllegalStateException if the host activity has already saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
