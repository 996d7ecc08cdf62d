/*
 * Runs the countdown for the exercise in the PainEnt06 fields suffixed 02, displaying whole
 * seconds left and a shrinking bar over its GIF. onCreateView sets up the buttons and starts a
 * full-length timer. Each unflagged tick records remainingMillis, which continue uses to build a
 * replacement timer. The shared paused and skipping flags, raised by the buttons and by onPause,
 * make the active timer cancel itself at its next tick. A natural finish and the forward button
 * both lead to ExercisePauseEjer3Fragment while naming the exercise in the 03 fields. The back
 * button leads to ExercisePauseEjer2Fragment.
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

import app.pause10.ExercisePauseEjer2Fragment;
import app.pause10.ExercisePauseEjer3Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentTwo extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Full length in seconds, read once in onCreateView and reused as the progress scale.
     */
    private int durationSeconds;
    private boolean paused = false;
    /**
     * Most recent timer, held so a new one can cancel it before starting.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised with paused when a skip button leaves this screen. Only continue lowers it again, so
     * a stale timer cannot act afterwards.
     */
    private boolean skipping = false;
    /**
     * Remaining milliseconds at the last unflagged tick, initially 0. Continue restarts from this
     * value.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the next exercise, used in the announcements made when leaving forward.
     */
    String spokenName;

    /**
     * Invoked only from an unflagged onFinish. It zeroes the bar, plays the alert if "pito" is
     * enabled and, if "voz" is enabled, speaks the pause text followed by spokenName. Both
     * settings default to enabled. It then shows ExercisePauseEjer3Fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa) + spokenName;
            speechHelper.speak(msg);
        }
        replaceFragment(new ExercisePauseEjer3Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt06.title02;
        description = PainEnt06.desc02;
        gifUrl = PainEnt06.gif02;
        videoUrl = PainEnt06.video02;
        // Taken from the 03 fields while the rest comes from the 02 fields, so the forward
        // announcements name the following exercise.
        spokenName = PainEnt06.title03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Obtener referencia al GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals are what the anonymous info listener captures.
        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied before layout, so the view is measured with it on the first pass.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Pausar el GIF
                gifView.stopAnimation();

                // The timer stops at its next tick while the detail activity is shown, and resumes
                // only through continue.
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
        // NumberFormatException is thrown if the text does not parse as an integer.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs); // en segundos

        ImageView btnRight = (ImageView) view.findViewById(R.id.continuar);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();

                // Clearing both flags first matters: otherwise the new timer's first tick would
                // cancel it.
                paused = false;
                skipping = false;

                // Starts from the saved value. For example, with 21,700 ms left at the pause, the
                // new timer runs 21,700 ms with 100 ms ticks.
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

                // The earlier timer is cancelled so that two countdowns never update the same
                // views together.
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
                // Only the flag is raised. The timer ends itself on its next tick, keeping the
                // last saved remaining time for continue.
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
                    // Speaks this screen's own title before handing over to
                    // ExercisePauseEjer2Fragment.
                    speechHelper.speak(msg + title);
                }
                replaceFragment(new ExercisePauseEjer2Fragment());
            }
        });

        ImageView btnRight2 = (ImageView) view.findViewById(R.id.right);
        btnRight2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leads where a natural finish does but without the alert sound. The flags keep
                // the old timer from also calling onTimerFinished and replacing the fragment
                // again.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    speechHelper.speak(msg + spokenName);
                }
                replaceFragment(new ExercisePauseEjer3Fragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite side.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Must exist before the first timer runs, because onTimerFinished and the handlers speak
        // through it.
        speechHelper.init(getContext());

        // The full countdown is durationSeconds times 1000 milliseconds, with a tick every 100 ms.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // A flagged finish is ignored, so a pause or skip right before zero does not move
                // to the next screen.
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

                // Truncating division: 4,999 ms left shows 4.
                long seconds = millisUntilFinished / 1000;
                // Fraction of the whole duration left, as a percentage. With durationSeconds 45
                // the divisor is 450, so 9,000 ms left gives 20.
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
        // Halts the countdown whenever the screen is backgrounded. onStart restarts only the GIF,
        // so the timer stays stopped until continue.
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
     * Replaces the content of content_main in the parent fragment manager. commit queues the
     * change instead of applying it synchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
