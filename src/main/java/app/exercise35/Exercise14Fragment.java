/*
 * A timed exercise screen built from the title14/description14/gifUrl14/videoUrl14 fields of
 * WaEnt06: onCreateView wires the buttons, then starts a countdown of WaEnt06.exerciseSeconds that
 * redraws the timer text and progress bar on every tick. The paused and skipping flags are the
 * only link between the handlers, onPause and the timers; a live timer cancels itself on any tick
 * where one is set, and its onFinish returns early. Continue replaces the timer with one covering
 * remainingMillis, the remainder recorded by the last running tick. An undisturbed finish runs
 * onTimerFinished, which alerts, speaks and switches fragments.
 */
package app.exercise35;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause17.ExercisePauseFragmentA;
import app.exercise.pause17.ExercisePauseThirdFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One timed exercise screen: counts down a fixed duration, then hands over to
 * ExercisePauseFragmentA; left goes to ExercisePauseThirdFragment, right skips to
 * ExercisePauseFragmentA.
 */
public class Exercise14Fragment extends Fragment {

    // h() starts and i() stops the GIF animation
    private GifImageView gifView;
    /**
     * instruction holds WaEnt06.title15 and is spoken after R.string.pausa when moving forward;
     * the rest come from the matching WaEnt06 fields.
     */
    String title, description ,gifUrl,videoUrl , instruction;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechPlayer = null;
    private SharedPreferences prefs;
    /**
     * Set by info, pause, left, right and onPause; only continue clears it. While true, any
     * running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right before they replace the fragment, keeping a still-ticking timer
     * from reaching onTimerFinished and committing a second replacement.
     */
    private boolean skipping = false;
    private int durationSeconds;
    /**
     * Written only by running ticks and read by continue as the length of its new timer; it
     * remains 0 until the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt06.title14;
        description = WaEnt06.description14;
        gifUrl = WaEnt06.gifUrl14;
        videoUrl = WaEnt06.videoUrl14;

        TextView detailTitulo = (TextView) view.findViewById(R.id.titulo);
        detailTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Final copies captured by the info listener, fixed at this point.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height on the existing LayoutParams before the first layout, so it
        // takes effect without requestLayout.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown stops on its next tick while the detail activity is open and does
                // not restart on return; continue does that.
                gifView.stopAnimation();
                paused = true;
                Intent intent01 = new Intent(getActivity(), DetailActCls.class);
                intent01.putExtra("titulo", titulo);
                intent01.putExtra("desc", desc);
                intent01.putExtra("gif", gif);
                intent01.putExtra("video", video);
                startActivity(intent01);

            }
        });
        instruction = WaEnt06.title15;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException unless exerciseSeconds holds integer text, failing
        // view creation.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // A fresh timer for only the time left; the previous one is cancelled here
                // first.
                if (timer != null) {
                    timer.cancel();
                }
                // A new timer from the stored remainder, e.g. 21,700 ms left at pause means a
                // 21,700 ms countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percent formula as the first timer, so the bar picks up where
                            // it stopped.
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // "voz" defaults to true, so spoken prompts play unless it is explicitly false.
                if (prefs.getBoolean("voz", true)) {
                    String msg =getResources().getString(R.string.sn_weiter);
                    speechPlayer.speak(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String msg =getResources().getString(R.string.sn_pause);
                    speechPlayer.speak(msg);
                }
                // Only the flag changes; the timer cancels itself on its next tick, and
                // remainingMillis keeps its last value for continue.
                paused = true;

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both flags are set before speech and the swap, so no timer can later trigger
                // onTimerFinished.
                paused = true; // Detener el procedimiento actual
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String msg =getResources().getString(R.string.pausa);
                    // The current title is spoken here, while the right button and onTimerFinished
                    // speak instruction.
                    speechPlayer.speak(msg+title);
                }
                showFragment(new ExercisePauseThirdFragment());

            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                paused = true; // Detener el procedimiento actual
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String msg =getResources().getString(R.string.pausa);
                    speechPlayer.speak(msg+instruction);
                }

                showFragment(new ExercisePauseFragmentA());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties toward the opposite side.
        progressBar.setRotation(180); // Rota la barra de progreso 180 grados
        timerText = view.findViewById(R.id.timer);
        speechPlayer = new SpeechHelper();
        // Handlers use speechPlayer only after onCreateView returns, so this initialisation comes
        // before any use.
        speechPlayer.init(getActivity());

        int duration = durationSeconds * 1000;

        // If the view is recreated on this same instance, the earlier timer is cancelled so that
        // only one countdown runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Truncating division: 9,999 ms left displays "9".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent: for durationSeconds 20 the divisor is 200, so
                    // 10,000 ms left sets 50.
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs from onFinish, and only when neither paused nor skipping is set.
     */
    private void onTimerFinished() {
        // Clears the bar because ticks stop short of zero.
        progressBar.setProgress(0);
        // "pito" (default true) gates the alert sound; "voz" separately gates the spoken prompt.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String msg =getResources().getString(R.string.pausa);
            speechPlayer.speak(msg+instruction);
        }
        // A finished countdown reaches the same screen as the right button.
        showFragment(new ExercisePauseFragmentA());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused also keeps onFinish from committing a fragment transaction after the fragment has
        // left the foreground.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF; paused stays true, so the countdown waits for continue.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Replaces the content of R.id.content_main without addToBackStack, so Back does not
        // return here; commit executes asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
