/*
 * Runs the sixth exercise step as a countdown screen. Title, GIF and video come from M01Act's "06"
 * fields, and the GIF is loaded with Glide. A 100 ms TickCountdownTimer counts M01Act.workSeconds
 * down into a seconds label and a reversed progress bar. Buttons and onPause communicate with the
 * timer through the paused and skipped flags. A stopped countdown resumes from remainingMillis
 * when continue is tapped. On finish or forward skip, title07 is announced and
 * ExercisePause7Fragment replaces this one; the back arrow opens Pause6Fragment.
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

import app.exercise25.Pause6Fragment;
import app.exercise25.ExercisePause7Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseThreeFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once in onCreateView. It sets the first timer's length and scales the progress bar,
     * so it must be set before ticks start.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    /**
     * Cleared only by continue; set by pause, info, the arrows and onPause. A true value makes
     * onTick cancel and onFinish return early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by both arrows just before navigation, so a leftover timer cannot also run
     * finishExercise.
     */
    private boolean skipped = false;
    /**
     * Updated on each tick and used as the length of the timer made by continue; it can exceed the
     * real remainder by up to one 100 ms interval.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    String titulo;
    String desc;
    String ruta_gif;
    String ruta_video;
    String text;

    /**
     * Invoked when a countdown ends with neither flag set. It zeroes the bar, since the final tick
     * can leave a nonzero value. It plays the alert when "pito" is true and announces the pause
     * string plus title07 when "voz" is true; missing keys count as true. Then it shows
     * ExercisePause7Fragment.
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

        showFragment(new ExercisePause7Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // title07 is not shown; it is the name announced for the following exercise.
        titulo = M01Act.title06;
        desc = M01Act.desc06;
        ruta_gif = M01Act.gifUrl06;
        ruta_video = M01Act.videoUrl06;
        text = M01Act.title07;

        TextView txtv = view.findViewById(R.id.titulo);
        txtv.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(this.ruta_gif).into(this.gifView);

        // Captured by the info listener's anonymous class below.
        String title = this.titulo;
        String descripcion = this.desc;
        String gif = this.ruta_gif;
        String video = this.ruta_video;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_tool_8);

        // Obtener y cambiar los parámetros de la imagen
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // Writes 100 pixels into the height field of the image's current layout params.
        params.height = 100;


        LinearLayout button4 = view.findViewById(R.id.info);
        // Opening details pauses by flag alone; the countdown halts at its next tick and, on
        // return, resumes only through continue.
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

        // Assigned before any handler or timer callback can read the "voz" and "pito" keys.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A non-numeric workSeconds makes this throw NumberFormatException.
        durationSeconds = Integer.parseInt(M01Act.workSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Cancels any previous timer before building a new one from remainingMillis, so a tap
        // while running restarts from the last tick instead of doubling up.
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

                        // Pause and skip stop a timer only here. Their handlers just set flags,
                        // so stopping lags by up to one 100 ms tick.
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        int seconds = (int) (millisUntilFinished / 1000);
                        // Whole seconds only: 7400 ms displays 7.
                        timerText.setText(String.valueOf(seconds));

                        // porcentaje restante del tiempo total
                        int progress = (int) (millisUntilFinished / (durationSeconds *10));
                        // For durationSeconds = 20 the divisor is 200, so 20000 ms maps to 100 and
                        // 5000 ms to 25.
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Protects the gap between the last tick and the finish if a pause or skip
                        // arrives there.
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
        // Speaks and flags only. The timer's own next tick performs the cancel, and
        // remainingMillis holds that tick's value.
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
        // Backwards: it opens Pause6Fragment and speaks this step's title, not title07.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseThreeFragment2.this.titulo;
                    speaker.speak(pausa + text);

                }
                showFragment(new Pause6Fragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Matches finishExercise's destination and spoken text, but it plays no alert and leaves
        // the bar as it is.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausa = getResources().getString(R.string.pausa);
                    String text = ExerciseThreeFragment2.this.text;
                    speaker.speak(pausa + text);

                }
                showFragment(new ExercisePause7Fragment());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is mirrored.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // timerText, progressBar and speaker are all set before the first timer starts, because
        // ticks and finishExercise depend on them.
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Multiplied as int, then widened to long.
        long totalTimeMillis = durationSeconds * 1000;
        // Cancels a timer left from an earlier onCreateView on this instance, so two timers don't
        // write to the same views.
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

                // Stored last in the tick so a later continue resumes from here.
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
        // Not reset in onResume, so returning to the screen leaves the countdown stopped until
        // continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only the animation.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Puts the given fragment into R.id.content_main and commits. Timers are not stopped here,
     * which is why every caller sets the flags beforehand.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }
}
