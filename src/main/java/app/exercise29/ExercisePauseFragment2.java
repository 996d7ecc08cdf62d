/*
 * Runs the rest period before exercise entry 02 of CoolEnt10. It shows that entry's title and GIF,
 * counts down CoolEnt10.restSeconds in 100 ms ticks, and at the end plays an alert, speaks the
 * title and swaps in ExerciseTwoFragment. The flags paused and skipped are shared by every button,
 * both timer bodies and the lifecycle callbacks: callers set them, and each tick or finish checks
 * them first. remainingMillis keeps the last shown time, so continuar can start a new timer from
 * that point, and countdown holds whichever timer is current.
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

import app.exercise32.Exercise1Fragment;
import app.exercise32.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est10.CoolEnt10;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private int pauseSeconds;
    private SpeechHelper voice = null;
    /**
     * paused is set by pausa, the info container, left, right and onPause, and skipped only by
     * left and right; continuar is the only place that clears both.
     */
    private boolean paused=false,skipped=false;
    /**
     * The running timer. It is cancelled and replaced at view creation and on each continuar
     * press.
     */
    private TickCountdownTimer countdown;
    private GifImageView gifView;
    private long remainingMillis = 0; // Guardará el último valor del contador

    /**
     * Filled from CoolEnt10 in onCreateView. leftText is the previous entry's title, which is
     * spoken when going back.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String leftText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftText=CoolEnt10.exerciseTitle01;
        title=CoolEnt10.exerciseTitle02;
        description=CoolEnt10.exerciseDesc02;
        gifUrl=CoolEnt10.exerciseGif02;
        videoUrl=CoolEnt10.exerciseVideo02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously and ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejmg = root.findViewById(R.id.ejer2);
        ejmg.setImageResource(R.drawable.ic_ejercicios);
        ejmg.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The height is raw pixels, not dp, and is set before the first layout pass, so no
        // requestLayout call is needed.
        float pxHeight = 100;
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
                // The count stops while the detail screen is open. It restarts only through
                // continuar, because onResume leaves paused set.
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
        // Turns the bar upside down, so its fill is drawn from the opposite end.
        progressBar.setRotation(180);

        timerText = root.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        final long totalTime = pauseSeconds * 1000;

        ImageView pausaBtn = root.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here; the running timer cancels itself on its next tick,
                // at most 100 ms later.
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
                // Both flags are set before navigating, so a pending tick or onFinish of the
                // current timer returns early instead of calling navigateTo a second time.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String cname = leftText;
                    voice.speak(cname);
                }

                navigateTo(new Exercise1Fragment());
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
                    // Announces this screen's own upcoming exercise, which is the one being
                    // skipped to.
                    String cname = title;
                    voice.speak(cname);
                }

                navigateTo(new ExerciseTwoFragment());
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
                // The old timer is cancelled before the new one is made, so only one timer records
                // remainingMillis or navigates.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Resumes from the last live tick. If the count stopped at 12,300 ms left, the new
                // timer runs for 12,300 ms with the same 100 ms tick.
                countdown = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer, this finish skips the alert, the spoken title
                        // and the bar reset.
                        navigateTo(new ExerciseTwoFragment());
                    }

                    @Override
                    public void onTick(long millisLeft) {

                        if (paused||skipped) {
                            cancel();
                            return;
                        }


                        timerText.setText(String.valueOf(millisLeft / 1000));

                        // Progress is a percent of the full rest. With pauseSeconds 30 and 15,000
                        // ms left, 15000 / 300 gives 50.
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

                // Finish checks the flags as well, because a flag set after the last tick would
                // otherwise still navigate.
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

                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);

                // 👉 Pasar directamente al ejercicio

                navigateTo(new ExerciseTwoFragment());
            }

            @Override
            public void onTick(long millisLeft) {

                if (paused||skipped) {
                    cancel();
                    return;
                }


                // Shows whole seconds, truncated: 29,950 ms shows 29.
                timerText.setText(String.valueOf(millisLeft / 1000));

                int progress = (int) (millisLeft / (pauseSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisLeft;
            }

        };

        // Cancels any timer left from an earlier onCreateView of this same instance before the new
        // one takes its place.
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
        // Leaving the screen stops the count on the next tick.
        paused = true;
    }

    // ---------------------------
    // Reanudar gif si vuelve a la app
    // ---------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes. The count stays stopped until continuar clears paused.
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
        // Replaces the content of content_main without adding to the back stack; commit schedules
        // the change to run after the current callback returns.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
