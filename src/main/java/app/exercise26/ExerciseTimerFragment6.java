/*
 * Drives the exercise screen built from the fields suffixed 06 in PainEnt06. It displays the title
 * and animation and counts PainEnt06.exerciseSecs down in 100 ms ticks, showing whole seconds and
 * a percentage bar. At zero it moves on to ExercisePause7Fragment. Click handlers and onPause
 * communicate with the running timer only through the paused and auslassen flags, which each tick
 * checks before cancelling. Continue starts a replacement timer from remainingTime, cancelling the
 * one held in timer first.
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

public class ExerciseTimerFragment6 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * voiceText holds title07, spoken after the pause prompt when the run ends or is skipped
     * forward; title is spoken when going back.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private app.speech.SpeechHelper voicePlayer = null;
    /**
     * auslassen is raised only by the left and right buttons. Either flag stops ticking and
     * suppresses onFinish until continue clears both.
     */
    private boolean paused = false, auslassen = false;
    /**
     * The timer currently driving the view; each replacement cancels the previous one first.
     */
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private int durationSeconds;
    private long remainingTime = 0; // track remaining time for pause/resume

    /**
     * Called when a timer run reaches zero with neither flag set. The progress bar is reset first,
     * so it shows empty while the sound and speech play.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String cadena1 = getResources().getString(R.string.pausa);
            String cadena2 = voiceText;
            String cadena3 = cadena1 + cadena2;
            // The spoken text is the R.string.pausa resource followed directly by voiceText, with
            // no added separator.
            voicePlayer.speak(cadena3);
        }
        // A natural finish goes to the same screen as the right button.
        showFragment(new app.pause10.ExercisePause7Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static values read once when the view is created; later changes to PainEnt06
        // are not picked up.
        title = PainEnt06.title06;
        description = PainEnt06.desc06;
        gifUrl = PainEnt06.gif06;
        videoUrl = PainEnt06.video06;
        voiceText = PainEnt06.title07;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These locals are captured by the listener and become the extras "titulo", "desc", "gif"
        // and "video" of the detail intent.
        final String ribbonTitle = title;
        final String ribbonInfo = description;
        final String ribbonGif = gifUrl;
        final String ribbonVideo = videoUrl;

        ImageView numero = (ImageView) rootView.findViewById(R.id.ejer6);
        numero.setImageResource(R.drawable.ic_tool_8);
        // The layout params height is in pixels, so the icon's physical size varies with screen
        // density.
        numero.getLayoutParams().height = 100;
        android.widget.LinearLayout info = (android.widget.LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Showing details pauses the countdown. onStart restarts only the animation on
                // return, so counting waits for continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ribbonTitle);
                intent.putExtra("desc", ribbonInfo);
                intent.putExtra("gif", ribbonGif);
                intent.putExtra("video", ribbonVideo);
                startActivity(intent);
            }
        });

        // Assigned before the first timer starts, because ticks can lead to onCountdownFinished,
        // which reads preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if exerciseSecs is not a plain integer.
        // The value sets both the initial length and the progress divisor.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing both flags first is required; otherwise the new timer's first tick
                // would cancel it.
                paused = false;
                auslassen = false;

                // Resume countdown from remaining time
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A set flag makes this tick cancel the timer and leave remainingTime at
                        // its last value, ready for the next resume.
                        if (!paused && !auslassen) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the run as a whole percent: with 20 seconds
                            // the divisor is 200, so 10000 ms left gives 50 and 9999 truncates to
                            // 49.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This check keeps a run that ends during a pause or skip from alerting or
                        // navigating.
                        if (paused || auslassen) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // Cancelling the old timer prevents two timers from both reaching
                // onCountdownFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    // voicePlayer is assigned later in onCreateView, but click handlers only run
                    // after it returns.
                    String cadena_sn = "" + getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(cadena_sn);
                }
            }
        });

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String cadena_sn = "" + getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(cadena_sn);
                }
                // Only the flag is set; the timer stops on its next tick, keeping remainingTime
                // for resume.
                paused = true;
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer and block its onFinish before this path speaks the
                // current title and returns to ExercisePauseFragment6.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = title;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePauseFragment6());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward matches a finish in destination and speech, but skips the alert
                // sound and the progress reset.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = voiceText;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePause7Fragment());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The rotation makes the fill start from the opposite end of the bar.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // Start countdown
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !auslassen) {
                    // Shows whole seconds by truncation: 19999 ms displays "19".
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
        // timer is null the first time; on a later view build of this instance, the old timer is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return rootView;
    }

    /**
     * Replaces the content of R.id.content_main; the commit is queued and runs asynchronously.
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
        // The flag makes the running timer cancel itself on its next tick.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // paused is left set, so only the animation restarts after returning; the countdown needs
        // continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation stops again here; paused was already set in onPause.
        gifView.stopAnimation();
    }
}
