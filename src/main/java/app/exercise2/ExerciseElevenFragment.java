/*
 * Runs the eleventh exercise as a timed screen. onCreateView fills the title, GIF and info data
 * from the exercise-11 fields of WEnt07, attaches the button handlers and starts a countdown of
 * WEnt07.exerciseSeconds at once. The timers and the handlers share the paused and skipped flags.
 * Setting either flag makes the running timer cancel itself on its next tick and makes its
 * onFinish do nothing. remainingMillis keeps the last ticked time so the continue button can build
 * a fresh timer from there. A natural finish or the right button leads to PauseScreenC, and the
 * left button leads to PauseScreenB.
 */
package app.exercise2;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause29.PauseScreenB;
import app.exercise.pause29.PauseScreenC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseElevenFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * paused stops the countdown and is cleared only by continue. skipped is also set when leaving
     * through the left or right button. Every tick and every finish checks both flags.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;

    private SharedPreferences preferences;
    private int durationSeconds;

    /**
     * Last remaining time seen by an unpaused tick, and the starting point for continue. It stays
     * 0 until the first tick and trails the real remaining time by whatever passed since that
     * tick.
     */
    private long remainingMillis = 0;

    String titulo ,desc, gif , video, fragmento;

    /**
     * Reached only from a timer's onFinish when neither flag is set. The 'pito' and 'voz'
     * preferences count as on when unset, so by default it beeps and announces pausa plus
     * fragmento before swapping in PauseScreenC.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz",true)) {
            speaker.speak((getResources().getString(R.string.pausa)+fragmento));
        }
        replaceFragment(new PauseScreenC());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = WEnt07.exerciseTitle11;
        desc = WEnt07.exerciseDesc11;
        gif = WEnt07.exerciseGif11;
        video = WEnt07.exerciseVideo11;
        fragmento = WEnt07.exerciseTitle12;

        ((TextView)view.findViewById(R.id.titulo)).setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view in the background, so the animation may appear
        // after the view is returned.
        Glide.with(this).load(gif).into(gifView);

        final String finalTitulo11 = titulo;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView imageViewInfo11 = view.findViewById(R.id.ejer11);
        imageViewInfo11.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInfo11.getLayoutParams();
        // Edits the existing params object in place. The view has not been laid out yet, so its
        // first layout uses this height in pixels.
        params.height = 100; // Alto deseado de la imagen

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting paused here stops the countdown at its next tick while the detail screen
                // is open. Coming back does not resume it; continue must be pressed.
                gifView.stopAnimation(); // Pausa la reproducción
                paused = true; // Actualiza el estado
                // Abre la pantalla de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo11);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        // Assigned after the listeners are attached. This works because each listener reads
        // preferences only when it is clicked.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Drives every timer and the progress formula. The value must parse as an integer and be
        // nonzero, since progress divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(WEnt07.exerciseSeconds);

        ImageView imageViewContinuar11 = view.findViewById(R.id.continuar);
        imageViewContinuar11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would see them and cancel it.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // For example, a pause with 12,400 ms left restarts as a 12,400 ms countdown.
                long millisRemaining = remainingMillis;

                // Restarts from the saved time. A timer that is still running is cancelled
                // first, so repeated presses do not create parallel countdowns.
                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same tick and finish logic as the timer built in onCreateView. Both
                // timers write remainingMillis and read the shared flags.
                timer = new TickCountdownTimer(millisRemaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share out of 100. With durationSeconds 30, a
                            // tick at 15,000 ms gives 15000 / 300 = 50, and the full 30,000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Pause works through this line. The handlers only set flags, and the
                            // timer stops itself here while remainingMillis keeps its last value.
                            cancel();
                        }
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(audioText);
                }
            }
        });

        ImageView imageViewPausa11 = view.findViewById(R.id.pausa);
        imageViewPausa11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flags the pause. The timer object is not reused, because continue builds a
                // new one.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.sn_pause);
                    speaker.speak(audioText);
                }
                paused = true;
            }
        });

        ImageView imageViewAtras11 = view.findViewById(R.id.left);
        imageViewAtras11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the still-running timer and silence its onFinish. The
                // announcement uses this exercise's own titulo before PauseScreenB is shown.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.pausa)+titulo;
                    speaker.speak(audioText);
                }
                replaceFragment(new PauseScreenB());
            }
        });

        ImageView imageViewAdelante11 = view.findViewById(R.id.right);
        imageViewAdelante11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors a natural finish without the beep or bar reset. The flags stop this
                // timer before PauseScreenC replaces the screen.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String audioText = getResources().getString(R.string.pausa)+fragmento; // Texto a reproducir
                    speaker.speak(audioText);
                }
                replaceFragment(new PauseScreenC());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn flips the bar, so it drains from the opposite side to its default drawing.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Created after the listeners are attached, which is fine because they touch speaker only
        // when clicked.
        speaker.init(getContext());

        // The int product is widened to long, so 30 s gives 30,000 ms.
        long millisRemaining = durationSeconds * 1000;

        // Fields outlive the view. If this fragment instance inflates its view again, the timer
        // from the earlier view is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisRemaining, 100) {
            @Override
            public void onFinish() {
                // A finish that arrives after a pause or skip is ignored, so only an uninterrupted
                // countdown moves on.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        // The countdown begins as soon as the view is built, without waiting for continue.
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The flag also stops the countdown while the screen is in the background and keeps
        // onFinish from replacing fragments then.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown resumes only through continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Swaps content_main without adding a back stack entry. commit schedules the change rather
        // than applying it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
