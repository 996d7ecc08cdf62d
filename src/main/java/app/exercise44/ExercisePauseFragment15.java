/*
 * Runs the rest countdown that leads into Exercise15Fragment, reading the title, description, GIF
 * and video links and the rest length from static fields of M06Act. onCreateView wires the buttons
 * and starts a countdown whose ticks update the seconds text and the progress bar and save the
 * time left in millLeft. The flags salida and comenzoHablar are shared by the listeners and both
 * timers. Pause, info, previous, next and onPause set them so the running timer cancels itself at
 * its next tick, and continue clears them and starts a new timer from millLeft. If the countdown
 * ends untouched, an alert and the spoken title may play before Exercise15Fragment replaces this
 * one.
 */
package app.exercise44;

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

import app.exercise47.ExerciseTimerFragmentC;
import app.exercise47.Exercise15Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment15 extends Fragment {
    private TextView timerText;
    /**
     * Rest length in whole seconds, parsed from M06Act.restSeconds; both timers also divide by it
     * to scale the progress bar.
     */
    private int tiempoPausa;
    private ProgressBar progressBar;
    private SharedPreferences sharedPreferences;


    String gifUrl;
    String videoUrl;
    String titulos;
    String desc;
    String titulosAnterior;
    private GifImageView gifImageView;
    /**
     * Raised only by the previous and next buttons; it is checked together with salida, so either
     * flag alone stops the countdown.
     */
    private boolean comenzoHablar = false;
    /**
     * Raised by pause, info, navigation and onPause; while it is true, ticks cancel the timer and
     * onFinish does nothing.
     */
    private boolean salida = false;
    private TickCountdownTimer timer;
    /**
     * Time left in ms as of the last tick that ran; continue restarts the countdown from here
     * instead of from the full rest length.
     */
    private long millLeft=0;

    private SpeechHelper speaker = null;

    public ExercisePauseFragment15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous button speaks the previous title; the current title, description, GIF and
        // video feed the header, the animation and the detail screen.
        titulosAnterior = M06Act.title14;
        titulos = M06Act.title15;
        desc = M06Act.desc15;
        gifUrl = M06Act.gifUrl15;
        videoUrl = M06Act.videoUrl15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(titulos);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView etiqueta = view.findViewById(R.id.ejer15);
        etiqueta.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer15 in the shared layout by tinting its icon; SRC_IN keeps the icon's shape and
        // replaces its colors.
        etiqueta.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = etiqueta.getLayoutParams();
        // The height is in pixels and is changed before the view is first laid out, so it applies
        // when the layout is attached.
        layoutParams.height = 100;

        LinearLayout detalle = view.findViewById(R.id.info);

        // Copied into finals so the anonymous detail listener can capture the values read above.
        final String oTitle = titulos;
        final String oDesc = desc;
        final String oGif = gifUrl;
        final String oVideo = videoUrl;

        // Opening the detail screen raises salida, so the countdown stops at its next tick and
        // stays stopped until continue is pressed.
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                salida = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", oTitle);
                intent.putExtra("desc", oDesc);
                intent.putExtra("gif", oGif);
                intent.putExtra("video", oVideo);
                startActivity(intent);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener preferencias compartidas predeterminadas
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Obtener el tiempo de pausa
        tiempoPausa = Integer.parseInt(M06Act.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part, which shrinks as time passes, sits at the other
        // end of the bar.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        //Speech Metodos
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Total rest in ms: restSeconds "30" gives 30000. The earlier Integer.parseInt throws
        // NumberFormatException if restSeconds is not a whole number.
        final long ms = tiempoPausa * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pause only raises the flag; the timer cancels at its next tick, leaving millLeft
                // at the last shown time for continue.
                salida = true;


                if (sharedPreferences.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
            }
        });


        ImageView anterior = view.findViewById(R.id.left);
        // The flags are set before the replace, so any tick or finish that still arrives neither
        // updates the views nor navigates a second time.
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salida = true;
                comenzoHablar = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String toSpeak = titulosAnterior;
                    speaker.speak(toSpeak);
                }
                openFragment(new ExerciseTimerFragmentC());
            }
        });


        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salida = true;
                comenzoHablar = true;
                if (sharedPreferences.getBoolean("voz", true)) {
                    String toSpeak = titulos;
                    speaker.speak(toSpeak);
                }
                // Skips the rest of the countdown and opens Exercise15Fragment at once.
                openFragment(new Exercise15Fragment());
            }
        });


        ImageView saltar = view.findViewById(R.id.continuar);
        // Continue clears both flags and replaces the timer with one that counts down from
        // millLeft.
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPreferences.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toSpeak);
                }

                gifImageView.startAnimation();
                salida = false;
                comenzoHablar = false;
                 // Reanudar la cuenta desde el tiempo restante guardado
                 if (timer != null) {
                     // Cancelling the old timer first keeps two timers from ticking at once on the
                     // shared fields.
                     timer.cancel();
                 }
                 timer = new TickCountdownTimer(millLeft, 100) {

                     @Override
                     public void onTick(long millisUntilFinished) {
                         if (salida == false && comenzoHablar == false) {
                             timerText.setText(String.valueOf(millisUntilFinished / 1000));
                             int progressValue = (int) (millisUntilFinished / (tiempoPausa*10));
                             progressBar.setProgress(progressValue);
                             millLeft = millisUntilFinished;

                         }else{
                             cancel();
                         }
                     }

                     @Override
                     public void onFinish() {
                         if (salida || comenzoHablar) {
                             return;
                         }
                         // Unlike the first timer's finish, this one opens the exercise without
                         // the alert sound or the spoken title.
                         openFragment(new Exercise15Fragment());
                     }
                 };
                 timer.start();
            }

        });


        //Inicializar el Timer
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(ms, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Any flag set by pause, navigation, detail or onPause cancels the timer from
                // inside a tick. Only continue also cancels it, through timer.
                if (salida == false && comenzoHablar == false) {
                    // Whole seconds left, truncated, so 2900 ms shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // A percentage of the rest left: with 30 s, 15000 ms left gives 15000 / 300 =
                    // 50, and the full 30000 gives 100.
                    int progressValue = (int) (millisUntilFinished / (tiempoPausa*10));
                    progressBar.setProgress(progressValue);
                    millLeft = millisUntilFinished;

                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Keeps a stopped countdown from navigating if it still reaches its end.
                if (salida || comenzoHablar) {
                    return;
                }
                // "pito" and "voz" default to true, so the alert and the speech play unless they
                // are switched off in preferences.
                if (sharedPreferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if (sharedPreferences.getBoolean("voz", true)) {
                    String toSpeak = titulos;
                    speaker.speak(toSpeak);
                }
                // Cleared here because the last tick can leave the bar above 0.
                progressBar.setProgress(0);
                openFragment(new Exercise15Fragment());
            }
        };
        timer.start();



        return view;
    }//onCreateView

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown; onResume restarts only the GIF, so counting
        // resumes only when continue is pressed.
        salida = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts; salida stays true.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    public void openFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main with the given one and commits, removing
        // this fragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}//cls
