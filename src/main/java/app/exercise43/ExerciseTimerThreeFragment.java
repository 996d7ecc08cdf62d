/*
 * Runs the timed screen for the third group of WaEnt09 exercise fields, and reads exerciseTitle4
 * into subtitle for the spoken cues. A TickCountdownTimer updates a seconds label and a progress
 * bar. The pause, info, left and right buttons set the shared paused and skipped flags, which the
 * timer checks on every tick before it cancels itself, and remainingMillis lets continue start a
 * new timer where the old one stopped. Reaching zero runs finishExercise, which announces subtitle
 * and shows PausePageFour, the same screen the right button opens. The left button announces title
 * and opens ExercisePauseFragment3.
 */
package app.exercise43;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause25.ExercisePauseFragment3;
import app.exercise.pause25.PausePageFour;

public class ExerciseTimerThreeFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Any pause, info tap, skip or onPause sets this. The countdown then cancels on its next tick
     * and is resumed only by a new timer from the continue button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set just before a replacement fragment is shown, so late timer callbacks do nothing.
     */
    private boolean skipped = false;
    /**
     * Time left at the last accepted tick; zero until the first one. continue restarts from it.
     */
    private long remainingMillis = 0;

    String title;
    String description;

    String gifUrl;

    /**
     * Taken from exerciseTitle4 and used only in the cues spoken when moving to PausePageFour.
     */
    String subtitle;
    String videoUrl;

    /**
     * Only onFinish calls this, after checking both flags. It clears the bar, gives the optional
     * alert and spoken subtitle, then replaces this fragment with PausePageFour; unlike a skip, it
     * does not stop the animation first.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Sonido
        }
        if (preferences.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause + subtitle); // Voz
        }

        showFragment(new PausePageFour());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read fresh on each view creation from static fields; nothing here writes them.
        title = WaEnt09.exerciseTitle3;
        description = WaEnt09.exerciseDesc3;
        gifUrl = WaEnt09.exerciseGif3;
        videoUrl = WaEnt09.exerciseVideo3;

        // The spoken cue uses this field's value, not title.
        subtitle = WaEnt09.exerciseTitle4;

        TextView title1 = view.findViewById(R.id.titulo);
        title1.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        LinearLayout info = view.findViewById(R.id.info);
        // Locals fixed when the view is built and captured by the info listener for the intent
        // extras.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before the first layout pass.
        ejer3.getLayoutParams().height = 100;

        // Pauses the countdown before opening the detail screen; coming back does not restart it
        // until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive int: a non-number throws NumberFormatException, and zero would
        // make the progress divisor zero.
        durationSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Cancelling first keeps a single countdown alive. The new timer covers only
                // remainingMillis, for example 12000 ms if the pause came at 12 s left.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled against the full duration, so a resumed timer continues from
                            // the same bar position it stopped at.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                            progressBar.setProgress(progress);

                            // Left untouched once a flag is set, so it keeps the time at the
                            // pause.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The flag takes effect here rather than in the button handler, up to
                            // one tick later.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Stops a countdown that ended before a tick could cancel it from moving
                        // on after a pause or skip.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // Spoken after the new timer starts; the countdown does not wait for speech.
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter); // Voz
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause); // Voz
                }
                // Only sets the flag; the live timer stops itself on its next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags first, so the timer cannot call finishExercise and show a second fragment
                // after this one.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + title); // Voz
                }
                showFragment(new ExercisePauseFragment3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag order as the left button. It leads to PausePageFour, as finishing
                // does, but without the alert sound.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    speaker.speak(pause + subtitle); // Voz
                }
                showFragment(new PausePageFour());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar empty toward the other end as progress drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Must exist before the first tick can reach finishExercise, and before any button handler
        // speaks.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Null on a first creation. On a rebuilt view in a surviving instance, this stops the
        // previous countdown from ticking alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Counts down from the full duration, for example 45 s gives 45000 ms, as soon as the view
        // is created.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !skipped)
                {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left of the whole exercise: 45 s total and 9000 ms left gives 9000 /
                    // 450 = 20.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje restante
                    progressBar.setProgress(progress);

                    // Kept only while running normally, so it always matches the last number
                    // shown.
                    remainingMillis = millisUntilFinished;
                }
                else
                {
                    // Cancels the timer on the first tick after a pause or skip.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Blocks finishExercise when the screen was paused or left before the timer
                // reached zero.
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background marks the countdown paused; it stops at its next tick and waits
        // for continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown stays paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main in place of this one. commit is not immediate, so
     * callers set the flags beforehand to keep timer callbacks quiet meanwhile.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
