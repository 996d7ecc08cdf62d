/*
 * Runs the timed screen for the third exercise. It loads title3, desc3, gif3 and video3 from
 * WEnt03 and keeps title4 in ret for spoken hand-offs. A TickCountdownTimer ticks every 100 ms
 * over WEnt03.exerciseSeconds, refreshing the seconds text, the rotated progress bar and
 * remainingMillis unless the shared paused or navigating flag is set. Continue rebuilds a timer
 * from remainingMillis. Back leads to ExercisePauseTwoFragment2, while forward and a normal finish
 * both lead to ExercisePauseThreeFragment2 after announcing ret.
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

import app.exercise.pause18.ExercisePauseTwoFragment2;
import app.exercise.pause18.ExercisePauseThreeFragment2;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full length in seconds from WEnt03.exerciseSeconds, kept unchanged as the divisor for the
     * bar's percentage.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Lowered only by the continue button and raised by every other control and by onPause.
     */
    private boolean paused = false;
    /**
     * Holds the one live timer; each replacement cancels the previous one first.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by the back and forward buttons so the held timer cannot act once this screen has been
     * replaced.
     */
    private boolean navigating = false;
    /**
     * Last ticked remaining time and the resume point; it is 0 before the first tick.
     */
    private long remainingMillis = 0; // To store remaining time
    private SharedPreferences prefs;
    /**
     * ret is title4, the next exercise's name, used when moving forward or finishing.
     */
    String titulo, desc, gif, video, ret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read from the static fields each time the view is created.
        titulo = WEnt03.title3;
        desc = WEnt03.desc3;
        gif = WEnt03.gif3;
        video = WEnt03.video3;
        ret = WEnt03.title4;

        TextView tittleView = view.findViewById(R.id.titulo);
        tittleView.setText(titulo);

        gifView =  view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifView);

        // Local snapshots feed the intent extras in the info handler.
        final String tituloF = titulo;
        final String descF = desc;
        final String gifUrlF = gif;
        final String videoUrlF = video;
        ImageView imageView2 = view.findViewById(R.id.ejer3);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();
        // The height takes effect at the first layout pass because the view is not yet attached.
        layoutParams.height = 100;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the count; the user resumes it with continue
                // afterwards.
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
        // Throws NumberFormatException if the text is not an integer; "20" gives a 20000 ms timer.
        durationSeconds = Integer.parseInt(duracion);
        ImageView continuarButton = view.findViewById(R.id.continuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first stops the new timer from cancelling itself on its first
                // tick.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // For example, a pause with 5600 ms left restarts the count from 5600 ms.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation do not cancel the timer directly, so stopping
                        // depends on these flags being checked at the next 100 ms tick.
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // Percentage of the original length still left: with 20 s and 10000 ms
                        // left, 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Stops a timer that expired during a pause or after navigation from
                        // ending the exercise.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                // Dropping the old timer first leaves one timer in control of the display.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // Speak continue message if enabled
                if (prefs.getBoolean("voz", true)) {
                    String interrupt = getResources().getString(R.string.sn_weiter);
                    // speaker is set further down in onCreateView, before the view can receive
                    // clicks.
                    speaker.speak(interrupt);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken prompt is immediate, but the countdown halts only when the next tick
                // reads the flag.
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
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Back announces the pause with the current exercise's title, then opens the
                    // earlier pause screen.
                    speaker.speak(pausa + titulo);
                }
                ExercisePauseTwoFragment2 nextFragment = new ExercisePauseTwoFragment2();
                showFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Forward announces the next exercise from ret and opens the same pause screen
                    // as a normal finish.
                    speaker.speak(pausa + ret);
                }
                ExercisePauseThreeFragment2 nextFragment = new ExercisePauseThreeFragment2();
                showFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that a falling progress value empties the bar from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // One helper serves every spoken prompt on this screen.
        speaker.init(getContext());

        // The first run covers the full length, for example 20 s as 20000 ms.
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
        // Only non-null if the view is rebuilt on the same instance; the older timer is then
        // stopped.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Reached only from a timer whose onFinish saw both flags clear.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        // Only play alert if "pito" is enabled
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        // Only speak if "voz" is enabled
        if (prefs.getBoolean("voz", true)) {
            String interrupt = getResources().getString(R.string.pausa);
            speaker.speak(interrupt + ret);
        }

        ExercisePauseThreeFragment2 nextFragment = new ExercisePauseThreeFragment2();
        showFragment(nextFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Raising the flag halts the countdown at its next tick; onStart restarts only the GIF, so
        // continue is needed to resume.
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
     * Replaces content_main in the parent manager without adding a back-stack entry; commit is
     * asynchronous.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
