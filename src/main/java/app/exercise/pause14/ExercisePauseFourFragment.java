/*
 * Runs the rest countdown that comes before the CoolEnt09 exercise held in the fields ending in 4,
 * showing its title, animated GIF and an info button. onCreateView reads those fields and the rest
 * length from CoolEnt09, wires the buttons, then starts a TickCountdownTimer that redraws the
 * digits and progress bar every 100 ms. The paused and leaving flags are shared by the buttons,
 * onPause and the timer callbacks. A set flag makes the next tick cancel its timer and makes
 * onFinish return. Continue builds a fresh timer from remainingMillis, and a finish or an arrow
 * button swaps in another fragment through showFragment.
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

import app.exercise28.ExerciseFourFragment;
import app.exercise28.ExerciseTimerFragmentI;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFourFragment extends Fragment {

    /**
     * previousTitle is spoken when going back; the other four describe the exercise that follows
     * this rest.
     */
    String previousTitle, title, description, gifUrl, videoUrl;
    /**
     * paused stops the countdown at its next tick; leaving is also set when navigating away, and
     * either flag makes onFinish return without navigating.
     */
    private boolean paused = false, leaving = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full rest length in seconds, parsed from CoolEnt09.restSeconds and reused as the divisor for
     * progress.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * Milliseconds left at the last accepted tick; Continue restarts from this value, so it is
     * still 0 if no tick has arrived yet.
     */
    private long remainingMillis = 0;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifView;
    /**
     * The timer started most recently, kept so Continue can cancel it before starting a
     * replacement.
     */
    private TickCountdownTimer runningTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt09.exerciseTitle3;
        title = CoolEnt09.exerciseTitle4;
        description = CoolEnt09.exerciseDesc4;
        gifUrl = CoolEnt09.exerciseGif4;
        videoUrl = CoolEnt09.exerciseVideo4;

        final TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon's layout height to 100 pixels on its existing layout params.
        ejerImage.getLayoutParams().height = 100;

        // Local copies captured by the listener below, so the detail screen gets the values read
        // when the view was built.
        String t = title, d = description, g = gifUrl, vid = videoUrl;
        LinearLayout Info = (LinearLayout) root.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets paused, so the countdown cancels itself at its next tick
                // while the detail activity is in front; only Continue resumes it.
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

        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number, and
        // the progress division below needs a nonzero result.
        pauseSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar's fill run from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) root.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Int product widened to long: 30 seconds of rest gives 30000 ms.
        long millisInFuture = pauseSeconds * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set here; the timer stays alive until its next tick sees paused
                // and cancels, and remainingMillis keeps the last shown value.
                gifView.stopAnimation();
                paused = true;
                // The voz preference, true when unset, gates every spoken prompt in this class.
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
                // Both flags are set before the swap so any tick or finish still pending on the
                // old timer does nothing.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = previousTitle;
                    voiceSpeaker.speak(nextTitle);
                }
                // Going back opens ExerciseTimerFragmentI and announces previousTitle.
                Fragment fragment = new ExerciseTimerFragmentI();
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
                Fragment fragment = new ExerciseFourFragment();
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
                // Flags are cleared so the new timer's ticks are accepted; cancelling the old
                // timer leaves one timer driving the display.
                paused = false;
                leaving = false;
                // restart the countdown from the time left when it was paused
                runningTimer.cancel();
                // Resumes from the last tick: with 30 s of rest paused at 12400 ms, the new timer
                // runs 12400 ms while progress is still scaled against the full 30000 ms.
                long millisInFuture = remainingMillis;
                TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        // This resumed timer moves on to ExerciseFourFragment without the alert,
                        // spoken title or progress reset that the first timer's finish gives.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment fragment = new ExerciseFourFragment();
                        showFragment(fragment);
                    }

                    @Override
                    public void onTick(long slice) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(slice / 1000));
                            // Remaining share in hundredths of the full rest, since slice /
                            // (pauseSeconds * 10) equals slice * 100 / (pauseSeconds * 1000); 30 s
                            // of rest with 15000 ms left gives 50.
                            int progress = (int) (slice / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = slice;
                        } else {
                            cancel();
                        }
                    }
                };
                runningTimer = countdown;
                countdown.start();
            }
        });

        // The first timer covers the whole rest with 100 ms ticks and starts as soon as the view
        // is built.
        TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                // A late finish after a pause or navigation must not replace whatever fragment is
                // now shown.
                if (paused || leaving) {
                    return;
                }
                // The pito preference, true when unset, plays the alert before the next title is
                // spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    voiceSpeaker.speak(nextTitle);
                }
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseFourFragment();
                showFragment(fragment);
            }

            @Override
            public void onTick(long slice) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(slice / 1000));
                    int progress = (int) (slice / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Stored on every running tick so a later pause can resume from here.
                    remainingMillis = slice;
                } else {
                    // paused or navigating away: stop this timer
                    cancel();
                }
            }
        };
        // Saved before start so Continue can cancel this instance.
        runningTimer = countdown;
        countdown.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes the countdown stop at its next tick when the screen is left;
        // onStart restarts only the GIF, so the timer resumes solely through Continue.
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

    public void showFragment(Fragment fragment) {
        // Swaps the fragment in R.id.content_main through the parent's FragmentManager; commit
        // schedules the transaction rather than running it at once, and nothing is added to the
        // back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
