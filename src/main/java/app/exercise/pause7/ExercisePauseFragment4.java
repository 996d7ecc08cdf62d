/*
 * Counts down a rest period before the fourth exercise, reading that exercise's details and the
 * rest length from static CoolEnt05 fields. The GIF is shown through Glide. A 100 ms timer updates
 * a seconds label and a progress bar and stores the milliseconds left. Handlers and onPause never
 * cancel the timer directly; they set paused or skipped, and the timer cancels itself on its next
 * tick. The left button returns to ExerciseThreeFragment. The right button and a finished,
 * unpaused countdown go to ExerciseCountdownFragmentOne, and resume restarts from remainingMillis.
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

import app.exercise13.ExerciseCountdownFragmentOne;
import app.exercise13.ExerciseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment4 extends Fragment
{

    /**
     * Shows Ms / 1000 with the fraction dropped, so 1999 ms reads 1.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    private SpeechHelper voice = null;
    private SharedPreferences preferences;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and reset only by resume. A
     * true value makes the timer cancel at its next tick and makes onFinish return early.
     */
    private boolean paused = false;
    /**
     * The active countdown. The previous one is always cancelled before a replacement is assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when leaving through the left or right button. onTick handles it
     * exactly like paused.
     */
    private boolean skipped = false;
    /**
     * Rest length in seconds, also used in the divisor seconds * 10 for the percentage, so it must
     * not be 0.
     */
    private int seconds;
    /**
     * Milliseconds left at the last tick, 0 before any tick. Resume restarts from this value.
     */
    private long remainingMillis = 0;

    /**
     * Title announced when leaving through the left button.
     */
    String previousTitle;
    /**
     * Title of this exercise, announced by the right button and when the full countdown ends.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // attachToRoot is false; the fragment manager attaches the returned view.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static CoolEnt05 data: the previous title for the back announcement, and this
        // entry's title, description, GIF and video.
        previousTitle = CoolEnt05.title03;
        title = CoolEnt05.title04;
        description = CoolEnt05.desc04;
        gifUrl = CoolEnt05.gif04;
        videoUrl = CoolEnt05.video04;

        final TextView exerciseName = (TextView) rootView.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifImage = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl, tied to this fragment's lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);

        ImageView image4 = (ImageView) rootView.findViewById(R.id.ejer4);
        image4.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN fills the icon's shape with color_rojo_dark. The height assigned next is in
        // pixels.
        image4.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image4.getLayoutParams().height = 100;

        // Values fixed here for the info listener, unaffected by later changes to the fields.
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
                // The detail screen pauses the countdown too. When it closes, onStart restarts
                // only the GIF, and the timer waits for resume.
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

        // "voz" gates every spoken cue and "pito" gates the end beep; both count as true when
        // missing.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoEjercicio = CoolEnt05.restSeconds;
        // parseInt throws NumberFormatException if restSeconds is not a decimal integer, which
        // aborts onCreateView.
        seconds = Integer.parseInt(tiempoEjercicio);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // Each created view gets its own initialised SpeechHelper.
        voice = new SpeechHelper();
        voice.init(getContext());

        // int multiplication widened to long; 60 seconds gives 60000.
        long tiempo = seconds * 1000;
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets only the flag. The timer cancels at its next tick, and remainingMillis
                // keeps the last displayed time.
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
                // Raised before leaving so the old timer stops at its next tick rather than
                // drawing or navigating.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = previousTitle;
                    voice.speak(htmlAsString);
                }
                // Returns to ExerciseThreeFragment.
                replaceFragment(new ExerciseThreeFragment());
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
                // Advances to ExerciseCountdownFragmentOne, the same target as a completed
                // countdown.
                replaceFragment(new ExerciseCountdownFragmentOne());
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

                gifImage.startAnimation();
                // Reset before the timer is rebuilt, since a set flag would cancel it on the first
                // tick.
                paused = false;
                skipped = false;

                // Holds the last ticked value, or 0 when resume comes before any tick.
                long tiempoRestante = remainingMillis;

                // The old timer is cancelled so two countdowns do not drive the views.
                if (timer != null) {
                    timer.cancel();
                }
                // Tick logic matches the first timer, but onFinish here only opens
                // ExerciseCountdownFragmentOne. It skips the beep, the speech and the zeroing of
                // the bar.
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

                        // Whole seconds by truncating division; 7500 ms gives 7.
                        long Seg = Ms / 1000L;

                        timerText.setText(String.valueOf(Seg));
                        // Percentage of the pause time still left
                        int pcnt = (int) (Ms / (seconds * 10));
                        // With seconds = 10 the divisor is 100, so Ms = 10000 gives 100 and Ms =
                        // 2500 gives 25.
                        progressBar.setProgress(pcnt);

                        // Stored after the update so resume continues from the last drawn value.
                        remainingMillis = Ms;
                    }

                    @Override
                    public void onFinish()
                    {
                        // skipped is not read here. Each handler that sets it also sets paused, so
                        // this check is enough.
                        if (paused) {
                            return;
                        }
                        replaceFragment(new ExerciseCountdownFragmentOne());
                    }
                };
                timer.start();
            }
        });

        // Initial full-length countdown, ticking every 100 ms; stopped by the flags or a resume.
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
                // Also true after a left or right press, because both set paused.
                if (paused) {
                    return;
                }
                // Beep if "pito" allows, then the title is spoken if "voz" allows.
                if (preferences.getBoolean("pito",true))
                {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = title;
                    voice.speak(htmlAsString);
                }
                // Zeroed explicitly because the last tick may leave a positive value: Ms = 800
                // with seconds = 4 gives 800 / 40 = 20.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseCountdownFragmentOne());

            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Sets paused so the timer cancels at its next tick. onStart leaves the flag set, so the
        // countdown stays stopped until resume is pressed.
        gifImage.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Resumes the GIF only; the countdown depends on the resume button.
        gifImage.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Stops the animation and leaves the flags and timer as they are.
        gifImage.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment)
    {
        // Puts the new fragment into R.id.content_main via the parent fragment manager. commit()
        // is asynchronous and throws IllegalStateException once the host has saved its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
