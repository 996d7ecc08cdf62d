/*
 * Runs the exercise screen for the M07Act fields numbered 8. It shows the title and GIF, counts
 * down M07Act.exerciseSeconds seconds, and on an uninterrupted finish moves on to
 * ExercisePauseFragment9. All controls share the paused and navigating flags and remainingMillis
 * with the countdown. Any stop only raises a flag, which the running timer reads on its next tick
 * before cancelling itself. Continue clears the flags, cancels the held timer and builds a new one
 * from the remaining time.
 */
package app.exercise3;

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

import app.pause14.ExercisePauseFragment8;
import app.pause14.ExercisePauseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentTwo extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    String title;
    String description;
    String imageUrl;
    String videoUrl;
    private GifImageView gifImageView;
    String instruction;
    private int seconds;
    private SharedPreferences preferences;
    /**
     * Raised together with paused by the arrows, and cleared by continue. Ticks and onFinish both
     * check it.
     */
    private boolean navigating = false;
    /**
     * Last tick's remaining milliseconds, which continue uses as the new timer's start. It is 0
     * until a tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Runs when a countdown ends uncancelled with neither flag set. It resets the bar, plays the
     * beep and voice cue if enabled (both default to true), then opens the next pause screen.
     */
    private void advance() {
        progressBar.setProgress(0);
            if (preferences.getBoolean("pito", true)) {
                AlertSound.playAlert(getContext());
            }
            if (preferences.getBoolean("voz", true)) {
                String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + instruction);
            }
            // Same destination as the right arrow, so finishing and skipping forward land on one
            // screen.
            replaceFragment(new ExercisePauseFragment9());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The fields numbered 8 describe this exercise. instruction takes title9, the next one,
        // for the spoken cue.
        title=M07Act.title8;
        description = M07Act.desc8;
        imageUrl=M07Act.gif8;
        videoUrl=M07Act.video8;
        instruction= M07Act.title9;

        TextView tituloG = (TextView) view.findViewById(R.id.titulo);
        tituloG.setText(title);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifImageView);

        // Frozen copies captured by the info listener and sent unchanged to the detail screen.
        String titulo=title;
        String descripcion=description;
        String gif= imageUrl;
        String video=videoUrl;
        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);

        // Datos de la imagen que vamos a utilizar
        ImageView imagen = (ImageView) view.findViewById(R.id.ejer8);
// Modificamos y recargamos el objeto Drawable del contenedor de la imagen
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is assigned before first layout, so it takes effect without
        // requestLayout.
        imagen.getLayoutParams().height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // After returning from DetailActCls the countdown stays halted until continue is
                // tapped.
                paused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on non-numeric text. The parsed value drives both
        // the timer length and the bar divisor.
        seconds = Integer.parseInt(M07Act.exerciseSeconds);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused = false;
                navigating = false;
                // Resume counting down from where the previous timer stopped
               if (timer != null) {
                   // Cancelling the held timer keeps repeated continue taps from leaving two
                   // timers updating the views.
                   timer.cancel();
               }
               // Example: a 40 s exercise paused after a tick at 30000 ms restarts here at 30000,
               // so the bar resumes near 30000 / 400 = 75.
               timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with seconds = 40, a tick at 10000 ms gives 10000 / 400 = 25.
                        // Truncation to int drops any remainder.
                        int rem = (int)(millisUntilFinished/(seconds*10));
                        progressBar.setProgress(rem);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        advance();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sonido);
                }

            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    speaker.speak(sonido);
                }
                // Only the flag is set, and the timer stops itself at its next tick.
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before replaceFragment keeps the held timer from calling
                // advance and committing a second replacement.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + title);
                }
                // Going back speaks this exercise's own title rather than the next one.
                replaceFragment(new ExercisePauseFragment8());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating= true;
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + instruction);
                }
                replaceFragment(new ExercisePauseFragment9());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // Created before timer.start, because advance and the listeners use it directly.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Cancels a timer from an earlier view of this same fragment instance before the field is
        // replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer((seconds* 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and navigation only set flags, so this self-cancel is the only way they
                // stop it.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 9999 ms shows as 9.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the exercise duration
                int rem = (int)(millisUntilFinished/(seconds*10));
                progressBar.setProgress(rem);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // A finish that arrives after a pause or an arrow tap is ignored, so only an
                // uninterrupted count reaches advance.
                if (paused || navigating) {
                    return;
                }
                advance();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Replaces R.id.content_main through the parent fragment manager. The commit runs
     * asynchronously and adds no back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * The countdown stops at its next tick once the fragment leaves the foreground. onStart
     * restarts only the GIF, so continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
       gifImageView.startAnimation();
    }

    /**
     * Stops the GIF when the fragment is no longer visible. The countdown is stopped through
     * paused in onPause instead.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

}
