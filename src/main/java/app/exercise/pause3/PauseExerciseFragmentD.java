/*
 * Runs a rest countdown before the exercise titulo names, shown with that exercise's title and
 * animated image taken from PainEnt01's entries 13, with the rest length read from
 * PainEnt01.secsRest. onCreateView wires the buttons and starts the first countdown. Buttons and
 * onPause never cancel a timer directly; they set the paused and skipped flags, which each timer
 * reads on every tick and at finish. Continuar starts a fresh timer from remainingMillis, the
 * value the last tick stored. An unstopped finish or the right arrow opens
 * ExerciseTimerFragmentThree, and the left arrow opens ExerciseTimerFragmentTwo.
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
import app.exercise8.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseFragmentD extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed once in onCreateView; it is also the divisor that maps
     * remaining milliseconds onto a 0 to 100 progress value.
     */
    private int seconds;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by
     * Continuar.
     */
    private boolean paused = false;
    /**
     * The timer started most recently, kept so that starting another one cancels it first and two
     * timers never update the same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set once an arrow leaves this screen; together with paused it stops a timer's onFinish from
     * replacing the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran unstopped, and the starting point for Continuar;
     * it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private SpeechHelper voiceSpeaker = null;
    private GifImageView gifImageView;

    /**
     * previousTitle is spoken on the left arrow, and titulo on the right arrow and when the rest
     * ends.
     */
    String titulo, previousTitle, desc, videoY, link_gif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        previousTitle = PainEnt01.title12; // Atrás
        titulo = PainEnt01.title13;
        desc = PainEnt01.desc13;
        videoY = PainEnt01.video13;
        link_gif = PainEnt01.gif13;

        ((TextView) view.findViewById(R.id.titulo)).setText(titulo);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from link_gif; starting and stopping the animation is then
        // left to onStart, onStop, the pause buttons and Continuar.
        Glide.with(this).load(link_gif).into(gifImageView);

        ImageView image = (ImageView)view.findViewById(R.id.ejer13);// ID del ImageView en el layout
        image.setImageResource(R.drawable.ic_ejercicios); // Carga una imagen desde los recursos

        // Filtro de color
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar tamaño (alto = 100 px)
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100; // Alto en píxeles

        // These final copies fix what the info listener sends, so later changes to the fields do
        // not change what the detail screen receives.
        final String titleSnapshot = titulo;
        final String descSnapshot = desc;
        final String gifSnapshot = link_gif;
        final String videoSnapshot = videoY;

        LinearLayout MostrarInformacion = (LinearLayout) view.findViewById(R.id.info);
        MostrarInformacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses the rest, so after returning the countdown stays
                // stopped until Continuar is pressed.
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

        // Preferences are read at each event rather than cached, so a change made elsewhere
        // applies at the next button press or timer end.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
         // Integer.parseInt throws NumberFormatException unless secsRest is a plain integer, and
         // then no timer starts.
         seconds = Integer.parseInt(PainEnt01.secsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill and empty from the opposite edge.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Inicializar TTS
        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, a secsRest of 20 gives the first timer 20000 ms; it starts at the end of
        // onCreateView, so the rest runs without any tap.
        long millisInFuture = seconds * 1000;

        //Pausar
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The next tick sees the flag and cancels the timer, leaving remainingMillis at
                // the value shown last.
                paused = true;
                // Speech is heard only while the voz preference is true, which is its default when
                // unset.
                if (preferences.getBoolean("voz", true)) {
                    String direccion = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(direccion);
                }
            }
        });

        //Al Anterior
        ImageView ao = view.findViewById(R.id.left);
        ao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself on its
                // next tick and cannot also navigate when it finishes.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }
                ExerciseTimerFragmentTwo secondFragment = new ExerciseTimerFragmentTwo();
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
                ExerciseTimerFragmentThree secondFragment = new ExerciseTimerFragmentThree();
                replaceFragment(secondFragment);
            }});

        //Continuar
        view.findViewById(R.id.continuar).setOnClickListener(v -> {
            if (preferences.getBoolean("voz", true)) {
                String direccion = getResources().getString(R.string.sn_weiter);
                voiceSpeaker.speak(direccion);
            }
            gifImageView.startAnimation();
            // Both flags are cleared before the new timer exists, so its first tick is not
            // cancelled.
            paused = false;
            skipped = false;
            // Reanudar desde el tiempo restante
            TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                // For example, with seconds 20 and a pause after the tick at 12340 ms, the new
                // timer runs 12340 ms, the text reads 12 and progress is 12340 / 200 = 61.
                @Override
                public void onTick(long millisUntilFinished) {
                    // Apart from Continuar cancelling it, the stop path is here: setting paused or
                    // skipped makes the next tick cancel it, so a flag change takes up to one
                    // 100 ms tick to stop the countdown.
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
                    // Unlike the first timer, a resumed countdown navigates straight on, with no
                    // alert, no speech and no progress reset.
                    if (paused || skipped) {
                        return;
                    }
                    ExerciseTimerFragmentThree secondFragment = new ExerciseTimerFragmentThree();
                    replaceFragment(secondFragment);
                }
            };
            // Continuar pressed while a timer is still ticking, or pressed twice, would otherwise
            // leave two timers running.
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
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf((millisUntilFinished / 1000)));
                // Remaining time as a percentage: 15000 ms left of a 30 s rest gives 15000 / 300 =
                // 50.
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flag set after the last tick makes this finish do nothing, so the screen does
                // not navigate twice.
                if (paused || skipped) {
                    return;
                }
                // The alert sound follows the pito preference and speech follows voz; both count
                // as true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(titulo);
                }
                // The bar is set to 0 here because the last tick may have left it just above
                // empty.
                progressBar.setProgress(0);
                // Navegar al siguiente fragmento
                ExerciseTimerFragmentThree secondFragment = new ExerciseTimerFragmentThree();
                replaceFragment(secondFragment);
            }
        };
        // countdown is null on the first build; it holds a timer only if the view is built again
        // for this same instance.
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
        // Leaving the screen stops the countdown through the flag; onStart restarts only the GIF,
        // so the timer waits for Continuar.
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
        // The replace is not added to the back stack, so popping the stack cannot bring this rest
        // screen back.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
