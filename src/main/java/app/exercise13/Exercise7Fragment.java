/*
 * Runs one timed exercise screen. It reads the exercise's texts and media from static fields of
 * CoolEnt05, shows the title and animated GIF, and counts down CoolEnt05.exerciseSeconds seconds
 * into a label and a progress bar. The paused and skipped flags are shared by the click handlers,
 * the lifecycle callbacks and both countdown callbacks, and each countdown checks them on every
 * tick and cancels itself once either is set. A natural finish or the right arrow swaps in
 * ExercisePauseFragment, the left arrow swaps in ExercisePauseThirdFragment, and play restarts
 * counting from remainingMillis.
 */
package app.exercise13;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause7.ExercisePauseFragment;
import app.exercise.pause7.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise7Fragment extends Fragment {

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String subtitle;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speech = null;
    /**
     * Set by the pause button, the info panel and onPause. Only the play handler clears it, so
     * returning to this screen leaves the countdown stopped until play is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrow handlers so that a countdown still pending cannot run onExerciseFinished
     * and replace the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last tick that ran with neither flag set. It stays 0 until the first
     * such tick.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Reached only from a countdown's onFinish when neither flag is set. It zeroes the bar, plays
     * the alert if the "pito" preference is on, and speaks the pause text plus subtitle if "voz"
     * is on. Both preferences count as on when the key is absent.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speech.speak(getResources().getString(R.string.pausa) + subtitle);
        }
        replaceFragment(new ExercisePauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        //recibiendo los datos propios a cada ejercicio
        title = CoolEnt05.title07;
        description = CoolEnt05.desc07;
        gifUrl = CoolEnt05.gif07;
        videoUrl = CoolEnt05.video07;
        // subtitle is read from title08, not title07, and is the text spoken after the pause
        // string when leaving to the right.
        subtitle = CoolEnt05.title08;

        //colocando el titulo
        TextView tituloTextView = (TextView) v.findViewById(R.id.titulo);
        tituloTextView.setText(title);


        //mostrando el gif
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        //cargando la imagen ejerciciox
        String titleText = title;
        String descriptionText = description;
        String gifText = gifUrl;
        String videoText = videoUrl;
        final ImageView app_ImageView = (ImageView) v.findViewById(R.id.ejer7);
        app_ImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = app_ImageView.getLayoutParams();
        // The height is in pixels and is changed in place on the view's existing LayoutParams
        // object.
        params.height = 100;

        //intent info del ejercicio
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the countdown stops at its next tick and is
        // not resumed on return; the user must press play.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descriptionText);
                i.putExtra("gif", gifText);
                i.putExtra("video", videoText);
                startActivity(i);
            }
        });

        // Assigned before any listener can fire, since every handler and onExerciseFinished read
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obteniendo durancion en segundos del ejercicio

        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);

        //continuar el ejercicio

        ImageView play_ImageView = (ImageView) v.findViewById(R.id.continuar);
        play_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play always starts a fresh countdown from remainingMillis. If pressed before the
                // first tick has stored a value, it starts from 0. The running countdown is
                // cancelled first, so pressing play twice still leaves only one running.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                long tempTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tempTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of time left. With durationSeconds 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A
                            // durationSeconds of 0 throws ArithmeticException here.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Once a flag is set, the next tick stops this countdown, and
                            // remainingMillis keeps the value from the tick before.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown can reach its end after the user paused or navigated away,
                        // and the flags keep that from taking the finish path.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });
        //pausar el ejercicio
        ImageView pause_ImageView = (ImageView) v.findViewById(R.id.pausa);
        pause_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This only stops the GIF and sets the flag; the countdown cancels itself on its
                // next tick.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });

        //intent de pausa
        ImageView leftarray_ImageView = (ImageView) v.findViewById(R.id.left);
        leftarray_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running countdown neither updates
                // views nor finishes. Unlike the right arrow, it speaks the current title.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseThirdFragment());
            }
        });

        //intent ejercicio de continuidad
        ImageView rightarray_ImageView = (ImageView) v.findViewById(R.id.right);
        rightarray_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This has the same target and spoken text as onExerciseFinished, but it plays no
                // alert and does not reset the bar.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + subtitle);
                }
                replaceFragment(new ExercisePauseFragment());

            }
        });

        //barra de progreso
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction.
        progressBar.setRotation(180);

        //descuento timer
        timerText = (TextView) v.findViewById(R.id.timer);
        // Created after the listeners are registered but before any handler or countdown can call
        // speak.
        speech = new SpeechHelper();
        speech.init(getContext());
        // The full duration in milliseconds, so 30 seconds gives 30000. The product is computed in
        // int before widening to long.
        long time = 1000 * durationSeconds;
        TickCountdownTimer countDownTimer = new TickCountdownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        // The field keeps its value if the view is recreated on the same fragment instance, so an
        // older countdown is stopped before this one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        // Started last, after progressBar and timerText are assigned, because ticks write to both.
        countDownTimer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The running countdown sees the flag and cancels itself. onStart later restarts the GIF
        // but not the countdown.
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
     * Replaces whatever sits in content_main using the parent fragment manager. The transaction is
     * not added to the back stack, and commit applies it asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
