/*
 * Shows a rest countdown for the next exercise, taking its title, description, GIF and video from
 * the WEnt05 ...9 fields. The GIF plays while a label and progress bar count down the rest
 * seconds; at zero it may beep and speak the title, then swaps ExerciseThreeFragment into the
 * content area. The left arrow goes to ExerciseTwoFragment and the right one to
 * ExerciseThreeFragment straight away. Listeners stop the countdown only through the shared paused
 * and navigating flags, which each timer checks every tick. The continue button builds a new timer
 * from the last stored remainingMillis.
 */
package exercise.pause4;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise41.ExerciseThreeFragment;
import app.exercise41.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentAlt extends Fragment {
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Read from WEnt05 in onCreateView; previousTitle comes from title8 and is spoken by the left
     * arrow, title by the right arrow and at the end of the rest.
     */
    String title, description, previousTitle, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private int pauseSeconds;
    private SpeechHelper speaker = null;
    /**
     * Timers cancel themselves on the tick after this is set; only the continue button sets it
     * back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Keeps an already counting timer from navigating after an arrow button has replaced this
     * fragment.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the most recent tick; 0 before any tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos básicos
        previousTitle = WEnt05.title8;
        title = WEnt05.title9;
        description = WEnt05.desc9;
        gifUrl = WEnt05.gif9;
        videoUrl = WEnt05.video9;

        // Título
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Icono ejercicio
        ImageView navEjercicios = view.findViewById(R.id.ejer9);
        navEjercicios.setImageResource(R.drawable.ic_ejercicios);
        navEjercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Heights in layout params are pixels, so this icon becomes 100 px tall on any density.
        navEjercicios.getLayoutParams().height = 100;

        // Evento info
        final String temp1 = title, temp2 = description, temp3 = gifUrl, temp4 = videoUrl;
        // The final locals above are what the anonymous listener captures and puts into the detail
        // intent.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gifView.stopAnimation();
                // Going to the details pauses the rest; the countdown does not resume by itself
                // when the user returns.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", temp1);
                i.putExtra("desc", temp2);
                i.putExtra("gif", temp3);
                i.putExtra("video", temp4);
                startActivity(i);
            }
        });

        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        // Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo inicial de descanso
        pauseSeconds = Integer.parseInt(WEnt05.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation draws the filled part from the opposite edge.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Timer con soporte para pausa y reanudación
        long pauseMillis = pauseSeconds * 1000;

        // Clic en botón de pausa
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops counting only by flag: within 100 ms the timer's next onTick cancels it,
                // and remainingMillis keeps the last value saved.
                paused = true;
                // "voz" defaults to true, so speech stays on unless saved as false.
                if (preferences.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_pause);
                    speaker.speak(x);
                }
            }
        });

        // Navegación atrás
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Setting both flags first stops the current timer from touching the replaced view
                // or navigating again when it finishes.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                navigateTo(new ExerciseTwoFragment());
            }
        });

        // Navegación siguiente
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                navigateTo(new ExerciseThreeFragment());
            }
        });

        // Reanudar
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        // Clears the flags, then counts on from remainingMillis with a fresh 100 ms timer.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String x = getResources().getString(R.string.sn_weiter);
                    speaker.speak(x);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Cancels the previous timer so two timers do not both update the label and bar.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps time left onto 0..100 of the full rest: with 20 seconds, 5000 ms
                        // left gives 5000 / 200 = 25.
                        int progress = (int)(millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This resumed timer moves on without the alert, the spoken title or
                        // zeroing the bar, which only the first timer's onFinish does.
                        navigateTo(new ExerciseThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // Timer inicial
        if (timer != null) {
            // The timer field survives view recreation, so any timer from an earlier view of this
            // fragment is stopped first.
            timer.cancel();
        }
        // Initial countdown runs the whole rest, pauseSeconds * 1000 ms, ticking every 100 ms.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Truncating division: 1999 ms left shows 1.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // "pito" also defaults to true, so the alert plays unless turned off.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                navigateTo(new ExerciseThreeFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing clears this on return, so after onStart only the GIF moves until continue is
        // tapped.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main via the parent fragment manager; commit is scheduled
     * rather than run at once, and no back-stack entry is added.
     */
    public void navigateTo(Fragment fragment) {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
