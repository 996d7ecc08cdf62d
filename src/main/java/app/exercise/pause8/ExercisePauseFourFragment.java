/*
 * Runs the rest pause before the exercise whose data WaEnt01 holds in its exercise04 fields. It
 * shows that exercise's title and GIF and counts down restSeconds in 100 ms ticks. At zero it
 * plays an alert, speaks the title and replaces itself with ExerciseTimerFragment. The paused and
 * navigating flags are shared by the click handlers, onPause and both timers: a tick that finds
 * either one set cancels its timer, and onFinish then does nothing. The left button returns to
 * ExerciseTimerFragment32, and the right button and both timers lead to ExerciseTimerFragment.
 */
package app.exercise.pause8;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.timer.ExerciseTimerFragment;
import exercise.timer.ExerciseTimerFragment32;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFourFragment extends Fragment {

    /**
     * A field because the pause, info and continue buttons and onPause, onResume and onStop all
     * start or stop the animation.
     */
    private GifImageView gifView;
    private SharedPreferences preferences;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from WaEnt01.restSeconds. It is also the progress divisor, so it must
     * be greater than zero.
     */
    private int pauseSeconds;
    /**
     * Cleared only by the continue button, so a rest stopped by pause, info, navigation or onPause
     * stays stopped until then.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Marks that a screen change is under way, so a timer callback still queued cannot open a
     * second fragment.
     */
    private boolean navigating = false;

    String previousTitle;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Updated only on ticks where neither flag is set, so it holds the time left when the
     * countdown stopped.
     */
    private long remainingMillis = 0;
    private SpeechHelper voiceHelper = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise03 title is only spoken by the left button, which leads back to the earlier
        // exercise.
        previousTitle = WaEnt01.exercise03Title;
        title = WaEnt01.exercise04Title;
        description = WaEnt01.exercise04Desc;
        gifUrl = WaEnt01.exercise04Gif;
        videoUrl = WaEnt01.exercise04Video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide binds this request to the fragment, so it is cleared when the fragment is
        // destroyed.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iconeji = view.findViewById(R.id.ejer4);
        iconeji.setImageResource(R.drawable.ic_ejercicios);
        // A LayoutParams height is in pixels, so this sets the icon to 100 px.
        iconeji.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconeji.getLayoutParams().height = 100;

        final String _title = title;
        final String _description = description;
        final String _gifUrl = gifUrl;
        final String _videoUrl = videoUrl;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // Setting paused before leaving makes the countdown cancel on its next tick. It is
                // not resumed on return, because onResume leaves the flag set.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", _title);
                intent.putExtra("desc", _description);
                intent.putExtra("gif", _gifUrl);
                intent.putExtra("video", _videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-numeric restSeconds.
        pauseSeconds = Integer.parseInt(WaEnt01.restSeconds);

        // Inicializar ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the shrinking value empties from the opposite
        // end.
        progressBar.setRotation(180);

        // Inicializar Timer
        timerText = view.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // For example, a pauseSeconds of 20 gives a 20000 ms first timer.
        final long pause = pauseSeconds * 1000;

        final ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here. Its next tick, at most 100 ms away, sees the
                // flag and cancels itself.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(voiceString);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Flags go up before openFragment, so the old timer can neither navigate again nor
                // keep updating views.
                paused = true;
                navigating = true; // Mark that we are navigating
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = previousTitle;
                    voiceHelper.speak(voiceString);
                }
                openFragment(new ExerciseTimerFragment32());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // Mark that we are navigating
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }
                // Right skips the rest and opens the same screen the countdown opens at zero.
                openFragment(new ExerciseTimerFragment());
            }
        });

        final ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(voiceString);
                }
                gifView.startAnimation();
                // Clearing paused matters: the new timer's first tick would otherwise cancel it at
                // once. With 8400 ms saved in remainingMillis, the new timer runs 8.4 s.
                paused = false;
                navigating = false; // Reset navigation flag
                // Reiniciar el temporizador respetando el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check the paused and navigation flags inside the timer's execution
                        if (paused || navigating) {
                            cancel();  // Stop the timer if paused or navigating
                        } else {
                            // Update the timer
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest. With pauseSeconds 20 the divisor is
                            // 200, so 8400 ms left gives 42.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time in milliseconds
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer only navigates at zero. It plays no alert and speaks
                        // no title, unlike the first timer.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragment());
                    }
                };

                // Start the timer
                if (countdown != null) {
                    // Keeping one timer in countdown lets each start cancel the previous one, so
                    // two timers never drive the views together.
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Timer logic
        final TickCountdownTimer timer = new TickCountdownTimer(pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();  // If paused or navigating, cancel the timer immediately
                } else {
                    // Update the timer and the progress bar
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Truncates toward zero, so the bar reads 0 during the last pauseSeconds × 10
                    // ms.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time in milliseconds
                    remainingMillis = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // The flags can change after the final tick, so they are checked again before any
                // sound or navigation.
                if (paused || navigating) {
                    return;
                }
                // sonido y voz a la vez
                if (preferences.getBoolean("pito", true)) {
                    // Both "pito" and "voz" default to true when the preference has never been
                    // written.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }

                // Resets the bar to empty, because the last tick may not have reached zero.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragment());
            }
        };

        // Null on first creation. If the view is rebuilt on the same instance, the earlier timer
        // is cancelled.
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
        gifView.stopAnimation();

        // onResume does not undo this, so the countdown stays stopped after the screen returns
        // until continue is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF even when the rest itself is still paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps R.id.content_main through the parent fragment manager without adding to the back
     * stack. The commit is applied later on the main thread.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
