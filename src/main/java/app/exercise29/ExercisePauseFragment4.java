/*
 * Runs the rest period that precedes exercise entry 04 of CoolEnt10; when the count runs out, it
 * signals with an alert and the spoken title and opens ExerciseFragmentA. The left and right
 * buttons jump directly to ExerciseThreeFragment or ExerciseFragmentA. Stop requests from pausa,
 * the info container and onPause work through the paused and skipped flags, which both timer
 * bodies read on every tick and at finish. Resuming through continuar replaces countdown with a
 * new timer sized from remainingMillis.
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

import app.exercise32.ExerciseFragmentA;
import app.exercise32.ExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment4 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    /**
     * paused halts counting; skipped also records a manual jump to another screen. Both stay true
     * until continuar resets them.
     */
    private boolean paused=false,skipped=false;
    /**
     * The current timer reference, cancelled before each replacement.
     */
    private TickCountdownTimer countdown;
    private GifImageView gifView;
    private long remainingMillis = 0; // Guardará el último valor del contador

    /**
     * Read from CoolEnt10 when the view is created. leftText carries entry 03's title for the back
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

        // Entry 03 is the previous exercise, and entry 04 the one this rest leads into.
        leftText=CoolEnt10.exerciseTitle03;
        title=CoolEnt10.exerciseTitle04;
        description=CoolEnt10.exerciseDesc04;
        gifUrl=CoolEnt10.exerciseGif04;
        videoUrl=CoolEnt10.exerciseVideo04;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Highlights ejer4, the fourth slot, with the tinted exercise icon.
        ImageView ejmg = root.findViewById(R.id.ejer4);
        ejmg.setImageResource(R.drawable.ic_ejercicios);
        ejmg.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        float pxHeight = 100;
        // Sets the height in pixels, not dp, before the view's first layout.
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
                // The detail screen pauses the count, which does not resume by itself on return.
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

        // For example, 20 s gives 20,000 ms.
        final long totalTime = pauseSeconds * 1000;

        ImageView pausaBtn = root.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the count by flag only; the next tick, within about 100 ms, does the
                // cancel.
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
                // The flags go up before navigating, so the old timer cannot fire its own
                // navigation afterwards.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String cname = leftText;
                    voice.speak(cname);
                }

                navigateTo(new ExerciseThreeFragment());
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
                    // Announces entry 04's title, the exercise being skipped to.
                    String cname = title;
                    voice.speak(cname);
                }

                navigateTo(new ExerciseFragmentA());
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
                // Drops the previous timer so repeated presses do not stack countdowns.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Continues from the last tick: with 6,700 ms saved, the new timer runs 6,700 ms.
                countdown = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        // The resumed finish goes straight to ExerciseFragmentA, with no alert,
                        // speech or bar reset.
                        navigateTo(new ExerciseFragmentA());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        if (paused||skipped) {
                            cancel();
                            return;
                        }


                        timerText.setText(String.valueOf(millisLeft / 1000));

                        // Converts to a percent of the whole rest: 20 s and 10,000 ms left give
                        // 10000 / 200 = 50.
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

                // Needed even with the tick check, since a flag can be set between the last tick
                // and finish.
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

                // Zeroes the bar, which the final tick may have left slightly filled.
                progressBar.setProgress(0);

                // 👉 Pasar directamente al ejercicio

                navigateTo(new ExerciseFragmentA());
            }

            @Override
            public void onTick(long millisLeft) {

                if (paused||skipped) {
                    cancel();
                    return;
                }


                // Truncates to whole seconds, so 19,999 ms shows 19.
                timerText.setText(String.valueOf(millisLeft / 1000));

                int progress = (int) (millisLeft / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                // Only ticks that were not stopped store their time, and continuar restarts from
                // it.
                remainingMillis = millisLeft;
            }

        };

        // Stops a timer kept from an earlier view of this instance, if one exists, before starting
        // the new one.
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
        // Backgrounding halts the count at its next tick, through the flag.
        paused = true;
    }

    // ---------------------------
    // Reanudar gif si vuelve a la app
    // ---------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the animation only; counting waits for continuar.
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
        // Replaces content_main's fragment without a back-stack entry; the commit runs
        // asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
