/*
 * Runs one timed exercise screen. It loads the fields suffixed 04 from PainEnt06, counts down
 * PainEnt06.exerciseSecs in 100 ms ticks while updating a seconds label and a progress bar, and on
 * reaching zero replaces itself with ExercisePauseFragment5. The two flags paused and auslassen
 * are shared by the click handlers, the lifecycle callbacks and every timer instance. A timer is
 * never stopped directly: it checks the flags on each tick and cancels itself. The continue button
 * builds a fresh timer from remainingTime, and the timer field holds the current one so the old
 * one can be cancelled first.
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

public class ExerciseTimerFragment4 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * voiceText holds title05, the text spoken after the pause prompt when moving forward; title
     * is spoken instead when going back.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private app.speech.SpeechHelper voicePlayer = null;
    /**
     * auslassen is set only by the left and right buttons. Like paused, it makes a running timer
     * cancel on its next tick and makes onFinish do nothing. Only the continue button clears both
     * flags.
     */
    private boolean paused = false, auslassen = false;
    /**
     * Holds the current countdown. Each continue press cancels it before replacing it, so only the
     * newest timer updates the view.
     */
    private TickCountdownTimer timer;
    private GifImageView gifView;
    private int durationSeconds;
    private long remainingTime = 0; // track remaining time for pause/resume

    /**
     * This is the shared end step of both the first timer and any resumed timer. It resets the
     * progress bar and plays the alert when the "pito" preference is on (default true). When "voz"
     * is on, it speaks the pausa string joined to voiceText. It then replaces this fragment with
     * ExercisePauseFragment5.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String cadena1 = getResources().getString(R.string.pausa);
            String cadena2 = voiceText;
            // The strings are joined with no separator, so any space between them must already be
            // in the R.string.pausa resource.
            String cadena3 = cadena1 + cadena2;
            voicePlayer.speak(cadena3);
        }
        showFragment(new app.pause10.ExercisePauseFragment5());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read once, when the view is created. Later changes to PainEnt06
        // reach this screen only when the view is recreated.
        title = PainEnt06.title04;
        description = PainEnt06.desc04;
        gifUrl = PainEnt06.gif04;
        videoUrl = PainEnt06.video04;
        voiceText = PainEnt06.title05;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener captures these locals, so the detail screen receives the values as
        // they were when the view was built.
        final String ribbonTitle = title;
        final String ribbonInfo = description;
        final String ribbonGif = gifUrl;
        final String ribbonVideo = videoUrl;

        ImageView numero = (ImageView) rootView.findViewById(R.id.ejer4);
        numero.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so 100 gives a different physical size on screens
        // of different density.
        numero.getLayoutParams().height = 100;
        android.widget.LinearLayout info = (android.widget.LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops both the animation and the countdown. On return,
                // onStart restarts the animation, but paused stays set, so counting resumes only
                // through the continue button.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ribbonTitle);
                intent.putExtra("desc", ribbonInfo);
                intent.putExtra("gif", ribbonGif);
                intent.putExtra("video", ribbonVideo);
                startActivity(intent);
            }
        });

        // Preferences must be assigned before the first timer starts, because onCountdownFinished
        // and the click handlers read from them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless exerciseSecs is a plain integer.
        // The value sets both the start length and the progress divisor.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would see a flag still set and cancel at once.
                gifView.startAnimation();
                paused = false;
                auslassen = false;

                // Resume countdown from remaining time
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip only set flags, which are checked per tick, so a stop
                        // takes effect on the next tick, within about 100 ms.
                        if (!paused && !auslassen) {
                            // Integer division shows whole seconds left: 29950 ms displays "29",
                            // and the final second displays "0".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the remaining share of the full run as a whole percent.
                            // With durationSeconds 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 gives 50 and 14950 truncates to 49.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks write this value, so it keeps the position from
                            // just before a pause or skip.
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This guard keeps a run that ends while paused or skipped from playing
                        // the alert or navigating.
                        if (paused || auslassen) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // The old timer is cancelled first, so two timers cannot tick together and both
                // call onCountdownFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumeTimer;
                resumeTimer.start();

                // voicePlayer is created later in onCreateView, but clicks only arrive after that
                // method returns, so it is set by then.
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
                // Pause only sets the flag. The running timer stops itself on its next tick, and
                // remainingTime keeps the last value shown.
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
                // Both flags are set before leaving, so the current timer cancels on its next tick
                // and its onFinish cannot navigate away from the pause screen. This path speaks
                // the current title and goes back to ExercisePauseFragment4.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = title;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePauseFragment4());
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward reaches the same fragment as a normal finish, but without the
                // alert sound or the progress reset.
                paused = true;
                auslassen = true;
                if (preferences.getBoolean("voz", true)) {
                    String cadena1 = getResources().getString(R.string.pausa);
                    String cadena2 = voiceText;
                    String cadena3 = cadena1 + cadena2;
                    voicePlayer.speak(cadena3);
                }
                showFragment(new app.pause10.ExercisePauseFragment5());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A half-turn rotation puts the bar's filled part at the opposite end, so the bar drains
        // toward that side as time runs down.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // Start countdown
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !auslassen) {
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
        // timer is null on first creation. If this instance builds its view again, the earlier
        // timer is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return rootView;
    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment. The commit is
     * asynchronous, so this fragment keeps running until the transaction executes.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses the countdown through the flag; the running timer cancels
        // on its next tick.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue clears
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The animation is stopped again for the stopped state; paused was already set in onPause.
        gifView.stopAnimation();
    }
}
