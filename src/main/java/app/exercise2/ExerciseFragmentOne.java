/*
 * Runs one timed exercise screen for WEnt07 slot 04: it shows that exercise's title and GIF and
 * counts down WEnt07.exerciseSeconds. When time runs out it plays AlertSound, announces the slot
 * 05 title and replaces itself with PauseFragmentFirst. The timers and the buttons share the
 * paused and skipping flags and remainingMillis. Setting either flag makes the running timer
 * cancel itself on its next tick, and the resume arrow builds a fresh timer from the saved time.
 * The left arrow leaves early to ExercisePauseFragmentC and the right arrow leaves early to
 * PauseFragmentFirst, each speaking a prompt first when the "voz" preference is on.
 */
package app.exercise2;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;
import com.bumptech.glide.Glide;
import app.exercise.pause29.ExercisePauseFragmentC;
import app.exercise.pause29.PauseFragmentFirst;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentOne extends Fragment {

    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause. None of them calls cancel; the
     * running timer sees the flag on its next tick and cancels itself.
     */
    private boolean paused = false;
    /**
     * The timer now driving the views. Each place that starts a timer cancels the one held here
     * first, so two timers never update the same widgets.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow handlers. Like paused, it stops the timer, and it also makes a late
     * onFinish return instead of replacing the fragment again.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the resume arrow restarts. It
     * stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    private TextView  timerText;

    private GifImageView gifView;

    String  nextTitle;

    private int  seconds;

    private SharedPreferences preferences;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Slot 04 supplies this screen's content; slot 05 only provides the title announced when
        // the exercise ends or the right arrow is used.
        title             = WEnt07.exerciseTitle04;
        description       = WEnt07.exerciseDesc04;
        gifUrl            = WEnt07.exerciseGif04;
        videoUrl          = WEnt07.exerciseVideo04;

        nextTitle      = WEnt07.exerciseTitle05;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the info listener, fixed when the view is created.
        final String  gifLink = gifUrl, exerciseTitle = title, exerciseDesc = description, videoLink = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the view is first laid
        // out.
        imageView.getLayoutParams().height = 100;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown, which then restarts only through
                // the resume arrow.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDesc);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        final String  secondString;

        secondString      = WEnt07.exerciseSeconds;
        // exerciseSeconds must parse as a positive integer. A non-number throws
        // NumberFormatException here, and 0 would make the progress formula divide by zero.
        seconds = Integer.parseInt(secondString);


        ImageView arrowRight = view.findViewById(R.id.continuar);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // Resume the countdown from the time left when it was stopped
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long finishedSeconds) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(finishedSeconds / 1000));
                            // This gives the percentage of time left. For example, with seconds =
                            // 30 and 15000 ms remaining, 15000 / 300 = 50.
                            final int progress = (int) (finishedSeconds / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = finishedSeconds;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    final String f = getResources().getString(R.string.sn_weiter);
                    speaker.speak(f);
                }

            }
        });

        ImageView pauseView = view.findViewById(R.id.pausa);
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    final String c = getResources().getString(R.string.sn_pause);
                    speaker.speak(c);
                }
                // Only the flag changes here. remainingMillis keeps the value from the last tick
                // that ran, so a later resume continues from there.
                paused = true;
            }
        });

        ImageView arrowLeft = view.findViewById(R.id.left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting skipping as well as paused means a timer that ends before its next tick
                // cannot also run finishExercise.
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    final String c = getResources().getString(R.string.pausa);
                    final String d = title;
                    speaker.speak(c + d);
                }


                replaceFragment(new ExercisePauseFragmentC());
            }
        });
        ImageView arrowExit = view.findViewById(R.id.right);
        arrowExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    final String c = getResources().getString(R.string.pausa);
                    final String d = nextTitle;
                    speaker.speak(c + d);
                }

                replaceFragment(new PauseFragmentFirst());

            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar, which shrinks as time runs out, drains from the opposite
        // side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Created before the first timer starts because finishExercise speaks through it when the
        // countdown ends.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The first run covers the full length; for example, 30 seconds becomes 30000 ms. Its
        // handlers match those of the resume timer.
        TickCountdownTimer timer = new TickCountdownTimer(seconds * 1000, 100) {
            @Override
            public void onTick(long finishedSeconds) {
                if (paused || skipping) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    timerText.setText(String.valueOf(finishedSeconds / 1000));
                    final int progress = (int) (finishedSeconds / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = finishedSeconds;
                }
            }

            @Override
            public void onFinish() {
                // An end that arrives after a pause or an arrow tap is ignored.
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;

    }

    private void finishExercise() {
        progressBar.setProgress(0);

        // Both "pito" (alert sound) and "voz" (spoken prompt) count as on when they have never
        // been set.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            final String a = getResources().getString(R.string.pausa);
            speaker.speak(a + nextTitle);
        }

        replaceFragment(new PauseFragmentFirst());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so after coming
        // back the timer stays stopped until the resume arrow is tapped.
        paused = true;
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


    public void replaceFragment(Fragment someFragmnet) {

        // Replaces whatever fills content_main in the parent manager. commit schedules the change
        // instead of applying it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragmnet);
        transaction.commit();
    }


}
