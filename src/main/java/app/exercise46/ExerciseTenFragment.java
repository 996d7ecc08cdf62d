/*
 * Runs one timed exercise screen for entry ten of WEnt06. It shows that entry's title and GIF and
 * counts WEnt06.exerciseSeconds down in 100 ms ticks on a label and a progress bar. Handlers,
 * lifecycle callbacks and countdown callbacks share the paused and skipped flags. Each tick
 * cancels its own countdown once either flag is set, and remainingMillis keeps where it stopped
 * for the continue button. A finished countdown or the right arrow replaces this screen with
 * PauseExerciseFragmentTwo; the left arrow replaces it with PauseExerciseFragmentOne.
 */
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
import exercise.pause5.PauseExerciseFragmentOne;
import exercise.pause5.PauseExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifImageView;

    /**
     * Filled from the tenth entries of WEnt06 on every view creation; spokenInstruction takes
     * title eleven instead.
     */
    String title;
    String description;
    String videoUrl;
    String gifUrl;
    String spokenInstruction;

    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, both arrows and onPause; lowered only by continue. Every tick and
     * onFinish checks it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, so a countdown left running after navigation stays silent and
     * never reaches onCountdownFinished.
     */
    private boolean skipped = false;
    /**
     * Updated on each shown tick and read by continue as the starting length of its new countdown.
     */
    private long remainingMillis = 0;

    /**
     * Parsed from WEnt06.exerciseSeconds; it must be positive, because the bar divisor is this
     * value times ten.
     */
    private int durationSeconds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View dView = inflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);

        //                              ***RECIBIENDO EL DATO DE LA CLASE PRINCIPAL***
        title = WEnt06.title10;
        description = WEnt06.desc10;
        gifUrl = WEnt06.gif10;
        videoUrl = WEnt06.video10;
        // Title eleven is announced after the pause prompt whenever this screen moves forward.
        spokenInstruction = WEnt06.title11;


        //GUARDANDO EL TÍTULO DEL EJERCICIO
        TextView titleView = (TextView) dView.findViewById(R.id.titulo);
        titleView.setText(title);

        //Carga de gif
        gifImageView = dView.findViewById(R.id.gifImageView);
        // Glide loads the GIF into gifImageView; later calls only start or stop its animation.
        final String finalGifUrl = gifUrl;
        Glide.with(this).load(finalGifUrl).into(gifImageView);

        // Final copies for the info listener, fixed at the values read when the view was built.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl1 = gifUrl;
        final String  finalVideoUrl = videoUrl;

        //*****JPG*********
        ImageView jpgView = dView.findViewById(R.id.ejer10);
        jpgView.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels, applied by editing the params object the view already holds.
        final int sizeInPixels = 100;
        ViewGroup.LayoutParams layoutParams = jpgView.getLayoutParams();
        layoutParams.height = sizeInPixels;

        //AL PRESIONAR SOBRE LA DESCRIPCIÓN, SE ABRE LA SIGUIENTE ACTIVIDAD
        LinearLayout info = (LinearLayout) dView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The detail activity is opened with the countdown paused, and nothing but
                // continue clears paused afterwards, even after onResume.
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

        // Missing "voz" or "pito" entries count as on. The parse that follows throws
        // NumberFormatException for a non-numeric duration.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // AQUI RECIBO EL DATO DE LA DURACIÓN DEL EJERCICIO
        durationSeconds = Integer.parseInt(WEnt06.exerciseSeconds);


        //***** ACCIÓN AL PRESIONAR EL BOTÓN DE CONTINUAR ****
        ImageView cont = (ImageView) dView.findViewById(R.id.continuar);
        // Starts a new countdown from remainingMillis, after cancelling the one held in
        // timer.
        cont.setOnClickListener(new View.OnClickListener() {
            // Continue lowers both flags, so it also revives a countdown stopped by onPause or the
            // info screen.
            @Override
            public void onClick(View view) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // *** REANUDAR CONTEO ***
                skipped = false;
                paused = false;
                // Taken before the new countdown can tick and overwrite remainingMillis.
                long remaining = remainingMillis;

                // Needed because paused may have been set too recently for the old countdown to
                // have cancelled itself.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: for 20 seconds the divisor is 200, so 10000 ms
                            // gives 50 and 19900 ms gives 99.
                            int value = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(value);
                            // Only shown ticks are saved, which is the value continue resumes
                            // from.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The countdown ends itself here instead of being cancelled by the
                            // handler that set the flag.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a countdown that runs out after a pause or arrow press from
                        // switching fragments.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                //GENERACIÓN DE VOZ
                if (preferences.getBoolean("voz", true)) {
                    // speaker is always set by the time a click arrives, since it is created
                    // before onCreateView returns.
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }
            }
        });


        //***** ACCIÓN AL PRESIONAR EL BOTÓN DE PAUSA ****
        ImageView pau = (ImageView) dView.findViewById(R.id.pausa);
        // Does not touch timer; setting paused is enough, as the next tick cancels it.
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


        //***** ACCIÓN AL PRESIONAR EL BOTÓN PARA RETROCEDER EL EJERCICIO (FRAGMENTO PAUSA 1) ****
        ImageView back = (ImageView) dView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // *** CONTEO***
                paused = true;
                // Raising both flags before leaving stops the countdown from drawing on the old
                // views or calling onCountdownFinished.
                skipped = true;

                // *** TEXTO A VOZ***
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The backward announcement names this exercise, title ten, not
                    // spokenInstruction.
                    speaker.speak(msg + title);
                }
