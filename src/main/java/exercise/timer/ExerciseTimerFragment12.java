/*
 * Drives one timed exercise screen. It shows the title and animated GIF taken from static fields
 * of WaEnt01 and counts down a duration also read from WaEnt01. When time runs out it plays an
 * optional beep and spoken cue, then swaps in CompletionFragment. Buttons and lifecycle callbacks
 * never cancel the timer directly: they set the stopped or detenido flags, and the running
 * TickCountdownTimer cancels itself on its next 100 ms tick. millisRestantes keeps the last
 * remaining time so continuar can build a new timer from it, and countdown holds the single timer
 * allowed to run.
 */
package exercise.timer;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause8.ExercisePauseFragment1;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment12 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Exercise length in whole seconds. It must be positive, since every tick divides by
     * seconds*10.
     */
    private int seconds;
    private SharedPreferences prefs;

    String title;
    String description;
    String videoUrl;
    String gifUrl;

    private SpeechHelper speaker = null;

    /**
     * Set by pause, info and onPause, and cleared only by continuar. A live timer that sees it
     * cancels itself and skips finishExercise.
     */
    private boolean stopped = false;
    /**
     * The only timer allowed to run. Each new timer cancels the one stored here before replacing
     * it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only when the left button leaves this screen. The timers test it together with stopped,
     * so either one halts them.
     */
    private boolean detenido = false;
    /**
     * Remaining milliseconds from the last tick that updated the screen. continuar restarts from
     * here instead of from the full duration.
     */
    private long millisRestantes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WaEnt01.exercise15Title;
        description = WaEnt01.exercise15Desc;
        gifUrl = WaEnt01.exercise15Gif;
        videoUrl = WaEnt01.exercise15Video;

        // Aplicar título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These copies, taken now, are what the info listener sends to DetailActCls as extras.
        String tituloFinal = title;
        String descFinal = description;
        String gifFinal = gifUrl;
        String videoFinal = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        ImageView ejer1 = view.findViewById(R.id.ejer15);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams parametros = ejer1.getLayoutParams();
        parametros.height = 100;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown, and only continuar resumes it.
                stopped = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });

        // preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a whole number,
        // which aborts view creation.
        seconds = Integer.parseInt(WaEnt01.exerciseSeconds);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                stopped = false;
                detenido = false;
                // Example: paused after a tick at 12400 ms, the new timer runs for 12400 ms with
                // 100 ms ticks.
                long millisTimerDos = millisRestantes;
                TickCountdownTimer timerDos = new TickCountdownTimer(millisTimerDos, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (stopped || detenido) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millis / 1000));
                            int progreso = (int) (millis / (seconds*10));
                            progressBar.setProgress(progreso);
                            millisRestantes = millis;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (stopped || detenido) {
                            return;
                        }
                        finishExercise();
                    }
                };

                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timerDos;
                timerDos.start();

                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    // speaker is assigned later in onCreateView, but this code runs only on a
                    // click, after that assignment.
                    speaker.speak(txt);
                }

            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.sn_pause);
                    speaker.speak(txt);
                }
                // The timer is not cancelled here. Its next tick sees the flag and cancels itself,
                // leaving millisRestantes at the last shown value.
                stopped = true;

            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old timer from touching the views or calling
                // finishExercise after the fragment is replaced.
                stopped = true;
                detenido = true;

                boolean voz = prefs.getBoolean("voz", true);
                if (voz) {
                    String txt = getResources().getString(R.string.pausa);
                    speaker.speak(txt + title);
                }

                ExercisePauseFragment1 fragmentPause = new ExercisePauseFragment1();
                replaceFragment(fragmentPause);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // This screen offers no forward navigation, so the right button is hidden.
        derecha.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Create countdown effect
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Timer
        long miliseg = seconds * 1000;
        // seconds*1000 is multiplied in int and then widened to long. This first timer starts with
        // the full duration.
        TickCountdownTimer timer = new TickCountdownTimer(miliseg, 100) {
            @Override
            public void onTick(long millis) {
                if (stopped || detenido) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millis / 1000));
                    // Maps remaining time to 0..100. With seconds = 30 the divisor is 300, so
                    // 30000 ms gives 100 and 12400 ms gives 41 after integer truncation.
                    int progreso = (int) (millis / (seconds*10));
                    progressBar.setProgress(progreso);
                    millisRestantes = millis;
                }
            }

            @Override
            public void onFinish() {
                if (stopped || detenido) {
                    return;
                }
                finishExercise();
            }
        };

        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Reached only from onFinish when both flags are clear. The beep follows the "pito" preference
     * and the speech follows "voz", both defaulting to true, before CompletionFragment replaces
     * this fragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0); // Reset progress bar
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        boolean beep = prefs.getBoolean("pito", true);
        if (beep) {
            AlertSound.playAlert(getContext());
        }

        boolean voz = prefs.getBoolean("voz", true);
        if (voz) {
            String txt = getResources().getString(R.string.end);
            speaker.speak(txt);
        }

        CompletionFragment completionFragment = new CompletionFragment();
        replaceFragment(completionFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // A paused timer stays paused when the fragment returns: onStart restarts only the GIF,
        // and the time resumes only on continuar.
        stopped = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager. commit schedules
     * the transaction rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
