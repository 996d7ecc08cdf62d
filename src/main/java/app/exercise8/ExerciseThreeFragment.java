/*
 * Runs the timed screen for entry 3 of PainEnt01. It shows the title and GIF, counts down secsEx
 * seconds, and ends on ExerciseTimerFragmentC. The left button opens ExerciseTimerFragmentB, and
 * the right button jumps ahead early. The listeners and timers share paused and skipped. A set
 * flag makes the live timer cancel itself on its next tick and keeps onFinish from navigating.
 * remainingMillis holds the last tick so that continue can start a replacement timer there.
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

import app.exercise.pause3.ExerciseTimerFragmentB;
import app.exercise.pause3.ExerciseTimerFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseThreeFragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt01.title3;
        description = PainEnt01.desc3;
        gifUrl = PainEnt01.gif3;
        videoUrl = PainEnt01.video3;
        // instructionText holds title4, the next entry's title, used in the forward and finish
        // announcements.
        instructionText = PainEnt01.title4;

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

        ImageView ejer3 = vista.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // The view is still detached, so altering its params object directly sets the height used
        // at first layout, in pixels.
        params.height =  100;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown before the detail activity takes over. Resuming needs the
                // continue button.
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
        // Integer.parseInt throws on a non-numeric secsEx. The parsed seconds also set the
        // progress divisor.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView ima = vista.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Restaurar la bandera de salto si se reanuda
                // Reanudar el timer desde el milisegundo exacto donde se pausó
                if (timer != null) {
                    // Any old timer is cancelled before a new one starts from remainingMillis.
                    // Otherwise two timers would update the text and bar.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With secsEx of 45 the divisor is 450, so 9000 ms left gives progress
                            // 20, the percent of time remaining.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el timer si está en pausa o se salta
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returning here keeps a paused or skipped countdown from calling
                        // onTimerFinished and navigating again.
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
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pauseStr);
                }
                // The flag is the whole pause: the timer cancels on its next tick, and
                // remainingMillis stays at the last ticked value.
                paused = true;
            }
        });

        ImageView izquierda = vista.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true; // Marcar que el timer se ha saltado
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = title;
                    voiceHelper.speak(pauseStr + nombre);
                }
                // This speaks the current title, unlike the right button, which speaks the next
                // one.
                showFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView derecha = vista.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true; // Marcar que el timer se ha saltado
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = instructionText;
                    voiceHelper.speak(pauseStr + nombre);
                }
                // Forward goes to the same screen as a finished countdown.
                showFragment(new ExerciseTimerFragmentC());
            }
        });



        progressBar = vista.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it empty toward the other end as the seconds fall.
        progressBar.setRotation(180f);
        timerText = vista.findViewById(R.id.timer);

        // The listeners above use voiceHelper safely only because clicks come after onCreateView
        // returns.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());
        long durationMillis = durationSeconds * 1000;
        // An earlier timer kept in the field is cancelled before the new one starts.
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
     * Empties the bar, then plays the alert and speaks the next title unless pito or voz is stored
     * as false; both default to on.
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

        showFragment(new ExerciseTimerFragmentC());
    }

    private GifImageView gifView;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voiceHelper = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private int durationSeconds;
    private SharedPreferences preferences;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false; // Bandera para saber si se saltó el timer
    private long remainingMillis = 0; // Milisegundos restantes al pausar
    String instructionText;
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
        // After the fragment returns, onStart restarts only the GIF, so the countdown waits for
        // continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }


    /**
     * Swaps the content_main container of the parent manager to the given fragment; commit only
     * queues the change.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
