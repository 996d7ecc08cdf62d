/*
 * Runs the rest countdown shown before the tenth exercise of a 28-day plan. When the view is
 * created, it reads per-day flags from the "EstPlan2" preferences, picks the first enabled day,
 * and copies that day's previous-exercise title, next exercise title, description, gif, video and
 * rest time into fields. It then starts a 100 ms countdown that updates the seconds text and
 * progress bar, and on finishing it swaps in ExerciseFragment2. The pause, info, left and right
 * handlers and onPause all set the shared paused or leaving flags. Any running timer then cancels
 * itself on its next tick and skips its finish step. Continue starts a fresh timer from
 * remainingMillis.
 */
package app.pause8;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise21.ExerciseFragment14;
import app.exercise21.ExerciseFragment2;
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

import androidx.core.content.ContextCompat;

public class ExercisePauseFragment extends Fragment {
    /**
     * Title of the exercise before this rest, spoken when the user navigates back with the left
     * button.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Rest time as text, later parsed as a whole number of seconds. It is static, so every
     * instance shares it and each onCreateView that matches a day overwrites it.
     */
    public static String durationText;
    private SharedPreferences prefs;
    /**
     * Total rest length in seconds. The tick handlers also divide by it to scale the progress bar.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speechHelper = null;
    /**
     * Read on every tick of both timers. Once true, the timer cancels itself and its onFinish does
     * nothing, so the time left stays frozen in remainingMillis.
     */
    private boolean paused = false; // Variable de pausa
    /**
     * Timer currently running, kept so that starting another one can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set when the user moves to another exercise. It stops the timer the same way paused does,
     * but continue clears it again.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the starting length for the
     * timer built by continue. It stays 0 until a first tick runs.
     */
    private long remainingMillis = 0;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Mode 0 is Context.MODE_PRIVATE. These flags decide which day's exercise data this rest
        // screen shows.
        SharedPreferences sharedPreferencesActivos = getActivity().getSharedPreferences("EstPlan2", 0);
        // Day one defaults to true and every other day to false, so with nothing stored the
        // day-one data is used.
        final boolean dia01Activado[] = { sharedPreferencesActivos.getBoolean("dia01", true)};
        final boolean dia02Activado[] = { sharedPreferencesActivos.getBoolean("dia02", false)};
        final boolean dia03Activado[] = { sharedPreferencesActivos.getBoolean("dia03", false)};
        final boolean dia04Activado[] = { sharedPreferencesActivos.getBoolean("dia04", false)};
        final boolean dia05Activado[] = { sharedPreferencesActivos.getBoolean("dia05", false)};
        final boolean dia06Activado[] = { sharedPreferencesActivos.getBoolean("dia06", false)};
        final boolean dia07Activado[] = { sharedPreferencesActivos.getBoolean("dia07", false)};
        final boolean dia08Activado[] = { sharedPreferencesActivos.getBoolean("dia08", false)};
        final boolean dia09Activado[] = { sharedPreferencesActivos.getBoolean("dia09", false)};
        final boolean dia10Activado[] = { sharedPreferencesActivos.getBoolean("dia10", false)};
        final boolean dia11Activado[] = { sharedPreferencesActivos.getBoolean("dia11", false)};
        final boolean dia12Activado[] = { sharedPreferencesActivos.getBoolean("dia12", false)};
        final boolean dia13Activado[] = { sharedPreferencesActivos.getBoolean("dia13", false)};
        final boolean dia14Activado[] = { sharedPreferencesActivos.getBoolean("dia14", false)};
        final boolean dia15Activado[] = { sharedPreferencesActivos.getBoolean("dia15", false)};
        final boolean dia16Activado[] = { sharedPreferencesActivos.getBoolean("dia16", false)};
        final boolean dia17Activado[] = { sharedPreferencesActivos.getBoolean("dia17", false)};
        final boolean dia18Activado[] = { sharedPreferencesActivos.getBoolean("dia18", false)};
        final boolean dia19Activado[] = { sharedPreferencesActivos.getBoolean("dia19", false)};
        final boolean dia20Activado[] = { sharedPreferencesActivos.getBoolean("dia20", false)};
        final boolean dia21Activado[] = { sharedPreferencesActivos.getBoolean("dia21", false)};
        final boolean dia22Activado[] = { sharedPreferencesActivos.getBoolean("dia22", false)};
        final boolean dia23Activado[] = { sharedPreferencesActivos.getBoolean("dia23", false)};
        final boolean dia24Activado[] = { sharedPreferencesActivos.getBoolean("dia24", false)};
        final boolean dia25Activado[] = { sharedPreferencesActivos.getBoolean("dia25", false)};
        final boolean dia26Activado[] = { sharedPreferencesActivos.getBoolean("dia26", false)};
        final boolean dia27Activado[] = { sharedPreferencesActivos.getBoolean("dia27", false)};
        final boolean dia28Activado[] = { sharedPreferencesActivos.getBoolean("dia28", false)};



