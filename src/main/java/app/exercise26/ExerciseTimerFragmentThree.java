/*
 * Runs the countdown for the exercise held in the PainEnt06 fields suffixed 03, showing whole
 * seconds left and a shrinking bar while its GIF plays. onCreateView wires the buttons and starts
 * a full-length timer. Each unflagged tick saves remainingMillis, from which continue builds a
 * replacement timer. The paused and skipping flags, shared by all timer instances, the buttons and
 * onPause, stop a timer at its next tick. A natural finish, or the forward button, announces the
 * exercise named by title04 and moves to ExercisePauseFragment4. The back button moves to
 * ExercisePauseEjer3Fragment.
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

import app.pause10.ExercisePauseEjer3Fragment;
import app.pause10.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentThree extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Full length in seconds, parsed once. It also scales the progress percentage.
     */
    private int durationSeconds;
    private boolean paused = false;
    /**
     * Latest started timer, so a replacement can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised with paused when either skip button leaves the screen. It is cleared only by
     * continue, so the ticks and onFinish of a timer stay inert after the fragment is replaced.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unflagged tick, starting at 0. Continue resumes from here.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the following exercise, spoken when this screen hands over to the pause before it.
     */
    String spokenName;

    /**
     * Runs only from an unflagged onFinish. It zeroes the bar and plays the alert when "pito" is
     * on. When "voz" is on, it speaks the pause text followed by spokenName; both preferences
     * default to on. It then replaces this fragment with ExercisePauseFragment4.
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
        replaceFragment(new ExercisePauseFragment4());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt06.title03;
        description = PainEnt06.desc03;
        gifUrl = PainEnt06.gif03;
        videoUrl = PainEnt06.video03;
        // spokenName comes from the 04 fields while everything else comes from the 03 fields, so
        // the announcements name the exercise after this one.
        spokenName = PainEnt06.title04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Obtener referencia al GifImageView
        gifView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies are what the anonymous info listener captures.
        final String t = title;
        final String d = description;
        final String g = gifUrl;
        final String v = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and set before layout, so no extra layout request is needed.
        ejercicio.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Pausar el GIF
                gifView.stopAnimation();

                // Stops the countdown at its next tick while the detail activity is open. The user
                // must press continue afterwards.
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
        // Throws NumberFormatException unless the stored text parses as an integer.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs); // en segundos

        ImageView btnRight = (ImageView) view.findViewById(R.id.continuar);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.startAnimation();

                // The flags are cleared before the new timer starts, because a tick that saw
                // either flag would cancel that timer immediately.
                paused = false;
                skipping = false;

                // The new timer covers only what was left. For example, a pause at 8,450 ms yields
                // an 8,450 ms timer, ticking every 100 ms.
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

                // Cancelling the previous timer prevents two timers from writing the same views
                // after repeated continue presses.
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
                // Only the flag changes here. The timer drops out on its next tick and
                // remainingMillis stays at the last unflagged value.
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
                    // Announces this screen's own title, not spokenName, before going to
                    // ExercisePauseEjer3Fragment.
                    speechHelper.speak(msg + title);
                }
                replaceFragment(new ExercisePauseEjer3Fragment());
            }
        });

        ImageView btnRight2 = (ImageView) view.findViewById(R.id.right);
        btnRight2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same route as a natural finish, minus the alert sound. The flags are raised so
                // the old timer cannot also fire onTimerFinished and replace the fragment a second
                // time.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    speechHelper.speak(msg + spokenName);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the opposite side.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Initialised before any timer runs, since onTimerFinished speaks through it.
        speechHelper.init(getContext());

        // First countdown, for the full duration. It is cancelled by the flags, or by a resume
        // that replaces it.
        TickCountdownTimer countdownTimer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                // A finish with either flag raised is ignored, so a pause or skip near zero never
                // triggers a second transition.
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

                // Truncating division: 999 ms left shows 0.
                long seconds = millisUntilFinished / 1000;
                // Percentage of the full duration left. With durationSeconds 20 the divisor is
                // 200, so 5,000 ms left gives 25.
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
        // The raised flag halts the timer when the fragment leaves the foreground. onStart below
        // restarts only the animation, so the countdown waits for continue.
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
     * Swaps the fragment in content_main through the parent manager. The commit is queued, not
     * executed immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
