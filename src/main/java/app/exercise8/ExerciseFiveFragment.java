/*
 * Runs one timed exercise screen. It shows the title and animated GIF of entry 5 in PainEnt01,
 * counts down the seconds in PainEnt01.secsEx, and then moves on to a pause screen. The listeners
 * and the timers share two flags, paused and skipped. The running timer checks them on every tick
 * and cancels itself once either is set. remainingMillis keeps the last ticked value, so the
 * continue button can build a fresh timer that starts from that point. The buttons and lifecycle
 * callbacks only change these flags and the GIF animation, and every navigation goes through
 * showFragment.
 */
package app.exercise8;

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

import app.exercise.pause3.ExercisePauseOneFragment;
import app.exercise.pause3.ExercisePauseTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFiveFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // instructionText takes title6, the next entry's title, which is spoken when the screen
        // moves forward.
        title = PainEnt01.title5;
        description = PainEnt01.desc5;
        gifUrl = PainEnt01.gif5;
        videoUrl = PainEnt01.video5;
        instructionText = PainEnt01.title6;

        // Inicializar GifImageView
        TextView tituloTextView = vista.findViewById(R.id.titulo);
        tituloTextView.setText(title);
        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

// Copias finales para el listener de info
        final String titleFinal = title;
        final String descriptionFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        ImageView ejer5 = vista.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // The view is not attached yet, so changing the returned params object in place takes
        // effect at its first layout; the height is in pixels.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height =  100;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and the live timer stops itself
                // at its next tick with remainingMillis kept for continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descriptionFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if secsEx is not an integer string; the value also scales
        // the progress bar below.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView ima = vista.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue always builds a new timer from remainingMillis. Cancelling the old one
                // first keeps two countdowns from both writing to the views.
                gifView.startAnimation();
                paused = false;
                skipped = false; // Restaurar la bandera de salto si se reanuda
                // Reanudar el timer desde el milisegundo exacto donde se pausó
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with secsEx of 30 the divisor is
                            // 300, so 15000 ms left gives 50 and 300 ms gives 1.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el timer si está en pausa o se salta
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped countdown must not navigate, or a skip followed by
                        // the end of the timer would replace the screen a second time.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(weiterStr);
                }
            }
        });





        ImageView pau = vista.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF and sets the flag. The countdown halts at its next
                // tick, and remainingMillis holds the last ticked value.
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pauseStr);
                }
                paused = true;
            }
        });

        ImageView izquierda = vista.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skipped is set as well as paused, so neither onTick nor onFinish of the running
                // timer acts after this screen is replaced.
                paused = true;
                skipped = true; // Marcar que el timer se ha saltado
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = title;
                    voiceHelper.speak(pauseStr + nombre);
                }
                showFragment(new ExercisePauseOneFragment());
            }
        });

        ImageView derecha = vista.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward announces the next entry's title and opens the same screen that a
                // finished countdown opens.
                paused = true;
                skipped = true; // Marcar que el timer se ha saltado
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = instructionText;
                    voiceHelper.speak(pauseStr + nombre);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });



        progressBar = vista.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so the filled part shrinks toward the other
        // end as time runs out.
        progressBar.setRotation(180f);
        timerText = vista.findViewById(R.id.timer);

        // The listeners above use voiceHelper; this works because clicks can only arrive after
        // onCreateView returns.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());
        long durationMillis = durationSeconds * 1000;
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100L) {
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

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return vista;
    }

    /**
     * Plays the alert unless pito is stored as false and speaks the next title unless voz is
     * stored as false; both keys default to on.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseStr = getResources().getString(R.string.pausa);
            voiceHelper.speak(pauseStr + instructionText);
        }
        showFragment(new ExercisePauseTwoFragment());


    }

    private GifImageView gifView;
    String gifUrl;
    String videoUrl;
    String instructionText;
    private SpeechHelper voiceHelper = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private int durationSeconds;
    private SharedPreferences preferences;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false; // Bandera para saber si se saltó el timer
    private long remainingMillis = 0; // Milisegundos restantes al pausar
    String title;
    String description;


    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart restarts only the animation, so after the fragment returns the timer stays
        // stopped until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }


    /**
     * Puts the given fragment in the content_main container of the parent manager; commit only
     * schedules the swap.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
