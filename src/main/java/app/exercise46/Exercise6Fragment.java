/*
 * Presents one timed exercise: it shows the entry's title and animated image, runs a countdown of
 * a configured number of seconds, and switches to a pause screen when time is up or the user skips
 * back or forward. The paused and skipped flags link the buttons to the timer callbacks, which
 * check them on each tick and stop themselves when either is set. timeLeft, written by each
 * unpaused tick, lets Continue start a fresh countdown from the remaining time. The "voz" and
 * "pito" preferences turn the spoken prompts and the closing alert sound on or off.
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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.pause5.PauseExerciseFragment6;
import exercise.pause5.PauseExerciseFragment7;
import com.bumptech.glide.Glide;

public class Exercise6Fragment extends Fragment {
    private SpeechHelper speaker = null;
    private SharedPreferences sp;
    private ProgressBar pb;
    private TextView tv;
    /**
     * Set by Pause, the info panel, onPause and both skip buttons; the running countdown cancels
     * itself when its next tick sees it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when the user skips, so the countdown's onFinish cannot end the exercise a second
     * time after the screen has changed.
     */
    private boolean skipped = false;
    /**
     * Time left in milliseconds as of the last unpaused tick; this is the length of the countdown
     * Continue creates.
     */
    private long timeLeft = 0;
    private GifImageView gifImageView;
    /**
     * Whole seconds for the exercise, used to size the first countdown and to scale the progress
     * bar.
     */
    private int time;
    String title;
    String description,videoUrl,gifUrl,spokenInstruction;


    public Exercise6Fragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);
        title = WEnt06.title6;
        description = WEnt06.desc6;
        gifUrl = WEnt06.gif6;
        videoUrl = WEnt06.video6;
        // Stores the title of the following entry, which is spoken when the user moves forward or
        // the time ends.
        spokenInstruction = WEnt06.title7;

        TextView mTitle = (TextView) inflate.findViewById(R.id.titulo);
        mTitle.setText(title);
        gifImageView = (GifImageView) inflate.findViewById(R.id.gifImageView);
        // Glide fetches the image from gifUrl; the buttons and lifecycle methods control the
        // animation separately.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Final locals so that the anonymous listener below can use them.
        final String mTitleStr = title;
        final String mDescriptionStr = description;
        final String mGifStr = gifUrl;
        final String mVideoUrl = videoUrl;
        ImageView iv = inflate.findViewById(R.id.ejer6);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height=100;
        ((LinearLayout) inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exercise6Fragment.this.gifImageView.stopAnimation();
                // The countdown pauses while the details screen is open and needs Continue to run
                // again.
                paused = true;
                // The extra keys "titulo", "desc", "gif" and "video" must be the ones DetailActCls
                // reads back.
                Intent intent = new Intent(Exercise6Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitleStr);
                intent.putExtra("desc", mDescriptionStr);
                intent.putExtra("gif", mGifStr);
                intent.putExtra("video", mVideoUrl);

                Exercise6Fragment.this.startActivity(intent);
            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // WEnt06.exerciseSeconds must contain a positive integer. parseInt throws
        // NumberFormatException on other text, and each tick divides by time * 10.
        time = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar = (ImageView) inflate.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                paused = false;
                // Both flags are cleared so the new countdown runs; the older one is cancelled
                // before it starts.
                skipped = false;
                // Resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // The resumed countdown lasts exactly the saved timeLeft, ticking every 100 ms;
                // 5,600 ms saved means 5,600 ms more.
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onFinish() {
                        // A countdown that ends while paused or after a skip exits without
                        // finishing the exercise.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full length remains the base here, so after a pause the bar
                            // resumes at the same level.
                            int progress = (int) (millisUntilFinished / (time * 10));
                            pb.setProgress(progress);
                            timeLeft = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                // "voz" defaults to true, so prompts are spoken unless that preference is false.
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str2);
                }

            }
        });
        ImageView pausa = (ImageView) inflate.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exercise6Fragment.this.gifImageView.stopAnimation();
                if (sp.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
                // The countdown is left running until its next tick notices the flag and cancels
                // itself, so timeLeft keeps the last unpaused value.
                paused = true;
            }
        });
        ImageView atrasi = (ImageView) inflate.findViewById(R.id.left);
        atrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown on its next tick and blocks its onFinish
                // from changing the screen again.
                paused = true;
                skipped = true;
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.pausa);
                    // Speaks the pause prompt with this exercise's title.
                    speaker.speak(str2 + title);
                }
                // Back leads to a different pause screen than the one used by forward and
                // finishExercise.
                showFragment(new PauseExerciseFragment6());

            }
        });

        ImageView adela = (ImageView) inflate.findViewById(R.id.right);
        adela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.pausa);
                    speaker.speak(str2 + spokenInstruction);
                }
                // Forward uses the same pause screen that finishExercise opens when time runs out.
                showFragment(new PauseExerciseFragment7());

            }
        });

        pb =  inflate.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill begins at the opposite end and shrinks from that side as
        // time passes.
        pb.setRotation(180);

        tv = (TextView) inflate.findViewById(R.id.timer);
        // Must be ready before the first countdown starts, because finishExercise and the buttons
        // call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Count down the exercise time, updating the timer text and progress bar
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers time * 1000 ms with 100 ms ticks; 20 seconds gives 20,000 ms.
        timer = new TickCountdownTimer(time * 1000, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Integer division leaves whole seconds, so 19,950 ms shows as 19.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by time * 10 gives the percent left; with
                    // time 20, 20,000 ms gives 100 and 5,000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (time * 10));
                    pb.setProgress(progress);
                    // Recorded on each tick that runs unpaused, for Continue to resume from.
                    timeLeft = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Finishes the exercise normally: it empties the bar, beeps and speaks the next title when
     * enabled, then opens the next screen. It is reached only from onFinish while neither flag is
     * set.
     */
    private void finishExercise() {
        pb.setProgress(0);
        // "pito" also defaults to true.
        if (sp.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (sp.getBoolean("voz", true)) {
            String str = getResources().getString(R.string.pausa);
            speaker.speak(str + spokenInstruction);
        }
        showFragment(new PauseExerciseFragment7());
    }


    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Continue is the only thing that clears this flag, so the countdown stays stopped after
        // the user returns to the screen.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here, but a paused countdown still waits for Continue.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of whatever fills content_main in the parent manager;
     * commit schedules the replacement rather than applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
