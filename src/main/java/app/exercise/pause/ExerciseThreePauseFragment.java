/*
 * Counts down a rest period that previews the exercise read from CoolEnt03's twelfth title,
 * description, GIF and video fields, then advances to ExerciseTimerTwoFragment. onCreateView loads
 * that data, binds the views, wires the click handlers and starts a TickCountdownTimer with 100 ms
 * ticks, held in countdown. The handlers and timers share the paused and navigating flags and
 * remainingMillis. Any pause, detail view or navigation raises a flag that the next tick uses to
 * cancel, and continue restarts counting from the saved remainder. Every fragment change goes
 * through replaceFragment.
 */
package app.exercise.pause;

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

import app.exercise.timer2.ExerciseTimerOneFragment;
import app.exercise.timer2.ExerciseTimerTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseThreePauseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private GifImageView gifView;
    /**
     * previousName, read from exerciseTitle11, is announced by the back arrow. title is displayed
     * and announced by the forward arrow and when the countdown ends.
     */
    String previousName;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speechHelper = null;
    /**
     * Raised by the pause, info and arrow handlers and by onPause, and lowered only by continue.
     * Ticks cancel their timer and onFinish does nothing while it is set.
     */
    private boolean paused = false;
    /**
     * Raised only by the arrow buttons, so a late timer callback cannot replace the fragment a
     * second time.
     */
    private boolean navigating = false;
    /**
     * Remaining milliseconds recorded by the last tick, and the starting point for the continue
     * button. It is 0 until the first tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    /**
     * The timer currently updating the display. Continue cancels it and assigns a replacement.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFrag = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio desde CoolEnt03
        previousName = CoolEnt03.exerciseTitle11;
        title = CoolEnt03.exerciseTitle12;
        description = CoolEnt03.exerciseDesc12;
        gifUrl = CoolEnt03.exerciseGif12;
        videoUrl = CoolEnt03.exerciseVideo12;

        // Mostrar título
        TextView titleTextView = viewFrag.findViewById(R.id.titulo);
        titleTextView.setText(title);

        // Glide fills this view asynchronously. The pause, info and continue handlers and onStart,
        // onPause and onStop stop and start its animation.
        gifView = viewFrag.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Personalizar el ícono del ejercicio
        ImageView ejer12 = viewFrag.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios); // Cambiar el ícono
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambiar el color
        // Pixel height set directly on the current layout params.
        ejer12.getLayoutParams().height = 100;

        // Copiar a finales para usarlo en el listener
        final String titleText = title;
        final String descText = description;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;

        // Listener de botón información
        LinearLayout info = viewFrag.findViewById(R.id.info);
        // Pauses first so the countdown cannot expire and swap fragments while DetailActCls is
        // open. The continue button resumes it afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext() , DetailActCls.class);
                // Enviar datos a la siguiente actividad
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });


        TextView textPausa = viewFrag.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" turns speech on and "pito" the alert tone. Both default to on when missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String durationTime = CoolEnt03.restSeconds;
        // Must parse to a positive integer. Integer.parseInt rejects other text, and the tick code
        // divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(durationTime);

        // Referenciar el ProgressBar desde el XML
        progressBar = viewFrag.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        timerText = viewFrag.findViewById(R.id.timer);


        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Cálculo explícito de milisegundos
        final long totalMillis = durationSeconds * 1000;


        ImageView pausa = viewFrag.findViewById(R.id.pausa);
        // Sets the flag and halts the GIF. The timer cancels itself on its next tick, within 100
        // ms, and remainingMillis keeps the resume point.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz" , true)) {
                    String getVoice = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(getVoice);
                }
            }
        });

        ImageView preatras = viewFrag.findViewById(R.id.left);
        // Returns to ExerciseTimerOneFragment, announcing previousName. Raising both flags before
        // replaceFragment stops either timer from navigating again afterwards.
        preatras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewFrag) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz" , true)) {
                    String getVoice = previousName;
                    speechHelper.speak(getVoice);
                }

                ExerciseTimerOneFragment fragment = new ExerciseTimerOneFragment();
                replaceFragment(fragment);
            }
        });

        ImageView preleft = viewFrag.findViewById(R.id.right);
        // Jumps straight to ExerciseTimerTwoFragment, the fragment the countdown would open at its
        // end, announcing the upcoming title.
        preleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewFrag) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz" , true)) {
                    String getVoice = title;
                    speechHelper.speak(getVoice);
                }

                ExerciseTimerTwoFragment fragment = new ExerciseTimerTwoFragment();
                replaceFragment(fragment);
            }
        });

        ImageView btnCont = viewFrag.findViewById(R.id.continuar);
        // Clears both flags, then starts a new timer from remainingMillis. Without clearing them,
        // the new timer would cancel itself on its first tick.
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz" , true)) {
                    String getVoice = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(getVoice);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Needed when continue comes within one tick of pause. The old timer has not yet
                // seen the flag, and once paused is cleared again it would keep running next to
                // the new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Truncating division: 2500 ms left shows 2.
                        long secondsLeft = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsLeft));
                        // Measured against the full rest length so the bar picks up where it
                        // stopped. For durationSeconds 20 and 10000 ms left, 10000 / 200 = 50.
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }
                    // A resumed countdown ends by replacing the fragment only, without the alert
                    // tone, the spoken title or clearing the bar as the first timer does.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerTwoFragment());
                    }
                };
                countdown.start();
            }
        });

        // The initial timer, covering the whole rest length, for example 20000 ms when restSeconds
        // is "20".
        countdown = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 🛑 Si está pausado o fuera del fragment, cancelamos
                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Mostrar el tiempo restante en segundos
                long secondsLeft = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsLeft));

                // Actualizar el ProgressBar con el porcentaje restante
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                // Updated every tick, so pausing loses at most one 100 ms interval.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag raised during the last interval suppresses the sound, speech and
                // navigation.
                if (paused || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String getVoice = title;
                    speechHelper.speak(getVoice);
                }

                progressBar.setProgress(0);

                ExerciseTimerTwoFragment fragment = new ExerciseTimerTwoFragment();
                replaceFragment(fragment);
            }
        };
        countdown.start();

        return viewFrag;
    }

    @Override
    public void onPause() {
        // Leaving the screen raises the same flag as the pause button, so the countdown stays
        // stopped on return until continue is pressed.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. paused keeps its value, so a countdown stopped by onPause
        // stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // detener GIF
    }

    public void replaceFragment(Fragment fragment) {
        // The parent manager owns content_main, the container this fragment sits in. commit queues
        // the swap rather than performing it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
