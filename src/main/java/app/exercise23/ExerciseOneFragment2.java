/*
 * Runs one timed exercise screen. onCreateView fills the title, animation and detail extras from
 * the seventh group of FlexEnt03 fields and starts a countdown at once. Every countdown callback
 * checks the shared paused and skipping flags, so the pause, info and arrow buttons and onPause
 * stop the timer only by setting a flag that the next tick acts on. Continue builds a fresh
 * countdown from remainingMillis. When time runs out, or an arrow is pressed, replaceFragment
 * swaps this screen for a pause fragment.
 */
package app.exercise23;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause13.PauseExerciseEightFragment;
import app.exercise.pause13.PauseExerciseSevenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseOneFragment2 extends Fragment {


    /**
     * Exercise length in whole seconds, parsed from FlexEnt03.exerciseSeconds; it must be above
     * zero because the tick handlers divide by seconds * 10.
     */
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceHelper = null;
    /**
     * Shared stop flags: a tick that sees either one true cancels its own timer, and onFinish then
     * skips navigation. Only continue clears them, and only the arrow buttons set skipping.
     */
    private boolean paused = false;
    /**
     * The countdown now in use, kept so a replacement can cancel it first and only one timer
     * writes to the views.
     */
    private TickCountdownTimer countdown;
    private boolean skipping = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds left at the latest tick that ran while unpaused; continue restarts from here.
     * It stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * voiceText takes FlexEnt03.title8 and is spoken after the pausa string when leaving forward,
     * while title is spoken when leaving back.
     */
    String title, description, gifUrl, voiceText, videoUrl;


    /**
     * Reached only from onFinish with both flags clear. It zeroes the bar because the last tick
     * may leave it above 0, plays the alert and speaks the pausa string plus voiceText, each only
     * if its preference allows, then opens PauseExerciseEightFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // Both preference keys default to true, so sound and speech stay on until they are set to
        // false.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            voiceHelper.speak(texto + voiceText);
        }
        Fragment pause = new PauseExerciseEightFragment();
        replaceFragment(pause);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title=FlexEnt03.title7;
        description=FlexEnt03.desc7;
        gifUrl=FlexEnt03.gifUrl7;
        videoUrl=FlexEnt03.video7;
        voiceText=FlexEnt03.title8;

        // Título del ejercicio
        TextView tvName = fragmentView.findViewById(R.id.titulo);
        tvName.setText(title);


        gifView = fragmentView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // final variables
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;



        // imagen estatica
        ImageView img = fragmentView.findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall at any screen density.
        img.getLayoutParams().height=100;


        // Icono de informacion
        LinearLayout layoutInfo = fragmentView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing before the detail activity opens makes the countdown cancel itself on
                // its next tick, so no time is used while details are shown.
                paused = true;
                Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleExtra);
                intent.putExtra("desc",descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });


        // Preferencias
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Cargamos los segundos para el ejercicio
        seconds = Integer.parseInt(FlexEnt03.exerciseSeconds);

        // Al apretar continuar, se ejecuta este código
        ImageView imageContinuar = fragmentView.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // Resumes by building a new timer from remainingMillis: for example, 12,400 ms
                // stored at the last tick gives a 12,400 ms countdown.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // porcentaje de tiempo restante
                            int valor = (int) (millisUntilFinished / (seconds * 10));
                            // valor is the percent of time left: with seconds 30 the divisor is
                            // 300, so 30,000 ms gives 100, 15,000 ms gives 50 and 299 ms gives 0
                            // after integer division.
                            progressBar.setProgress(valor);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                            if (paused || skipping) {
                                return;
                            }
                            onTimerFinished();
                        }
                };
                // The old timer is cancelled before the new one is stored, so repeated presses do
                // not leave two timers updating the text and bar.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(texto);
                }
            }
        });


        // Al apretar pausa, se ejecuta este código
        ImageView imagePausa = fragmentView.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(texto);
                }
                // Pause only sets the flag. The timer stops at its next tick, and remainingMillis
                // keeps the value from the tick before.
                paused = true;
            }
        });


        // Al apretar la flecha izquierda anterior
        ImageView imageLeft = fragmentView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown cancels and its onFinish cannot also replace
                // the screen. The current title is spoken, then PauseExerciseSevenFragment takes
                // over.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voiceHelper.speak(texto + title );
                }
                Fragment fragmento= new PauseExerciseSevenFragment();
                replaceFragment(fragmento);
            }
        });


        // Al apretar la flecha derecha siguiente
        ImageView imageRight = fragmentView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward leads to PauseExerciseEightFragment, the same screen
                // onTimerFinished opens when time runs out.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voiceHelper.speak(texto + voiceText);
                }
                Fragment fragmento= new PauseExerciseEightFragment();
                replaceFragment(fragmento);
            }
        });


        // Obtenemos el ProgressBar (circulo) y el TextView (timer)
        progressBar = fragmentView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = fragmentView.findViewById(R.id.timer);


        // Preparamos los elementos para el Text to Speech (Voz Robotica)
        voiceHelper = new SpeechHelper();
        // Speech is set up before the first countdown starts, since onTimerFinished calls
        // voiceHelper.speak.
        voiceHelper.init(getContext());

        int counter = seconds*1000;

        // Se prepara la cuenta regresiva con TickCountdownTimer
        TickCountdownTimer timer = new TickCountdownTimer(counter, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje de tiempo restante
                    int valor = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(valor);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // This check keeps a countdown that ends after a pause or an arrow press from
                // playing the alert or changing the screen.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };

        // countdown is still set if this same fragment instance builds its view again, so the
        // earlier timer is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // The timer is started last, after timerText and progressBar are assigned, because the
        // first tick writes to both.
        timer.start();


        return fragmentView;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses through the flag, so the countdown cancels on its next
        // tick.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts. After onPause the countdown stays stopped until continue is
        // pressed, because paused remains true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /*
     * Método local para reemplazar el RootView
     */
    public void replaceFragment(Fragment someFragment) {
        // Replaces what R.id.content_main shows with the given fragment and commits. The
        // transaction is not added to the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
