/*
 * Runs the rest pause that leads into ExerciseSlot4Fragment: it shows the fourth title,
 * description and GIF from PainEnt02 and counts down PainEnt02.restSeconds before replacing itself
 * in content_main. Each tick of the TickCountdownTimer updates the seconds text and progress bar
 * and saves the time left in remainingMillis. Pause, Info, onPause and the arrows raise the shared
 * paused or navigating flags, which make the running timer cancel itself on its next tick and skip
 * onFinish's navigation. Continue lowers both flags and builds a fresh timer from remainingMillis.
 * The left arrow goes back to ExerciseSlot3Fragment and the right one skips ahead to
 * ExerciseSlot4Fragment.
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

import app.exercise12.ExerciseSlot3Fragment;
import app.exercise12.ExerciseSlot4Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent02.PainEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentThree extends Fragment {
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    String title, description,leftText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Raised by Pause, Info, the arrows and onPause; only Continue lowers it again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Zero until the first unpaused tick runs; Continue builds its timer from whatever value is
     * here at that moment.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Initialize variables in onCreateView
        leftText = PainEnt02.exerciseTitle3;
        // Entry 4 supplies what this pause shows and passes to DetailActCls; leftText, from entry
        // 3, is only spoken by the left arrow.
        title = PainEnt02.exerciseTitle4;
        description = PainEnt02.exerciseDesc4;
        gifUrl = PainEnt02.exerciseGif4;
        videoUrl = PainEnt02.exerciseVideo4;

        // Initialize UI components
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer4.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Resize the ejer4 ImageView
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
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
                // The flag outlives the trip to DetailActCls, so once the timer has cancelled
                // itself it stays stopped after returning until Continue is pressed.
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
        // Turned 180 degrees so a falling value empties the bar from the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int, then widened: 20 seconds gives 20000 ms, and values
        // above 2147483 seconds overflow.
        long milisecs = durationSeconds * 1000;
        // Set click listeners
        ImageView id_pausa = view.findViewById(R.id.pausa);
        id_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // Pause GIF when pause is clicked
                // The running timer sees this flag on its next tick and cancels, so
                // remainingMillis keeps the last displayed value for Continue.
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
                // Raised before navigateTo so the old timer cancels instead of touching this view,
                // and its onFinish cannot navigate again.
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(leftText);
                }
                navigateTo(new ExerciseSlot3Fragment());
            }
        });

        ImageView id_right = view.findViewById(R.id.right);
        id_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // set navigation flag
                if (preferences.getBoolean("voz", true)) {
                    // The same title is what the countdown speaks on a natural finish, since both
                    // paths end in ExerciseSlot4Fragment.
                    speaker.speak(title);
                }
                navigateTo(new ExerciseSlot4Fragment());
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
                if (timer != null) {
                    timer.cancel();
                }
                // A pause at 8300 ms left makes this timer start at 8300 rather than at the full
                // rest.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long l) {
                        // Cancelling on either flag is what stops a resumed countdown; a later
                        // Continue cancels this one and starts a new timer.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(l / 1000));
                            // Gives percent of the full rest left: with durationSeconds 20, l =
                            // 10000 gives 10000 / 200 = 50, and l = 20000 gives 100. Zero
                            // durationSeconds makes this throw ArithmeticException.
                            progressBar.setProgress((int) (l / (durationSeconds * 10)));
                            remainingMillis = l; // Update remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On this resumed path onFinish plays no alert, speaks nothing and leaves
                        // the bar where it is before moving on.
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseSlot4Fragment());
                    }
                };
                timer.start();
            }
        });

        // Set up timer
        if (timer != null) {
            // timer is null the first time this instance builds its view; it is set only when an
            // earlier view left a countdown, which this stops from updating the old widgets.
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
                // pito defaults to true like voz, and the alert plays before the title is spoken.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseSlot4Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Stop GIF animation
        // onStart only restarts the GIF and leaves this flag raised, so the countdown resumes only
        // through Continue.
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
     * commit schedules the replacement in content_main, and no back stack entry is added, so Back
     * does not return to this pause.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
