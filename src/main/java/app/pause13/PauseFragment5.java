package app.pause13;

import android.content.Context;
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

import app.exercise36.ExerciseFragment8;
import app.exercise36.ExerciseTimerFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragment5 extends Fragment {

    String title, description, previousText, gifUrl, videoUrl;
    private SpeechHelper speechHelper = null;
    private ProgressBar progressBar;
    private int pauseSeconds;
    private SharedPreferences preferences;
    private boolean paused = false; // Bandera para controlar si el temporizador está en pausa
    private long remainingMillis = 0;
    private boolean navigating = false; // Bandera para controlar la navegación entre fragmentos
    public static String pauseTimeText;
    private TextView timerText;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Day flags for this plan live in their own private preferences file, separate from the
        // default preferences that hold the voice and beep settings.
        SharedPreferences preferenciasSel = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        //Se obtuvieron los valores de las preferencias compartidas
        final boolean[] dia01 = {preferenciasSel.getBoolean("dia01", true)};
        final boolean[] dia02 = {preferenciasSel.getBoolean("dia02", false)};
        final boolean[] dia03 = {preferenciasSel.getBoolean("dia03", false)};
        final boolean[] dia04 = {preferenciasSel.getBoolean("dia04", false)};
        final boolean[] dia05 = {preferenciasSel.getBoolean("dia05", false)};
        final boolean[] dia06 = {preferenciasSel.getBoolean("dia06", false)};
        final boolean[] dia07 = {preferenciasSel.getBoolean("dia07", false)};
        final boolean[] dia08 = {preferenciasSel.getBoolean("dia08", false)};
        final boolean[] dia09 = {preferenciasSel.getBoolean("dia09", false)};
        final boolean[] dia10 = {preferenciasSel.getBoolean("dia10", false)};
        final boolean[] dia11 = {preferenciasSel.getBoolean("dia11", false)};
        final boolean[] dia12 = {preferenciasSel.getBoolean("dia12", false)};
        final boolean[] dia13 = {preferenciasSel.getBoolean("dia13", false)};
        final boolean[] dia14 = {preferenciasSel.getBoolean("dia14", false)};
        final boolean[] dia15 = {preferenciasSel.getBoolean("dia15", false)};
        final boolean[] dia16 = {preferenciasSel.getBoolean("dia16", false)};
        final boolean[] dia17 = {preferenciasSel.getBoolean("dia17", false)};
        final boolean[] dia18 = {preferenciasSel.getBoolean("dia18", false)};
        final boolean[] dia19 = {preferenciasSel.getBoolean("dia19", false)};
        final boolean[] dia20 = {preferenciasSel.getBoolean("dia20", false)};
        final boolean[] dia21 = {preferenciasSel.getBoolean("dia21", false)};
        final boolean[] dia22 = {preferenciasSel.getBoolean("dia22", false)};
        final boolean[] dia23 = {preferenciasSel.getBoolean("dia23", false)};
        final boolean[] dia24 = {preferenciasSel.getBoolean("dia24", false)};
        final boolean[] dia25 = {preferenciasSel.getBoolean("dia25", false)};
        final boolean[] dia26 = {preferenciasSel.getBoolean("dia26", false)};
        final boolean[] dia27 = {preferenciasSel.getBoolean("dia27", false)};
        final boolean[] dia28 = {preferenciasSel.getBoolean("dia28", false)};


        // Days are checked in order from dia01 to dia28, and the first true flag wins. dia01
        // defaults to true, so with no stored flags day 1 is used. If every flag is false, none of
        // these fields is assigned and they keep their earlier values, which are null on a fresh
        // instance.
        if (dia01[0]){
            previousText = Dia01.a0;
            title = Dia01.b0;
            description =Dia01.q0;
            gifUrl = Dia01.F0;
            videoUrl = Dia01.U0;
            // pauseTimeText is static, so the value set here is shared by every instance of this
            // class. It is later parsed as the pause length in whole seconds.
            pauseTimeText = Dia01.e1;
        } else if (dia02[0]) {
            previousText = Dia02.a0;
            title = Dia02.b0;
            description =Dia02.q0;
            gifUrl = Dia02.F0;
            videoUrl = Dia02.U0;
            pauseTimeText = Dia02.e1;
        } else if (dia03[0]) {
            previousText = Dia03.a0;
            title = Dia03.b0;
            description =Dia03.q0;
            gifUrl = Dia03.F0;
            videoUrl = Dia03.U0;
            pauseTimeText = Dia03.e1;
        } else if (dia04[0]) {
            previousText = Dia04.a0;
            title = Dia04.b0;
            description =Dia04.q0;
            gifUrl = Dia04.F0;
            videoUrl = Dia04.U0;
            pauseTimeText = Dia04.e1;
        } else if (dia05[0]) {
            previousText = Dia05.a0;
            title = Dia05.b0;
            description =Dia05.q0;
            gifUrl = Dia05.F0;
            videoUrl = Dia05.U0;
            pauseTimeText = Dia05.e1;
        } else if (dia06[0]) {
            previousText = Dia06.a0;
            title = Dia06.b0;
            description =Dia06.q0;
            gifUrl = Dia06.F0;
            videoUrl = Dia06.U0;
            pauseTimeText = Dia06.e1;
        } else if (dia07[0]) {
            previousText = Dia07.a0;
            title = Dia07.b0;
            description =Dia07.q0;
            gifUrl = Dia07.F0;
            videoUrl = Dia07.U0;
            pauseTimeText = Dia07.e1;
        } else if (dia08[0]) {
            previousText = Dia08.a0;
            title = Dia08.b0;
            description =Dia08.q0;
            gifUrl = Dia08.F0;
            videoUrl = Dia08.U0;
            pauseTimeText = Dia08.e1;
        } else if (dia09[0]) {
            previousText = Dia09.a0;
            title = Dia09.b0;
            description =Dia09.q0;
            gifUrl = Dia09.F0;
            videoUrl = Dia09.U0;
            pauseTimeText = Dia09.e1;
        } else if (dia10[0]) {
            previousText = Dia10.a0;
            title = Dia10.b0;
            description =Dia10.q0;
            gifUrl = Dia10.F0;
            videoUrl = Dia10.U0;
            pauseTimeText = Dia10.e1;
        } else if (dia11[0]) {
            previousText = Dia11.a0;
            title = Dia11.b0;
            description =Dia11.q0;
            gifUrl = Dia11.F0;
            videoUrl = Dia11.U0;
            pauseTimeText = Dia11.e1;
        } else if (dia12[0]) {
            previousText = Dia12.a0;
            title = Dia12.b0;
            description =Dia12.q0;
            gifUrl = Dia12.F0;
            videoUrl = Dia12.U0;
            pauseTimeText = Dia12.e1;
        } else if (dia13[0]) {
            previousText = Dia13.a0;
            title = Dia13.b0;
            description =Dia13.q0;
            gifUrl = Dia13.F0;
            videoUrl = Dia13.U0;
            pauseTimeText = Dia13.e1;
        } else if (dia14[0]) {
            previousText = Dia14.a0;
            title = Dia14.b0;
            description =Dia14.q0;
            gifUrl = Dia14.F0;
            videoUrl = Dia14.U0;
            pauseTimeText = Dia14.e1;
        } else if (dia15[0]) {
            previousText = Dia15.a0;
            title = Dia15.b0;
            description =Dia15.q0;
            gifUrl = Dia15.F0;
            videoUrl = Dia15.U0;
            pauseTimeText = Dia15.e1;
        } else if (dia16[0]) {
            previousText = Dia16.a0;
            title = Dia16.b0;
            description =Dia16.q0;
            gifUrl = Dia16.F0;
            videoUrl = Dia16.U0;
            pauseTimeText = Dia16.e1;
        } else if (dia17[0]) {
            previousText = Dia17.a0;
            title = Dia17.b0;
            description =Dia17.q0;
            gifUrl = Dia17.F0;
            videoUrl = Dia17.U0;
            pauseTimeText = Dia17.e1;
        } else if (dia18[0]) {
            previousText = Dia18.a0;
            title = Dia18.b0;
            description =Dia18.q0;
            gifUrl = Dia18.F0;
            videoUrl = Dia18.U0;
            pauseTimeText = Dia18.e1;
        } else if (dia19[0]) {
            previousText = Dia19.a0;
            title = Dia19.b0;
            description =Dia19.q0;
            gifUrl = Dia19.F0;
            videoUrl = Dia19.U0;
            pauseTimeText = Dia19.e1;
        } else if (dia20[0]) {
            previousText = Dia20.a0;
            title = Dia20.b0;
            description =Dia20.q0;
            gifUrl = Dia20.F0;
            videoUrl = Dia20.U0;
            pauseTimeText = Dia20.e1;
        } else if (dia21[0]) {
            previousText = Dia21.a0;
            title = Dia21.b0;
            description =Dia21.q0;
            gifUrl = Dia21.F0;
            videoUrl = Dia21.U0;
            pauseTimeText = Dia21.e1;
        } else if (dia22[0]) {
            previousText = Dia22.a0;
            title = Dia22.b0;
            description =Dia22.q0;
            gifUrl = Dia22.F0;
            videoUrl = Dia22.U0;
            pauseTimeText = Dia22.e1;
        } else if (dia23[0]) {
            previousText = Dia23.a0;
            title = Dia23.b0;
            description =Dia23.q0;
            gifUrl = Dia23.F0;
            videoUrl = Dia23.U0;
            pauseTimeText = Dia23.e1;
        } else if (dia24[0]) {
            previousText = Dia24.a0;
            title = Dia24.b0;
            description =Dia24.q0;
            gifUrl = Dia24.F0;
            videoUrl = Dia24.U0;
            pauseTimeText = Dia24.e1;
        } else if (dia25[0]) {
            previousText = Dia25.a0;
            title = Dia25.b0;
            description =Dia25.q0;
            gifUrl = Dia25.F0;
            videoUrl = Dia25.U0;
            pauseTimeText = Dia25.e1;
        } else if (dia26[0]) {
            previousText = Dia26.a0;
            title = Dia26.b0;
            description =Dia26.q0;
            gifUrl = Dia26.F0;
            videoUrl = Dia26.U0;
            pauseTimeText = Dia26.e1;
        } else if (dia27[0]) {
            previousText = Dia27.a0;
            title = Dia27.b0;
            description =Dia27.q0;
            gifUrl = Dia27.F0;
            videoUrl = Dia27.U0;
            pauseTimeText = Dia27.e1;
        } else if (dia28[0]) {
            previousText = Dia28.a0;
            title = Dia28.b0;
            description =Dia28.q0;
            gifUrl = Dia28.F0;
            videoUrl = Dia28.U0;
            pauseTimeText = Dia28.e1;
        }
        TextView textViewName = rootView.findViewById(R.id.titulo);
        textViewName.setText(title);

        // Establecer la imagen del ejercicio
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView); // Mostrar el GIF en el ImageView

        // Ajustar el color del ícono a color rojo oscuro
        ImageView infoEjercicio = rootView.findViewById(R.id.ejer7);
        infoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        infoEjercicio.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams params2 = infoEjercicio.getLayoutParams();
        // This height is in raw pixels, not dp, so its visible size depends on the screen density.
        params2.height = 100;

        // These copies capture the values chosen for the selected day at this point, so the intent
        // extras use them even if the fields are reassigned later.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The countdown stops while the detail screen is open. It only restarts through
                // the continue button.
                paused = true; // Pausar el temporizador cuando el usuario inicia una nueva actividad
                // The detail screen reads these four extras under the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);

            }
        });

        // Configurar el texto personalizado en el TextView
        TextView textView = rootView.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        // The "voz" and "pito" settings are read from this default preferences file in every
        // handler below.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // pauseTimeText must be a plain decimal integer string such as "30". Any other text makes
        // parseInt throw, and the view is never returned.
        pauseSeconds = Integer.parseInt(pauseTimeText);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side as progress
        // falls from 100 to 0.
        progressBar.setRotation(180); // Rotar la barra de progreso horizontalmente

        // Obtener el TextView para mostrar el cronómetro
        timerText = rootView.findViewById(R.id.timer);

        // Inicializar SpeechHelper
        speechHelper = new SpeechHelper();
        // A single helper instance is shared by all click handlers and both timers.
        speechHelper.init(getContext());

        // Duración del cronómetro de la pausa
        long timerDuration = pauseSeconds * 1000; // Convertir a milisegundos
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true; // Pausar el temporizador
                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // The pause button pauses the countdown and speaks a prompt, but it does not
                    // set navigating. Continue can resume from the stored remaining time.
                    String speechText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speechText);
                }

            }
        });

        // Agregar el escuchador de clic específico para ir hacia atrás
        ImageView backButton = rootView.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                // Setting navigating stops the running timer on its next tick, so its onFinish
                // cannot trigger a second replacement after this one.
                navigating = true; // Bandera para indicar que estamos navegando

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // Speaks previousText, the value taken from the selected day, before this
                    // screen is replaced with the earlier exercise.
                    String speechText = previousText;
                    speechHelper.speak(speechText);
                }

                // Navegar hacia atrás
                Fragment newFragment = new ExerciseTimerFragment4();
                // Replaces whatever is in content_main. The back button always leads to the same
                // earlier exercise screen.
                replaceFragment(newFragment);
            }
        });

        // Agregar el escuchador de clic específico para ir hacia adelante
        ImageView forwardButton = rootView.findViewById(R.id.right);
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true; // Pausar el temporizador
                // As with going back, the flags stop the current countdown before this screen is
                // replaced, which prevents a second replacement.
                navigating = true; // Bandera para indicar que estamos navegando

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    // Speaks the upcoming exercise title, the same text onFinish speaks when the
                    // pause ends by itself.
                    String speechText = title;
                    speechHelper.speak(speechText);
                }

                // Navegar hacia adelante
                Fragment newFragment = new ExerciseFragment8();
                // The forward button and both timer finishes all lead to the same next exercise
                // screen.
                replaceFragment(newFragment);
            }
        });

        // Agregar el escuchador de clic al botón de continuar
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speechText);
                }

                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts. Its first tick checks
                // them, and it would cancel itself if either were still set.
                paused = false; // Reanudar el temporizador cuando el usuario presiona el botón de continuar
                navigating = false; // Bandera para indicar que no estamos navegando

                // Reiniciar el temporizador con el tiempo restante
                new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This copy follows the same self-cancel rule, so every pause and continue
                        // cycle leaves at most one timer still updating the views.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            remainingMillis = millisUntilFinished;

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                        } else {
                            cancel();
                        }
                    }


                    // Unlike the first timer's onFinish, this one plays no beep, speaks nothing
                    // and does not reset the bar. It only moves on to the next screen.
                    @Override
                    public void onFinish() {
                        // Navegar al siguiente fragmento
                        Fragment newFragment = new ExerciseFragment8();
                        replaceFragment(newFragment);
                    }
                }.start();
            }
        });

        // This runs right away when the view is built, so the pause countdown starts without any
        // tap. The tick interval is 100 ms.
        new TickCountdownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or navigating is set, this timer cancels itself on its next tick, at
                // most about 100 ms later. After that it never updates the text or remainingMillis
                // again, and the continue button must start a fresh timer.
                if (!paused && !navigating) {
                    // Integer division truncates the display, so 2999 ms shows as "2", and the
                    // last second shows "0".
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    remainingMillis = millisUntilFinished;

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The beep and voice settings both default to on when the keys have never been
                // stored.
                boolean playBeepEnabled = preferences.getBoolean("pito", true);
                if (playBeepEnabled) {
                    AlertSound.playAlert(getContext());
                }

                // Verificar si la opción "Voz" está habilitada en las preferencias
                boolean isVoiceEnabled = preferences.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String speechText = title;
                    speechHelper.speak(speechText);
                }

                // Reiniciar la barra de progreso a 0
                progressBar.setProgress(0);

                // Navegar al siguiente fragmento
                Fragment newFragment = new ExerciseFragment8();
                replaceFragment(newFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento no es visible
        gifView.stopAnimation();
        // Pausar el temporizador también
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF nuevamente al regresar al fragmento
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Every navigation from this screen goes through here, always targeting the content_main
     * container.
     */
    public void replaceFragment(Fragment fragment) {
        // Start a new FragmentTransaction.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        // Replace the current fragment with the new fragment.
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction.
        fragmentTransaction.commit();
    }
}
