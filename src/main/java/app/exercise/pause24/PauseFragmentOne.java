/*
 * Runs a rest countdown before the exercise whose title, description, GIF and video are read from
 * the exercise7 static fields of M05Act, with the GIF playing and a timer counting down
 * M05Act.restSeconds. onCreateView builds the view, wires five click handlers and starts the first
 * timer. Each tick updates the digits, the progress bar and remainingMillis. When the timer ends
 * it plays the optional alert, speaks the title and replaces content_main with
 * TimedExerciseFragment7. The paused and navigating fields are shared by the handlers, both timers
 * and onPause: once set, the live timer cancels itself on its next tick and its onFinish returns
 * early. Only continuar clears them and starts a new timer from remainingMillis.
 */
package app.exercise.pause24;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise4.ExerciseTimerSixFragment;
import exercise4.TimedExerciseFragment7;
import com.bumptech.glide.Glide;

public class PauseFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It sets the first timer's length and is the base of every
     * progress value.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * These are copied from M05Act once per view. previousTitle is spoken only when the user goes
     * back.
     */
    String title,description,gifUrl,videoUrl,previousTitle;
    
    private SpeechHelper speaker = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. Every tick and
     * every onFinish reads it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right. It keeps a timer that is still scheduled from navigating again
     * after the user has already moved on.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick, and the starting point of the timer that continuar
     * creates. It is 0 until the first tick has run.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read here only, so changes made to the M05Act fields later are seen
        // only when the view is built again.
        previousTitle = M05Act.exercise6Title;

        title = M05Act.exercise7Title;
        description = M05Act.exercise7Desc;
        gifUrl = M05Act.exercise7Gif;
        videoUrl = M05Act.exercise7Video;
        ((TextView) v.findViewById(R.id.titulo)).setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView. The startAnimation and stopAnimation calls elsewhere
        // act on gifView directly.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView img = (ImageView) v.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon height in pixels through its existing layout params.
        img.getLayoutParams().height = 100;
        // Final local copies, so the anonymous listener sends the values captured at this point.
        final String finalTitulo = title;
        final String finalDescripcion = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen freezes the countdown just as pausa does. Coming back
                // does not restart it; only continuar does.
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescripcion);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer, and
        // then onCreateView does not return a view.
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is drawn turned half a turn, so its fill runs from the opposite end.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        // One helper per view. Each speak call in this file first checks the voz preference, which
        // is true by default.
        speaker = new SpeechHelper();
        speaker.init(getActivity());



        // Holds milliseconds despite its name: a restSeconds of "30" gives 30 * 1000 = 30000.
        long seconds = pauseSeconds * 1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The running timer is not cancelled here. This flag makes its next tick cancel it,
                // and the screen stays frozen until continuar is pressed.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before navigateTo, so a timer that is still scheduled returns
                // on its next tick or finish instead of replacing the screen that replaces this
                // one.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                // Goes back to the previous exercise, whose title was just announced.
                navigateTo(new ExerciseTimerSixFragment());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Skips the rest of the pause and opens the next exercise at once.
                navigateTo(new TimedExerciseFragment7());
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();

                // Clearing the flags lets the new timer run. An old one still running is
                // cancelled below before the new one starts, so no two timers run at once or
                // both call navigateTo.
                paused = false;
                navigating = false;

                // resume the countdown from the time left when it was paused
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The formula matches the first timer's and uses the full pause as its
                        // base, so a resumed bar carries on from its old level. For example, with
                        // 30 s and 12000 ms left, 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This onFinish only navigates. It plays no alert, speaks no title and
                        // does not set the bar to 0.
                        navigateTo(new TimedExerciseFragment7());
                    }
                };
                timer.start();
            }
        });
        
        // On a fresh fragment timer is null. It is non-null only when onCreateView runs again on
        // the same instance, and then the old timer would otherwise keep ticking.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick checks the flags after the pause. Until that tick runs, the timer is
                // still scheduled; if it ends first, onFinish sees the flags and returns.
                if (paused || navigating) { cancel(); return; }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // The remaining time is scaled against the full pause. With pauseSeconds 30 the
                // divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference, true by default, controls the alert sound.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Shows an empty bar before the screen is replaced.
                progressBar.setProgress(0);
                navigateTo(new TimedExerciseFragment7());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onResume does not clear paused, so after leaving and returning the countdown stays
        // stopped until continuar is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF. The timer is left as it is.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Swaps whatever fragment is in content_main for the given one. commit schedules the change
     * and adds nothing to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