// ****CAMBIO AL FRAGMENT DE PAUSA1*****
                Fragment fragment = new PauseExerciseFragmentOne();
                // Backward navigation leads to PauseExerciseFragmentOne.
                replaceFragment(fragment);
            }
        });

        //AL PRESIONAR EL BOTÓN DE FLECHA, ABRE EL FRAGMENTO DE "PAUSA" SIGUIENTE
        ImageView go = (ImageView) dView.findViewById(R.id.right);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // *** PAUSAR CONTEO
                paused = true;
                // Same flag handling as the left arrow.
                skipped = true;

                // *** TEXTO A VOZ***
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Matches onCountdownFinished, so skipping forward lacks only the beep and the
                    // bar reset.
                    speaker.speak(msg + spokenInstruction);
                }

// ****CAMBIO AL FRAGMENT DE PAUSA*****
                Fragment fragment = new PauseExerciseFragmentTwo();
                // Forward navigation and a finished countdown share this destination.
                replaceFragment(fragment);
            }
        });

        //*******DURACIÓN DE LAS SERIES EN BARRA Y NÚMEROS

        progressBar = dView.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite side.
        progressBar.setRotation(180f);
        timerText = dView.findViewById(R.id.timer);


        //*** NUEVA INSTANCIA DE SPEECH
        speaker = new SpeechHelper();
        // Created last among the setup steps but before any handler can run.
        speaker.init(getActivity());


        //*****CONTEO DE EJERCICIO DE ACUERDO A LA DURACIÓN ESTABLECIDA***

        long totalMillis = durationSeconds * 1000;
        // Drops a countdown still held by this instance before a new one is assigned.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown; the label shows whole seconds, so 19999 ms reads 19.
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
        // Counting starts during view creation, without waiting for a press.
        timer.start();

        return dView;
    }

    //**********TERMINA CONTEO DE EJERCICIO Y ENVÍA AL FRAGMENTO DE DESCANSO
    private void onCountdownFinished() {
        // Reached only when the countdown runs out with both flags clear. It resets the bar, beeps
        // if "pito" is on, speaks title eleven if "voz" is on, then shows
        // PauseExerciseFragmentTwo.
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
        Fragment fragment = new PauseExerciseFragmentTwo();
        replaceFragment(fragment);
    }


    // ***** TODO ESTO ES POR SI CAMBIA DE ACTIVIDAD O DE FRAGMENTS******
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();

        // The countdown stops at its next tick and does not resume with onResume.
        paused = true;
    }

    @Override
    public void onResume() {
        // Only the GIF restarts here; the countdown waits for continue.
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
     * Puts the given fragment in R.id.content_main, off the back stack; commit queues the change
     * instead of running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
