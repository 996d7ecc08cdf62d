/*
 * Shows a rest screen before the exercise in CoolEnt08's fields numbered 11, counting down
 * CoolEnt08.restSeconds and then switching to ExerciseFragmentC. Each 100 ms tick writes the
 * seconds left, a progress percentage and remainingTime. Instead of holding the running timer, the
 * fragment keeps a counter, timerGeneration: each play press raises it, and each timer stops
 * itself once the counter no longer matches the value it was built for. Pause, info, back, next
 * and onPause set isPaused, and back and next also set skipFragment, which all callbacks check as
 * well.
 */
package app.exercise.pause12;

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
import androidx.core.content.ContextCompat;

import app.exercise22.ExerciseFragmentB;
import app.exercise22.ExerciseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseTwoFragment extends Fragment {

    private GifImageView gifImage;
    /**
     * Set once from CoolEnt08; title is spoken on finish and on next.
     */
    String title, description, gifUrl, videoUrl ;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in seconds and base of the progress percentage.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * When true, any running timer cancels on its next tick and ignores its finish.
     */
    private boolean isPaused = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds left at the latest tick; play resumes from it, and it is 0 before any tick.
     */
    private long remainingTime = 0;
    String previousName;
    /**
     * Raised only by back and next so pending timers cannot navigate a second time.
     */
    private boolean skipFragment = false;
    /**
     * Number of play presses; 0 means the first timer still owns the countdown, and a resumed
     * timer is current only while this equals its captured value.
     */
    private int timerGeneration = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousName is the field numbered 10, spoken by the back button.
        previousName = CoolEnt08.exerciseTitle10;
        title = CoolEnt08.exerciseTitle11;
        description = CoolEnt08.exerciseDesc11;
        gifUrl = CoolEnt08.exerciseGif11;
        videoUrl =  CoolEnt08.exerciseVideo11;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);
        gifImage=  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImage);
        ImageView ejer = rootView.findViewById(R.id.ejer11);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours just the icon's shape to dark red, marking this exercise's slot.
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Raw pixels, not dp.
        params.height = 100;
        LinearLayout infoLayout =  rootView.findViewById(R.id.info);
        final String fTitle = title;
        final String fExplain = description;
        // The "gif" key receives gifUrl and the "video" key receives videoUrl.
        final String fGif = gifUrl;
        final String fVideo = videoUrl;
        // Opening details stops the countdown on its next tick; play is needed afterwards, since
        // onStart restarts only the GIF.
        infoLayout.setOnClickListener(v -> {
            gifImage.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", fTitle);
            intent.putExtra("desc", fExplain);
            intent.putExtra("gif", fGif);
            intent.putExtra("video", fVideo);
            startActivity(intent);
        });


        TextView descripcion = rootView.findViewById(R.id.textPausa);
        descripcion.setText(R.string.preparate);

        // Cargar la preferencia de sonido
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a decimal integer, or NumberFormatException is thrown while building the
        // view.
        String durationStr = CoolEnt08.restSeconds;
        durationSeconds = Integer.parseInt(durationStr);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // gira 180 grados
        timerText = rootView.findViewById(R.id.timer);
// Motor de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example 20 seconds gives 20000 ms.
        long durationMillis = durationSeconds * 1000;

        ImageView pausa =  rootView.findViewById(R.id.pausa);


        // Sets the flag only; the timer stops itself on its next tick, keeping remainingTime at
        // that tick's value.
        pausa.setOnClickListener(v -> {
            gifImage.stopAnimation();
            isPaused = true;

            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = getResources().getString(R.string.sn_pause);
                speaker.speak(textoParaVoz);
            }

        });

        ImageView atras =  rootView.findViewById(R.id.left);


        // Flags are raised before navigating so no pending timer also sends the user to
        // ExerciseFragmentC.
        atras.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = previousName;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseFragmentB());

        });


        ImageView siguiente =  rootView.findViewById(R.id.right);
        // Leaves early for the same fragment the countdown would reach.
        siguiente.setOnClickListener(v -> {
            isPaused = true;
            skipFragment = true;
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = title;
                speaker.speak(textoParaVoz);
            }
            navigateTo(new ExerciseFragmentC());
        });

        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(v -> {
            if (prefs.getBoolean("voz", true)) {
                // Esto es el sonido que emite
                String textoParaVoz = getResources().getString(R.string.sn_weiter);
                speaker.speak(textoParaVoz);
            }
            gifImage.startAnimation();
            isPaused = false;
            skipFragment = false;
            // Pressing play twice makes timers with 1 and 2; on its next tick the first sees 1 !=
            // 2 and cancels, so only the newest counts.
            final int generation = ++timerGeneration;


            // Paused at 7800 ms of a 20 s rest, the new timer starts from 7800.
            long continueTime = remainingTime; // Tiempo guardado al pausar

            new TickCountdownTimer(continueTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The generation test stops this timer once a later play press has replaced
                    // it, even though the flags are clear again.
                    if (isPaused || skipFragment || generation != timerGeneration) {
                        cancel(); // Detiene el timer si se vuelve a pausar
                        return;
                    }

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left, the same as ms*100/(durationSeconds*1000): 20 s rest at
                    // 5000 ms gives 5000/200 = 25.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingTime = millisUntilFinished; // Guardar el tiempo restante
                }

                @Override
                public void onFinish() {
                    // A replaced or paused timer must not navigate; this finish also skips the
                    // alert and spoken title.
                    if (isPaused || skipFragment || generation != timerGeneration) {
                        return;
                    }
                    navigateTo(new ExerciseFragmentC()); // Navegar al siguiente fragmento
                }
            }.start();
        });

        // Initial countdown over the whole rest, tied to generation 0.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // timerGeneration above 0 means play was pressed, so this first timer steps aside
                // for the resumed one.
                if (isPaused || skipFragment || timerGeneration != 0) {
                    cancel();
                    return; // salir del onTick si está en pausa
                }

                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // 1000ms * durationSeconds
                progressBar.setProgress(progress);
                remainingTime = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Does nothing after pause, navigation or any play press.
                if (isPaused || skipFragment || timerGeneration != 0) {
                    return;
                }
                // pito and voz default to true when never saved.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    // Esto es el sonido que emite
                    String textoParaVoz = title;
                    speaker.speak(textoParaVoz);
                }
                // Clears the bar, which the last tick may have left above zero.
                progressBar.setProgress(0);

                // Acción cuando terminó el fragmento Pausa
                navigateTo(new ExerciseFragmentC()); // <-- AQUI cambias al siguiente
            }
        };
        timer.start();






        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation(); // detiene el GIF
        // The countdown stops at its next tick once the fragment leaves the foreground; play
        // resumes it.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; isPaused stays set.
        gifImage.startAnimation(); // reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        // Liberar recursos si es necesario
        gifImage.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main via the parent manager; the commit is queued, so
     * callers raise their flags beforehand.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
