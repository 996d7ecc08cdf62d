/*
 * Runs a timed rest screen for PainEnt01's sixth entry, counting secsRest seconds down on a label
 * and a rotated progress bar before replacing itself with ExerciseTimerFragmentOne2. Control flows
 * through the paused and skip fields rather than direct timer calls. Every button except Continuar
 * only raises flags, and whichever countdown is live cancels itself on the next tick that sees
 * them. millisRestantes links the two kinds of countdown: the first records the time left, and
 * Continuar starts a replacement from it. The arrows go back to ExerciseFiveFragment or forward to
 * ExerciseTimerFragmentOne2, speaking a title when the voz preference allows it.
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

import app.exercise8.ExerciseFiveFragment;
import app.exercise8.ExerciseTimerFragmentOne2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseTwoFragment extends Fragment {
    /**
     * titulo, desc, gif and video come from PainEnt01's sixth fields, and exercise5 is the fifth
     * title, announced only when going back.
     */
    String titulo, gif, desc, video, exercise5;
    private int tiempoPausa;
    private ProgressBar pbar;
    private TextView timer;
    private SharedPreferences sp;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by Continuar; a tick that
     * sees it true cancels the timer, and onFinish then returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only together with paused by the arrows, and cleared by Continuar.
     */
    private boolean skip = false;
    /**
     * Last remaining time written by a live tick; it is 0 before the first tick, so an early
     * Continuar makes a zero-length countdown.
     */
    private long millisRestantes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        exercise5 = PainEnt01.title5;
        titulo = PainEnt01.title6;
        desc = PainEnt01.desc6;
        gif = PainEnt01.gif6;
        video = PainEnt01.video6;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseTwoFragment.this).load(gif).into(gifImageView);
        // R.id.ejer6 marks this step in the shared layout: the tint uses SRC_IN so the icon's
        // shape takes the red colour, and the height of 100 is in pixels.
        ImageView exercise = view.findViewById(R.id.ejer6);
        exercise.setImageResource(R.drawable.ic_ejercicios);
        exercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exercise.getLayoutParams().height = 100;

        // Copies that the anonymous info listener can capture as final.
        final String Title = titulo;
        final String Desc = desc;
        final String Gif = gif;
        final String Video = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown held, and the flag stays set after
                // returning, so Continuar is needed to resume.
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
        // Rotation turns the shrinking bar around so it empties from the opposite end.
        pbar.setRotation(180f);
        timer = view.findViewById(R.id.timer);

        // create a speaker
        speaker = new SpeechHelper();
        // init it
        speaker.init(getContext());

        // int multiplication widened to long: a secsRest of 20 gives 20000 ms.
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
                // Raising both flags first means the countdown still alive on this fragment
                // cancels at its next tick, and its onFinish cannot open ExerciseTimerFragmentOne2
                // after ExerciseFiveFragment is shown.
                paused = true;
                skip = true;
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = exercise5;
                    speaker.speak(texto);
                }
                showFragment(new ExerciseFiveFragment());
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
                showFragment(new ExerciseTimerFragmentOne2());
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
                // The new timer runs only for the time left at the last live tick; both flags were
                // just cleared so its own ticks are not cancelled.
                long millis = millisRestantes;
                // Cancels the held timer so only one countdown writes the label, the bar and
                // millisRestantes.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skip) {
                            timer.setText(String.valueOf(millisUntilFinished / 1000));
                            // With tiempoPausa 20, 20000 ms left gives 20000 / 200 = 100 and 5000
                            // ms gives 25, so the bar reads percent of the rest still to go.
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
                        // This finish skips the beep, the spoken title and the bar reset that the
                        // first countdown performs.
                        showFragment(new ExerciseTimerFragmentOne2());
                    }
                };
                countdown.start();
            }
        });

        // countdown survives view recreation on the same instance, so an earlier timer is
        // cancelled before the field is reassigned.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new TickCountdownTimer(pausaLong, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skip) {
                    timer.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tiempoPausa * 10));
                    // If secsRest parses to 0, this divisor is 0 and the division throws
                    // ArithmeticException whenever a tick runs.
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
                // Both cues default to on when the preference has never been set.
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
                showFragment(new ExerciseTimerFragmentOne2());
            }
        };
        countdown.start();

        return view;
    }

    /**
     * A paused flag set on leaving the screen stops the countdown at its next tick; onStart brings
     * back only the animation, and Continuar restarts the timer.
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
     * Replaces content_main through the parent fragment manager without a back-stack entry; commit
     * only schedules the swap and throws IllegalStateException after the host has saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
