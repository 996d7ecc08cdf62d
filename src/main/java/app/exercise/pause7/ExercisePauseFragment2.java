/*
 * Runs a timed rest screen before an exercise. It reads that exercise's title, description, GIF
 * and video, plus the rest length, from static CoolEnt05 fields and shows the GIF through Glide.
 * It then counts down in 100 ms ticks, updating a seconds label and a progress bar. Every click
 * handler, onPause and the timer callbacks share the paused and skipped flags: handlers set them,
 * and the running timer reads them on its next tick and cancels itself. An unpaused full countdown
 * ends in ExerciseTwoFragment. The left and right buttons leave at once, and resume restarts from
 * remainingMillis.
 */
package app.exercise.pause7;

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

import app.exercise13.ExerciseTimerFragment;
import app.exercise13.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment2 extends Fragment
{

    /**
     * Shows whole seconds left, truncated, so Ms = 2999 displays 2.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    private SpeechHelper voice = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by the
     * resume button. While it is true, a running timer cancels itself on its next tick and
     * onFinish does not navigate.
     */
    private boolean paused = false;
    /**
     * The countdown in use. Each place that creates one cancels the previous one first, so an old
     * and a new timer are not left running together.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the left and right buttons, and cleared by resume. onTick treats
     * it the same as paused.
     */
    private boolean skipped = false;
    /**
     * Rest length in seconds. It also scales the progress percentage, which divides by seconds *
     * 10, so it must be nonzero.
     */
    private int seconds;
    /**
     * Last Ms value passed to onTick, and 0 until the first tick. The resume handler restarts the
     * countdown from it.
     */
    private long remainingMillis = 0;

    /**
     * Spoken when the left button leaves this screen.
     */
    String previousTitle;
    /**
     * Shown in the title view, and spoken by the right button and at the end of the full
     * countdown.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous entry's title is kept only for the left button's speech. The remaining four
        // values describe the exercise this pause leads into.
        previousTitle = CoolEnt05.title01;
        title = CoolEnt05.title02;
        description = CoolEnt05.desc02;
        gifUrl = CoolEnt05.gif02;
        videoUrl = CoolEnt05.video02;

        final TextView exerciseName = (TextView) rootView.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifImage = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the GIF load to this fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);

        ImageView image2 = (ImageView) rootView.findViewById(R.id.ejer2);
        image2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in color_rojo_dark. The layout height set
        // next is in pixels.
        image2.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image2.getLayoutParams().height = 100;

        // Final copies taken now, which the info listener sends even if the fields are reassigned
        // later.
        final String tituloEjercicio = title;
        final String descripcionEjercicio = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opening the detail screen also pauses, so the countdown cancels at its next
                // tick. On return, onStart restarts only the GIF, so the timer waits for resume.
                gifImage.stopAnimation();
                paused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", tituloEjercicio);
                myIntent.putExtra("desc", descripcionEjercicio);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        final TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default shared preferences. "voz" gates speech and "pito" gates the end beep, and both
        // count as true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoEjercicio = CoolEnt05.restSeconds;
        // restSeconds must hold a decimal integer; otherwise parseInt throws NumberFormatException
        // and onCreateView fails.
        seconds = Integer.parseInt(tiempoEjercicio);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // A new SpeechHelper is made and initialised on each view creation, before any handler can
        // speak.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Multiplied in int and then widened to long; 30 seconds gives 30000.
        long tiempo = seconds * 1000;
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only stops the GIF and sets the flag. The timer notices at its next tick and
                // cancels, leaving remainingMillis at the last value shown.
                gifImage.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = getResources().getString(R.string.sn_pause);
                    voice.speak(htmlAsString);
                }
            }
        });

        ImageView izquierda = (ImageView) rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both flags are raised before the replace so the old timer cancels at its next
                // tick instead of updating views or navigating.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = previousTitle;
                    voice.speak(htmlAsString);
                }
                // Goes back to ExerciseTimerFragment.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageView derecha = (ImageView) rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = title;
                    voice.speak(htmlAsString);
                }
                // Moves on to ExerciseTwoFragment, the same screen a finished countdown opens.
                replaceFragment(new ExerciseTwoFragment());
            }
        });

        ImageView reanudar = (ImageView) rootView.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = getResources().getString(R.string.sn_weiter);
                    voice.speak(htmlAsString);
                }

                // Both flags are cleared before the new timer is built; otherwise its first onTick
                // would cancel it straight away.
                gifImage.startAnimation();
                paused = false;
                skipped = false;

                // Continues from the last tick's value. If no tick has run yet, this is 0.
                long tiempoRestante = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Same tick handling as the first timer, but its onFinish only moves to
                // ExerciseTwoFragment. It plays no beep, speaks nothing and does not zero the bar.
                timer = new TickCountdownTimer(tiempoRestante, 100)
                {
                    @Override
                    public void onTick(long Ms)
                    {
                        if (paused)
                        {
                            cancel();
                            return;
                        }

                        if (skipped)
                        {
                            cancel();
                            return;
                        }

                        // Integer division truncates; 14999 ms gives 14.
                        long Seg = Ms / 1000L;

                        timerText.setText(String.valueOf(Seg));
                        // Percentage of the pause time still left
                        int pcnt = (int) (Ms / (seconds * 10));
                        // With seconds = 30 the divisor is 300, so Ms = 30000 gives 100 and Ms =
                        // 15000 gives 50.
                        progressBar.setProgress(pcnt);

                        // Saved after the display update so a later resume picks up from here.
                        remainingMillis = Ms;
                    }

                    @Override
                    public void onFinish()
                    {
                        // skipped is not checked here. Every handler that sets skipped also sets
                        // paused, so this guard covers both.
                        if (paused) {
                            return;
                        }
                        replaceFragment(new ExerciseTwoFragment());
                    }
                };
                timer.start();
            }
        });

        // Initial countdown over the full pause, ticking every 100 ms. It is cancelled through the
        // paused and skipped flags, and held in timer so a resume can cancel it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempo, 100)
        {
            @Override
            public void onTick(long Ms)
            {
                if (paused)
                {
                    cancel();
                    return;
                }

                if (skipped)
                {
                    cancel();
                    return;
                }

                long Seg = Ms / 1000L;

                timerText.setText(String.valueOf(Seg));
                // Percentage of the pause time still left
                int pcnt = (int) (Ms / (seconds * 10));
                progressBar.setProgress(pcnt);

                remainingMillis = Ms;
            }

            @Override
            public void onFinish()
            {
                // paused also covers the left and right buttons, which set it together with
                // skipped.
                if (paused) {
                    return;
                }
                // The beep follows "pito", and the spoken title that comes next follows "voz".
                if (preferences.getBoolean("pito",true))
                {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = title;
                    voice.speak(htmlAsString);
                }
                // Set to 0 explicitly because the last tick can leave a nonzero value: Ms = 900
                // with seconds = 3 gives 900 / 30 = 30.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTwoFragment());

            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Sets paused so a running timer cancels at its next tick. onStart does not clear it, so
        // once the screen returns the countdown waits for the resume button.
        gifImage.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Restarts only the GIF animation. The countdown stays as the flags left it.
        gifImage.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stops the GIF only; paused and the timer are left unchanged.
        gifImage.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment)
    {
        // Replaces whatever fills R.id.content_main in the parent fragment manager. commit() runs
        // the transaction asynchronously and throws IllegalStateException if the host has already
        // saved its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
