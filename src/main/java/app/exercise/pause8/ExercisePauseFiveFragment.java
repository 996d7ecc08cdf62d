/*
 * Runs the rest pause before the exercise whose data WaEnt01 holds in its exercise05 fields. It
 * shows that exercise's title and GIF and counts down restSeconds with a TickCountdownTimer that
 * ticks every 100 ms. When the count ends it plays an alert, speaks the title and swaps in
 * ExerciseTimerFragmentB. Button handlers and timer callbacks share the paused and navigating
 * flags: handlers set or clear them, and a tick that sees either one set cancels its own timer.
 * remainingMillis is written on each running tick, so the continue button can start a fresh timer
 * from where the last one stopped.
 */
package app.exercise.pause8;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est01.WaEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.timer.ExerciseTimerFragment;
import exercise.timer.ExerciseTimerFragmentB;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFiveFragment extends Fragment {

    /**
     * Kept as a field because the pause, info and continue handlers and the lifecycle methods all
     * stop or start its animation.
     */
    private GifImageView gifView;
    private SharedPreferences preferences;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full rest length in seconds. It sets the first timer's length and is the divisor in the
     * progress percentage, so it must be above zero.
     */
    private int pauseSeconds;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it. While it is true, a timer cancels itself on its next tick and its onFinish does
     * nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set before leaving for another exercise screen, so the running timer cannot call
     * openFragment a second time.
     */
    private boolean navigating = false;

    String previousTitle;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * The last remaining time a running tick saw. The continue button builds its new timer from
     * this value instead of the full rest.
     */
    private long remainingMillis = 0;
    private SpeechHelper voiceHelper = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous title is used only as the left button's spoken text. The current exercise's
        // fields fill the screen and the info intent.
        previousTitle = WaEnt01.exercise04Title;
        title = WaEnt01.exercise05Title;
        description = WaEnt01.exercise05Desc;
        gifUrl = WaEnt01.exercise05Gif;
        videoUrl = WaEnt01.exercise05Video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties this load to the fragment's lifecycle, so a request still in flight is
        // cleared when the fragment is destroyed.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView iconeji = view.findViewById(R.id.ejer5);
        iconeji.setImageResource(R.drawable.ic_ejercicios);
        // LayoutParams heights are in pixels, so this is 100 px and not 100 dp.
        iconeji.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconeji.getLayoutParams().height = 100;

        final String _title = title;
        final String _description = description;
        final String _gifUrl = gifUrl;
        final String _videoUrl = videoUrl;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                // This handler does not stop the countdown directly. Setting paused above makes
                // the next tick cancel it. Since onResume never clears the flag, the rest stays
                // stopped after returning until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", _title);
                intent.putExtra("desc", _description);
                intent.putExtra("gif", _gifUrl);
                intent.putExtra("video", _videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // SharedPreferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not a plain integer string.
        pauseSeconds = Integer.parseInt(WaEnt01.restSeconds);

        // Inicializar ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the falling progress drains from the
        // other side.
        progressBar.setRotation(180);

        // Inicializar Timer
        timerText = view.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // Milliseconds for the first timer. For example, a restSeconds of 30 gives 30000.
        final long pause = pauseSeconds * 1000;

        final ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here. The timer notices it on its next tick, up to 100 ms
                // later.
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(voiceString);
                }
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both flags are set before openFragment, so neither the running timer's tick nor
                // its onFinish can open another screen after this one.
                paused = true;
                navigating = true; // Marcamos que estamos navegando
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = previousTitle;
                    voiceHelper.speak(voiceString);
                }
                openFragment(new ExerciseTimerFragment());
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true; // Marcamos que estamos navegando
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }
                // Skipping ahead opens the same screen the countdown opens when it ends.
                openFragment(new ExerciseTimerFragmentB());
            }
        });

        final ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(voiceString);
                }
                gifView.startAnimation();
                // Both flags must be clear before the new timer starts, or its first tick would
                // cancel it. The replacement runs for remainingMillis: 12300 ms left when pause
                // was pressed gives a 12.3 s timer.
                paused = false;
                navigating = false; // Reseteamos la bandera de navegación
                // Reiniciar el temporizador respetando el tiempo restante
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificamos el estado de pausa/navegación dentro del tick del temporizador
                        if (paused || navigating) {
                            cancel();  // Detener el temporizador si está pausado o si estamos navegando
                        } else {
                            // Integer division truncates, so 12300 ms shows as 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole rest. With pauseSeconds 30 the divisor is
                            // 300, so 12300 ms left gives 41.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante en milisegundos
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves on without an alert or
                        // spoken title.
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragmentB());
                    }
                };
                // Cancels the timer that was running, so only one timer at a time updates the
                // views and can navigate.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });

        // Lógica del temporizador
        final TickCountdownTimer timer = new TickCountdownTimer(pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are checked on ticks, up to 100 ms apart, and in onFinish, so they must be
                // set before leaving the screen.
                if (paused || navigating) {
                    cancel();  // Si está pausado o navegando, cancelar el temporizador de inmediato
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en milisegundos
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The flags are checked again here because they may have been set after the last
                // tick. In that case no sound plays and no screen opens.
                if (paused || navigating) {
                    return;
                }
                // sonido y voz a la vez
                if (preferences.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both default to true, so alert and voice
                    // stay on until turned off.
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String voiceString = title;
                    voiceHelper.speak(voiceString);
                }

                // Clears the bar, because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentB());
            }
        };

        // countdown is null the first time. If onCreateView runs again on the same instance, the
        // old timer is cancelled here.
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

        // Leaving the screen stops the countdown on its next tick. onResume restarts only the GIF.
        paused = true;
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

    /**
     * Replaces whatever sits in R.id.content_main through the parent fragment manager. There is no
     * back-stack entry, and commit runs the swap later on the main thread.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
