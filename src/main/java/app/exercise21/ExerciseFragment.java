package app.exercise21;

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

import app.pause8.PauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Shows the current day's exercise of plan 2 with a countdown, a progress bar and spoken cues,
 * then swaps itself for PauseFragment2 when time runs out or the user skips ahead.
 */
public class ExerciseFragment extends Fragment {
    private GifImageView gifView;
    private boolean paused = false;
    private boolean movingNext = false;
    /**
     * Static, so it outlives this fragment and keeps the last day's value across instances.
     */
    public static String dayDuration;

    private SpeechHelper speaker = null;

    private int durationSeconds;

    /**
     * These are read inside click listeners, so they must be set before the listeners fire.
     */
    String title,description,gifUrl,videoUrl;
    private TextView timerText;
    String instruction;


    private SharedPreferences prefs;
    private ProgressBar progressBar;
    // tiempo restante, para reanudar tras una pausa
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", 0);

        // Index i holds the flag for day i+1; only "dia01" defaults to true, so a fresh install
        // starts on day 1.
        boolean[] pos = {

                sharedPreferences.getBoolean("dia01",true),
                sharedPreferences.getBoolean("dia02",false),
                sharedPreferences.getBoolean("dia03",false),
                sharedPreferences.getBoolean("dia04",false),
                sharedPreferences.getBoolean("dia05",false),
                sharedPreferences.getBoolean("dia06",false),
                sharedPreferences.getBoolean("dia07",false),

                //semana 2

                sharedPreferences.getBoolean("dia08",false),
                sharedPreferences.getBoolean("dia09",false),
                sharedPreferences.getBoolean("dia10",false),
                sharedPreferences.getBoolean("dia11",false),
                sharedPreferences.getBoolean("dia12",false),
                sharedPreferences.getBoolean("dia13",false),
                sharedPreferences.getBoolean("dia14",false),

                //semana 3

                sharedPreferences.getBoolean("dia15",false),
                sharedPreferences.getBoolean("dia16",false),
                sharedPreferences.getBoolean("dia17",false),
                sharedPreferences.getBoolean("dia18",false),
                sharedPreferences.getBoolean("dia19",false),
                sharedPreferences.getBoolean("dia20",false),
                sharedPreferences.getBoolean("dia21",false),

                //semana 4

                sharedPreferences.getBoolean("dia22",false),
                sharedPreferences.getBoolean("dia23",false),
                sharedPreferences.getBoolean("dia24",false),
                sharedPreferences.getBoolean("dia25",false),
                sharedPreferences.getBoolean("dia26",false),
                sharedPreferences.getBoolean("dia27",false),
                sharedPreferences.getBoolean("dia28",false),
        };

