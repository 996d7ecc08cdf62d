/*
 * Counts down PainEnt04.restSeconds seconds before exercise 9 and then opens
 * ExerciseTimerFragmentC, with the left arrow leading to ExerciseTimerFragmentB and the right to
 * C. onCreateView reads the static routine data, sets up the view, wires the controls and starts a
 * TickCountdownTimer. Controls influence the countdown only by setting the paused and skipped
 * flags, which the timer checks on every tick, while remainingMillis records progress so continue
 * can restart from there with a new timer held in timer. All exits use showFragment.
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

import app.exercise17.ExerciseTimerFragmentB;
import app.exercise17.ExerciseTimerFragmentC;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Pause9Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    private TextView timerText;
    /**
     * Rest duration in seconds, parsed once from PainEnt04.restSeconds and reused to scale the
     * progress bar.
     */
    private int seconds;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * exerciseTitle8, spoken when going back with the left arrow; the other data fields describe
     * exercise 9.
     */
    String leftSpeech;
    /**
     * Ticks poll these flags. Setting either one ends a running timer at its next tick; the held
     * timer is cancelled at once only when a new countdown starts.
     */
    private boolean paused = false;
    /**
     * Holds the last started countdown so the next start can cancel it.
     */
    private TickCountdownTimer timer;
    /**
     * Set by both arrows before navigating, so a remaining timer callback cannot navigate again.
     */
    private boolean skipped = false;
    /**
     * Last accepted remaining time in milliseconds; continue uses it as the new timer's length,
     * and it is 0 until a tick has stored a value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftSpeech= PainEnt04.exerciseTitle8;
        title = PainEnt04.exerciseTitle9;
        description= PainEnt04.exerciseDesc9;
        gifUrl = PainEnt04.exerciseGif9;
        videoUrl = PainEnt04.exerciseVideo9;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Loaded asynchronously by Glide and bound to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView= view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter paints the icon's pixels in color_rojo_dark and keeps its
        // transparency.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        // A pixel height applied before the first layout, so no extra layout request is needed.
        params.height=100;
        LinearLayout linearLayout6 = view.findViewById(R.id.info);
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            // Copied when the listener object is created, which happens after the data fields hold
            // exercise 9's values.
            String m = title;
            String n = description;
            String o = gifUrl;
            String p = videoUrl;
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Leaves the countdown stopped while the detail screen is shown; nothing resumes
                // it except continue.
                paused = true;
                // These extra names must match the ones read by the receiving activity.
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
        // A value that is not a decimal integer makes parseInt throw NumberFormatException.
        seconds = Integer.parseInt(PainEnt04.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the other end while the time runs down.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Must be ready before any listener or onFinish calls speak.
        speaker.init(getContext());
        // Converts to milliseconds: 45 seconds gives 45000.
        long finish = seconds * 1000;
        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown notices the flag on its next tick and cancels itself, keeping
                // remainingMillis for continue.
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
                // Both flags go up first so the running timer cancels itself and its onFinish does
                // not navigate too.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = leftSpeech;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView derecha= view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same guard as the left arrow; this path announces exercise 9, as the normal end
                // of the countdown does.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseTimerFragmentC());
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
                // Flags are cleared before the timer is built, because a tick seeing either one
                // would cancel it.
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was stopped
                TickCountdownTimer timerA = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: seconds = 45 and 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Here reaching zero only navigates; the alert, speech and progress reset
                        // happen only in the first countdown's onFinish.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentC());
                    }
                };
                // Cancels the previous timer, which may still be running if continue was pressed
                // without pausing first.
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
                    // Truncated to whole seconds: 44999 ms shows 44.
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
                // Both preference switches read true when the user never changed them.
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                // Empties the bar because the last tick may not have reached zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentC());
            }
        };
        // Null for a new instance; non-null when the view is rebuilt for an instance that already
        // started a timer.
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
     * Replaces the content of content_main in the parent manager; commit queues the transaction to
     * run afterwards.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
