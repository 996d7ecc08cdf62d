/*
 * Runs one timed exercise screen. It reads the exercise's title, description, GIF and video from
 * WEnt03's static fields, shows the GIF with Glide, and counts down WEnt03.exerciseSeconds with a
 * TickCountdownTimer that ticks every 100 ms. The pause, info and back buttons only set the shared
 * paused and navigating flags; the running timer reads them on each tick. remainingMillis keeps
 * the last ticked time so the continue button can build a fresh timer from there. When a countdown
 * ends without being paused, onTimerFinished shows the end text, may beep and speak, then replaces
 * the screen with CompletionFragment.
 */
package app.exercise37;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import app.exercise.pause18.ExercisePauseThreeFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds; it is also the base of the progress percentage, so it stays
     * the original length even after a resume.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back and onPause, and cleared only by the continue button; timers notice
     * it at their next tick.
     */
    private boolean paused = false;
    /**
     * The single timer held at any time; it is cancelled whenever a new one replaces it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set when the back button replaces this screen, so neither a late tick nor onFinish acts
     * afterwards.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick, and the starting point for a resumed timer; it stays
     * 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;
    String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read once when the view is created, so later changes to these
        // static fields do not reach an open screen.
        titulo = WEnt03.title15;
        desc = WEnt03.desc15;
        gif = WEnt03.gif15;
        video = WEnt03.video15;
        TextView tittleView = view.findViewById(R.id.titulo);
        tittleView.setText(titulo);
        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Local copies let the info handler send the values as they were read here.
        final String tituloF = titulo;
        final String descF = desc;
        final String gifUrlF = gif;
        final String videoUrlF = video;
        ImageView imageView15 = view.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView15.getLayoutParams();
        // The view is not attached yet, so the first layout pass uses this mutated height even
        // without a setLayoutParams call.
        layoutParams.height = 100;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details counts as a pause: the running timer stops at its next tick,
                // and the user must press continue on return.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifUrlF);
                intent.putExtra("video", videoUrlF);
                startActivity(intent);
            }
        });

        // Preferences for sound
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String duracion = WEnt03.exerciseSeconds;
        // Throws NumberFormatException if the text is not an integer; for example "30" gives a
        // 30000 ms countdown.
        durationSeconds = Integer.parseInt(duracion);
        ImageView continuarButton = view.findViewById(R.id.continuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would see them and cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the last ticked value, for example 12340 ms left when paused gives
                // a 12340 ms timer.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not cancel the held timer; it works only through these
                        // flags: the next tick cancels the timer and skips the UI updates.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // Percentage of the whole exercise still left: with durationSeconds 30 and
                        // 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Without this guard, a timer that ran out during a pause would still
                        // navigate away.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Cancelling the held timer keeps a single timer driving the text and the bar.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Speak continue message if enabled
                if (prefs.getBoolean("voz", true)) {
                    String interrupt = getResources().getString(R.string.sn_weiter);
                    // speaker is non-null by the time a click arrives, because onCreateView
                    // assigns it before returning the view.
                    speaker.speak(interrupt);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String interrupt = getResources().getString(R.string.sn_pause);
                    speaker.speak(interrupt);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                // Announces the pause followed by this exercise's own title.
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + titulo);
                }
                ExercisePauseThreeFragment nextFragment = new ExercisePauseThreeFragment();
                showFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // The forward button is hidden, so this screen leaves only by going back or by finishing.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }
        };
        // countdown is non-null only if this instance's view is created again; the old timer is
        // then cancelled.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // Only play alert if "pito" is enabled
        if (prefs.getBoolean("pito", true)) {
            app.sound.AlertSound.playAlert(getContext());
        }
        // Only speak if "voz" is enabled
        if (prefs.getBoolean("voz", true)) {
            String interrupt = getResources().getString(R.string.end);
            speaker.speak(interrupt);
        }

        CompletionFragment completionFragment = new CompletionFragment();
        showFragment(completionFragment);
    }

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
     * Replaces the parent manager's content_main container. Nothing is added to the back stack, so
     * the back key does not return here, and the commit runs asynchronously.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