        // Only the first true flag in day order counts. For example, if dia03 and dia05 are both
        // set, day three wins. If no flag is true, none of these fields is assigned, and
        // durationText keeps whatever an earlier instance stored.
        if (dia01Activado[0]){
            previousText = Dia01.exerciseTitle9;
            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10;
            videoUrl = Dia01.exerciseVideo10;
            durationText = Dia01.restTime;
        }else if (dia02Activado[0]){
            previousText = Dia02.exerciseTitle9;
            title = Dia02.exerciseTitle10;
            description = Dia02.exerciseDesc10;
            gifUrl = Dia02.gifUrl10;
            videoUrl = Dia02.videoUrl10;
            durationText = Dia02.restSeconds;
        }else if (dia03Activado[0]){
            previousText = Dia03.exerciseTitle9;
            title = Dia03.exerciseTitle10;
            description = Dia03.exerciseDesc10;
            gifUrl = Dia03.exerciseGif10;
            videoUrl = Dia03.exerciseVideo10;
            durationText = Dia03.restSeconds;
        }else if (dia04Activado[0]){
            previousText = Dia04.exerciseTitle9;
            title = Dia04.exerciseTitle10;
            description = Dia04.exerciseDesc10;
            gifUrl = Dia04.exerciseGif10;
            videoUrl = Dia04.exerciseVideo10;
            durationText = Dia04.restSeconds;
        }else if (dia05Activado[0]){
            previousText = Dia05.exerciseTitle9;
            title = Dia05.exerciseTitle10;
            description = Dia05.exerciseDesc10;
            gifUrl = Dia05.exerciseGif10;
            videoUrl = Dia05.exerciseVideo10;
            durationText = Dia05.restSeconds;
        }else if (dia06Activado[0]){
            previousText = Dia06.titleExercise09;
            title = Dia06.titleExercise10;
            description = Dia06.descExercise10;
            gifUrl = Dia06.gifExercise10;
            videoUrl = Dia06.videoExercise10;
            durationText = Dia06.restSeconds;
        }else if (dia07Activado[0]){
            previousText = Dia07.exercise9Title;
            title = Dia07.exercise10Title;
            description = Dia07.exercise10Description;
            gifUrl = Dia07.exercise10Gif;
            videoUrl = Dia07.exercise10Video;
            durationText = Dia07.restSeconds;
        }else if (dia08Activado[0]){
            previousText = Dia08.title09;
            title = Dia08.title10;
            description = Dia08.desc10;
            gifUrl = Dia08.gif10;
            videoUrl = Dia08.video10;
            durationText = Dia08.restSeconds;
        }else if (dia09Activado[0]){
            previousText = Dia09.title09;
            title = Dia09.title10;
            description = Dia09.desc10;
            gifUrl = Dia09.gifUrl10;
            videoUrl = Dia09.videoUrl10;
            durationText = Dia09.restSeconds;
        }else if (dia10Activado[0]){
            previousText = Dia10.exerciseTitle09;
            title = Dia10.exerciseTitle10;
            description = Dia10.exerciseDesc10;
            gifUrl = Dia10.exerciseGif10;
            videoUrl = Dia10.exerciseVideo10;
            durationText = Dia10.restSeconds;
        }else if (dia11Activado[0]){
            previousText = Dia11.exerciseTitle9;
            title = Dia11.exerciseTitle10;
            description = Dia11.exerciseDesc10;
            gifUrl = Dia11.exerciseGif10;
            videoUrl = Dia11.exerciseVideo10;
            durationText = Dia11.restSeconds;
        }else if (dia12Activado[0]){
            previousText = Dia12.exerciseTitle9;
            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10;
            videoUrl = Dia12.exerciseVideo10;
            durationText = Dia12.restSeconds;
        }else if (dia13Activado[0]){
            previousText = Dia13.exerciseTitle09;
            title = Dia13.exerciseTitle10;
            description = Dia13.exerciseDesc10;
            gifUrl = Dia13.exerciseGif10;
            videoUrl = Dia13.exerciseVideo10;
            durationText = Dia13.restSeconds;
        }else if (dia14Activado[0]){
            previousText = Dia14.title9;
            title = Dia14.title10;
            description = Dia14.desc10;
            gifUrl = Dia14.gif10;
            videoUrl = Dia14.video10;
            durationText = Dia14.restSeconds;
        }else if (dia15Activado[0]){
            previousText = Dia15.title09;
            title = Dia15.title10;
            description = Dia15.desc10;
            gifUrl = Dia15.gifUrl10;
            videoUrl = Dia15.videoUrl10;
            durationText = Dia15.restSeconds;
        }else if (dia16Activado[0]){
            previousText = Dia16.title09;
            title = Dia16.title10;
            description = Dia16.desc10;
            gifUrl = Dia16.gif10;
            videoUrl = Dia16.video10;
            durationText = Dia16.restSeconds;
        }else if (dia17Activado[0]){
            previousText = Dia17.titleEx09;
            title = Dia17.titleEx10;
            description = Dia17.descEx10;
            gifUrl = Dia17.gifEx10;
            videoUrl = Dia17.videoEx10;
            durationText = Dia17.restSeconds;
        }else if (dia18Activado[0]){
            previousText = Dia18.title09;
            title = Dia18.title10;
            description = Dia18.desc10;
            gifUrl = Dia18.gif10;
            videoUrl = Dia18.video10;
            durationText = Dia18.restSeconds;
        }else if (dia19Activado[0]){
            previousText = Dia19.exerciseTitle09;
            title = Dia19.exerciseTitle10;
            description = Dia19.exerciseDesc10;
            gifUrl = Dia19.exerciseGif10;
            videoUrl = Dia19.exerciseVideo10;
            durationText = Dia19.restSeconds;
        }else if (dia20Activado[0]){
            previousText = Dia20.exerciseTitle9;
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.gifUrl10;
            videoUrl = Dia20.videoUrl10;
            durationText = Dia20.restSeconds;
        }else if (dia21Activado[0]){
            previousText = Dia21.title9;
            title = Dia21.title10;
            description = Dia21.desc10;
            gifUrl = Dia21.gif10;
            videoUrl = Dia21.video10;
            durationText = Dia21.restSeconds;
        }else if (dia22Activado[0]){
            previousText = Dia22.exerciseTitle09;
            title = Dia22.exerciseTitle10;
            description = Dia22.exerciseDesc10;
            gifUrl = Dia22.exerciseGif10;
            videoUrl = Dia22.exerciseVideo10;
            durationText = Dia22.restSeconds;
        }else if (dia23Activado[0]){
            previousText = Dia23.exerciseTitle9;
            title = Dia23.exerciseTitle10;
            description = Dia23.exerciseDesc10;
            gifUrl = Dia23.exerciseGif10;
            videoUrl = Dia23.exerciseVideo10;
            durationText = Dia23.restSeconds;
        }else if (dia24Activado[0]){
            // Day 24 takes its pair from the exercise17 and exercise18 fields, where the other
            // days use their ninth and tenth entries.
            previousText = Dia24.exercise17Title;
            title = Dia24.exercise18Title;
            description = Dia24.exercise18Desc;
            gifUrl = Dia24.exercise18Gif;
            videoUrl = Dia24.exercise18Video;
            durationText = Dia24.restSeconds;
        }else if (dia25Activado[0]){
            previousText = Dia25.exerciseTitle09;
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            durationText = Dia25.restSeconds;
        }else if (dia26Activado[0]){
            previousText = Dia26.title09;
            title = Dia26.title10;
            description = Dia26.desc10;
            gifUrl = Dia26.gifUrl10;
            videoUrl = Dia26.videoUrl10;
            durationText = Dia26.restSecs;
        }else if (dia27Activado[0]){
            previousText = Dia27.title9;
            title = Dia27.title10;
            description = Dia27.desc10;
            gifUrl = Dia27.gif10;
            videoUrl = Dia27.video10;
            durationText = Dia27.timeRest;
        }else if (dia28Activado[0]){
            previousText = Dia28.exercise9Title;
            title = Dia28.exercise10Title;
            description = Dia28.exercise10Desc;
            gifUrl = Dia28.exercise10Gif;
            videoUrl = Dia28.exercise10Video;
            durationText = Dia28.restSeconds;
        }

