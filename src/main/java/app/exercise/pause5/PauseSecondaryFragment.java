/*
 * Runs the rest countdown that comes after entry 10 and before entry 11, filling the shared pause
 * layout from EstMusc03's static fields for entry 11. One countdown of restSeconds drives the
 * digits and the progress bar and stores the time left in remainingMillis. Buttons stop it through
 * the shared paused and skipped flags, which both timer objects check on every tick and at finish.
 * Continue restarts from remainingMillis. When the rest ends, or right is pressed, the screen
 * becomes TimedExerciseElevenFragment; left goes back to TimedExerciseTenFragment.
 */
package app.exercise.pause5;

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

import app.exercise11.TimedExerciseElevenFragment;
import app.exercise11.TimedExerciseTenFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class PauseSecondaryFragment extends Fragment {

    /**
     * Set at the start of onCreateView. previousTitle is only spoken by the left button. title is
     * shown at the top and spoken when leaving toward the next exercise.
     */
    String previousTitle, title, description, imageUrl, videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper speaker = null;
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * paused stops whichever timer is running at its next tick and blocks its onFinish. skipped is
     * also raised when the user leaves through left or right.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Last time left seen by a running tick; the continue button starts its new timer from this
     * value.
     */
    private long remainingMillis = 0;  // users remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 10 is the one before this rest; the rest of the screen shows entry 11.
        previousTitle = EstMusc03.exerciseTitle10;
        title = EstMusc03.exerciseTitle11;
        description = EstMusc03.exerciseDesc11;
        imageUrl = EstMusc03.exerciseGif11;
        videoUrl = EstMusc03.exerciseVideo11;

        TextView tTittle = view.findViewById(R.id.titulo);
        tTittle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifView);

        ImageView vEjer11 = view.findViewById(R.id.ejer11);
        vEjer11.setImageResource(R.drawable.ic_ejercicios);
        vEjer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = vEjer11.getLayoutParams();
        // Pixel height, set before the first layout pass.
        params.height = 100;

        // Local vars for associated fragment fields
        String titleArg = title;
        String descArg = description;
        String gifArg = imageUrl;
        String videoArg = videoUrl;
        LinearLayout vInfo = view.findViewById(R.id.info);
        vInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the details activity pauses the rest; the countdown is not resumed
                // automatically when the user comes back.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleArg);
                i.putExtra("desc", descArg);
                i.putExtra("gif", gifArg);
                i.putExtra("video", videoArg);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" are read with a default of true, so cues are on unless the user turned
        // them off.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds makes parseInt throw, and the progress formula needs this
        // value to be nonzero.
        durationSeconds = Integer.parseInt(EstMusc03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Whole rest in milliseconds, e.g. "45" seconds gives 45000.
        long timerDuration = durationSeconds * 1000;

        ImageView vPause = view.findViewById(R.id.pausa);
        vPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();  // i = stop | h = start
                // Setting the flag is enough: the running timer sees it on its next tick and
                // cancels itself.
                paused = true;
                boolean activeVoice = PauseSecondaryFragment.this.preferences.getBoolean("voz", true);
                if (activeVoice) {
                    String nameRes = PauseSecondaryFragment.this.getResources().getString(R.string.sn_pause);
                    PauseSecondaryFragment.this.speaker.speak(nameRes);
                }
            }
        });

        ImageView vLeft = view.findViewById(R.id.left);
        vLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // pause curr timer
                paused = true;
                skipped = true;  // to exit timer
                boolean activeVoice = PauseSecondaryFragment.this.preferences.getBoolean("voz", true);
                if (activeVoice) {
                    // Speaks the previous exercise's title. The flags set above keep the old timer
                    // from navigating after this fragment is replaced.
                    String nameRes = previousTitle;
                    PauseSecondaryFragment.this.speaker.speak(nameRes);
                }
                // go to previous exercise
                PauseSecondaryFragment.this.replaceFragment(new TimedExerciseTenFragment());
            }
        });

        ImageView vRight = view.findViewById(R.id.right);
        vRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // pause curr timer
                paused = true;
                skipped = true;  // to exit timer
                boolean activeVoice = PauseSecondaryFragment.this.preferences.getBoolean("voz", true);
                if (activeVoice) {
                    // Skips the rest of the rest period, announcing and opening the next exercise
                    // at once.
                    String nameRes = title;
                    PauseSecondaryFragment.this.speaker.speak(nameRes);
                }
                // go to next exercise
                PauseSecondaryFragment.this.replaceFragment(new TimedExerciseElevenFragment());
            }
        });

        ImageView vContinuar = view.findViewById(R.id.continuar);
        vContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                boolean activeVoz = PauseSecondaryFragment.this.preferences.getBoolean("voz", true);
                if (activeVoz) {
                    String nameRes = PauseSecondaryFragment.this.getResources().getString(R.string.sn_weiter);
                    PauseSecondaryFragment.this.speaker.speak(nameRes);
                }
                gifView.startAnimation();  // i = stop | h = start
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                paused = false;
                skipped = false;
                long timerDuration = remainingMillis;
                // Replaces any timer still held, so only the newly built one can keep ticking.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerDuration, 100) {
                    @Override public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Seconds left, truncated: 8900 ms shows "8".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining fraction of the full rest scaled to 0–100. With
                            // durationSeconds 20 the divisor is 200, so 10000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // The resumed countdown goes straight to the next exercise, with no beep
                        // or spoken title.
                        replaceFragment(new TimedExerciseElevenFragment());
                    }
                };
                timer.start();
            }
        });

        // Cancels a timer left from an earlier view of this same fragment instance before building
        // a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerDuration, 100) {
            @Override public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }
            @Override public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Beep first, then the spoken title, then the bar is reset and the screen is
                // swapped.
                boolean activeSound = PauseSecondaryFragment.this.preferences.getBoolean("pito", true);
                if (activeSound) {
                    AlertSound.playAlert(PauseSecondaryFragment.this.getContext());
                }
                boolean activeVoice = PauseSecondaryFragment.this.preferences.getBoolean("voz", true);
                if (activeVoice) {
                    String nameRes = title;
                    PauseSecondaryFragment.this.speaker.speak(nameRes);
                }
                progressBar.setProgress(0);
                replaceFragment(new TimedExerciseElevenFragment());
            }
        };
        timer.start();



        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // i = stop | h = start
        // While the fragment is not in the foreground the countdown stops. Only continue builds a
        // running timer again.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();  // i = stop | h = start
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();  // i = stop | h = start
    }

    /**
     * Replaces the contents of R.id.content_main without adding to the back stack; the swap runs
     * asynchronously after commit.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
