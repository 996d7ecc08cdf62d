/*
 * Presents the rest before the third exercise of the M07Act routine, with that exercise's title,
 * GIF and info link, and counts it down with a TickCountdownTimer. Each tick writes the whole
 * seconds left, the progress bar and remainingMillis; at zero the alert and the spoken title come
 * before the fragment is swapped for ExerciseTimerFragment3. Buttons and onPause stop the count
 * only through the paused and navigating flags, which each tick and each finish check first.
 * Continuar resets both flags and builds a new timer from remainingMillis, so the rest resumes
 * rather than restarting.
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

import app.exercise3.ExerciseTimerFragment2;
import app.exercise3.ExerciseTimerFragment3;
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

public class ExercisePauseFragmentC extends Fragment {
    /**
     * Per-exercise texts and media copied from M07Act during onCreateView; leftSpeech is spoken
     * when the left button returns to the second exercise.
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
     * Whole seconds from M07Act.restSeconds; parseInt throws NumberFormatException for a
     * non-numeric value, and the progress formula divides by this value times 10.
     */
    private int pauseSeconds;
    /**
     * Updated by every tick; Continuar resumes from here, so it must be current when the countdown
     * stops, and it stays 0 until the first tick.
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
        title = M07Act.title3;
        description = M07Act.desc3;
        gifUrl = M07Act.gif3;
        // The previous exercise's title, spoken when the left button leaves this rest.
        leftSpeech = M07Act.title2;
        videoUrl = M07Act.video3;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        /* =====================================================
           GIF
           ===================================================== */
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; onStart and onStop start and stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        /* =====================================================
           ICONO
           ===================================================== */
        ImageView icono = view.findViewById(R.id.ejer3);
        icono.setImageResource(R.drawable.ic_ejercicios);

        icono.setColorFilter(
                ContextCompat.getColor(
                        getContext(),
                        R.color.color_rojo_dark
                ),
                PorterDuff.Mode.SRC_IN
        );

        // Raw pixel height, so the icon's physical size depends on the screen's density.
        icono.getLayoutParams().height = 100;


        /* =====================================================
           INFO → DetailActCls
           ===================================================== */
        LinearLayout infoBtn = view.findViewById(R.id.info);

        // Locals holding the current field values; the click handler sends these copies in the
        // intent.
        String t = title;
        String d = description;
        String g = gifUrl;
        String v = videoUrl;

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The detail screen stops the countdown by setting paused; nothing resets the flag
                // on return except Continuar.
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
        // Initialized before any speak call; the click handlers and the finish all share this one
        // instance.
        speech.init(getContext());

        // The full rest in milliseconds, e.g. 20 s gives 20000, used only by the first timer.
        long totalTime = pauseSeconds * 1000;

        /* =====================================================
           PAUSA (icono parar)
         ===================================================== */
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown ends on its next tick, which cancels it; remainingMillis keeps the
                // value from the previous tick for Continuar.
                paused = true;

                // Spoken feedback depends on "voz", which is true unless the user disabled it.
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
                // Raising both flags before the transaction stops any pending tick and keeps
                // onFinish from navigating a second time.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(leftSpeech);
                }
                // ir al ejercicio anterior
                replaceFragment(new ExerciseTimerFragment2());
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
                // ir al siguiente ejercicio
                replaceFragment(new ExerciseTimerFragment3());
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

                // Only one countdown may run; the old one is cancelled before the new one is
                // created.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis: with pauseSeconds = 20 and 6000 ms saved, the first
                // tick shows 6 and sets the bar to 6000 / 200 = 30.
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

                    // The resumed finish moves to the next exercise directly, without the alert,
                    // speech or bar reset of the first timer.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // When a pause is finished, go to ExerciseTimerFragment3
                        replaceFragment(new ExerciseTimerFragment3());
                    }
                };
                timer.start();
            }
        });

        /* =====================================================
           INICIAR TIMER
          ===================================================== */
        if (timer != null) {
            // On the first creation the field is still null; on a later creation this stops the
            // earlier countdown so two never overlap.
            timer.cancel();
        }
        // Main countdown over the full rest, with a 100 ms step argument; it checks the flags
        // before touching any view.
        timer = new TickCountdownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel(); // cancelar timer inmediatamente al pausar o navegar
                    return;
                }

                // Seconds shown are truncated, e.g. 1800 ms shows 1.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Converts milliseconds left to a share of the rest: with pauseSeconds = 20 the
                // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Kept in step with the display so that Continuar restarts from the same moment.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Nothing happens at zero once paused or navigating is set, so a stopped rest does
                // not navigate by itself.
                if (paused || navigating) {
                    return;
                }
                // The alert plays unless "pito" has been set to false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }

                // The bar is cleared at the end, since the last tick can stop short of 0.
                progressBar.setProgress(0);

                // When a pause is finished, go to ExerciseTimerFragment3
                replaceFragment(new ExerciseTimerFragment3());
            }

        };
        timer.start();

        return view;
    }

    // detiene el GIF y el temporizador
    @Override
    public void onPause() {
        // Marking paused cancels the countdown on its next tick and keeps onFinish from running a
        // transaction while the fragment is in the background; onStart restarts only the GIF, so
        // the rest stays stopped until Continuar.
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
        // Puts the given fragment into content_main through the parent manager; with no back-stack
        // entry, Back skips this rest, and commit takes effect asynchronously.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
