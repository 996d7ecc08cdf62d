/*
 * Runs one timed exercise screen, filling the shared exercise layout with a title, animation and
 * info link taken from static EstMusc02 fields and starting a countdown as soon as the view is
 * built. The click listeners, the lifecycle callbacks and the timer share two flags, paused and
 * skipped, along with remainingMillis. Setting either flag makes the running timer cancel itself,
 * and the continue button builds a fresh timer from remainingMillis. When the countdown ends or
 * the right arrow is pressed, the screen is replaced by PauseStepTwoFragment, while the left arrow
 * replaces it with PauseStepOneFragment. Spoken cues follow the "voz" preference and the end beep
 * follows "pito", both on by default.
 */
package app.exercise7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause2.PauseStepOneFragment;
import app.pause2.PauseStepTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * paused stops the countdown while this screen stays up. skipped is set together with it when
     * leaving through an arrow, so that a late onFinish cannot navigate a second time. Only
     * continuar clears them.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the most recent tick, written only in onTick. continuar resumes from
     * this value, so a resume repeats at most the part of one 100 ms tick that had already passed.
     */
    private long remainingMillis = 0;
    /**
     * titulo is spoken by the left arrow. voz holds the title field one index above this screen's
     * own (title08 against title07) and is spoken when moving forward.
     */
    String titulo,des,voz,gif,url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = EstMusc02.title07;
        des = EstMusc02.desc07;
        gif = EstMusc02.gifUrl07;
        url = EstMusc02.videoUrl07;
        voz = EstMusc02.title08;

        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // OnClick para ver información del ejercicio
        String finalTitulo = titulo;
        // Local copies fix the values that the anonymous info listener puts into the Intent.
        String finalDesc = des;
        String finalGif = gif;
        String finalVideo = url;

        ImageView imageView2 = view.findViewById(R.id.ejer7);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the view is first laid
        // out.
        imageView2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown stops while the detail activity is shown, and after returning it
                // stays stopped until continuar is pressed.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if the shared value is not a plain integer, which
        // aborts building the view.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false; skipped = false;
                long millis = remainingMillis;

                // A new timer replaces the old one, which is cancelled first. Clearing paused and
                // skipped first keeps this timer from cancelling on its first tick.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping is cooperative: the flags are checked here and in onFinish, so a
                        // timer stops on its next tick, up to 100 ms after a flag is set.
                        if (paused || skipped) { cancel(); return; }
                        // Shows whole seconds rounded down, so 2999 ms displays as 2.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives the remaining time as a percentage of the full length. With 30 s
                        // the divisor is 300, so 15000 ms left yields 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() { if (paused || skipped) { return; } onTimerFinished(); }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speaker.speak(message);
                }
                // Only paused is set, so the screen stays up. The timer cancels on its next tick
                // and remainingMillis keeps its last value for continuar.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both flags stop the current timer and keep its onFinish from also replacing the
                // screen after this navigation.
                paused = true; skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    speaker.speak(message + titulo);
                }
                shofragmeth(new PauseStepOneFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                paused = true; skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    speaker.speak(message + voz);
                }
                shofragmeth(new PauseStepTwoFragment());
            }
        });

        // Progress invertido
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so the shrinking progress drains toward the
        // opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // The listeners above touch speaker only when clicked, after this method has returned, so
        // creating it here is early enough.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Fields outlive the view, so if the view is rebuilt for the same fragment instance an
        // older timer may still exist. It is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first run always covers the full duration, and later runs come only from continuar.
        timer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) { cancel(); return; }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() { if (paused || skipped) { return; } onTimerFinished(); }
        };
        timer.start();

        return view;
    }

    private void onTimerFinished() {
        // The last tick can leave the bar above zero, so it is cleared here.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voz);
        }
        // Goes to the same screen as the right arrow.
        shofragmeth(new PauseStepTwoFragment());
    }

    // Ciclo de vida: detiene el GIF y pausa el temporizador
    @Override public void onPause() { super.onPause(); gifView.stopAnimation(); paused = true; }
    // Ciclo de vida: reanuda el GIF
    @Override public void onStart() { super.onStart(); gifView.startAnimation(); }
    // Ciclo de vida: detiene el GIF
    @Override public void onStop() { super.onStop(); gifView.stopAnimation(); }

    /**
     * Replaces whatever fills content_main in the parent fragment manager with the given screen.
     * commit is carried out later on the main thread, and nothing is added to the back stack, so
     * Back does not return here.
     */
    public void shofragmeth(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
