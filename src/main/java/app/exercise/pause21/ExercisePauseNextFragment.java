/*
 * Runs the rest countdown that precedes the next exercise and then replaces itself with
 * ExerciseFragment. It reads exercise 08's title as the previous one and exercise 09's data as the
 * upcoming one, all from static fields of WEnt04. onCreateView starts a TickCountdownTimer, and
 * the listeners and lifecycle methods control it through two shared flags. Any interruption leaves
 * the timer to cancel itself on its next tick. The resume button clears the flags and restarts
 * from remainingMillis.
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

import app.exercise39.Exercise8Fragment;
import app.exercise39.ExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * The fields, listeners and timers follow the same flag-driven flow as the rest screen before
 * exercise 8. The difference is which WEnt04 fields it reads and which fragments it opens.
 */
public class ExercisePauseNextFragment extends Fragment {

    private GifImageView gifView;
    /**
     * Whole seconds parsed from WEnt04.restSeconds. It gives both the initial duration and the
     * divisor for progress.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private TextView timerText;
    private ProgressBar progressBar;

    private SpeechHelper speech = null;


    /**
     * Raised by pause, info, left, right and onPause, and cleared only by the resume button. While
     * it is true, every tick cancels its timer.
     */
    private boolean userInterrupted = false; // Esto asegura que si es falso es sinm interrupcion
    private TickCountdownTimer timer;
    /**
     * Marks that a left or right button has already replaced the fragment, so neither timer's
     * finish step navigates again.
     */
    private boolean navigating = false;
    /**
     * Holds the last tick's remaining time, for example 8400 after pausing at 8.4 s. The resume
     * button starts its new timer from this value.
     */
    private long remainingMillis = 0; // Guardar lo restante cuando se haga pausa
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Nullable

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise is 08 and the upcoming one is 09 in WEnt04's numbering.
        previousText = WEnt04.title08;
        title = WEnt04.title09;
        description = WEnt04.desc09;
        gifUrl = WEnt04.gif09;
        videoUrl = WEnt04.video09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(requireContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia la altura del icono
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        // The pixel height is set on the existing params object before layout, so the first layout
        // pass applies it.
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
                // The countdown stops at its next tick and onPause also fires when the activity
                // opens. The four extras carry exercise 09's data.
                userInterrupted = true;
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


        // These preferences are checked on demand: voz for speech and pito for the alarm, both on
        // by default. A non-numeric restSeconds makes the parse below throw before any timer is
        // created.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Lee los segundos de descanso
        String internos = WEnt04.restSeconds;

        // Convierte de str a numero
        pauseSeconds = Integer.parseInt(internos);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end as the value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speech = new SpeechHelper();
        // init must come before any speak call that the listeners or timers make.
        speech.init(requireContext());

        // Duracion del temporizador
        long duration = pauseSeconds * 1000;

        // Pausar con ImageView Touch
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing only raises the flag. The running timer cancels on its next tick, and
                // the last remainingMillis stays available for resume.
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
                // Raising both flags first means the running timer cancels instead of replacing
                // the fragment a second time.
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(previousText);
                }
                replaceFragment(new Exercise8Fragment());
            }
        });


        // Boton derecha
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInterrupted = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    speech.speak(title);
                }
                // The right button goes straight to ExerciseFragment, the same destination the
                // countdown would reach, but without the alarm.
                replaceFragment(new ExerciseFragment());
            }
        });


        // -------------------------- Boton de reanudar
        ImageView btnContinue = (ImageView) view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speech.speak(voz);
                }

                // Me toca reiniciar el gif
                gifView.startAnimation();

                // Cleared first, or the new timer's first tick would cancel it. Each press cancels
                // the held timer before creating another, so only one timer runs.
                userInterrupted = false;
                navigating = false;
                // Sigue contando desde lo restante
                if (timer != null) {
                    timer.cancel();
                }
                // If no tick has run since creation, remainingMillis is 0 and this timer starts
                // with no time left.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (userInterrupted || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With pauseSeconds 20 the divisor is 200, so 20000 ms gives 100 and 8400
                        // ms gives 42.
                        int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progreso);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (userInterrupted || navigating) {
                            return;
                        }
                        // Unlike the first timer's finish, this one plays no alarm, speaks nothing
                        // and does not empty the bar.
                        replaceFragment(new ExerciseFragment()); // Cambiar el fragmento aqui
                    }
                };
                timer.start();
            }
        });


        // -------- Temporizador de pausa ---------
        if (timer != null) {
            // A timer left from an earlier creation of this view is cancelled, so only the new one
            // can tick.
            timer.cancel();
        }
        // The duration is pauseSeconds * 1000 ms, for example 20 s gives 20000 ms, with a tick
        // every 100 ms.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (userInterrupted || navigating) {
                    cancel();
                    return;
                }
                // Whole seconds left, truncated: 8400 ms shows 8.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progreso);

                // Guardar lo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If the flags were raised but onFinish still arrives, the check keeps the alarm,
                // speech and navigation from happening.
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
                // The bar is emptied explicitly before the fragment is replaced.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment()); // Cambiar el fragmento aqui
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
        // Background or another activity interrupts the rest. onResume restarts only the GIF, so
        // the countdown resumes only through the continue button.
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
        // Replaces the fragment in content_main through the parent FragmentManager. The commit is
        // scheduled, not applied immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
