/*
 * Runs one timed exercise screen. It shows the title and GIF from the M07Act fields numbered 7 and
 * counts down M07Act.exerciseSeconds seconds. When the count ends uninterrupted, it hands over to
 * ExercisePauseFragment8. The countdown, the continue, pause, info and arrow buttons, and the
 * lifecycle callbacks all share the paused and navigating flags and remainingMillis. Stopping only
 * raises a flag, and the running timer cancels itself at its next tick. Continue lowers both flags
 * and starts a fresh timer from the last remaining time.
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

import app.pause14.ExercisePauseFragment7;
import app.pause14.ExercisePauseFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseFragmentOne extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Raised by pause, info, both arrows and onPause, and lowered only by continue. Every tick and
     * onFinish read it.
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
    private boolean navigating = false;
    /**
     * Last millisUntilFinished written by an uninterrupted tick. Continue restarts from it, and it
     * stays 0 until the first tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Called only from onFinish with both flags clear. Unset "pito" and "voz" preferences count as
     * true, so by default it beeps and speaks R.string.pausa followed by title8 before opening
     * ExercisePauseFragment8.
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
        replaceFragment(new ExercisePauseFragment8());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // instruction holds the next exercise's title, which advance and the right arrow speak.
        title=M07Act.title7;
        description = M07Act.desc7;
        imageUrl=M07Act.gif7;
        videoUrl=M07Act.video7;
        instruction= M07Act.title8;

        TextView tituloG = (TextView) view.findViewById(R.id.titulo);
        tituloG.setText(title);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(imageUrl).into(gifImageView);

        // Effectively final copies captured by the info listener, so the detail screen receives
        // the values as they were when this view was built.
        String titulo=title;
        String descripcion=description;
        String gif= imageUrl;
        String video=videoUrl;
        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer7);
        // Modificamos y recargamos el objeto Drawable del contenedor de la imagen
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;


        // Setting paused here leaves the countdown halted after returning from DetailActCls, until
        // continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls has to read these same four extra keys to get the values.
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
         // parseInt throws NumberFormatException on non-numeric text. The result sets the first
         // timer's length and the divisor for the bar.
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
                    // The held timer may still be running if continue is tapped before any tick
                    // saw a flag. Cancelling it keeps two timers from writing to the same views.
                    timer.cancel();
                }
                // Example: paused after a tick at 12000 ms of a 30 s exercise, this timer starts
                // at 12000 and the bar resumes near 12000 / 300 = 40.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Example: with seconds = 30, a tick at 15000 ms gives 15000 / 300 = 50.
                        // While millisUntilFinished stays at or below seconds * 1000, the value
                        // stays within 0 to 100.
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
               // The running timer notices this flag only at its next tick.
               paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before replaceFragment, so the held timer cannot reach advance
                // and commit a second replacement.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    speaker.speak(sonido + title);
                }
                replaceFragment(new ExercisePauseFragment7());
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
                replaceFragment(new ExercisePauseFragment8());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // Created before timer.start below, because advance and the listeners call speak on it
        // directly.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Cancels a timer left by an earlier view of this same fragment instance before the field
        // is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer((seconds * 1000), 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Cancelling from inside a tick stops both the timer and the UI updates. Pause and
                // navigation depend on this check because they only set flags and never cancel
                // the held timer.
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
                // A timer ending after a pause or an arrow tap does nothing, so only an
                // uninterrupted countdown reaches advance.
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
     * Replaces the content of R.id.content_main through the parent fragment manager. The commit
     * runs asynchronously and adds no back-stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * onStart only restarts the GIF and never lowers paused, so after the screen returns the
     * countdown waits for continue.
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
