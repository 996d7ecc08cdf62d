/*
 * Presents one timed exercise whose texts, animation URL, video URL and length are read from
 * CoolEnt07's tenth set of fields. A countdown updates a seconds label and a mirrored progress
 * bar, with each callback checking the shared paused and navigating flags first. Pausing, opening
 * details or onPause only raise paused, and continue rebuilds a timer from remainingMillis. On an
 * unpaused finish, advance() gives optional sound and speech and opens ExercisePauseFragment11.
 * Left and right jump at once to ExercisePauseFragment10 or ExercisePauseFragment11.
 */
package app.exercise19;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import app.pause7.ExercisePauseFragment10;
import app.pause7.ExercisePauseFragment11;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragmento que muestra un ejercicio con temporizador, navegación y control de audio.
 */
public class ExerciseTenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Only continue resets this flag; while it is true each running timer cancels itself on its
     * next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when left or right has started a fragment change, keeping onFinish from calling
     * advance() and opening a second screen.
     */
    private boolean navigating = false;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private int durationSeconds;
    /**
     * Set to exerciseTitle11, the following entry's title, and spoken after the pause phrase on
     * the way to ExercisePauseFragment11.
     */
    String spokenSuffix;
    /**
     * The last value an unpaused tick saw; continue resumes from it, and it is 0 before the first
     * tick.
     */
    private long remainingMillis = 0L;

    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt07.exerciseTitle10;
        description = CoolEnt07.exerciseDesc10;
        gifUrl = CoolEnt07.exerciseGif10;
        videoUrl = CoolEnt07.exerciseVideo10;
        spokenSuffix  = CoolEnt07.exerciseTitle11;

        TextView tituloView =  view.findViewById(R.id.titulo);
        tituloView.setText(title);


        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The info listener captures these final copies and sends them to the detail activity.
        final String titleValue_card = title;
        final String descValue_card = description;
        final String gifValue_card = gifUrl;
        final String videoValue_card = videoUrl;


        ImageView img_ejer10 = view.findViewById(R.id.ejer10);
        img_ejer10.setImageResource(R.drawable.ic_tool_8);

        // A layout height is a pixel count, so 100 here is not scaled for density.
        int imageSize = (100);
        img_ejer10.getLayoutParams().height = imageSize;


        LinearLayout layInfo = view.findViewById(R.id.info);
        layInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details pause the countdown; when they close, only the GIF restarts in onStart.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleValue_card);
                intent.putExtra("desc", descValue_card);
                intent.putExtra("gif", gifValue_card);
                intent.putExtra("video", videoValue_card);
                startActivity(intent);
            }
        });

        // Set before any callback can read "voz" or "pito" from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer exerciseSeconds; a zero value would leave
        // the progress divisor at zero. "20" yields 20000 ms.
        durationSeconds= Integer.parseInt(CoolEnt07.exerciseSeconds);
        int totalDurationMillis = ( durationSeconds * 1000 );

        ImageView imgCont = view.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before the timer starts keeps its first tick from cancelling
                // it.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Reanudar el temporizador desde donde se quedó
                long from = remainingMillis;
                TickCountdownTimer resumedTimer = new TickCountdownTimer(from, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // The integer division rounds down: 19950 ms shows 19.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over durationSeconds*10 is percent left: for 20 s, 5000
                            // ms gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                        } else {
                            cancel(); // Cancelar el temporizador si se pausa o navega
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        advance();
                    }
                };
                // Only one countdown may run, so the previous one is cancelled before the
                // replacement starts.
                if (timer != null) {
                    timer.cancel();
                }
                timer = resumedTimer;
                resumedTimer.start();

                // With no stored value "voz" counts as true, so the resume notice is spoken by
                // default.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        ImageView imgPau = view.findViewById(R.id.pausa);
        imgPau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The timer keeps running until its next tick sees this flag, so remainingMillis
                // holds the last displayed time.
                paused = true;
            }
        });


        ImageView imgLef = view.findViewById(R.id.left);
        imgLef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the transaction so a pending tick cancels and onFinish
                // cannot also advance; this phrase names the current exercise.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                showFragment(new ExercisePauseFragment10());
            }
        });



        ImageView imgRig = view.findViewById(R.id.right);
        imgRig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward speaks the same notice and opens the same screen that advance()
                // uses when time is up.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + spokenSuffix);
                }
                showFragment(new ExercisePauseFragment11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the shrinking progress empties from the far
        // end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        //Voz
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // Iniciar el temporizador inicial
        TickCountdownTimer initialTimer = new TickCountdownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar los milisegundos restantes
                } else {
                    cancel(); // Cancelar el temporizador si se pausa o navega
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                advance();
            }
        };
        // timer is null on a fresh instance; a repeated onCreateView cancels the earlier countdown
        // before replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = initialTimer;
        initialTimer.start();

        return view;
    }

    /**
     * Called only from an onFinish that found both flags clear. It zeroes the bar, plays the alert
     * if "pito" is true (its default), speaks the pause phrase plus the next title if "voz" is
     * true, and replaces this fragment.
     */
    private void advance() {

        progressBar.setProgress(0);

        boolean Apito = prefs.getBoolean("pito", true); // `true` es el valor predeterminado si no existe
        if(Apito){
            AlertSound.playAlert(getContext());
        }
        // Mostrar el mensaje de movimiento cuando el temporizador haya finalizado
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + spokenSuffix);
        }

        showFragment(new ExercisePauseFragment11());
    }

    @Override
    public void onPause(){
        // Leaving the foreground raises paused, so the countdown stops at its next tick until
        // continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        // Resumes the animation only; the timer needs continue.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Muestra el fragmento dado en el contenedor principal
    public void showFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main via the parent fragment manager; commit()
        // schedules rather than runs the change.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
