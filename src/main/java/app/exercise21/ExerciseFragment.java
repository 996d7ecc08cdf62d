/*
 * Runs one timed exercise screen. onCreateView takes the first day flag set among dia01 to dia28
 * in the "EstPlan2" preferences. It copies that day's title, description, GIF and video URLs,
 * second title and duration string from static fields of the matching Dia class. A countdown
 * updates the seconds text, the progress bar and remainingMillis on each tick. The buttons,
 * lifecycle callbacks and timer callbacks share the paused and movingNext flags: pausing only sets
 * a flag that the next tick acts on, and continue rebuilds the timer from remainingMillis.
 * Finishing the countdown, or pressing the right button, swaps in PauseFragment2.
 */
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
 * Must sit in a container with id content_main of its parent fragment manager, because
 * replaceFragment swaps that container.
 */
public class ExerciseFragment extends Fragment {
    /**
     * The info, pause and left buttons, onPause and onStop stop its animation; continue and
     * onResume start it again.
     */
    private GifImageView gifView;
    /**
     * Set by pause, left, info, right and onPause, and cleared only by continue. While true, each
     * tick cancels the running timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the right button and cleared by continue. Like paused, it stops ticks and blocks
     * onFinish, so a timer still running after the switch to PauseFragment2 cannot open a second
     * rest screen.
     */
    private boolean movingNext = false;
    /**
     * Static, so every instance of this class shares the chosen duration string and it keeps its
     * last value. onCreateView parses it into durationSeconds.
     */
    public static String dayDuration;

    /**
     * Created near the end of onCreateView, after the click listeners that use it are set. Those
     * listeners only run once the view is shown, and by then it exists.
     */
    private SpeechHelper speaker = null;

    /**
     * Whole exercise length in seconds. The first timer runs for durationSeconds * 1000 ms, and
     * each tick's progress divides by durationSeconds * 10.
     */
    private int durationSeconds;

    /**
     * Filled by the day selection in onCreateView. gifUrl feeds Glide, and all four go into the
     * detail screen's extras.
     */
    String title,description,gifUrl,videoUrl;
    /**
     * Shows the remaining whole seconds. It is assigned after the listeners but before the first
     * timer starts.
     */
    private TextView timerText;
    /**
     * Second title taken from the selected day class. It is appended to the spoken pause text when
     * the rest screen is reached.
     */
    String instruction;


    /**
     * Default shared preferences, separate from "EstPlan2". They are read for the "voz" speech and
     * "pito" alert toggles, and both count as on when absent.
     */
    private SharedPreferences prefs;
    /**
     * Rotated 180 degrees in onCreateView and set from the remaining percentage on each tick.
     */
    private ProgressBar progressBar;
    // tiempo restante, para reanudar tras una pausa
    private long remainingMillis = 0;


