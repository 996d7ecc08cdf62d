/*
 * Drives one timed exercise screen. onCreateView loads the ninth group of FlexEnt03 fields into
 * the title, animation and detail extras, then starts a countdown straight away. All countdown
 * callbacks read the shared paused and skipping flags, so the pause, info and arrow buttons and
 * onPause halt the timer only by setting a flag the next tick obeys. Continue creates a new
 * countdown from remainingMillis. When time is up, or an arrow is tapped, replaceFragment puts a
 * pause fragment in its place.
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

import app.exercise.pause13.ExercisePauseFragment;
import app.exercise.pause13.PauseExerciseNineFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent03.FlexEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseThreeFragment extends Fragment {


    /**
     * Whole seconds for this exercise, parsed from FlexEnt03.exerciseSeconds. It must be above
     * zero since the tick code divides by seconds * 10.
     */
    private int seconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper voiceHelper = null;
    /**
     * Flags shared with every callback: if either is true, a tick cancels its timer and onFinish
     * returns without navigating. Continue alone resets them, and skipping is set only by the
     * arrows.
     */
    private boolean paused = false;
    /**
     * The countdown currently in use, held so a newer one can cancel it and keep a single timer on
     * the views.
     */
    private TickCountdownTimer countdown;
    private boolean skipping = false;
    private SharedPreferences prefs;
    /**
     * Milliseconds remaining at the last unpaused tick; continue resumes from it. It is 0 until
     * such a tick has run.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    /**
     * voiceText takes FlexEnt03.title10 and is announced after the pausa string when moving
     * forward. title is announced when moving back.
     */
    String title, description, gifUrl, voiceText, videoUrl;


    /**
     * Runs only from onFinish when neither flag is set. It resets the bar because the final tick
     * may leave it above 0, plays the alert and speaks the pausa string plus voiceText if the
     * preferences allow, then shows ExercisePauseFragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        // Both preference keys fall back to true, keeping sound and speech on unless they are
        // saved as false.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            voiceHelper.speak(texto + voiceText);
        }
        Fragment pause = new ExercisePauseFragment();
        replaceFragment(pause);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title=FlexEnt03.title9;
        description=FlexEnt03.desc9;
        gifUrl=FlexEnt03.gifUrl9;
        videoUrl=FlexEnt03.video9;
        voiceText=FlexEnt03.title10;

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
        ImageView img = fragmentView.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height counts pixels, so the icon is 100 px high whatever the density.
        img.getLayoutParams().height=100;


        // Icono de informacion
        LinearLayout layoutInfo = fragmentView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused before the detail activity starts makes the countdown cancel on
                // its next tick, so the exercise time is kept while details are open.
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

                // Resumes with a fresh timer sized by remainingMillis: 8,300 ms stored at the last
                // tick yields an 8,300 ms countdown.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // porcentaje de tiempo restante
                            int valor = (int) (millisUntilFinished / (seconds * 10));
                            // valor is the share of time left in percent: with seconds 45 the
                            // divisor is 450, so 45,000 ms gives 100, 22,500 ms gives 50 and 449
                            // ms gives 0 by integer division.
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
                // The previous timer is cancelled before it is replaced, so repeated taps do not
                // leave two timers updating the same views.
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
                // Pause just raises the flag. The timer ends at its following tick, while
                // remainingMillis keeps the prior tick's value.
                paused = true;
            }
        });


        // Al apretar la flecha izquierda anterior
        ImageView imageLeft = fragmentView.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the countdown and keeps its onFinish from also
                // navigating. The current title is announced, then PauseExerciseNineFragment is
                // shown.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voiceHelper.speak(texto + title );
                }
                Fragment fragmento= new PauseExerciseNineFragment();
                replaceFragment(fragmento);
            }
        });


        // Al apretar la flecha derecha siguiente
        ImageView imageRight = fragmentView.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voiceHelper.speak(texto + voiceText);
                }
                // Moving forward opens ExercisePauseFragment, the same destination onTimerFinished
                // uses when the countdown ends.
                Fragment fragmento= new ExercisePauseFragment();
                replaceFragment(fragmento);
            }
        });


        // Obtenemos el ProgressBar (circulo) y el TextView (timer)
        progressBar = fragmentView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = fragmentView.findViewById(R.id.timer);


        // Preparamos los elementos para el Text to Speech (Voz Robotica)
        voiceHelper = new SpeechHelper();
        // The speech helper is ready before the first countdown begins, because onTimerFinished
        // speaks through it.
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
                // This check keeps a countdown that completes after a pause or arrow tap from
                // sounding the alert or swapping the screen.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }
        };

        // countdown remains set if this fragment instance recreates its view, so the older timer
        // is cancelled first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // Starting is the last step, after timerText and progressBar exist, since the first tick
        // updates both.
        timer.start();


        return fragmentView;

    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background pauses via the flag, so the countdown cancels itself on its next
        // tick.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation resumes. After onPause the timer stays halted until continue is
        // tapped, as paused is still true.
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
        // Puts the given fragment into R.id.content_main in place of the current one and commits.
        // Nothing is added to the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
