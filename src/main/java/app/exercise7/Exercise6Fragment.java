/*
 * Shows the sixth exercise: its title and GIF come from EstMusc02, and a countdown of
 * exerciseSeconds ticks every 100 ms, updating a seconds label and a progress bar. When it ends
 * without a pause or skip it may beep, may speak the seventh exercise's title, and hands over to
 * PauseStepOneFragment. The back arrow leads to PauseExerciseFragmentC. The handlers stop the
 * count only indirectly: they set pausar or saltar, and the running timer cancels itself on its
 * next tick. The remaining time saved in tiempoRestante is where the continue button's fresh timer
 * starts.
 */
package app.exercise7;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause2.PauseExerciseFragmentC;
import app.pause2.PauseStepOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * The fields below are shared across the click handlers, both anonymous timers and the lifecycle
 * callbacks; onCreateView fills them in.
 */
public class Exercise6Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds: the first timer's length and the divisor for the progress
     * percentage.
     */
    private int duracion;
    private SharedPreferences pref;
    String titulo;
    String desc;
    /**
     * Remains null until onCreateView constructs it; no spoken cue can run before then.
     */
    private SpeechHelper tts = null;
    /**
     * True after pause, info, a skip arrow or onPause, and false again after continue; the running
     * timer checks it each tick and cancels itself.
     */
    private boolean pausar = false;
    /**
     * The live timer, held so a newly started one can cancel it.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised by the arrows only; with pausar it blocks onFinish from navigating after this screen
     * is left.
     */
    private boolean saltar = false;
    /**
     * Remaining milliseconds at the latest tick, initially 0; the start value for the continue
     * button's timer.
     */
    private long tiempoRestante = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo = EstMusc02.title06;
        desc = EstMusc02.desc06;
        gifUrl = EstMusc02.gifUrl06;
        videoUrl = EstMusc02.videoUrl06;
        // instru is the seventh exercise's title, spoken on the forward paths.
        instru = EstMusc02.title07;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(titulo);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Values captured now for the info listener, so the detail activity receives what this
        // view loaded.
        final String titulo1 = titulo;
        final String desc1 = desc;
        final String gif1 = gifUrl;
        final String video1 = videoUrl;
        // Sets the drawable of this exercise's slot icon (ejer6) and its height to 100 pixels
        // before layout runs.
        ImageView inf = rootView.findViewById(R.id.ejer6);
        inf.setImageResource(R.drawable.ic_tool_8);
        inf.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown halts at its next tick while details are shown and starts again
                // only through continue; extras travel under titulo, desc, gif and video.
                pausar = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);

                // Pasar datos a la actividad Detail
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // The voz flag controls speech and pito controls the closing beep; both read as true when
        // absent.
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // parseInt throws NumberFormatException for a non-numeric exerciseSeconds, and the view is
        // then not created.
        duracion = Integer.parseInt(EstMusc02.exerciseSeconds);

        //Continuar el ejercicio
        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                pausar = false;
                // With either flag still set, the new timer would cancel itself on its first tick.
                saltar=false;
                // Continues from the last saved tick. Each press first cancels the held timer.
                long millisInFuture = tiempoRestante;
                long countDownInterval =  100;
                TickCountdownTimer continuartimer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onFinish() {
                        if (pausar || saltar) {
                            return;
                        }
                        //fragment pausa ejercicio
                        onCountdownFinished();
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausar || saltar) {
                            // El conteo regresivo se ha pausado, salir del bloque onTick
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of duracion remaining, as a percent: for duracion 40 the divisor
                        // is 400, so 40000 ms gives 100, 20000 ms gives 50, and 19999 ms truncates
                        // to 49.
                        int progress = (int) (millisUntilFinished / (duracion * 10));
                        progressBar.setProgress(progress);
                        // Stored each tick so a pause followed by continue resumes at the last
                        // displayed time.
                        tiempoRestante = millisUntilFinished;
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = continuartimer;
                continuartimer.start();

                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.sn_weiter);
                    tts.speak(sal);
                }

            }
        });

        //Pausar el ejercicio
        ImageView pau = rootView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.sn_pause);
                    tts.speak(sal);
                }
                // No cancel here: the timer stops on its next tick, leaving tiempoRestante at the
                // last shown value.
                pausar = true;
            }
        });

        //Ir al fragment anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before leaving makes the old timer stop and keeps it from
                // calling onCountdownFinished later.
                pausar = true;
                saltar = true;
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.pausa);
                    // The back arrow speaks this exercise's title, the forward paths speak instru.
                    sal = sal+titulo;
                    tts.speak(sal);
                }
                PauseExerciseFragmentC fragment = new PauseExerciseFragmentC();
                replaceFragment(fragment);
            }
        });

        //Ir al siguiente fragment
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausar = true;
                saltar = true;
                boolean voz = pref.getBoolean("voz",true);
                if (voz) {
                    String sal = getResources().getString(R.string.pausa);
                    sal = sal+instru;
                    tts.speak(sal);
                }
                // Same screen a finished countdown opens, only without the beep.
                PauseStepOneFragment fragment = new PauseStepOneFragment();
                replaceFragment(fragment);
            }
        });

        // Bound before timer.start() below, since each tick writes to the bar and the label.
        progressBar = rootView.findViewById(R.id.progressBar);
        // A half turn anchors the fill at the far end, so it shrinks toward that end as time
        // passes.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        // Assigned after the listeners, which only touch it on clicks that arrive after this
        // method returns.
        tts = new SpeechHelper();
        tts.init(getActivity());

        // The first run covers the whole exercise, e.g. duracion 40 gives 40000 ms at 100 ms
        // ticks.
        long millisInFuture = duracion*1000;
        long countDownInterval = 100;
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                if (pausar || saltar) {
                    return;
                }
                //fragment pausa ejercicio
                onCountdownFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausar || saltar) {
                    // El conteo regresivo se ha pausado, salir del bloque onTick
                    cancel();
                    return;
                }
                // Truncated whole seconds: 999 ms shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duracion * 10));
                progressBar.setProgress(progress);
                tiempoRestante = millisUntilFinished;
            }
        };
        // Cancels a timer from an earlier view of this same instance; the first time countdown is
        // null.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // pausar makes the running timer cancel itself on its next tick.
        pausar = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF restarts but the countdown does not; continue must be pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * onFinish calls this only when both flags are false. It clears the bar, beeps if pito is on,
     * and speaks pausa plus instru if voz is on. It then switches to PauseStepOneFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        boolean pit = pref.getBoolean("pito",true);
        if (pit) {
            AlertSound.playAlert(getActivity());
        }
        boolean voz = pref.getBoolean("voz",true);
        if (voz) {
            String sal = getResources().getString(R.string.pausa);
            sal = sal+instru;
            tts.speak(sal);
        }
        PauseStepOneFragment fragment = new PauseStepOneFragment();
        replaceFragment(fragment);
    }

    /**
     * Title of the next exercise, used in the forward announcements.
     */
    String instru;
    String gifUrl;
    String videoUrl;
    /**
     * Puts the given fragment into the content_main container in place of the current one;
     * committed with no back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
