/*
 * Runs the rest countdown shown before the exercise held in WEnt09's fields numbered 5.
 * onCreateView fills the screen, wires the buttons and starts a countdown of WEnt09.restSeconds.
 * Each tick redraws the label and bar and saves the time left; the finish step beeps, speaks the
 * title and swaps in Exercise5TimerFragment. Pause, info and onPause only raise isPaused, which
 * makes the running timer cancel itself on its next tick, and continue builds a fresh timer from
 * the saved remainder.
 */
package app.exercise.pause4;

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

import app.exercise10.Exercise4TimerFragment;
import app.exercise10.Exercise5TimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent09.WEnt09;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences sharedPreferences;
    private SpeechHelper speechHelper = null;
    private int seconds;
    /**
     * Pause, info and onPause set this, and only the continue button clears it. Every tick and
     * finish callback reads it, so setting it is the way the countdown is stopped.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    private boolean isNavigating = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continue restarts from this
     * value. It stays 0 until a tick writes it.
     */
    private long remainingTimeMillis = 0;

    String titulo, desc, gif, video;
    String tituloAnterior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads the previous title (spoken by the left arrow) and this exercise's title,
        // description, GIF and video from static WEnt09 fields, once per view creation.
        tituloAnterior = WEnt09.exerciseTitle4;
        titulo = WEnt09.exerciseTitle5;
        desc = WEnt09.exerciseDesc5;
        gif = WEnt09.exerciseGif5;
        video = WEnt09.exerciseVideo5;

        TextView nombre_ejercicio = root.findViewById(R.id.titulo);
        nombre_ejercicio.setText(titulo);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        ImageView lista_ejercicioen_curso1 = root.findViewById(R.id.ejer5);
        lista_ejercicioen_curso1.setImageResource(R.drawable.ic_ejercicios);
        lista_ejercicioen_curso1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights this exercise's entry in the strip with a red tint and a height of 100
        // pixels, since LayoutParams heights are in pixels.
        lista_ejercicioen_curso1.getLayoutParams().height = 100;

        // The info listener captures these locals, so the intent carries the values read at view
        // creation.
        String tituloCC = titulo;
        String descCC = desc;
        String gifCC = gif;
        String videoCC = video;

        LinearLayout informacion_ejercicio = root.findViewById(R.id.info);
        informacion_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raising the flag cancels the countdown on its next tick. Coming back from the
                // detail screen does not clear it, so the countdown stays stopped until continue
                // is pressed.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", tituloCC);
                detailIntent.putExtra("desc", descCC);
                detailIntent.putExtra("gif", gifCC);
                detailIntent.putExtra("video", videoCC);
                startActivity(detailIntent);

            }
        });


        TextView text_pausa = root.findViewById(R.id.textPausa);
        text_pausa.setText(R.string.preparate);



        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        seconds = Integer.parseInt(WEnt09.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotación de la barra de progreso
        timerText = root.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        long animationDuration = seconds * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags go up before the swap, so the old timer cancels on its next tick and
                // its finish step returns early instead of navigating a second time.
                isNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(tituloAnterior);
                }
                replaceFragment(new Exercise4TimerFragment());

            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }
                replaceFragment(new Exercise5TimerFragment());


            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPreferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }

                gifImageView.startAnimation();

                // Reanudar el temporizador desde donde se detuvo
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run. If the last tick saw 12400
                // ms left, the new timer runs for 12400 ms.
                isNavigating = false;

                if (timer != null) {
                    timer.cancel();
                }
                // On finish, this resumed timer only navigates. Unlike the first timer, it plays
                // no alert, speaks nothing and leaves the bar as the last tick drew it.
                timer = new TickCountdownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A new timer is created on every press and the previous one is cancelled
                        // first; the flags are checked on every 100 ms tick.
                        if (isPaused || isNavigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest still left, in percent: with 30 seconds and 15000
                            // ms left, 15000 / 300 = 50. Integer division truncates, so 14950 ms
                            // gives 49.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingTimeMillis = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (isPaused || isNavigating) {
                            return;
                        }
                        replaceFragment(new Exercise5TimerFragment());


                    }
                };
                timer.start();
            }
        });




        // timer is null the first time this runs. If onCreateView runs again on this instance, the
        // old countdown is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(animationDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isNavigating) {
                    cancel(); // Detiene el temporizador si está en pausa o navegando
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingTimeMillis = millisUntilFinished; // Guarda el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // A finish that arrives after pause or navigation does nothing, so no sound plays
                // and no second swap happens.
                if (isPaused || isNavigating) {
                    return;
                }
                // The alert plays unless the "pito" preference is false, and it defaults to on.
                // The alert and the spoken title both come before the swap.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (sharedPreferences.getBoolean("voz", true)) {
                    speechHelper.speak(titulo);
                }

                progressBar.setProgress(0);
                replaceFragment(new Exercise5TimerFragment());
            }
        };
        timer.start();


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen halts the countdown at its next tick. onStart restarts only the GIF,
        // so the countdown waits for continue.
        gifImageView.stopAnimation(); // Detiene la animación GIF
        isPaused = true; // Pausa el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();

        gifImageView.startAnimation(); // Reanuda la animación GIF
    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation(); // Detiene la animación GIF
    }


    /**
     * Swaps the fragment in the content_main container of the parent manager. commit schedules the
     * change rather than running it at once, and no back stack entry is added, so Back does not
     * return here.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
