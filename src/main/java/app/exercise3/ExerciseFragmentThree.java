/*
 * Runs the exercise screen for the M07Act fields numbered 9. It loads the title and GIF and counts
 * down M07Act.exerciseSeconds seconds. On an uninterrupted finish it can announce title10, then
 * replaces itself with ExercisePauseFragment. The buttons, the timer and the lifecycle callbacks
 * coordinate only through the paused and navigating flags and remainingMillis. Pause, info and
 * onPause raise paused, and the arrows raise both flags. The running timer checks them on each
 * tick and cancels itself, while continue clears them and starts a new timer from remainingMillis.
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

import app.pause14.ExercisePauseFragment;
import app.pause14.ExercisePauseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentThree extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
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
     * Raised only by the arrows, together with paused, and cleared by continue. It keeps a late
     * onFinish from calling advance after the screen was replaced.
     */
    private boolean navigating = false;
    /**
     * Written by each uninterrupted tick and used by continue as the start of the replacement
     * timer. It remains 0 if no tick has run yet.
     */
    private long remainingMillis = 0;

    /**
     * Reached only from onFinish with neither flag set. The beep and voice cue default to on when
     * their preferences are unset, and the voice says R.string.pausa followed by title10.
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
            replaceFragment(new ExercisePauseFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title=M07Act.title9;
        description = M07Act.desc9;
        imageUrl=M07Act.gif9;
        videoUrl=M07Act.video9;
        // The following exercise's title. Advance and the right arrow announce it, while the left
        // arrow uses title.
        instruction= M07Act.title10;

        TextView tituloG = (TextView) view.findViewById(R.id.titulo);
        tituloG.setText(title);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifImageView);

        // The info listener captures these copies, so DetailActCls gets the values fixed at view
        // creation.
        String titulo=title;
        String descripcion=description;
        String gif= imageUrl;
        String video=videoUrl;
        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);

        // Datos de la imagen que vamos a utilizar
        ImageView imagen = (ImageView) view.findViewById(R.id.ejer9);
// Modificamos y recargamos el objeto Drawable del contenedor de la imagen
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set before the view's first layout, so it applies without a
        // relayout request.
        imagen.getLayoutParams().height = 100;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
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
        // A non-numeric value makes parseInt throw NumberFormatException. A value of 0 makes the
        // tick's seconds * 10 divisor zero, which throws ArithmeticException.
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
                    timer.cancel();
                }
                // Example: with seconds = 20 and a pause caught at 8000 ms, this timer counts from
                // 8000 and the bar resumes near 8000 / 200 = 40.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 9999 ms shows as 9.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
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
                // The order against the speech does not matter, because the timer reads the flag
                // only at its next tick.
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before replaceFragment, so the held timer can neither
                // update this view nor call advance afterwards.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + title);
                }
                // The left arrow goes back to ExercisePauseFragment9 and speaks this exercise's
                // own title.
                replaceFragment(new ExercisePauseFragment9());
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + instruction);
                }
                // The right arrow opens the same screen advance does, without waiting for the
                // countdown.
                replaceFragment(new ExercisePauseFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // Built before timer.start, since advance and the listeners call speak without creating
        // it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        if (timer != null) {
            timer.cancel();
        }
        // Initial timer for the full duration. The continue timer is built with the same second
        // argument of 100.
        timer = new TickCountdownTimer((seconds* 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Pause and navigation only set flags. This self-cancel is what actually stops the
                // timer for them.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the exercise duration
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

        return view;
    }

    /**
     * Replaces R.id.content_main through the parent fragment manager without adding a back-stack
     * entry. The commit runs asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Raising paused here stops the countdown at its next tick once the fragment leaves the
     * foreground. onStart restarts only the GIF.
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

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


}
