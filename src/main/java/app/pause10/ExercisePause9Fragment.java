/*
 * Runs the rest countdown before the exercise stored in PainEnt06's ninth title, description, GIF
 * and video fields, then replaces itself in content_main with the next timer screen. onCreateView
 * reads those static fields and restSecs, wires the buttons and starts a TickCountdownTimer that
 * ticks every 100 ms. Except for continue, the buttons and lifecycle callbacks do not touch the
 * timer; they only raise paused or navigating, and each tick cancels the timer as soon as either
 * is set. Each unpaused tick saves remainingMillis, from which continue starts a replacement
 * timer. Speech is gated by the "voz" preference and the end sound by "pito", both on unless
 * turned off.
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

import app.exercise26.ExerciseTimerFragmentN;
import app.exercise26.ExerciseTimerFragmentO;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One rest screen between exercises, counting down the pause before the exercise loaded from
 * PainEnt06's slot 9. Left returns to ExerciseTimerFragmentN; right, the countdown's end or a
 * resumed countdown's end moves on to ExerciseTimerFragmentO.
 */
public class ExercisePause9Fragment extends Fragment {

    private SpeechHelper speaker = null;
    private int durationSeconds;
    private TextView timerText;
    /**
     * Raised by info, pause, left, right and onPause, and cleared only by continue; while it is
     * set, the next tick cancels the live timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised together with paused just before left or right replace the fragment; because onFinish
     * checks it as well, a finishing timer cannot trigger a second replacement.
     */
    private boolean navigating = false;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Remaining time from the latest unpaused tick; it starts at 0 and is what continue counts
     * down from.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String previousLabel;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousLabel = PainEnt06.title08;
        title = PainEnt06.title09;
        description = PainEnt06.desc09;
        gifUrl = PainEnt06.gif09;
        videoUrl = PainEnt06.video09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // ejer9 gets the exercise icon tinted with SRC_IN, which keeps its outline but takes the
        // colour; the height of 100 is in pixels, not dp.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and raises paused so the countdown cancels on its next tick while
                // DetailActCls is showing; continue picks it up again.
                gifView.stopAnimation();
                paused = true;
                Intent intent=new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView) view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when restSecs is null or not a plain integer, so
        // view creation fails; "20" gives 20 seconds.
        durationSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Computed in int and only then widened, so it is exact only up to 2147483 seconds; 20
        // seconds gives 20000 ms.
        long totalMillis = durationSeconds * 1000;


        ImageView w = (ImageView) view.findViewById(R.id.pausa);
        w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView l = (ImageView) view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the replace makes the still-running timer cancel at
                // its next tick.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousLabel);
                }
                replaceFragment(new ExerciseTimerFragmentN());
            }
        });

        ImageView r = (ImageView) view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentO());
            }
        });


        ImageView c = (ImageView) view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue runs the same way paused or not: it always cancels the current timer
                // and builds a new one from remainingMillis.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // Cleared before the new timer is created; left set, the new timer's first tick
                // would cancel it straight away.
                paused = false;
                navigating = false;
                // Reanudar con remainingMillis
                long millis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // Runs for the remaining time only, yet progress is still divided by the full
                // durationSeconds * 10, so the bar continues from its last position.
                timer = new TickCountdownTimer(millis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            int totalSteps = durationSeconds * 10;
                            // Remaining time as hundredths of the full rest: with 20 seconds, the
                            // divisor is 200, so 10000 ms left gives 50 and 20000 ms gives 100; a
                            // durationSeconds of 0 would be a division by zero here.
                            int step = (int) (millisUntilFinished / totalSteps);
                            progressBar.setProgress(step);

                            remainingMillis = millisUntilFinished; // Actualiza tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // Ending the resumed countdown plays no alert, speaks no title and does not
                    // zero the bar, unlike the first countdown's end.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentO());
                    }
                };
                timer.start();
            }

        });

        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                // A pause or navigation raised after the last tick still prevents this ending.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentO());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int totalSteps = durationSeconds * 10;
                    int step = (int) (millisUntilFinished / totalSteps);
                    progressBar.setProgress(step);

                    remainingMillis = millisUntilFinished; // Guardar tiempo restante
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen is treated as a pause; onStart then restarts only the GIF, and the
        // countdown waits for continue.
        gifView.stopAnimation();
        paused = true;
    }


    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Swaps someFragment into R.id.content_main via the parent manager without adding a back stack
     * entry; commit is asynchronous, so this fragment stays attached until the transaction runs.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
