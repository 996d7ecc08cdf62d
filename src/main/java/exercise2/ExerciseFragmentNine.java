/*
 * Drives the ninth exercise screen: it shows PainEnt05's ninth title and GIF, counts down
 * PainEnt05.exerciseSeconds in 100 ms ticks, and on completion moves to PausePhaseOneFragment. The
 * click handlers, onPause and the timer callbacks coordinate only through the paused and skipped
 * flags. The handlers set these flags, and the timer reads them to cancel itself or to suppress
 * onTimerFinished. Continue replaces the held timer with one sized from remainingMillis. The left
 * arrow goes to ExerciseNinePauseFragment, and the right arrow jumps to PausePhaseOneFragment.
 */
package exercise2;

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

import app.exercise.pause11.ExerciseNinePauseFragment;
import app.exercise.pause11.PausePhaseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentNine extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speaker = null;
    /**
     * Read by every tick and by onFinish, so setting it halts the countdown within one 100 ms
     * tick.
     */
    private boolean paused = false;
    /**
     * Holds the current timer, which each new start cancels first so two timers never drive the
     * same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrows. It keeps an abandoned timer from calling onTimerFinished after the
     * screen has been replaced.
     */
    private boolean skipped = false;
    /**
     * Updated by unpaused ticks only. Until the first tick it is 0, and a resume in that window
     * starts an empty timer.
     */
    private long remainingMillis = 0;
    private int seconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String pauseSpeech;

    /**
     * Runs only when a timer ends with both flags clear. The "pito" and "voz" preferences gate the
     * alert and the speech, and both default to on.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String s1 = getResources().getString(R.string.pausa);
            String s2 = pauseSpeech;
            speaker.speak(s1 + s2);
        }

        replaceFragment(new PausePhaseOneFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // pauseSpeech is the tenth title, announced as the next exercise when this one ends or is
        // skipped forward.
        title = PainEnt05.title09;
        description = PainEnt05.desc09;
        gifUrl = PainEnt05.gif09;
        videoUrl = PainEnt05.video09;
        pauseSpeech = PainEnt05.title10;

        TextView textView = mView.findViewById(R.id.titulo);
        textView.setText(title);

        gifImageView = mView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer=mView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the height to 100 pixels before the view is attached, so the first layout uses it.
        ejer.getLayoutParams().height = 100;
        // Final locals captured by the info listener.
        final String titleText=title;
        final String descriptionText=description;
        final String gifLink=gifUrl;
        final String videoLink=videoUrl;

        LinearLayout linearLayout1 = mView.findViewById(R.id.info);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details only sets paused, so the countdown halts. When the user returns,
                // onStart restarts the GIF but the timer waits for continue.
                gifImageView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleText);
                i.putExtra("desc", descriptionText);
                i.putExtra("gif", gifLink);
                i.putExtra("video", videoLink);
                startActivity(i);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text makes parseInt throw. A value of 0 would make the tick's progress
        // division divide by zero.
        seconds=Integer.parseInt(PainEnt05.exerciseSeconds);

        ImageView imageView = mView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                paused = false;
                skipped = false;
                // For example, 8700 ms left at pause gives an 8700 ms timer.
                long adjustedTime = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(adjustedTime, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int x = (int) (millisUntilFinished / (seconds * 10));
                            //Update the progress bar
                            progressBar.setProgress(x);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // The cancel is needed: paused has just been cleared, and a timer paused less than
                // 100 ms ago has not yet ticked, so it would keep running alongside the new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(s1);
                }
            }
        });

        ImageView imageView1 = mView.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.sn_pause);
                    speaker.speak(s1);
                }
                // Does not cancel the timer; the next tick sees the flag and cancels it.
                paused = true;
            }
        });

        ImageView imageLeft = mView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer stops without touching views or navigating.
                paused = true;
                skipped = true;

                // Speaks the current title, whereas the forward arrow and onTimerFinished speak
                // the next one.
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s2 = title;
                    speaker.speak(s1+s2);
                }
                replaceFragment(new ExerciseNinePauseFragment());

            }
        });

        ImageView imageRight = mView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String s1 = getResources().getString(R.string.pausa);
                    String s2 = pauseSpeech;
                    speaker.speak(s1+s2);
                }
                // Goes to the same fragment as a completed countdown.
                replaceFragment(new PausePhaseOneFragment());

            }
        });

        progressBar = mView.findViewById(R.id.progressBar);
        // Flips the bar so it empties from the opposite side.
        progressBar.setRotation(180);

        timerText = mView.findViewById(R.id.timer);

        // This code must run before the first timer starts, since ticks and onTimerFinished use
        // the speaker, bar and label.
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // For example, seconds = 45 gives 45000 ms.
        long adjustedTime = 1000 * seconds;


        TickCountdownTimer timer = new TickCountdownTimer(adjustedTime, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 999 ms reads "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of time left. For example, with seconds = 45, 45000 /
                    // 450 = 100 at start and 9000 / 450 = 20 near the end.
                    int x = (int) (millisUntilFinished / (seconds * 10));
                    //Update the progress bar
                    progressBar.setProgress(x);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // countdown is null at this point unless this instance has already built a view.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return mView;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the countdown while the screen is hidden. onStart restarts only the animation, so
        // the timer stays stopped until continue.
        gifImageView.stopAnimation();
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

    public void replaceFragment(Fragment someFragment) {
        // The swap targets content_main in the parent fragment manager; commit() queues it rather
        // than applying it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
