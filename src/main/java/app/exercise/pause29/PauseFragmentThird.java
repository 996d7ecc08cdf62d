/*
 * Runs the rest period before the exercise whose WEnt07 fields end in 07, then moves on to
 * ExerciseTimerFragment7. The rest length is WEnt07.restSeconds, shown as seconds and as a
 * progress bar. onCreateView sets up the views and handlers and starts the initial countdown.
 * Every control and lifecycle hook steers that countdown only through the paused and leaving
 * flags, which each tick checks before cancelling itself. The continue button rebuilds the timer
 * from remainingMillis, while left goes back to ExerciseFragmentThree and right jumps to
 * ExerciseTimerFragment7.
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

import app.exercise2.ExerciseFragmentThree;
import app.exercise2.ExerciseTimerFragment7;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragmentThird extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Rest seconds parsed from WEnt07.restSeconds; it sets the total countdown and scales the
     * progress percentage.
     */
    private int pauseSeconds=0;

    private SharedPreferences preferences;
    String previousTitle, title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Read by each tick, which cancels the timer when it is true; pause, info and onPause set it,
     * and continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once left or right has navigated, so later ticks and onFinish do nothing.
     */
    private boolean leaving = false;
    /**
     * Milliseconds remaining at the last unpaused tick, used as the starting point when continue
     * is pressed.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //  Titulo
        previousTitle  = WEnt07.exerciseTitle06;

        // The 07 fields describe the coming exercise; previousTitle takes the 06 title, which the
        // back button speaks.
        title = WEnt07.exerciseTitle07;
        description = WEnt07.exerciseDesc07;
        gifUrl = WEnt07.exerciseGif07;
        videoUrl = WEnt07.exerciseVideo07;
        TextView mensaje = (TextView) v.findViewById(R.id.titulo);
        mensaje.setText(title);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        //  Icono principal
        ImageView iconoprincipal = (ImageView) v.findViewById(R.id.ejer7);
        iconoprincipal.setImageResource(R.drawable.ic_ejercicios);
        iconoprincipal.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout height is in pixels, giving a 100 px icon regardless of density.
        iconoprincipal.getLayoutParams().height = 100;

        // Values fixed here for capture by the info click listener.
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
                // Launches DetailActCls with titulo, desc, gif and video extras, having paused
                // first so the countdown stops while the detail screen is open.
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
        // parseInt throws NumberFormatException when restSeconds is not a whole number.
        pauseSeconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty toward the opposite side as time runs down.
        progressBar.setRotation(180);

        timerText = (TextView) v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Rest duration in milliseconds, e.g. 45 s gives 45000.
        final long pauseTot = pauseSeconds * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                paused=true;
                // voz defaults to true; the pause takes effect on the timer's next tick, which
                // cancels it.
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
                // leaving is set before the swap so the countdown's finish cannot replace the
                // fragment again.
                replaceFragment(new ExerciseFragmentThree());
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
                replaceFragment(new ExerciseTimerFragment7());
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

                // The previous countdown is stopped first so a rebuilt one never runs alongside
                // it.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis: a pause with 9000 ms left resumes at 9000; the
                // value is 0 if continue comes before any tick.
                timer = new TickCountdownTimer(cuentoregr, 100) {

                    @Override
                    public void onTick(long millisTick) {
                        if(!paused && !leaving) {
                            timerText.setText(String.valueOf(millisTick / 1000));
                            // Share of rest left as a percentage: 45 s rest with 9000 ms remaining
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisTick / (pauseSeconds * 10));

                            progressBar.setProgress(progress);
                            remainingMillis = millisTick;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After resuming, the finish moves straight to ExerciseTimerFragment7 with
                        // no alert sound and no spoken title.
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment7());
                    }
                };
                timer.start();
            }
        });

        // Cancels a countdown left by an earlier onCreateView on this instance before starting a
        // new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseTot, 100) {

            @Override
            public void onTick(long millisTick) {
                // Each tick checks both flags; the first tick after either is set cancels the
                // timer and leaves remainingMillis unchanged.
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
                // Ignores the finish once paused or leaving is set, so it cannot navigate after a
                // pause or a left or right press.
                if (paused || leaving) {
                    return;
                }
                // The alert plays unless pito is stored false, and the next title is spoken unless
                // voz is stored false.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment7());
            }

        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown when the fragment leaves the foreground; onStart resumes only the
        // GIF, and counting restarts only via continue.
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
     * Puts the given fragment into content_main through the parent fragment manager; commit queues
     * the transaction rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
