/*
 * Controls the rest interval before the CoolEnt09 exercise in the fields ending in 2, with
 * exercise 1 reachable by the left arrow. onCreateView loads the exercise texts, GIF and video
 * links and the rest length from CoolEnt09, binds every button, and starts a TickCountdownTimer
 * with 100 ms ticks. While paused and leaving are both false, each tick updates the seconds shown,
 * the progress bar and remainingMillis. Otherwise it cancels its own timer. Continue cancels
 * activeCountdown and begins a new timer from remainingMillis, and all fragment changes go through
 * showFragment.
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

import app.exercise28.ExerciseTimerFragment;
import app.exercise28.ExerciseTimerFragmentH;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Rest screen shown between the second and third exercises of the CoolEnt09 set. The countdown
 * runs on TickCountdownTimer; the paused and leaving flags stop it, and Continue replaces it.
 */
public class ExercisePauseTwoFragment2 extends Fragment {

    /**
     * previousTitle is announced when going back; the other four belong to the exercise that
     * follows this rest.
     */
    String previousTitle,title,description,gifUrl,videoUrl;
    /**
     * paused ends the countdown at its next tick; leaving marks navigation away, and with either
     * set onFinish returns early.
     */
    private boolean paused = false,leaving = false;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds taken from CoolEnt09.restSeconds, and the divisor used for progress.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    /**
     * Remaining milliseconds from the last accepted tick, which Continue uses as the new timer's
     * length; it is 0 before the first tick.
     */
    private long remainingMillis = 0;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifView;
    /**
     * Reference to the newest timer so Continue can cancel it; null until the first timer is
     * created.
     */
    private TickCountdownTimer activeCountdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt09.exerciseTitle1;
        title = CoolEnt09.exerciseTitle2;
        description = CoolEnt09.exerciseDesc2;
        gifUrl = CoolEnt09.exerciseGif2;
        videoUrl = CoolEnt09.exerciseVideo2;

        final TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejerImage = (ImageView) root.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Forces a 100 pixel height on the icon's existing layout params.
        ejerImage.getLayoutParams().height = 100;

        // Copies taken for the listener, so the detail screen receives the values present at view
        // creation.
        String t = title, d = description, g = gifUrl, vid = videoUrl;
        LinearLayout Info = (LinearLayout) root.findViewById(R.id.info);
        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer cancels itself at its next tick once paused is set, so time does not
                // run out while the detail activity is open.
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

        // A non-numeric restSeconds raises NumberFormatException, and 0 would break the progress
        // division later.
        pauseSeconds = Integer.parseInt(CoolEnt09.restSeconds);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part shrinks toward the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) root.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Multiplied as int then widened: 20 seconds gives 20000 ms.
        long millisInFuture = pauseSeconds * 1000;

        ImageView pause = (ImageView) root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes; the next tick cancels the timer, and remainingMillis
                // keeps the value last shown.
                paused = true;
                // The voz preference, true when missing, gates each spoken phrase.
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
                // Both flags are raised first so callbacks still pending on the old timer ignore
                // themselves after the swap.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = previousTitle;
                    voiceSpeaker.speak(nextTitle);
                }
                // Back leads to ExerciseTimerFragment, announced with previousTitle.
                Fragment fragment = new ExerciseTimerFragment();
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
                // Forward skips the rest and opens ExerciseTimerFragmentH.
                Fragment fragment = new ExerciseTimerFragmentH();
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
                // The old timer is cancelled before the flags are cleared, so at no point do two
                // timers accept ticks.
                if (activeCountdown != null) {
                    activeCountdown.cancel();
                }
                paused = false;
                leaving = false;
                // restart the countdown from the time left when it was paused
                long millisInFuture = remainingMillis;
                TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

                    @Override
                    public void onFinish() {
                        // The resumed timer's finish opens ExerciseTimerFragmentH without the
                        // alert, the spoken title or the progress reset of the first timer.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimerFragmentH();
                        showFragment(fragment);
                    }

                    @Override
                    public void onTick(long slice) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(slice / 1000));
                            // Percent-style share of the rest left: slice / (pauseSeconds * 10)
                            // equals slice * 100 / (pauseSeconds * 1000), so 20 s with 5000 ms
                            // left gives 25.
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

        // First countdown for the whole rest, started as soon as the view is built.
        TickCountdownTimer countdown = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onFinish() {
                // Skips navigation when the rest was paused or left, so a late finish cannot
                // replace the screen now showing.
                if (paused || leaving) {
                    return;
                }
                // pito, true when missing, sounds the alert before the upcoming title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    voiceSpeaker.speak(nextTitle);
                }
                // Empties the bar before the next fragment appears.
                progressBar.setProgress(0);
                Fragment fragment = new ExerciseTimerFragmentH();
                showFragment(fragment);
            }

            @Override
            public void onTick(long slice) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(slice / 1000));
                    int progress = (int) (slice / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Saved on each accepted tick so a pause can pick up from here.
                    remainingMillis = slice;
                } else {
                    // paused or navigating away: stop this timer
                    cancel();
                }
            }
        };
        // Kept before start so Continue can cancel this timer.
        activeCountdown = countdown;
        countdown.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the rest paused so the countdown stops at its next tick; onStart restarts only the
        // GIF, and time resumes only through Continue.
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
        // Swaps the fragment in R.id.content_main using the parent FragmentManager; commit is
        // applied asynchronously and nothing goes on the back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
