/*
 * Drives one timed exercise page: the content comes from static CoolEnt01 fields, the GIF is
 * loaded with Glide, and onCreateView starts a countdown on the shared layout. Button handlers
 * never touch the timer's callbacks directly; they set paused and skipped, which every tick and
 * finish callback checks first. A pause leaves the last time left in remainingMillis, and
 * continuar builds a new timer from it. The end of the countdown and the right button both speak
 * voiceName and move to ExercisePauseThreeFragment, while left moves to ExercisePauseTwoFragment.
 */
package app.exercise45;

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

import app.exercise.pause26.ExercisePauseThreeFragment;
import app.exercise.pause26.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment extends Fragment {

    // UI references.
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speechHelper = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pausa string on finish or right; it is titulo_15, while the displayed title
     * is titulo_14.
     */
    String voiceName;

    // Flags to control timer behavior
    private boolean paused = false;
    /**
     * Current countdown; the earlier one is cancelled before being replaced, both in continuar and
     * in onCreateView.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by left and right only, so a tick or finish arriving after navigation changes
     * nothing. continuar lowers it again.
     */
    private boolean skipped = false;
    /**
     * Time left, in milliseconds, recorded by the last unpaused tick; it is the start value for
     * the timer continuar creates. It is 0 before that.
     */
    private long remainingMillis = 0;

    /**
     * Finishing path shared by both timers: the bar is set to empty, the alert and speech run only
     * if "pito" and "voz" allow (each defaults to true), and then the pause screen takes over.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // Play alert if enabled
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        // Announce with TTS if enabled
        if (preferences.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            speechHelper.speak(pausaText + this.voiceName);
        }
        showFragment(new ExercisePauseThreeFragment());
    }
    // Inflate the layout for this fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is static, so every instance of this fragment displays the same
        // content.
        title = CoolEnt01.titulo_14;
        description = CoolEnt01.desc_14;
        gifUrl = CoolEnt01.gif_14;
        videoUrl = CoolEnt01.video_14;
        voiceName = CoolEnt01.titulo_15;

        // Set the title text
        TextView titleText = (TextView) v.findViewById(R.id.titulo);
        titleText.setText(this.title);

        gifView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Loading through Glide.with(fragment) ties the request to this fragment's lifecycle.
        Glide.with( ExerciseTimerFragment.this)
                .load(gifUrl)
                .into(gifView);

        // Fixed copies used by the info listener as the DetailActCls extras.
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;
        ImageView ejercicio1 = (ImageView) v.findViewById(R.id.ejer14);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // Get the layout parameters of the ImageView
        ViewGroup.LayoutParams params1 = ejercicio1.getLayoutParams();
        // The height is in pixels, not dp, so the icon looks larger or smaller depending on screen
        // density.
        params1.height = 100; // Set the height in pixels

        LinearLayout parentLayout = (LinearLayout) v.findViewById(R.id.info);

        // Viewing the details pauses the countdown, which resumes only through continuar.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue);
                intent.putExtra("desc", descValue);
                intent.putExtra("gif", gifValue);
                intent.putExtra("video", videoValue);
                startActivity(intent);
            }
        });

        // Needed before the timer or any handler runs. duracionEjer must parse as a decimal
        // integer, since Integer.parseInt throws NumberFormatException otherwise.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        durationSeconds = Integer.parseInt(CoolEnt01.duracionEjer);
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);

        // Cancels the old timer so only one runs, then counts down again from remainingMillis with
        // a 100 ms step; the progress divisor still uses the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Resume the timer with the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While a flag is set, the timer cancels itself here, and remainingMillis
                        // keeps the last unpaused value.
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same percentage formula as the first timer keeps the bar
                            // continuous across a pause.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }

                    }
                    // A paused or skipped run ends silently and never reaches onCountdownFinished.
                    @Override
                    public void onFinish() {if (paused || skipped) { return; } onCountdownFinished();
                    }
                };
                timer.start();

                // Speaks the resume text once the new countdown is already running.
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(pausaText);
                }
            }
        });

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        // No direct cancel here: the flag makes the timer stop itself at its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pausaText);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Left announces this page's own title and opens ExercisePauseTwoFragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Announce with TTS if enabled
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausaText + title);
                }

                showFragment(new ExercisePauseTwoFragment());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // The same speech and target as a finished countdown, minus the alert and the bar reset.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipped = true;
                // Announce with TTS if enabled
                if (preferences.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    speechHelper.speak(pausaText + voiceName);
                }

                showFragment(new ExercisePauseThreeFragment());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as the remaining time shrinks.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(R.id.timer);
        // Built before the countdown starts, because every announcing path calls speak on it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Stops a timer left from an earlier onCreateView on this instance, so two countdowns
        // never update the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The start value is int arithmetic: 45 seconds becomes 45000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if ( paused|| skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percentage: for 45 seconds the divisor is 450, so 22500 ms left
                    // shows 50 and 45000 shows 100.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();


        return v;
    }

    @Override
    public void onPause() {
        // Going to the background acts like a silent pause; the next tick cancels the timer.
        super.onPause();
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each onStart restarts the GIF and onStop halts it, so it moves only while the fragment
        // is started.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Swaps the content_main fragment through the parent manager without a back stack entry;
        // commit runs it asynchronously.
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();
    }
}
