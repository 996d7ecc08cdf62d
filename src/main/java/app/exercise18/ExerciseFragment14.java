package app.exercise18;

import android.content.Context;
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

import app.pause6.PauseFragment;
import app.pause6.PauseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * This screen shows one exercise of the selected plan day, with a countdown timer, a progress bar,
 * voice prompts and buttons to pause, continue, show details, or go back or forward.
 */
public class ExerciseFragment14 extends Fragment {

    // Duración del ejercicio en segundos
    private int durationSeconds;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;

    // TTS
    private SpeechHelper voiceHelper = null;

    // Preferencias
    private SharedPreferences prefs;

    // Control de estado
    private boolean paused = false;
    private boolean skipped = false; // Bandera para controlar si se ha saltado
    private long remainingMillis = 0; // Para mantener el tiempo restante del temporizador

    /**
     * This is shared by every instance of this class and is overwritten each time a day is
     * selected.
     */
    public static String duration;

    /**
     * This builds the view, picks the day's data, wires the buttons and starts the first countdown
     * straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Each day flag is read once here. A change to "EstPlan1" only takes effect the next time
        // the view is created.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only element [0] of each one-element array is read.
        boolean[] isDia01 = {planPrefs.getBoolean("dia01", true)};
        boolean[] isDia02 = {planPrefs.getBoolean("dia02", false)};
        boolean[] isDia03 = {planPrefs.getBoolean("dia03", false)};
        boolean[] isDia04 = {planPrefs.getBoolean("dia04", false)};
        boolean[] isDia05 = {planPrefs.getBoolean("dia05", false)};
        boolean[] isDia06 = {planPrefs.getBoolean("dia06", false)};
        boolean[] isDia07 = {planPrefs.getBoolean("dia07", false)};
        boolean[] isDia08 = {planPrefs.getBoolean("dia08", false)};
        boolean[] isDia09 = {planPrefs.getBoolean("dia09", false)};
        boolean[] isDia10 = {planPrefs.getBoolean("dia10", false)};
        boolean[] isDia11 = {planPrefs.getBoolean("dia11", false)};
        boolean[] isDia12 = {planPrefs.getBoolean("dia12", false)};
        boolean[] isDia13 = {planPrefs.getBoolean("dia13", false)};
        boolean[] isDia14 = {planPrefs.getBoolean("dia14", false)};
        boolean[] isDia15 = {planPrefs.getBoolean("dia15", false)};
        boolean[] isDia16 = {planPrefs.getBoolean("dia16", false)};
        boolean[] isDia17 = {planPrefs.getBoolean("dia17", false)};
        boolean[] isDia18 = {planPrefs.getBoolean("dia18", false)};
        boolean[] isDia19 = {planPrefs.getBoolean("dia19", false)};
        boolean[] isDia20 = {planPrefs.getBoolean("dia20", false)};
        boolean[] isDia21 = {planPrefs.getBoolean("dia21", false)};
        boolean[] isDia22 = {planPrefs.getBoolean("dia22", false)};
        boolean[] isDia23 = {planPrefs.getBoolean("dia23", false)};
        boolean[] isDia24 = {planPrefs.getBoolean("dia24", false)};
        boolean[] isDia25 = {planPrefs.getBoolean("dia25", false)};
        boolean[] isDia26 = {planPrefs.getBoolean("dia26", false)};
        boolean[] isDia27 = {planPrefs.getBoolean("dia27", false)};
        boolean[] isDia28 = {planPrefs.getBoolean("dia28", false)};

        // Determine which day's data to display based on the preferences
        if (isDia01[0]) {
            title = Dia01.title14;
            description = Dia01.description14;
            gifUrl = Dia01.gif14;
            videoUrl = Dia01.video14;
            // The spoken text is the following exercise's title (title15), used when moving
            // forward. The left button speaks this exercise's own title instead.
            voiceText = Dia01.title15;
            duration = Dia01.duration14;
        } else if (isDia02[0]) {
            title = Dia02.title14;
            description = Dia02.description14;
            gifUrl = Dia02.gif14;
            videoUrl = Dia02.video14;
            voiceText = Dia02.title15;
            duration = Dia02.duration14;
        } else if (isDia03[0]) {
            title = Dia03.title14;
            description = Dia03.description14;
            gifUrl = Dia03.gif14;
            videoUrl = Dia03.video14;
            voiceText = Dia03.title15;
            duration = Dia03.duration14;
        } else if (isDia04[0]) {
            title = Dia04.title14;
            description = Dia04.description14;
            gifUrl = Dia04.gif14;
            videoUrl = Dia04.video14;
            voiceText = Dia04.title15;
            duration = Dia04.duration14;
        } else if (isDia05[0]) {
            title = Dia05.title14;
            description = Dia05.description14;
            gifUrl = Dia05.gif14;
            videoUrl = Dia05.video14;
            voiceText = Dia05.title15;
            duration = Dia05.duration14;
        } else if (isDia06[0]) {
            title = Dia06.title14;
            description = Dia06.description14;
            gifUrl = Dia06.gif14;
            videoUrl = Dia06.video14;
            voiceText = Dia06.title15;
            duration = Dia06.duration14;
        } else if (isDia07[0]) {
            title = Dia07.title14;
            description = Dia07.description14;
            gifUrl = Dia07.gif14;
            videoUrl = Dia07.video14;
            voiceText = Dia07.title15;
            duration = Dia07.duration14;
        } else if (isDia08[0]) {
            title = Dia08.title14;
            description = Dia08.description14;
            gifUrl = Dia08.gif14;
            videoUrl = Dia08.video14;
            voiceText = Dia08.title15;
            duration = Dia08.duration14;
        } else if (isDia09[0]) {
            title = Dia09.title14;
            description = Dia09.description14;
            gifUrl = Dia09.gif14;
            videoUrl = Dia09.video14;
            voiceText = Dia09.title15;
            duration = Dia09.duration14;
        } else if (isDia10[0]) {
            title = Dia10.title14;
            description = Dia10.description14;
            gifUrl = Dia10.gif14;
            videoUrl = Dia10.video14;
            voiceText = Dia10.title15;
            duration = Dia10.duration14;
        } else if (isDia11[0]) {
            title = Dia11.title14;
            description = Dia11.description14;
            gifUrl = Dia11.gif14;
            videoUrl = Dia11.video14;
            voiceText = Dia11.title15;
            duration = Dia11.duration14;
        } else if (isDia12[0]) {
            title = Dia12.title14;
            description = Dia12.description14;
            gifUrl = Dia12.gif14;
            videoUrl = Dia12.video14;
            voiceText = Dia12.title15;
            duration = Dia12.duration14;
        } else if (isDia13[0]) {
            title = Dia13.title14;
            description = Dia13.description14;
            gifUrl = Dia13.gif14;
            videoUrl = Dia13.video14;
            voiceText = Dia13.title15;
            duration = Dia13.duration14;
        } else if (isDia14[0]) {
            title = Dia14.title14;
            description = Dia14.description14;
            gifUrl = Dia14.gif14;
            videoUrl = Dia14.video14;
            voiceText = Dia14.title15;
            duration = Dia14.duration14;
        } else if (isDia15[0]) {
            title = Dia15.title14;
            description = Dia15.description14;
            gifUrl = Dia15.gif14;
            videoUrl = Dia15.video14;
            voiceText = Dia15.title15;
            duration = Dia15.duration14;
        } else if (isDia16[0]) {
            title = Dia16.title14;
            description = Dia16.description14;
            gifUrl = Dia16.gif14;
            videoUrl = Dia16.video14;
            voiceText = Dia16.title15;
            duration = Dia16.duration14;
        } else if (isDia17[0]) {
            title = Dia17.title14;
            description = Dia17.description14;
            gifUrl = Dia17.gif14;
            videoUrl = Dia17.video14;
            voiceText = Dia17.title15;
            duration = Dia17.duration14;
        } else if (isDia18[0]) {
            title = Dia18.title14;
            description = Dia18.description14;
            gifUrl = Dia18.gif14;
            videoUrl = Dia18.video14;
            voiceText = Dia18.title15;
            duration = Dia18.duration14;
        } else if (isDia19[0]) {
            title = Dia19.title14;
            description = Dia19.description14;
            gifUrl = Dia19.gif14;
            videoUrl = Dia19.video14;
            voiceText = Dia19.title15;
            duration = Dia19.duration14;
        } else if (isDia20[0]) {
            title = Dia20.title14;
            description = Dia20.description14;
            gifUrl = Dia20.gif14;
            videoUrl = Dia20.video14;
            voiceText = Dia20.title15;
            duration = Dia20.duration14;
        } else if (isDia21[0]) {
            title = Dia21.title14;
            description = Dia21.description14;
            gifUrl = Dia21.gif14;
            videoUrl = Dia21.video14;
            voiceText = Dia21.title15;
            duration = Dia21.duration14;
        } else if (isDia22[0]) {
            title = Dia22.title14;
            description = Dia22.description14;
            gifUrl = Dia22.gif14;
            videoUrl = Dia22.video14;
            voiceText = Dia22.title15;
            duration = Dia22.duration14;
        } else if (isDia23[0]) {
            title = Dia23.title14;
            description = Dia23.description14;
            gifUrl = Dia23.gif14;
            videoUrl = Dia23.video14;
            voiceText = Dia23.title15;
            duration = Dia23.duration14;
        } else if (isDia24[0]) {
            title = Dia24.title14;
            description = Dia24.description14;
            gifUrl = Dia24.gif14;
            videoUrl = Dia24.video14;
            voiceText = Dia24.title15;
            duration = Dia24.duration14;
        } else if (isDia25[0]) {
            title = Dia25.title14;
            description = Dia25.description14;
            gifUrl = Dia25.gif14;
            videoUrl = Dia25.video14;
            voiceText = Dia25.title15;
            duration = Dia25.duration14;
        } else if (isDia26[0]) {
            title = Dia26.title14;
            description = Dia26.description14;
            gifUrl = Dia26.gif14;
            videoUrl = Dia26.video14;
            voiceText = Dia26.title15;
            duration = Dia26.duration14;
        } else if (isDia27[0]) {
            title = Dia27.title14;
            description = Dia27.description14;
            gifUrl = Dia27.gif14;
            videoUrl = Dia27.video14;
            voiceText = Dia27.title15;
            duration = Dia27.duration14;
        } else if (isDia28[0]) {
            title = Dia28.title14;
            description = Dia28.description14;
            gifUrl = Dia28.gif14;
            videoUrl = Dia28.video14;
            voiceText = Dia28.title15;
            duration = Dia28.duration14;
        }

        // Set the title TextView
        TextView titleTextView = fragmentView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Load the GIF into the ImageView
        gifView = fragmentView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // These are local copies the click listener can capture; they hold the values selected
        // above.
        String loadObjeto = title;
        String loadSteps = description;
        String loadGIF = gifUrl;
        String loadVideo = videoUrl;

        ImageView ejercicio10 = fragmentView.findViewById(R.id.ejer9);

        ejercicio10.setImageResource(R.drawable.ic_tool_8);

        // Obtener los parámetros de diseño de la ImageView
        ViewGroup.LayoutParams params = ejercicio10.getLayoutParams();

        // Cambiar el alto de la ImageView en píxeles
        params.height = 100;

        LinearLayout infobutton = fragmentView.findViewById(R.id.info);
        infobutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details screen pauses the countdown, and it only resumes through
                // Continue.
                paused = true;

                Intent resources = new Intent(getContext(), DetailActCls.class);
                resources.putExtra("titulo", loadObjeto);
                resources.putExtra("desc", loadSteps);
                resources.putExtra("gif", loadGIF);
                resources.putExtra("video", loadVideo);
                startActivity(resources);
            }
        });

        // Voice and beep settings come from the default preferences, not from the "EstPlan1" file
        // that holds the day flags.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration is static, so if no day flag is true it keeps the value from an earlier
        // instance. If it is null or not numeric, parseInt throws here, before any button works.
        durationSeconds = Integer.parseInt(duration);

        ImageView continuebutton = (ImageView) fragmentView.findViewById(R.id.continuar);
        continuebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false; // Resetear cuando se presiona Continuar

                // remainingMillis is only written by ticks. If Continue is pressed before any tick
                // has run, the new timer starts from 0.
                long startMillis = remainingMillis; // Reanudar desde el tiempo restante

                // Each Continue creates a fresh timer, because a cancelled one is not restarted.
                // skipped is cleared first so the new timer's ticks are not cancelled at once.
                new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or skipped timer stops itself on its next tick, at most 100 ms
                        // later. Pause and skip therefore never need a reference to the running
                        // timer object.
                        if (!paused && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share as a percentage of the whole:
                            // remaining millis divided by (seconds × 10). For a 30 s exercise with
                            // 15000 ms left, that is 15000 / 300 = 50. Integer arithmetic needs
                            // durationSeconds > 0, and the value only reaches 0 near the end.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Ajustar el progreso
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante para poder pausar y continuar
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelar si se pausa o se salta
                            this.cancel();
                        }
                    }
                }.start();

                // Voice announcements are on unless "voz" is stored as false. voiceHelper is
                // created later in onCreateView, before any click can happen.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(sn_weiter);
                }
            }
        });

        ImageView pausebutton = fragmentView.findViewById(R.id.pausa);
        pausebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The announcement comes before paused is set. The running timer stops on its next
                // tick either way.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(sn_weiter);
                }
                paused = true;
            }
        });

        ImageView leftbutton = fragmentView.findViewById(R.id.left);
        leftbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skipped keeps the ticks cancelling even after the fragment is replaced, so they
                // stop touching these views.
                paused = true;
                skipped = true; // Indicar que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    voiceHelper.speak(pause + title);
                }

                // Going back leads to PauseFragment6 rather than the PauseFragment used on finish
                // and forward skip.
                replaceFragment(new PauseFragment6());
            }
        });

        ImageView rightbutton = fragmentView.findViewById(R.id.right);
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward skip uses the same stop flags as the left button but goes to
                // PauseFragment and announces the following exercise.
                paused = true;
                skipped = true; // Indicar que se ha saltado

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    voiceHelper.speak(pause + voiceText);
                }

                replaceFragment(new PauseFragment());
            }
        });

        // Initialize ProgressBar and TextView
        progressBar = fragmentView.findViewById(R.id.progressBar);
        // The 180° rotation makes the bar shrink from the opposite side as the progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        timerView = fragmentView.findViewById(R.id.timer);

        // Initialize TextToSpeech
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext()); // Pasa el contexto apropiado

        // Start timer
        long startTimeMillis = durationSeconds * 1000; // Convertir segundos a milisegundos
        new TickCountdownTimer(startTimeMillis, 100) {
            @Override
            public void onFinish() {
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // The tick that sees paused or skipped does not store remainingMillis. The saved
                // value stays the last time shown, and Continue resumes from there.
                if (!paused && !skipped) {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the Continue timer, for example 30 s with 6000 ms left
                    // gives 6000 / 300 = 20. It assumes the bar's max is 100 and durationSeconds
                    // is not zero.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Ajustar el progreso
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante para poder pausar y continuar
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelar si se pausa o se salta
                    this.cancel();
                }
            }
        }.start();

        return fragmentView;
    }

    /**
     * This runs when a countdown reaches its end without being cancelled. It plays the alerts and
     * then moves on.
     */
    private void onTimerFinished() {
        // The last tick can leave a small non-zero value, so the bar is cleared explicitly when
        // the time runs out.
        progressBar.setProgress(0);

        // The beep and the voice are both on unless their preference is stored as false.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            voiceHelper.speak(pausa + voiceText);
        }
        // Finishing takes the same path as the forward button: announce the following exercise,
        // then show PauseFragment.
        replaceFragment(new PauseFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused makes the running timer cancel itself on its next tick. Leaving the
        // screen therefore stops the countdown.
        paused = true; // Set paused state
    }

    /**
     * The timer is not restarted here. The countdown only resumes when Continue is pressed, so a
     * paused or skipped exercise stays stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
        // No reactivar el temporizador si se ha saltado
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * The given fragment is put in the R.id.content_main container in place of this one.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