        // The first true flag wins, so the earliest day not yet marked is the one shown. If no
        // flag is true, nothing is assigned: title stays null and dayDuration keeps its old static
        // value, which is null on first use.
        if(pos[0]){
            title = Dia01.title;
            description = Dia01.description;
            gifUrl = Dia01.gifUrl;
            videoUrl = Dia01.videoUrl;
            instruction = Dia01.instruction;
            dayDuration = Dia01.duration;
        }
        else if(pos[1]){
            title = Dia02.title;
            description = Dia02.description;
            gifUrl = Dia02.gifUrl;
            videoUrl = Dia02.videoUrl;
            instruction = Dia02.instruction;
            dayDuration = Dia02.duration;
        }
        else if(pos[2]){
            title = Dia03.title;
            description = Dia03.description;
            gifUrl = Dia03.gifUrl;
            videoUrl = Dia03.videoUrl;
            instruction = Dia03.instruction;
            dayDuration = Dia03.duration;
        }
        else if(pos[3]){
            title = Dia04.title;
            description = Dia04.description;
            gifUrl = Dia04.gifUrl;
            videoUrl = Dia04.videoUrl;
            instruction = Dia04.instruction;
            dayDuration = Dia04.duration;
        }
        else if(pos[4]){
            title = Dia05.title;
            description = Dia05.description;
            gifUrl = Dia05.gifUrl;
            videoUrl = Dia05.videoUrl;
            instruction = Dia05.instruction;
            dayDuration = Dia05.duration;
        }
        else if(pos[5]){
            title = Dia06.title;
            description = Dia06.description;
            gifUrl = Dia06.gifUrl;
            videoUrl = Dia06.videoUrl;
            instruction = Dia06.instruction;
            dayDuration = Dia06.duration;
        }
        else if(pos[6]){
            title = Dia07.title;
            description = Dia07.description;
            gifUrl = Dia07.gifUrl;
            videoUrl = Dia07.videoUrl;
            instruction = Dia07.instruction;
            dayDuration = Dia07.duration;
        }
        else if(pos[7]) {
            title = Dia08.title;
            description = Dia08.description;
            gifUrl = Dia08.gifUrl;
            videoUrl = Dia08.videoUrl;
            instruction = Dia08.instruction;
            dayDuration = Dia08.duration;
        }
        else if(pos[8]) {
            title = Dia09.title;
            description = Dia09.description;
            gifUrl = Dia09.gifUrl;
            videoUrl = Dia09.videoUrl;
            instruction = Dia09.instruction;
            dayDuration = Dia09.duration;
        }
        else if(pos[9]) {
            title = Dia10.title;
            description = Dia10.description;
            gifUrl = Dia10.gifUrl;
            videoUrl = Dia10.videoUrl;
            instruction = Dia10.instruction;
            dayDuration = Dia10.duration;
        }
        else if(pos[10]) {
            title = Dia11.title;
            description = Dia11.description;
            gifUrl = Dia11.gifUrl;
            videoUrl = Dia11.videoUrl;
            instruction = Dia11.instruction;
            dayDuration = Dia11.duration;
        }
        else if(pos[11]) {
            title = Dia12.title;
            description = Dia12.description;
            gifUrl = Dia12.gifUrl;
            videoUrl = Dia12.videoUrl;
            instruction = Dia12.instruction;
            dayDuration = Dia12.duration;
        }
        else if(pos[12]) {
            title = Dia13.title;
            description = Dia13.description;
            gifUrl = Dia13.gifUrl;
            videoUrl = Dia13.videoUrl;
            instruction = Dia13.instruction;
            dayDuration = Dia13.duration;
        }
        else if(pos[13]) {
            title = Dia14.title;
            description = Dia14.description;
            gifUrl = Dia14.gifUrl;
            videoUrl = Dia14.videoUrl;
            instruction = Dia14.instruction;
            dayDuration = Dia14.duration;
        }
        else if(pos[14]) {
            title = Dia15.title;
            description = Dia15.description;
            gifUrl = Dia15.gifUrl;
            videoUrl = Dia15.videoUrl;
            instruction = Dia15.instruction;
            dayDuration = Dia15.duration;
        }
        else if(pos[15]) {
            title = Dia16.title;
            description = Dia16.description;
            gifUrl = Dia16.gifUrl;
            videoUrl = Dia16.videoUrl;
            instruction = Dia16.instruction;
            dayDuration = Dia16.duration;
        }
        else if(pos[16]) {
            title = Dia17.title;
            description = Dia17.description;
            gifUrl = Dia17.gifUrl;
            videoUrl = Dia17.videoUrl;
            instruction = Dia17.instruction;
            dayDuration = Dia17.duration;
        }
        else if(pos[17]) {
            title = Dia18.title;
            description = Dia18.description;
            gifUrl = Dia18.gifUrl;
            videoUrl = Dia18.videoUrl;
            instruction = Dia18.instruction;
            dayDuration = Dia18.duration;
        }
        else if(pos[18]) {
            title = Dia19.title;
            description = Dia19.description;
            gifUrl = Dia19.gifUrl;
            videoUrl = Dia19.videoUrl;
            instruction = Dia19.instruction;
            dayDuration = Dia19.duration;
        }
        else if(pos[19]) {
            title = Dia20.title;
            description = Dia20.description;
            gifUrl = Dia20.gifUrl;
            videoUrl = Dia20.videoUrl;
            instruction = Dia20.instruction;
            dayDuration = Dia20.duration;
        }
        else if(pos[20]) {
            title = Dia21.title;
            description = Dia21.description;
            gifUrl = Dia21.gifUrl;
            videoUrl = Dia21.videoUrl;
            instruction = Dia21.instruction;
            dayDuration = Dia21.duration;
        }
        else if(pos[21]) {
            title = Dia22.title;
            description = Dia22.description;
            gifUrl = Dia22.gifUrl;
            videoUrl = Dia22.videoUrl;
            instruction = Dia22.instruction;
            dayDuration = Dia22.duration;
        }
        else if(pos[22]) {
            title = Dia23.title;
            description = Dia23.description;
            gifUrl = Dia23.gifUrl;
            videoUrl = Dia23.videoUrl;
            instruction = Dia23.instruction;
            dayDuration = Dia23.duration;
        }
        else if(pos[23]) {
            title = Dia24.title;
            description = Dia24.description;
            gifUrl = Dia24.gifUrl;
            videoUrl = Dia24.videoUrl;
            instruction = Dia24.instruction;
            dayDuration = Dia24.duration;
        }
        else if(pos[24]) {
            title = Dia25.title;
            description = Dia25.description;
            gifUrl = Dia25.gifUrl;
            videoUrl = Dia25.videoUrl;
            instruction = Dia25.instruction;
            dayDuration = Dia25.duration;
        }
        else if(pos[25]) {
            title = Dia26.title;
            description = Dia26.description;
            gifUrl = Dia26.gifUrl;
            videoUrl = Dia26.videoUrl;
            instruction = Dia26.instruction;
            dayDuration = Dia26.duration;
        }
        else if(pos[26]) {
            title = Dia27.title;
            description = Dia27.description;
            gifUrl = Dia27.gifUrl;
            videoUrl = Dia27.videoUrl;
            instruction = Dia27.instruction;
            dayDuration = Dia27.duration;
        }
        else if(pos[27]) {
            title = Dia28.title;
            description = Dia28.description;
            gifUrl = Dia28.gifUrl;
            videoUrl = Dia28.videoUrl;
            instruction = Dia28.instruction;
            dayDuration = Dia28.duration;
        }

