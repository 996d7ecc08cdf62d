package app.exercise.pause21;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import app.exercise39.ExerciseFragmentThree;
import app.exercise39.ExerciseFragmentTwo;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen shown after the exercise titled WEnt04.title12 and before WEnt04.title13. It counts
 * down WEnt04.restSeconds, then replaces itself with ExerciseFragmentThree. Back goes to
 * ExerciseFragmentTwo.
 */
public class ExercisePauseFragmentA extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private int countdownSeconds ;
    private GifImageView gifView;
    private SpeechHelper voice = null;
    private SharedPreferences prefs;

    /**
     * Every tick checks this flag. Once it is true, the running timer cancels itself on its next
     * tick instead of updating the views.
     */
    private boolean paused = false; // Inicialmente no está pausado
    private TickCountdownTimer timer;
    /**
     * This is set only by the back and forward buttons. It is cleared again only by continue.
     */
    private boolean navigating = false; // Para saber si estamos navegando entre ejercicios

    /**
     * This is written only by ticks that ran while neither paused nor navigating. Continue
     * restarts the countdown from here.
     */
    private long remainingMillis = 0; // Para guardar el tiempo restante cuando se pausa

    String gifUrl, videoUrl, title, description, prevTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The spoken name of the previous exercise, used by the back button.
        prevTitle= WEnt04.title12;
        title= WEnt04.title13;
        description= WEnt04.desc13;
        gifUrl= WEnt04.gif13;
        videoUrl= WEnt04.video13;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(this.title);

        gifView = view.findViewById(R.id.gifImageView);;
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView img= view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        params.height = 100;

        // These are copies of the references as they stand now, and the info click puts them into
        // the extras.
        final String titleInfo = title;
        final String descriptionInfo = description;
        final String urlGifInfo = gifUrl;
        final String urlVideoInfo = videoUrl;
        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown is stopped on its next tick, so only continue restarts it after
                // returning from the detail screen.
                paused=true;
                Intent i = new Intent(getContext(),
                        DetailActCls.class);
                // Extra keys "titulo", "desc", "gif" and "video" must match what DetailActCls
                // reads.
                i.putExtra("titulo", titleInfo);
                i.putExtra("desc", descriptionInfo);
                i.putExtra("gif", urlGifInfo);
                i.putExtra("video", urlVideoInfo);
                startActivity(i);
            }
        });

        // Configuramos el Mensaje inicial
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Configuración ProgressBar
        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());
        String segundos= WEnt04.restSeconds;
        // restSeconds must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException and the view is never built.
        countdownSeconds = Integer.parseInt(segundos);
        progressBar = view.findViewById(R.id.progressBar);
        // This flips the bar so that a falling progress value drains it from the opposite end.
        progressBar.setRotation(180);// Rota 180 grados el ProgressBar
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // Configuración del temporizador que se ejecutara cuando se abra la vista
        long millisInFuture = countdownSeconds * 1000;
        countdownTimer(millisInFuture,100);

        //Botón de pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si se presiona, puedes pausar el temporizador
                    gifView.stopAnimation();
                    // This does not set navigating, so continue can resume from remainingMillis.
                    paused=true;
                    // Voice prompts default to on when the "voz" preference has never been stored.
                    if(prefs.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_pause);
                        voice.speak(text);
                    }
            }
        });

        //Botón de retroceder
        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redirijo al ejercicio anterior directamente
                paused = true;
                navigating=true;

                if(prefs.getBoolean("voz", true)) {
                    voice.speak(prevTitle);
                }

                // Back goes to ExerciseFragmentTwo.
                replaceFragment(new ExerciseFragmentTwo());
            }
        });

        //Botón de Avanzar
        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redirijo al siguiente ejercicio directamente
                paused = true;
                navigating=true;

                if(prefs.getBoolean("voz", true)) {
                    // Forward announces this screen's upcoming exercise, the same one announced
                    // when the countdown ends.
                    voice.speak(title);
                }
                replaceFragment(new ExerciseFragmentThree());
            }
        });

        //Botón de cantinuar
        ImageView continueBtn = view.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                paused = false;
                navigating = false;

                // Continuar el temporizador con el tiempo restante
                long millisInFuture = remainingMillis;

                // This is a fresh timer built from the remaining time. The earlier one is
                // cancelled just below, before this one starts.
                TickCountdownTimer countDown = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Reemplaza el fragmento por el que mostrara el siguiente videoq
                        replaceFragment(new ExerciseFragmentThree());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Solo actualiza la interfaz si no estamos pausados o navegando
                        if (!paused && !navigating) {
                            long seconds = millisUntilFinished / 1000;
                            // Actualizar el TextView con la cuenta regresiva
                            timerText.setText(String.valueOf(seconds));

                            // Cambio del ProgressBar
                            int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                            progressBar.setProgress(progress);

                            // Guardamos el tiempo restante
                            remainingMillis = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDown;
                countDown.start();
            }
        });

        return view;
    }

    /**
     * This is the first countdown, started from onCreateView. It finishes with the alert and
     * announcement, then moves on.
     */
    private void countdownTimer(long millisInFuture, long countDownInterval) {
        // Declaro el temporizador
        TickCountdownTimer countDown = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Alarma de finalización
                if(prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(ExercisePauseFragmentA.this.getContext());
                }

                //voz que anuncia el siguiente ejercicio
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // Asegurarse de que la barra de progreso llegue a 0
                progressBar.setProgress(0);

                // Reemplaza el fragmento por el que mostrara el siguiente video
                replaceFragment(new ExerciseFragmentThree());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Solo actualiza la interfaz si no estamos pausados o navegando
                if (!paused && !navigating) {
                    // Integer division truncates, so 2999 ms shows 2.
                    long seconds = millisUntilFinished / 1000;
                    // Actualizar el TextView con la cuenta regresiva
                    timerText.setText(String.valueOf(seconds));

                    // Cambio del ProgressBar
                    int progress = (int) (millisUntilFinished / (countdownSeconds * 10));
                    progressBar.setProgress(progress);

                    // Guardamos el tiempo restante
                    remainingMillis = millisUntilFinished;
                }else{
                    // Si se navega durante el temporizador, se cancela
                    this.cancel();
                }
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = countDown;
        countDown.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer stops at its next tick, and only continue starts it again.
        paused = true; // Cuando se mueve, el temporizador se pausa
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

    // Método para reemplazar el fragmento por el siguiente
    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
