/*
 * Drives one timed exercise screen built from the exercise11 fields of WaEnt01: a title, a GIF, a
 * seconds label and a progress bar counting down WaEnt01.exerciseSeconds. When the countdown ends
 * unpaused, or right is tapped, it moves to ExercisePauseFragment12; left moves to
 * SecondExercisePauseFragment. The isPaused and goForward flags are the shared state. Every tick
 * checks them and cancels its timer once either is set, while onFinish ignores the end. Resume
 * builds a new timer from leftTime and cancels the previous one held in countdown.
 */
package exercise.timer;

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

import app.exercise.pause8.ExercisePauseFragment12;
import app.exercise.pause8.SecondExercisePauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise11TimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Seconds per exercise from WaEnt01.exerciseSeconds. The progress formula divides by ten times
     * this value, so zero cannot be used.
     */
    private int duration;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    /**
     * True after pause, the info tap, onPause, left or right. Only resume sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * The last timer started. Each new start cancels it first, so an older timer does not keep
     * ticking next to the new one.
     */
    private TickCountdownTimer countdown;
    /**
     * Marks that left or right already chose the next screen. onFinish then returns without
     * calling onTimerFinished.
     */
    private boolean goForward = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick. Resume starts its new timer with
     * this value, and it is 0 before any tick.
     */
    private long leftTime = 0;
    /**
     * nextExerciseTitle holds the exercise12 title and is used only in spoken lines.
     */
    String title, desc, gifUrl, videoUrl, nextExerciseTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Re-read from WaEnt01's static fields on every view creation.
        title = WaEnt01.exercise11Title;
        desc = WaEnt01.exercise11Desc;
        gifUrl = WaEnt01.exercise11Gif;
        videoUrl = WaEnt01.exercise11Video;
        nextExerciseTitle = WaEnt01.exercise12Title;

        TextView titulo_view = (TextView) view.findViewById(R.id.titulo);
        titulo_view.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots for the info listener, taken when the view is created.
        String t = title, de = desc, g = gifUrl, v = videoUrl;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // A pixel height written straight into the layout params, before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // Obtén una referencia al LinearLayout que deseas
        LinearLayout linearLayout = view.findViewById(R.id.info);

        // The info tap stops the GIF and pauses silently, then opens DetailActCls with titulo,
        // desc, gif and video extras. After returning, onStart animates the GIF again, but the
        // countdown waits for resume.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", de);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }

        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if exerciseSeconds is not an integer string.
        duration = Integer.parseInt(WaEnt01.exerciseSeconds);

        ImageView resume = view.findViewById(R.id.continuar);
        ImageView pause = view.findViewById(R.id.pausa);
        ImageView right = view.findViewById(R.id.right);
        ImageView left = view.findViewById(R.id.left);


        // Clearing both flags lets the new timer's ticks and finish take effect. A tap during a
        // running countdown restarts it from the last recorded tick.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                isPaused = false;
                goForward = false;
                long time = leftTime;
                // Each resume starts a new timer for the time left. The previous timer, held in
                // countdown, is cancelled before the new one starts.
                TickCountdownTimer timer = new TickCountdownTimer(time, 100) {
                    @Override
                    public void onFinish() {
                        if (isPaused || goForward) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long val) {
                        if (!isPaused && !goForward) {
                            // Shown in whole seconds, truncated: 9990 ms shows 9.
                            timerText.setText("" + val / 1000);
                            // Percent of the full length still left. For example, duration 20 and
                            // 5000 ms give 5000 / 200 = 25.
                            int progress = (int) ((val) / (duration * 10));
                            progressBar.setProgress(progress);
                            leftTime = val;
                        } else {
                            cancel();
                        }
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // The voice line is spoken after the new timer starts. speechHelper is set before
                // any click can arrive, since clicks come after onCreateView returns.
                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sentence);
                }
            }
        });

        // The flag alone does not stop the timer at once. The next tick sees it and cancels,
        // leaving leftTime for resume.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sentence);
                }
                isPaused = true;
            }
        });

        // Sets both flags so the current timer ends quietly. It speaks the current exercise's
        // title and shows SecondExercisePauseFragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goForward = true;

                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.pausa);
                    speechHelper.speak(sentence + title);
                }

                replaceFragment(new SecondExercisePauseFragment());
            }
        });

        // Same path as a finished timer, minus the alert. It names the exercise12 title and shows
        // ExercisePauseFragment12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goForward = true;

                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.pausa);
                    speechHelper.speak(sentence + nextExerciseTitle);
                }

                replaceFragment(new ExercisePauseFragment12());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its fill from the other end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Milliseconds for the first countdown. For example, 45 s becomes 45000 ms, ticking every
        // 100 ms.
        int dur = duration * 1000;
        TickCountdownTimer timer = new TickCountdownTimer(dur, 100) {
            @Override
            public void onFinish() {
                if (isPaused || goForward) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long val) {
                // Stops this timer once paused or skipped ahead
                if (!isPaused && !goForward) {
                    timerText.setText("" + val / 1000);
                    int progress = (int) ((val) / (duration * 10));
                    progressBar.setProgress(progress);
                    leftTime = val;
                } else {
                    cancel();
                }
            }
        };
        // null on the first creation. On a later view creation, the earlier timer is cancelled
        // first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Runs only from onFinish with neither flag set. It empties the bar, plays the alert when
     * "pito" is on, speaks when "voz" is on, and then replaces the screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String sentence = getResources().getString(R.string.pausa);
            speechHelper.speak(sentence + nextExerciseTitle);
        }
        replaceFragment(new ExercisePauseFragment12());
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // This method replaces the current fragment with a new fragment
    public void replaceFragment(Fragment fragment) {
        // Replaces this fragment in R.id.content_main of the parent manager. commit queues the
        // change rather than applying it immediately.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
