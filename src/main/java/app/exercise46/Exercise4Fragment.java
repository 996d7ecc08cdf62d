/*
 * Runs one timed exercise screen. It shows the entry's title and animated image, counts down a
 * fixed number of seconds, and then replaces itself with a pause screen, either when time runs out
 * or when the user skips back or forward. The countdown callbacks and every button share two
 * flags, paused and skipped, which each tick reads to decide whether to stop. They also share
 * timeLeft, which the last unpaused tick writes so that Continue can restart from there. The
 * preferences "voz" and "pito" decide whether steps are spoken and whether an alert sound plays at
 * the end.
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
import exercise.pause5.ExercisePauseFragmentThree;
import exercise.pause5.PauseExerciseFragment5;
import com.bumptech.glide.Glide;

public class Exercise4Fragment extends Fragment {
    private SpeechHelper speaker = null;
    private SharedPreferences sp;
    private ProgressBar pb;
    private TextView tv;
    /**
     * Pause, the info panel, onPause and both skip buttons set this; a running countdown cancels
     * itself on its next tick once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the skip buttons set this, so a countdown that ends after the user has moved on does
     * not also call finishExercise.
     */
    private boolean skipped = false;
    /**
     * Milliseconds still to go as of the last tick that ran unpaused; Continue builds its new
     * countdown from this value.
     */
    private long timeLeft = 0;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed once in onCreateView and used both for the first
     * countdown and in the progress math.
     */
    private int time;
    String title;
    String description,videoUrl,gifUrl,spokenInstruction;


    public Exercise4Fragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View inflate = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);
        title = WEnt06.title4;
        description = WEnt06.desc4;
        gifUrl = WEnt06.gif4;
        videoUrl = WEnt06.video4;
        // Holds the title of the following entry, which is read aloud when moving forward.
        spokenInstruction = WEnt06.title5;

        TextView mTitle = (TextView) inflate.findViewById(R.id.titulo);
        mTitle.setText(title);
        gifImageView = (GifImageView) inflate.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl into the view; the buttons and lifecycle methods start
        // and stop its animation separately.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Final copies let the anonymous click listener below capture these values.
        final String mTitleStr = title;
        final String mDescriptionStr = description;
        final String mGifStr = gifUrl;
        final String mVideoUrl = videoUrl;
        ImageView iv = inflate.findViewById(R.id.ejer4);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        params.height=100;
        ((LinearLayout) inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Exercise4Fragment.this.gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until Continue is pressed.
                paused = true;
                // The extra keys "titulo", "desc", "gif" and "video" must match the ones
                // DetailActCls reads.
                Intent intent = new Intent(Exercise4Fragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", mTitleStr);
                intent.putExtra("desc", mDescriptionStr);
                intent.putExtra("gif", mGifStr);
                intent.putExtra("video", mVideoUrl);

                Exercise4Fragment.this.startActivity(intent);
            }
        });
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // WEnt06.exerciseSeconds must hold a positive integer. parseInt throws
        // NumberFormatException on anything else, and the progress math divides by time * 10.
        time = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar = (ImageView) inflate.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                paused = false;
                // Clearing both flags lets the new countdown run; the old one is cancelled below
                // if no tick that saw a flag set has stopped it already.
                skipped = false;
                // Resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // The new countdown starts from timeLeft with a 100 ms tick; for example, after a
                // pause with 12,400 ms left it runs for 12,400 ms more.
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onFinish() {
                        // A countdown that reaches its end after a pause or skip returns here
                        // without ending the exercise.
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
                            // The same percentage formula as the first countdown uses the full
                            // length, so a resumed bar continues from where it stopped rather than
                            // refilling.
                            int progress = (int) (millisUntilFinished / (time * 10));
                            pb.setProgress(progress);
                            timeLeft = millisUntilFinished;
                        }
                    }
                };
                timer.start();
                // "voz" defaults to true, so speech stays on unless the preference has been turned
                // off.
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
                Exercise4Fragment.this.gifImageView.stopAnimation();
                if (sp.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
                // The countdown is not cancelled here; its next tick sees the flag and cancels
                // itself, which leaves timeLeft at the last unpaused value.
                paused = true;
            }
        });
        ImageView atrasi = (ImageView) inflate.findViewById(R.id.left);
        atrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running countdown on its next tick and keeps its
                // onFinish from starting a second screen change.
                paused = true;
                skipped = true;
                if (sp.getBoolean("voz", true)) {
                    String str2 = getResources().getString(R.string.pausa);
                    // Announces the current exercise's title after the pause prompt.
                    speaker.speak(str2 + title);
                }
                // Back goes to a different pause screen than forward and finishExercise do.
                showFragment(new ExercisePauseFragmentThree());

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
                // Forward goes to the same pause screen that finishExercise opens when time runs
                // out.
                showFragment(new PauseExerciseFragment5());

            }
        });

        pb =  inflate.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws its fill from the opposite end, so the fill shrinks
        // from that side as progress falls.
        pb.setRotation(180);

        tv = (TextView) inflate.findViewById(R.id.timer);
        // The speaker must exist before the first countdown starts, because finishExercise and the
        // buttons call speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Count down the exercise time, updating the timer text and progress bar
        if (timer != null) {
            timer.cancel();
        }
        // The first run covers the full length, time seconds times 1000 ms, ticking every 100 ms;
        // for 30 seconds that is 30,000 ms.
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
                    // Integer division shows whole seconds remaining, so 12,900 ms displays as 12.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing the remaining milliseconds by time * 10 gives the percentage left;
                    // with time 30, 30,000 ms gives 100 and 15,000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (time * 10));
                    pb.setProgress(progress);
                    // Saved on each tick so that Continue can resume from here after a pause.
                    timeLeft = millisUntilFinished;
                }
            }
        };
        timer.start();
        return inflate;
    }

    /**
     * Ends the exercise normally: it empties the bar, optionally beeps and speaks the next title,
     * then moves on. Only a countdown's onFinish calls it, and only while neither flag is set.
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
        showFragment(new PauseExerciseFragment5());
    }


    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Only Continue clears this flag, so after the screen comes back the countdown stays
        // stopped until the user presses it.
        this.paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation; the countdown still waits for Continue if it was
        // paused.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever fragment fills content_main in the parent manager with the given one;
     * commit schedules the change rather than applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
