/*
 * Runs one timed exercise step. It shows this step's title and GIF from static fields of M01Act,
 * counts down M01Act.workSeconds with a 100 ms TickCountdownTimer, and updates a seconds label and
 * a progress bar on each tick. The pause, info, arrow and lifecycle handlers only set the shared
 * paused and skipped flags, and the running timer reads them on its next tick and cancels itself.
 * remainingMillis holds the last ticked value, so the continue button can start a fresh timer from
 * there. When time runs out or the right arrow is tapped, the next title is announced and
 * Pause5Fragment takes over; the left arrow leads to Pause4Fragment.
 */
package app.exercise.timer5;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import app.exercise25.Pause4Fragment;
import app.exercise25.Pause5Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseOneFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Set in onCreateView before any timer exists; it is both the full countdown length and the
     * divisor base for the progress value.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue. While true, the
     * next tick cancels the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrows before they swap fragments, so a pending timer cannot call finishExercise
     * and navigate a second time.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished seen by a tick. It lags the true remaining time by at most one 100
     * ms interval.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    String titulo;
    String desc;
    String ruta_gif;
    String ruta_video;
    String text;

    /**
     * Reached from onFinish only when neither flag is set. The bar is cleared because the last
     * tick can leave it above zero. The sound plays if "pito" is on and the pause string plus the
     * next title is spoken if "voz" is on; both keys default to true when absent.
     */
    private void finishExercise() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            String text = this.text;

            speaker.speak(pausa + text);
        }

        showFragment(new Pause5Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The "04" fields describe this step, while title05 is kept just to announce what comes
        // next.
        titulo = M01Act.title04;
        desc = M01Act.desc04;
        ruta_gif = M01Act.gifUrl04;
        ruta_video = M01Act.videoUrl04;
        text = M01Act.title05;

        TextView txtv = view.findViewById(R.id.titulo);
        txtv.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(this.ruta_gif).into(this.gifView);

        // Local copies so the info listener below can capture them.
        String title = this.titulo;
        String descripcion = this.desc;
        String gif = this.ruta_gif;
        String video = this.ruta_video;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Obtener y cambiar los parámetros de la imagen
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Changes the height on the image's existing layout params object to 100 pixels.
        params.height = 100;


        LinearLayout button4 = view.findViewById(R.id.info);
        // Opening details sets paused without cancelling; the next tick stops the timer, and after
        // returning the user must tap continue.
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {

                gifView.stopAnimation();
                paused = true;

                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo",title);
                i.putExtra("desc",descripcion);
                i.putExtra("gif",gif);
                i.putExtra("video",video);
                startActivity(i);
            }
        });

        // Must be set before any click or timer callback reads "voz" or "pito".
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Throws NumberFormatException if workSeconds is not a decimal integer.
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Any earlier timer is cancelled first, so tapping continue while running restarts from
        // the last tick instead of running two timers at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();
                paused = false;
                skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pause and skip only set flags, so a timer stops here, up to 100 ms after
                        // the click.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        // Truncates, so 12950 ms remaining shows 12.
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));

                        // porcentaje restante del tiempo total
                        int progress = (int) (millisUntilFinished / (durationSeconds *10));
                        // With durationSeconds = 30 the divisor is 300: 30000 ms gives 100 and
                        // 15000 ms gives 50, so the bar runs from 100 down to 0.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Covers a pause or skip that lands between the final tick and the finish.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.sn_weiter);

                    speaker.speak(pausa);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer is not cancelled here; its next tick does that, and remainingMillis keeps that
        // tick's value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.sn_pause);

                    speaker.speak(pausa);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to Pause4Fragment and announces this step's own title rather than the next
        // one.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseOneFragment3.this.titulo;
                    speaker.speak(pausa + text);

                }
                showFragment(new Pause4Fragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Leads to the same screen and announcement as finishExercise, but without the alert sound
        // or clearing the bar.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseOneFragment3.this.text;
                    speaker.speak(pausa + text);

                }
                showFragment(new Pause5Fragment());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // timerText, progressBar and speaker are assigned before the first timer starts, because
        // its ticks and finishExercise use them.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The product is computed as int and then widened to long.
        long totalTimeMillis = durationSeconds * 1000;
        // If onCreateView runs again on this instance, the old timer is cancelled so two timers
        // don't drive the same views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(seconds));

                // porcentaje restante del tiempo total
                int progress = (int) (millisUntilFinished / (durationSeconds *10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // onResume does not clear this flag, so the countdown stays stopped after returning until
        // continue is tapped.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Replaces the fragment in R.id.content_main and commits. This fragment's timer is not touched
     * here, so callers set the flags first.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
