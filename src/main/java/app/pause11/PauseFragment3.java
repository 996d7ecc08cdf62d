package app.pause11;

import android.content.Context;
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

import app.exercise27.ExerciseFragment5;
import app.exercise27.ExerciseTimerFragment2;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class PauseFragment3 extends Fragment {

    String title, description, gifUrl, videoUrl, introText;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    public static String pauseSecondsText ;
    private SpeechHelper speaker = null;
    private boolean paused = false;
    /**
     * Once this is set, the next tick of any running countdown cancels that countdown.
     */
    private boolean navigating = false; // al navegar, el timer en marcha se cancela
    /**
     * Only running ticks update this value. The resume button starts the new countdown from it.
     */
    private long remainingMillis = 0;  // variable para guardar el tiempo restante
    private SharedPreferences prefs;
    private int pauseSeconds;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View vista19 = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day progress is read from the "EstPlan3" preferences file, with one boolean per day
        // under the keys "dia01" to "dia28".
        SharedPreferences sharedPref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        final boolean[] dia01 = {sharedPref.getBoolean("dia01", true)};
        final boolean[] dia02 = {sharedPref.getBoolean("dia02", false)};
        final boolean[] dia03 = {sharedPref.getBoolean("dia03", false)};
        final boolean[] dia04 = {sharedPref.getBoolean("dia04", false)};
        final boolean[] dia05 = {sharedPref.getBoolean("dia05", false)};
        final boolean[] dia06 = {sharedPref.getBoolean("dia06", false)};
        final boolean[] dia07 = {sharedPref.getBoolean("dia07", false)};
        final boolean[] dia08 = {sharedPref.getBoolean("dia08", false)};
        final boolean[] dia09 = {sharedPref.getBoolean("dia09", false)};
        final boolean[] dia10 = {sharedPref.getBoolean("dia10", false)};
        final boolean[] dia11 = {sharedPref.getBoolean("dia11", false)};
        final boolean[] dia12 = {sharedPref.getBoolean("dia12", false)};
        final boolean[] dia13 = {sharedPref.getBoolean("dia13", false)};
        final boolean[] dia14 = {sharedPref.getBoolean("dia14", false)};
        final boolean[] dia15 = {sharedPref.getBoolean("dia15", false)};
        final boolean[] dia16 = {sharedPref.getBoolean("dia16", false)};
        final boolean[] dia17 = {sharedPref.getBoolean("dia17", false)};
        final boolean[] dia18 = {sharedPref.getBoolean("dia18", false)};
        final boolean[] dia19 = {sharedPref.getBoolean("dia19", false)};
        final boolean[] dia20 = {sharedPref.getBoolean("dia20", false)};
        final boolean[] dia21 = {sharedPref.getBoolean("dia21", false)};
        final boolean[] dia22 = {sharedPref.getBoolean("dia22", false)};
        final boolean[] dia23 = {sharedPref.getBoolean("dia23", false)};
        final boolean[] dia24 = {sharedPref.getBoolean("dia24", false)};
        final boolean[] dia25 = {sharedPref.getBoolean("dia25", false)};
        final boolean[] dia26 = {sharedPref.getBoolean("dia26", false)};
        final boolean[] dia27 = {sharedPref.getBoolean("dia27", false)};
        final boolean[] dia28 = {sharedPref.getBoolean("dia28", false)};

        // The first day flag that is true wins, checked from dia01 up to dia28. dia01 defaults to
        // true when the key is missing, so on a fresh install day 1 is loaded. If every flag is
        // false, none of the fields below is assigned.
        if (dia01[0]) {
            title = Dia01.title;
            description = Dia01.description;
            gifUrl = Dia01.gifUrl;
            videoUrl = Dia01.videoUrl;
            introText = Dia01.introText;
            pauseSecondsText = Dia01.pauseSecondsText;
        } else if (dia02[0]) {
            title = Dia02.title;
            description = Dia02.description;
            gifUrl = Dia02.gifUrl;
            videoUrl = Dia02.videoUrl;
            introText = Dia02.introText;
            pauseSecondsText = Dia02.pauseSecondsText;
        } else if (dia03[0]) {
            title = Dia03.title;
            description = Dia03.description;
            gifUrl = Dia03.gifUrl;
            videoUrl = Dia03.videoUrl;
            introText = Dia03.introText;
            pauseSecondsText = Dia03.pauseSecondsText;
        } else if (dia04[0]) {
            title = Dia04.title;
            description = Dia04.description;
            gifUrl = Dia04.gifUrl;
            videoUrl = Dia04.videoUrl;
            introText = Dia04.introText;
            pauseSecondsText = Dia04.pauseSecondsText;
        } else if (dia05[0]) {
            title = Dia05.title;
            description = Dia05.description;
            gifUrl = Dia05.gifUrl;
            videoUrl = Dia05.videoUrl;
            introText = Dia05.introText;
            pauseSecondsText = Dia05.pauseSecondsText;
        } else if (dia06[0]) {
            title = Dia06.title;
            description = Dia06.description;
            gifUrl = Dia06.gifUrl;
            videoUrl = Dia06.videoUrl;
            introText = Dia06.introText;
            pauseSecondsText = Dia06.pauseSecondsText;
        } else if (dia07[0]) {
            title = Dia07.title;
            description = Dia07.description;
            gifUrl = Dia07.gifUrl;
            videoUrl = Dia07.videoUrl;
            introText = Dia07.introText;
            pauseSecondsText = Dia07.pauseSecondsText;
        } else if (dia08[0]) {
            title = Dia08.title;
            description = Dia08.description;
            gifUrl = Dia08.gifUrl;
            videoUrl = Dia08.videoUrl;
            introText = Dia08.introText;
            pauseSecondsText = Dia08.pauseSecondsText;
        } else if (dia09[0]) {
            title = Dia09.title;
            description = Dia09.description;
            gifUrl = Dia09.gifUrl;
            videoUrl = Dia09.videoUrl;
            introText = Dia09.introText;
            pauseSecondsText = Dia09.pauseSecondsText;
        } else if (dia10[0]) {
            title = Dia10.title;
            description = Dia10.description;
            gifUrl = Dia10.gifUrl;
            videoUrl = Dia10.videoUrl;
            introText = Dia10.introText;
            pauseSecondsText = Dia10.pauseSecondsText;
        } else if (dia11[0]) {
            title = Dia11.title;
            description = Dia11.description;
            gifUrl = Dia11.gifUrl;
            videoUrl = Dia11.videoUrl;
            introText = Dia11.introText;
            pauseSecondsText = Dia11.pauseSecondsText;
        } else if (dia12[0]) {
            title = Dia12.title;
            description = Dia12.description;
            gifUrl = Dia12.gifUrl;
            videoUrl = Dia12.videoUrl;
            introText = Dia12.introText;
            pauseSecondsText = Dia12.pauseSecondsText;
        } else if (dia13[0]) {
            title = Dia13.title;
            description = Dia13.description;
            gifUrl = Dia13.gifUrl;
            videoUrl = Dia13.videoUrl;
            introText = Dia13.introText;
            pauseSecondsText = Dia13.pauseSecondsText;
        } else if (dia14[0]) {
            title = Dia14.title;
            description = Dia14.description;
            gifUrl = Dia14.gifUrl;
            videoUrl = Dia14.videoUrl;
            introText = Dia14.introText;
            pauseSecondsText = Dia14.pauseSecondsText;
        } else if (dia15[0]) {
            title = Dia15.title;
            description = Dia15.description;
            gifUrl = Dia15.gifUrl;
            videoUrl = Dia15.videoUrl;
            introText = Dia15.introText;
            pauseSecondsText = Dia15.pauseSecondsText;
        } else if (dia16[0]) {
            title = Dia16.title;
            description = Dia16.description;
            gifUrl = Dia16.gifUrl;
            videoUrl = Dia16.videoUrl;
            introText = Dia16.introText;
            pauseSecondsText = Dia16.pauseSecondsText;
        } else if (dia17[0]) {
            title = Dia17.title;
            description = Dia17.description;
            gifUrl = Dia17.gifUrl;
            videoUrl = Dia17.videoUrl;
            introText = Dia17.introText;
            pauseSecondsText = Dia17.pauseSecondsText;
        } else if (dia18[0]) {
            title = Dia18.title;
            description = Dia18.description;
            gifUrl = Dia18.gifUrl;
            videoUrl = Dia18.videoUrl;
            introText = Dia18.introText;
            pauseSecondsText = Dia18.pauseSecondsText;
        } else if (dia19[0]) {
            title = Dia19.title;
            description = Dia19.description;
            gifUrl = Dia19.gifUrl;
            videoUrl = Dia19.videoUrl;
            introText = Dia19.introText;
            pauseSecondsText = Dia19.pauseSecondsText;
        } else if (dia20[0]) {
            title = Dia20.title;
            description = Dia20.description;
            gifUrl = Dia20.gifUrl;
            videoUrl = Dia20.videoUrl;
            introText = Dia20.introText;
            pauseSecondsText = Dia20.pauseSecondsText;
        } else if (dia21[0]) {
            title = Dia21.title;
            description = Dia21.description;
            gifUrl = Dia21.gifUrl;
            videoUrl = Dia21.videoUrl;
            introText = Dia21.introText;
            pauseSecondsText = Dia21.pauseSecondsText;
        } else if (dia22[0]) {
            title = Dia22.title;
            description = Dia22.description;
            gifUrl = Dia22.gifUrl;
            videoUrl = Dia22.videoUrl;
            introText = Dia22.introText;
            pauseSecondsText = Dia22.pauseSecondsText;
        } else if (dia23[0]) {
            title = Dia23.title;
            description = Dia23.description;
            gifUrl = Dia23.gifUrl;
            videoUrl = Dia23.videoUrl;
            introText = Dia23.introText;
            pauseSecondsText = Dia23.pauseSecondsText;
        } else if (dia24[0]) {
            title = Dia24.title;
            description = Dia24.description;
            gifUrl = Dia24.gifUrl;
            videoUrl = Dia24.videoUrl;
            introText = Dia24.introText;
            pauseSecondsText = Dia24.pauseSecondsText;
        } else if (dia25[0]) {
            title = Dia25.title;
            description = Dia25.description;
            gifUrl = Dia25.gifUrl;
            videoUrl = Dia25.videoUrl;
            introText = Dia25.introText;
            pauseSecondsText = Dia25.pauseSecondsText;
        } else if (dia26[0]) {
            title = Dia26.title;
            description = Dia26.description;
            gifUrl = Dia26.gifUrl;
            videoUrl = Dia26.videoUrl;
            introText = Dia26.introText;
            pauseSecondsText = Dia26.pauseSecondsText;
        } else if (dia27[0]) {
            title = Dia27.title;
            description = Dia27.description;
            gifUrl = Dia27.gifUrl;
            videoUrl = Dia27.videoUrl;
            introText = Dia27.introText;
            pauseSecondsText = Dia27.pauseSecondsText;
        } else if (dia28[0]) {
            title = Dia28.title;
            description = Dia28.description;
            gifUrl = Dia28.gifUrl;
            videoUrl = Dia28.videoUrl;
            introText = Dia28.introText;
            pauseSecondsText = Dia28.pauseSecondsText;
        }

        TextView titulo = vista19.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = vista19.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ej15 = vista19.findViewById(R.id.ejer15);
        ej15.setImageResource(R.drawable.ic_ejercicios);
        ej15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        ej15.getLayoutParams().height = 100;

        // Crear instancias locales finales antes de usarlas en el listener
        final String titleCopy = title;
        final String descCopy = description;
        final String gifCopy = gifUrl;
        final String videoCopy = videoUrl;

        LinearLayout dialog1 = vista19.findViewById(R.id.info);
        dialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();// detener el GIF
                // Setting paused makes the running countdown cancel itself on its next tick, so
                // time does not run out while the detail screen is open.
                paused = true;
                // The detail screen gets the same four values under the keys "titulo", "desc",
                // "gif" and "video". The receiving activity reads them by those names.
                Intent show = new Intent(getContext(), DetailActCls.class);
                show.putExtra("titulo", titleCopy);
                show.putExtra("desc", descCopy);
                show.putExtra("gif", gifCopy);
                show.putExtra("video", videoCopy);

                startActivity(show);
            }
        });

        TextView retardRapido = vista19.findViewById(R.id.textPausa);
        retardRapido.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // pauseSecondsText must hold a plain decimal integer, or parseInt throws
        // NumberFormatException. It is static, so if no day flag matched above it still holds the
        // value from the last instance that set it.
        pauseSeconds = Integer.parseInt(pauseSecondsText);
        progressBar = vista19.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as the progress value falls, it shrinks from the
        // opposite side.
        progressBar.setRotation(180);

        timerText = vista19.findViewById(R.id.timer);

        // Inicializar Speaker
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication is done in int and only then widened to long. For example, 45 seconds
        // gives 45000 ms.
        final long pauseMillis = pauseSeconds * 1000;

        //NAVEGACION GRAFICA
        ImageView ejercicios = vista19.findViewById(R.id.pausa);
        ejercicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing only raises the flag; the countdown stops itself at its next tick, at
                // most 100 ms later. The spoken cue depends on the "voz" setting, which defaults
                // to on when it was never saved.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textWeiterToPlay = getResources().getString(R.string.sn_pause);
                    speaker.speak(textWeiterToPlay);
                }
            }
        });

        ImageView comeBack = vista19.findViewById(R.id.left);
        comeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // navigating is set before the fragment is replaced, so that any tick arriving
                // before the view goes away cancels the timer and does not touch the old views.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textDescribir = introText;
                    speaker.speak(textDescribir);
                }
                replaceFragment(new ExerciseFragment5());
            }
        });

        ImageView comeNext = vista19.findViewById(R.id.right);
        comeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // This sets the same stop flags as going back. The title is spoken here as a cue
                // for the exercise that follows.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String textDescribir = title;
                    speaker.speak(textDescribir);
                }
                replaceFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView parar = vista19.findViewById(R.id.continuar);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String textWeiterToPlay = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textWeiterToPlay);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts. If either were still set,
                // its first tick would cancel it at once.
                paused = false;
                navigating = false;

                // Continuar el timer desde el tiempo restante
                long pausedTime = remainingMillis; // milisegundos que quedaban en pausa
                // Resuming starts a new timer instead of restarting the cancelled one, because a
                // cancelled countdown cannot be started again. This timer also runs with a 100 ms
                // tick, and it starts from whatever remainingMillis held.
                new TickCountdownTimer(pausedTime, 100) {

                    @Override
                    public void onFinish() {
                        replaceFragment(new ExerciseTimerFragment2());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // These are the same pause and navigation checks as the starting timer, so
                        // a later pause or navigation also stops this timer at its next tick.
                        if (!paused && !navigating) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            // This maps the remaining time onto a 0..100 scale. For example, with
                            // pauseSeconds 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 ms gives 100. The same division is used in the starting timer
                            // below, so both timers draw the bar identically.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished; // <-- guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                }.start();
            }
        });

        //TEMPORIZADOR
        new TickCountdownTimer(pauseMillis, 100) {

            @Override
            public void onFinish() {
                // The "pito" alert and the "voz" speech both default to on when the preference was
                // never saved.
                if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) {
                    String textToPlay = title;
                    speaker.speak(textToPlay);
                }
                // The bar is set to 0 explicitly, since the last tick can leave a small nonzero
                // value. With 100 ms ticks, the last one may arrive with up to about 100 ms still
                // left.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment2());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // A tick seen while paused or navigating cancels this timer for good, so onFinish
                // never runs for it. From then on the only way to continue is the resume button,
                // which builds a fresh timer from remainingMillis.
                if (!paused && !navigating) {
                    // The seconds value is truncated toward zero, so 2999 ms shows "2", and the
                    // last second shows "0".
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    // This uses the same scale as the resumed timer. With pauseSeconds 20, 5000 ms
                    // left gives 5000 / 200 = 25.
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    // This is stored only on running ticks, so after a pause it holds the last
                    // value shown, not the exact moment of the pause. If the resume button is
                    // pressed before any tick has run, this is still 0.
                    remainingMillis = millisUntilFinished; // <-- guarda el tiempo restante
                } else {
                    cancel();
                }
            }
        }.start();

        return vista19;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // detener el GIF
        // Leaving the fragment raises paused, so the countdown cancels itself on its next tick. It
        // does not resume by itself when the fragment returns; the resume button has to be
        // pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation(); // reanudar el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // detener la animación
    }

    /**
     * The new fragment replaces whatever is in content_main. Nothing is added to the back stack,
     * so the back key does not return to this pause screen.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
