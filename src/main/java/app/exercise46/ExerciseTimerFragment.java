/*
 * Runs one timed exercise screen. The title, description, GIF and video come from static WEnt06
 * fields, and the length is parsed from WEnt06.exerciseSeconds. onCreateView wires the buttons and
 * starts a TickCountdownTimer that ticks every 100 ms, updating the seconds label and progress bar
 * and saving the time left. The paused and skipped flags are shared by every timer and listener:
 * pause, the info panel and onPause set paused, previous sets both, and continue clears both and
 * starts a fresh timer from the saved remainingMillis. When a timer finishes with neither flag
 * set, finishExercise plays the optional sound and speech and swaps in CongratsFragment.
 */
package app.exercise46;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause5.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full exercise length in seconds. It sets the first timer's length and is the divisor that
     * scales the progress bar to a 0 to 100 value.
     */
    private int durationSeconds;
    private GifImageView gifView;
    /**
     * Each running timer reads these flags on its next tick, about every 100 ms, and cancels
     * itself if either is set; its onFinish also returns without finishing while either is set.
     */
    private boolean paused = false;
    /**
     * The timer started most recently. Both continue and onCreateView cancel whatever is stored
     * here before putting a new timer in its place.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;

    /**
     * Milliseconds left as of the last tick that ran with neither flag set; continue resumes from
     * this value. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Default shared preferences. "pito" turns the alert sound on or off and "voz" turns speech on
     * or off; both read as true when unset.
     */
    private SharedPreferences preferences;
    /**
     * Created and initialized near the end of onCreateView. Every speak call in this class comes
     * from a listener or timer callback, and these only fire after that point.
     */
    private SpeechHelper voiceHelper = null;
    String title, description, gifUrl, videoUrl;

    /**
     * Finalizes the current exercise, updating UI and triggering audio feedback.
     * Shows the next fragment.
     */
    private void finishExercise() {
        // Puts the screen in its finished state (empty bar, end text, still GIF) before the sound,
        // the speech and the screen switch.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String endText = getResources().getString(R.string.end);
            voiceHelper.speak(endText);
        }

        // The fragment is replaced only after the sound and speech calls have been issued.
        showFragment(new CongratsFragment());
    }

    /**
     * Inflates the layout, initializes views, and starts the countdown timer.
     * Retrieves data from WEnt06.
     * Sets up click listeners for continue, pause, and previous buttons and hides the next button.
     * Manages the countdown timer with progress and voice feedback.
     *
     * @param inflater The LayoutInflater used to inflate the view.
     * @param container The parent ViewGroup that the fragment's UI should be attached to.
     * @param savedInstanceState Saved state from previous instances (unused).
     * @return The root View for this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment manager attaches the returned
        // view itself.
        View viewRoot = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from the static WEnt06 fields with suffix 15 each time the view is
        // created.
        title = WEnt06.title15;
        description = WEnt06.desc15;
        gifUrl = WEnt06.gif15;
        videoUrl = WEnt06.video15;

        TextView tituloEjercicio = viewRoot.findViewById(R.id.titulo);
        tituloEjercicio.setText(title);

        // Final copies captured by the info listener, so the detail screen gets the values read
        // here.
        final String tituloF, descF, gifF, videoF;
        tituloF = title;
        descF = description;
        gifF = gifUrl;
        videoF = videoUrl;

        gifView = viewRoot.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously. Starting and stopping the animation is
        // handled separately through gifView.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagen = viewRoot.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Sets a height of 100 pixels on the image's existing layout params object.
        params.height = 100;

        LinearLayout info = viewRoot.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise: the running timer sees paused on
                // its next tick and cancels itself. Nothing restarts it on return, so the user
                // resumes with continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless WEnt06.exerciseSeconds is a plain
        // integer string; for example "30" gives 30.
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar = viewRoot.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts so that its ticks are allowed
                // to run. A timer that already saw a flag has cancelled itself and stays stopped.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume point. If the last stored tick left 12,345 ms, the new timer runs 12,345
                // ms instead of the full length.
                long startMillis = remainingMillis;

                // Stops the earlier timer before the new one takes its place in the field.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into 0 to 100 by integer division. With
                            // durationSeconds 30 the divisor is 300, so 30,000 ms gives 100 and
                            // 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Once a flag is seen, this timer is finished for good; continue
                            // builds a new timer instead of restarting this one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The timer can reach its end before a tick notices a flag. This check
                        // keeps a paused or skipped exercise from running finishExercise.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String stringSpeechText = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(stringSpeechText);
                }
            }
        });

        ImageView pause = viewRoot.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The running timer cancels itself on its next tick,
                // and remainingMillis keeps the value from the last tick that ran.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pausaTexto = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pausaTexto);
                }
                paused = true;
            }
        });

        ImageView previous = viewRoot.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cannot call finishExercise after the switch.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa);
                    voiceHelper.speak(nextExercise + title);
                }

                showFragment(new ExercisePauseFragment15());
            }
        });

        ImageView next = viewRoot.findViewById(R.id.right);
        // The next button is hidden, so this screen offers no way to skip ahead.
        next.setVisibility(View.GONE);

        progressBar = viewRoot.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value drops from 100 toward 0.
        progressBar.setRotation(180);

        timerText = viewRoot.findViewById(R.id.timer);
        // Speech is set up here, before the first timer starts, because finishExercise and the
        // listeners call voiceHelper.speak.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Full length in milliseconds; for example, 30 s gives 30,000. The product is computed as
        // an int and then widened to long.
        long totalTime = durationSeconds * 1000;

        // Cancels any timer left by an earlier onCreateView on this same instance before the first
        // countdown begins.
        if (timer != null) {
            timer.cancel();
        }
        // Uses the same tick and finish logic as the continue timer but starts from the full
        // duration. progressBar and timerText are assigned above because these callbacks use them.
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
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
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return viewRoot;
    }

    /**
     * Stops the GIF animation and sets the paused flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only continue clears paused, so when the user returns to this screen the countdown stays
        // stopped until that button is pressed.
        paused = true;
    }

    /**
     * Starts the GIF animation.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set paused.
        gifView.startAnimation();
    }

    /**
     * Stops the GIF animation.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Shows the next fragment in the workflow.
     * @param fragment The fragment to display.
     */
    public void showFragment(Fragment fragment) {
        // Replaces whatever is shown in content_main through the parent fragment manager. commit
        // schedules the change instead of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
