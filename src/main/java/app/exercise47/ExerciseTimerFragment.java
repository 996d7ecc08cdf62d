/*
 * Runs a timed exercise screen whose title, description, GIF and video come from the slot 7 fields
 * of M06Act. The slot 8 title is kept only as the cue spoken when leaving. onCreateView wires
 * every button, creates the speech helper and starts the first countdown. Tick callbacks write
 * remainingMillis, which the continue button reads to build a replacement timer, and a finish with
 * no flag set runs proceedToNext, which swaps the screen through showFragment. Preferences are
 * loaded before the first timer starts, so every callback can read them.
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

import app.exercise44.ExercisePauseOneFragment;
import app.exercise44.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one timed exercise from M06Act slot 7 and hands over to ExercisePauseTwoFragment when the
 * countdown ends or the right arrow is tapped. The paused and skipped flags stop a running timer:
 * its next tick sees either flag and cancels itself. Continue also cancels the held countdown.
 */
public class ExerciseTimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole exercise length in seconds. It sizes the first timer and is the divisor behind the
     * progress percentage.
     */
    private int durationSeconds;
    /**
     * Stays null until the end of onCreateView. Every speak call goes through it, and taps can
     * only arrive after that point.
     */
    private SpeechHelper voicePlayer = null;
    private boolean paused = false;
    /**
     * The most recently started timer, kept so that the next start can cancel it. Nothing ever
     * resets it to null.
     */
    private TickCountdownTimer countdown;
    /**
     * Set together with paused by both arrow taps; only the continue tap clears it.
     */
    private boolean skipped = false;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first such tick, and
     * the continue tap restarts from it.
     */
    private long remainingMillis = 0;
    /**
     * Filled from M06Act in onCreateView. voiceCue is appended to the spoken pause text when
     * moving forward.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceCue;

    /**
     * Runs only from an unflagged onFinish. It empties the bar, then plays the alert if pito is on
     * and speaks the pause text plus the next title if voz is on. Both preferences default to true
     * when the key is missing. Finally it shows ExercisePauseTwoFragment.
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
        showFragment(new ExercisePauseTwoFragment());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = M06Act.title07;
        description = M06Act.desc07;
        gifUrl = M06Act.gifUrl07;
        videoUrl = M06Act.videoUrl07;
        voiceCue = M06Act.title08;

        TextView tituloEx = (TextView) view.findViewById(R.id.titulo);
        tituloEx.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the info listener, taken from the fields at this moment.
        final String titulo = title, desc = description, gif = gifUrl, video = videoUrl;
        ImageView imgx = (ImageView) view.findViewById(R.id.ejer7);
        imgx.setImageResource(R.drawable.ic_tool_8);
        // A fixed height of 100 pixels, written into the layout params before the view is first
        // laid out.
        imgx.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the countdown through the paused flag. Coming back
                // restarts only the GIF in onStart; the timer waits for the continue button.
                gifView.stopAnimation();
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
        // Integer.parseInt throws NumberFormatException unless exerciseSeconds holds a plain
        // integer, so it must be set before this view is created.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);
        ImageView botonContinuar = (ImageView) view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new timer from remainingMillis and clears both flags. An older
                // timer that is still running is cancelled through countdown first, so two taps
                // in a row give one timer.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was halted
                final TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            // Whole seconds, truncated: 12345 ms left shows 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the full duration
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Written only on unpaused ticks, so after a halt it keeps the last
                            // value shown on screen.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a finish that arrives after a pause or skip from replacing a
                        // fragment a skip already showed.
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
                // A missing voz key counts as on, so the cue is spoken by default.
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
                // The GIF stops at once. The timer runs until its next tick sees paused, and
                // remainingMillis keeps the previous tick's value.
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
                // Both flags are set before showFragment, so the live timer cancels itself and a
                // late onFinish returns early.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks this exercise's own title rather than voiceCue before showing
                    // ExercisePauseOneFragment.
                    voicePlayer.speak(pauseText + title);
                }
                showFragment(new ExercisePauseOneFragment());
            }
        });

        ImageView botonSkipRight = (ImageView) view.findViewById(R.id.right);
        botonSkipRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow, but speaks the next title and goes to
                // ExercisePauseTwoFragment, the same target as a finished countdown.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voicePlayer.speak(pauseText + voiceCue);
                }
                showFragment(new ExercisePauseTwoFragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half a turn, so the bar is drawn mirrored as its value falls from 100 toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());
        // The first run covers the full duration. For example, 30 s gives 30000 ms with a tick
        // every 100 ms, and the callbacks match the continue timer.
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
        // On a fresh instance this is null. It only matters if the view is rebuilt while the
        // instance lives, since it cancels the old view's timer.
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
        // Only paused is set. The timer stops on its next tick, and only the continue button
        // starts a new one.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, even while the countdown stays
        // halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main in the parent fragment manager. commit is asynchronous,
     * so the swap happens after this method returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
