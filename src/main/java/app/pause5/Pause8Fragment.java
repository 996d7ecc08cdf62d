/*
 * Counts down PainEnt04.restSeconds seconds before exercise 8 and then moves on to
 * ExerciseTimerFragmentB, with the arrows leading to ExerciseTimerFragmentA or B. onCreateView
 * loads the exercise data, wires every control and starts the first TickCountdownTimer. From then
 * on, state flows through three shared fields: paused and skipped, which the timers poll on each
 * tick, and remainingMillis, which ticks update and continue reads to build a replacement timer.
 * Navigation in every case goes through showFragment.
 */
package app.pause5;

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

import app.exercise17.ExerciseTimerFragmentA;
import app.exercise17.ExerciseTimerFragmentB;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Pause8Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    private TextView timerText;
    /**
     * Rest length in seconds from PainEnt04.restSeconds; it sets the first timer's duration and
     * scales every progress value.
     */
    private int seconds;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Text the left arrow speaks, exerciseTitle7; title and the other data fields belong to
     * exercise 8.
     */
    String leftSpeech;
    /**
     * paused and skipped are checked in onTick and onFinish. A timer stops on the tick after they
     * are set, not at once.
     */
    private boolean paused = false;
    /**
     * Reference to the active countdown so a newly started one can cancel it before taking its
     * place.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows before they leave, so neither timer's onFinish navigates a second time.
     */
    private boolean skipped = false;
    /**
     * Time left at the last tick that passed the flag check; continue restarts from it, and it is
     * still 0 before any tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here; the fragment manager places the returned view in the
        // container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftSpeech= PainEnt04.exerciseTitle7;
        title = PainEnt04.exerciseTitle8;
        description= PainEnt04.exerciseDesc8;
        gifUrl = PainEnt04.exerciseGif8;
        videoUrl = PainEnt04.exerciseVideo8;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // The load runs asynchronously and is bound to this fragment's lifecycle through
        // Glide.with(this).
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView= view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the whole icon with color_rojo_dark while keeping its outline.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        // The value is in pixels and takes effect at the first layout, which has not happened yet.
        params.height=100;
        LinearLayout linearLayout6 = view.findViewById(R.id.info);
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            // Captured when the listener is built, after the data fields were assigned, so the
            // extras carry exercise 8's values.
            String m = title;
            String n = description;
            String o = gifUrl;
            String p = videoUrl;
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stops on its next tick and stays stopped after returning from the
                // detail screen until continue is pressed.
                paused = true;
                // The receiving activity must read these same four extra names.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",m);
                intent.putExtra("desc",n);
                intent.putExtra("gif",o);
                intent.putExtra("video",p);
                startActivity(intent);
            }
        });
        TextView textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds does not parse as a decimal integer.
        seconds = Integer.parseInt(PainEnt04.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other side as the time runs down.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Prepared up front because clicks and onFinish speak through this instance.
        speaker.init(getContext());
        // For example, 20 seconds becomes 20000 ms.
        long finish = seconds * 1000;
        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled here; it sees the flag on its next tick and cancels
                // itself, leaving remainingMillis at the last shown value.
                paused = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
            }
        });

        ImageView izquierda= view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes the running timer cancel itself and keeps its
                // onFinish from also navigating.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = leftSpeech;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView derecha= view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the left arrow; this path speaks exercise 8's title, as the first
                // countdown's onFinish does.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toSpeak);
                }
                gifView.startAnimation();
                // Cleared before the new timer exists, since a tick that saw either flag set would
                // cancel it at once.
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was stopped
                TickCountdownTimer timerA = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: seconds = 20 and 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This onFinish only navigates; no alert sound, speech or progress reset
                        // happens on this path.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentB());
                    }
                };
                // Stops the held timer in case continue is pressed while it is still counting, so
                // two timers do not run side by side.
                if (timer != null) {
                    timer.cancel();
                }
                timer = timerA;
                timerA.start();
            }
        });
            final TickCountdownTimer countdownTimer = new TickCountdownTimer(finish, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Whole seconds by truncation: 999 ms left shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the rest time still left
                    int progress = (int) (millisUntilFinished / (seconds * 10));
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
                // "pito" gates the alert sound and "voz" the spoken title; both count as on when
                // unset.
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                // Forces the bar to empty, since the final tick may have left a small value
                // showing.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentB());
            }
        };
        // Null for a fresh instance; set when the view is rebuilt for a fragment that already
        // started a countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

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
     * Swaps the given fragment into content_main of the parent fragment manager; the transaction
     * runs after commit returns, not inside it.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
