/*
 * Runs the rest countdown shown before an exercise. It reads the upcoming exercise's title,
 * description, GIF and video from static fields of M03Act, counts down M03Act.restSeconds with a
 * TickCountdownTimer ticking every 100 ms, and on expiry can beep and speak the title before
 * replacing itself with ExerciseFragmentTwo. Buttons and lifecycle callbacks only set the shared
 * isStopped and isNavigating flags, and the running timer cancels itself when it sees either on a
 * tick. millisLeftWhenTwo keeps the last ticked remainder, from which Continue starts a fresh
 * timer.
 */
package app.exercise.pause19;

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

import app.exercise38.ExerciseFragmentOne;
import app.exercise38.ExerciseFragmentTwo;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

public class ExercisePauseTwo extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    String previousTitle, gifUrl, title, description, videoUrl;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrow buttons and onPause; only Continue clears it again.
     */
    private boolean isStopped = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so a countdown still pending after the swap doesn't navigate a
     * second time.
     */
    private boolean isNavigating = false;
    /**
     * Remaining milliseconds from the latest tick of either timer; 0 until the first tick, so an
     * early Continue passes 0 to the new timer.
     */
    private long millisLeftWhenTwo = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 07 supplies only the previous title, spoken by the left button; the other fields
        // describe slot 08, which the right button and the finished countdown both announce.
        previousTitle = M03Act.title07;

        title =  M03Act.title08;

        description = M03Act.desc08;

        gifUrl = M03Act.gifUrl08;

        videoUrl = M03Act.videoId08;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = view.findViewById(R.id.ejer8);

        imagen.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape and fills it with the dark red colour.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // Pixels, changed on the existing params object; this applies because the freshly inflated
        // view hasn't been laid out yet.
        layoutParams.height = 100;


        // Captured by the info listener when the view is built, so later changes to the
        // package-visible fields don't reach the detail screen.
        final String nombre = title;
        final String descripcion = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout masInfo = view.findViewById(R.id.info);
        masInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Halts the countdown while the detail screen is open; coming back needs Continue,
                // since onStart only restarts the GIF.
                gifView.stopAnimation();
                isStopped = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // restSeconds must be a positive integer string: non-numeric text throws
        // NumberFormatException, and zero would make the progress divisor zero.
        pauseSeconds = Integer.parseInt(M03Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Reverse direction
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());


        // The int product is widened to long afterwards, so 60 seconds gives 60000 ms.
        final long timerNum = pauseSeconds * 1000;

        ImageView btnPausar = view.findViewById(R.id.pausa);
        btnPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only flags the stop; the timer cancels itself on its next tick and the remainder
                // stays in millisLeftWhenTwo for Continue.
                gifView.stopAnimation();
                isStopped = true; // Detiene el conteo

                if (prefs.getBoolean("voz", true)) {
                    // Mensaje si se pausa correctamente
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }

            }
        });


        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before navigating so the running timer cancels and its
                // finish can't replace the fragment again.
                isStopped = true;

                isNavigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                // Returns to the previous exercise screen.
                navigateTo(new ExerciseFragmentOne());

            }
        });

        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isStopped = true;

                isNavigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Skips the rest of the pause, opening the same screen the countdown's finish
                // would.
                navigateTo(new ExerciseFragmentTwo());

            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    // Mensaje
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }


                // Reiniciar el GIF y continuar el cronómetro
                gifView.startAnimation();
                // Clearing both flags lets the new timer run; the old one is cancelled just below
                // before its replacement starts.
                isStopped = false;
                isNavigating = false;

                // Continuar el temporizador con el tiempo restante

                long remainingTime = millisLeftWhenTwo ;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isStopped || isNavigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds, truncated: 999 ms already shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progressValue);
                        millisLeftWhenTwo = millisUntilFinished; // <-- Guardar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        if (isStopped || isNavigating) {
                            return;
                        }
                        // Unlike the first timer's finish, this one moves on without the alert
                        // sound or the spoken title.
                        navigateTo(new ExerciseFragmentTwo());
                    }
                };
                timer.start();
            }
        });


        // A recreated view on the same fragment instance still finds the old timer in this field,
        // so it is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerNum, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling is the only way this timer stops early. onFinish checks the flags
                // too and returns when either is set.
                if (isStopped || isNavigating) {
                    cancel();
                    return;
                }

                // Actualizar el texto del tiempo
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progreso del ProgressBar
                int progressValue = (int) (millisUntilFinished / (pauseSeconds * 10));
                // Share of the pause still left, from 100 down to 0: with pauseSeconds 60, 45000
                // ms gives 45000 / 600 = 75, shown on the rotated bar.
                progressBar.setProgress(progressValue);

                // Guardar el tiempo restante
                millisLeftWhenTwo = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isStopped || isNavigating) {
                    return;
                }
                // pito and voz default to true, so sound and speech are on until the user turns
                // them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    // Mensaje
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                navigateTo(new ExerciseFragmentTwo());
            }
        };
        timer.start();

        return view;


    }

    /**
     * Replaces whatever sits in R.id.content_main of the parent fragment manager; commit only
     * schedules the swap, and with no back stack entry Back skips this pause.
     */
    public void navigateTo(Fragment nextFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, nextFragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // This flag makes a countdown that would finish while paused return early instead of
        // committing a transaction.
        isStopped = true; // Asegura que el timer se detenga
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays halted until Continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }




}
