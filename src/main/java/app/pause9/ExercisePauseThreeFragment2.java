/*
 * Runs a timed countdown screen for the WaEnt04 entry numbered 9, loading its title, description,
 * GIF and video from WaEnt04's static fields and playing the GIF. A TickCountdownTimer counts down
 * WaEnt04.restSeconds in 100 ms steps; each undisturbed tick writes the seconds left, the progress
 * bar and remainingMillis. An undisturbed finish replaces the fragment with
 * WarmUpTimerLastFragment through navigateTo. The buttons and onPause stop the count through the
 * shared paused and navigating flags, which the running timer reads on each tick. continuar clears
 * them and starts a new timer from remainingMillis.
 */
package app.pause9;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise24.WarmUpTimerLastFragment;
import app.exercise24.WarmUpTimerNextFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThreeFragment2 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Countdown length in seconds. The tick handlers divide by this value times 10, so it must be
     * positive, because 0 gives a zero divisor.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    String gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    String description,previousTitle,title;
    /**
     * A flag never stops a countdown at once. These flags are checked on its next tick, up to 100
     * ms later, and the timer cancels itself there.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Remaining ms saved by the last tick that ran with neither flag set, and the starting point
     * for continuar. It is 0 before any such tick, so continuar would then start a countdown of
     * zero length.
     */
    private long remainingMillis = 0L;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 8 supplies only previousTitle, spoken by the back button; everything else on
        // screen comes from entry 9.
        previousTitle = WaEnt04.exerciseTitle8;
        title = WaEnt04.exerciseTitle9;
        description = WaEnt04.exerciseDesc9;
        gifUrl = WaEnt04.exerciseGif9;
        videoUrl = WaEnt04.exerciseVideo9;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);



        gifImageView = (GifImageView) rootView
                .findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer9 = (ImageView) rootView.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark),android.graphics.PorterDuff.Mode.SRC_IN);

        // The height, in pixels, is written into the existing layout params before attachment and
        // applies on the first layout pass.
        ejer9.getLayoutParams().height = 100;
        // INFO
        final String titleExtra = title;
        // Final copies for the anonymous listener, so the intent carries the values read in this
        // call.
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        final LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                gifImageView.stopAnimation();// Pausa GIF
                // navigating stays false, so continuar can resume. When the detail screen closes,
                // onResume restarts only the GIF and the countdown remains stopped.
                paused = true;// Pausa TIMER

                final Intent detailUser = new Intent(getActivity(), DetailActCls.class);
                detailUser.putExtra("titulo", titleExtra);
                detailUser.putExtra("desc", descriptionExtra);
                detailUser.putExtra("gif", gifExtra);
                detailUser.putExtra("video", videoExtra);
                startActivity(detailUser);
            }
        });

        final TextView cambiarcolor = (TextView) rootView.findViewById(R.id.textPausa);
        cambiarcolor.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain decimal
        // integer.
        durationSeconds = Integer.parseInt(WaEnt04.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite end as the value
        // drops.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());


        // For restSeconds "45" this is 45000 ms. The multiplication happens in int before widening
        // to long.
        final long startTime = durationSeconds * 1000;// Num de SEGUNDOS en milisegundos

        final ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                //detener el gif
                gifImageView.stopAnimation();
                // The timer stops itself on its next tick. remainingMillis keeps the last value
                // shown, ready for continuar.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
            }
        });

        final ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                paused = true;
                // navigating is set with paused so that a countdown ending at this moment returns
                // early instead of issuing a second replace.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    final String sn_back = previousTitle;
                    speaker.speak(sn_back);
                }
                final WarmUpTimerNextFragment fragment = new WarmUpTimerNextFragment();
                navigateTo(fragment);
            }
        });

        final ImageView forward = (ImageView) rootView.findViewById(R.id.right);
        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                paused = true;
                navigating = true;
                // Back speaks previousTitle, and forward speaks this screen's title, the same text
                // the first timer speaks when it finishes.
                if (preferences.getBoolean("voz", true)) {
                    final String sn_next = title;
                    speaker.speak(sn_next);
                }
                final WarmUpTimerLastFragment fragment_weiter = new WarmUpTimerLastFragment();
                navigateTo(fragment_weiter);
            }
        });

        final ImageView weiter = (ImageView) rootView.findViewById(R.id.continuar);
        weiter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (preferences.getBoolean("voz", true)) {
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
                //continuar el gif
                gifImageView.startAnimation();
                // Cleared before starting so the new timer's ticks survive. Any previous timer is
                // cancelled below.
                paused = false;
                navigating = false;
                // Example: if the last tick stored 8000 ms, the new timer runs for those 8000 ms
                // only.
                final long countdownTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // When this resumed timer finishes, it goes straight to WarmUpTimerLastFragment,
                // with no alert sound, voice or progress reset.
                timer = new TickCountdownTimer(countdownTime, 100) {// cuenta regresiva
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Listo, empezar
                        final WarmUpTimerLastFragment fragment_weiter = new WarmUpTimerLastFragment();
                        navigateTo(fragment_weiter);
                    }

                    @Override
                    public void onTick(final long ms) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(ms / 1000));//divido los milisegundos para dejarlo en segundos
                            // For durationSeconds 45 the divisor is 450: 45000 ms gives 100, 22500
                            // ms gives 50 and 449 ms gives 0.
                            final int progress = (int) (ms / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = ms;// Guarda el tiempo restante
                        }
                    }
                };
                timer.start();
            }
        });

        // timer is null on the first call. If the view is recreated for the same instance, this
        // cancels the earlier countdown so that two timers never drive the same views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTime, 100) {// cuenta regresiva
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Listo, empezar
                if (preferences.getBoolean("pito", true)) {
                    // "pito" and "voz" default to true, so an unset preference still plays the
                    // alert and the voice.
                    AlertSound.playAlert(getActivity());
                }
                if (preferences.getBoolean("voz", true)) {
                    final String sn_weiter = title;
                    speaker.speak(sn_weiter);
                }

                progressBar.setProgress(0);
                final WarmUpTimerLastFragment fragment_weiter = new WarmUpTimerLastFragment();
                navigateTo(fragment_weiter);
            }

            @Override
            public void onTick(final long ms) {
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(ms / 1000));
                    final int progress = (int) (ms / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = ms;// Guarda el tiempo restante
                }
            }
        };
        timer.start();

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();//Pausa GIF
        // paused stops the countdown at its next tick and makes onFinish return without a fragment
        // commit while the app is away. Only continuar starts it again.
        paused = true;// Pausa TIMER

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here. paused is still true after onPause, so the countdown waits
        // for continuar.
        gifImageView.startAnimation();// inicia gif al iniciar o regresar a la app
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();// detiene gif al abandonar la app
    }

    /**
     * Puts fr into R.id.content_main. commit schedules the replacement instead of running it at
     * once, and nothing is pushed on the back stack.
     */
    public void navigateTo(final Fragment fr) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager
                .beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }


}
