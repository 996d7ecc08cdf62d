/*
 * Runs the rest period that follows the exercise stored as exerciseTitle8 and precedes
 * exerciseTitle9. It follows the same flow as ExercisePauseFragment, but the left arrow returns to
 * ExerciseStepTwoFragment and the right arrow and the countdown's end open
 * ExerciseStepThreeFragment. The paused and navigating flags are written by the buttons and
 * onPause and read by every tick and onFinish, which is how a running countdown is stopped.
 * remainingMillis carries the position from an interrupted timer to the one continue creates.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise10.ExerciseStepThreeFragment;
import app.exercise10.ExerciseStepTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseNextFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private int durationSeconds;

    private SpeechHelper speaker = null;
    /**
     * Once true, the current timer cancels itself at its next tick and its onFinish returns early.
     * Only the continue button sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Blocks a timer that is still alive from committing its own replacement after an arrow has
     * already navigated; continue resets it.
     */
    private boolean navigating = false;
    /**
     * Updated only on unpaused ticks and read by continue. Before the first tick it is 0, so
     * continue pressed at once starts a zero-length countdown.
     */
    private long remainingMillis = 0;
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    /**
     * Announced by the left arrow; it is exerciseTitle8, one step behind title.
     */
    String leftLabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftLabel = WEnt09.exerciseTitle8;
        title = WEnt09.exerciseTitle9;
        description = WEnt09.exerciseDesc9;
        gifUrl = WEnt09.exerciseGif9;
        videoUrl = WEnt09.exerciseVideo9;
        // The info listener sends these captured copies, not the fields, to the detail screen.
        final String titulol = title;
        final String descl = description;
        final String gifl = gifUrl;
        final String videol = videoUrl;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; the view reference is also used by the pause,
        // continue and lifecycle callbacks.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer9 = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // Tinted dark red with SRC_IN; the height is 100 pixels, not dp.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;
        final String titulole = titulol;
        final  String desce = descl;
        final String gife = gifl;
        final String videoe = videol;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Pausing before startActivity stops the countdown from expiring while the detail
                // screen covers this one.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulole);
                i.putExtra("desc", desce);
                i.putExtra("gif", gife);
                i.putExtra("video", videoe);
                startActivity(i);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Preference keys that were never set read as true, so voice and beep start enabled.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric restSeconds makes parseInt throw and aborts view creation.
        durationSeconds = Integer.parseInt(WEnt09.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, a 45 s rest becomes 45000 ms.
        long millis = durationSeconds * 1000;

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown is not cancelled here; the next tick that sees paused cancels it
                // and leaves remainingMillis at the previous tick's value.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_pause);
                    speaker.speak(aux);
                }
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // navigating keeps an old timer's onFinish from adding a second replacement.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftLabel);
                }
                // Left returns to ExerciseStepTwoFragment; right and timer completion go to
                // ExerciseStepThreeFragment.
                replaceFragment(new ExerciseStepTwoFragment());
            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseStepThreeFragment());
            }
        });

        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String aux = getResources().getString(R.string.sn_weiter);
                    speaker.speak(aux);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // With a 45 s rest interrupted at 9000 ms, the resumed timer runs 9000 ms and the
                // bar restarts at 9000 / 450 = 20.
                long millisRemaining = remainingMillis;

                // Keeps a single live countdown writing to the timer text and the bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !navigating) {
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
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseStepThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // A timer left from an earlier onCreateView on this instance is cancelled before a new one
        // is built.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the whole pause
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // The divisor is durationSeconds times 10, so the full time maps to 100; with
                    // 45 s, 22500 ms gives 50.
                    progressBar.setProgress(progress);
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
                // The alert and the spoken title play only on an uninterrupted finish.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The final tick may come before zero, so the bar is emptied explicitly.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseStepThreeFragment());
            }

        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking paused here stops the countdown while the fragment is in the background and
        // prevents a transaction after the state is saved. onStart does not clear the flag, so the
        // user must press continue.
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
     * Replaces whatever fragment is in content_main, with no back stack entry; the commit is
     * applied asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
