/*
 * Shows a rest countdown ahead of the exercise whose title, description, GIF and video it reads
 * from M07Act's static fields. When the count reaches zero it replaces itself in content_main with
 * ExerciseTimerFragment15. onCreateView wires every button and starts one TickCountdownTimer, and
 * the timer callbacks, buttons and lifecycle hooks coordinate through the paused and navigating
 * flags and remainingMillis. Setting either flag makes the next tick cancel the timer and makes
 * onFinish return without navigating. Continuar builds a fresh timer from remainingMillis, so a
 * stopped rest resumes where the last tick left it.
 */
package app.pause14;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise3.ExerciseTimerFragmentF;
import app.exercise3.ExerciseTimerFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import androidx.core.content.ContextCompat;

/**
 * Pausa con cuenta regresiva antes del siguiente ejercicio.
 */

public class ExercisePauseFragmentA extends Fragment {
    /**
     * Exercise data copied from M07Act in onCreateView; leftSpeech is the title spoken when the
     * left button goes back a step.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftSpeech;
    private GifImageView gifView;

    private SpeechHelper speech = null;
    private SharedPreferences prefs;
    private boolean paused = false;      // para pausar al ir a otro fragmento
    private TickCountdownTimer timer;
    private boolean navigating = false;  // al navegar a otro ejercicio

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from M07Act.restSeconds; a non-numeric value makes
     * parseInt throw NumberFormatException during onCreateView, and every progress step divides by
     * pauseSeconds * 10.
     */
    private int pauseSeconds;
    /**
     * Written by each tick of whichever timer is running; Continuar starts its new timer from this
     * value, which stays 0 until the first tick arrives.
     */
    private long remainingMillis = 0; // to store how much time remains on the timer


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause,
                container,
                false
        );

        /* =====================================================
           DATOS DEL EJERCICIO
           ===================================================== */
        leftSpeech = M07Act.title14;
        // These fields describe the exercise that follows this rest; the title is also what the
        // right button and the finished countdown speak.
        title = M07Act.title15;
        description = M07Act.desc15;
        gifUrl = M07Act.gif15;
        videoUrl = M07Act.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        /* =====================================================
           GIF
           ===================================================== */
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into gifView asynchronously, so the view may be empty
        // for a moment after creation.
        Glide.with(this).load(gifUrl).into(gifView);

        /* =====================================================
           ICONO
           ===================================================== */
        ImageView icono = view.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);

        icono.setColorFilter(
                ContextCompat.getColor(
                        getContext(),
                        R.color.color_rojo_dark
                ),
                PorterDuff.Mode.SRC_IN
        );

        // Layout params height is in pixels, so the icon's on-screen size varies with screen
        // density.
        icono.getLayoutParams().height = 100;


        /* =====================================================
           INFO → DetailActCls
           ===================================================== */
        LinearLayout infoBtn = view.findViewById(R.id.info);

        // Snapshots of the fields taken now; the info click sends these copies, not whatever the
        // fields hold later.
        String t = title;
        String d = description;
        String g = gifUrl;
        String v = videoUrl;

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening the detail screen sets paused, so the next tick cancels the countdown;
                // coming back does not clear the flag, and only Continuar restarts the timer.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        /* =====================================================
           TEXTO "PREPARATE"
           ===================================================== */
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /* =====================================================
           SHARED PREFERENCES
           ===================================================== */
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        /* =====================================================
           TIMER — leer descanso real desde M07Act
           ===================================================== */

        // Convertir String → int (segundos)
        pauseSeconds = Integer.parseInt(M07Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // invierte la barra

        // TextView para mostrar la cuenta regresiva
        timerText = view.findViewById(R.id.timer);

        // Inicializar el helper de voz
        speech = new SpeechHelper();
        // The helper is initialized here, before any button or timer callback can call speak.
        speech.init(getContext());

        // Full rest in milliseconds, e.g. a 30 s rest gives 30000; the first timer counts down
        // from this value.
        long totalTime = pauseSeconds * 1000;

        /* =====================================================
           PAUSA (icono parar)
         ===================================================== */
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused is enough to halt the countdown: the next tick sees it, cancels
                // the timer and leaves remainingMillis at the last saved value.
                paused = true;

                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speech.speak(msg);
                }
            }
        });

        /* =====================================================
           BOTONES LEFT / RIGHT
         ===================================================== */
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so a tick that arrives in
                // between cancels the timer and onFinish cannot start a second replacement.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(leftSpeech);
                }
                // Goes back to the previous exercise's timer screen instead of waiting for the
                // rest to end.
                replaceFragment(new ExerciseTimerFragmentF());
            }
        });
        /* ++++++++  RIGHT ++++++++ */
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // Skips the rest of the countdown and jumps straight to the exercise that onFinish
                // would open.
                replaceFragment(new ExerciseTimerFragment15());
            }
        });

        /* =====================================================
           BOTÓN CONTINUAR (continúa el timer en vez de reiniciarlo)
          ===================================================== */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speech.speak(msg);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // The running timer is cancelled first, so two countdowns never write to the same
                // views and to remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis rather than totalTime; with 12000 ms left of a 30 s
                // rest, the first tick sets the bar to 12000 / 300 = 40.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    // Unlike the first timer's finish, this one plays no alert, speaks nothing and
                    // leaves the bar at its last tick value before moving on.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // When a pause is finished, go to ExerciseTimerFragment15
                        replaceFragment(new ExerciseTimerFragment15());
                    }
                };
                timer.start();
            }
        });

        /* =====================================================
           INICIAR TIMER
          ===================================================== */
        if (timer != null) {
            // The field is null the first time the view is built; if the view is created again,
            // the earlier countdown is cancelled so only one runs.
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel(); // cancelar timer inmediatamente al pausar o navegar
                    return;
                }

                // Integer division shows whole seconds left, e.g. 2950 ms shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining share of the rest: with pauseSeconds = 30 the divisor is 300, so 30000
                // ms gives 100 and 15000 ms gives 50.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Saved on every tick so that Continuar can pick up from here after a stop.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Once a flag is set, the finish does nothing, so a stopped or already replaced
                // pause does not replace the content a second time.
                if (paused || navigating) {
                    return;
                }
                // "pito" also defaults to true, so the alert plays unless it was switched off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }

                // Cleared explicitly because the last tick can leave a small nonzero value on the
                // bar.
                progressBar.setProgress(0);

                // When a pause is finished, go to ExerciseTimerFragment15
                replaceFragment(new ExerciseTimerFragment15());
            }

        };
        timer.start();

        return view;
    }

    // detiene el GIF y el temporizador
    @Override
    public void onPause() {
        // Setting paused here lets the next tick cancel the countdown and makes onFinish skip the
        // transaction while the fragment is not in front; onStart only restarts the GIF, so the
        // timer stays stopped until Continuar is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }


    // detiene el GIF
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // reanuda el GIF
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /* =====================================================
       REEMPLAZAR FRAGMENTO
       ===================================================== */
    public void replaceFragment(Fragment fragment) {
        // Swaps whatever occupies content_main in the parent fragment manager for the given
        // fragment; no back-stack entry is added, so Back does not return to this rest, and commit
        // schedules the change rather than running it at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
