/*
 * Runs a rest countdown on a screen that shows exercise 12's title and GIF, taken from static
 * fields of M05Act. onCreateView reads those fields, wires the buttons and starts a timer that
 * ticks every 100 ms, updating the seconds text, the progress bar and remainingMillis. The
 * interrupted and navigating flags are shared by every listener and every timer: once either is
 * set, the running timer cancels itself on its next tick and its onFinish does nothing. The
 * continue button clears both flags and starts a new timer from remainingMillis. An uninterrupted
 * finish, like the right arrow, replaces the screen with ExerciseTimerFragmentD; the left arrow
 * opens ExerciseFragmentThree.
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
import exercise4.ExerciseFragmentThree;
import exercise4.ExerciseTimerFragmentD;
import com.bumptech.glide.Glide;

public class ExercisePauseOne extends Fragment {

    /**
     * leftSpeech is spoken by the left arrow, title is shown and spoken by the right arrow and the
     * first countdown's finish, and the other three are passed to the detail activity.
     */
    String leftSpeech, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds; it sets the first countdown's length and is the divisor for the
     * progress value.
     */
    private int pauseSeconds;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info tap, both arrows and onPause, and cleared only by the
     * continue button.
     */
    private boolean interrupted = false;
    /**
     * Timer last started, kept so it can be cancelled before another one replaces it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrows; on ticks and in onFinish it acts like interrupted.
     */
    private boolean navigating = false;
    /**
     * Time left at the last uninterrupted tick, and the starting length of the timer built by the
     * continue button; 0 until the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftSpeech reads exercise 11's title, while the other four values come from exercise
        // 12's fields.
        leftSpeech = M05Act.exercise11Title;
        title = M05Act.exercise12Title;
        description = M05Act.exercise12Desc;
        gifUrl = M05Act.exercise12Gif;
        videoUrl = M05Act.exercise12Video;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the view asynchronously; the start and stop calls below act on
        // this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView info = root.findViewById(R.id.ejer12);
        info.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the colour from
        // R.color.color_rojo_dark.
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = info.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density; set
        // before the first layout, so no extra request is needed.
        layoutParams.height = 100;

        // Local copies for the anonymous listener, fixed to the values read above.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout linear = root.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping here and setting interrupted means the countdown cancels on its next
                // tick and stays stopped after the detail activity closes, until continue is
                // tapped.
                gifView.stopAnimation();
                interrupted = true;
                Intent ejercicios = new Intent(getContext(), DetailActCls.class);
                ejercicios.putExtra("titulo", finalTitle);
                ejercicios.putExtra("desc", finalDescription);
                ejercicios.putExtra("gif", finalGifUrl);
                ejercicios.putExtra("video", finalVideoUrl);
                startActivity(ejercicios);
            }
        });

        TextView pause = root.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        // 'voz' gates every spoken line and 'pito' gates the finish alert; both count as true when
        // unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must hold a plain integer, or parseInt throws NumberFormatException and the
        // view is not created.
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end as its progress falls.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Example: 30 seconds gives 30000 ms for the first timer.
        long pauseMillis = pauseSeconds * 1000;

        ImageView sn_interrupt = root.findViewById(R.id.pausa);
        sn_interrupt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set; the timer sees it on its next tick, cancels itself and
                // leaves remainingMillis at the last shown value.
                interrupted = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                // Both flags are set so the countdown cancels itself on its next tick, and its
                // onFinish returns instead of replacing the new screen a second time.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftSpeech);
                }
                // showFragment adds no back-stack entry for this replacement.
                showFragment(new ExerciseFragmentThree());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interrupted = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Same target as the countdown's own finish, reached without waiting.
                showFragment(new ExerciseTimerFragmentD());
            }
        });

        ImageView go = root.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                // Both flags are cleared before the new timer starts, since its first tick checks
                // them and would otherwise cancel it at once.
                gifView.startAnimation();
                interrupted = false;
                navigating = false;
                // Resumes the countdown from the time left when it was stopped
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first countdown, so each pause and resume carries
                        // remainingMillis forward.
                        if (!interrupted && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this finish switches screens without the
                        // alert, the speech or clearing the bar.
                        if (interrupted || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentD());
                    }
                };
                // Covers continue tapped while a timer still runs, e.g. twice in a row, so two
                // timers never update the same views.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Rest countdown, ticking every 100 ms; the bar shows the remaining time in percent
        TickCountdownTimer timerI = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!interrupted && !navigating) {
                    // Seconds are truncated: 2999 ms left shows 2, and the final second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The divisor is pauseSeconds * 10, so for 30 s it is 300: 30000 ms gives 100
                    // and 15000 ms gives 50; pauseSeconds must not be 0.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Any stop by pause, info, onPause or an arrow ends here, so a screen already
                // replaced by an arrow is not replaced again.
                if (interrupted || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave a small value, e.g. 400 ms left with 30 s gives 1, so
                // the bar is cleared before leaving.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentD());
            }
        };
        // Fields outlive the view, so if onCreateView runs again on this instance, the old timer
        // is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timerI;
        timerI.start();

        return root;
    }

    // Lifecycle callback: stops the GIF and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only interrupted is set, so a finish while paused stays silent and the countdown does
        // not resume by itself when the fragment returns.
        interrupted = true;
    }

    // Lifecycle callback: restarts the GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown cancelled by the interrupted flag stays stopped
        // until continue is tapped.
        gifView.startAnimation();
    }

    // Lifecycle callback: stops the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Replaces the main content area with the given fragment
    public void showFragment(Fragment paginaSeleccionada) {
        // The new fragment takes content_main through the parent fragment manager; commit runs the
        // replacement asynchronously.
        FragmentTransaction cam = getParentFragmentManager().beginTransaction();
        cam.replace(R.id.content_main, paginaSeleccionada);
        cam.commit();
    }
}
