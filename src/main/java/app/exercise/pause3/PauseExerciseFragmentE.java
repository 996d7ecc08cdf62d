/*
 * Counts down a rest period before the exercise in PainEnt01's entries 14, showing its title and
 * animated image, with the length taken from PainEnt01.secsRest. onCreateView sets up every
 * control and starts the first timer. Pause, info, the arrows and onPause only set the paused and
 * skipped flags, and a running timer cancels itself when it next ticks or finishes. Continuar
 * resumes from remainingMillis through a new timer. An unstopped finish or the right arrow leads
 * to TimedExerciseFragment, and the left arrow leads to ExerciseTimerFragmentThree.
 */
package app.exercise.pause3;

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

import app.exercise8.ExerciseTimerFragmentThree;
import app.exercise8.TimedExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseFragmentE extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest; remaining milliseconds divided by seconds * 10 give the bar's 0 to
     * 100 value.
     */
    private int seconds;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by Continuar; timers poll it
     * on each tick.
     */
    private boolean paused = false;
    /**
     * Holds the live timer, so a newly started one can cancel its predecessor before taking over
     * the views.
     */
    private TickCountdownTimer countdown;
    /**
     * Marks that an arrow has already navigated away; a timer's onFinish checks it so it does not
     * navigate again.
     */
    private boolean skipped = false;
    /**
     * Last remaining time stored by an unstopped tick; it is 0 until the first tick and is where
     * Continuar resumes.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifImageView;
    /**
     * titulo is announced on the right arrow and at the end of the rest, and previousTitle on the
     * left arrow.
     */
    String titulo, previousTitle, desc, videoY, link_gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        previousTitle = PainEnt01.title13; // Atrás
        titulo = PainEnt01.title14;
        desc = PainEnt01.desc14;
        videoY = PainEnt01.video14;
        link_gif = PainEnt01.gif14;

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads link_gif into the view; animation start and stop is handled by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(link_gif).into(gifImageView);

        ImageView image = (ImageView)view.findViewById(R.id.ejer14);// ID del ImageView en el layout
        image.setImageResource(R.drawable.ic_ejercicios); // Carga una imagen desde los recursos

        // Filtro de color
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar tamaño (alto = 100 px)
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100; // Alto en píxeles

        // Final locals freeze the values the info listener passes on, independent of any later
        // change to the fields.
        final String titleSnapshot = titulo;
        final String descSnapshot = desc;
        final String gifSnapshot = link_gif;
        final String videoSnapshot = videoY;

        LinearLayout MostrarInformacion = (LinearLayout) view.findViewById(R.id.info);
        MostrarInformacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the rest; on return the countdown stays stopped until
                // Continuar is pressed.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleSnapshot);
                intent.putExtra("desc", descSnapshot);
                intent.putExtra("gif", gifSnapshot);
                intent.putExtra("video", videoSnapshot);
                startActivity(intent);

            }
        });


        TextView TextoPausa = view.findViewById(R.id.textPausa);
        TextoPausa.setText(R.string.preparate);

        // Preferences are consulted at every event, so changes apply from the next press or
        // finish.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
         // A secsRest that is not a plain integer makes parseInt throw NumberFormatException
         // before any timer exists.
         seconds = Integer.parseInt(PainEnt01.secsRest);
        progressBar =view.findViewById(R.id.progressBar);
        // Turned 180 degrees so progress runs from the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar TTS
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // A secsRest of 45 gives 45000 ms for the first timer, which starts when onCreateView
        // ends.
        long millisInFuture = seconds * 1000;

        //Pausar
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the timer cancels itself on its next tick, and
                // remainingMillis keeps the last value shown.
                paused = true;
                // The announcement needs the voz preference, which defaults to true.
                if (preferences.getBoolean("voz", true)) {
                    String direccion = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(direccion);
                }
            }
        });

        //Al Anterior
        ImageView ao = (ImageView) view.findViewById(R.id.left);
        ao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the current timer stop on its next tick and skip
                // navigating in onFinish.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }
                ExerciseTimerFragmentThree secondFragment = new ExerciseTimerFragmentThree();
                replaceFragment(secondFragment);
            }
        });

        //Al Siguiente
        ImageView as = (ImageView) view.findViewById(R.id.right);
        as.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                TimedExerciseFragment secondFragment = new TimedExerciseFragment();
                replaceFragment(secondFragment);
            }
        });

        //Continuar
        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String direccion = getResources().getString(R.string.sn_weiter);
                voiceSpeaker.speak(direccion);
            }
            gifImageView.startAnimation();
            paused = false;
            // Clearing both flags before the timer is built keeps its first tick from cancelling
            // it.
            skipped = false;
            // Reanudar desde el tiempo restante
            TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                // For example, seconds 45 and remainingMillis 30000 give a new 30000 ms run
                // starting with text 30 and progress 30000 / 450 = 66.
                @Override
                public void onTick(long millisUntilFinished) {
                    // Pause, skip and stop are signalled by the flags: the next tick after them
                    // cancels this timer. Continuar cancels it directly before starting another.
                    if (paused || skipped ) {
                        cancel();
                        return;
                    }
                    timerText.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    // A resumed countdown ends by moving on directly, without the alert, speech or
                    // bar reset of the first timer.
                    if (paused || skipped) {
                        return;
                    }
                    TimedExerciseFragment secondFragment = new TimedExerciseFragment();
                    replaceFragment(secondFragment);
                }
            };
            // Cancelling the held timer keeps repeated Continuar taps from leaving several timers
            // running.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();
        });

        // Temporizador de la pausa
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped ) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf((millisUntilFinished / 1000)));
                // For example, 9000 ms left of a 45 s rest gives 9000 / 450 = 20.
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // If a flag went up after the final tick, this finish is dropped so navigation
                // happens only once.
                if (paused || skipped) {
                    return;
                }
                // pito controls the alert sound and voz the speech; both default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                // Forces the bar empty, since the last tick may have stopped a little above 0.
                progressBar.setProgress(0);
                // Navegar al siguiente fragmento
                TimedExerciseFragment secondFragment = new TimedExerciseFragment();
                replaceFragment(secondFragment);
            }
        };
        // Holds a timer only when the view is built a second time for this instance.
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
        gifImageView.stopAnimation();
        // The countdown halts through the flag; onStart restarts only the animation, so Continuar
        // is needed to resume.
        paused = true;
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

    public void replaceFragment(Fragment fragment) {
        // The transaction is not put on the back stack, so popping it cannot return to this
        // screen.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
