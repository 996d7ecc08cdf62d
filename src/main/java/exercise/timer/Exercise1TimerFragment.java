/*
 * Shows the first exercise from the exercise01 fields of WaEnt01 and counts down
 * WaEnt01.exerciseSeconds on a seconds label and a progress bar. When the countdown ends unpaused,
 * or right is tapped, it moves on to ExercisePauseFragment2. The left button only pauses here and
 * does not change the screen. The isPaused and goForward flags are checked on every tick, and the
 * timer cancels itself once either is set. Resume replaces the timer in countdown with a new one
 * started from leftTime.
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

import app.exercise.pause8.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise1TimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Whole seconds from WaEnt01.exerciseSeconds. The tick handlers divide by duration * 10, so it
     * has to be nonzero.
     */
    private int duration;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    /**
     * Set by pause, left, the info panel, onPause and right. Resume is the only place that clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Keeps the latest timer so the next start can cancel it before running its own.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by right and cleared by resume. It keeps a still-running timer from calling
     * onTimerFinished after the screen has been replaced.
     */
    private boolean goForward = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Resume restarts from it, and it is 0
     * before the first tick.
     */
    private long leftTime = 0;
    /**
     * nextExerciseTitle is the exercise02 title and is only spoken.
     */
    String title, desc, gifUrl, videoUrl, nextExerciseTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from WaEnt01's static fields on each creation of the view.
        title = WaEnt01.exercise01Title;
        desc = WaEnt01.exercise01Desc;
        gifUrl = WaEnt01.exercise01Gif;
        videoUrl = WaEnt01.exercise01Video;
        nextExerciseTitle = WaEnt01.exercise02Title;

        TextView titulo_view = (TextView) view.findViewById(R.id.titulo);
        titulo_view.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies of the texts for the info listener, fixed when the view is created.
        String t = title, de = desc, g = gifUrl, v = videoUrl;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Pixels, set on the layout params before the first layout.
        imageView.getLayoutParams().height = 100;

        imageView.getLayoutParams().height = 100;
        // Obtén una referencia al LinearLayout que deseas
        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Pauses without a voice line and opens DetailActCls with titulo, desc, gif and video
        // extras. On return the GIF animates again, but the countdown waits for resume.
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
        // Throws NumberFormatException if exerciseSeconds does not parse as an int.
        duration = Integer.parseInt(WaEnt01.exerciseSeconds);

        ImageView resume = view.findViewById(R.id.continuar);
        ImageView pause = view.findViewById(R.id.pausa);
        ImageView right = view.findViewById(R.id.right);
        ImageView left = view.findViewById(R.id.left);


        // Both flags are cleared so the new timer's ticks and finish count. Tapping it while a
        // timer runs restarts from the last recorded tick.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                isPaused = false;
                goForward = false;
                long time = leftTime;
                // Each resume starts a new timer for the time left and never reuses the old one.
                // The old timer is cancelled before the new one starts.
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
                            // Truncated to whole seconds: 29999 ms shows 29.
                            timerText.setText("" + val / 1000);
                            // Percent of the whole time left. With duration 40 and 10000 ms left,
                            // 10000 / 400 = 25.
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
                // speechHelper is assigned further down in onCreateView, before any click can
                // happen.
                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sentence);
                }
            }
        });

        // Sets only the flag. The running timer cancels itself on its next tick, and leftTime
        // keeps the value resume will use.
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

        // Left behaves exactly like pause here: it leaves goForward unset and stays on this
        // screen.
        left.setOnClickListener(new View.OnClickListener() {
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

        // Both flags are set before navigating so the old timer neither ticks on nor finishes. It
        // names the exercise02 title and shows ExercisePauseFragment2, without the alert sound.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goForward = true;

                if (prefs.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.pausa);
                    speechHelper.speak(sentence + nextExerciseTitle);
                }

                replaceFragment(new ExercisePauseFragment2());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A half turn draws the bar's fill from the opposite end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Milliseconds for the first run. For example, 60 s gives 60000 ms at one tick per 100 ms.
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
        // null on the first creation. A later creation cancels the earlier timer before starting
        // this one.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    /**
     * Reached only from onFinish with neither flag set. The alert follows "pito" and the voice
     * line follows "voz", and then the screen is replaced.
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
        replaceFragment(new ExercisePauseFragment2());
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
        // Puts the given fragment in R.id.content_main of the parent manager in place of this one.
        // commit schedules the change instead of running it at once.
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
