/*
 * Drives a rest countdown before the third exercise, whose title, description, GIF and video come
 * from static CoolEnt05 fields, with the length from CoolEnt05.restSeconds. A timer ticking every
 * 100 ms writes whole seconds and a percentage to the screen and records the remaining
 * milliseconds. The pause, info, left and right handlers and onPause stop it indirectly by raising
 * the paused and skipped flags, which the timer checks on each tick. Resume rebuilds the timer
 * from remainingMillis. The left button opens ExerciseTwoFragment, and both the right button and a
 * finished countdown open ExerciseThreeFragment.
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

import app.exercise13.ExerciseThreeFragment;
import app.exercise13.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment3 extends Fragment
{

    /**
     * Receives Ms / 1000 truncated, so 4999 ms reads 4.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    private SpeechHelper voice = null;
    private SharedPreferences preferences;
    /**
     * Raised by every pause-like action and by onPause, and lowered only by resume. The timer
     * cancels on its next tick while it is set, and onFinish returns without navigating.
     */
    private boolean paused = false;
    /**
     * The single live countdown. Each new timer is created only after the old one is cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Raised along with paused by the left and right buttons. onTick cancels on it just as on
     * paused.
     */
    private boolean skipped = false;
    /**
     * Pause length in seconds and the base of the percentage divisor (seconds * 10), so zero is
     * not allowed.
     */
    private int seconds;
    /**
     * Last remaining time seen by onTick, starting at 0. Resume builds its timer from this value.
     */
    private long remainingMillis = 0;

    /**
     * The title spoken by the left button.
     */
    String previousTitle;
    /**
     * Title of the exercise shown here, spoken by the right button and at the natural end of the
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
        // Not attached here; the fragment manager places the returned view in container.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static CoolEnt05 values: the entry before this one for the back announcement, and this
        // entry's title, description, GIF and video.
        previousTitle = CoolEnt05.title02;
        title = CoolEnt05.title03;
        description = CoolEnt05.desc03;
        gifUrl = CoolEnt05.gif03;
        videoUrl = CoolEnt05.video03;

        final TextView exerciseName = (TextView) rootView.findViewById(R.id.titulo);
        exerciseName.setText(title);

        gifImage = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF at gifUrl loads through Glide, scoped to this fragment.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImage);

        ImageView image3 = (ImageView) rootView.findViewById(R.id.ejer3);
        image3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the icon to color_rojo_dark while keeping its outline; the height that
        // follows is in pixels.
        image3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image3.getLayoutParams().height = 100;

        // Snapshot of the fields for the info listener, fixed at this point.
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
                // Showing details pauses the countdown as well. Returning runs onStart, which only
                // restarts the GIF, so resume is still needed.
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

        // Preferences read on each use: "voz" for speech and "pito" for the end beep, defaulting
        // to true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String tiempoEjercicio = CoolEnt05.restSeconds;
        // A non-numeric restSeconds makes parseInt throw NumberFormatException, and no view is
        // returned.
        seconds = Integer.parseInt(tiempoEjercicio);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        // A fresh SpeechHelper is set up per view before any click can use it.
        voice = new SpeechHelper();
        voice.init(getContext());

        // Computed in int and then widened; 45 seconds becomes 45000.
        long tiempo = seconds * 1000;
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sets the flag only. The running timer stops itself at its next tick, so
                // remainingMillis holds the last shown value for resume.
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
                // Flags are set before leaving so the old timer neither updates views nor
                // navigates after the swap.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = previousTitle;
                    voice.speak(htmlAsString);
                }
                // Back to ExerciseTwoFragment.
                replaceFragment(new ExerciseTwoFragment());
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
                // Forward to ExerciseThreeFragment, where an unpaused countdown also ends.
                replaceFragment(new ExerciseThreeFragment());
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

                // Lowered before the new timer exists, or its first tick would cancel it.
                gifImage.startAnimation();
                paused = false;
                skipped = false;

                // The last ticked value, or 0 if resume is pressed before any tick.
                long tiempoRestante = remainingMillis;

                // Stops the previous timer so it cannot keep writing to the views.
                if (timer != null) {
                    timer.cancel();
                }
                // Mirrors the first timer's onTick, but its onFinish only swaps to
                // ExerciseThreeFragment: no beep, no speech and no reset of the bar.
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

                        // Truncates toward zero; 9999 ms gives 9.
                        long Seg = Ms / 1000L;

                        timerText.setText(String.valueOf(Seg));
                        // Percentage of the pause time still left
                        int pcnt = (int) (Ms / (seconds * 10));
                        // For seconds = 20 the divisor is 200, so Ms = 20000 gives 100 and Ms =
                        // 5000 gives 25.
                        progressBar.setProgress(pcnt);

                        // Recorded after drawing so a resume continues from this point.
                        remainingMillis = Ms;
                    }

                    @Override
                    public void onFinish()
                    {
                        // Only paused is tested. The skip handlers always raise it together with
                        // skipped, so both cases return here.
                        if (paused) {
                            return;
                        }
                        replaceFragment(new ExerciseThreeFragment());
                    }
                };
                timer.start();
            }
        });

        // Full-length countdown with 100 ms ticks, stopped through the flags or by a resume.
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
                // Also true after a left or right press, since those set paused.
                if (paused) {
                    return;
                }
                // Optional beep, then the optional spoken title.
                if (preferences.getBoolean("pito",true))
                {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true))
                {
                    String htmlAsString = title;
                    voice.speak(htmlAsString);
                }
                // Cleared by hand because the final tick can leave a value above 0: Ms = 500 with
                // seconds = 2 gives 500 / 20 = 25.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseThreeFragment());

            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Raising paused makes the timer cancel at its next tick. Nothing lowers it except resume,
        // so the countdown stays stopped after the screen comes back.
        gifImage.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Only the GIF restarts here; the timer is left to the resume button.
        gifImage.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Only the animation stops; the flags and timer are untouched.
        gifImage.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment)
    {
        // Swaps the fragment in R.id.content_main through the parent fragment manager. commit() is
        // asynchronous and throws IllegalStateException after the host has saved its state.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
