/*
 * Runs a timed countdown screen for the WaEnt04 entry numbered 7. It reads that entry's title,
 * description, GIF and video from WaEnt04's static fields, plays the GIF, and counts down
 * WaEnt04.restSeconds on a TickCountdownTimer that ticks every 100 ms. Each undisturbed tick
 * writes the whole seconds left, the progress bar and remainingMillis. When the count ends
 * undisturbed, navigateTo replaces this fragment with WarmUpTimerFragment. The click handlers and
 * onPause share the paused and navigating flags with whichever timer is running, and continuar
 * builds a fresh timer from remainingMillis.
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

import app.exercise24.ExerciseTimer6Fragment;
import app.exercise24.WarmUpTimerFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment2 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Full countdown length in seconds. Both onTick bodies divide by this value times 10, so it
     * must be positive: with 0 that divisor is zero.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    String gifUrl, videoUrl;
    private TextView timerText;
    private ProgressBar progressBar;
    String description,previousTitle,title;
    /**
     * A flag never stops a countdown at once. The flags below are read on its next tick, up to
     * 100 ms later, and the timer cancels itself there.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Holds the remaining time, in ms, from the last tick that ran with neither flag set;
     * continuar restarts from it. Until such a tick stores a value it is 0, so continuar would
     * then start a zero-length countdown.
     */
    private long remainingMillis = 0L;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 6 supplies only previousTitle, which only the back button speaks; the rest of the
        // screen uses entry 7.
        previousTitle = WaEnt04.exerciseTitle6;
        title = WaEnt04.exerciseTitle7;
        description = WaEnt04.exerciseDesc7;
        gifUrl = WaEnt04.exerciseGif7;
        videoUrl = WaEnt04.exerciseVideo7;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(title);



        gifImageView = (GifImageView) rootView
                .findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer7 = (ImageView) rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark),android.graphics.PorterDuff.Mode.SRC_IN);

        // This height is in pixels. It is set on the existing layout params before the view is
        // attached, so it applies at the first layout pass.
        ejer7.getLayoutParams().height = 100;
        // INFO
        final String titleExtra = title;
        // These final copies let the anonymous listener capture them, so the intent carries the
        // values as read in this call.
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        final LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                gifImageView.stopAnimation();// Pausa GIF
                // Only paused is set, so continuar can resume later. onResume, after the detail
                // screen closes, restarts the GIF but leaves the countdown stopped.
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
        // Integer.parseInt throws NumberFormatException unless restSeconds is a plain decimal
        // integer.
        durationSeconds = Integer.parseInt(WaEnt04.restSeconds);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the other end as the value
        // falls.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());


        // Example: restSeconds "30" gives 30000 ms. The product is computed in int and then
        // widened to long.
        final long startTime = durationSeconds * 1000;// Num de SEGUNDOS en milisegundos

        final ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                //detener el gif
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, and remainingMillis keeps the
                // last value shown so continuar can pick up from there.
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
                // navigating is set along with paused so that a countdown ending right now returns
                // early in onFinish instead of issuing a second replace after this one.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    final String sn_back = previousTitle;
                    speaker.speak(sn_back);
                }
                final ExerciseTimer6Fragment fragment = new ExerciseTimer6Fragment();
                navigateTo(fragment);
            }
        });

        final ImageView forward = (ImageView) rootView.findViewById(R.id.right);
        forward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                paused = true;
                navigating = true;
                // Back announces previousTitle, while forward announces this screen's own title,
                // the same text the first timer's onFinish speaks.
                if (preferences.getBoolean("voz", true)) {
                    final String sn_next = title;
                    speaker.speak(sn_next);
                }
                final WarmUpTimerFragment fragment_weiter = new WarmUpTimerFragment();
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
                // Both flags are cleared first so the new timer's ticks are not cancelled. The
                // earlier timer is cancelled before the new one starts.
                paused = false;
                navigating = false;
                // Example: if the last tick stored 12345 ms, the new timer counts only those 12345
                // ms.
                final long countdownTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // When it finishes, this resumed timer goes straight to WarmUpTimerFragment,
                // without the alert sound, voice or progress reset of the first timer.
                timer = new TickCountdownTimer(countdownTime, 100) {// cuenta regresiva
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Listo, empezar
                        final WarmUpTimerFragment fragment_weiter = new WarmUpTimerFragment();
                        navigateTo(fragment_weiter);
                    }

                    @Override
                    public void onTick(final long ms) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(ms / 1000));//divido los milisegundos para dejarlo en segundos
                            // With durationSeconds 30 the divisor is 300, so 30000 ms gives 100,
                            // 15000 ms gives 50 and 2999 ms gives 9.
                            final int progress = (int) (ms / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = ms;// Guarda el tiempo restante
                        }
                    }
                };
                timer.start();
            }
        });

        // timer is null on the first call. If the view is created again for the same instance, the
        // older countdown is cancelled so only one writes to the views.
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
                    // Both "pito" and "voz" default to true here, so a missing preference still
                    // plays the alert and the voice.
                    AlertSound.playAlert(getActivity());
                }
                if (preferences.getBoolean("voz", true)) {
                    final String sn_weiter = title;
                    speaker.speak(sn_weiter);
                }

                progressBar.setProgress(0);
                final WarmUpTimerFragment fragment_weiter = new WarmUpTimerFragment();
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
        // Setting paused stops the countdown at its next tick and makes onFinish return without
        // committing while the app is in the background. Only continuar restarts it.
        paused = true;// Pausa TIMER

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF. After onPause, paused is still true, so the countdown stays
        // stopped.
        gifImageView.startAnimation();// inicia gif al iniciar o regresar a la app
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();// detiene gif al abandonar la app
    }

    /**
     * Swaps fr into R.id.content_main. commit schedules the transaction rather than running it at
     * once, and no back-stack entry is added.
     */
    public void navigateTo(final Fragment fr) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager
                .beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }


}
