/*
 * Runs a timed rest screen before exercise item 9 in PainEnt02, counting down
 * PainEnt02.restSeconds. It then moves on to ExerciseFragment2, with an optional beep and spoken
 * exercise name. The pause and info buttons, the arrows and onPause hold the countdown through the
 * shared paused and skipped flags, which the running timer checks on each tick before cancelling
 * itself. Continue rebuilds the timer from remainingMillis, the time left at the last tick. The
 * left arrow returns to ExerciseStepThreeFragment2 and the right arrow skips ahead, both through
 * replaceFragment.
 */
package app.exercise.pause6;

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

import app.exercise12.ExerciseFragment2;
import app.exercise12.ExerciseStepThreeFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds; it is also the divisor base of the progress formula, so it must be
     * positive for ticks to work.
     */
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * Set by the pause and info buttons, the arrows and onPause; only continue clears it, so after
     * returning from the detail screen the rest stays held until the user continues.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set alongside paused when an arrow leaves the screen, so the old timer neither ticks nor
     * navigates afterwards.
     */
    private boolean skipped = false;
    /**
     * Last time left recorded by an unpaused tick; it is 0 until the first tick, so continuing
     * earlier starts a zero-length timer.
     */
    private long remainingMillis = 0;
    String title,description,leftTitle,gifUrl,videoUrl;

    /**
     * Builds the screen, wires the buttons and starts the countdown at once, so the rest begins
     * when the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Item 8 supplies only the name spoken by the left arrow; item 9 supplies what is shown
        // and passed to the detail screen.
        leftTitle= PainEnt02.exerciseTitle8;
        title= PainEnt02.exerciseTitle9;
        description= PainEnt02.exerciseDesc9;
        gifUrl= PainEnt02.exerciseGif9;
        videoUrl= PainEnt02.exerciseVideo9;


        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gifUrl)    // Load your gif url...
                .into(gifImageView);    // Into ImageView Instance

        ImageView ejer9=view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        // Height in pixels, written into the existing params object while the view is still being
        // built.
        layoutParams.height = 100;

        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Holds the countdown before opening the detail screen; the timer stops on its
                // next tick.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });



        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string.
        totalSeconds = Integer.parseInt(PainEnt02.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains in the mirrored direction.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);



        voice = new SpeechHelper();
        voice.init(getContext());

         // Int product widened to long; for example 20 seconds gives 20000 ms.
         long totalTime = totalSeconds * 1000;


        ImageView pausa=view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer cancels itself on its next tick, so
                // remainingMillis keeps the last value shown.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Flags go up before the replace so the old timer does nothing further once this
                // fragment is gone.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = leftTitle;
                    voice.speak(text);
                }

                // Goes back to ExerciseStepThreeFragment2, announcing the item 8 name.
                replaceFragment(new ExerciseStepThreeFragment2());
            }
        });

        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Skips the rest of the pause and goes on to ExerciseFragment2, announcing the
                // upcoming exercise.
                replaceFragment(new ExerciseFragment2());
            }
        });


        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; the previous timer is
                // cancelled below.
                paused = false;
                skipped = false;
                // Resumes from the last remainingMillis written by a tick. The old timer is
                // cancelled first, so only this one drives the view.
                if (timer != null) {
                    timer.cancel();
                }
                // When this timer finishes it moves on straight away, without the beep, the spoken
                // name or the progress reset that the first timer gives.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of rest left: with totalSeconds 20 the divisor is 200, so
                        // 10000 ms left gives 50 and 20000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment2());                    }
                };
                timer.start();
            }
        });

        // Cancels a countdown left from an earlier build of this fragment's view, so only one
        // timer updates the screen.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A paused or skipped rest ends here, so navigation happens at most once.
                if (paused || skipped) {
                    return;
                }
                // "pito" enables the beep and "voz" the spoken cue; both default to on when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Leaves the bar empty whatever the last tick set.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragment2());

            }
        };
        timer.start();
        return view;
    }

    // Stops the gif and holds the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    // Restarts the gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Stops the gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever R.id.content_main holds using the parent fragment manager; without a back
     * stack entry, Back does not reopen this rest screen.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
