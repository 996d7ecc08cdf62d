/*
 * Runs the rest period before the exercise whose WEnt07 fields end in 05, then moves on to
 * ExerciseFragmentTwo. The rest length is WEnt07.restSeconds, shown as a countdown on a label and
 * a progress bar. onCreateView wires every control and starts the first countdown. The click
 * handlers and lifecycle callbacks reach that countdown only through the shared paused and leaving
 * flags, which each tick checks before cancelling itself. remainingMillis keeps the last value a
 * running tick saw, so the continue button can build a fresh timer from it, and speech and the
 * alert sound follow the voz and pito preferences.
 */
package app.exercise.pause29;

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

import app.exercise2.ExerciseFragmentOne;
import app.exercise2.ExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentFirst extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Rest length in seconds, parsed from WEnt07.restSeconds in onCreateView; it also scales the
     * progress value, so it must be set before any timer is built.
     */
    private int pauseSeconds=0;

    private SharedPreferences preferences;
    String previousTitle, title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause button, the info panel and onPause; any tick that sees it true cancels the
     * running timer, and only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when the left or right button navigates away, so a late tick or onFinish cannot trigger
     * a second fragment replacement.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the continue button
     * restarts the countdown from this value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //  Titulo
        previousTitle  = WEnt07.exerciseTitle04;

        // Title, description, GIF and video come from the 05 fields, while previousTitle holds the
        // 04 title, which is spoken when going back.
        title = WEnt07.exerciseTitle05;
        description = WEnt07.exerciseDesc05;
        gifUrl = WEnt07.exerciseGif05;
        videoUrl = WEnt07.exerciseVideo05;
        TextView mensaje = (TextView) v.findViewById(R.id.titulo);
        mensaje.setText(title);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        //  Icono principal
        ImageView iconoprincipal = (ImageView) v.findViewById(R.id.ejer5);
        iconoprincipal.setImageResource(R.drawable.ic_ejercicios);
        iconoprincipal.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall whatever the screen density.
        iconoprincipal.getLayoutParams().height = 100;

        // Final copies for the anonymous info listener, fixed at the values loaded above.
        final String ejercicioTitulo = title;
        final String ejercicioDescripcion = description;
        final String ejercicioGif = gifUrl;
        final String ejercicioVideo= videoUrl;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused=true;
                // Opens DetailActCls with the exercise's texts and media under the keys titulo,
                // desc, gif and video; paused is set first so the countdown stops while the detail
                // screen is shown.
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", ejercicioTitulo);
                detail.putExtra("desc", ejercicioDescripcion);
                detail.putExtra("gif", ejercicioGif);
                detail.putExtra("video", ejercicioVideo);
                startActivity(detail);
            }
        });

        TextView preparate = (TextView) v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string.
        pauseSeconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Total pause in milliseconds, e.g. 30 s gives 30000.
        final long pauseTot = pauseSeconds * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused=true;
                // voz defaults to true, so speech stays on unless the preference was stored false;
                // pausing only sets the flag, and the timer stops itself on its next tick.
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if(preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // leaving is set before the replacement so the old timer's onFinish returns
                // without navigating again.
                replaceFragment(new ExerciseFragmentOne());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if(preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragmentTwo());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                paused = false;
                leaving = false;

                // Resume the countdown from the time left when it was paused
                final long cuentoregr = remainingMillis;
                // Cancelling the old timer first keeps two countdowns from running at once, e.g.
                // if continue is pressed while the first is still ticking.
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer starts from remainingMillis, so a pause at 12000 ms resumes at
                // 12000; if no tick has run yet, that value is still 0.
                timer = new TickCountdownTimer(cuentoregr, 100) {

                    @Override
                    public void onTick(long millisTick) {
                        if(!paused && !leaving) {
                            timerText.setText(String.valueOf(millisTick / 1000));
                            // millisTick over pauseSeconds*10 is the percentage of rest still
                            // left: with 30 s and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisTick / (pauseSeconds * 10));

                            progressBar.setProgress(progress);
                            remainingMillis = millisTick;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to ExerciseFragmentTwo without the alert sound
                        // or spoken title that the first timer's finish plays.
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentTwo());
                    }

                };
                timer.start();
            }
        });

        // timer is a field, so a countdown left from an earlier onCreateView on this same instance
        // is cancelled before the new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseTot, 100) {

            @Override
            public void onTick(long millisTick) {
                // Checking the flags on every tick is how pause, info and navigation stop the
                // countdown: the first tick after a flag is set cancels the timer and leaves
                // remainingMillis at its last value.
                if(!paused && !leaving) {
                    timerText.setText(String.valueOf(millisTick / 1000));
                    int progress = (int) (millisTick / (pauseSeconds * 10));

                    progressBar.setProgress(progress);
                    remainingMillis = millisTick;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns early when paused or leaving, so a finish after a pause or after
                // navigation does nothing.
                if (paused || leaving) {
                    return;
                }
                // pito, default true, gates the alert sound; voz then announces the coming
                // exercise before the swap.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragmentTwo());
            }

        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting paused here stops the countdown in the background; onStart restarts only the
        // GIF, so the count stays halted until continue is pressed.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever is in content_main through the parent fragment manager; commit schedules
     * the transaction rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
