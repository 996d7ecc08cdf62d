/*
 * Runs one timed exercise screen for FlexEnt01's entry 12. It shows the title and GIF, counts down
 * durationSeconds with a seconds readout and a progress bar, and then hands off to a pause screen.
 * A TickCountdownTimer ticking every 100 ms drives the display. The paused and skipping flags,
 * shared by the button handlers and lifecycle callbacks, make each timer cancel itself on its next
 * tick. Continue starts a new timer from remainingMillis. The left and right buttons set both
 * flags and replace the fragment at once, and when time runs out advanceToNextStep does what the
 * right button does and adds an alert sound.
 */
package app.exercise15;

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

import app.pause4.ExercisePauseOneFragment;
import app.pause4.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment1 extends Fragment {

    private GifImageView gifView;
    private TextView timerView;
    private ProgressBar progressBar;
    /**
     * Package-private strings copied from FlexEnt01's entry 12 in onCreateView. All but
     * spokenInstruction are also passed to the detail screen as extras.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Holds FlexEnt01.exerciseTitle13, the following entry's title, which is spoken after the
     * pausa string whenever this screen moves forward.
     */
    String spokenInstruction;
    /**
     * Parsed from FlexEnt01.exerciseSeconds. It sets the first countdown's length and is the
     * progress divisor, so it must be above zero.
     */
    private int durationSeconds;

    private SharedPreferences preferences;
    private SpeechHelper speech = null;

    /**
     * Set by Pause, the info panel, both skip buttons and onPause; only Continue clears it. Each
     * tick reads it and cancels the timer when it is set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which leave this screen. Together with paused it
     * keeps a late tick or onFinish from acting after the switch.
     */
    private boolean skipping = false;
    /**
     * Time left as recorded at the last live tick, and 0 until the first tick. Continue restarts
     * from here, so the time between that tick and the pause is counted again.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt01.exerciseTitle12;
        description = FlexEnt01.exerciseDesc12;
        gifUrl = FlexEnt01.exerciseGif12;
        videoUrl = FlexEnt01.exerciseVideo12;
        spokenInstruction = FlexEnt01.exerciseTitle13;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView toolView = rootView.findViewById(R.id.ejer12);
        toolView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is first laid out, so it applies without asking
        // for a new layout.
        toolView.getLayoutParams().height = 100;

        LinearLayout infoView = rootView.findViewById(R.id.info);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the running countdown cancel itself on its next tick while
                // the detail screen is open; Continue resumes it.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the string is not a plain integer,
        // which aborts view creation.
        durationSeconds = Integer.parseInt(FlexEnt01.exerciseSeconds);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // This timer is new and starts from remainingMillis. The earlier timer is cancelled
                // first, so only one counts down at a time, even if Continue is tapped before any
                // tick or tapped twice.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!paused && !skipping) {
                            timerView.setText(String.valueOf(millis / 1000));
                            // millis / 1000 truncates, so 2999 ms shows 2. Progress is the share
                            // of the full duration left, in hundredths: with 30 seconds the
                            // divisor is 300, so 15000 ms gives 50.
                            int progress = (int) (millis / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved only on live ticks, so after a pause Continue resumes from the
                            // last time shown.
                            remainingMillis = millis;
                        } else {
                            // Pausing works by cancelling the timer instead of suspending it. The
                            // flags are checked here and in onFinish, so a tick can still land up
                            // to 100 ms after a tap.
                            cancel();

                        }
                    }
                    @Override
                    public void onFinish() {
                        // Catches a pause or skip that comes after the last tick, so a timer that
                        // ends in that gap does not replace the fragment again.
                        if (paused || skipping) {
                            return;
                        }
                        advanceToNextStep();
                    }
                };
                timer.start();

                // Speech comes after timer.start(), so the countdown does not wait for it; the
                // "voz" preference, true by default, gates each spoken line in this class.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speech.speak(text);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speech.speak(text);
                }
                // Only the flag is set. The timer stops on its next tick, and remainingMillis
                // keeps the last shown time.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the switch, so the old timer cancels on its next tick
                // and its onFinish returns early.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + title;
                    speech.speak(text);
                }

                // This button announces the current entry's own title and goes to
                // ExercisePauseOneFragment.
                replaceFragment(new ExercisePauseOneFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + spokenInstruction;
                    speech.speak(text);
                }

                // Same announcement and target as a natural finish, but without the progress reset
                // and the alert sound.
                replaceFragment(new ExercisePauseTwoFragment());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls toward 0.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // The listeners above use speech only on later taps, which run after this assignment.
        speech = new SpeechHelper();
        speech.init(getContext());

        // timer lives on the fragment instance, so if the view is created again the old countdown
        // is cancelled before a full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the full durationSeconds * 1000 ms in 100 ms ticks and starts with
        // the view, before any tap.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millis) {
                if (!paused && !skipping) {
                    timerView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millis;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                advanceToNextStep();
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Called only from a timer's onFinish when neither flag is set. It empties the bar, plays the
     * alert if "pito" (true by default) is on, announces the next entry and switches to
     * ExercisePauseTwoFragment.
     */
    private void advanceToNextStep() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text =  getResources().getString(R.string.pausa) + spokenInstruction;
            speech.speak(text);
        }

        replaceFragment(new ExercisePauseTwoFragment());

    }

    public void replaceFragment(Fragment fragment) {
        // The parent fragment manager swaps the shared content_main container. commit() is
        // asynchronous, so the swap runs on a later main-thread pass.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // With paused set, the timer cancels on its next tick, and if it ends first, onFinish does
        // not commit a transaction while the fragment is in the background.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown stays stopped until Continue is tapped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }



}
