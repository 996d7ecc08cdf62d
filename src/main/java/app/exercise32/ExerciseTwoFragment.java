/*
 * Runs the exercise with index 02 as a countdown that the user can pause and resume. onCreateView
 * reads the step's data from CoolEnt10, wires four controls plus the info area, and starts the
 * first timer last. The controls and onPause communicate with the ticking timer only through
 * paused and skipped, which the timer checks on each tick and in onFinish. A finish with both
 * flags clear, or the right button, announces the title with index 03 and moves to
 * ExercisePauseFragment3. The left button moves to ExercisePauseFragment2.
 */
package app.exercise32;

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

import app.exercise29.ExercisePauseFragment2;
import app.exercise29.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTwoFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Length in seconds, set once per view creation. It is the divisor of the progress formula, so
     * zero is not a valid value.
     */
    private int seconds;
    /**
     * Title with index 03, spoken as the name of the next step.
     */
    String resumeText;
    String title, description, gifUrl, videoUrl;

    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    private boolean paused = false; // Variable para controlar si la aplicación está en pausa
    /**
     * The active timer reference, swapped each time a new timer starts.
     */
    private TickCountdownTimer timer;

    private boolean skipped = false; // Variable para controlar si se saltó la cuenta regresiva

    /**
     * Written only by ticks that see both flags clear, so a pause freezes it at the last value
     * shown.
     */
    private long remainingMillis = 0;
    /**
     * Only a timer that reaches zero with both flags clear gets here. The bar drops to 0, then the
     * sound and the speech play depending on the "pito" and "voz" preferences, which count as on
     * when missing.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String next = resumeText;
            String alert = pause + next;
            speechHelper.speak(alert);
        }
        // The same destination as the right button.
        Fragment fragment = new ExercisePauseFragment3();
        showFragment(fragment);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, parent, false);

        // Index 02 names this step's fields in CoolEnt10; resumeText takes the field with index
        // 03.
        title = CoolEnt10.exerciseTitle02;
        description = CoolEnt10.exerciseDesc02;
        gifUrl = CoolEnt10.exerciseGif02;
        videoUrl = CoolEnt10.exerciseVideo02;

        resumeText = CoolEnt10.exerciseTitle03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.title);

        gifView =  view.findViewById(R.id.gifImageView);

        // Glide fetches gifUrl in the background and puts the result into gifView.
        Glide.with(ExerciseTwoFragment.this)
                .load(gifUrl)
                .into(gifView);

        // Captured copies so the info intent carries the values read at creation.
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        ImageView tool = view.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);
        // 100 pixels, applied during the first layout since it is set before any layout pass.
        tool.getLayoutParams().height = 100;

        LinearLayout iconLayout = view.findViewById(R.id.info);
        iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pauses the countdown while the details screen is shown. Coming back restarts
                // only the gif, and continue resumes the count.
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                Intent mostrarVideo = new Intent(getContext(), DetailActCls.class);
                mostrarVideo.putExtra("titulo", titleText);
                mostrarVideo.putExtra("desc", descText);
                mostrarVideo.putExtra("gif", gifLink);
                mostrarVideo.putExtra("video", videoLink);
                startActivity(mostrarVideo);
            }
        });

        // Every preference check below reads from this instance, with true as the default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws for non-numeric text, which would stop the view from being
        // created.
        seconds = Integer.parseInt(CoolEnt10.exerciseSeconds);

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para reanudar la cuenta regresiva o ejecutar acciones necesarias
                gifView.startAnimation();
                paused = false; // Reanudar el temporizador
                skipped = false; // Reanudar el temporizador
                // Each continue press creates a new timer. The held timer is cancelled first, so a
                // second press never leaves two timers running that both call finishExercise.
                long millisTodo= remainingMillis;
                TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisTodo, 100) {

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }


                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) { // Verificar si no está en pausa y no se saltó
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the full length in percent. With seconds 40
                            // and 30,000 ms left, 30000 / 400 = 75.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                        } else {
                            cancel();
                        }
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = tickCountdownTimer;
                tickCountdownTimer.start();
                // Speech comes after start, so the count is already running while it plays.
                if(preferences.getBoolean("voz", true)){
                    String alert = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(alert);
                }
            }
        });

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String alert = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(alert);
                }
                // The flag stops the timer at its next tick. remainingMillis keeps the value for
                // resuming.
                paused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                // skipped also stops the replaced fragment's timer from calling finishExercise
                // later.
                skipped = true; // Indicar que se saltó la cuenta regresiva
                if(preferences.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.pausa);
                    String siguiente = title;
                    // The pausa text and this step's own title are joined with no separator. The
                    // right button speaks the next title instead.
                    String alert = pauza + siguiente;
                    speechHelper.speak(alert);
                }
                Fragment fragment = new ExercisePauseFragment2();
                showFragment(fragment);

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Detener el temporizador o realizar cualquier otra acción necesaria
                skipped = true; // Indicar que se saltó la cuenta regresiva
                if(preferences.getBoolean("voz", true)){
                    String pauza = getResources().getString(R.string.pausa);
                    String siguiente = resumeText;
                    String alert = pauza + siguiente;
                    speechHelper.speak(alert);
                    }
                // Both flags are already set, so this timer cannot also navigate through onFinish.
                Fragment fragment = new ExercisePauseFragment3();
                showFragment(fragment);

            }
        });
        progressBar =  view.findViewById(R.id.progressBar);
        // Mirrored by a 180 degree rotation while the progress value falls.
        progressBar.setRotation(180);
        timerText =  view.findViewById(R.id.timer);


        // Inicializar el objeto SpeechHelper
        speechHelper = new SpeechHelper();
        // Initialised before the first timer starts, because finishExercise speaks through it.
        speechHelper.init(getContext());
        // Crear una instancia de TickCountdownTimer con la duración y el intervalo deseados.
        long millisInicio= seconds*1000;
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisInicio, 100) {

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) { // Verificar si no está en pausa y no se saltó
                    // Whole seconds by truncation: 999 ms left shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                } else {
                    cancel();
                }
            }
        };
        // Comenzar el temporizador llamando al método start().
        if (timer != null) {
            // Has an effect only if onCreateView runs again for this instance. On first creation
            // the field is null.
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the count, and only continue clears the flag.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation regardless of the paused flag.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps content_main for the given fragment with no back stack entry. The swap runs after
     * commit returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
