package app.exercise46;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause5.ExercisePauseFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

//                ***    Esta es la clase del fragmento del ejercicio 1         ***
public class ExerciseOneFragment extends Fragment {

    /**
     * Shows whole seconds left, refreshed by each countdown tick.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifImageView;

    String title;
    String description;
    String videoUrl;
    String gifUrl;
    String spokenInstruction;

    /**
     * Created in onCreateView and used by every button that speaks, so speech depends on
     * onCreateView having run.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and side buttons and by onPause. Each running countdown checks it on
     * its next tick and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when leaving for the rest screen, so that a countdown still ticking stops instead
     * of updating views.
     */
    private boolean skipped = false;
    /**
     * Last value seen by a countdown tick. The continue button restarts from here, so a resume
     * carries on where the pause left off.
     */
    private long remainingMillis = 0;

    /**
     * Parsed once per view creation. It must be above zero, because the progress formula divides
     * by durationSeconds * 10.
     */
    private int durationSeconds;

    /**
     * Builds the exercise screen, wires its buttons and starts the countdown right away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View dView = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        //                              ***RECIBIENDO EL DATO DE LA CLASE PRINCIPAL***
        title = WEnt06.title1;
        // Every exercise reads its texts from the shared WEnt06 fields. This screen uses the ex1
        // set.
        description = WEnt06.desc1;
        gifUrl = WEnt06.gif1;
        videoUrl = WEnt06.video1;
        spokenInstruction = WEnt06.title2;

        //GUARDANDO EL TÍTULO DEL EJERCICIO
        TextView titleView = (TextView) dView.findViewById(R.id.titulo);
        titleView.setText(title);

        //Carga de gif
        gifImageView = dView.findViewById(R.id.gifImageView);
        final String finalGifUrl = gifUrl;
        Glide.with(this).load(finalGifUrl).into(gifImageView);

        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl1 = gifUrl;
        final String  finalVideoUrl = videoUrl;

        //ICONO DEL EJERCICIO Y SU ALTURA
        ImageView jpgView = dView.findViewById(R.id.ejer1);
        jpgView.setImageResource(R.drawable.ic_tool_8);
        // The icon height is given in raw pixels, not dp, so its visual size depends on screen
        // density.
        final int sizeInPixels = 100;
        ViewGroup.LayoutParams layoutParams = jpgView.getLayoutParams();
        layoutParams.height = sizeInPixels;
        layoutParams = jpgView.getLayoutParams();
        layoutParams.height = sizeInPixels;

        //AL PRESIONAR SOBRE LA DESCRIPCIÓN, SE ABRE LA SIGUIENTE ACTIVIDAD
        LinearLayout info = (LinearLayout) dView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown, so time does not run out while the user
        // reads. Continue resumes it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl1);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // The default preferences hold the "voz" (speech) and "pito" (alert sound) switches. Both
        // default to on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // AQUI RECIBO EL DATO DE LA DURACIÓN DEL EJERCICIO
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);


        //***** ACCIÓN AL PRESIONAR EL BOTÓN DE CONTINUAR ****
        ImageView cont = (ImageView) dView.findViewById(R.id.continuar);
        // Resume starts a fresh countdown from remainingMillis, after cancelling the countdown
        // held in timer.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // *** REANUDAR CONTEO ***
                skipped = false;
                paused = false;
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The pause flags are checked on every tick. The first tick after a pause
                        // cancels this countdown.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0..100 scale. For example, with 30 s: 30000
                            // / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int value = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(value);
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
                        onCountdownFinished();
                    }
                };
                timer.start();

                //GENERACIÓN DE VOZ
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    // speaker must already be initialised. It is created later in onCreateView,
                    // before any click can arrive.
                    speaker.speak(msg);
                }
            }
        });


        //***** ACCIÓN AL PRESIONAR EL BOTÓN DE PAUSA ****
        ImageView pau = (ImageView) dView.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();

                // *** TEXTO A VOZ***
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }

                //***PAUSAR CONTEO ***
                paused = true;
            }
        });


        //***** ACCIÓN AL PRESIONAR EL BOTÓN IZQUIERDO: EN EL PRIMER EJERCICIO SOLO PAUSA ****
        ImageView back = (ImageView) dView.findViewById(R.id.left);
        // On the first exercise there is no earlier step, so the left button only pauses, exactly
        // like the pause button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausar la animación del GIF
                gifImageView.stopAnimation();

                // *** TEXTO A VOZ***
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }

                //***PAUSAR CONTEO ***
                paused = true;
            }
        });


        //AL PRESIONAR EL BOTÓN DE FLECHA, ABRE EL FRAGMENTO DE "PAUSA" SIGUIENTE
        ImageView go = (ImageView) dView.findViewById(R.id.right);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving so that any countdown still running cancels on
                // its next tick instead of firing onCountdownFinished.
                paused = true;
                skipped = true;

                // *** TEXTO A VOZ***
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Announces the rest together with the spoken text for the next step.
                    speaker.speak(msg + spokenInstruction);
                }

// ****CAMBIO AL FRAGMENT DE PAUSA*****
                Fragment fragment = new ExercisePauseFragmentOne();
                replaceFragment(fragment);
            }
        });

        //*******DURACIÓN DE LAS SERIES EN BARRA Y NÚMEROS

        progressBar = dView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180f);
        timerText = dView.findViewById(R.id.timer);


        //*** NUEVA INSTANCIA DE SPEECH
        speaker = new SpeechHelper();
        speaker.init(getActivity());


        //*****CONTEO DE EJERCICIO DE ACUERDO A LA DURACIÓN ESTABLECIDA***

        long totalMillis = durationSeconds * 1000;
        // Ticks every 100 ms. Each tick updates the text, the bar and remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int value = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(value);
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
                onCountdownFinished();
            }
        };
        timer.start();

        return dView;
    }

    //**********TERMINA CONTEO DE EJERCICIO Y ENVÍA AL FRAGMENTO DE DESCANSO
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        // *** TEXTO A VOZ DE NOMBRE DEL EJERCICIO***
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            speaker.speak(msg + spokenInstruction);
        }

        //Siguiente frame descanso
        Fragment fragment = new ExercisePauseFragmentOne();
        replaceFragment(fragment);
    }


    // ***** TODO ESTO ES POR SI CAMBIA DE ACTIVIDAD O DE FRAGMENTS******
    @Override
    public void onPause() {
        // Leaving the screen pauses the count. Coming back in onResume only restarts the GIF, so
        // the count stays paused until continue is pressed.
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();

        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reanudar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Swaps this screen for the next one inside content_main. Nothing is added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
