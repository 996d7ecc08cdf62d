/*
 * Drives the rest period before the CoolEnt09 exercise held in the fields ending in 3, with
 * exercise 2's title announced on the way back. onCreateView pulls the titles, description, GIF
 * and video links and the rest length from CoolEnt09, hooks up the info, pause, arrow and Continue
 * buttons, and starts a 100 ms TickCountdownTimer. Each tick writes the seconds left, the progress
 * bar and remainingMillis, as long as neither flag is set. Buttons and onPause communicate with
 * the timer only through paused and leaving, and Continue starts a new timer from the stored
 * remaining time. Navigation always goes through showFragment.
 */
package app.exercise.pause14;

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

import app.exercise28.ExerciseTimerFragmentH;
import app.exercise28.ExerciseTimerFragmentI;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Rest screen shown between the second and third exercises of the CoolEnt09 set, here before
 * exercise 3. The countdown stops through the paused and leaving flags, or when Continue replaces it.
 */
public class ExercisePauseThreeFragment2 extends Fragment {

    /**
     * previousTitle names the exercise reached by the left arrow; the rest describe the upcoming
     * exercise shown on this screen.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    /**
     * paused halts the countdown at its next tick; leaving marks navigation away, and either flag
     * stops onFinish from switching fragments.
     */
    private boolean paused = false, leaving = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from CoolEnt09.restSeconds, used both for the first timer's length
     * and for scaling progress.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * Time left at the last tick that ran while unpaused; it is the start value for the timer
     * built by Continue and stays 0 until a tick arrives.
     */
    private long remainingMillis = 0;
    /**
     * Latest started timer, so Continue can cancel it before starting another.
     */
    private TickCountdownTimer activeCountdown;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt09.exerciseTitle2;
        title = CoolEnt09.exerciseTitle3;
        description = CoolEnt09.exerciseDesc3;
        gifUrl = CoolEnt09.exerciseGif3;
        videoUrl = CoolEnt09.exerciseVideo3;

        final TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixes the icon's layout height at 100 pixels.
        ejerImage.getLayoutParams().height = 100;

        // Captured copies for the listener, holding the values read when the view was created.
        String t = title, d = description, g = gifUrl, vid = videoUrl;
        LinearLayout Info = (LinearLayout) root.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before opening the detail activity lets the running timer cancel itself
                // at its next tick; the user must press Continue on return.
                gifView.stopAnimation();
                paused = true;
                Intent ejer = new Intent(getContext(), DetailActCls.class);
                ejer.putExtra("titulo", t);
                ejer.putExtra("desc", d);
                ejer.putExtra("gif", g);
                ejer.putExtra("video", vid);
                startActivity(ejer);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-numeric restSeconds; a value of 0 would also make
        // the progress division below fail.
        pauseSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill drains toward the other end.
        progressBar.setRotation(180);
        timerText = (TextView) root.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Computed in int and widened: 45 seconds becomes 45000 ms.
        long millisInFuture = pauseSeconds * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is not cancelled here directly; its next tick sees paused and
                // cancels itself, leaving remainingMillis at the last displayed time.
                gifView.stopAnimation();
                paused = true;
                // voz defaults to true when unset and gates each spoken prompt.
                if (preferences.getBoolean("voz", true)) {
                    String PAUSE = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(PAUSE);
                }
            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment keeps a pending tick or finish
                // on the old timer from acting.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = previousTitle;
                    voiceSpeaker.speak(nextTitle);
                }
                // The left arrow returns to ExerciseTimerFragmentH and speaks previousTitle.
                Fragment fragment = new ExerciseTimerFragmentH();
                showFragment(fragment);
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    voiceSpeaker.speak(nextTitle);
                }
                // The right arrow skips the rest and opens ExerciseTimerFragmentI at once.
                Fragment fragment = new ExerciseTimerFragmentI();
                showFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String WEITER = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(WEITER);
                }
                gifView.startAnimation();
                // Clearing the flags lets the new timer's ticks through; the null check covers an
                // empty activeCountdown before the old timer is cancelled.
                paused = false;
                leaving = false;
                if (activeCountdown != null) {
                    activeCountdown.cancel();
                }
                // restart the countdown from the time left when it was paused
                long millisInFuture = remainingMillis;
                TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes to ExerciseTimerFragmentI with
                        // no alert, no spoken title and no progress reset.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerFragmentI();
                        showFragment(fragment);
                    }

                    @Override
                    public void onTick(long slice) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(slice / 1000));
                            // Hundredths of the full rest still left: slice / (pauseSeconds * 10)
                            // is slice * 100 / (pauseSeconds * 1000), so 45 s with 9000 ms left
                            // gives 20.
                            int progress = (int) (slice / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = slice;
                        } else {
                            cancel();
                        }
                    }
                };
                activeCountdown = countdown;
                countdown.start();
            }
        });

        // First countdown over the full rest, ticking every 100 ms from the moment the view is
        // built.
        TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                // Returns so a finish arriving after a pause or navigation cannot replace the
                // current fragment.
                if (paused || leaving) {
                    return;
                }
                // pito, true when unset, plays the alert sound before the next title is announced.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    voiceSpeaker.speak(nextTitle);
                }
                // Clears the bar before moving on.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentI();
                showFragment(fragment);
            }

            @Override
            public void onTick(long slice) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(slice / 1000));
                    int progress = (int) (slice / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Recorded on every accepted tick so a pause can resume from this point.
                    remainingMillis = slice;
                } else {
                    // paused or navigating away: stop this timer
                    cancel();
                }
            }
        };
        // Stored before start so Continue can cancel it later.
        activeCountdown = countdown;
        countdown.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused makes the timer cancel at its next tick once the screen is left; onStart only
        // restarts the animation, so the countdown comes back only through Continue.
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

    public void showFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main in the parent FragmentManager; commit runs
        // asynchronously and the change is not added to the back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
