/*
 * Shows a timed rest between two exercises, then replaces itself with Exercise8Fragment. The
 * titles, description, media URLs and rest length all come from static fields of WEnt04.
 * onCreateView builds the view, wires the buttons and starts a TickCountdownTimer. The timer
 * callbacks, the listeners and onPause share the userInterrupted and navigating flags, the timer
 * field and remainingMillis. Raising either flag makes the running timer cancel itself on its next
 * tick and skip its finish step, so an interrupted countdown never navigates.
 */
package app.exercise.pause21;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise39.Exercise7Fragment;
import app.exercise39.Exercise8Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown between exercise 7 and exercise 8. It counts down the rest seconds from
 * WEnt04, then moves on to Exercise8Fragment. Pause and navigation stop timers through the
 * userInterrupted and navigating flags; resume also cancels the stored timer first.
 */
public class ExercisePauseFragment extends Fragment {

    /**
     * Preview of the upcoming exercise. Pause, info, onPause and onStop stop its animation; the
     * resume button and onResume restart it.
     */
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, parsed from WEnt04.restSeconds. It is also the scale for the
     * progress value on each tick.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreateView before any listener or timer can run, so every speak
     * call finds it ready.
     */
    private SpeechHelper speech = null;


    private boolean userInterrupted = false; // Esto asegura que si es falso es sinm interrupcion
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right buttons, just before they replace the fragment. Both
     * timers check it together with userInterrupted.
     */
    private boolean navigating = false;
    /**
     * Written on every tick of either timer, and the resume button starts its timer from it. If no
     * tick has run yet it is still 0, so a resumed timer would start with nothing left.
     */
    private long remainingMillis = 0; // Guardar lo restante cuando se haga pausa
    /**
     * Only the left button uses this, to speak the previous exercise's title. The other four
     * strings describe the upcoming exercise.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // In WEnt04's numbering the previous exercise is 07 and the upcoming one is 08. These
        // values are read again each time the view is created.
        previousText = WEnt04.title07;
        title = WEnt04.title08;
        description = WEnt04.desc08;
        gifUrl = WEnt04.gif08;
        videoUrl = WEnt04.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        ImageView ejer8 = (ImageView) view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia la altura del icono
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        // The height is in pixels. Changing the existing params object before the first layout
        // pass lets that layout use it.
        layoutParams.height = 100;

        // Crear copias finales de las varibles
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();  // <-- para el GIF
                userInterrupted = true;
                // Raising userInterrupted stops the countdown on its next tick. The detail
                // activity receives the upcoming exercise under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(requireContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Accede al TextView definido en fragment_clase_ejercicio_pause.xml con el id textPausa
        // y establece el texto usando el recurso de chaine R.string.preparate
        TextView tvcontenido = (TextView) view.findViewById(R.id.textPausa);
        tvcontenido.setText(R.string.preparate);


        // Two keys are read from these preferences: voz turns speech on and pito turns the alarm
        // on, and both default to true. Integer.parseInt below throws NumberFormatException if
        // restSeconds is not a whole number, before any timer exists.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Lee los segundos de descanso
        String internos = WEnt04.restSeconds;

        // Convierte de str a numero
        pauseSeconds = Integer.parseInt(internos);
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation draws the fill from the opposite end, so the shrinking progress
        // value empties the bar from that side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(requireContext());

        // Duracion del temporizador
        long duration = pauseSeconds * 1000;

        // Pausar con ImageView Touch
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pause only raises the flag. The timer sees it on its next 100 ms tick and
                // cancels itself, and remainingMillis keeps the value from its last tick.
                userInterrupted = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    speech.speak(pausar);
                }
            }
        });

        // Boton izquierda
        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInterrupted = true;
                // Both flags go up before replaceFragment, so the still-running timer cancels on
                // its next tick instead of also switching fragments.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(previousText);
                }
                replaceFragment(new Exercise7Fragment());
            }
        });


        // Boton derecha
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInterrupted = true;
                // Skipping ahead opens the upcoming exercise at once and plays no alarm.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                replaceFragment(new Exercise8Fragment());
            }
        });


        // -------------------------- Boton de reanudar
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speech.speak(voz);
                }

                // Me toca reiniciar el gif
                gifView.startAnimation();

                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once. Pressing resume again cancels the running timer first.
                userInterrupted = false;
                navigating = false;
                // Sigue contando desde lo restante
                if (timer != null) {
                    timer.cancel();
                }
                // For example, pausing with about 12.3 s left leaves remainingMillis near 12300,
                // and this timer counts down from there with the same 100 ms tick.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (userInterrupted || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The full rest length sets the scale. With pauseSeconds 30 the divisor is
                        // 300, so 30000 ms gives 100, 12300 ms gives 41 and 0 ms gives 0.
                        int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (userInterrupted || navigating) {
                            return;
                        }
                        // This finish step only replaces the fragment. It plays no alarm, speaks
                        // nothing and leaves the bar where it is.
                        replaceFragment(new Exercise8Fragment()); // Cambiar el fragmento aqui
                    }
                };
                timer.start();
            }
        });


        // -------- Temporizador de pausa ---------
        if (timer != null) {
            // timer is a field, so a timer from an earlier view creation of this fragment is
            // cancelled before being replaced.
            timer.cancel();
        }
        // The countdown runs for pauseSeconds * 1000 ms (for example, 30 s gives 30000 ms) and
        // ticks every 100 ms.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (userInterrupted || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 14900 ms shows 14.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progreso);

                // Guardar lo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If onFinish still runs after an interruption, this check stops it from sounding,
                // speaking or switching fragments.
                if (userInterrupted || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(requireContext()); // ---Sonido de la alarma
                }
                // Anuncia el ejercicio con SpeechHelper
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new Exercise8Fragment()); // Cambiar el fragmento aqui
            }
        };
        timer.start();



        return view;
    }

    // Cancelar el gif si se cambia de fragmento.
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen, including opening the detail activity, stops the countdown. onResume
        // restarts only the GIF, not the timer, so the countdown continues only after the resume
        // button is pressed.
        userInterrupted = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }



    // Funcion para cambio de fragmento
    public void replaceFragment(Fragment fragment) {
        // Swaps this fragment for the given one in the content_main container of the parent
        // FragmentManager. commit schedules the change rather than running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
