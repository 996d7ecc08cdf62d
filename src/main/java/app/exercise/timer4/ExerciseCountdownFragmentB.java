/*
 * Runs the timed screen for the WaEnt03 fields that end in 13, using the same flow as its sibling
 * classes. onCreateView loads the title and GIF, wires five click targets and starts a countdown
 * that ticks every 100 ms for WaEnt03.exerciseSeconds seconds. Each tick checks the shared flags
 * isPaused and skipPressed and cancels the timer if either is set. Otherwise it updates the
 * seconds text, the bar and pausedTimeLeft, which continue uses to build a replacement timer. A
 * countdown that ends without interruption goes through advanceStep to ExerciseCPauseFragment.
 */
package app.exercise.timer4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import app.exercise.pause10.ExerciseBPauseFragment;
import app.exercise.pause10.ExerciseCPauseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseCountdownFragmentB extends Fragment {
    private TextView temps;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SpeechHelper voice = null;
    /**
     * Loaded from WaEnt03 in onCreateView. nextExerciseTitle is used only in spoken phrases.
     */
    String exerciseTitle, exerciseDesc, exerciseGifUrl, exerciseVideoUrl, nextExerciseTitle;
    /**
     * The countdown length in seconds. It sets the first timer's length and scales every progress
     * value.
     */
    private int duracion;
    private SharedPreferences prefs;
    /**
     * True after info, pause, back, next or onPause, and reset only by continue. Any tick that
     * sees it cancels its own timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * The remaining milliseconds from the last tick that ran unpaused. It is the start point for
     * the timer that continue creates.
     */
    private long pausedTimeLeft = 0;
    /**
     * Keeps a timer that finishes after back or next from calling advanceStep and replacing the
     * fragment a second time.
     */
    private boolean skipPressed = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Obtener datos del ejercicio
        exerciseTitle = WaEnt03.exerciseTitle13;
        // All exercise data comes from WaEnt03's static fields, not from the fragment arguments.
        exerciseDesc = WaEnt03.exerciseDesc13;
        exerciseGifUrl = WaEnt03.exerciseGifUrl13;
        exerciseVideoUrl = WaEnt03.exerciseVideoUrl13;
        nextExerciseTitle = WaEnt03.exerciseTitle14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);


        // Llamar al GIF manualmente
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from exerciseGifUrl. Afterwards the code toggles gifView's animation
        // directly.
        Glide.with(this).load(exerciseGifUrl).into(gifView);

        // The info listener captures these copies and passes them to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        final String t = exerciseTitle;
        final String d = exerciseDesc;
        final String gif = exerciseGifUrl;
        final String video = exerciseVideoUrl;

        int ejerId = R.drawable.ic_tool_8;
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(ejerId);

        // The height is set in pixels on the existing LayoutParams. It applies because the view
        // has not been laid out yet.
        int properHeight = 100;
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = properHeight;

        final LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen sets isPaused, so the timer stays stopped after return
                // until continue is pressed.
                gifView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });
        // Preferences are consulted on every use, so toggling "voz" or "pito" takes effect
        // immediately. Both default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A non-integer exerciseSeconds makes Integer.parseInt throw NumberFormatException here.
        duracion = Integer.parseInt(WaEnt03.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isPaused = false;
                skipPressed = false;

                // Reanudar cuenta desde donde quedó
                long startTime = pausedTimeLeft;
                // Cancelling first prevents two timers from writing the text, the bar and
                // pausedTimeLeft together. Example: with duracion 20 and 8000 ms saved, the new
                // timer starts at 8000 and the bar shows 8000 / 200 = 40.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startTime, 100) {
                    @Override
                    public void onTick(long msUntilFinished) {
                        if (isPaused || skipPressed) {
                            cancel();
                        } else {
                            temps.setText(String.valueOf(msUntilFinished / 1000));
                            // The divisor duracion * 10 maps the remaining time onto 0 to 100.
                            // With duracion 20, the start of 20000 ms gives 100 and 5000 ms gives
                            // 25.
                            int progress = (int) (msUntilFinished / (duracion * 10));
                            progressBar.setProgress(progress);
                            pausedTimeLeft = msUntilFinished; // actualiza siempre que corra
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || skipPressed) {
                            return;
                        }
                        advanceStep();
                    }
                };
                timer.start();
                // The spoken cue follows timer.start(), so counting resumes at once.
                if (prefs.getBoolean("voz", true) == true) {
                    final Resources res = getResources();
                    final String sn_weiter = res.getString(R.string.sn_weiter);
                    voice.speak(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // Botón Pause
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true) == true) {
                    final Resources res = getResources();
                    final String sn_pause = res.getString(R.string.sn_pause);
                    voice.speak(sn_pause);
                }
                // The pause does not cancel the timer directly. The timer cancels itself on the
                // next tick, at most about 100 ms later, and pausedTimeLeft holds the last
                // unpaused value.
                isPaused = true; // Aquí se marca que se pausó
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // Botón BACK
            @Override
            public void onClick(View v) {
                // The flags are set before navigating so the current timer neither keeps ticking
                // nor advances from its onFinish.
                isPaused = true;
                skipPressed = true; // stop current step
                if (prefs.getBoolean("voz", true) == true) {
                    final Resources res = getResources();
                    final String pausa = res.getString(R.string.pausa);
                    voice.speak(pausa + exerciseTitle);
                }
                // Back goes to ExerciseBPauseFragment and speaks this exercise's title. Next and
                // advanceStep go to ExerciseCPauseFragment with the next title.
                replaceFragment(new ExerciseBPauseFragment());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // Botón NEXT
            @Override
            public void onClick(View v) {
                isPaused = true;
                skipPressed = true; // stop current step
                if (prefs.getBoolean("voz", true) == true) {
                    final Resources res = getResources();
                    final String pausa = res.getString(R.string.pausa);
                    voice.speak(pausa + nextExerciseTitle);
                }
                replaceFragment(new ExerciseCPauseFragment());
            }

        });

        // Get the ProgressBar component


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //will change the draw direction of the circular progress bar to counter clockwise, default clockwise.

        temps = (TextView) view.findViewById(R.id.timer);

        // These fields are set before timer.start() because the tick callbacks use progressBar and
        // temps and the click handlers use voice.
        voice = new SpeechHelper();
        voice.init(getActivity());


        // Start Countdown Timer
        if (timer != null) {
            // Stops a timer left by an earlier view of this fragment instance before a new one
            // replaces it in the field.
            timer.cancel();
        }
        // Length is duracion * 1000 ms, computed in int. For example, 20 seconds gives 20000.
        timer = new TickCountdownTimer(duracion * 1000, 100) {
            // 100 = onTick every 0.1 seconds
            @Override
            public void onTick(long msUntilFinished) {
                if (isPaused || skipPressed) {
                    cancel();
                } else {
                    // Whole seconds by truncation: 19999 ms displays 19.
                    temps.setText("" + msUntilFinished / 1000);
                    progressBar.setProgress((int) (msUntilFinished / (duracion * 10)));
                    pausedTimeLeft = msUntilFinished; // remember where we paused
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || skipPressed) {
                    return;
                }
                advanceStep();
            }
        };
        timer.start();


        return view;
    }

    /**
     * Only the flag is set here. onResume restarts the GIF but leaves the count stopped until
     * continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume the GIF
        gifView.startAnimation();


    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }
    /**
     * Reached only from an uninterrupted onFinish. It zeroes the bar, plays the optional alert and
     * announces the next title, then shows ExerciseCPauseFragment.
     */
    private void advanceStep() {
        progressBar.setProgress(0);
        // Aviso sonoro: pausa antes del siguiente paso
        if (prefs.getBoolean("pito", true) == true) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true) == true) {
            final String pausa = getResources().getString(R.string.pausa);
            voice.speak(pausa + nextExerciseTitle);
        }
        replaceFragment(new ExerciseCPauseFragment());
    }


    /**
     * Replaces the content of R.id.content_main without a back-stack entry. The asynchronous
     * commit runs after the current callback returns.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
