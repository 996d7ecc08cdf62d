/*
 * Runs one timed exercise screen for the sixth entry in CoolEnt04. It shows that entry's title and
 * GIF, then counts down CoolEnt04.timeExercise seconds in 100 ms ticks that update the timer text
 * and the progress bar. The click handlers and the timers share paused, skipped, remainingMillis
 * and countdown. Pause, info, skip and onPause only set flags, and the running timer cancels
 * itself on its next tick; continue starts a new timer from remainingMillis. When the countdown
 * ends, or the user skips forward, ExercisePauseThirdFragment replaces this screen; skipping back
 * shows ExercisePauseSecondFragment.
 */
package app.exercise9;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import exercise.pause.ExercisePauseSecondFragment;
import exercise.pause.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment6 extends Fragment {
    /**
     * Keys into the default SharedPreferences. Both are read with a default of true, so the alert
     * sound and speech stay on until a stored false turns them off.
     */
    private static final String P_SOUND = "pito";
    private static final String P_VOICE = "voz";
    private static final String EXTRA_TITULO = "titulo";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_GIF = "gif";
    private static final String EXTRA_VIDEO = "video";

    /**
     * Exercise length in whole seconds, parsed from CoolEnt04.timeExercise. It sets the first
     * timer's length and is also the base of the progress divisor.
     */
    private int seconds;
    String title, description, gifUrl, videoUrl;
    /**
     * Title of the following CoolEnt04 entry (title07 here), spoken after the pausa text when the
     * countdown ends or the user skips forward.
     */
    String instruction;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView after the click handlers are attached; that is fine
     * because clicks can only arrive once onCreateView has returned.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;

    /**
     * A running timer checks these flags on each tick and cancels itself when either is set, so
     * info, pause, skip and onPause stop it this way; continue cancels countdown directly.
     */
    private boolean paused = false;
    /**
     * Most recently started timer, kept so each new timer can cancel it first and two timers never
     * drive the same views.
     */
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    /**
     * Time left at the last tick that ran while neither flag was set; continue restarts from it. A
     * flagged tick does not update it, so up to one tick's time is counted again after resuming.
     * It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0L;

    /**
     * Runs only when a timer ends with neither flag set. It empties the bar, plays the alert if
     * "pito" is true, speaks pausa plus instruction if "voz" is true, then moves to
     * ExercisePauseThirdFragment, the same screen the forward skip uses.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean(P_SOUND, true)) AlertSound.playAlert(getContext());
        if (preferences.getBoolean(P_VOICE, true)) {
            String tts_exer7 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            speaker.speak(tts_exer7 + instruction);
        }
        replaceFragment(new ExercisePauseThirdFragment());
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // All three timer fragments in this package inflate this same layout and fill it
        // differently.
        android.view.View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);
        title=CoolEnt04.title06;
        description=CoolEnt04.desc06;
        gifUrl=CoolEnt04.gifUrl06;
        videoUrl=CoolEnt04.videoUrl06;
        instruction=CoolEnt04.title07;

        android.widget.TextView  ejercicioTitulo = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        ejercicioTitulo.setText(title);

        gifView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide loads gifUrl asynchronously, so the image can appear after the rest of the screen
        // is already showing.
        Glide.with(this).load(gifUrl).into(gifView);
        // Final copies of the values read above; the info listener sends these to the detail
        // screen.
        final String titleValue = title, descriptionValue = description, gifValue = gifUrl, videoValue = videoUrl;
        android.widget.ImageView iconito = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer6);
        iconito.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams layoutParams = iconito.getLayoutParams();
        // The height is in pixels. It is set on the existing params object before the first layout
        // pass, so it applies when the view is first measured.
        layoutParams.height = 100;
        android.widget.LinearLayout infoButton = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        infoButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                gifView.stopAnimation();
                // Only the flag is set, so the countdown stops at its next tick. After returning
                // from the detail screen it stays stopped until continue is pressed.
                paused = true;

                // The detail screen receives the four values under the keys "titulo", "desc",
                // "gif" and "video".
                android.content.Intent intent = new android.content.Intent(getContext(), DetailActCls.class);
                intent.putExtra(EXTRA_TITULO, titleValue);
                intent.putExtra(EXTRA_DESC, descriptionValue);
                intent.putExtra(EXTRA_GIF, gifValue);
                intent.putExtra(EXTRA_VIDEO, videoValue);
                startActivity(intent);
            }
        });

        // Assigned here, after the listeners are attached but before any of them can run.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeExercise is not a plain integer,
        // and view creation then fails.
        seconds = Integer.parseInt(CoolEnt04.timeExercise);

        android.widget.ImageView continuarIcon = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        continuarIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel itself at once.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // resume the countdown from the time left when it was paused
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisRemaining) {

                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisRemaining / 1000));
                            // Worked example: with seconds = 30 the divisor is 300, so 30000 ms
                            // gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisRemaining / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancelling the old timer means pressing continue twice still leaves only one
                // timer ticking.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Speech is spoken only after the timer has started, so it never delays the
                // countdown.
                if (preferences.getBoolean(P_VOICE, true)) {
                    String tts_exer2 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speaker.speak(tts_exer2);
                }
            }
        });

        android.widget.ImageView pauseIcon = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pauseIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The animation stops at once, but the timer only cancels on its next tick, and
                // remainingMillis keeps its value from the tick before.
                gifView.stopAnimation();
                if (preferences.getBoolean(P_VOICE, true)) {
                    String tts_exer3 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speaker.speak(tts_exer3);
                }

                paused = true;
            }
        });


        final android.widget.ImageView left = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                // With either flag set, the running timer cancels on its next tick and its
                // onFinish returns early. The skip and the countdown end therefore never both
                // replace the fragment.
                paused = true;
                skipped = true;

                if (preferences.getBoolean(P_VOICE, true)) {
                    String tts_exer5 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // A backward skip speaks the current title; a forward skip speaks the next
                    // one.
                    speaker.speak(tts_exer5 + title);
                }

                // A backward skip leads to a different pause screen from the one used when the
                // countdown finishes.
                replaceFragment(new ExercisePauseSecondFragment());
            }
        });

        final android.widget.ImageView right = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);

        right.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View view) {

                // Same flag handling as the backward skip, but this path speaks instruction and
                // moves to ExercisePauseThirdFragment, the same as a normal finish.
                paused = true;
                skipped = true;

                if (preferences.getBoolean(P_VOICE, true)) {
                    String tts_exer6 = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    speaker.speak(tts_exer6 + instruction);
                }

                replaceFragment(new ExercisePauseThirdFragment());
            }
        });


        progressBar = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The 180-degree rotation draws the bar's fill from the opposite side and upside down.
        progressBar.setRotation(180);
        timerText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // seconds * 1000 is computed in int before it is widened to long, so 30 gives 30000. Any
        // value above 2147483 seconds wraps around before the widening.
        long millisInFuture = seconds * 1000;

        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated: 2999 ms displays as "2".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the exercise length
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    // Recorded only on unflagged ticks, which is what continue reads when it
                    // resumes.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // onFinish can still fire when a flag was set but no tick ran after it. This
                // return keeps a paused or skipped screen from moving on.
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // countdown is null the first time the view is built. If the same fragment instance builds
        // its view again, the earlier timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused stops the timer at its next tick. onStart later restarts only the GIF, so
        // the countdown stays stopped until continue is pressed.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped if paused is set.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment newFragment) {
        // Replaces whatever fills content_main in the parent manager. No back-stack entry is
        // added, so Back does not return here, and commit() schedules the change instead of
        // running it at once.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, newFragment);
        transaction.commit();
    }
}
