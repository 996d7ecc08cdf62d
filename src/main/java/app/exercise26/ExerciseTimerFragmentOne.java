/*
 * Runs a timed countdown for one exercise whose title, description, GIF and video come from static
 * fields of PainEnt06, showing whole seconds left and a shrinking progress bar while the GIF
 * plays. onCreateView wires the buttons and starts a timer for the full duration. Each tick stores
 * remainingMillis, so the continue button can build a fresh timer from that point. The paused and
 * skipping flags are shared by every timer instance, the buttons and the lifecycle callbacks. When
 * a timer finishes with neither flag set, onTimerFinished announces the end and swaps in
 * EndFragment.
 */
package app.exercise26;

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

import app.pause10.ExercisePauseEjer15Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Countdown screen for one exercise. Only continue cancels the timer directly; other handlers set
 * paused or skipping, and the running timer cancels itself on its next tick.
 */
public class ExerciseTimerFragmentOne extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Full exercise length, parsed once in onCreateView. It is also the scale of the progress
     * formula in each tick.
     */
    private int durationSeconds;
    private boolean paused = false;
    /**
     * The timer started most recently, kept so that a new one can cancel it before taking its
     * place.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised together with paused by the left button, so no tick or finish of this screen acts
     * after another fragment has taken over. Only continue clears it.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished seen by an unflagged tick. It starts at 0 and marks where continue
     * resumes.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Reached only from an unflagged onFinish. The bar is forced to 0 and the end text shown
     * because the last tick can arrive with some milliseconds still left. Then the alert plays if
     * "pito" is on and the end text is spoken if "voz" is on; both preferences count as on when
     * unset.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);

        gifView.stopAnimation();

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.end);
            speechHelper.speak(msg);
        }

        // EndFragment is reached only through this method, since the forward button is hidden on
        // this screen.
        replaceFragment(new EndFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data is read from the PainEnt06 fields suffixed 15, not from fragment arguments, so
        // every instance of this class shows the same exercise.
        title = PainEnt06.title15;
        description = PainEnt06.desc15;
        gifUrl = PainEnt06.gif15;
        videoUrl = PainEnt06.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Obtener referencia al GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies let the anonymous info listener capture the values read above.
        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer15);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // The height is set on the layout params before the first layout pass, so it applies
        // without requestLayout. The value is in pixels, not dp.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Pausar el GIF
                gifView.stopAnimation();

                // Raising paused makes the running timer cancel itself, so the countdown waits
                // while the detail activity is shown. The user resumes with continue.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", t);
                i.putExtra("desc", d);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the stored text is not a plain integer.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs); // en segundos

        ImageView btnRight = (ImageView) view.findViewById(R.id.continuar);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it.
                paused = false;
                skipping = false;

                // Resumes from the last saved tick. For example, pausing with 12,340 ms left
                // builds a 12,340 ms timer that still ticks every 100 ms.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipping) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        long seconds = millisUntilFinished / 1000;
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                        timerText.setText(String.valueOf(seconds));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }
                };

                // Cancelling the old timer keeps two instances from ticking into the same views
                // when continue is pressed while one is still running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(msg);
                }
            }
        });

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(msg);
                }
                // Pause only raises the flag. remainingMillis keeps the value from the last
                // unflagged tick, which is the resume point for continue.
                paused = true;
            }
        });

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    speechHelper.speak(msg + title);
                }
                // No timer is cancelled here. The flags already raised make any pending tick
                // cancel itself and make onFinish return without acting.
                replaceFragment(new ExercisePauseEjer15Fragment());
            }
        });

        ImageView btnRight2 = (ImageView) view.findViewById(R.id.right);
        btnRight2.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite end as progress falls.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Created before the first timer starts, because onTimerFinished and the button handlers
        // speak through it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // durationSeconds times 1000 gives the full length in milliseconds, with a tick every 100
        // ms.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // A flagged finish does nothing, so a pause just before zero leaves the screen
                // waiting for continue instead of moving on.
                if (paused || skipping) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                    return;
                }

                // Integer division truncates, so 2,999 ms left displays as 2.
                long seconds = millisUntilFinished / 1000;
                // Remaining time as a percentage of the full duration. With durationSeconds 30 the
                // divisor is 300, so 15,000 ms left gives 50 and 30,000 ms gives 100.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));

                timerText.setText(String.valueOf(seconds));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }
        };

        if (countdown != null) {
            countdown.cancel();
        }
        countdown = countdownTimer;
        countdownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Raising paused stops the countdown whenever the screen leaves the foreground, so
        // onFinish cannot replace fragments in the background. onStart restarts only the GIF, and
        // the timer waits for continue.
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
     * Replaces whatever occupies content_main in the parent fragment manager. commit schedules the
     * transaction rather than running it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
