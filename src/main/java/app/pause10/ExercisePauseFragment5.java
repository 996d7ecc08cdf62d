/*
 * Shows a rest countdown before the exercise held in the 05 fields of PainEnt06, with its title,
 * GIF and controls, and then moves on to ExerciseTimerFragment5. onCreateView loads the data,
 * wires each button and starts a TickCountdownTimer for restSecs seconds. All callbacks share the
 * paused and skipped flags: setting either makes the next tick cancel the timer and turns onFinish
 * into a no-op. Continue clears them and starts a new timer from remainingMillis. Left goes back
 * to ExerciseTimerFragment4, while right and normal expiry both open ExerciseTimerFragment5
 * through openFragment.
 */
package app.pause10;

import android.content.Intent;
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

import app.exercise26.ExerciseTimerFragment4;
import app.exercise26.ExerciseTimerFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Its listeners and timer callbacks all close over these fields, so the flags and timer reference
 * act as shared state.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * prevTitle comes from the 04 fields and is spoken by the left button; the rest describe the
     * upcoming exercise.
     */
    String prevTitle, title, description, gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int totalSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Only continue resets these to false; pause, info, left, right and onPause set paused, and
     * left and right also set skipped.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Holds the time left at the last running tick; a continue press before any tick restarts from
     * 0.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from static PainEnt06 fields when the view is built, not when buttons
        // are pressed.
        prevTitle = PainEnt06.title04;
        title = PainEnt06.title05;
        description = PainEnt06.desc05;
        gifUrl = PainEnt06.gif05;
        videoUrl = PainEnt06.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written straight into the layout params as 100 pixels before the first
        // layout.
        imageView.getLayoutParams().height = 100;

        // Copia segura para el listener
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        // info (abre DetailActCls)
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown through the shared flag, so the rest does
                // not expire while the detail screen is shown.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs restSecs to parse as a positive integer, since each tick divides by totalSeconds *
        // 10.
        totalSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink from the other side as the remaining
        // percentage drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int and widened to long; for example 20 seconds becomes 20000.
        long totalMillis = totalSeconds * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only flags the pause, and the timer cancels itself on its next tick, keeping
                // remainingMillis for continue.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView botonIzquierda = view.findViewById(R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so this fragment's timer stops
                // and its onFinish cannot open another screen.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    speaker.speak(text);
                }
                // Goes back to the previous exercise's timer, announced with prevTitle.
                openFragment(new ExerciseTimerFragment4());
            }
        });

        ImageView botonDerecha = view.findViewById(R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // Ends the pause early and opens the upcoming exercise's timer, announced with its
                // title.
                openFragment(new ExerciseTimerFragment5());
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                // Flags are cleared first; a tick that still saw them set would cancel the new
                // timer at once.
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Retomar con el tiempo restante
                if (timer != null) {
                    // Drops any old timer before replacing the reference, so only one countdown
                    // drives the views.
                    timer.cancel();
                }
                // Restarts from the saved remainder; for example 8700 ms left shows 8 on the first
                // tick.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percentage left: with 20 seconds total, 8000 ms left gives
                            // 8000 / 200 = 40.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; //guardar el tiempo actual
                        } else {
                            // Either flag stops this timer on its next tick, freezing
                            // remainingMillis where the countdown last ran.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This resumed path opens the next screen without the alert, the voice or
                        // the reset of the bar that the first timer's onFinish performs.
                        openFragment(new ExerciseTimerFragment5());
                    }
                };
                timer.start();
            }
        });

        // Covers a timer left by an earlier onCreateView on this same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; //guardar el tiempo actual
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early when the rest was paused or skipped, even if no tick has cancelled
                // the timer yet.
                if (paused || skipped) {
                    return;
                }
                // The alert depends on pito and the spoken title on voz, both true when unset.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                // The bar is cleared explicitly, since the last tick can leave a small value above
                // 0.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragment5());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving paused set means the rest stays frozen on return until continue is pressed.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown still depends on the flags.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in R.id.content_main without a back stack entry, so Back skips this pause
     * screen.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
