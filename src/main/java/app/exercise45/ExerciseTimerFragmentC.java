/*
 * Runs one timed exercise step from the static CoolEnt01 `_05` fields. onCreateView fills the
 * shared layout, wires the controls and starts a countdown lasting CoolEnt01.duracionEjer seconds.
 * Ticks update the seconds text, the progress bar and timeRemaining until pausar or saltar is
 * raised, at which point the timer cancels itself. Continue lowers the flags and restarts from
 * timeRemaining with a new timer. An unpaused finish or a skip may beep and speak before
 * showFragment replaces this fragment with a pause fragment.
 */
package app.exercise45;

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

import app.exercise.pause26.ExercisePauseFirstFragment;
import app.exercise.pause26.ExercisePauseSecondFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * A simple {@link Fragment} subclass.
 * <p>
 * A class representing the fragment to perform exercises.
 */
public class ExerciseTimerFragmentC extends Fragment {

    /**
     * Exercise length in seconds. It sets the countdown to this times 1000 ms and is the divisor
     * in the progress formula, so it must be above zero.
     */
    private int actual_duracion;
    private ProgressBar progressBar;
    private TextView tvTimer;

    private SharedPreferences sharedPreferences;

    private SpeechHelper speech = null;
    /**
     * Raised by pause, info, both skip buttons and onPause. Only continue lowers it, so a paused
     * step resumes only on that button.
     */
    private boolean pausar = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the skip buttons. With pausar it stops onFinish from navigating after a skip
     * has already done so.
     */
    private boolean saltar = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick, used as the resume point. It holds 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    /**
     * Title, description, GIF source and video sent to the detail screen. voz is the following
     * entry's title, spoken on moving forward.
     */
    String actividad;
    String desc;
    String gif;
    String video;
    String voz;
    public ExerciseTimerFragmentC() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This step shows the `_05` entry and announces the `_06` title next.
        actividad = CoolEnt01.titulo_05;
        desc = CoolEnt01.desc_05;
        gif = CoolEnt01.gif_05;
        video = CoolEnt01.video_05;
        voz = CoolEnt01.titulo_06;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(actividad);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String variable1 = actividad;
        final String variable2 = desc;
        final String variable3 = gif;
        final String variable4 = video;

        ImageView icono = (ImageView) view.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        // Set before the view is laid out, so the 100 px height applies at the first layout.
        layoutParams.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // The info screen pauses the step: the GIF stops, and pausar ends the timer at its next
        // tick while timeRemaining keeps the resume point.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                pausar=true;
                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", variable1);
                detail.putExtra("desc", variable2);
                detail.putExtra("gif", variable3);
                detail.putExtra("video", variable4);

                startActivity(detail);
            }
        });

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown if duracionEjer is not a plain integer.
        actual_duracion = Integer.parseInt(CoolEnt01.duracionEjer);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Lowers both flags, restarts the GIF, starts a fresh timer from timeRemaining, then
        // speaks sn_weiter when voice is enabled.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                pausar=false;
                saltar=false;

                // Reanudar el temporizador con el tiempo restante
                long timeLeft = timeRemaining;
                // Each press cancels the current timer and creates another, so only one runs
                // even if pressed repeatedly while running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausar || saltar) {
                            this.cancel();
                        } else {

                            tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the starting timer, so the bar picks up where it
                            // stopped.
                            int x = (int) (millisUntilFinished / (actual_duracion * 10));
                            progressBar.setProgress(x);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or skip the timer ends quietly, so a skip is not followed
                        // by a second replacement.
                        if (pausar || saltar) {
                            return;
                        }
                        progressBar.setProgress(0);
                        if (sharedPreferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext()); // El medio utilizado para reproducir el sonido
                        }
                        if (sharedPreferences.getBoolean("voz", true)) {
                            String comando = getResources().getString(R.string.pausa);
                            comando += voz;
                            speech.speak(comando);
                        }
                        ExercisePauseSecondFragment nextFrag = new ExercisePauseSecondFragment();
                        showFragment(nextFrag);
                    }
                };
                timer.start();

                if(sharedPreferences.getBoolean("voz",true)){
                    String comanda = getResources().getString(R.string.sn_weiter);
                    speech.speak(comanda);
                }
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing stops the GIF, optionally speaks sn_pause and raises pausar so the timer cancels
        // on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda = getResources().getString(R.string.sn_pause);
                    speech.speak(comanda);
                }
                pausar = true;

            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flags go up first, so the current timer cancels and its onFinish returns. The
                // message speaks this step's own title.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda= getResources().getString(R.string.pausa);
                    comanda += actividad;
                    speech.speak(comanda);
                }
                // Going back shows ExercisePauseFirstFragment.
                ExercisePauseFirstFragment beforeFrag = new ExercisePauseFirstFragment() ;
                showFragment(beforeFrag);
            }
        });
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Matches the natural end: it announces voz and shows ExercisePauseSecondFragment.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda = getResources().getString(R.string.pausa);
                    comanda += voz;
                    speech.speak(comanda);
                }
                ExercisePauseSecondFragment nexFrag = new ExercisePauseSecondFragment();

                showFragment(nexFrag);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the opposite end.
        progressBar.setRotation(180);

        tvTimer = (TextView) view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // Null on a new instance. A recreated view of the same fragment cancels the earlier timer
        // before starting another.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown with 100 ms ticks, started right after the views it writes were
        // looked up.
        timer = new TickCountdownTimer(actual_duracion * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausar || saltar) {
                    this.cancel();
                } else {
                    // Division truncates, so 59999 ms shows 59.
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                    // With actual_duracion 60 the divisor is 600, so 60000 ms gives 100 and 30000
                    // ms gives 50.
                    int x = (int) (millisUntilFinished / (actual_duracion * 10));
                    progressBar.setProgress(x);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (pausar || saltar) {
                    return;
                }
                progressBar.setProgress(0);
                // The "pito" and "voz" preferences default to true, so beep and voice play unless
                // switched off.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // El medio utilizado para reproducir el sonido
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    comando += voz;
                    speech.speak(comando);
                }
                // The natural end goes to ExercisePauseSecondFragment, like the next button.
                ExercisePauseSecondFragment nextFrag = new ExercisePauseSecondFragment();
                showFragment(nextFrag);
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
       // The step stays paused after returning, because onStart restarts only the GIF animation.
       pausar=true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Swaps content_main in the parent fragment manager with no back-stack entry. commit applies
     * the change asynchronously.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
