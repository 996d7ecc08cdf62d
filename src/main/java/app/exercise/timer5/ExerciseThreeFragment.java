/*
 * Runs the timed exercise screen for slot 14, taking its title, description, GIF and video from
 * M01Act's static fields. onCreateView fills the layout, wires the buttons and starts a countdown
 * of M01Act.workSeconds seconds. Every handler and timer shares two flags: once paused or
 * navigating is set, a running timer cancels itself on its next tick and ignores its finish. The
 * continue button builds a fresh timer from remainingMillis. A finished countdown, like the right
 * button, replaces this screen with ExercisePauseOne2, while the left button goes to
 * ExercisePauseThree.
 */
package app.exercise.timer5;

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

import app.exercise25.ExercisePauseOne2;
import app.exercise25.ExercisePauseThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseThreeFragment extends Fragment {
 
    private SpeechHelper speechPlayer = null;
    /**
     * Raised by the pause and info buttons, by left/right navigation and by onPause; lowered only
     * by the continue button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only when leaving by the left or right button, so a timer finishing after the replace
     * cannot call onTimerFinished again.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Remaining time stored by the last tick; 0 until a tick runs. The continue button uses it as
     * the new timer's start length.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    /**
     * voiceText holds the title of slot 15 and is announced when moving forward.
     */
    String title ,description ,gifUrl ,videoUrl ,voiceText ;

    /**
     * Called only from onFinish when neither flag is set; empties the bar, plays the alert if
     * "pito" is on and speaks if "voz" is on (both default true), then opens the next pause
     * screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            speechPlayer.speak(getResources().getString(R.string.pausa) + voiceText);
        }

        showFragment(new ExercisePauseOne2());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M01Act.title14;
        description = M01Act.desc14;
        gifUrl = M01Act.gifUrl14;
        videoUrl = M01Act.videoUrl14;
        // The following slot's title is kept for the forward announcement.
        voiceText = M01Act.title15;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Herramientas
        String toolName = title;
        String toolDesc = description;
        String gifUrl = this.gifUrl;
        // Shadowing locals give the listener effectively final snapshots of the field values.
        String videoUrl = this.videoUrl;

        ImageView toolImage = view.findViewById(R.id.ejer14);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied before the first layout so no extra layout request is needed.
        toolImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open and waits
                // for the continue button.
                paused = true;
                Intent intent = new Intent(ExerciseThreeFragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", toolName);
                intent.putExtra("desc", toolDesc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                ExerciseThreeFragment.this.startActivity(intent);
            }
        });

        // Preferences must exist before the timer starts, since its finish path reads them; the
        // next line needs a decimal integer in M01Act.workSeconds, or parseInt throws
        // NumberFormatException.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo desde la actividad principal
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        // Continuar
        ((ImageView) view.findViewById(R.id.continuar))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gifView.startAnimation();
                        paused = false;
                        navigating = false;
                        if (timer != null) {
                            // Cancelling first keeps two timers from writing to the same text and
                            // bar.
                            timer.cancel();
                        }
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            @Override
                            public void onTick(long l) {
                                // Actualiza la vista con el tiempo restante
                                if (!paused && !navigating) {
                                    timerText.setText(String.valueOf(l / 1000));
                                    // Remaining time as a percent: durationSeconds 20 and l 5000
                                    // gives 5000 / 200 = 25. durationSeconds must not be 0 here.
                                    int progress = (int) (l / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = l;
                                 } else {
                                     // Flags are only checked on a tick, so stopping lags until
                                     // the next one.
                                     this.cancel();
                                 }
                             }

                            @Override
                            public void onFinish() {
                                if (paused || navigating) {
                                    return;
                                }
                                onTimerFinished();
                            }
                        };
                        timer.start();

                        if (preferences.getBoolean("voz", true)) {
                            speechPlayer.speak(getResources().getString(R.string.sn_weiter));
                         }
                     }
                });

        // Pausa
        ((ImageView) view.findViewById(R.id.pausa))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.stopAnimation();

                         if (preferences.getBoolean("voz", true)) {
                             speechPlayer.speak(getResources().getString(R.string.sn_pause));
                         }

                         // No cancel here; the timer stops itself on its next tick and
                         // remainingMillis keeps the value to resume from.
                         paused = true;
                     }
                });

        // Salto a Excercise Pause
        ((ImageView) view.findViewById(R.id.left))
                .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         paused = true;
                         // Both flags go up before the replace so the timer callbacks leave the
                         // views alone afterwards.
                         navigating = true;
                         if (preferences.getBoolean("voz", true)) {
                             speechPlayer.speak(getResources().getString(R.string.pausa) + title);
                         }
                         showFragment(new ExercisePauseThree());
                     }
                 });

        ((ImageView) view.findViewById(R.id.right))
                 .setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        paused = true;
                        navigating = true;
                        if (preferences.getBoolean("voz", true)) {
                            speechPlayer.speak(getResources().getString(R.string.pausa) + voiceText);
                        }
                         showFragment(new ExercisePauseOne2());
                     }
                });

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end.
        progressBar.setRotation(180);

        // Timer del Ejercicio
        timerText = view.findViewById(R.id.timer);

        speechPlayer = new SpeechHelper();
        // Ready before the timer starts, since the finish path speaks through it.
        speechPlayer.init(getContext());

        // Guards against a timer from an earlier onCreateView on this instance still running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long l) {
                // Actualiza la vista con el tiempo restante
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = l;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();

            }

        };
        // Started only after all fields the callbacks read are assigned.
        timer.start();

        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Hiding the screen pauses the countdown until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation, not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the content_main container without a back-stack entry; the commit is carried out
     * later, not immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
