/*
 * Runs a rest countdown before the next exercise, taking the title, description, GIF and video
 * links from the CoolEnt06 fields ending in 9, and the rest length from CoolEnt06.restSeconds.
 * onCreateView binds the views, wires the buttons and starts a TickCountdownTimer that updates the
 * seconds text and progress bar every 100 ms. At zero, it can beep and speak the title, then swaps
 * in ExerciseTimerFragmentThree. All handlers and both timers share the paused and navigating
 * flags: setting either makes the next tick cancel the running timer. remainingMillis keeps the
 * last shown time so the continue button can resume from it.
 */
package app.pause3;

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

import app.exercise.timer3.ExerciseTimerFragmentThree;
import app.exercise.timer3.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseAltFragment extends Fragment {

    private ProgressBar progressBar;
    private int totalSeconds;
    private long remainingMillis = 0L;
    private SpeechHelper speechHelper = null;
    private GifImageView gifView;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private TextView timerText;
    private SharedPreferences prefs;

    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The title ending in 8 is only spoken when the left arrow leads back; every other value
        // on this screen comes from the fields ending in 9.
        previousTitle = CoolEnt06.exerciseTitle8;
        title = CoolEnt06.exerciseTitle9;
        description = CoolEnt06.exerciseDesc9;
        gifUrl = CoolEnt06.gifUrl9;
        videoUrl = CoolEnt06.videoUrl9;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = view.findViewById(R.id.ejer9);

        img.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with the dark red color and sets its height to 100 pixels, since
        // layout-param sizes are raw pixels, not dp.
        img.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the values read when the view was
        // created.
        final String titulo = title;
        final String desc = description;
        final String url = gifUrl;
        final String video = videoUrl;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also halts the countdown: with paused set, the next tick
                // cancels the timer, and only the continue button starts it again.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must parse as a positive integer, because parseInt throws on other text and
        // totalSeconds*10 is the divisor for every progress value.
        totalSeconds = Integer.parseInt(CoolEnt06.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, a 20 second rest gives a first countdown of 20000 ms.
        long totalMillis = totalSeconds * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer cancels itself inside its next onTick,
                // and remainingMillis keeps the value from the last tick that ran.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseSound = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseSound);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // navigating is raised too, so a finish callback that is still pending returns
                // early instead of replacing the fragment again.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentThree());
            }
        });


        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir sonido "Weiter" cada vez que se presiona continuar
                if (prefs.getBoolean("voz", true)) {
                    String startSound = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(startSound);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the time stored by the last tick, not from the full rest length.
                long reallyRemaining = remainingMillis;
                // A new timer is created, and the earlier one is cancelled before it starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(reallyRemaining, 100L) {
                    @Override
                    public void onTick(long remainingMillis) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(remainingMillis / 1000L));
                            // Same scaling as the first timer: remaining ms divided by
                            // totalSeconds*10 falls from 100 to 0. For example, 12500 ms of a 20 s
                            // rest gives 12500/200 = 62.
                            int progress = (int) (remainingMillis / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Qualified with the outer class because the onTick parameter hides
                            // the field of the same name.
                            ExercisePauseAltFragment.this.remainingMillis = remainingMillis;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Unlike the first countdown's finish, this one moves on without the alert
                        // sound or the spoken title.
                        replaceFragment(new ExerciseTimerFragmentThree());
                    }
                };
                timer.start();

            }
        });

        // Stops a countdown left over from an earlier view of this same fragment instance before a
        // new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100L) {
            @Override
            public void onFinish() {
                // Returning here keeps a paused screen, or one the user already left, from moving
                // on by itself.
                if (paused || navigating) {
                    return;
                }
                // Both sounds default to on when the pito and voz preferences have never been
                // stored.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) speechHelper.speak(title);
                // The last tick can land above zero, so the bar is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentThree());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division shows whole seconds, so 12500 ms reads as 12.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000L));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused here means a countdown interrupted by leaving the screen, including for
        // the details activity, stays stopped after returning until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown does not.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Método para reemplazar fragmentos
    public void replaceFragment(Fragment f) {
        // Replaces whatever fills content_main in the parent's fragment manager, without adding
        // the transaction to the back stack.
        FragmentTransaction tr = getParentFragmentManager().beginTransaction();
        tr.replace(R.id.content_main, f);
        tr.commit();
    }
}
