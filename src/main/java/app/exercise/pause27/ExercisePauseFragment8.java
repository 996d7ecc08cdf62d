/*
 * Shows the rest countdown before the exercise held in WaEnt10.exercise8, with its title and GIF.
 * It counts down WaEnt10.segRest seconds in 100 ms ticks and then replaces itself in content_main
 * with ExerciseTimerFragmentTwo. Click listeners and timer callbacks communicate only through the
 * shared paused and skipping flags. Buttons set these flags, and the current timer cancels itself
 * when it next sees one. remainingMillis holds the time left at the last running tick, and the
 * continue button builds a fresh timer from it.
 */
package app.exercise.pause27;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est10.WaEnt10;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import app.exercise.timer7.ExerciseTimerFragment;
import app.exercise.timer7.ExerciseTimerFragmentTwo;

public class ExercisePauseFragment8 extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private int totalSeconds;
    private SharedPreferences prefs;

    private SpeechHelper speechHelper = null;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Every timer
     * callback checks it before doing anything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that a left or right button has already started navigation, so that neither onFinish
     * navigates again.
     */
    private boolean skipping = false;

    String  title, description, previousTitle,
            gifUrl,videoUrl;

    // este es el tiempo real que queda en milisegundos
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data comes from static fields of WaEnt10, read each time the view is created.
        // previousTitle is only spoken, by the left button.
        previousTitle = WaEnt10.exercise7;
        title = WaEnt10.exercise8;
        description = WaEnt10.desc8;
        gifUrl = WaEnt10.gif8;
        videoUrl = WaEnt10.video8;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously. onStart, onStop, onPause and the buttons start and
        // stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // This value is in raw pixels rather than dp. Changing the existing params before the
        // first layout is enough to apply it.
        layoutParams.height = 100;

        // Copiar las variables a variables finales locales
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and, through paused, the countdown. When
                // the user comes back, onStart restarts only the GIF, so continue is needed to
                // resume the countdown.
                gifView.stopAnimation();
                paused = true; // también pausar el timer
                // Abrir la actividad con los detalles del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        TextView txt = rootView.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if segRest is not a plain integer string. The
        // result divides each progress value, so it must be positive.
        totalSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotar 180 grados, de derecha a izquierda
        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, a segRest of 20 gives 20 * 1000 = 20000 ms for the first timer.
        long millisInFuture = totalSeconds * 1000;

        // A 100 ms interval is both the display refresh rate and the delay before a pause or skip
        // stops the timer.
        long countDownInterval = 100L;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                // The flag alone stops the countdown. remainingMillis is left at the last tick
                // value, ready for continue.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sn_pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before showFragment, so the current timer's next tick cancels
                // it and a due onFinish returns instead of navigating.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // Goes back to ExerciseTimerFragment while speaking previousTitle.
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // Skips ahead to ExerciseTimerFragmentTwo. Like the first timer's onFinish, it
                // speaks the title, but it plays no alert.
                showFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(s);
                }
                gifView.startAnimation();

                // Clearing both flags before start keeps the new timer's first tick from
                // cancelling it.
                paused = false;
                skipping = false;

                // The timer is not resumed; a new one is built for the saved time. For example,
                // pausing at 8700 ms left gives an 8700 ms timer. If no tick ran before the pause,
                // the value is 0.
                long remainingTime = remainingMillis;

                // The old timer is cancelled first, so only one countdown can tick or finish at a
                // time.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked here on each tick, so stopping happens up to 100 ms
                        // after a button is pressed.
                        if (paused || skipping) cancel();
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full rest length is the base, not the resumed part. With
                            // totalSeconds 20 the divisor is 200, so 20000 ms gives 100 and 8700
                            // ms gives 43.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Updated only while running, so a paused timer leaves behind its last
                            // value.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // This onFinish skips the alert and speech and leaves the progress bar at
                        // its last value, unlike the first timer's.
                        showFragment(new ExerciseTimerFragmentTwo());
                    }
                };
                timer.start();
            }
        });

        // timer is null on the first pass. It is non-null only when onCreateView runs again on
        // this same instance, and that older countdown is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A tick that finds either flag set cancels the timer without touching the display
                // or remainingMillis.
                if (paused || skipping) cancel();
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Both preferences default to true when they have not been stored.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // Clears any leftover from the last tick. For example, with a segRest of 5, a tick
                // at 60 ms left shows 60 / 50 = 1.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentTwo());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // Going to the background or to another screen stops the countdown on its next tick. Only
        // the continue button clears this flag.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown stays stopped while paused is true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces content_main without using the back stack. The commit runs asynchronously, so
        // the flags set by callers keep this fragment's timer from acting in the meantime.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