    /**
     * Builds the whole screen and starts the countdown at once, so the exercise begins as soon as
     * the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Mode 0 is Context.MODE_PRIVATE. This file supplies the day flags read below.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan2", 0);

        // Index i holds day i+1. Only dia01 defaults to true, so with no stored flags day 1 is
        // chosen.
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

        // The first true flag wins. If dia01 to dia04 are false and dia05 is true, index 4 is
        // taken and Dia05's fields are used, even if later days are also true. If no flag is true,
        // no branch runs and the fields keep their earlier values.
        if(pos[0]){
            title = Dia01.exerciseTitle1;
            description = Dia01.exerciseDesc1;
            gifUrl = Dia01.exerciseGif1;
            videoUrl = Dia01.exerciseVideo1;
            instruction = Dia01.exerciseTitle2;
            // Day 1 reads its duration from exerciseTime, while most other days use
            // exerciseSeconds.
            dayDuration = Dia01.exerciseTime;
        }
        else if(pos[1]){
            // Each branch reads the same six values, but the field names differ from one day class
            // to the next. Each assignment must therefore match its own class's names.
            title = Dia02.exerciseTitle1;
            description = Dia02.exerciseDesc1;
            gifUrl = Dia02.gifUrl1;
            videoUrl = Dia02.videoUrl1;
            instruction = Dia02.exerciseTitle2;
            dayDuration = Dia02.exerciseSeconds;
        }
        else if(pos[2]){
            title = Dia03.exerciseTitle1;
            description = Dia03.exerciseDesc1;
            gifUrl = Dia03.exerciseGif1;
            videoUrl = Dia03.exerciseVideo1;
            instruction = Dia03.exerciseTitle2;
            dayDuration = Dia03.exerciseSeconds;
        }
        else if(pos[3]){
            title = Dia04.exerciseTitle1;
            description = Dia04.exerciseDesc1;
            gifUrl = Dia04.exerciseGif1;
            videoUrl = Dia04.exerciseVideo1;
            instruction = Dia04.exerciseTitle2;
            dayDuration = Dia04.exerciseSeconds;
        }
        else if(pos[4]){
            title = Dia05.exerciseTitle1;
            description = Dia05.exerciseDesc1;
            gifUrl = Dia05.exerciseGif1;
            videoUrl = Dia05.exerciseVideo1;
            instruction = Dia05.exerciseTitle2;
            dayDuration = Dia05.exerciseSeconds;
        }
        else if(pos[5]){
            title = Dia06.titleExercise01;
            description = Dia06.descExercise01;
            gifUrl = Dia06.gifExercise01;
            videoUrl = Dia06.videoExercise01;
            instruction = Dia06.titleExercise02;
            dayDuration = Dia06.exerciseSeconds;
        }
        else if(pos[6]){
            title = Dia07.exercise1Title;
            description = Dia07.exercise1Description;
            gifUrl = Dia07.exercise1Gif;
            videoUrl = Dia07.exercise1Video;
            instruction = Dia07.exercise2Title;
            dayDuration = Dia07.exerciseSeconds;
        }
        else if(pos[7]) {
            title = Dia08.title01;
            description = Dia08.desc01;
            gifUrl = Dia08.gif01;
            videoUrl = Dia08.video01;
            instruction = Dia08.title02;
            dayDuration = Dia08.exerciseSeconds;
        }
        else if(pos[8]) {
            title = Dia09.title01;
            description = Dia09.desc01;
            gifUrl = Dia09.gifUrl01;
            videoUrl = Dia09.videoUrl01;
            instruction = Dia09.title02;
            dayDuration = Dia09.exerciseSeconds;
        }
        else if(pos[9]) {
            title = Dia10.exerciseTitle01;
            description = Dia10.exerciseDesc01;
            gifUrl = Dia10.exerciseGif01;
            videoUrl = Dia10.exerciseVideo01;
            instruction = Dia10.exerciseTitle02;
            dayDuration = Dia10.exerciseSeconds;
        }
        else if(pos[10]) {
            title = Dia11.exerciseTitle1;
            description = Dia11.exerciseDesc1;
            gifUrl = Dia11.exerciseGif1;
            videoUrl = Dia11.exerciseVideo1;
            instruction = Dia11.exerciseTitle2;
            dayDuration = Dia11.exerciseSeconds;
        }
        else if(pos[11]) {
            title = Dia12.exerciseTitle1;
            description = Dia12.exerciseDesc1;
            gifUrl = Dia12.exerciseGif1;
            videoUrl = Dia12.exerciseVideo1;
            instruction = Dia12.exerciseTitle2;
            dayDuration = Dia12.exerciseSeconds;
        }
        else if(pos[12]) {
            title = Dia13.exerciseTitle01;
            description = Dia13.exerciseDesc01;
            gifUrl = Dia13.exerciseGif01;
            videoUrl = Dia13.exerciseVideo01;
            instruction = Dia13.exerciseTitle02;
            dayDuration = Dia13.exerciseSeconds;
        }
        else if(pos[13]) {
            title = Dia14.title1;
            description = Dia14.desc1;
            gifUrl = Dia14.gif1;
            videoUrl = Dia14.video1;
            instruction = Dia14.title2;
            dayDuration = Dia14.exerciseSeconds;
        }
        else if(pos[14]) {
            title = Dia15.title01;
            description = Dia15.desc01;
            gifUrl = Dia15.gifUrl01;
            videoUrl = Dia15.videoUrl01;
            instruction = Dia15.title02;
            dayDuration = Dia15.exerciseSeconds;
        }
        else if(pos[15]) {
            title = Dia16.title01;
            description = Dia16.desc01;
            gifUrl = Dia16.gif01;
            videoUrl = Dia16.video01;
            instruction = Dia16.title02;
            dayDuration = Dia16.exerciseSeconds;
        }
        else if(pos[16]) {
            title = Dia17.titleEx01;
            description = Dia17.descEx01;
            gifUrl = Dia17.gifEx01;
            videoUrl = Dia17.videoEx01;
            instruction = Dia17.titleEx02;
            dayDuration = Dia17.exerciseSeconds;
        }
        else if(pos[17]) {
            title = Dia18.title01;
            description = Dia18.desc01;
            gifUrl = Dia18.gif01;
            videoUrl = Dia18.video01;
            instruction = Dia18.title02;
            dayDuration = Dia18.exerciseSeconds;
        }
        else if(pos[18]) {
            title = Dia19.exerciseTitle01;
            description = Dia19.exerciseDesc01;
            gifUrl = Dia19.exerciseGif01;
            videoUrl = Dia19.exerciseVideo01;
            instruction = Dia19.exerciseTitle02;
            dayDuration = Dia19.exerciseSeconds;
        }
        else if(pos[19]) {
            title = Dia20.exerciseTitle1;
            description = Dia20.exerciseDesc1;
            gifUrl = Dia20.gifUrl1;
            videoUrl = Dia20.videoUrl1;
            instruction = Dia20.exerciseTitle2;
            dayDuration = Dia20.exerciseSeconds;
        }
        else if(pos[20]) {
            title = Dia21.title1;
            description = Dia21.desc1;
            gifUrl = Dia21.gif1;
            videoUrl = Dia21.video1;
            instruction = Dia21.title2;
            dayDuration = Dia21.exerciseSeconds;
        }
        else if(pos[21]) {
            title = Dia22.exerciseTitle01;
            description = Dia22.exerciseDesc01;
            gifUrl = Dia22.exerciseGif01;
            videoUrl = Dia22.exerciseVideo01;
            instruction = Dia22.exerciseTitle02;
            dayDuration = Dia22.exerciseSeconds;
        }
        else if(pos[22]) {
            title = Dia23.exerciseTitle1;
            description = Dia23.exerciseDesc1;
            gifUrl = Dia23.exerciseGif1;
            videoUrl = Dia23.exerciseVideo1;
            instruction = Dia23.exerciseTitle2;
            dayDuration = Dia23.exerciseSeconds;
        }
        else if(pos[23]) {
            title = Dia24.exercise1Title;
            description = Dia24.exercise1Desc;
            gifUrl = Dia24.exercise1Gif;
            videoUrl = Dia24.exercise1Video;
            instruction = Dia24.exercise2Title;
            dayDuration = Dia24.exerciseSeconds;
        }
        else if(pos[24]) {
            title = Dia25.exerciseTitle01;
            description = Dia25.exerciseDesc01;
            gifUrl = Dia25.exerciseGif01;
            videoUrl = Dia25.exerciseVideo01;
            instruction = Dia25.exerciseTitle02;
            dayDuration = Dia25.exerciseSeconds;
        }
        else if(pos[25]) {
            title = Dia26.title01;
            description = Dia26.desc01;
            gifUrl = Dia26.gifUrl01;
            videoUrl = Dia26.videoUrl01;
            instruction = Dia26.title02;
            dayDuration = Dia26.exerciseSecs;
        }
        else if(pos[26]) {
            title = Dia27.title1;
            description = Dia27.desc1;
            gifUrl = Dia27.gif1;
            videoUrl = Dia27.video1;
            instruction = Dia27.title2;
            // Day 27 names its duration field timeEx. Like every other duration, it must hold a
            // whole-number string for the parseInt below.
            dayDuration = Dia27.timeEx;
        }
        else if(pos[27]) {
            title = Dia28.exercise1Title;
            description = Dia28.exercise1Desc;
            gifUrl = Dia28.exercise1Gif;
            videoUrl = Dia28.exercise1Video;
            instruction = Dia28.exercise2Title;
            dayDuration = Dia28.exerciseSeconds;
        }

        TextView tituloText = vista.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = vista.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the request to this fragment's lifecycle. gifUrl is loaded
        // asynchronously into the GifImageView.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These local copies fix the values chosen now for the info listener's extras, instead of
        // reading the fields at click time.
        String titleToSend = title;
        String descToSend = description;
        String gifToSend = gifUrl;
        String videoToSend = videoUrl;

        // Fixed icon. Its height is set to 100 pixels on its layout params, which takes effect at
        // the first layout because the view is not attached yet.
        ImageView ejer1 = vista.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;


        // ===  LinearLayout clickeable ===
        LinearLayout linearInfo = vista.findViewById(R.id.info);
        // Opening the detail screen pauses the exercise: the GIF stops and the next tick cancels
        // the timer. On return, onResume restarts the GIF, but paused stays true, so the countdown
        // waits for continue.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent intentlearInfo = new Intent(getContext(), DetailActCls.class);
                // se puede mandar datos por el intent
                intentlearInfo.putExtra("titulo", titleToSend);
                // The keys titulo, desc, gif and video must match the names the detail activity
                // reads.
                intentlearInfo.putExtra("desc", descToSend);
                intentlearInfo.putExtra("gif",gifToSend);
                intentlearInfo.putExtra("video", videoToSend);

                startActivity(intentlearInfo);
            }

        });



        // Assigned here, after the listeners above, which read it only when clicked.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for anything but a decimal integer string.
        // For example, "30" gives 30, and the first timer runs 30000 ms.
        durationSeconds = Integer.parseInt(dayDuration);

        ImageView continuar = vista.findViewById(R.id.continuar);
        // Resumes from remainingMillis, the last value a tick stored, and clears movingNext. Any
        // running timer is cancelled first so that only one timer writes the shared fields. For
        // example, if paused with 12400 ms left, a new 12400 ms timer starts.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                movingNext = false;
                long durationFromRemaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Same callbacks as the first timer. Progress still divides by the full
                // durationSeconds, so the bar resumes at the same fraction: 12400 / 300 = 41 for a
                // 30 s exercise.
                timer = new TickCountdownTimer(durationFromRemaining, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || movingNext) {
                            return;
                        }
                        showRestScreen();
                    }

                    @Override
                    public void onTick(long restantetc) {
                        if (paused || movingNext) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(restantetc / 1000));
                        int progreso = (int) (restantetc / (durationSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = restantetc;
                    }
                };
                timer.start();

                // Plays the spoken cue only when the "voz" preference is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
            }
        });

        ImageView pausa = vista.findViewById(R.id.pausa);
        // Pause does not cancel the timer itself. It sets paused, and the next tick, due within
        // about 100 ms, cancels the timer and leaves remainingMillis at the last stored value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }

                paused = true;
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        // Left acts exactly like pause: it stops the GIF, plays the optional spoken pause cue and
        // sets paused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }

                paused = true;

            }
        });

        ImageView right = vista.findViewById(R.id.right);
        // Goes straight to the rest screen without the alert sound that showRestScreen plays. Both
        // flags are set first, so any later tick or finish of the old timer stops instead of
        // acting.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avanzamos al siguiente ejercicio -> mostrar pantalla de reposo inmediata
                paused = true;
                movingNext = true;
                // reproducir voz de descanso si está habilitado
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + instruction);
                }
                replaceFragment(new PauseFragment2());
            }
        });

        // The views that the tick callbacks write to are looked up before the first timer starts
        // below.
        progressBar = vista.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // quitar para subir para abajo

        timerText = vista.findViewById(R.id.timer);

        // init receives the fragment's context once per view creation, before any click can reach
        // speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // A timer may be left over from an earlier view of this same instance. Cancelling it keeps
        // two timers from writing remainingMillis and the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run lasts durationSeconds * 1000 ms, with ticks requested every 100 ms. For
        // example, 30 s gives 30000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onFinish() {
                if (paused || movingNext) {
                    return;
                }
                showRestScreen();   // se ejecuta cuando termina el ejercicio
            }

            @Override
            public void onTick(long remaining) {
                // Only continue cancels the timer through its field, so each tick checks
                // the flags and cancels itself.
                if(paused || movingNext) {
                    // Si pausaron o avanzaron, cancelamos el CountDownTimer
                    cancel();
                    return;
                }
                // Integer division truncates, so 2999 ms left shows 2.
                timerText.setText(String.valueOf(remaining / 1000));

                // progreso restante
                int progress = (int) (remaining / (durationSeconds * 10));
                // remaining / (durationSeconds * 10) is the percent of time left. For 30 s, 15000
                // ms gives 15000 / 300 = 50, and the value falls toward 0 as time runs out.
                progressBar.setProgress(progress);

                // guardar el tiempo restante
                remainingMillis = remaining;
            }
        };
        timer.start();


        return vista;
    }

    /**
     * Reached only from a timer's onFinish with both flags false. The bar is zeroed because the
     * last tick may leave it above 0. Then the optional "pito" alert and the spoken pause text
     * with instruction play before PauseFragment2 replaces this screen.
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

        replaceFragment(new PauseFragment2()); // cambia a la pantalla de reposo
    }


    /**
     * Sets paused so a tick or finish while in the background does nothing. onResume does not
     * clear it, so the countdown only restarts when continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;   // pausar temporizador cuando la app pasa a background
    }

    /**
     * Restarts only the GIF; the countdown stays stopped while paused is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    /**
     * Repeats the stop from onPause, which Android always calls before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main in the parent fragment manager. commit schedules the
     * change rather than running it at once, and nothing is added to the back stack, so Back does
     * not return here.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
