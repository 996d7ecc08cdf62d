/*
 * Runs the rest pause before an exercise: it counts down the seconds in FlexEnt02.secsRest while
 * an animated GIF of the coming exercise plays, then swaps itself for ExerciseTimerFragmentA.
 * onCreateView reads the exercise's texts and links from FlexEnt02, wires the info, pause, back,
 * next and resume buttons, and starts a TickCountdownTimer. Those handlers and the timer callbacks
 * share the paused and skipped flags. Setting either flag makes the running timer cancel itself on
 * its next tick, and makes onFinish return without navigating. remainingMillis carries the time
 * left from the ticks to the resume button, which builds a fresh timer from it.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseFragment11;
import app.exercise20.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentC extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by the info, pause, back and next buttons and by onPause, and cleared only by resume;
     * while it is true, each tick cancels the timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when the user leaves through back or next, so a finish that is still pending cannot
     * navigate a second time.
     */
    private boolean skipped = false;
    private int pauseSeconds;
    /**
     * Holds the time left at the last tick. It stays 0 until the first tick, so pressing resume
     * before any tick starts a zero-length countdown.
     */
    private long remainingMillis = 0;

    String leftLabel;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The fields ending in 12 describe the exercise this pause leads into; leftLabel takes the
        // title ending in 11, which is spoken when going back.
        leftLabel = FlexEnt02.title11;
        title = FlexEnt02.title12;
        description = FlexEnt02.desc12;
        gifUrl = FlexEnt02.gif12;
        videoUrl = FlexEnt02.video12;

        TextView tvTitle = (TextView) vista.findViewById(R.id.titulo);
        tvTitle.setText(title);


        gifView = vista.findViewById(R.id.gifImageView);
        // Glide only loads the image; playback is started and stopped through gifView by the
        // handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifView);


        ImageView imageView = vista.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height=100;

        // These locals fix the values that the detail screen receives at the moment the listener
        // is created.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout miLayout = (LinearLayout)vista.findViewById(R.id.info);
        miLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown halts here, and because onPause also leaves paused set, it does
                // not restart on return until resume is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });



        TextView pausa = (TextView) vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if secsRest is not an integer; a value of 0 would make the
        // progress division in onTick throw ArithmeticException.
        pauseSeconds = Integer.parseInt(FlexEnt02.secsRest);
        progressBar = vista.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in the opposite direction as its progress falls.
        progressBar.setRotation(180);
        timerText = vista.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Seconds to milliseconds, multiplied as int and then widened; for example, 30 seconds
        // gives 30000.
        long millis = pauseSeconds * 1000;

        ImageView ponGifEnPausa = (ImageView) vista.findViewById(R.id.pausa);
        ponGifEnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;

                // Speech plays unless the "voz" preference has been stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);

                    speaker.speak(text);
                }

            }
        });



        ImageView salir = (ImageView) vista.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String salir = leftLabel;
                    speaker.speak(salir);
                }

                // Going back shows ExerciseFragment11; skipped stops the old timer's finish from
                // replacing it afterwards.
                showFragment(new ExerciseFragment11());
            }
        });

        final ImageView siguiente = (ImageView) vista.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Going forward jumps straight to ExerciseTimerFragmentA, the same screen the
                // countdown leads to when it ends.
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView reanudar = (ImageView) vista.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it at once.
                paused = false;
                skipped = false;
                // Resume the countdown from the time left when it was stopped
                long millis = remainingMillis;
                // Each press builds a new timer. The old one is cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first countdown, this one ends without the alert sound or the spoken
                // title, and goes straight to ExerciseTimerFragmentA.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentA());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 100 down to 0: with pauseSeconds 20, 20000
                            // ms gives 20000 / 200 = 100, and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved so resume can continue from here; the value can be up to one
                            // tick older than the true time left.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Countdown of the pause before the next exercise starts
        if (timer != null) {
            // Non-null only if onCreateView runs again on this instance; the earlier timer is
            // stopped so it cannot tick against the new views.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // A pause or an exit means no sound, speech or navigation happens when the time
                // runs out.
                if (paused || skipped) {
                    return;
                }
                // The alert sound plays unless the "pito" preference has been stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Set to 0 because the last tick can leave a small value on the bar.
                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragmentA());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return vista;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, even though the countdown stays
        // stopped until resume is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main in the parent manager; commit schedules the
        // change rather than applying it at once.
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
