/*
 * Drives a single timed exercise screen for the title08 entry of CoolEnt05. It shows its title and
 * GIF and counts exerciseSeconds down into a label and a progress bar. The click handlers,
 * lifecycle callbacks and countdowns coordinate only through the paused and skipped flags and
 * remainingMillis, and a countdown cancels itself on the first tick that finds either flag set. A
 * natural finish or the right arrow leads to ExercisePauseAltFragment, and the left arrow leads to
 * ExercisePauseFragment.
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
import app.exercise.pause7.ExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise8Fragment extends Fragment {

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
     * Only the play handler sets this back to false. Pause, the info panel and onPause all set it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrows so that a countdown which outlives the swap cannot finish and navigate
     * again.
     */
    private boolean skipped = false;
    /**
     * The last time left recorded by an unflagged tick. Play restarts from this, which is 0 before
     * any tick has run.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Called only from onFinish when neither flag is set. The beep and the voice announcement
     * depend on the "pito" and "voz" preferences, each defaulting to true, before the swap to
     * ExercisePauseAltFragment.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            speech.speak(getResources().getString(R.string.pausa) + subtitle);
        }
        replaceFragment(new ExercisePauseAltFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        //recibiendo los datos propios a cada ejercicio
        title = CoolEnt05.title08;
        description = CoolEnt05.desc08;
        gifUrl = CoolEnt05.gif08;
        videoUrl = CoolEnt05.video08;
        // subtitle holds title09, which is announced with the pause text when moving on to the
        // right.
        subtitle = CoolEnt05.title09;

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
        final ImageView app_ImageView = (ImageView) v.findViewById(R.id.ejer8);
        app_ImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = app_ImageView.getLayoutParams();
        // The height of 100 is in pixels and is set directly on the existing params object.
        params.height = 100;

        //intent info del ejercicio
        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Viewing details pauses the countdown, and nothing resumes it when the user comes back
        // except the play button.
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

        // Must be assigned before any handler or onExerciseFinished runs, since all of them read
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obteniendo durancion en segundos del ejercicio

        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);

        //continuar el ejercicio

        ImageView play_ImageView = (ImageView) v.findViewById(R.id.continuar);
        play_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play clears both flags and cancels any running countdown before building a new
                // one from remainingMillis, so repeated presses leave one countdown running.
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
                            // Yields the percentage remaining. With durationSeconds 20 the divisor
                            // is 200, so 20000 ms gives 100 and 5000 ms gives 25. A duration of 0
                            // throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Stops the countdown on the first flagged tick, without overwriting
                            // remainingMillis.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a countdown ending after pause or navigation had already
                        // happened.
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
                // The countdown is not cancelled here directly; its next tick sees the flag and
                // stops it.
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
                // Setting both flags before replacing the fragment silences the old countdown.
                // This announcement uses the current title rather than subtitle.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + title);
                }
                replaceFragment(new ExercisePauseFragment());
            }
        });

        //intent ejercicio de continuidad
        ImageView rightarray_ImageView = (ImageView) v.findViewById(R.id.right);
        rightarray_ImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches onExerciseFinished in destination and announcement, without the alert
                // sound or bar reset.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa) + subtitle);
                }
                replaceFragment(new ExercisePauseAltFragment());
            }
        });

        //barra de progreso
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty in the opposite direction.
        progressBar.setRotation(180);

        //descuento timer
        timerText = (TextView) v.findViewById(R.id.timer);
        // Initialized here, which is still before any listener or tick can use it.
        speech = new SpeechHelper();
        speech.init(getContext());
        // Converts seconds to milliseconds in int arithmetic, so 20 becomes 20000.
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
        // timer survives a view recreation on the same fragment instance, so the old countdown is
        // cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        // Started only after the views it writes to are assigned.
        countDownTimer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown cancels itself on its next tick. onStart restarts only the GIF.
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
     * Swaps the content_main container through the parent fragment manager without adding to the
     * back stack. The commit is applied asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
