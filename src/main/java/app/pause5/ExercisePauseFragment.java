/*
 * Runs the rest countdown that sits between two exercises of the PainEnt04 routine. It shows
 * exercise 10's title and GIF, and counts down PainEnt04.restSeconds in 100 ms ticks that update
 * the number and the progress bar. The pause button, the info button and onPause only set a flag,
 * and the running timer cancels itself on its next tick. The play button starts a fresh timer from
 * the last remaining time. When the initial countdown ends, it plays an alert and speaks the title
 * according to stored preferences, then replaces itself with TenthExerciseFragment. The left and
 * right buttons jump to ExerciseTimerFragmentC or TenthExerciseFragment.
 */
package app.pause5;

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

import app.exercise17.ExerciseTimerFragmentC;
import app.exercise17.TenthExerciseFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds. It is also the base of the divisor in the progress formula, so it
     * must be positive.
     */
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the play button clears
     * it. Every tick and finish of both timers checks it, so setting it stops the countdown
     * without calling cancel directly.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons before they replace the fragment, so a finish that
     * arrives later does not navigate a second time. The play button clears it.
     */
    private boolean skipped = false;
    private long remainingMillis = 0; // guardar tiempo restante
    /**
     * Loaded from PainEnt04 statics in onCreateView. The left button speaks previousVoiceText, the
     * right button and the end of the rest speak title, and the other three fields go to the
     * detail screen.
     */
    String previousVoiceText,title,description,gifUrl,videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Variables globales a usar para poner info
        previousVoiceText= PainEnt04.exerciseTitle9;
        title= PainEnt04.exerciseTitle10;
        description= PainEnt04.exerciseDesc10;
        gifUrl= PainEnt04.exerciseGif10;
        videoUrl= PainEnt04.exerciseVideo10;

        //TITULO de ej:
        TextView tTitulo = v.findViewById(R.id.titulo);
        tTitulo.setText(title);

        //GIF ---------------------------------------------------------------------------
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView. The stopAnimation and startAnimation calls
        // elsewhere act on this view.
        Glide.with(this).load(gifUrl).into(gifView);

        //--------------ICONO EJERCICIOS-------------------------------------------------
        ImageView img = (ImageView) v.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams parms = img.getLayoutParams();
        // Layout params heights are in pixels, not dp. The params are changed in place before the
        // view is first laid out, so the icon is 100 px tall at any screen density.
        parms.height = 100;

        //boton segun ejercicio info****************************************************************************************************
        final String paramTitulo = title;
        final String paramDesc = description;
        final String paramGif = gifUrl;
        final String paramVideo = videoUrl;
        LinearLayout buttonInfo = (LinearLayout) v.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and sets paused. The countdown then
                // halts on its next tick and stays stopped until play is pressed after returning.
                gifView.stopAnimation();
                paused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", paramTitulo);
                i.putExtra("desc", paramDesc);
                i.putExtra("gif", paramGif);
                i.putExtra("video", paramVideo);
                startActivity(i);
            }
        });

        //----------------------- Más opciones del timer------------------------------------------------------------------------------------

        TextView txtPausa = v.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String segundos = PainEnt04.restSeconds; // SEgun ej actual
        // parseInt throws NumberFormatException if restSeconds is null or not a plain integer,
        // which would abort view creation.
        totalSeconds = Integer.parseInt(segundos); // Convertir String a entero
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw and drain from the opposite side.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        //----------------PREPARATE (opción de voz solamente)------------------------------------------------------------------
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed as an int and then widened; for example, 30 seconds gives 30000
        // ms.
        long totalMillis = totalSeconds * 1000;

        //Pausa manual ..........................................................................................
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // The voz preference defaults to true, so voice prompts stay on until false is
                // stored.
                boolean voz = prefs.getBoolean("voz", true); // VOZ ON
                if (voz) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
            }
        });

        // Botón anterior ejercicio
        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before speaking and replacing. The running timer therefore
                // cancels on its next tick, and its finish cannot navigate as well. Left speaks
                // previousVoiceText and goes to ExerciseTimerFragmentC.
                paused = true;
                skipped = true; // No hay nada para saltar, volver al fragment anterior
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = previousVoiceText;
                    speaker.speak(txt);
                }
                // Volver al fragment anterior
                replaceFragment(new ExerciseTimerFragmentC());
            }
        });

        // Botón siguiente ejercicio
        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right ends the rest early. It speaks the upcoming title and goes to
                // TenthExerciseFragment, the same target the countdown would reach.
                paused = true;
                skipped = true; // Ir al TenthExerciseFragment = nuestro siguiente ejercicio
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = title;
                    speaker.speak(txt);
                }
                // Ir al siguiente ejercicio
                replaceFragment(new TenthExerciseFragment());
            }
        });

        //Continuar rest
        ImageView play = v.findViewById(R.id.continuar);
        // Each press cancels the countdown held in timer, then creates a new one, so only one
        // runs at a time.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play announces the resume first. It then clears both flags so the new timer's
                // first tick is not cancelled at once.
                boolean voz = prefs.getBoolean("voz", true); //VOZ DE TIMER ON
                if (voz) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    speaker.speak(txt);
                }
                gifView.startAnimation();
                paused=false;
                skipped=false;

                //TIMER DE DESCANSO..........................................................
                long millisToResume = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is the remaining share as a percentage. With totalSeconds at
                        // 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                        // 100.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, a resumed countdown that finishes plays no
                        // alert and speaks nothing. It only moves to TenthExerciseFragment.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new TenthExerciseFragment());
                    }
                };
                timer.start();

            }
        });

        // Iniciar el timer por defecto
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is done by flag, not by cancelling the held timer, so cancellation
                // waits for the next 100 ms tick.
                if (paused||skipped) {
                    cancel();
                    return; // Sale del tick por completo
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The pito preference controls the alert sound and defaults to true.
                boolean pito = prefs.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = title;
                    speaker.speak(txt);
                }

                // Empties the bar before leaving, because the last tick drawn may not have shown
                // zero.
                progressBar.setProgress(0);
                replaceFragment(new TenthExerciseFragment()); // Inicia el próximo ejercicio.................
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause only sets paused. onStart later restarts the GIF but not the countdown, so after
        // returning the rest stays stopped until play is pressed.
        gifView.stopAnimation();
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, including after the info screen, even while the
        // countdown is still paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // FRaGmEnT to Replace
    public void replaceFragment(Fragment fragment) {
        // Replaces the content of content_main without adding a back stack entry, so Back does not
        // return to this pause screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
