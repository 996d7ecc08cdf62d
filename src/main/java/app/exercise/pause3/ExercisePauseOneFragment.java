/*
 * Runs a timed rest screen that shows PainEnt01's fifth entry and then replaces itself with
 * ExerciseFiveFragment, counting secsRest seconds down on a seconds label and a progress bar.
 * Buttons never stop a timer directly. Pause, info, the arrows and onPause set the shared paused
 * and skip flags, and the active countdown cancels itself on its next tick. millisRestantes keeps
 * the time left at the last live tick so Continuar can start a fresh countdown from that point.
 * The voz and pito preferences decide whether spoken cues and the end beep play.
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

import app.exercise8.ExerciseFourFragment;
import app.exercise8.ExerciseFiveFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseOneFragment extends Fragment {
    /**
     * titulo, desc, gif and video describe the entry this rest leads into, read from PainEnt01's
     * fifth set of fields; exercise4 holds the previous entry's title and is used only as the
     * left-arrow announcement.
     */
    String titulo, gif, desc, video, exercise4;
    private int tiempoPausa;
    private ProgressBar pbar;
    private TextView timer;
    private SharedPreferences sp;
    private SpeechHelper speaker = null;
    private GifImageView gifImageView;
    /**
     * Shared stop flag, set by the pause button, the info row, both arrows and onPause, and
     * cleared only by Continuar; while it is true each tick cancels the countdown and onFinish
     * returns without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrows, together with paused, and cleared by Continuar, so a countdown still
     * running after the fragment was replaced cannot navigate again.
     */
    private boolean skip = false;
    /**
     * Time left at the last tick that ran unpaused, and the length of Continuar's new countdown;
     * it stays 0 until the first tick, so Continuar pressed before then starts a zero-length
     * countdown.
     */
    private long millisRestantes = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        exercise4 = PainEnt01.title4;
        titulo = PainEnt01.title5;
        desc = PainEnt01.desc5;
        gif = PainEnt01.gif5;
        video = PainEnt01.video5;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseOneFragment.this).load(gif).into(gifImageView);

        ImageView exercise = view.findViewById(R.id.ejer5);
        exercise.setImageResource(R.drawable.ic_ejercicios);
        // Marks this step's icon in the shared layout: SRC_IN keeps only the icon's shape, filled
        // with the red colour, and the height of 100 is in pixels.
        exercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exercise.getLayoutParams().height = 100;

        final String Title = titulo;
        final String Desc = desc;
        final String Gif = gif;
        final String Video = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Holds the countdown while the detail screen is open; coming back does not clear
                // the flag, so the timer stays stopped until Continuar is pressed.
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

        // Conseguimos la variable del tiempo de pausa de la entrenamiento
        tiempoPausa = Integer.parseInt(PainEnt01.secsRest);
        pbar = view.findViewById(R.id.progressBar);
        // The bar's value falls toward 0 as time runs out; the 180-degree rotation flips the end
        // it drains from.
        pbar.setRotation(180f);
        timer = view.findViewById(R.id.timer);

        // create a speaker
        speaker = new SpeechHelper();
        // init it
        speaker.init(getContext());

        // Full rest in milliseconds, multiplied as int before widening to long: a secsRest of 30
        // gives 30000.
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
                // Both flags are set before navigating so the countdown still running here cancels
                // on its next tick, and its onFinish returns early instead of opening
                // ExerciseFiveFragment over the new screen.
                paused = true;
                skip = true;
                boolean vozon = sp.getBoolean("voz", true);
                if (vozon) {
                    String texto = exercise4;
                    speaker.speak(texto);
                }
                showFragment(new ExerciseFourFragment());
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
                showFragment(new ExerciseFiveFragment());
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
                // Resumes from the time left at the last live tick rather than the full rest; the
                // flags were cleared just above so the new timer's ticks are not cancelled, and
                // any held timer is cancelled so only one updates the shared fields.
                long millis = millisRestantes;
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skip) {
                            timer.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a share of the full rest: with tiempoPausa 30, 30000 ms
                            // left gives 30000 / 300 = 100, and 15000 ms gives 50.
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
                        // Unlike the first countdown, this one neither beeps, speaks the next
                        // title nor zeroes the bar before moving on.
                        showFragment(new ExerciseFiveFragment());
                    }
                };
                countdown.start();
            }
        });

        // countdown is a field, so it can be non-null if the view is recreated on the same
        // fragment instance; the old timer is cancelled before a new one replaces it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = new TickCountdownTimer(pausaLong, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skip) {
                    timer.setText(String.valueOf(millisUntilFinished / 1000));
                    // A tiempoPausa of 0 makes this divisor 0, and the integer division throws
                    // ArithmeticException whenever a tick runs.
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
                showFragment(new ExerciseFiveFragment());
            }
        };
        countdown.start();

        return view;
    }

    /**
     * Leaving the foreground sets paused, so the countdown cancels on its next tick; onStart later
     * restarts only the GIF, and the timer resumes only through Continuar.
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
     * Replaces whatever occupies content_main in the parent fragment manager, adding no back-stack
     * entry; commit schedules the change and throws IllegalStateException if the host has already
     * saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
