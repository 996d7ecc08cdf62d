/*
 * Counts down a rest period for the exercise given by CoolEnt01's _14 fields, then replaces itself
 * with ExerciseTimerFragment. onCreateView fills in the title and GIF, reads the pause length from
 * CoolEnt01.duracionDesc, wires the buttons and starts the first timer. Every tick updates a
 * seconds label and a progress bar and stores the remaining time. The paused and navigating flags
 * are shared by all listeners, both timers and onPause, and make a running timer cancel itself on
 * its next tick. Continue resumes by creating a new timer from the stored time. The arrows leave
 * early for ExerciseThreeFragment or ExerciseTimerFragment.
 */
package app.exercise.pause26;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise45.ExerciseThreeFragment;
import app.exercise45.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Swapped into and out of the content_main container through replaceFragment. Its content depends
 * only on CoolEnt01, not on arguments.
 */
public class ExercisePauseTwoFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    /**
     * Whole seconds of rest. It is also a divisor in the progress formula, so it must be positive.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * Any of pause, info, the arrows or onPause can raise it. The running timer reacts on its next
     * tick by cancelling itself.
     */
    private boolean paused = false;
    /**
     * A single countdown slot. Whatever it holds is cancelled before a new timer is assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the arrows, so a timer still running after the swap neither redraws nor
     * navigates again.
     */
    private boolean navigating = false;
    /**
     * Begins at 0 and is updated on each tick. Continue counts down from here, so paused time is
     * not lost.
     */
    private long remainingMillis = 0;
    /**
     * Spoken when moving back. It holds the _13 entry's title, while this screen shows _14.
     */
    String leftVoiceText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // _13 is used only for the back prompt. All displayed content comes from the _14 fields.
        leftVoiceText = CoolEnt01.titulo_13;
        title = CoolEnt01.titulo_14;
        description = CoolEnt01.desc_14;
        gifUrl = CoolEnt01.gif_14;
        videoUrl = CoolEnt01.video_14;
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifImageView =  view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView. Animation is then started and stopped
        // explicitly by the buttons and lifecycle methods.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView imageView1 = view.findViewById(R.id.ejer14);
        imageView1.setImageResource(R.drawable.ic_ejercicios);
        int colorId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorId);
        // SRC_IN keeps the icon's alpha and replaces its colour with the dark red.
        imageView1.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Establecer el tamaño del ImageView
        imageView1.getLayoutParams().height = 100;

        // Locals frozen at view creation. The info listener forwards these exact values to
        // DetailActCls.
        String _titulo = title;
        String _desc = description;
        String _gif = gifUrl;
        String _video = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops and paused is set before the detail screen opens. On return the
                // countdown remains halted until continue.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", _titulo);
                intent.putExtra("desc", _desc);
                intent.putExtra("gif", _gif);
                intent.putExtra("video", _video);
                startActivity(intent);
            }
        });


        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        // VOZ
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If duracionDesc is not an integer string, parseInt throws NumberFormatException and the
        // view is not created.
        durationSeconds = Integer.parseInt(CoolEnt01.duracionDesc); // tiempo que dura la pausa en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains toward the other end as progress
        // drops.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, 45 seconds gives 45000 ms as the starting length of the first countdown.
        long timeInMillis = durationSeconds * 1000; // Toiempo que dura la pausa se convierte en millis

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No cancel here. The next tick notices paused, cancels and returns before writing
                // remainingMillis, leaving the previous tick's value for continue.
                gifImageView.stopAnimation();
                paused = true;
                // Speak the text
                if (preferences.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(texto);
                }

            }
        });


        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the replacement, so the old timer stops on its next tick
                // and its onFinish does nothing.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)){
                    // Speak the text
                    String texto = leftVoiceText;
                    speechHelper.speak(texto);
                }

                replaceFragment(new ExerciseThreeFragment());
            }
        });


        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving ahead speaks this screen's title and opens ExerciseTimerFragment, the
                // same destination as a completed pause.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz",true)){
                    // Speak the text
                    String texto = title;
                    speechHelper.speak(texto);
                }

                replaceFragment(new ExerciseTimerFragment());
            }
        });

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speak the text
                if (preferences.getBoolean("voz",true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(texto);
                }
                // Clears both flags and starts a new timer over remainingMillis, since the earlier
                // one has already cancelled itself.
                gifImageView.startAnimation();
                paused = false;
                navigating = false;
                // Guarantees one active countdown even if continue is pressed while a timer is
                // already running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the pause still left, from 0 to 100. With 45 s, 9000 ms left
                        // gives 9000 / 450 = 20.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On completion this resumed timer only navigates. The alert, the spoken
                        // title and the bar reset happen only in the first timer's onFinish.
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });



        // Timer principal
        if (timer != null) {
            // The timer field outlives the view, so a countdown from an earlier view of this
            // fragment is cancelled before this one starts.
            timer.cancel();
        }
        // The full-length countdown begins immediately after the view is built, with 100 passed as
        // the tick spacing in milliseconds.
        timer = new TickCountdownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Actualiza el texto del timer con el tiempo restante en segundos
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Actualiza la ProgressBar
                int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Reproducir sonido de alerta
                if (preferences.getBoolean("pito",true)){
                    // The alert plays only while the "pito" preference is true, as it is by
                    // default.
                    AlertSound.playAlert(getContext());
                }
                // Speak the text
                if (preferences.getBoolean("voz",true)){
                    String texto = title;
                    speechHelper.speak(texto);
                }
                // Reinicia la ProgressBar
                progressBar.setProgress(0);
                // After the optional alert and spoken title, the bar is zeroed and
                // ExerciseTimerFragment takes this screen's place.
                replaceFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();



        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Raising paused stops the countdown when the fragment goes to the background. onStart
        // resumes only the GIF, so continue must be tapped to go on.
        gifImageView.stopAnimation();
        paused = true;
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

    // Reemplaza el fragmento actual
    public void replaceFragment(Fragment newFragment) {
        // The parent manager controls content_main, the container holding this fragment. commit
        // queues the transaction for later execution.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main , newFragment);
        fragmentTransaction.commit();
    }

}
