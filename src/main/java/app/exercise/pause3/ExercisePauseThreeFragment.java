/*
 * Runs a timed rest screen for PainEnt01's seventh entry and, when secsRest seconds have counted
 * down, swaps itself for ExerciseTimerFragmentTwo2 after an optional beep and spoken title. The
 * seconds label, the progress bar and millisRestantes are written only by a countdown's onTick,
 * and only while neither paused nor skip is set. Pause, info and the arrows just set those flags,
 * while Continuar clears them and builds a new countdown from millisRestantes. The left arrow goes
 * back to ExerciseTimerFragmentOne2, and the right arrow skips ahead to the same screen the
 * countdown would open.
 */
package app.exercise.pause3;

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

import app.exercise8.ExerciseTimerFragmentOne2;
import app.exercise8.ExerciseTimerFragmentTwo2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThreeFragment extends Fragment {
    /**
     * titulo, desc, gif and video come from PainEnt01's seventh fields; exercise6 is the sixth
     * title, spoken only when the left arrow leads back.
     */
    String titulo, gif, desc, video, exercise6;
    private int tiempoPausa;
    private ProgressBar pbar;
    private TextView timer;
    private SharedPreferences sp;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Cleared only by Continuar; pause, info, the arrows and onPause set it, and once set the
     * running countdown cancels itself and its onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Raised only by the arrows alongside paused, so a countdown outliving the replaced fragment
     * stays inert.
     */
    private boolean skip = false;
    /**
     * Updated on each live tick; Continuar reads it as the new countdown length, so a press before
     * any tick has run gives a 0 ms countdown.
     */
    private long millisRestantes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        exercise6 = PainEnt01.title6;
        titulo = PainEnt01.title7;
        desc = PainEnt01.desc7;
        gif = PainEnt01.gif7;
        video = PainEnt01.video7;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseThreeFragment.this).load(gif).into(gifImageView);
        // R.id.ejer7 is this step's marker in the shared layout; it is tinted red through SRC_IN
        // and given a height of 100 pixels.
        ImageView exercise = view.findViewById(R.id.ejer7);
        exercise.setImageResource(R.drawable.ic_ejercicios);
        exercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exercise.getLayoutParams().height = 100;

        // Final local copies captured by the anonymous info listener when the view is built.
        final String Title = titulo;
        final String Desc = desc;
        final String Gif = gif;
        final String Video = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Holds the timer while the detail activity is shown; the flag is still set on
                // return, so the countdown resumes only through Continuar.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",Title);
                intent.putExtra("desc", Desc);
                intent.putExtra("gif", Gif);
                intent.putExtra("video", Video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Conseguimos la variable del tiempo de pausa
        tiempoPausa = Integer.parseInt(PainEnt01.secsRest);
        pbar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value shrinks with the time left, drains from the
        // other end.
        pbar.setRotation(180f);
        timer = view.findViewById(R.id.timer);

        // create a speaker
        speaker = new SpeechHelper();
        // init it
        speaker.init(getContext());

        // Rest length in milliseconds, computed as int before widening: a secsRest of 45 gives
        // 45000.
        final long pausaLong = tiempoPausa * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused = true;
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the transaction so the old countdown cancels on its next tick
                // rather than later opening ExerciseTimerFragmentTwo2 on top of the screen just
                // shown.
                paused = true;
                skip = true;
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = exercise6;
                    speaker.speak(texto);
                }
                showFragment(new ExerciseTimerFragmentOne2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skip = true;
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = titulo;
                    speaker.speak(texto);
                }
                showFragment(new ExerciseTimerFragmentTwo2());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }
                gifImageView.startAnimation();
                paused = false;
                skip = false;
                // Starts a new countdown from the last recorded remaining time instead of the full
                // rest, after cancelling the held one so only one timer ticks.
                long millis = millisRestantes;
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skip) {
                            timer.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first countdown: with tiempoPausa 45, 22500 ms
                            // left gives 22500 / 450 = 50.
                            int progress = (int) (millisUntilFinished / (tiempoPausa * 10));
                            pbar.setProgress(progress);

                            millisRestantes = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skip) {
                            return;
                        }
                        // Only navigates: no beep, no spoken title and no reset of the bar, unlike
                        // the first countdown's onFinish.
                        showFragment(new ExerciseTimerFragmentTwo2());
                    }
                };
                countdown.start();
            }
        });

        // Since countdown is a field, a view rebuilt on the same instance may still hold an old
        // timer, which is cancelled before being overwritten.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new TickCountdownTimer(pausaLong, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, info and arrow presses only set flags. Cancellation happens here on the
                // next tick, within 100 ms; Continuar cancels the held countdown directly.
                if (!paused && !skip) {
                    timer.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress counts down from 100 at the full rest; a tiempoPausa of 0 makes the
                    // divisor 0, and this division throws ArithmeticException whenever a tick
                    // runs.
                    int progress = (int) (millisUntilFinished / (tiempoPausa * 10));
                    pbar.setProgress(progress);

                    millisRestantes = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skip) {
                    return;
                }
                // pito and voz are read at finish time, each defaulting to true when unset, so
                // changes made in settings during the rest still apply.
                boolean p = sp.getBoolean("pito", true);
                if (p) {
                    AlertSound.playAlert(getContext());
                }
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = titulo;
                    speaker.speak(texto);
                }
                pbar.setProgress(0);
                showFragment(new ExerciseTimerFragmentTwo2());
            }
        };
        countdown.start();

        return view;
    }

    /**
     * Setting paused here makes a countdown left running in the background cancel itself; onStart
     * restarts only the animation.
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

    /**
     * Swaps content_main in the parent fragment manager without a back-stack entry; commit is
     * asynchronous and throws IllegalStateException once the host has saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
