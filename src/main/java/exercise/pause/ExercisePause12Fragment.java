/*
 * Times the rest before the exercise for CoolEnt04 slot 12, using slot 11's title for the back
 * button. onCreateView loads the views, sets the click handlers and starts a countdown of timeRest
 * seconds. All handlers and timers share two flags, the saved remainingMillis and the current
 * timer: pause sets a flag, and continue starts a new timer from the saved time. The end of the
 * count or the next button moves to ExerciseTimerTwo; the back button goes to ExerciseTimerOne.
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

import app.exercise9.ExerciseTimerOne;
import app.exercise9.ExerciseTimerTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePause12Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Parsed from timeRest; both timers divide by totalSeconds * 10, so a zero rest throws
     * ArithmeticException on the first tick.
     */
    private int totalSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Neither flag cancels a timer directly: each tick checks them and stops its own timer, and
     * each finish checks them before doing anything.
     */
    private boolean paused = false;
    /**
     * The countdown running now; continue replaces it after cancelling it.
     */
    private TickCountdownTimer timer;
    private boolean skipping = false;

    private GifImageView gifView;
    /**
     * Set from CoolEnt04 in onCreateView; title is shown and spoken, and the four texts go as
     * extras to the detail screen.
     */
    String title, description, previousTitle, gifUrl, videoUrl;
    private long remainingMillis = 0; // lo guardás dentro del tick

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 11's title is the one spoken when going back.
        previousTitle = CoolEnt04.title11;
        title = CoolEnt04.title12;
        description = CoolEnt04.desc12;
        gifUrl = CoolEnt04.gifUrl12;
        videoUrl = CoolEnt04.videoUrl12;
            TextView titledo = (TextView) root.findViewById(R.id.titulo);
            titledo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = root.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The detail screen pauses the count; when it closes, onStart restarts only the
                // GIF, and continue is needed to resume the count.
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
        // parseInt throws NumberFormatException when timeRest is not a number.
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

                    // Speech only when "voz" is on; an unset key counts as on.
                    if (preferences.getBoolean("voz", true)) {
                        String sn_pause = getResources().getString(R.string.sn_pause);
                        speechHelper.speak(sn_pause);
                    }
                }
            });

        ImageView zuruck_button = root.findViewById(R.id.left);
        zuruck_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so the old timer's next tick
                // cancels it and its finish returns early.
                paused=true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerOne());
            }
        });

        ImageView weiter_button = root.findViewById(R.id.right);
        weiter_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused=true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                navigateTo(new ExerciseTimerTwo());
            }
        });

        ImageView continuar_button = root.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                // Builds a new timer from remainingMillis; the earlier one is cancelled
                // first. On finish it navigates with no alert or spoken title.
                gifView.startAnimation();

                // The flags must be false before the new timer starts, or its first tick cancels
                // it again.
                paused=false;
                skipping = false;

                // Continue may be pressed while the count still runs; cancelling here keeps two
                // countdowns from running at once.
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up from the last saved value; with no tick yet, that value is 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else{
                        remainingMillis = millisUntilFinished; // Guardamos el tiempo restante
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Rest remaining as a percentage: 60 seconds and 45000 ms left give 45000
                        // / 600 = 75, with the fraction dropped.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause that comes after the last tick must still stop the move to the
                        // next screen.
                        if (paused || skipping) {
                            return;
                        }
                        navigateTo(new ExerciseTimerTwo());
                    }
                };
                timer.start();
            }
        });

        // On a first create this is null; only a rebuilt view on the same instance finds a timer
        // to cancel.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // On a cancelling tick remainingMillis keeps the previous value, which continue
                // resumes from.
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
                // Only this timer's end plays the alert and speaks the title, under "pito" and
                // "voz", both on when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Reproducir audio con AlertSound
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso a 0
                navigateTo(new ExerciseTimerTwo());
            }
        };
        timer.start();
        return root;
    }
    /**
     * Pauses the count when the screen is left; onStart restarts only the GIF, so continue must be
     * pressed to go on.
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
     * Replaces content_main through the parent fragment manager; commit schedules the change
     * instead of applying it inside this call.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
