/*
 * Runs the timed screen for the ninth exercise entry in the static EstMusc02 fields, showing its
 * title and animation with an info link and starting a countdown when the view is built. The
 * paused and skipped flags and remainingMillis are shared between the button listeners, the
 * lifecycle callbacks and the timer's callbacks. Setting a flag ends the current timer, and
 * continuar starts a new one from remainingMillis. The left arrow goes to PauseStepThreeFragment,
 * while the right arrow and the countdown's end both go to FirstPauseFragment. Voice prompts
 * depend on the "voz" preference and the end beep on "pito", both on by default.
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

import app.pause2.FirstPauseFragment;
import app.pause2.PauseStepThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * paused halts the countdown on this screen. skipped joins it when an arrow leaves, so that
     * the old timer's onFinish does nothing. continuar is the only place both become false.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * The time left as of the last tick, used as the starting length for a resumed timer. It is 0
     * until a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * titulo, this entry's title, is spoken by the left arrow. voz comes from title10, the field
     * after this one, and is spoken on forward moves.
     */
    String titulo,des,voz,gif,url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = EstMusc02.title09;
        des = EstMusc02.desc09;
        gif = EstMusc02.gifUrl09;
        url = EstMusc02.videoUrl09;
        voz = EstMusc02.title10;

        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // OnClick para ver información del ejercicio
        String finalTitulo = titulo;
        // Copies fixed at this point are what the info listener passes as extras.
        String finalDesc = des;
        String finalGif = gif;
        String finalVideo = url;

        ImageView imageView2 = view.findViewById(R.id.ejer9);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and takes effect at the first layout.
        imageView2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // While the detail activity is open the countdown is stopped. It resumes only
                // through continuar.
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
        // If the shared value is not an integer, parseInt throws and view creation fails.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false; skipped = false;
                long millis = remainingMillis;

                // Replacing the timer without cancelling would leave two timers writing to the
                // same views and both able to call onTimerFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are checked here and in onFinish, so a stop lands on the next
                        // tick, within 100 ms.
                        if (paused || skipped) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full duration still left. With 20 s the divisor is 200,
                        // so 5000 ms remaining gives 25.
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
                // Unlike the arrows, skipped is not set and the screen stays. remainingMillis
                // keeps the last tick's value for continuar.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both flags end the running timer and stop its onFinish from replacing the screen
                // again.
                paused = true; skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    speaker.speak(message + titulo);
                }
                shofragmeth(new PauseStepThreeFragment());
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
                shofragmeth(new FirstPauseFragment());
            }
        });

        // Progress invertido
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the falling progress empties from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The listeners above reach speaker only on a click, which can only come after this line
        // has run.
        speaker.init(getContext());

        // The timer field outlives the view, so a timer left from an earlier view of this instance
        // is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        // Starts from the full duration. Resumed runs are created by continuar instead.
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
        // The final tick may leave the bar above zero, so it is reset.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voz);
        }
        // Same destination as the right arrow.
        shofragmeth(new FirstPauseFragment());
    }

    // Ciclo de vida: detiene el GIF y pausa el temporizador
    @Override public void onPause() { super.onPause(); gifView.stopAnimation(); paused = true; }
    // Ciclo de vida: reanuda el GIF
    @Override public void onStart() { super.onStart(); gifView.startAnimation(); }
    // Ciclo de vida: detiene el GIF
    @Override public void onStop() { super.onStop(); gifView.stopAnimation(); }

    /**
     * Puts the given screen into content_main through the parent fragment manager. commit runs
     * later on the main thread, and no back stack entry is added, so this screen is not restored
     * by Back.
     */
    public void shofragmeth(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
