/*
 * Handles the rest pause that leads into ExerciseSlot3Fragment, showing entry 3's title and GIF
 * from PainEnt02 while PainEnt02.restSeconds counts down. A TickCountdownTimer refreshes the
 * seconds text and the progress bar on each tick and records the time left in remainingMillis. The
 * paused and navigating flags connect the buttons, onPause and the timers: once either is raised,
 * the running timer cancels on its next tick and onFinish returns without navigating. Continue
 * clears them and starts a fresh timer from remainingMillis. The left arrow opens
 * AltTimedExerciseFragment and the right arrow opens ExerciseSlot3Fragment, both at once.
 */
package app.exercise.pause6;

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

import app.exercise12.AltTimedExerciseFragment;
import app.exercise12.ExerciseSlot3Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentTwo extends Fragment {
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    String title, description,leftText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Pause, Info, both arrows and onPause raise it; only Continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Starts at 0 and is only written by unpaused ticks, so Continue before the first tick hands 0
     * to the new timer.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Initialize variables in onCreateView
        leftText = PainEnt02.exerciseTitle2;
        // Entry 3 fills the title, the GIF and the extras for DetailActCls; leftText, from entry
        // 2, is only spoken by the left arrow.
        title = PainEnt02.exerciseTitle3;
        description = PainEnt02.exerciseDesc3;
        gifUrl = PainEnt02.exerciseGif3;
        videoUrl = PainEnt02.exerciseVideo3;

        // Initialize UI components
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer3.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Resize the ejer3 ImageView
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100; // Set the desired height
        // Make references local to the listener
        final String titleRef = title;
        final String descRef = description;
        final String gifRef = gifUrl;
        final String videoRef = videoUrl;
        LinearLayout idinfo = view.findViewById(R.id.info);
        idinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation(); // Pause GIF when info is clicked
                // No path clears this when DetailActCls closes, so the countdown, cancelled on its
                // next tick, waits for Continue.
                paused = true; // Set pause flag
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleRef);
                intent.putExtra("desc", descRef);
                intent.putExtra("gif",gifRef);
                intent.putExtra("video",videoRef);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Initialize time and ProgressBar
        durationSeconds = Integer.parseInt(PainEnt02.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // int arithmetic before widening to long: 45 seconds gives 45000 ms, and only values up to
        // 2147483 seconds fit. parseInt above throws NumberFormatException if restSeconds is not
        // an int.
        long milisecs = durationSeconds * 1000;

        // Set click listeners
        ImageView id_pausa = view.findViewById(R.id.pausa);
        id_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pause GIF when pause is clicked
                // Just the flag: the timer notices it on the next tick and cancels, leaving
                // remainingMillis at the last shown value.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String voz10 = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz10);
                }
            }
        });

        // Setup navigation buttons
        ImageView id_left = view.findViewById(R.id.left);
        id_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Raising both flags first keeps the still-running timer from writing to this view
                // or calling navigateTo again from onFinish.
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftText);
                }
                navigateTo(new AltTimedExerciseFragment());
            }
        });

        ImageView id_right = view.findViewById(R.id.right);
        id_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                navigateTo(new ExerciseSlot3Fragment());
            }
        });

        ImageView id_continuar = view.findViewById(R.id.continuar);
        id_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String voz13 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz13);
                }
                gifView.startAnimation(); // Resume GIF when continue is clicked
                paused = false; // Reset pause flag
                navigating = false; // reset navigation flag
                // Continue can be pressed many times; cancelling the held timer first keeps only
                // one countdown driving the text and bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up from the saved value: paused at 17600 ms left, this timer starts at
                // 17600 with the same 100 interval.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        // The flags stop a running timer: it sees them on its next tick and
                        // cancels. Continue also cancels the held timer before starting a new one.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(l / 1000));
                            // Percent of the full rest left: with durationSeconds 45, l = 22500
                            // gives 22500 / 450 = 50, and l = 45000 gives 100. durationSeconds 0
                            // would divide by zero.
                            progressBar.setProgress((int) (l / (durationSeconds * 10)));
                            remainingMillis = l; // Update remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path skips the alert, the spoken title and the bar reset
                        // that the first timer's onFinish performs.
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseSlot3Fragment());
                    }
                };
                timer.start();
            }
        });

        // Set up timer
        if (timer != null) {
            // Null on the first view of this instance; a countdown kept from an earlier view is
            // cancelled here so it stops writing to old widgets.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milisecs, 100) {

            @Override
            public void onTick(long l) {
                if (paused || navigating) {
                    cancel(); // Stop the countdown if paused or navigating
                } else {
                    timerText.setText(String.valueOf(l / 1000));
                    progressBar.setProgress((int) (l / (durationSeconds * 10)));
                    remainingMillis = l; // Update remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // pito and voz both default to true, and the alert plays before the title is
                // spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseSlot3Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // onStart restarts only the GIF and leaves this flag set, so coming back does not resume
        // the countdown until Continue.
        paused = true; // Ensure pause flag is set
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // Resume GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Stop GIF animation
    }

    /**
     * Swaps the fragment in the parent FragmentManager's content_main; commit runs the change
     * later, and with no back stack entry Back skips this pause.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
