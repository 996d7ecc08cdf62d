/*
 * Runs one timed exercise screen: it fills a shared layout from static FlexEnt03 fields, loads an
 * animated GIF, and starts a countdown that updates a text timer and a progress bar on each tick.
 * The flags paused and skipped are the state every countdown callback checks. Pause, the info
 * panel and onPause only set a flag, and the running timer cancels itself on its next tick.
 * Continue builds a fresh timer from remainingMillis, the last value a tick recorded. When the
 * countdown ends uninterrupted, or an arrow is tapped, the screen may beep and speak, then is
 * replaced by a pause fragment.
 */
package app.exercise23;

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

import app.exercise.pause13.ExercisePauseFragment1;
import app.exercise.pause13.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * The countdown's end and the right arrow both lead to ExercisePauseFragment2; the left arrow
 * leads to ExercisePauseFragment1.
 */
public class TimedExerciseOneFragment extends Fragment {

    /**
     * Set in onCreateView from FlexEnt03; title, description and both URLs are also handed to the
     * detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pause phrase when the countdown ends or the right arrow is tapped; it reads
     * title13, the same field TimedExerciseTwoFragment shows as its title.
     */
    String cueText;

    /**
     * Exercise length in whole seconds; it sets the first timer's span and the divisor of the
     * progress value.
     */
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speechHelper = null;

    /**
     * True makes the running timer cancel itself at its next tick, leaving remainingMillis at that
     * tick's value.
     */
    private boolean paused = false;
    /**
     * The most recently started timer, kept so that starting another cancels it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set when an arrow leaves the screen, so a pending timer neither updates views nor navigates
     * again.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last tick that ran unpaused; Continue restarts from it. It stays 0 until
     * a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * The "voz" key gates every speech call and "pito" gates the alert sound; both read true when
     * unset.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three timed fragments inflate this same layout and differ only in their data, icon
        // id and destinations.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = FlexEnt03.title12;
        description = FlexEnt03.desc12;
        gifUrl = FlexEnt03.gifUrl12;
        videoUrl = FlexEnt03.video12;
        cueText = FlexEnt03.title13;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView toolImageView = view.findViewById(R.id.ejer12);
        toolImageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is 100 px tall at any screen density.
        toolImageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets paused so the countdown stops; returning from the detail screen does not
                // restart it, because onStart restarts only the GIF, so the user must press
                // Continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if the value is not a plain integer, so the screen
        // cannot be built.
        seconds = Integer.parseInt(FlexEnt03.exerciseSeconds);
        ImageView buttonContinue = view.findViewById(R.id.continuar);

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see paused and cancel it at once.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resumes the countdown from where it was paused
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(l / 1000));
                        // Still divided by the full length, not by remainingMillis, so the bar
                        // resumes at the fill it had when paused.
                        int progress = (int) (l / ((seconds) * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = l;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancelling the old timer keeps two timers from writing to the views or both
                // calling onTimerFinished.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(textToSpeak);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(textToSpeak);
                }
                // The flag alone stops the countdown: the running timer sees it on its next tick
                // and cancels itself.
                paused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen is replaced, so the old timer stops and its
                // onFinish cannot navigate a second time.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    // The left arrow speaks this screen's own title; the right arrow speaks
                    // cueText instead.
                    String textToSpeak = getResources().getString(R.string.pausa) + title;
                    speechHelper.speak(textToSpeak);
                }

                showFragment(new ExercisePauseFragment1());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + cueText;
                    speechHelper.speak(textToSpeak);
                }

                showFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar fills from the opposite end and drains that way as the value
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Ticks every 100 ms and stops itself once the exercise is paused or left
        TickCountdownTimer timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long l) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 2900 ms left shows as 2.
                timerText.setText(String.valueOf(l / 1000));
                // Fill is the time left in hundredths of the full length: with seconds 30, l 15000
                // gives 15000 / 300 = 50, and l 30000 gives 100.
                int progress = (int) (l / ((seconds) * 10));
                progressBar.setProgress(progress);
                remainingMillis = l;
            }

            @Override
            public void onFinish() {
                // A timer that ends after Pause or an arrow must not navigate; only an
                // uninterrupted run reaches onTimerFinished.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        // If onCreateView runs again on this instance, the earlier timer is cancelled before the
        // new one replaces it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    private void onTimerFinished() {
        // Set explicitly because the last tick can leave a value above zero: with seconds 5, l 100
        // gives 100 / 50 = 2.
        progressBar.setProgress(0);

        // Beep and speech are each skipped when their switch is off; the screen change happens in
        // every case.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + cueText;
            speechHelper.speak(textToSpeak);
        }

        showFragment(new ExercisePauseFragment2());
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever fills content_main; nothing goes on the back stack, and commit applies
        // the change later on the main thread.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Makes the countdown cancel itself while the screen is hidden; it does not resume by
        // itself on return.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays as the flags left it.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

}