        TextView textView = rootView.findViewById(R.id.titulo);
        // Shows the upcoming exercise's title, which is also spoken when the rest ends or is
        // skipped.
        textView.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle, and the handlers below start and stop
        // the gif's animation.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer10 = rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red tint.
        ejer10.setColorFilter(color, PorterDuff.Mode.SRC_IN);


        ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        // LayoutParams heights are in pixels, so this icon's on-screen size varies with screen
        // density.
        layoutParams.height = 100;


        LinearLayout layoutinfo = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses both the gif and the timer, and only the continue
        // button resumes them.
        layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the exercise data under the keys "titulo", "desc",
                // "gif" and "video".
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView tPausa = rootView.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        // Obtener los valores desde las SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless the rest text is a plain integer. For example, "30"
        // gives 30 seconds.
        durationSeconds = Integer.parseInt(durationText);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains toward the opposite edge as the
        // progress value falls.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();
        // Must run before any speak call in the handlers and timers below.
        speechHelper.init(getContext());

        // Calcular la duración del temporizador en milisegundos
        long durationMillis = durationSeconds * 1000;


        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the flag changes here. The running timer notices it within 100 ms and
                // cancels itself, leaving remainingMillis at the last value shown.
                gifImageView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)){
                    // Obtener el recurso de cadena utilizando getString()
                    String myText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(myText);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the old timer cancels on its next tick
                // instead of later replacing ExerciseFragment14 with ExerciseFragment2.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)){
                    speechHelper.speak(previousText);
                }
                showFragment(new ExerciseFragment14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skips the rest and goes straight to ExerciseFragment2, announcing the upcoming
                // exercise's title when voice is on.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)){
                    speechHelper.speak(title);
                }
                showFragment(new ExerciseFragment2());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resumes from the saved remainingMillis, not the full duration. The flags are
                // cleared first, or the new timer would cancel itself on its first tick.
                if (prefs.getBoolean("voz", true)){
                    String myText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(myText);
                }
                gifImageView.startAnimation();
                paused = false;  // Reanudar el temporizador y la barra de progreso
                leaving = false;
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer. With 30 seconds and 15000 ms left,
                            // 15000 / 300 gives 50, halfway on a 0 to 100 scale.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one plays no alert, speaks nothing and
                        // leaves the progress bar as it is before switching.
                        if (paused || leaving) {
                            return;
                        }
                        showFragment(new ExerciseFragment2());
                    }

                };
                // Clearing paused above would let an earlier timer keep ticking, so it is
                // cancelled explicitly. This keeps two timers from ever running at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });


        // Crear una instancia de la clase TickCountdownTimer con una precisión de 100 milisegundos
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick stops further ticks. remainingMillis changes only
                // on this branch, so it keeps the value from the moment of pausing.
                if (!paused && !leaving){
                    // Actualizar el TextView con los segundos restantes
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    // The value starts near 100 and falls to 0, because millisUntilFinished is
                    // divided by durationSeconds times 10.
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // A pause or navigation that happens after the last tick still blocks the alert
                // and the fragment switch.
                if (paused || leaving) {
                    return;
                }
                // Reproducir el sonido de alerta
                if (prefs.getBoolean("pito", true)){
                    // The "pito" switch defaults to true, like "voz", so both the sound and the
                    // speech play unless turned off.
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)){
                    speechHelper.speak(title);
                }
                // Establecer la barra de progreso a 0 cuando el temporizador llega a cero
                progressBar.setProgress(0);
                // Replaces this fragment in content_main, which ends this rest screen.
                showFragment(new ExerciseFragment2());
            }
        };

        // Iniciar el temporizador
        if (countdown != null) {
            // countdown is null the first time a view is built for this instance, and set if
            // onCreateView runs again for the same instance.
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here makes the running timer cancel itself. Nothing resumes it on return;
        // only the continue button starts a new one.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation. The paused flag and the timer are left as they are.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif whenever the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        // Uses the parent fragment manager, so the new fragment replaces this one in the same
        // content_main container. commit only schedules the change, which happens on a later pass
        // of the main thread.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
