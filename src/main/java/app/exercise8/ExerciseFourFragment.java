/*
 * Runs the timed screen for entry 4 of PainEnt01. It shows the entry's title and GIF and counts
 * down the seconds in secsEx. When time runs out, it goes to ExercisePauseOneFragment; the left
 * button leads to ExerciseTimerFragmentC. The paused and skipped flags are shared by the listeners
 * and the timers. Any timer that sees either flag on a tick cancels itself. remainingMillis keeps
 * the last ticked time, and the continue button builds a new timer from it. showFragment performs
 * every screen change.
 */
package app.exercise8;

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

import app.exercise.pause3.ExercisePauseOneFragment;
import app.exercise.pause3.ExerciseTimerFragmentC;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFourFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = PainEnt01.title4;
        description = PainEnt01.desc4;
        gifUrl = PainEnt01.gif4;
        videoUrl = PainEnt01.video4;
        // title5 belongs to the following entry. It is stored as instructionText and spoken with
        // the pausa string when moving on.
        instructionText = PainEnt01.title5;

        // Inicializar GifImageView
        TextView tituloTextView = vista.findViewById(R.id.titulo);
        tituloTextView.setText(title);
        gifView = vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

// Copias finales para el listener de info
        final String titleFinal = title;
        final String descriptionFinal = description;
        final String gifUrlFinal = gifUrl;
        final String videoUrlFinal = videoUrl;

        ImageView ejer4 = vista.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // Editing the params object works without setLayoutParams only because the view has not
        // been laid out yet; 100 is in pixels.
        params.height =  100;
        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The detail screen is opened while paused, so the countdown stands still until
                // continue is pressed here.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descriptionFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrlFinal);
                startActivity(intent);

            }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // secsEx must parse as an integer, or NumberFormatException is thrown. The same value
        // divides the progress below.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);

        ImageView ima = vista.findViewById(R.id.continuar);
        ima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Reanudar el timer desde el milisegundo exacto donde se pausó
                if (timer != null) {
                    timer.cancel();
                }
                // A fresh timer is started from remainingMillis because a cancelled one is not
                // restarted. The previous timer is cancelled first so only one writes to the bar.
                timer = new TickCountdownTimer(remainingMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that ends after pause or skip returns silently, so it cannot
                        // replace the screen again.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);
                    voiceHelper.speak(weiterStr);
                }
            }
        });



        ImageView pau = vista.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pauseStr);
                }
                // The running timer notices this flag on its next tick and cancels itself.
                // remainingMillis keeps the value from the tick before.
                paused = true;
            }
        });

        ImageView izquierda = vista.findViewById(R.id.left);

        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped blocks both onTick and onFinish of the old timer. This way nothing it
                // does follows the fragment swap below.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = title;
                    voiceHelper.speak(pauseStr + nombre);
                }
                showFragment(new ExerciseTimerFragmentC());
            }
        });

        ImageView derecha = vista.findViewById(R.id.right);

        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String nombre = instructionText;
                    voiceHelper.speak(pauseStr + nombre);
                }
                // Same destination as a finished countdown, announced with the next entry's title.
                showFragment(new ExercisePauseOneFragment());
            }
        });



        progressBar = vista.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar so it drains toward the opposite side.
        progressBar.setRotation(180f);
        timerText = vista.findViewById(R.id.timer);

        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());
        long durationMillis = durationSeconds * 1000;
        // timer is a field, so if onCreateView runs again on this instance, the earlier countdown
        // is stopped before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent remaining: secsEx 20 gives a divisor of 200, so 10000 ms left shows
                    // 50.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };
        timer.start();
        return vista;
    }

    /**
     * Reached only when a countdown ends with neither flag set. It empties the bar, then plays the
     * alert and speaks the next title; pito and voz default to on when unset.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseStr = getResources().getString(R.string.pausa);
            voiceHelper.speak(pauseStr + instructionText);
        }
        showFragment(new ExercisePauseOneFragment());
    }

    private GifImageView gifView;
    String gifUrl;
    String videoUrl;
    String instructionText;
    private SpeechHelper voiceHelper = null;
    private ProgressBar progressBar;
    private TextView timerText;
    private int durationSeconds;
    private SharedPreferences preferences;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    private long remainingMillis = 0;
    String title;
    String description;

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only continue restarts the timer; onStart brings back the animation alone.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();

    }

    /**
     * Replaces whatever occupies content_main in the parent manager. The commit runs later, not
     * inside this call.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
