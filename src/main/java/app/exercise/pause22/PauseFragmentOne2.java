/*
 * Counts down the rest before the exercise described by the M04Act fields ending in 15, shows its
 * title and GIF, and then replaces itself with ExerciseTimerFragment. onCreateView reads those
 * static fields, wires the buttons and starts a TickCountdownTimer over M04Act.restSeconds. The
 * listeners, both timers and onPause share the paused and navigating flags, which every tick and
 * finish checks before touching views or navigating. They also share remainingMillis, from which
 * the continue button builds a fresh timer. Navigation goes only through replaceFragment.
 */
package app.exercise.pause22;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import app.exercise.timer6.ExerciseTimerFragment;
import app.exercise.timer6.ExerciseTimerFragmentF;

public class PauseFragmentOne2 extends Fragment {
    String exerciseTitle;
    String exerciseVideoUrl;
    String exerciseDescription;
    String exerciseGifUrl;
    String previousExerciseTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from M04Act.restSeconds. It sets the first timer's length and scales
     * every progress value, so it must not be 0, since onTick divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Raised by the pause button, the info panel and onPause. The running timer cancels itself at
     * its next tick, and onFinish then skips navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised once the left or right button has replaced this fragment, so a pending tick or finish
     * does not replace it again.
     */
    private boolean navigating = false;
    /**
     * Time left at the latest tick. It stays 0 until a tick runs and is the length the continue
     * button gives its new timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousExerciseTitle = M04Act.exerciseTitle14;

        exerciseTitle = M04Act.exerciseTitle15;
        exerciseDescription = M04Act.exerciseDesc15;
        exerciseGifUrl = M04Act.gif15;
        exerciseVideoUrl = M04Act.video15;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(exerciseTitle);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this).load(exerciseGifUrl).into(gifImageView);

        ImageView image = root.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer15 icon with color_rojo_dark and sets its height to 100 pixels while the
        // view is not yet attached, so the first layout uses it.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        String finalExerciseTitle = exerciseTitle;
        String finalExerciseDescription = exerciseDescription;
        String finalExerciseGifUrl = exerciseGifUrl;
        String finalExerciseVideoUrl = exerciseVideoUrl;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest; onPause raises the same flag again once the
                // new activity covers this one.
                gifImageView.stopAnimation();
                paused = true;
                // Create an Intent to start the detail activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Add data to the intent
                intent.putExtra("titulo", finalExerciseTitle);
                intent.putExtra("desc", finalExerciseDescription);
                intent.putExtra("gif", finalExerciseGifUrl);
                intent.putExtra("video", finalExerciseVideoUrl);
                // Start the detail activity
                startActivity(intent);
            }
        });

        TextView restIndicator = root.findViewById(R.id.textPausa);
        restIndicator.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is null or not a plain
        // integer, before any timer exists.
        pauseSeconds = Integer.parseInt(M04Act.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the opposite end as progress
        // falls.
        progressBar.setRotation(180f);
        timerText = root.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long timeInMilliseconds = pauseSeconds * 1000;

        ImageView imageView = root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag. The timer stops on its next tick, and remainingMillis
                // keeps the time for the continue button.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replace, so the old timer cancels on its next tick
                // and its onFinish cannot navigate a second time.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousExerciseTitle);
                }
                ExerciseTimerFragmentF exerciseTimerFragmentF = new ExerciseTimerFragmentF();
                replaceFragment(exerciseTimerFragmentF);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(exerciseTitle);
                }
                ExerciseTimerFragment exerciseTimerFragment = new ExerciseTimerFragment();
                replaceFragment(exerciseTimerFragment);
            }
        });

        ImageView imageView1 = root.findViewById(R.id.continuar);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                // Clears both flags so the new timer's callbacks run; nothing else in this class
                // sets paused back to false.
                paused = false;
                navigating = false;
                // Cancelling first keeps a press during a running countdown from leaving two
                // timers writing to the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Counts from the saved remainder, while progress still divides by the full pause.
                // With 30 seconds and 12000 ms left, the bar restarts near 12000 / 300 = 40.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Truncates to whole seconds, so 2900 ms shows 2 and the final ticks below
                        // 1000 ms show 0.
                        String text = String.valueOf(millisUntilFinished / 1000);
                        timerText.setText(text);
                        // Percent of the full pause left: with pauseSeconds 30 the divisor is 300,
                        // so 30000 ms gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    // Unlike the first timer's finish, this one plays no alert and speaks no title
                    // before switching fragments.
                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        ExerciseTimerFragment exerciseTimerFragment = new ExerciseTimerFragment();
                        replaceFragment(exerciseTimerFragment);

                    }
                };
                timer.start();

            }
        });

        // The field keeps its value if onCreateView runs again on this instance, so an earlier
        // timer is stopped before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                String text = String.valueOf(millisUntilFinished / 1000);
                timerText.setText(text);
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Preference 'pito' gates the alert sound and 'voz' gates speech; both count as on
                // when never set.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(exerciseTitle);
                }
                // Empties the bar, since the last tick may have left it just above 0.
                progressBar.setProgress(0);

                ExerciseTimerFragment exerciseTimerFragment = new ExerciseTimerFragment();
                replaceFragment(exerciseTimerFragment);

            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause. When the user returns, the countdown stays stopped
        // until the continue button is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main of the parent fragment manager. The transaction is
     * not added to the back stack, and commit applies it asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
