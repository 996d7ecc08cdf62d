/*
 * Counts down the rest before exercise entry 03 of CoolEnt10 and then moves on to
 * ExerciseThreeFragment, announcing the next exercise with an alert and its spoken title. The left
 * and right buttons jump straight to ExerciseTwoFragment or ExerciseThreeFragment. Pausa, the info
 * container and onPause only raise a flag that the next tick acts on. Continuar builds a fresh
 * timer from remainingMillis, the value saved on the last live tick, and stores it in countdown in
 * place of the old one.
 */
package app.exercise29;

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

import app.exercise32.ExerciseThreeFragment;
import app.exercise32.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    /**
     * Shared stop flags. Any true value makes the next tick cancel its timer and makes onFinish
     * return without navigating; only continuar resets them.
     */
    private boolean paused=false,skipped=false;
    /**
     * Holds the timer in use so continuar and view creation can cancel it before starting another.
     */
    private TickCountdownTimer countdown;
    private GifImageView gifView;
    private long remainingMillis = 0; // Guardará el último valor del contador

    /**
     * Copied from CoolEnt10 at view creation. leftText holds entry 02's title for the back
     * announcement.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 02 is the exercise before this rest, and entry 03 the one it leads into.
        leftText=CoolEnt10.exerciseTitle02;
        title=CoolEnt10.exerciseTitle03;
        description=CoolEnt10.exerciseDesc03;
        gifUrl=CoolEnt10.exerciseGif03;
        videoUrl=CoolEnt10.exerciseVideo03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Marks the third progress slot, ejer3, with the red exercise icon.
        ImageView ejmg = root.findViewById(R.id.ejer3);
        ejmg.setImageResource(R.drawable.ic_ejercicios);
        ejmg.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        float pxHeight = 100;
        // The height is 100 raw pixels, applied before the view is first laid out.
        ejmg.getLayoutParams().height = (int) pxHeight;


        final String titleExtra =title;
        final String descExtra =description;
        final String gifExtra =gifUrl;
        final String videoExtra =videoUrl;


        // Click en todo el contenedor
        LinearLayout container_Click = root.findViewById(R.id.info);
        container_Click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Opening details stops the count, and returning does not restart it; continuar
                // does.
                paused = true;

                android.content.Intent intent = new android.content.Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);

                startActivity(intent);
            }
        });

        // Texto de pausa
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // 🟢 Tiempo de pausa desde clase
        pauseSeconds = Integer.parseInt(CoolEnt10.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = root.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // For example, 45 s gives 45,000 ms.
        final long totalTime = pauseSeconds * 1000;

        ImageView pausaBtn = root.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled directly. Its next onTick sees the flag and cancels
                // itself.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);

                    voice.speak(mensaje);

                }
            }
        });

        //Ir al ejercicio anterior

        ImageView leftBtn = root.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Raising both flags first keeps the old timer's ticks and finish from issuing a
                // second navigation after this one.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String cname = leftText;
                    voice.speak(cname);
                }

                navigateTo(new ExerciseTwoFragment());
            }
        });

        //Ir al siguiente ejercicio

        ImageView rightBtn = root.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    // Speaks entry 03's title, the exercise the right button skips to.
                    String cname = title;
                    voice.speak(cname);
                }

                navigateTo(new ExerciseThreeFragment());
            }
        });



        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);

                    voice.speak(mensaje);

                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Cancels the held timer first, so a second continuar press leaves only one
                // countdown active.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Starts from the time saved on the last live tick. At 8,400 ms remaining, the new
                // timer counts 8,400 ms down in 100 ms steps.
                countdown = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        // This resumed finish navigates without the alert sound or spoken title.
                        navigateTo(new ExerciseThreeFragment());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        if (paused||skipped) {
                            cancel();
                            return;
                        }


                        timerText.setText(String.valueOf(millisLeft / 1000));

                        // Scales to 0–100 against the full rest: pauseSeconds 45 and 9,000 ms left
                        // give 9000 / 450 = 20.
                        int progress = (int) (millisLeft / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisLeft;

                    }

                };
                countdown.start();
            }
        });

        // ⏱ CONTADOR DE PAUSA
        TickCountdownTimer timer = new TickCountdownTimer(totalTime, 100) {

            @Override
            public void onFinish() {

                // Guards a stop flag that arrives after the final tick but before finish.
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String cname = title;
                    voice.speak(cname);
                }

                // Empties the bar, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                // 👉 Pasar directamente al ejercicio

                navigateTo(new ExerciseThreeFragment());
            }

            @Override
            public void onTick(long millisLeft) {

                if (paused||skipped) {
                    // Stop flags are acted on here; continuar cancels the held timer directly.
                    cancel();
                    return;
                }


                // Integer division truncates, so 4,999 ms shows 4.
                timerText.setText(String.valueOf(millisLeft / 1000));

                int progress = (int) (millisLeft / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Updated only on ticks that were not stopped, so continuar never resumes from a
                // time the screen did not show.
                remainingMillis = millisLeft;
            }

        };

        // countdown is null on a first creation. It is set only if this instance built its view
        // before, and that old timer is stopped here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return root;
    }


    // ---------------------------
    // Liberar gif cuando sal en ir a segundo plano
    // ---------------------------
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background raises paused, so the count halts on its next tick.
        paused = true;
    }

    // ---------------------------
    // Reanudar gif si vuelve a la app
    // ---------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF, leaving the count halted until continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    // ---------------------------
    // Navegación entre fragments
    // ---------------------------
    public void navigateTo(Fragment fragment) {
        // Swaps in the target fragment in content_main; the back stack is not used, and commit
        // applies the change asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
