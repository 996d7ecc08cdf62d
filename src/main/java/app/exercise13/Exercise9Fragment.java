/*
 * Shows one timed exercise taken from the title09 fields of CoolEnt05, with its GIF and a
 * countdown of exerciseSeconds reflected in a label and a progress bar. Click handlers, lifecycle
 * callbacks and the countdowns share the paused and skipped flags and remainingMillis, and every
 * countdown stops itself on a tick that finds a flag set. When time runs out, or the right arrow
 * is pressed, PauseFragmentOne replaces this screen. The left arrow replaces it with
 * ExercisePauseAltFragment.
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

import app.exercise.pause7.ExercisePauseAltFragment;
import app.exercise.pause7.PauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise9Fragment extends Fragment {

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
     * Pause, the info panel and onPause set this; only play clears it, so the countdown stays
     * stopped after returning to the screen.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when an arrow navigates away, which stops a leftover countdown from reaching
     * onExerciseFinished.
     */
    private boolean skipped = false;
    /**
     * Holds the time left from the most recent unflagged tick, and starts at 0 before any tick.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Runs only from an unflagged onFinish. It resets the bar, plays the alert and speaks the
     * announcement according to the "pito" and "voz" preferences (both default on), then moves to
     * PauseFragmentOne.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speech.speak(getResources().getString(R.string.pausa) + subtitle);
        }
        replaceFragment(new PauseFragmentOne());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        //recibiendo los datos propios a cada ejercicio
        title = CoolEnt05.title09;
        description = CoolEnt05.desc09;
        gifUrl = CoolEnt05.gif09;
        videoUrl = CoolEnt05.video09;
        // subtitle is title10, and it is spoken after the pause text when continuing to the right.
        subtitle = CoolEnt05.title10;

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
        final ImageView app_ImageView = (ImageView) v.findViewById(R.id.ejer9);
        app_ImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = app_ImageView.getLayoutParams();
        // Sets a pixel height directly on the view's current LayoutParams.
        params.height = 100;

        //intent info del ejercicio
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Opening details pauses the countdown at its next tick, and only play resumes it.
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

        // Read by every handler and by onExerciseFinished, so it is set before any of them can
        // fire.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obteniendo durancion en segundos del ejercicio

        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);

        //continuar el ejercicio

        ImageView play_ImageView = (ImageView) v.findViewById(R.id.continuar);
        play_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags and cancels any running countdown, then restarts from
                // remainingMillis, so pressing play twice leaves a single countdown running.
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
                            // Gives the percentage of time left. For durationSeconds 40 the
                            // divisor is 400, so 40000 ms gives 100 and 10000 ms gives 25. Zero
                            // seconds throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // On the first flagged tick the countdown stops, keeping the previous
                            // remainingMillis.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a countdown that ends after a pause or an arrow press from
                        // navigating.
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
                // Leaves cancellation to the countdown's next tick.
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
                // Flags are set first so the old countdown stays silent after the swap. The
                // current title is spoken, not subtitle.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseAltFragment());
            }
        });

        //intent ejercicio de continuidad
        ImageView rightarray_ImageView = (ImageView) v.findViewById(R.id.right);
        rightarray_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same destination and announcement as onExerciseFinished, without the alert or
                // resetting the bar.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + subtitle);
                }
                replaceFragment(new PauseFragmentOne());
            }
        });

        //barra de progreso
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses the direction in which it empties.
        progressBar.setRotation(180);

        //descuento timer
        timerText = (TextView) v.findViewById(R.id.timer);
        // Created before any listener or tick can call speak.
        speech = new SpeechHelper();
        speech.init(getContext());
        // Seconds to milliseconds in int arithmetic, so 40 gives 40000.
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
        // The field persists across view recreation on the same instance, so a previous countdown
        // is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        // Started after timerText and progressBar exist, since ticks update both.
        countDownTimer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The running countdown halts itself on its next tick. onStart restarts the GIF, not the
        // countdown.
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
     * Replaces content_main in the parent fragment manager without a back stack entry. The commit
     * runs asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
