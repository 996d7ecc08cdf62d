/*
 * Shows a timed pause screen for an exercise whose title, description, GIF and video come from
 * static fields of CoolEnt01, then moves on to ExerciseTimerFragmentB. onCreateView fills the
 * views, wires the buttons and starts a TickCountdownTimer that ticks every 100 ms over the
 * configured number of seconds. The click handlers, both timers and onPause share the paused and
 * skipping flags. A timer cancels itself at its next tick once either flag is set, and
 * remainingMillis keeps the last ticked value so the continue button can start a fresh timer from
 * there. Voice prompts and the end beep follow the "voz" and "pito" preferences, both on by
 * default.
 */
package app.exercise.pause26;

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

import app.exercise45.ExerciseTimerFragmentA;
import app.exercise45.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFourPauseFragment extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Duration in seconds, parsed from CoolEnt01.duracionDesc; it sets the timer length and is the
     * base of the progress divisor.
     */
    private int seconds;
    private SharedPreferences prefs;

    String title,previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info panel, previous, next and onPause. Only the continue
     * button clears it, and timers read it on every tick and at finish.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set by previous and next so that a late onFinish cannot start a second navigation after the
     * button's own replaceFragment.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last tick that ran; it stays 0 until the first tick, so continuing
     * before any tick starts a zero-length timer.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt01.titulo_03;
        title = CoolEnt01.titulo_04;
        description = CoolEnt01.desc_04;
        gifUrl = CoolEnt01.gif_04;
        videoUrl = CoolEnt01.video_04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio4 = view.findViewById(R.id.ejer4);
        ejercicio4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it in the dark red, marking this exercise's
        // slot; the height of 100 is in raw pixels.
        ejercicio4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio4.getLayoutParams().height = 100;


        final String dialogTitle = title;
        final String dialogDesc = description;
        final String dialogGifUrl = gifUrl;
        final String dialogVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown at its next tick; on return the
                // user must press continue, because onStart does not clear paused.
                gifView.stopAnimation(); paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", dialogTitle);
                intent.putExtra("desc", dialogDesc);
                intent.putExtra("gif", dialogGifUrl);
                intent.putExtra("video", dialogVideoUrl);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when duracionDesc is not a whole number,
        // so the view is never built.
        seconds = Integer.parseInt(CoolEnt01.duracionDesc);


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Duración total
        long totalMillis = seconds * 1000;


        ImageView pauseBtn = view.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pause) {
                  // Detener GIF
                gifView.stopAnimation();
                // Marcar en pausa
                paused = true;


                if (prefs.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    speaker.speak(speak);
                }

            }
        });

        ImageView previous = view.findViewById(R.id.left);

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View previous) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String speak = previousTitle;
                    speaker.speak(speak);
                }

                replaceFragment( new ExerciseTimerFragmentA());
            }
        });

        ImageView next = view.findViewById(R.id.right);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View next) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    // The announced name is this screen's own title field, spoken just before
                    // switching fragments.
                    String speak = title;
                    speaker.speak(speak);
                }

                replaceFragment( new ExerciseTimerFragmentB());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(speak);
                }
                // Reanudar GIF
                gifView.startAnimation();
                // Quitar de pausa
                paused = false;
                skipping = false;

                // Reanudar conteo con los milisegundos restantes
                long resumeMillis = remainingMillis;

                // Cancels whatever timer is stored, for example when continue is pressed twice, so
                // two timers don't both update the text and navigate.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(resumeMillis, 100) {

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path skips the beep, the voice
                        // prompt and the progress reset before moving on.
                        if (paused || skipping) {
                            return;
                        }
                        replaceFragment( new ExerciseTimerFragmentB());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time in hundredths of the full duration: with seconds = 30
                            // and 15000 ms left, 15000 / 300 = 50. A zero duration would make this
                            // divisor zero.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;


                        }
                    }

                };
                countdown.start();
            }
        });



        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onFinish() {
                // Covers a pause or skip that lands after the last tick, so no beep, prompt or
                // navigation follows it.
                if (paused || skipping) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String speak = title;
                    speaker.speak(speak);
                }

                progressBar.setProgress(0);

                replaceFragment( new ExerciseTimerFragmentB());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // detenemos el temporizador

                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // guardamos cuánto queda

                }
            }
        };

        // Cancels any timer left from an earlier onCreateView on this instance before the new one
        // takes over the field.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();      // ⏸️ Detener GIF
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
        gifView.startAnimation();    // ▶️ Reanudar GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();      // ⏸️ Detener GIF
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Swaps the fragment in R.id.content_main through the parent manager without recording a
        // back-stack entry; commit schedules the change rather than running it at once.
        transaction.replace(R.id.content_main, newFragment);

        transaction.commit();
    }
}
