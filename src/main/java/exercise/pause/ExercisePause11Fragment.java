/*
 * Shows the rest between exercises for slot 11 of CoolEnt04, speaking and showing that slot's
 * title and using slot 10's title when going back. onCreateView sets up the views, attaches the
 * click handlers and starts a countdown over the full rest read from timeRest. A shared pair of
 * flags, the saved remainingMillis and the current timer tie the handlers to the countdowns:
 * pausing sets a flag, and continue starts a fresh timer from the saved time. The count's end or
 * the next button moves on to ExerciseTimerOne; the back button goes to ExerciseTimerAltFragment.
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

import app.exercise9.ExerciseTimerAltFragment;
import app.exercise9.ExerciseTimerOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePause11Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Parsed from timeRest; the progress formula divides by totalSeconds * 10, so a rest of 0
     * seconds throws ArithmeticException on the first tick.
     */
    private int totalSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * The timers watch these flags and cancel themselves on the next 100 ms tick. Continue also
     * cancels the running one before starting another.
     */
    private boolean paused = false;
    /**
     * Always points to the newest countdown, so continue can cancel the running one before
     * starting its replacement.
     */
    private TickCountdownTimer timer;
    private boolean skipping = false;

    private GifImageView gifView;
    /**
     * Read again from CoolEnt04 on each onCreateView; title is shown and spoken, and all four
     * texts go to the detail screen as extras.
     */
    String title, description, previousTitle, gifUrl, videoUrl;
    private long remainingMillis = 0; // lo guardás dentro del tick

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back button speaks previousTitle, so it comes from slot 10.
        previousTitle = CoolEnt04.title10;
        title = CoolEnt04.title11;
        description = CoolEnt04.desc11;
        gifUrl = CoolEnt04.gifUrl11;
        videoUrl = CoolEnt04.videoUrl11;

            TextView titledo = (TextView) root.findViewById(R.id.titulo);
            titledo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = root.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opening the details pauses the count; after returning only the GIF restarts in
                // onStart, so the user must press continue.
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
        // A non-numeric timeRest makes parseInt throw NumberFormatException, and the view is never
        // returned.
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

                    // Speech depends on the "voz" preference, which counts as on when it was never
                    // set.
                    if (preferences.getBoolean("voz", true)) {
                        String sn_pause = getResources().getString(R.string.sn_pause);
                        speechHelper.speak(sn_pause);
                    }
                }
            });

        ImageView zuruck_button = root.findViewById(R.id.left);
        zuruck_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting skipping as well as paused keeps any queued tick or finish of the old
                // timer from doing anything after this fragment is replaced.
                paused=true;
                skipping = true; // Indicamos que se ha saltado el temporizador

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                navigateTo(new ExerciseTimerAltFragment());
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
                navigateTo(new ExerciseTimerOne());
            }
        });

        ImageView continuar_button = root.findViewById(R.id.continuar);
        continuar_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }

                // Starts a replacement timer from remainingMillis, after the running one is
                // cancelled. Its finish skips the alert and spoken title.
                gifView.startAnimation();
                // The flags are cleared before the new timer exists; if either stayed set, its
                // first tick would cancel it.
                paused=false;
                skipping = false;

                // Continuar la cuenta regresiva desde donde se quedó
                if (timer != null) {
                    // If continue is pressed while the count is running, the old timer has no flag
                    // to stop it, so it must be cancelled here.
                    timer.cancel();
                }
                // Restarts from the last value a tick stored; before any tick has run,
                // remainingMillis is 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else{
                        remainingMillis = millisUntilFinished; // Guardamos el tiempo restante
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the rest left as a percentage: totalSeconds 20 and 5000 ms left
                        // give 5000 / 200 = 25; any remainder is dropped.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Covers a pause that lands between the last tick and the end, so the
                        // screen does not change while paused.
                        if (paused || skipping) {
                            return;
                        }
                        navigateTo(new ExerciseTimerOne());
                    }
                };
                timer.start();
            }
        });

        // The field is null on a first create; only a rebuilt view on the same instance finds an
        // old timer to cancel.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // remainingMillis is not updated on a cancelling tick, so continue resumes from
                // the last value shown.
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
                // The alert and spoken title come only at the end of this first timer, gated by
                // "pito" and "voz", each on when missing.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()); // Reproducir audio con AlertSound
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                progressBar.setProgress(0); // Restablecer la barra de progreso a 0
                navigateTo(new ExerciseTimerOne());
            }
        };
        timer.start();
        return root;
    }
    /**
     * Stops the GIF and the count when the screen is left; onStart does not clear the flag, so the
     * countdown resumes only through continue.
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
     * Replaces the content of content_main through the parent fragment manager; the commit is
     * applied later, not during this call.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
