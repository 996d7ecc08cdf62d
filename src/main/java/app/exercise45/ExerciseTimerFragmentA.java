/*
 * Runs one timed exercise step from the static CoolEnt01 `_03` fields. onCreateView fills the
 * shared layout, wires the buttons and starts a countdown sized by CoolEnt01.duracionEjer. Each
 * unpaused tick writes the seconds left, a progress value and timeRemaining. The flags pausar and
 * saltar make a running timer cancel itself on its next tick, and continue clears both flags and
 * builds a fresh timer from timeRemaining. When a timer ends unpaused, or a skip button is
 * pressed, the step can beep and speak, then showFragment swaps in a pause fragment.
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

import app.exercise.pause26.ExerciseFourPauseFragment;
import app.exercise.pause26.ExerciseThreePauseFragment;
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
public class ExerciseTimerFragmentA extends Fragment {

    /**
     * Exercise length in seconds. The timer runs for this times 1000 ms, and the progress formula
     * divides by it, so it must be above zero.
     */
    private int actual_duracion;
    private ProgressBar progressBar;
    private TextView tvTimer;

    private SharedPreferences sharedPreferences;

    private SpeechHelper speech = null;
    /**
     * Raised by pause, info, both skip buttons and onPause. Only the continue button lowers it
     * again.
     */
    private boolean pausar = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the previous and next buttons, which navigate on their own. Together with
     * pausar it stops onFinish from navigating a second time.
     */
    private boolean saltar = false;

    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last unpaused tick, and continue restarts from this value. It
     * holds 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Title, description, GIF source and video of this step, which are passed to the detail
     * screen. voz holds the following entry's title, which is spoken when moving forward.
     */
    String actividad;
    String desc;
    String gif;
    String video;
    String voz;
    public ExerciseTimerFragmentA() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This step shows the `_03` entry and announces the `_04` title as the next one.
        actividad = CoolEnt01.titulo_03;
        desc = CoolEnt01.desc_03;
        gif = CoolEnt01.gif_03;
        video = CoolEnt01.video_03;
        voz = CoolEnt01.titulo_04;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(actividad);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String variable1 = actividad;
        final String variable2 = desc;
        final String variable3 = gif;
        final String variable4 = video;

        ImageView icono = (ImageView) view.findViewById(R.id.ejer3);
        icono.setImageResource(R.drawable.ic_tool_8);
        // The height is set through the params before the view is first laid out, so it takes
        // effect, in pixels, at that layout.
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the step. The GIF stops, and pausar makes the timer cancel on
        // its next tick, which leaves timeRemaining for continue.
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

        // Integer.parseInt throws NumberFormatException if the stored duration is not a plain
        // integer.
        actual_duracion = Integer.parseInt(CoolEnt01.duracionEjer);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Resumes after any pause or after the info screen. It clears both flags, restarts the
        // GIF, starts a timer from timeRemaining, then speaks sn_weiter if voice is on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                pausar=false;
                saltar=false;

                // Reanudar el temporizador con el tiempo restante
                long timeLeft = timeRemaining;
                // A fresh timer is created on each resume. A second press while running cancels the
                // running timer first, so only one writes the views.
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
                            // This is the same percentage formula as the starting timer, so a
                            // resumed run continues the bar from where it stopped.
                            int x = (int) (millisUntilFinished / (actual_duracion * 10));
                            progressBar.setProgress(x);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A paused or skipped step ends silently without navigating, since the
                        // skip buttons already replaced the fragment.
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
                        ExerciseFourPauseFragment nextFrag = new ExerciseFourPauseFragment();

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
        // Pause only stops the GIF, speaks sn_pause if voice is on and raises pausar. The timer
        // then stops at its next tick.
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

                // Both flags are raised before navigating, so the running timer cancels and its
                // onFinish does nothing. The spoken text names this step's own title.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda= getResources().getString(R.string.pausa);
                    comanda += actividad;
                    speech.speak(comanda);
                }
                // Going back shows ExerciseThreePauseFragment.
                ExerciseThreePauseFragment beforeFrag = new ExerciseThreePauseFragment() ;
                showFragment(beforeFrag);
            }
        });
        ImageView siguiente = (ImageView) view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going forward matches the natural end: it announces the title in voz and shows
                // ExerciseFourPauseFragment.
                pausar = true;
                saltar=true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comanda = getResources().getString(R.string.pausa);
                    comanda += voz;
                    speech.speak(comanda);
                }
                ExerciseFourPauseFragment nexFrag = new ExerciseFourPauseFragment();

                showFragment(nexFrag);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so its falling value shrinks from the opposite
        // side.
        progressBar.setRotation(180);

        tvTimer = (TextView) view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // timer is null on a fresh instance. If the view is recreated for this same fragment, the
        // earlier timer is cancelled so only one writes the views.
        if (timer != null) {
            timer.cancel();
        }
        // The full-length countdown starts as soon as the view is built and ticks every 100 ms.
        // progressBar and tvTimer were found above, which onTick needs.
        timer = new TickCountdownTimer(actual_duracion * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausar || saltar) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 29950 ms shows 29.
                    tvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                    // With actual_duracion 30 the divisor is 300, so 30000 ms gives 100 and 15000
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
                // The "pito" and "voz" preferences default to true, so sound and voice play unless
                // switched off.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // El medio utilizado para reproducir el sonido
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    comando += voz;
                    speech.speak(comando);
                }
                // The natural end leads to ExerciseFourPauseFragment, the same target as the next
                // button.
                ExerciseFourPauseFragment nextFrag = new ExerciseFourPauseFragment();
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
       // The step stays paused when the user returns, because onStart only restarts the GIF and
       // only continue restarts the timer.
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
     * Replaces the content of content_main in the parent manager without adding it to the back
     * stack. commit applies the change asynchronously.
     */
    public void showFragment(Fragment frag){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag);
        transaction.commit();
    }
}
