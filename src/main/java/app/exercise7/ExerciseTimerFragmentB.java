/*
 * Drives one timed exercise: it loads the title, animation and info link for the eighth entry of
 * the static EstMusc02 fields into the shared exercise layout and starts a countdown right away.
 * Click listeners and lifecycle callbacks steer the timer through the paused and skipped flags and
 * the remainingMillis field, and continuar resumes by building a new timer from that field.
 * Finishing the countdown or pressing the right arrow opens PauseStepThreeFragment, while the left
 * arrow opens PauseStepTwoFragment. Voice prompts follow the "voz" preference and the end beep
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

import app.pause2.PauseStepThreeFragment;
import app.pause2.PauseStepTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * Any handler that leaves or stops the screen sets these flags. Only continuar resets both to
     * false.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Updated on every tick, so it holds the time left when the timer stopped. It is still 0 if no
     * tick has run yet.
     */
    private long remainingMillis = 0;
    /**
     * voz is read from the title field one index after this screen's own and is announced when
     * moving forward. titulo is announced by the left arrow.
     */
    String titulo,des,voz,gif,url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        titulo = EstMusc02.title08;
        des = EstMusc02.desc08;
        gif = EstMusc02.gifUrl08;
        url = EstMusc02.videoUrl08;
        voz = EstMusc02.title09;

        TextView textView2 = view.findViewById(R.id.titulo);
        textView2.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // OnClick para ver información del ejercicio
        String finalTitulo = titulo;
        // These effectively final copies are what the anonymous info listener captures.
        String finalDesc = des;
        String finalGif = gif;
        String finalVideo = url;

        ImageView imageView2 = view.findViewById(R.id.ejer8);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        // A pixel value applied through the layout params before the first layout pass.
        imageView2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown for the time the detail activity is open. Coming back does
                // not restart it, and continuar is needed.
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
        // A non-numeric shared value makes parseInt throw and the view is never returned.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false; skipped = false;
                long millis = remainingMillis;

                // The stale timer is cancelled before replacement. Because the flags were just
                // cleared, the new timer is not cancelled by its own first tick.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping is cooperative: a flag set elsewhere takes effect on the next
                        // tick, at most 100 ms later, and onFinish checks the same flags.
                        if (paused || skipped) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time over the whole duration, in percent. For 40 s the divisor
                        // is 400, so 10000 ms left gives 25.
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
                // Only paused is set, so the screen stays. remainingMillis keeps the last tick's
                // value for continuar.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Setting both flags keeps the timer from running on and triggering a second
                // screen change through onFinish.
                paused = true; skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    speaker.speak(message + titulo);
                }
                shofragmeth(new PauseStepTwoFragment());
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
                shofragmeth(new PauseStepThreeFragment());
            }
        });

        // Progress invertido
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the decreasing progress empty toward the other end of the
        // bar.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Created before any click can reach the listeners above, which are the only other users
        // of speaker.
        speaker.init(getContext());

        // Fragment fields survive a rebuilt view, so a timer from an earlier view of this instance
        // is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // Always starts from the full duration, and continuar handles resuming.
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
        // Clears any value left by the last tick, which can still be above zero.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            speaker.speak(getResources().getString(R.string.pausa) + voz);
        }
        // Goes to the same screen as the right arrow.
        shofragmeth(new PauseStepThreeFragment());
    }

    // Ciclo de vida: detiene el GIF y pausa el temporizador
    @Override public void onPause() { super.onPause(); gifView.stopAnimation(); paused = true; }
    // Ciclo de vida: reanuda el GIF
    @Override public void onStart() { super.onStart(); gifView.startAnimation(); }
    // Ciclo de vida: detiene el GIF
    @Override public void onStop() { super.onStop(); gifView.stopAnimation(); }

    /**
     * Swaps the content_main container in the parent fragment manager. The commit is scheduled
     * rather than immediate, and the old screen is not kept on the back stack.
     */
    public void shofragmeth(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
