/*
 * Runs a timed exercise screen filled from the slot 9 fields of M06Act, with the slot 10 title as
 * the forward cue. Setup in onCreateView loads preferences and the duration, wires each button and
 * starts a countdown of the full length. The timers share the paused, skipped, remainingMillis and
 * countdown fields with the button handlers. A pause records the time left through the last tick,
 * and continue rebuilds a timer from it. An unflagged finish runs proceedToNext, which moves to
 * ExercisePauseFirstFragment, while the left arrow shows ExercisePauseThreeFragment.
 */
package app.exercise47;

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

import app.exercise44.ExercisePauseFirstFragment;
import app.exercise44.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerThirdFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds. It sets the first timer's length and the progress scale.
     */
    private int durationSeconds;
    /**
     * Assigned and initialised late in onCreateView. All speech in this class goes through it.
     */
    private SpeechHelper voicePlayer = null;
    private boolean paused = false;
    /**
     * Reference to the newest timer, so that starting another can cancel it.
     */
    private TickCountdownTimer countdown;
    /**
     * Set by either arrow with paused, cleared by continue, and checked by every tick and finish.
     */
    private boolean skipped = false;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Milliseconds remaining at the last unpaused tick. Continue restarts from this, and it is 0
     * until a tick has run.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * The slot 10 title, joined to the pause text when moving forward.
     */
    String voiceCue;

    /**
     * Reached only when a countdown finishes with both flags clear. It zeroes the bar and plays
     * the pito alert and the voz speech, each on unless its preference is false. It then shows
     * ExercisePauseFirstFragment.
     */
    private void proceedToNext() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            voicePlayer.speak(pauseText + voiceCue);
        }
        showFragment(new ExercisePauseFirstFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M06Act.title09;
        description = M06Act.desc09;
        gifUrl = M06Act.gifUrl09;
        videoUrl = M06Act.videoUrl09;
        voiceCue = M06Act.title10;

        TextView tituloEx = (TextView) view.findViewById(R.id.titulo);
        tituloEx.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals so the info listener can put them into the intent.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        ImageView imgx = (ImageView) view.findViewById(R.id.ejer9);
        imgx.setImageResource(R.drawable.ic_tool_8);
        // The layout param height is in pixels and is applied when the view is first laid out.
        imgx.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The detail activity halts this countdown. After returning, the GIF restarts in
                // onStart but the timer waits for continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on any text that is not an integer, such as an
        // empty string.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);
        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes by building a new timer from remainingMillis. Any earlier timer that is
                // still running is cancelled through countdown first, so it cannot run on.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was halted
                final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never cancels a timer directly. Each one stops itself on the
                        // first tick after a flag is set, up to 100 ms later.
                        if (!paused && !skipped) {
                            // Integer division truncates, so 4999 ms left shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Kept only while running, so the value survives a halt for the next
                            // continue.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // After a pause or skip, a finish must not call proceedToNext and change
                        // screens a second time.
                        if (paused || skipped) {
                            return;
                        }
                        proceedToNext();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                // The voz preference counts as on when unset, so this cue plays by default.
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });

        ImageView botonPause = (ImageView) view.findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops only the GIF right away. The timer cancels on its next tick, and the time
                // left stays at the prior tick's value.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(text);
                }
                paused = true;
            }
        });

        ImageView botonSkipLeft = (ImageView) view.findViewById(R.id.left);
        botonSkipLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags first ensures the live timer stops and cannot finish into
                // proceedToNext.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Announces this exercise's own title before showing
                    // ExercisePauseThreeFragment.
                    voicePlayer.speak(pauseText + title);
                }
                showFragment(new ExercisePauseThreeFragment());
            }
        });

        ImageView botonSkipRight = (ImageView) view.findViewById(R.id.right);
        botonSkipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the left arrow. It speaks the slot 10 title and goes where
                // a finished countdown goes.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pauseText + voiceCue);
                }
                showFragment(new ExercisePauseFirstFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains mirrored from 100 down to 0.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        // Set up before the first timer starts, so ticks and taps find it ready.
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // Full-length first run, for example 40 s as 40000 ms at 100 ms ticks. Its logic matches
        // the continue timer.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                proceedToNext();
            }
        };
        // Null for a new instance. If the view is rebuilt on the same instance, this cancels the
        // previous timer.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    // stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused lets the next tick cancel the timer. No lifecycle method here starts it
        // again.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes on every start, independent of the countdown state.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces the content_main container through the parent fragment manager. The commit is
     * queued and runs after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
