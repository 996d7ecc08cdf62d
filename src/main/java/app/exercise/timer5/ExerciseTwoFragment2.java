/*
 * Drives the fifth exercise step's timed screen. It fills the title and Glide-loaded GIF from
 * M01Act's "05" fields and counts M01Act.workSeconds down with a 100 ms TickCountdownTimer that
 * updates a label and a progress bar. Pause, info, arrow buttons and onPause only raise the shared
 * paused and skipped flags, and the active timer cancels itself on its next tick. remainingMillis
 * keeps the last ticked time so continue can start a replacement timer from there. Finishing or
 * skipping forward announces title06 and opens Pause6Fragment, while the back arrow opens
 * Pause5Fragment.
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

import app.exercise25.Pause5Fragment;
import app.exercise25.Pause6Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTwoFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Set from workSeconds in onCreateView; it is the first timer's length and the divisor base
     * for progress, and must be set before the first tick.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    /**
     * Only continue sets it back to false. While true, ticks cancel the timer and onFinish skips
     * finishExercise.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both arrows so a timer still queued cannot navigate after the arrow already has.
     */
    private boolean skipped = false;
    /**
     * Snapshot of the latest tick, reused by continue as the new timer length; it may be up to 100
     * ms behind the real remainder.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    String titulo;
    String desc;
    String ruta_gif;
    String ruta_video;
    String text;

    /**
     * Runs from onFinish when no pause or skip is pending. The bar is reset because the last tick
     * may leave it above zero. The alert follows "pito" and the spoken pause string plus title06
     * follows "voz", each defaulting to true, and then Pause6Fragment is shown.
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

        showFragment(new Pause6Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // title06 is not displayed, only announced as the upcoming exercise.
        titulo = M01Act.title05;
        desc = M01Act.desc05;
        ruta_gif = M01Act.gifUrl05;
        ruta_video = M01Act.videoUrl05;
        text = M01Act.title06;

        TextView txtv = view.findViewById(R.id.titulo);
        txtv.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(this.ruta_gif).into(this.gifView);

        // Locals captured by the info click listener.
        String title = this.titulo;
        String descripcion = this.desc;
        String gif = this.ruta_gif;
        String video = this.ruta_video;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Obtener y cambiar los parámetros de la imagen
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Sets the height on the existing layout params object of the image to 100 pixels.
        params.height = 100;


        LinearLayout button4 = view.findViewById(R.id.info);
        // Pauses via the flag only; the timer stops on its next tick and does not restart when the
        // detail screen closes.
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

        // Needed before any click or timer callback reads the "voz" or "pito" preference.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Throws NumberFormatException when workSeconds is not a plain integer.
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // The old timer is cancelled before the new one starts from remainingMillis, so repeated
        // taps never leave two countdowns running.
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

                        // Pause and skip only set flags, so this timer stops here, up to 100 ms
                        // after the click.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        int seconds = (int) (millisUntilFinished / 1000);
                        // Integer division drops the fraction: 4999 ms shows 4.
                        timerText.setText(String.valueOf(seconds));

                        // porcentaje restante del tiempo total
                        int progress = (int) (millisUntilFinished / (durationSeconds *10));
                        // With durationSeconds = 45 the divisor is 450: 45000 ms gives 100 and
                        // 9000 ms gives 20.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Handles a pause or skip that arrives between the last tick and the
                        // finish.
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
        // The running timer is cancelled later, by its own next tick; remainingMillis then holds
        // that tick's time.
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
        // Goes back to Pause5Fragment and announces this step's title instead of title06.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseTwoFragment2.this.titulo;
                    speaker.speak(pausa + text);

                }
                showFragment(new Pause5Fragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Same screen and speech as finishExercise, but without the alert or clearing the bar.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseTwoFragment2.this.text;
                    speaker.speak(pausa + text);

                }
                showFragment(new Pause6Fragment());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn mirrored.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // These views and the speaker must exist before the first timer starts, since ticks and
        // finishExercise use them.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // int multiplication, widened to long afterwards.
        long totalTimeMillis = durationSeconds * 1000;
        // Stops a timer from an earlier onCreateView on this instance so two countdowns don't
        // share the views.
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

                // Saved for continue to resume from this point.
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
        // onResume leaves this set, so the countdown waits for continue after the user returns.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the animation but not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main and commits. No timer is stopped here;
     * callers raise the flags first.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
