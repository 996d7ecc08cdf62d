/*
 * Runs one timed exercise screen. It shows the title and animation from M03Act's seventh-exercise
 * fields and counts down M03Act.exerciseSeconds through TickCountdownTimer callbacks. When the
 * count runs out it announces the break and swaps in ExercisePauseTwo. The buttons never touch the
 * timer directly: they set the paused and navegando flags, and a tick that sees either flag
 * cancels its own timer. millisRestantes carries the time left from the ticks to the resume
 * button, which builds a fresh timer from it. Leaving by an arrow and leaving by the finish both
 * go through replaceFragment.
 */
package app.exercise38;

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

import app.exercise.pause19.ExercisePauseOne;
import app.exercise.pause19.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentOne extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    private int seconds;
    /**
     * paused is set by the pause button, the info panel and onPause. navegando is set only by the
     * arrows. Only the resume button clears both. While either is set, ticks cancel their timer
     * and onFinish does nothing.
     */
    private boolean paused = false, navegando = false;
    private TickCountdownTimer timer;
    /**
     * Holds the milliseconds left as of the last tick that ran unpaused. It starts at 0, and only
     * ticks update it.
     */
    private long millisRestantes = 0;

    String title,desc,gif,video,title2;

    /**
     * Called from onFinish of either timer when the count ends unpaused. The last tick may have
     * left the bar above zero, so it is forced to 0 first. The alert plays unless pito is false,
     * and the pausa string plus title2 is spoken unless voz is false; both keys default to true
     * when unset.
     */
    private  void finishCountdown() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito",true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + title2);
        }
        replaceFragment(new ExercisePauseTwo());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v=inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // *************************************************** EXERCISE 7 **************************************************************** //

        title = M03Act.title07;
        desc = M03Act.desc07;
        gif = M03Act.gifUrl07;
        video = M03Act.videoId07;
        // title2 is the following exercise's title. It is only spoken, when this screen hands over
        // to ExercisePauseTwo.
        title2 = M03Act.title08;

        TextView titl = v.findViewById(R.id.titulo);
        titl.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Final copies, so the anonymous click listener below can capture them.
        final String titulo = title, desc1 = desc, gif1 = gif, video1 = video;
        ImageView image = v.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px on any screen density. It takes
        // effect at the next layout.
        image.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                // Opening the detail screen pauses the countdown first, so time cannot run out
                // meanwhile. Coming back does not restart it; only the resume button does.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc1);
                i.putExtra("gif", gif1);
                i.putExtra("video", video1);
                startActivity(i);
            }
        });

        // ## preferencias ##
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo en segundos
        seconds = Integer.parseInt(M03Act.exerciseSeconds);

        // ## play/continuar (reanuda en MILISEGUNDOS exactos) ##
        ImageView continuar = v.findViewById(R.id.continuar);
        // Resume cancels any older timer and starts a new one from millisRestantes, the last
        // value saved by a tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it again.
                paused = false;
                navegando=false;

                // Without this cancel, pressing resume while the count is running would leave two
                // timers, each able to reach finishCountdown.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: a pause with 12400 ms saved restarts the count at 12400 ms. If resume
                // is pressed before any tick has run, millisRestantes is still 0.
                timer = new TickCountdownTimer(millisRestantes, 100) {
                    @Override
                    public void onTick(long msLeft) {
                        if (paused || navegando) {
                            cancel();
                            return;
                        }
                        // Shows whole seconds left, truncated: 12400 ms shows 12.
                        timerText.setText(String.valueOf(msLeft / 1000));
                        // seconds * 10 is one percent of the total in milliseconds, so this is the
                        // percent left. With 30 seconds, 12400 / 300 = 41. seconds must be nonzero
                        // or the division throws.
                        int progress = (int) (msLeft / (seconds * 10));
                        progressBar.setProgress(progress);
                        millisRestantes = msLeft;
                    }

                    @Override
                    public void onFinish() { if (paused || navegando) { return; } finishCountdown(); }
                };
                timer.start();

                // Speaks the sn_weiter string unless voz is false.
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        // ## pausa ##
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The running timer stops itself at its next tick, so millisRestantes keeps the
                // value from the tick before it.
                paused = true;
            }
        });

        // ## flecha izquierda (ir a pausa anterior) ##
        ImageView right = v.findViewById(R.id.left);
        // The view with id left goes back to ExercisePauseOne and speaks this exercise's own
        // title. Both flags are set before the swap, so a late onFinish cannot run
        // finishCountdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                paused = true;
                navegando = true;
                if (prefs.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + title);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });

        // ## flecha derecha (ir a la pausa siguiente) ##
        ImageView left = v.findViewById(R.id.right);
        // The view with id right skips ahead to ExercisePauseTwo, the same screen and announcement
        // as a finished count.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vw) {
                paused = true;
                navegando = true;
                if (prefs.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + title2);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        // ## progress ##
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // ## voz ##
        speaker = new SpeechHelper();
        // Initialised before the timer starts, because finishCountdown and the buttons speak
        // through it.
        speaker.init(getContext());

        // ## contador inicial ##
        long totalMs = seconds * 1000;
        // totalMs is the full duration: 30 seconds gives 30000 ms. timer is null on a first
        // onCreateView; if the same instance builds its view again, the old count is cancelled
        // here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMs, 100) {
            @Override
            public void onTick(long msLeft) {
                if (paused || navegando) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(msLeft / 1000));
                int progress = (int) (msLeft / (seconds * 10));
                progressBar.setProgress(progress);
                millisRestantes = msLeft;
            }

            @Override
            public void onFinish() {
                // A finish that arrives after a pause or a navigation is ignored, leaving the
                // screen where it is.
                if (paused || navegando) {
                    return;
                }
                finishCountdown();
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until resume is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void replaceFragment (Fragment fragment){
        // Replaces whatever fills content_main in the parent manager. commit schedules the change
        // rather than applying it at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
