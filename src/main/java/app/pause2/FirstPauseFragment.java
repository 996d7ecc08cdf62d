/*
 * Counts down the rest period before the tenth exercise of the EstMusc02 routine and shows that
 * exercise's title and animated gif, then opens Exercise10Fragment when the countdown ends. All
 * timers share the paused and skipped flags and the remainingMillis field: every tick checks the
 * flags and cancels itself, and otherwise writes the time left to remainingMillis, which Continue
 * reads to start a replacement timer. Pause, Info, the left and right skip buttons and onPause all
 * stop the countdown only by setting flags. The left and right buttons speak a name, when voice is
 * on, and replace this fragment with the previous or next exercise.
 */
package app.pause2;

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

import app.exercise7.Exercise10Fragment;
import app.exercise7.ExerciseTimerFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class FirstPauseFragment extends Fragment {

    /**
     * The name of the exercise coming next; it is spoken when the rest ends and when skipping
     * forward.
     */
    String title;
    /**
     * The name of the ninth exercise, spoken when the left button goes back to it.
     */
    String previousName;
    String description;
    private SpeechHelper speaker = null;
    /**
     * Pause, skip and info do not stop timers from outside; each tick checks these flags and
     * cancels itself, so setting either flag stops the countdown on its next tick.
     */
    private boolean paused = false, skipped = false;
    /**
     * Holds only the most recently started countdown; older ones stop through the flags or through
     * an explicit cancel before replacement.
     */
    private TickCountdownTimer timer;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * The full rest length in seconds; it sets the first timer's duration and is the divisor in
     * every progress calculation.
     */
    private int seconds;
    private SharedPreferences prefs;
    /**
     * The time left as of the last running tick; it stays 0 until the first tick stores a value,
     * and Continue restarts from it.
     */
    private long remainingMillis = 0;

    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The current item is the tenth and the previous one is the ninth, read from EstMusc02's
        // static fields each time the view is created.
        previousName = EstMusc02.title09;
        title = EstMusc02.title10;
        description = EstMusc02.desc10;
        gifUrl = EstMusc02.gifUrl10;
        videoUrl = EstMusc02.videoUrl10;

        TextView titleText = (TextView) v.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the gif URL asynchronously into the view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio10 = (ImageView) v.findViewById(R.id.ejer10);
        ejercicio10.setImageResource(R.drawable.ic_ejercicios);
        ejercicio10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio10.getLayoutParams();
        // This height is in pixels and is set on the view's existing params object.
        layoutParams.height = 100;

        // Copied into locals so the anonymous info listener can capture them.
        String titulo = this.title;
        String descripcion = this.description;
        String gif = this.gifUrl;
        String videoReal = this.videoUrl;

        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Info sets paused, so the countdown cancels on its next tick, and opens DetailActCls with
        // four extras; nothing resumes the countdown on return, so the user must press Continue.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video",videoReal);

                startActivity(intent);
            }
        });

        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain decimal
        // integer.
        seconds = Integer.parseInt(EstMusc02.restSeconds);

        // Initialize the progress bar and timer text view
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Flip the progress bar horizontally
        timerText = v.findViewById(R.id.timer);

        // Initialize the speaker
        speaker = new SpeechHelper();
        // Initialized before any listener or timer can call speak.
        speaker.init(getContext());

        // For example, a rest of 30 seconds gives 30000 ms.
        long durationMillis = seconds * 1000;

        ImageView btnPausa = (ImageView) v.findViewById(R.id.pausa);

        // Pause only sets the flag; the running timer cancels itself on its next tick, leaving
        // remainingMillis at the last stored value for Continue.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    speaker.speak(text2);
                }
            }
        });

        ImageView btnI = (ImageView) v.findViewById(R.id.left);

        // Goes back to the previous exercise's timer; setting both flags makes the running
        // countdown cancel on its next tick and skip its finish navigation.
        btnI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousName);
                }
                openFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView btnR = (ImageView) v.findViewById(R.id.right);

        // Skips the rest of the pause straight to the tenth exercise, announcing its name when
        // voice is on.
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                openFragment(new Exercise10Fragment());
            }
        });

        ImageView btnContinue = (ImageView) v.findViewById(R.id.continuar);

        // Continue clears both flags and starts a new timer from remainingMillis; if pressed
        // before any tick has stored a value, that value is 0.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text2);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;

                long remainingMillis = FirstPauseFragment.this.remainingMillis;

                // A second Continue while this timer runs cancels it before starting another, so
                // only one keeps ticking.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            // Cancel the timer if paused
                            this.cancel();
                        } else {
                            // Update the timer text view with the remaining time
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress percentage and update the progress bar
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // With seconds at 30 and 15000 ms left, 15000 / 300 gives 50, the
                            // percentage of the full rest still remaining, so the bar shrinks as
                            // time runs out.
                            progressBar.setProgress(progress);

                            // Store the remaining milliseconds in case of pause
                            FirstPauseFragment.this.remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no alert and speaks
                        // nothing; it only opens Exercise10Fragment.
                        if (paused || skipped) {
                            return;
                        }
                        openFragment(new Exercise10Fragment());
                    }

                };
                timer.start();
            }
        });

        // Cancels a timer left on this instance by an earlier onCreateView before the first
        // countdown replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    // Cancel the timer if paused
                    this.cancel();
                } else {
                    // Update the timer text view with the remaining time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage and update the progress bar
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining milliseconds in case of pause
                    FirstPauseFragment.this.remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Returning here keeps a countdown that was paused or skipped from opening another
                // fragment on top of the skip's own replace.
                if (paused || skipped) {
                    return;
                }
                // "pito" also defaults to true, so the alert sound plays unless it was stored as
                // false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Sets the bar to 0 explicitly, since the last tick may have left a value above 0.
                progressBar.setProgress(0);
                openFragment(new Exercise10Fragment());
            }

        };
        timer.start();

        return v;
    }

    /**
     * Setting paused here makes the countdown cancel on its next tick when the fragment leaves the
     * foreground; onStart restarts only the gif, so the countdown resumes only through Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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

    /**
     * Replaces the fragment in content_main without adding to the back stack.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
