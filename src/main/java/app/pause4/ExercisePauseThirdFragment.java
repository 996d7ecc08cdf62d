/*
 * Runs a rest countdown before exercise 09, showing its title and a GIF loaded with Glide, and
 * moves on to ExerciseFragmentThree once the time runs out. onCreateView takes every text and URL
 * from FlexEnt01's static fields, sets up the pause, continue, left, right and info controls, and
 * starts a TickCountdownTimer of restSeconds seconds. The interrupted and navigating flags link
 * all of them: each timer tick checks them and cancels the timer if either is set, and onFinish
 * does nothing in that case. remainingMillis keeps the time left at the last tick so continue can
 * start a fresh timer from there.
 */
package app.pause4;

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

import app.exercise15.ExerciseFragmentThree;
import app.exercise15.ExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThirdFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SpeechHelper speaker;
    private SharedPreferences preferences;
    private int pauseSeconds;
    /**
     * leftSpeech holds exerciseTitle08 and is spoken when the left arrow is tapped; the other four
     * belong to exercise 09 and fill the title, the GIF and the detail screen.
     */
    String title, description, gifUrl, videoUrl, leftSpeech;

    /**
     * Raised by pause, info, the arrows and onPause; the running timer cancels itself on the next
     * tick after it is set.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, together with interrupted; continue is the only handler that
     * resets both.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unflagged tick; 0 until one has run, and used as the length of
     * the timer that continue creates.
     */
    private long remainingMillis = 0;

    /**
     * A SpeechHelper is made later in onCreateView, once per created view.
     */
    public ExercisePauseThirdFragment() {
        speaker = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech=FlexEnt01.exerciseTitle08;

        title=FlexEnt01.exerciseTitle09;
        description=FlexEnt01.exerciseDesc09;
        gifUrl=FlexEnt01.exerciseGif09;
        videoUrl=FlexEnt01.exerciseVideo09;

        TextView title3 = view.findViewById(R.id.titulo);
        title3.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView imageView9 = view.findViewById(R.id.ejer9);
        imageView9.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon's drawn pixels in dark red so ejer9 stands out from the other
        // icons.
        imageView9.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView9.getLayoutParams();
        int newHeightInPixels = 100;  // Cambia este valor al tamaño deseado
        // Pixels, not dp; the params are edited in place before the view is attached, so the
        // height holds from the first layout.
        layoutParams.height = newHeightInPixels;

        final String title2=title;
        final String text2=description;
        final String url2=gifUrl;
        final String video2=videoUrl;
        LinearLayout info= view.findViewById(R.id.info);
        // Launches DetailActCls with "titulo", "desc", "gif" and "video" extras. The interrupted
        // flag stops the countdown so it cannot advance while the detail screen is shown, and only
        // continue resumes it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                interrupted=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", text2);
                intent.putExtra("gif", url2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A restSeconds that is not a plain decimal integer makes parseInt throw
        // NumberFormatException, and view creation fails.
        pauseSeconds = Integer.parseInt(FlexEnt01.restSeconds); // Obtener el valor de la constante pauseSeconds y convertirlo a entero

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar la ProgressBar 180 grados

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, "45" gives 45000 ms.
        long totalMillis = pauseSeconds * 1000; // Constantes (pauseSeconds) pasadas a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is set; the timer cancels itself at its next tick, within about 100 ms,
        // and remainingMillis keeps the last value written.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            interrupted = true;
            if(preferences.getBoolean("voz", true)){
                String verText = getResources().getString(R.string.sn_pause);
                speaker.speak(verText);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes to ExerciseFragmentTwo; the flags stop any running timer from also firing a
        // replacement later.
        left.setOnClickListener(v -> {
            interrupted = true;
            navigating = true; // Indicar que se está navegando a otra pantalla
            if(preferences.getBoolean("voz", true)){
                speaker.speak(leftSpeech);
            }
            replaceFragment(new ExerciseFragmentTwo()); // Cambiar al nuevo fragmento
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends up where the countdown would, but without the alert sound.
        right.setOnClickListener(v -> {
            interrupted = true;
            navigating = true; // Indicar que se está navegando a otra pantalla
            if(preferences.getBoolean("voz", true)){
                speaker.speak(title);
            }
            replaceFragment(new ExerciseFragmentThree()); // Cambiar al nuevo fragmento
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Cancelling the previous timer prevents two countdowns from updating the views at once;
        // the new one runs for remainingMillis, picking up at the last unflagged tick.
        continuar.setOnClickListener(v -> {
            if(preferences.getBoolean("voz", true)){
                String verText = getResources().getString(R.string.sn_weiter);
                speaker.speak(verText);
            }
            gifImageView.startAnimation();
            interrupted = false;
            navigating = false;
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!interrupted && !navigating) { // Verificar si no se ha interrumpido ni se está navegando a otra pantalla
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor is pauseSeconds times 10, giving a percentage: with 45
                        // seconds it is 450, so 9000 ms left gives 20.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // Calcular el progreso en porcentaje
                        progressBar.setProgress(progress); // Establecer el progreso actual en la ProgressBar
                        remainingMillis=millisUntilFinished;
                    } else {
                        cancel(); // Detener el temporizador
                    }
                }

                @Override
                public void onFinish() {
                    if (interrupted || navigating) {
                        return;
                    }
                    replaceFragment(new ExerciseFragmentThree());
                }
            };
            timer.start();
        });

        // Covers a repeat onCreateView on the same instance, where the previous view's timer would
        // still be referenced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) { // Intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!interrupted && !navigating) { // Verificar si no se ha interrumpido ni se está navegando a otra pantalla
                    // Whole seconds by truncation: 999 ms shows "0", so zero is displayed for the
                    // entire last second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress); // Establecer el progreso actual en la ProgressBar
                    remainingMillis=millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador
                }
            }

            @Override
            public void onFinish() {

                // Nothing happens once paused or after an arrow press. Otherwise the alert plays
                // if "pito" is on and the title is spoken if "voz" is on, both true by default,
                // then the bar is emptied before moving on.
                if (interrupted || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                progressBar.setProgress(0); // Establecer el progreso como 0 cuando el temporizador finaliza
                replaceFragment(new ExerciseFragmentThree());// Cambiar al nuevo fragmento
            }
        };
        timer.start();

        return view;
    }

    /**
     * The flag halts the countdown whenever this fragment is paused; after returning only the
     * animation restarts in onStart, and the countdown waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        interrupted = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment into R.id.content_main of the parent manager without a back stack
     * entry; the commit is applied later, not immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
