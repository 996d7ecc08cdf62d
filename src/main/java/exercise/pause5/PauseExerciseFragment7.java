package exercise.pause5;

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

import app.exercise46.Exercise6Fragment;
import app.exercise46.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Pause screen shown before the seventh exercise. It counts down the shared pause length, then
 * moves to ExerciseTimerFragment2. Back goes to Exercise6Fragment.
 */
public class PauseExerciseFragment7 extends Fragment {

    String title, description, gifUrl, videoUrl, previousTitle;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;
    private int totalSeconds;
    /**
     * Every countdown checks these two flags on each tick and cancels itself once either is set. A
     * timer therefore stops up to one 100 ms tick after a button sets them.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Last value seen by a running countdown. Continuar restarts from here, so it starts at 0
     * until the first tick.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // The previous exercise's title is kept only so the back button can announce where it is
        // going.
        previousTitle = WEnt06.title6;
        title = WEnt06.title7;
        description = WEnt06.desc7;
        gifUrl = WEnt06.gif7;
        videoUrl = WEnt06.video7;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);



        gifImageView = rootView.findViewById(R.id.gifImageView);


        Glide.with(this).load(gifUrl).into(gifImageView);



        ImageView icon = (ImageView) rootView.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // Aplicar el color al ImageView
        int currentColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        icon.setColorFilter(currentColor, PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del ImageView
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        // Fixed height in raw pixels, so the icon's size differs with screen density.
        params.height = 100; // Altura en píxeles

        // These locals hold the values as they are now, for the detail listener to put into the
        // Intent.
        String title2 = title;
        String description2 = description;
        String gifUrl2 = gifUrl;
        String videoUrl2 = videoUrl;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el hilo secundario
                gifImageView.stopAnimation();
                // Stops the countdown so the pause does not run out while the detail screen is
                // open.
                paused = true;

                // Abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar información a través del Intent
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", description2);
                intent.putExtra("gif", gifUrl2);
                intent.putExtra("video", videoUrl2);

                startActivity(intent);
            }
        });



        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // prefs
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener el tiempo total de la pausa
        totalSeconds = Integer.parseInt(WEnt06.restSeconds);

        // Inicializa el ProgressBar y el TextView del temporizador
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain in the opposite direction as progress falls.
        progressBar.setRotation(180); // Rotar 180 grados
        timerText = rootView.findViewById(R.id.timer);



        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Integer multiplication before widening to long. For example, 30 seconds gives 30000 ms.
        long totalMillis = totalSeconds * 1000;



        // Pausar
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el hilo secundario del GifImageView
                gifImageView.stopAnimation();
                paused = true;

                // Voice prompts are on by default and only stay silent when "voz" has been stored
                // as false.
                if (prefs.getBoolean("voz", true)) {
                    String sound_name = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sound_name);
                }



            }
        });





        // Atrás
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                paused = true;
                // skipping is set along with paused so the running countdown cancels and its
                // onFinish navigation cannot also fire.
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    speechHelper.speak(previousTitle);
                }


                Fragment ejercicio_Activity = new Exercise6Fragment();
                replaceFragment(ejercicio_Activity);

            }
        });


        // Adelante
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }


                // Forward leads to ExerciseTimerFragment2, the same screen the countdown ends on.
                Fragment ejercicio_Activity = new ExerciseTimerFragment2();
                replaceFragment(ejercicio_Activity);



            }
        });




        // Continuar
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // This button starts a fresh countdown from remainingMillis. The earlier timer is
        // cancelled and cannot be resumed.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar el hilo secundario del GifImageView
                if (prefs.getBoolean("voz", true)) {
                    String sound_name = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sound_name);
                }




                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipping = false;


                // Crear un nuevo contador regresivo con el tiempo restante
                long initialMillis = remainingMillis;




                // Iniciar un nuevo temporizador desde el valor actual
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(initialMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {


                        if (paused || skipping) {
                            // Detener el temporizador si está en pausa
                            cancel();
                        } else {

                            // Actualizar el TextView con los segundos restantes
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la progressBar en función del tiempo restante
                            int progress =
                                    (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante para poder reanudar desde ese punto si se pausa
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // Resuming and running out skips the beep and voice that the first
                        // countdown plays.
                        replaceFragment(new ExerciseTimerFragment2());
                    }
                };
                timer.start();

            }
        });



        // Iniciar el temporizador con el tiempo total
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    // Detener el temporizador si está en pausa
                    cancel();
                } else {
                    // Actualizar el TextView con los segundos restantes
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));


                    // Actualizar la progressBar en función del tiempo restante
                    int progress =
                            (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante para poder reanudar desde ese punto si se pausa
                    remainingMillis = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // The beep is on by default, like the voice prompt.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // Finalizar tiempo
                progressBar.setProgress(0);

                Fragment ejercicio_Activity = new ExerciseTimerFragment2();
                replaceFragment(ejercicio_Activity);


            }

        };
        timer.start();

        return rootView;

    }



    @Override
    public void onPause() {
        super.onPause();
        // Pausar el hilo del gifImageView
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el hilo del gifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Asegurarse de que el gifImageView esté pausado
        gifImageView.stopAnimation(); // Asegurarse de que el hilo del gifImageView se pause
    }

    /**
     * Replaces whatever is shown in R.id.content_main with the given fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();

    }



}
