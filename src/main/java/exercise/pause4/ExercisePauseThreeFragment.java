/*
 * Runs a rest countdown screen built from the entry-7 fields of WEnt05, timing WEnt05.restSeconds
 * with a seconds label and a progress bar. The field timer holds the single active
 * TickCountdownTimer. The pause, info and arrow buttons only set the paused and navigating flags,
 * which the timer checks on each 100 ms tick before cancelling itself. The last tick is stored in
 * remainingMillis so continue can build a new timer from it. Finishing uninterrupted plays an
 * optional beep and the spoken title, then swaps in ExerciseOneFragment. The left arrow returns to
 * ExerciseTimerFragment6, and the right arrow goes on to ExerciseOneFragment.
 */
package exercise.pause4;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise41.ExerciseOneFragment;
import app.exercise41.ExerciseTimerFragment6;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThreeFragment extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds parsed from WEnt05.restSeconds. The tick handlers divide by durationSeconds *
     * 10, so it has to be positive.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    /**
     * True after pause, info, an arrow press or onDestroyView, and false again only after
     * continue. The timer checks it on every tick.
     */
    private boolean paused = false;
    /**
     * Holds the timer that may update the views. Whatever it held before is cancelled before a new
     * timer is stored.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false; // Flag to prevent callbacks during navigation
    /**
     * Remains 0 until the first tick fires, so continue pressed that early starts a timer with no
     * time left.
     */
    private long remainingMillis = 0;    // Remaining time when timer is paused
    /**
     * Entry-6 title, used only for the left-arrow speech.
     */
    String previousText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 6 is only spoken by the left arrow, while index 7 fills the title, GIF and info
        // extras.
        previousText = WEnt05.title6;
        title = WEnt05.title7;
        description = WEnt05.desc7;
        gifUrl = WEnt05.gif7;
        videoUrl = WEnt05.video7;
        // Set up title
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        // Set up gif image
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fetches the GIF asynchronously and binds the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);

        // Set up exercise icon
        ImageView ejercicio = rootView.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels. It is set before layout, so the first measure pass already
        // uses it.
        ejercicio.getLayoutParams().height = 100;

        // Set up info button
        LinearLayout info = rootView.findViewById(R.id.info);

        // Final references for use in anonymous class
        final String titleFinal = title;
        final String descFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while the detail activity is in front.
                // onResume later restarts only the GIF, so continue is needed to resume timing.
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);
            }
        });

        // Set up pause text
        TextView ready = rootView.findViewById(R.id.textPausa);
        ready.setText(R.string.preparate);

        // Get preferences and duration
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException for non-numeric text, and the view is then
        // never returned.
        durationSeconds = Integer.parseInt(WEnt05.restSeconds);

        // Set up progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar drain toward the other end as progress drops.
        progressBar.setRotation(180);
        timerView = rootView.findViewById(R.id.timer);

        // Initialize speech
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Computed in int, then widened; for example, 45 seconds becomes 45000.
        final long totalMillis = durationSeconds * 1000;

        // Set up pause button
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It sees the flag on its next tick and cancels
                // itself, leaving remainingMillis at the value last displayed.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        // Set up navigation buttons
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting both flags before replacing means the old timer cancels itself and its
                // onFinish returns early instead of firing a second replace.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // previousText holds the entry-6 title, spoken while switching back to
                    // ExerciseTimerFragment6.
                    String leftVoice = previousText;
                    speaker.speak(leftVoice);
                }
                showFragment(new ExerciseTimerFragment6());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks this screen's own title, the same text the main countdown speaks when
                    // it ends.
                    String rightVoice = title;
                    speaker.speak(rightVoice);
                }
                showFragment(new ExerciseOneFragment());
            }
        });

        // Handle continue button click
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }

                gifImageView.startAnimation();
                paused = false;
                // Clearing both flags lets the tick handlers update the views again, even after
                // info or pause stopped them.
                navigating = false;

                // Restarts from the last recorded tick. Each press replaces the running timer with
                // a new one sharing the same flags and remainingMillis.
                final TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is the full rest length, not remainingMillis, so the bar
                            // keeps shrinking from where it stopped. For example, with 45 seconds
                            // and 9000 ms left, 9000 / 450 gives 20, and the label shows 9.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // No beep, speech or progress reset happens here, unlike the main timer's
                        // finish.
                        showFragment(new ExerciseOneFragment());
                    }
                };
                // If continue is pressed while the countdown is still running, the old timer is
                // live. Cancelling it prevents two timers from both replacing the fragment when
                // they end.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();
            }
        });

        // Main timer
        TickCountdownTimer mainTimer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division truncates, so 9950 ms displays as 9.
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returning here keeps a timer that ran out after a pause, an arrow press or
                // onDestroyView from replacing the screen now showing.
                if (paused || navigating) {
                    return;
                }
                // Missing preference keys default to true, so the beep and speech play unless they
                // are switched off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if (preferences.getBoolean("voz", true)) {
                    String weiter = title;
                    speaker.speak(weiter);
                }
                progressBar.setProgress(0);
                showFragment(new ExerciseOneFragment());
            }
        };
        // Only non-null if onCreateView runs again on this same instance, in which case the
        // previous timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = mainTimer;
        mainTimer.start();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gifImageView.stopAnimation();
        // Marks the countdown as paused so a timer still scheduled cancels itself on its next tick
        // and never reaches the replace in onFinish.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // paused is not cleared here, so a countdown stopped by info or pause stays stopped until
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GIF stops while the fragment is paused, but the countdown keeps running.
        gifImageView.stopAnimation();
    }

    /**
     * Replaces the content of content_main without a back-stack entry. commitAllowingStateLoss
     * lets a late timer commit after the activity saved its state, with the risk that this change
     * is not restored.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commitAllowingStateLoss();
    }
}
