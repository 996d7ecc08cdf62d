/*
 * Runs the countdown rest screen shown before exercise 15. onCreateView reads that exercise's
 * title, description, GIF and video URL, plus the shared rest length, from static fields of
 * EstMusc02, fills the layout, and starts a TickCountdownTimer that ticks every 100 ms. Two flags,
 * paused and navigating, are shared by every click handler, lifecycle callback and timer; each
 * tick checks them and cancels its own timer once either is set. remainingMillis keeps the last
 * shown time so the continue button can build a new timer from it. When the countdown ends or the
 * right arrow is tapped, showFragment swaps in ExerciseTimerFragment15; the left arrow swaps in
 * TimedExerciseFragmentC instead.
 */
package app.pause2;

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

import app.exercise7.ExerciseTimerFragment15;
import app.exercise7.TimedExerciseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment15 extends Fragment {
    /**
     * Copied from EstMusc02 in onCreateView; all four go to the detail screen as intent extras,
     * and title is also spoken when moving on.
     */
    String title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, parsed from EstMusc02.restSeconds; it must be positive,
     * because every tick divides by durationSeconds * 10.
     */
    private int durationSeconds;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, after which the next tick
     * cancels the running timer. Only the continue button clears it, so returning from the detail
     * screen leaves the countdown stopped.
     */
    private boolean paused = false;
    /**
     * The timer started most recently, kept so that a new one can cancel it before taking its
     * place.
     */
    private TickCountdownTimer countdown;
    /**
     * Set just before a fragment swap, so a tick or onFinish still queued after the swap neither
     * updates views nor triggers a second swap.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; zero until the first such
     * tick.
     */
    private long remainingMillis = 0;
    /**
     * Title of the exercise that the left arrow returns to, spoken when that arrow is tapped.
     */
    String leftLabel;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftLabel = EstMusc02.title14;
        title=EstMusc02.title15;
        description=EstMusc02.desc15;
        gifUrl=EstMusc02.gifUrl15;
        videoUrl=EstMusc02.videoUrl15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from gifUrl into the view; the start and stop calls further
        // down only toggle its playback.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imagen = view.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The height is in pixels, not dp, and is written into the layout params the view already
        // holds.
        layoutParams.height = 100;

        // Final copies, so the listener below captures the values as they are at this point.
        final String titleArg = title;
        final String descArg = description;
        final String gifArg = gifUrl;
        final String videoArg = videoUrl;

        LinearLayout detail_act = view.findViewById(R.id.info);
        detail_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the GIF stops, and the next tick
                // cancels the countdown.
                gifView.stopAnimation();
                paused=true;
                Intent in = new Intent(
                        getContext(),
                        DetailActCls.class
                );
                in.putExtra("titulo",titleArg);
                in.putExtra("desc",descArg);
                in.putExtra("gif",gifArg);
                in.putExtra("video",videoArg);
                startActivity(in);
            }
        });


        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


        // Preferences are read on each click and at the finish, so a change to "voz" or "pito"
        // takes effect without recreating the fragment.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if restSeconds is not a plain integer string, and
        // that aborts view creation.
        durationSeconds = Integer.parseInt(EstMusc02.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);



        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Total rest in milliseconds; for example, a restSeconds of "30" gives 30000.
        long totalTimeMillis = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // Speech stays on unless the "voz" preference is stored as false.
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

            }
        });


        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String text = leftLabel;
                    speaker.speak(text);
                }
                // navigating is already true here, so the old timer cancels itself on its next
                // tick instead of racing this swap.
                showFragment(new TimedExerciseFragmentC());
            }
        });

        ImageView cont = view.findViewById(R.id.right);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }
                showFragment(new ExerciseTimerFragment15());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false; // reanudar la variable
                navigating = false;
                // CountDownTimer cannot resume, so a new one starts from remainingMillis. Tapping
                // "continue" twice cancels the first of the two timers, so only one reaches
                // onFinish.
                TickCountdownTimer extendedTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a pause or a navigation that happened after the last tick, since
                        // no tick remained to cancel the timer.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment15());

                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = extendedTimer;
                extendedTimer.start();
            }
        });
        TickCountdownTimer timer = new TickCountdownTimer(totalTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division truncates, so 2999 ms shows as 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the percentage of the rest still left; with durationSeconds 30
                    // and 15000 ms remaining, 15000 / 300 gives 50.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling happens here rather than in the handlers, so a pause takes hold
                    // within one 100 ms tick.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert sound is on unless the "pito" preference is stored as false.
                if(preferences.getBoolean("pito", true)) {
                AlertSound.playAlert(getContext());}
                if(preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragment15());
            }
        };

        // countdown is null on a first creation; if onCreateView runs again on this instance, the
        // earlier timer is cancelled so it cannot reach onFinish as well.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return  view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick; onStart restarts only the GIF,
        // not the timer.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la reproducción del GIF
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifView.stopAnimation();

    }
    /**
     * Replaces whatever occupies content_main in the parent fragment manager. commit() schedules
     * the change rather than running it at once, so callers set navigating first to silence ticks
     * that arrive before it runs.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
