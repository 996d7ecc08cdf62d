/*
 * Runs the countdown screen built from the fields suffixed 05 in PainEnt06. It shows the title and
 * animation, then counts PainEnt06.exerciseSecs down in 100 ms ticks, driving a seconds label and
 * a progress bar. When the count reaches zero it moves to ExercisePauseFragment6. The flags paused
 * and auslassen are shared state: buttons and onPause set them, and each timer tick reads them,
 * cancelling the timer when either is set. Resuming creates a new timer from remainingTime and
 * swaps it into the timer field after cancelling the previous one.
 */
package app.exercise26;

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

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment5 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * voiceText holds title06 and is spoken after the pause prompt on finish or forward skip;
     * title is used when going back.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private app.speech.SpeechHelper voicePlayer = null;
    /**
     * auslassen is set only by the left and right buttons; both flags are cleared together only by
     * the continue button.
     */
    private boolean paused = false, auslassen = false;
    /**
     * The timer that currently drives the view; any earlier one is cancelled before this field is
     * reassigned.
     */
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private int durationSeconds;
    private long remainingTime = 0; // track remaining time for pause/resume

    /**
     * Reached only from a timer's onFinish when neither flag is set. It plays the alert if "pito"
     * is on (default true), speaks the pausa text joined to voiceText if "voz" is on, and then
     * swaps in ExercisePauseFragment6.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String cadena1 = getResources().getString(R.string.pausa);
            String cadena2 = voiceText;
            // The concatenation adds no separator; any spacing comes from the R.string.pausa
            // resource itself.
            String cadena3 = cadena1 + cadena2;
            voicePlayer.speak(cadena3);
        }
        showFragment(new app.pause10.ExercisePauseFragment6());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static reads taken once per view creation; the screen does not follow later
        // changes to PainEnt06.
        title = PainEnt06.title05;
        description = PainEnt06.desc05;
        gifUrl = PainEnt06.gif05;
        videoUrl = PainEnt06.video05;
        voiceText = PainEnt06.title06;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals are captured by the info listener and passed as intent extras under the
        // keys "titulo", "desc", "gif" and "video".
        final String ribbonTitle = title;
        final String ribbonInfo = description;
        final String ribbonGif = gifUrl;
        final String ribbonVideo = videoUrl;

        ImageView numero = (ImageView) rootView.findViewById(R.id.ejer5);
        numero.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, so its physical size depends on screen density.
        numero.getLayoutParams().height = 100;
        android.widget.LinearLayout info = (android.widget.LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details pauses the countdown. onStart later restarts only the animation,
                // so the user must press continue to resume counting.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ribbonTitle);
                intent.putExtra("desc", ribbonInfo);
                intent.putExtra("gif", ribbonGif);
                intent.putExtra("video", ribbonVideo);
                startActivity(intent);
            }
        });

        // Preferences are assigned here, before any timer runs, because both the finish step and
        // the handlers read them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value that is not a plain integer makes Integer.parseInt throw NumberFormatException.
        // The result sets both the run length and the progress divisor.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts; with either one still set,
                // its first tick would cancel it.
                paused = false;
                auslassen = false;

                // Resume countdown from remaining time
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When a flag is set, this tick cancels the timer instead of updating the
                        // view, leaving remainingTime unchanged.
                        if (!paused && !auslassen) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time becomes a whole percent of the full run. For 40
                            // seconds the divisor is 400, so 20000 ms left gives 50 and 19990
                            // truncates to 49.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Without this guard, a run finishing during a pause or skip would play
                        // the alert and navigate.
                        if (paused || auslassen) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancelling first keeps a single timer ticking, so onCountdownFinished cannot run
                // twice.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String cadena_sn = "" + getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(cadena_sn);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone halts counting: the timer cancels on its next tick, within one
                // interval.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String cadena_sn = "" + getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(cadena_sn);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current timer and blocks its onFinish. This path
                // speaks the current title and returns to ExercisePauseFragment5.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = title;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePauseFragment5());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward reaches the same next fragment as finishing, but with no alert
                // sound or progress reset.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = voiceText;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePauseFragment6());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn rotation flips which end the fill starts from.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // Start countdown
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !auslassen) {
                    // Whole seconds are truncated, so 39999 ms shows "39".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel(); // stop the timer when paused
                }
            }

            @Override
            public void onFinish() {
                if (paused || auslassen) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Null on first creation; if this instance rebuilds its view, the earlier timer is
        // cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return rootView;
    }

    /**
     * Swaps the fragment in R.id.content_main. The commit runs asynchronously, so the caller keeps
     * executing first.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag is set here; the running timer cancels itself on its next tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // paused is not cleared here, so after returning the animation plays while the countdown
        // stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
