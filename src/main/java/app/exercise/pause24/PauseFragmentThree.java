/*
 * Shows the rest countdown that comes before the exercise described by the exercise9 fields of
 * M05Act, playing its GIF while a timer counts down M05Act.restSeconds. onCreateView sets up the
 * view, attaches the click handlers and starts the first timer. Ticks refresh the digits, the
 * progress bar and remainingMillis. When the timer runs out it plays the optional alert, announces
 * the title and replaces content_main with TimedExerciseFragment9. Handlers, timers and onPause
 * share the paused and navigating flags: once a flag is set, the running timer cancels itself on
 * its next tick and its onFinish does nothing. continuar is the only path that clears them and
 * restarts the countdown from remainingMillis.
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
import exercise4.TimedExerciseFragment8;
import exercise4.TimedExerciseFragment9;
import com.bumptech.glide.Glide;

public class PauseFragmentThree extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds. It gives the first timer's length and the divisor base for progress.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Copied from M05Act in onCreateView. previousTitle belongs to the exercise8 screen and is
     * announced when going back.
     */
    String title,description,gifUrl,videoUrl,previousTitle;
    
    private SpeechHelper speaker = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only in continuar. Every tick and
     * every onFinish tests it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only left and right set it, so a timer still scheduled after leaving cannot replace the new
     * screen.
     */
    private boolean navigating = false;
    /**
     * Last remaining time seen by a tick, which continuar resumes from. It stays 0 if no tick has
     * run yet.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view, so later writes to the M05Act fields show up only when the view is
        // rebuilt.
        previousTitle = M05Act.exercise8Title;

        title = M05Act.exercise9Title;
        description = M05Act.exercise9Desc;
        gifUrl = M05Act.exercise9Gif;
        videoUrl = M05Act.exercise9Video;

        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        gifView = v.findViewById(R.id.gifImageView);
        // Glide puts gifUrl into gifView, while the animation is started and stopped by direct
        // calls on gifView.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView img = (ImageView) v.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in pixels directly on the icon's layout params.
        img.getLayoutParams().height = 100;
        // Final copies so the anonymous listener can send the values as they were at this point.
        final String finalTitulo = title;
        final String finalDescripcion = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Going to the detail screen stops the countdown like pausa does, and only
                // continuar resumes it afterwards.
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
        // A restSeconds that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException, and onCreateView then ends without a view.
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills from the opposite end.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        // Each view gets its own helper. Every speak call below is gated by the voz preference,
        // which is true by default.
        speaker = new SpeechHelper();
        speaker.init(getActivity());



        // A value in milliseconds: restSeconds "45" gives 45000.
        long seconds = pauseSeconds * 1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer runs on. Its next tick sees this flag and cancels it, and only
                // continuar starts the countdown again.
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
                // Setting both flags first makes any pending tick or finish of the current timer
                // return, so the screen is replaced only once.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                // Returns to the exercise8 screen after announcing its title.
                navigateTo(new TimedExerciseFragment8());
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

                // Ends the pause early and opens the next exercise.
                navigateTo(new TimedExerciseFragment9());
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

                // A new timer starts from remainingMillis. An old timer still running is cancelled
                // first, so only one keeps running.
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
                        // The full pause is the base here as well, so the bar continues from its
                        // paused level. For example, with 20 s and 5000 ms left, 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This path only navigates, with no alert, no spoken title and no reset of
                        // the bar.
                        navigateTo(new TimedExerciseFragment9());
                    }
                };
                timer.start();
            }
        });


        // timer is null on first creation. It is set only when the same fragment instance builds
        // its view again, and then cancelling stops the older timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick cancels the timer once a flag is set; continuar also cancels it. If it
                // ends before that tick, onFinish sees the flags and returns without navigating.
                if (paused || navigating) { cancel(); return; }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time over one hundredth of the pause: with pauseSeconds 30, 30000 ms
                // gives 100, 15000 gives 50 and 299 gives 0.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert plays unless the pito preference, true by default, is off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Empties the bar before the screen changes.
                progressBar.setProgress(0);
                navigateTo(new TimedExerciseFragment9());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // This flag is not cleared by onResume, so after coming back the countdown waits for
        // continuar.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the GIF only; the timer is not touched.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Puts the given fragment into content_main in place of the current one. commit schedules the
     * change and no back-stack entry is made.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
