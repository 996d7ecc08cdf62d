/*
 * Runs a timed rest screen between two exercise timer screens. onCreateView reads the coming
 * exercise's title, text and media, plus the previous title, from static fields of WEnt07. It then
 * wires the buttons and starts a TickCountdownTimer over the full rest time. Pause, info and the
 * arrows stop that countdown only through the shared paused and navigating flags, which every tick
 * and finish checks; continue clears them and builds a new timer from remainingMillis. When a
 * countdown ends unhindered, or an arrow is pressed, navigateTo replaces R.id.content_main with
 * the next screen.
 */
package pause;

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

import app.exercise2.ExerciseTimerFragmentD;
import app.exercise2.ExerciseTimerFragmentE;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown before exercise 13. It counts down the rest time from WEnt07.restSeconds and
 * then opens ExerciseTimerFragmentE. The arrows jump back to exercise 12 or straight on to 13.
 */
public class PauseFragment13 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    String title;
    String prevTitle;
    String description;
    String imageUrl;
    String videoUrl;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; while it is true
     * every tick cancels its timer and every finish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows, so a countdown still running after a screen change was requested can
     * neither tick on nor navigate again.
     */
    private boolean navigating = false;

    /**
     * Last millisUntilFinished stored by a tick, and the duration continue gives its new timer; it
     * stays 0 until the first tick, so continue pressed before any tick passes 0.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        prevTitle = WEnt07.exerciseTitle12;

        title = WEnt07.exerciseTitle13;
        description = WEnt07.exerciseDesc13;
        imageUrl = WEnt07.exerciseGif13;
        videoUrl = WEnt07.exerciseVideo13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imageUrl)
                .into(gifView);

        ImageView ejec = view.findViewById(R.id.ejer13);
        ejec.setImageResource(R.drawable.ic_ejercicios);
        ejec.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);



        // Final local copies captured by the info and right-arrow listeners; from here on in this
        // method title means this copy, which holds the same value as the field.
        final String title = PauseFragment13.this.title;
        final String desc = PauseFragment13.this.description;
        final String gif = imageUrl;
        final String video = videoUrl;

        ejec.getLayoutParams().height = 100;

        LinearLayout tap = view.findViewById(R.id.info);
        tap.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifView.stopAnimation();

                // Once the countdown is halted here it stays halted after DetailActCls closes,
                // because nothing but continue clears paused.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView txt_pausa = view.findViewById(R.id.textPausa);
        txt_pausa.setText(R.string.preparate);


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when restSeconds is not a plain decimal
        // integer, so in that case no view is returned.
        seconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        voice = new SpeechHelper();
        voice.init(getContext());

        final long durationMillis = seconds * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifView.stopAnimation();

                // No cancel here: the running timer sees the flag and cancels itself at its next
                // tick, leaving remainingMillis at the last value it stored.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    voice.speak(pausa);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                paused = true;
                // Both flags are raised before navigateTo so the old countdown neither ticks on
                // nor fires its own navigation after this screen is replaced.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    voice.speak(text);
                }
                navigateTo(new ExerciseTimerFragmentD());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }
                navigateTo(new ExerciseTimerFragmentE());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                gifView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                navigating = false;

                // resume counting down from where the pause left off
                long startMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {

                    // Unlike the first countdown's finish, this one plays no alert, speaks nothing
                    // and leaves the progress bar as it is before opening the next exercise.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentE());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Apart from continue cancelling the held timer, the flags are the only
                        // way a countdown is stopped, so every onTick must check them first.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        timerText.setText((millisUntilFinished / 1000) + "");

                        // With seconds = 30 the divisor is 300, so 30000 ms gives 100, 15000 ms
                        // gives 50 and 299 ms gives 0; a zero rest time would make this a division
                        // by zero.
                        int progressValue = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

            }
        });

        // timer is null on a first onCreateView; the check matters only if this method runs again
        // on the same instance while a countdown is still held.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onFinish() {
                // Checked first so that a finish after pause, info or an arrow neither sounds nor
                // navigates a second time.
                if (paused || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {

                    String text = title;
                    voice.speak(text);
                }
                // The last tick can leave a small value behind (350 ms left with 30 seconds gives
                // 1), so the bar is zeroed explicitly.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentE());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel();
                    return;
                }

                timerText.setText((millisUntilFinished / 1000) + "");

                int progressValue = (int) (millisUntilFinished / (seconds * 10));


                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * Replaces whatever sits in R.id.content_main without adding to the back stack; commit is
     * asynchronous, so this fragment is removed only after the call returns.
     */
    public void navigateTo(Fragment displayer) {
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, displayer);
        t.commit();
    }

}