        TextView tituloText = vista.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies, because the anonymous listener below can only capture effectively final
        // locals.
        String titleToSend = title;
        String descToSend = description;
        String gifToSend = gifUrl;
        String videoToSend = videoUrl;

        ImageView ejer1 = vista.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Sets the raw pixel height; it takes effect only when the view is next laid out.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        // ===  LinearLayout clickeable ===
        LinearLayout linearInfo = vista.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also freezes the countdown; the running timer cancels
                // itself on its next tick.
                gifView.stopAnimation();
                paused = true;
                Intent intentlearInfo = new Intent(getContext(), DetailActCls.class);
                // se puede mandar datos por el intent
                intentlearInfo.putExtra("titulo", titleToSend);
                intentlearInfo.putExtra("desc", descToSend);
                intentlearInfo.putExtra("gif",gifToSend);
                intentlearInfo.putExtra("video", videoToSend);

                startActivity(intentlearInfo);
            }

        });



        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if the day's duration is not a plain integer string, and
        // also when it is null.
        durationSeconds = Integer.parseInt(dayDuration);

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes from the saved remaining time by starting a new timer, because a
                // cancelled timer cannot be restarted. Flags are cleared first, or the new timer
                // would cancel itself on its first tick.
                gifView.startAnimation();
                paused = false;
                movingNext = false;
                long durationFromRemaining = remainingMillis;

                new TickCountdownTimer(durationFromRemaining, 100) {
                    @Override
                    public void onFinish() {
                        showRestScreen();
                    }

                    @Override
                    public void onTick(long restantetc) {
                        if (paused || movingNext) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(restantetc / 1000));
                        // Gives a 0–100 percentage: for 30 s, 15000 ms left / (30*10) = 50.
                        // Division by zero if durationSeconds is 0.
                        int progreso = (int) (restantetc / (durationSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = restantetc;
                    }
                }.start();

                // "voz" defaults to true, so voice cues play until the user turns them off.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }

                // Only sets the flag; the timer stops at its next 100 ms tick, and remainingMillis
                // keeps that tick's value for resuming.
                paused = true;
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }

                // Behaves exactly like pause; it does not go back to a previous exercise.
                paused = true;

            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avanzamos al siguiente ejercicio -> mostrar pantalla de reposo inmediata
                paused = true;
                // movingNext also stops the old timer from touching views after this fragment has
                // been replaced.
                movingNext = true;
                // reproducir voz de descanso si está habilitado
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the rest cue followed by this exercise's instruction text.
                    speaker.speak(pausa + instruction);
                }
                replaceFragment(new PauseFragment2());
            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the opposite end as the percentage drops.
        progressBar.setRotation(180f); // quitar para subir para abajo

        timerText = vista.findViewById(R.id.timer);

        // The speaker is created here, after the listeners are set. The listeners read the field
        // when clicked, so they see this instance.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // First run covers the full duration. The 100 ms interval keeps pause latency and progress
        // updates at a tenth of a second.
        new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onFinish() {
                showRestScreen();   // se ejecuta cuando termina el ejercicio
            }

            @Override
            public void onTick(long remaining) {
                // A timer cannot be stopped from outside without a reference, so each tick checks
                // the flags and cancels itself.
                if(paused || movingNext) {
                    // Si pausaron o avanzaron, cancelamos el CountDownTimer
                    cancel();
                    return;
                }
                // Integer division truncates: 2900 ms left shows "2".
                timerText.setText(String.valueOf(remaining / 1000));

                // progreso restante
                int progress = (int) (remaining / (durationSeconds * 10));
                progressBar.setProgress(progress);

                // guardar el tiempo restante
                remainingMillis = remaining;
            }
        }.start();


        return vista;
    }

    /**
     * Runs only when a timer finishes uninterrupted, because a cancelled timer never calls
     * onFinish. "pito" controls the beep and "voz" the spoken cue; both default to true.
     */
    private void showRestScreen() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + instruction);
        }

        // Replacing the fragment ends this screen, so anything after this point would act on a
        // detached fragment.
        replaceFragment(new PauseFragment2()); // cambia a la pantalla de reposo
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // paused is not cleared in onResume, so after returning from the background the countdown
        // stays stopped until the user presses continue.
        paused = true;   // pausar temporizador cuando la app pasa a background
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the animation; the countdown is left paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in the content_main container. The transaction is applied asynchronously,
     * and commit() throws IllegalStateException if the host's state has already been saved.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
