/*
 * Runs a timed rest screen before the fourth exercise, taking its title, description, animation
 * and video from static fields of M07Act and its length from M07Act.restSeconds. onCreateView
 * wires every button and starts a countdown; each tick updates the seconds label and progress bar
 * and records remainingMillis. When the countdown ends it can beep and speak, then replaces the
 * content_main container with ExerciseTimerFragmentA2 through navigateTo. The paused and
 * navigating flags are shared by all handlers and timers: either one makes the next tick cancel
 * its timer and makes onFinish return without navigating. The continue button clears both flags
 * and starts a new timer from remainingMillis, while left and right leave at once for
 * ExerciseTimerFragment3 or ExerciseTimerFragmentA2.
 */
package app.pause14;

import android.annotation.SuppressLint;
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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent07.M07Act;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseOneFragment extends Fragment {
    private SpeechHelper speechHelper = null;
    private ProgressBar progressBar;
    private TextView timerView;

    private boolean paused = false;
    private boolean navigating = false; // Flag to prevent multiple navigation calls
    private app.speech.TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value. It stays 0 until such a tick records one, so pressing continue before then
     * starts a countdown of zero length.
     */
    private long remainingMillis = 0;

    private SharedPreferences preferences;
    private int pauseSeconds;
    private GifImageView gifView;
    String title, description, gifUrl, videoUrl, previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The screen shows the fourth set of M07Act fields; title3 is kept only so the left button
        // can announce it.
        previousTitle = M07Act.title3;
        title = M07Act.title4;
        description = M07Act.desc4;
        gifUrl = M07Act.gif4;
        videoUrl = M07Act.video4;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imagenH = view.findViewById(R.id.ejer4);
        imagenH.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colors with color_rojo_dark, marking the
        // ejer4 slot; the sibling pause screens tint ejer5 and ejer6 instead.
        imagenH.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagenH.getLayoutParams();
        params.height = 100; // Altura en píxeles
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // These effectively final copies let the anonymous listener below pass the values read at
        // view creation to the detail screen.
        final String tituloD = title;
        final String desc = description;
        final String gifD = gifUrl;
        final String videoD = videoUrl;
        infoLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Este es el código que se ejecutará cuando el usuario haga clic en el botón
                gifView.stopAnimation();
                // Setting paused makes the running countdown cancel itself on its next tick while
                // the detail screen is open. Nothing clears the flag on return, so the user has to
                // press continue to resume.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloD);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifD);
                intent.putExtra("video", videoD);
                startActivity(intent);
            }

        });
        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-numeric value. The value must also be
        // nonzero, because onTick divides by pauseSeconds * 10.
        pauseSeconds = Integer.parseInt(M07Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the shrinking progress is drawn from the
        // opposite end.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        this.speechHelper = new SpeechHelper();
        this.speechHelper.init(getContext());

        // Example: restSeconds "30" gives 30 * 1000 = 30000 ms, counted down in steps of interval,
        // 100 ms.
        long totalMillis = pauseSeconds * 1000;                // tiempo maximo del reloj
        long interval = 100L;                 // intervalo para ver del reloj

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set here. The timer keeps running until its next tick sees
                // paused and cancels it, which leaves remainingMillis at that tick's value.
                paused = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting navigating as well as paused makes any later tick cancel the timer and
                // makes onFinish skip its own navigateTo, so the screen is replaced only by this
                // click.
                navigating = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz){
                    speechHelper.speak(previousTitle);
                }
                Fragment fragmentClase = new app.exercise3.ExerciseTimerFragment3();
                navigateTo(fragmentClase);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    speechHelper.speak(title);
                }
                Fragment fragmentClase = new app.exercise3.ExerciseTimerFragmentA2();
                navigateTo(fragmentClase);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = preferences.getBoolean("voz", true);
                if (voz){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sn_weiter);
                }
                gifView.startAnimation();
                // Clears both flags before starting a fresh countdown. The earlier timer is
                // cancelled first, so only one countdown runs.
                paused = false;
                navigating = false; // Reset navigating flag
                // If no unpaused tick has run yet, this is 0.
                long resumeMillis = remainingMillis; // Resume from remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the initial timer, this onFinish plays no alert, speaks nothing and
                // leaves the bar at its last value before moving to ExerciseTimerFragmentA2.
                timer = new app.speech.TickCountdownTimer(resumeMillis, interval) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        Fragment fragmentClase = new app.exercise3.ExerciseTimerFragmentA2();
                        navigateTo(fragmentClase);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Maps the remaining time onto 100 down to 0. With pauseSeconds 30,
                            // 30000 ms left gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // Update remaining time
                        } else {
                            // Cancelling from inside its own tick is how pause, the info panel and
                            // onPause actually stop the countdown.
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Start the initial timer
        timer = new app.speech.TickCountdownTimer(totalMillis, interval) {
            @Override
            public void onFinish() {
                // A timer that reaches its end after pause or navigation does nothing, so a stale
                // finish never replaces the screen.
                if (paused || navigating) {
                    return;
                }
                // "pito" and "voz" both default to true, so the alert and the spoken title play
                // unless they were switched off.
                boolean pito = preferences.getBoolean("pito", true);
                if (pito){
                    AlertSound.playAlert(getContext());
                }
                boolean voz = preferences.getBoolean("voz", true);
                if (voz){
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0);
                Fragment fragmentClase = new app.exercise3.ExerciseTimerFragmentA2();
                navigateTo(fragmentClase);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
                }
            }
        };
        // Counting starts as soon as the view is built. The continue button later cancels and
        // replaces this timer.
        timer.start();

        return view;
    }

    // Stops the animation and the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops on its next tick. After the fragment resumes it stays stopped until
        // continue is pressed, because only that handler sets paused back to false.
        paused = true;
    }

    // Restarts the animation
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Stops the animation
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fragment occupies content_main in the parent manager for the given one. The
     * left and right buttons and both timers' onFinish all leave this screen through here.
     */
    public void navigateTo(Fragment fragment) {
        @SuppressLint("CommitTransaction")
        androidx.fragment.app.FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread instead of performing it
        // immediately.
        fragmentTransaction.commit();
    }
}
