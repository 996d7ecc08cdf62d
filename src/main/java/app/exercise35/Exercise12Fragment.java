/*
 * A timed exercise screen: onCreateView fills the title, animated GIF and info link from the
 * title12/description12/gifUrl12/videoUrl12 fields of WaEnt06, then starts a countdown of
 * WaEnt06.exerciseSeconds that refreshes the timer text and progress bar on each tick. The paused
 * and skipping flags are shared by the button handlers, onPause and both timer instances: a
 * running timer cancels itself on its next tick while either is set, and its onFinish does
 * nothing. Continue builds a new timer from remainingMillis, the last value a tick stored. An
 * undisturbed countdown ends in onTimerFinished, which moves on to ExercisePauseSecondFragment;
 * the left and right buttons leave at once.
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

import app.exercise.pause17.ExercisePauseFirstFragment;
import app.exercise.pause17.ExercisePauseSecondFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise12Fragment extends Fragment {

    // h() starts and i() stops the GIF animation
    private GifImageView gifView;
    /**
     * The first four are read from WaEnt06 in onCreateView; instruction holds WaEnt06.title13 and
     * is spoken after R.string.pausa when leaving forward.
     */
    String title, description ,gifUrl,videoUrl , instruction;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechPlayer = null;
    private SharedPreferences prefs;
    /**
     * Set by info, pause, left, right and onPause, cleared only by continue; while true, any
     * running timer cancels itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right just before they replace this fragment, so a timer still ticking
     * cannot reach onTimerFinished and commit a second replacement.
     */
    private boolean skipping = false;
    private int durationSeconds;
    /**
     * Last millisUntilFinished seen by a running tick; continue starts its new timer from this
     * value, and it stays 0 until the first tick arrives.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt06.title12;
        description = WaEnt06.description12;
        gifUrl = WaEnt06.gifUrl12;
        videoUrl = WaEnt06.videoUrl12;

        TextView detailTitulo = (TextView) view.findViewById(R.id.titulo);
        detailTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        // Final copies taken once here are what the info listener puts into the Intent, whatever
        // the fields hold later.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Writes 100 pixels into the existing LayoutParams before the view is first laid out, so
        // the height applies at first layout without requestLayout.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stopping the GIF and setting paused halts the countdown on its next tick while
                // the detail activity is shown; only continue restarts it.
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
        instruction = WaEnt06.title13;

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException unless exerciseSeconds is plain integer text,
        // which makes onCreateView fail before any timer exists.
        durationSeconds = Integer.parseInt(WaEnt06.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // The old timer is never resumed; it is cancelled here first. A new one covers
                // only the time left.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the stored remainder, e.g. paused with 12,340 ms left, the new timer
                // counts down 12,340 ms rather than the full duration.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first timer, so the bar continues
                            // from where it stopped.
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

                // "voz" defaults to true when unset, so prompts are spoken unless the preference
                // is explicitly false.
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
                // Only sets the flag; the running timer notices on its next tick and cancels
                // itself, and remainingMillis keeps the last ticked value for continue.
                paused = true;

            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both flags go up before speech and the fragment swap, so neither timer can still
                // finish and trigger onTimerFinished.
                paused = true; // Detener el procedimiento actual
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String msg =getResources().getString(R.string.pausa);
                    speechPlayer.speak(msg+title);
                }
                // Speaks the current exercise's title, not instruction, before going back to
                // ExercisePauseFirstFragment.
                showFragment(new ExercisePauseFirstFragment());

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

                showFragment(new ExercisePauseSecondFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180); // Rota la barra de progreso 180 grados
        timerText = view.findViewById(R.id.timer);
        // Listeners above only touch speechPlayer when clicked, which happens after onCreateView
        // returns, so creating it here is early enough.
        speechPlayer = new SpeechHelper();
        speechPlayer.init(getActivity());

        int duration = durationSeconds * 1000;

        // Fragment fields outlive the view, so if onCreateView runs again on this instance the
        // earlier timer is cancelled and two countdowns never run together.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Integer division truncates: 4,999 ms left shows "4".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining share of the full duration in percent: with
                    // durationSeconds 30 the divisor is 300, so 15,000 ms left sets 50.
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
        // Ticks stop before reaching zero, so the bar is cleared explicitly.
        progressBar.setProgress(0);
        // "pito" (default true) gates AlertSound; "voz" below separately gates the spoken prompt
        // naming the next exercise.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String msg =getResources().getString(R.string.pausa);
            speechPlayer.speak(msg+instruction);
        }
        showFragment(new ExercisePauseSecondFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused here also stops onFinish from committing a fragment transaction while the
        // screen is not in the foreground.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the countdown remains stopped until continue is pressed because
        // paused stays true.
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
        // Replaces whatever occupies R.id.content_main without addToBackStack, so Back does not
        // return to this exercise; commit runs asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
