/*
 * Shows one timed exercise, loaded from the M06Act fields numbered 01, with title02 announced as
 * next. The paused and skipping flags tie the buttons to the countdown: buttons and onPause only
 * set them, and the timer acts on them at its next tick or at its end. Continue clears them and
 * builds a fresh timer from remainingMillis. The timer ending or the forward button leads to
 * ExercisePauseFragment2 through showFragment, while the back button here behaves like pause.
 */
package app.exercise47;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise44.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFragmentOne extends Fragment {
    /**
     * This is initialised with the activity in onCreateView before the first countdown, so every
     * spoken prompt after that has an instance.
     */
    private SpeechHelper speaker = null;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    String nextExerciseName;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    /**
     * Pause, back, info, forward and onPause raise this, and only continue lowers it. While it is
     * raised, ticks cancel the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only forward sets this, together with paused; continue clears both.
     */
    private boolean skipping = false;
    /**
     * Holds the countdown position in milliseconds; every tick that passes the flag check writes
     * it, and continue reads it.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    /**
     * Runs when a timer reaches zero uncancelled with neither flag set. It plays the "pito" sound,
     * announces the next exercise on "voz" (both default on) and replaces this fragment.
     */
    private void onExerciseFinished() {
        // The bar is cleared first so it shows empty, whatever the last tick drew.
        progressBar.setProgress(0);

        // Sound (pito)
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        // Voz
        if (prefs.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            String b = nextExerciseName;
            speaker.speak(a + b);
        }

        showFragment(new ExercisePauseFragment2());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data are static fields of M06Act with the 01 suffix; title02 is kept only for
        // the spoken announcement of what comes next.
        title = M06Act.title01;
        description = M06Act.desc01;
        gifUrl = M06Act.gifUrl01;
        videoUrl = M06Act.videoUrl01;
        nextExerciseName = M06Act.title02;


        TextView exTitulo = (TextView) view.findViewById(R.id.titulo);
        exTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        // Sets the icon on R.id.ejer1 and a height of 100 pixels in its layout parameters.
        ImageView img = (ImageView) view.findViewById(R.id.ejer1);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details pauses the countdown, and coming back leaves it stopped
                // until continue.
                paused = true;

                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // This is read once per view. A value such as "30" gives durationSeconds 30, while a
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are lowered before the new timer exists; otherwise its first tick
                // would cancel it at once.
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Resuming creates a new timer instead of restarting the old one, which is
                // cancelled first. Pressing continue while running replaces the running timer
                // rather than adding a second one.
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip do not stop a running timer from outside, so it cancels
                        // itself on its next tick once paused or skipping is set. Up to 100 ms can
                        // pass before it stops.
                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the remaining share in percent. durationSeconds 45 gives a
                        // divisor of 450, so 45000 ms maps to 100 and 9000 ms to 20.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A timer can still reach its end after the user paused or moved on, so
                        // the flags are checked again before the alert and navigation.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }

                };
                timer.start();

                // Voz
                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_weiter);
                    speaker.speak(b);
                }

            }
        });


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_pause);
                    speaker.speak(b);
                }

                // Only the flag is set here. The timer cancels itself at its next tick, and
                // remainingMillis keeps the value to resume from.
                paused = true;
            }
        });


        // First exercise: there is no previous one, so this only pauses
        ImageView backward = (ImageView) view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same steps as the pause button: stop the animation, speak
                // R.string.sn_pause when "voz" is on and raise paused, leaving skipping clear.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_pause);
                    speaker.speak(b);
                }

                paused = true;
            }
        });


        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the countdown cannot also finish and
                // replace the new screen a second time.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    String b = nextExerciseName;
                    speaker.speak(a + b);
                }

                showFragment(new ExercisePauseFragment2());
            }
        });


        // These views and the speaker must exist before the first timer starts, because ticks
        // write to timerText and progressBar and onExerciseFinished speaks.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());


        // Guards against a countdown kept from an earlier onCreateView on this instance; on a
        // fresh fragment, timer is null.
        if (timer != null) {
            timer.cancel();
        }
        // Runs a full-length countdown in milliseconds, ticking every 100 ms: durationSeconds 45
        // gives 45000.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }

                // Shows truncated whole seconds, so 2999 ms left reads as 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onExerciseFinished();
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Counting stops when the fragment leaves the foreground. onResume does not lower the
        // flag, so counting resumes only through continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    /**
     * Puts the given fragment in R.id.content_main in place of the current one. With no back-stack
     * entry, the system back button does not come back here, and commit() applies the change later
     * rather than at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager managerF = getFragmentManager();
        FragmentTransaction transaction = managerF.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
