/*
 * Shows a rest countdown before the exercise whose title, description, animation and video come
 * from static fields of EstMusc01, then swaps the parent container to the next exercise screen.
 * onCreateView wires every control and starts a first countdown whose span comes from
 * EstMusc01.restSeconds. Each tick updates the seconds text and the progress bar and stores the
 * remaining milliseconds. The paused and skipped flags are shared by the listeners, the lifecycle
 * callbacks and the timers: setting either one makes the next tick cancel its timer and makes
 * finish return early. The continue button clears both flags and starts a fresh timer from the
 * stored remainder.
 */
package app.pause;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise.timer.ExerciseFragmentEleven;
import app.exercise.timer.ExerciseStepFragmentD;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseOne extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Full rest length in seconds, parsed once from EstMusc01.restSeconds. It stays fixed while
     * the remainder shrinks, so progress is measured against the whole rest even after a resume.
     */
    private int totalSeconds;

    /**
     * Set by the pause button, the info row and onPause, and cleared only by the continue button.
     * A running timer does not stop at once; its next tick sees the flag and cancels it.
     */
    private boolean paused = false;
    /**
     * Timer most recently started, kept so that starting another one cancels it first and only one
     * timer drives the views.
     */
    private TickCountdownTimer countdown;
    /**
     * Remaining milliseconds at the last tick that ran unpaused; the continue button restarts from
     * this value. It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Set by the left and right buttons before they navigate, so neither the ticks nor the finish
     * of the old timer act once the fragment is being replaced.
     */
    private boolean skipped = false;
    // SP
    private SharedPreferences prefs;

    /**
     * Texts and media locations shown and passed on for the upcoming exercise; leftTitle is only
     * spoken by the left button.
     */
    String titulo, desc;
    String gif, video;
    String leftTitle;


    public ExercisePauseOne() {
        // Required empty public constructor
    }

    /**
     * Created and initialised in onCreateView; the buttons and the first timer's finish speak
     * through it when the voz preference is on.
     */
    private SpeechHelper speaker = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, group, false);

        leftTitle = EstMusc01.exercise11Title;
        titulo = EstMusc01.exercise12Title;
        desc = EstMusc01.exercise12Desc;
        gif = EstMusc01.gif12Url;
        video = EstMusc01.video12Url;

        TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(titulo);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the animation asynchronously into the view; onStart, onStop and onPause
        // start and stop its playback.
        Glide.with(this).load(gif).into(gifView);

        ImageView iconoEjercicio = view.findViewById(R.id.ejer12);
        iconoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the icon's drawn shape. The height of 100 is in pixels and is set on
        // the existing LayoutParams; it takes effect at the first layout, because the view has not
        // been measured yet.
        iconoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconoEjercicio.getLayoutParams();
        params.height = 100;

        // Final copies for the info listener below, holding the values just read from EstMusc01.
        final String titulo = this.titulo;
        final String desc = this.desc;
        final String gif = this.gif;
        final String video = this.video;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the rest: the flag makes the next tick cancel the
        // countdown. On return the user must press continue to resume.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración timer
        String SegDescanso = EstMusc01.restSeconds;
        // parseInt throws NumberFormatException if restSeconds is not a plain integer, so the view
        // would not be created.
        totalSeconds = Integer.parseInt(SegDescanso);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar fills from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, restSeconds "30" gives 30000 milliseconds for the first timer.
        long millisEnTotal = totalSeconds * 1000;

        final ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the animation. The timer cancels itself at its next
        // tick, and remainingMillis keeps the value to resume from.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    speaker.speak(mensaje);
                }
            }
        });

        final ImageView btnLeft = view.findViewById(R.id.left);
        // Both flags are set before navigating, so the old timer cancels at its next tick and its
        // finish does nothing.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String titulo = leftTitle;
                    speaker.speak(titulo);
                }

                replaceFragment(new ExerciseFragmentEleven());
            }
        });

        final ImageView btnRight = view.findViewById(R.id.right);
        // Leaves the rest early for ExerciseStepFragmentD and announces the upcoming title, as the
        // first timer's finish does.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String titulo = ExercisePauseOne.this.titulo;
                    speaker.speak(titulo);
                }

                replaceFragment(new ExerciseStepFragmentD());
            }
        });


        final ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resumes with a new timer. Example: paused with 12400 ms left of a 30 s rest, the new
        // timer starts at 12400, so ticks near that value show 12 and progress 41. Pressing it
        // while a timer still runs also works, because the held timer is cancelled below.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mensaje);
                }

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // If no unpaused tick ran before the pause, this is 0 and the new timer starts
                // with no time left.
                long millisEnTotal = remainingMillis;

                TickCountdownTimer timer = new TickCountdownTimer(millisEnTotal, 100) {
                    @Override
                    public void onTick(long millisEnCuenta) {

                        if (!paused && !skipped) {

                            timerText.setText(String.valueOf(millisEnCuenta / 1000));

                            // Percent of the whole rest still left: millis / (totalSeconds*10)
                            // equals millis*100 / (totalSeconds*1000). For example, 15000 ms of a
                            // 30 s rest gives 15000 / 300 = 50.
                            int progress = (int) (millisEnCuenta / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisEnCuenta;
                        } else {
                            // Cancelling from inside the callback stops further ticks;
                            // remainingMillis keeps the value from the previous tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer's finish only navigates; it plays no alert, speaks
                        // nothing and leaves the progress bar as it is.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseStepFragmentD());

                    }
                };
                // The held timer is cancelled before the new one replaces it, so two timers never
                // update the views at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Timer
        TickCountdownTimer timer = new TickCountdownTimer(millisEnTotal, 100) {
            // Ticks of the first countdown, which runs over the full rest, follow the same rules
            // as the resumed timer's.
            @Override
            public void onTick(long millisEnCuenta) {

                if (!paused && !skipped) {

                    timerText.setText(String.valueOf(millisEnCuenta / 1000));

                    int progress = (int) (millisEnCuenta / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisEnCuenta;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A finish after pause, skip or onPause returns here, so a countdown that runs out
                // while the screen is away does not navigate.
                if (paused || skipped) {
                    return;
                }
                // Both pito and voz default to true, so a missing key counts as on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String titulo = ExercisePauseOne.this.titulo;
                    speaker.speak(titulo);
                }

                // Zeroed explicitly because the last tick can leave a value above 0; for example,
                // 400 ms of a 30 s rest gives 400 / 300 = 1.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseStepFragmentD());
            }
        };
        // countdown is non-null only when the view is created again on the same fragment instance.
        // That earlier timer is stopped here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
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
     * Replaces whatever fills the parent manager's content_main container. No back-stack entry is
     * added, and commit schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
