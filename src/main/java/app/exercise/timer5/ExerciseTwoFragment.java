/*
 * Runs the timed exercise screen for slot 13, with its content read from M01Act's static fields.
 * onCreateView sets the title and GIF, hooks up the info, continue, pause, left and right buttons,
 * and starts a countdown of M01Act.workSeconds seconds. The paused and navigating flags are shared
 * by the handlers and both timer bodies: a timer cancels itself on the first tick that sees either
 * flag, and a finish is skipped while either is set. The continue button restarts from
 * remainingMillis. The end of the countdown and the right button both open ExercisePauseThree; the
 * left button opens ExercisePauseTwo.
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

import app.exercise25.ExercisePauseThree;
import app.exercise25.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTwoFragment extends Fragment {
 
    private SpeechHelper speechPlayer = null;
    /**
     * Turned on by pause, info, left/right navigation and onPause; only continue turns it off.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Turned on only by the left and right buttons, so a finish arriving after the replace is
     * ignored.
     */
    private boolean navigating = false;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Last remaining time written by a tick; 0 before the first tick. The continue button starts
     * its timer from this value.
     */
    private long remainingMillis = 0;
    private int durationSeconds;
    /**
     * voiceText is slot 14's title and is spoken when moving forward.
     */
    String title ,description ,gifUrl ,videoUrl ,voiceText ;

    /**
     * Runs only when a timer finishes with both flags clear; clears the bar, plays the alert under
     * "pito" and speaks under "voz" (both true by default), then shows the next pause screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            speechPlayer.speak(getResources().getString(R.string.pausa) + voiceText);
        }

        showFragment(new ExercisePauseThree());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M01Act.title13;
        description = M01Act.desc13;
        gifUrl = M01Act.gifUrl13;
        videoUrl = M01Act.videoUrl13;
        // The next slot's title is saved for the forward announcement.
        voiceText = M01Act.title14;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Herramientas
        String toolName = title;
        String toolDesc = description;
        String gifUrl = this.gifUrl;
        // Locals captured by the listener snapshot the current field values as effectively final
        // copies.
        String videoUrl = this.videoUrl;

        ImageView toolImage = view.findViewById(R.id.ejer13);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the view is laid out.
        toolImage.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer halts on its next tick while the detail screen is showing; continue
                // resumes it.
                paused = true;
                Intent intent = new Intent(ExerciseTwoFragment.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", toolName);
                intent.putExtra("desc", toolDesc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                ExerciseTwoFragment.this.startActivity(intent);
            }
        });

        // Read before any timer runs, as its finish path uses these flags; the next line's
        // parseInt throws NumberFormatException unless M01Act.workSeconds is a decimal integer.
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
                            // Cancel first so only one timer drives the views.
                            timer.cancel();
                        }
                        timer = new TickCountdownTimer(remainingMillis, 100) {
                            @Override
                            public void onTick(long l) {
                                // Actualiza la vista con el tiempo restante
                                if (!paused && !navigating) {
                                    timerText.setText(String.valueOf(l / 1000));
                                    // Percent left: durationSeconds 45 and l 9000 gives 9000 / 450
                                    // = 20. durationSeconds is the divisor and must be non-zero.
                                    int progress = (int) (l / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = l;
                                 } else {
                                     // Flags are seen only on a tick, so the timer stops at its
                                     // next one.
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

                         // The timer is not cancelled here; it stops itself on its next tick, and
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
                         // Both flags go up before the replace, keeping timer callbacks off this
                         // screen afterwards.
                         navigating = true;
                         if (preferences.getBoolean("voz", true)) {
                             speechPlayer.speak(getResources().getString(R.string.pausa) + title);
                         }
                         showFragment(new ExercisePauseTwo());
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
                         showFragment(new ExercisePauseThree());
                     }
                });

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is anchored at the other end as it shrinks.
        progressBar.setRotation(180);

        // Timer del Ejercicio
        timerText = view.findViewById(R.id.timer);

        speechPlayer = new SpeechHelper();
        // Initialized before the timer starts because the finish path speaks.
        speechPlayer.init(getContext());

        // An earlier timer from a previous onCreateView on this instance is cancelled before the
        // new one starts.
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
        // Started after every field the callbacks read has been set.
        timer.start();

        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing the fragment halts the countdown until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces content_main without adding a back-stack entry; commit queues the change instead of
     * running it now.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
