/*
 * Shows the rest countdown before the exercise held in WaEnt10.exercise7. It displays that
 * exercise's title and GIF, counts down WaEnt10.segRest seconds in 100 ms ticks, and then replaces
 * itself in content_main with ExerciseTimerFragment. The paused and skipping flags are shared by
 * every click listener and timer callback. Buttons only set these flags, and the running timer
 * cancels itself on its next tick when either one is set. remainingMillis records the time left at
 * each tick, so the continue button can start a new timer from that point.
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

import app.exercise.timer7.ExerciseFragment6;
import app.exercise.timer7.ExerciseTimerFragment;

public class ExercisePauseFragment7 extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private int totalSeconds;
    private SharedPreferences prefs;

    private SpeechHelper speechHelper = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button. The timer callbacks check it, so setting it stops the countdown at the next
     * tick without a direct cancel call.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the left and right buttons just before they navigate, and
     * cleared only by continue. onFinish checks it, so a finish that is already due does not start
     * a second navigation.
     */
    private boolean skipping = false;

    String  title, description, previousTitle,
            gifUrl,videoUrl;

    // este es el tiempo real que queda en milisegundos
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate el layout para este fragmento
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is read once from static fields of WaEnt10 when the view is created.
        // previousTitle is used only by the left button, which speaks it.
        previousTitle = WaEnt10.exercise6;
        title = WaEnt10.exercise7;
        description = WaEnt10.desc7;
        gifUrl = WaEnt10.gif7;
        videoUrl = WaEnt10.video7;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into the GifImageView. The animation is then started
        // and stopped through the lifecycle methods and buttons below.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer = rootView.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's physical size depends on screen
        // density. The params object is changed in place before the view is first laid out.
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
                // Opening the detail screen stops the countdown through the paused flag. On
                // return, onStart restarts the GIF, but paused stays true, so the countdown stays
                // stopped until continue is pressed.
                gifView.stopAnimation();
                paused = true; // also pause timer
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
        // segRest is a string, and parseInt throws NumberFormatException unless it is a plain
        // integer. The value also divides every progress calculation, so it must be above zero.
        totalSeconds = Integer.parseInt(WaEnt10.segRest);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotate 180 degrees to go from right to left
        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Full rest length in milliseconds. For example, a segRest of 30 gives 30 * 1000 = 30000
        // ms.
        long millisInFuture = totalSeconds * 1000;
        // The flags are checked once per tick, so a button press takes effect on the countdown
        // within about 100 ms.
        long countDownInterval = 100L;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                // This only sets the flag. The timer cancels itself on its next tick, and
                // remainingMillis keeps the last shown value for the continue button.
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
                // Both flags are set before navigating. The running timer then cancels on its next
                // tick, and an onFinish that is already due returns without also replacing the
                // fragment.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                // Goes back to ExerciseFragment6 and announces previousTitle, not the title of
                // this screen.
                showFragment(new ExerciseFragment6());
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
                // Skips the rest of the countdown and goes to ExerciseTimerFragment. It speaks the
                // title as the first timer's onFinish does, but plays no alert.
                showFragment(new ExerciseTimerFragment());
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

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipping = false;

                // Timers are never resumed. A new one is started for the time left at the last
                // tick, and the old one is cancelled first.
                long remainingTime = remainingMillis;

                // Example: pausing with 12400 ms left makes the new timer count 12400 ms. If
                // continue is pressed before any tick has run, remainingMillis is still 0 and the
                // new timer gets 0 ms.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) cancel();
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor always uses the full rest length. With totalSeconds 30
                            // it is 300, so 30000 ms gives 100, 15000 ms gives 50, and anything
                            // under 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Stored only on running ticks. After a pause it therefore holds the
                            // value from the last tick before the flags were set.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        // Unlike the first timer's onFinish, this one plays no alert, speaks no
                        // title and does not clear the progress bar before moving on.
                        showFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });

        // On first creation, timer is still null. A non-null timer is left from an earlier
        // onCreateView on this same instance, and it is cancelled so that two countdowns cannot
        // both navigate.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how pause and skip take effect. The tick that
                // sees a flag does not update remainingMillis.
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
                // pito and voz both default to true, so the alert and the speech play unless the
                // user has switched them off.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // The last tick can leave a small value. For example, with segRest 5 the divisor
                // is 50, so a tick at 90 ms left shows 1.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();

        // Any departure from the screen, including opening DetailActCls, stops the countdown at
        // its next tick. Only continue sets paused back to false.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown is not resumed, so after returning the GIF can
        // move while the timer stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack. commit is
        // asynchronous, so this fragment keeps running briefly, which is why callers set the flags
        // before calling this.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
