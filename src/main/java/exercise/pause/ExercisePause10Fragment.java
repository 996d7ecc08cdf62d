/*
 * Runs the rest countdown shown between two exercises, with the title, description, GIF, video
 * link and rest length read from static CoolEnt04 fields for slot 10, plus the slot 09 title for
 * going back. onCreateView fills the views, wires the click handlers and starts a first
 * TickCountdownTimer over the whole rest. The handlers and timers share the paused and skipping
 * flags, remainingMillis and the timer field. When the count ends, or the next button is pressed,
 * this fragment is replaced with ExerciseTimerAltFragment; the back button goes to
 * ExerciseFragment.
 */
package exercise.pause;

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

import app.exercise9.ExerciseFragment;
import app.exercise9.ExerciseTimerAltFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePause10Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Rest length in seconds, parsed once in onCreateView; both timers divide by totalSeconds *
     * 10, so a value of 0 makes the first tick throw ArithmeticException.
     */
    private int totalSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Pause never cancels a countdown directly. Setting paused or skipping makes the running timer
     * cancel itself on its next tick, at most 100 ms later.
     */
    private boolean paused = false;
    /**
     * Holds the timer that runs now: first the one built in onCreateView, later the one built by
     * continue, so continue can cancel it before replacing it.
     */
    private TickCountdownTimer timer;
    private boolean skipping = false;

    private GifImageView gifView;
    /**
     * Filled from CoolEnt04 on each onCreateView; title is shown, spoken on next or at the end,
     * and sent with the description and both URLs to the detail screen.
     */
    String title, description, previousTitle, gifUrl, videoUrl;
    private long remainingMillis = 0; // lo guardás dentro del tick

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button speaks previousTitle, so it comes from the slot before this one.
        previousTitle = CoolEnt04.title09;
        title = CoolEnt04.title10;
        description = CoolEnt04.desc10;
        gifUrl = CoolEnt04.gifUrl10;
        videoUrl = CoolEnt04.videoUrl10;

            TextView titledo = (TextView) root.findViewById(R.id.titulo);
            titledo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opening the detail screen counts as a pause: the GIF stops and the flag stops
                // the count; coming back restarts only the GIF in onStart, and the count waits for
                // continue.
                gifView.stopAnimation();

                paused=true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        TextView txtpausa = (TextView) root.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate);



        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeRest is a string; a non-numeric value makes parseInt throw NumberFormatException
        // before any timer exists.
        totalSeconds = Integer.parseInt(CoolEnt04.timeRest);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // 180 grados para invertir el progreso
        timerText = root.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        long totalMillis = totalSeconds * 1000;

        ImageView img = root.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;

                // Speech runs only when the "voz" preference is on, and a missing key counts as
                // on.
                if (preferences.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
            }
        });

        ImageView zuruck_button = root.findViewById(R.id.left);
        zuruck_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving, so a tick or finish still queued on the old
                // timer cancels or returns instead of navigating a second time.
                paused=true;
                skipping = true; // Indicamos que se ha saltado el temporizador

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                navigateTo(new ExerciseFragment());
            }
        });

        ImageView weiter_button = root.findViewById(R.id.right);
        weiter_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused=true;
                skipping = true; // Indicamos que se ha saltado el temporizador

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                navigateTo(new ExerciseTimerAltFragment());
            }
        });

        ImageView continuar_button = root.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                // A new timer replaces the previous one, which is cancelled first. Its onFinish
                // navigates without the alert sound or spoken title.
                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused=false;
                skipping = false;

                // Continuar la cuenta regresiva desde donde se quedó
                if (timer != null) {
                    // Without this, pressing continue while the count still runs would leave two
                    // countdowns going, since neither flag would stop the old one.
                    timer.cancel();
                }
                // Resumes from the value the last tick saved; if no tick has stored one yet,
                // remainingMillis is still 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else{
                        remainingMillis = millisUntilFinished; // Guardamos el tiempo restante
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the rest still left: with totalSeconds 30 and 15000 ms left,
                        // 15000 / 300 gives 50; integer division drops the fraction, so 14999
                        // gives 49.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause set after the last tick but before the end still keeps this from
                        // navigating.
                        if (paused || skipping) {
                            return;
                        }
                        navigateTo(new ExerciseTimerAltFragment());
                    }
                };
                timer.start();
            }
        });

        // On a first create the timer field is null; a timer is only cancelled here when the view
        // is built again on the same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside a tick leaves remainingMillis at the previous tick's
                // value, which is what continue resumes from.
                if (paused || skipping) {
                    cancel();
                } else{
                remainingMillis = millisUntilFinished; // Guardamos el tiempo restante
                timerText.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar TextView
                int progress = (int) (millisUntilFinished / (totalSeconds * 10)); // Cálculo del progreso
                progressBar.setProgress(progress); // Actualizar la barra de progreso
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Only this first timer plays the alert and speaks the title, each under its own
                // preference, "pito" or "voz", both on when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Reproducir audio con AlertSound
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso a 0
                navigateTo(new ExerciseTimerAltFragment());
            }
        };
        timer.start();
        return root;
    }
    /**
     * Leaving the screen counts as a pause, but onStart restarts only the GIF, so the count stays
     * stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Replaces whatever is in content_main through the parent fragment manager; commit schedules
     * the change instead of applying it at once.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
