/*
 * Shows a countdown for one exercise whose strings and duration come from static CoolEnt09 fields,
 * using the shared exercise layout. A TickCountdownTimer ticking every 100 ms updates a seconds
 * label and a progress bar and records remainingMillis. When it expires, an optional beep and
 * spoken cue play, and the fragment is replaced with a pause screen. The click handlers and
 * onPause communicate with the live timer only through the paused and skipped flags, which the
 * timer checks on each tick and at finish. Continue clears both flags and builds a new timer from
 * remainingMillis.
 */
package app.exercise28;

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

import app.exercise.pause14.ExercisePauseThreeFragment2;
import app.exercise.pause14.ExercisePauseTwoFragment2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Works with the entries numbered 2 in CoolEnt09. audioNote holds the title numbered 3, which is
 * spoken after the pause text on finish and on the right button.
 */
public class ExerciseTimerFragmentH extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full duration, used for the first timer's length and as the progress divisor, so it must be
     * positive.
     */
    private int totalSeconds;
    /**
     * Read for the "pito" and "voz" keys, each treated as on when absent.
     */
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, audioNote;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the side buttons and onPause, and cleared only by continue. A timer that
     * sees it cancels itself.
     */
    private boolean paused = false;
    /**
     * Holds the latest timer so continue and onCreateView can cancel it before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set only together with paused by the side buttons, which leave this screen.
     */
    private boolean skipped = false;
    /**
     * Last accepted tick's remaining time, starting at 0. Continue before the first tick therefore
     * restarts with a zero-length countdown.
     */
    private long remainingMillis = 0;


    /**
     * Called only from a timer's onFinish once both flags are clear. It zeroes the bar, optionally
     * beeps and announces the next title, then moves to the same pause screen as the right button.
     * The label and animation are left as the last tick set them.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Pause text followed directly by the next exercise's title, with no separator.
            speaker.speak(text + audioNote);
        }

       // Placed last so the sound and speech calls run while the fragment is still attached.
       showFragment(new ExercisePauseThreeFragment2());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view to its container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt09.exerciseTitle2;
        description = CoolEnt09.exerciseDesc2;
        gifUrl = CoolEnt09.exerciseGif2;
        videoUrl = CoolEnt09.exerciseVideo2;
        // Same field that ExerciseTimerFragmentI uses as its title.
        audioNote = CoolEnt09.exerciseTitle3;

        TextView tvTitle = (TextView) view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies for the info listener, frozen at view creation.
        final String extraTitulo = this.title;
        final String extraDesc = this.description;
        final String extraGif = this.gifUrl;
        final String extraVideo = this.videoUrl;
        ImageView ivEject = view.findViewById(R.id.ejer2);

        ivEject.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, since LayoutParams sizes are not dp. This is set before the first layout, so
        // no relayout is requested.
        ivEject.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets paused before opening the detail activity, so the timer stops on its next tick.
        // Counting restarts only via continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", extraTitulo);
                intent.putExtra("desc", extraDesc);
                intent.putExtra("gif", extraGif);
                intent.putExtra("video", extraVideo);
                startActivity(intent);
            }

        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed before any timer exists. A non-integer value throws NumberFormatException and
        // aborts view creation.
        totalSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        ImageView weit = view.findViewById(R.id.continuar);
        weit.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifView.startAnimation();
                                         paused = false;
                                         skipped = false;
                                         // The new countdown starts here. For example, stopping at
                                         // 8,700 ms left restarts an 8,700 ms timer whose label
                                         // shows 8.
                                         final long remaining = remainingMillis;

                                         // Resumes from the last recorded tick. An earlier timer
                                         // that is still running is cancelled here before the
                                         // new one starts.
                                         if (timer != null) {
                                             timer.cancel();
                                         }
                                         // Progress is still divided by the full totalSeconds, so
                                         // the bar resumes at its previous level instead of
                                         // refilling.
                                         timer = new TickCountdownTimer(remaining, 100) {
                                             @Override
                                             public void onTick(long millisUntilFinished) {
                                                 if (paused || skipped) {
                                                     this.cancel();
                                                     return;
                                                 }
                                                 timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                                 int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                                                 progressBar.setProgress(progress);
                                                 remainingMillis = millisUntilFinished;
                                             }

                                             @Override
                                             public void onFinish() {
                                                 if (paused || skipped) {
                                                     return;
                                                 }
                                                 onCountdownFinished();
                                             }
                                         };
                                         timer.start();

                                         // Announcement comes after the timer starts, so speech
                                         // does not delay counting.
                                         if (preferences.getBoolean("voz", true)) {
                                             String text = getResources().getString(R.string.sn_weiter);
                                             speaker.speak(text);
                                         }
                                     }

                                 }

        );

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifView.stopAnimation();
                                         if (preferences.getBoolean("voz", true)) {
                                             String text = getResources().getString(R.string.sn_pause);
                                             speaker.speak(text);
                                         }
                                         // Only the flag changes. The timer notices on its next
                                         // tick, and remainingMillis keeps the value continue will
                                         // use.
                                         paused = true;
                                     }

                                 }

        );

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       // Both flags are set before leaving, so the live timer
                                       // stops and its onFinish cannot navigate a second time.
                                       paused = true;
                                       skipped = true;
                                       if (preferences.getBoolean("voz", true)) {
                                           String text = getResources().getString(R.string.pausa);
                                           // Speaks this exercise's own title after the pause
                                           // text.
                                           speaker.speak(text + title);
                                       }

                                       // Goes to a different pause screen than finishing does.
                                       showFragment(new ExercisePauseTwoFragment2());
                                   }

                               }

        );

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       paused = true;
                                       skipped = true;
                                       if (preferences.getBoolean("voz", true)) {
                                           String text = getResources().getString(R.string.pausa);
                                           speaker.speak(text + audioNote);
                                       }

                                       // Same destination and spoken text as onCountdownFinished,
                                       // reached without waiting for the countdown.
                                       showFragment(new ExercisePauseThreeFragment2());
                                   }

                               }

        );

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation mirrors the bar, so it drains from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Must exist before the timer starts, since onCountdownFinished and the handlers call
        // speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Null on first creation. If this instance recreates its view, the previous view's timer
        // is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        // Int multiplication, for example 45 s gives 45,000 ms, with a tick every 100 ms.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }
                // Whole seconds, truncated, so 44,999 ms shows 44.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // con esto obtengo el % de tiempo restante del countdownTimer
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Stops a finish that arrives after a pause or side button from navigating away.
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }

        };
        timer.start();

        return view;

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
     * Replaces the content of content_main in the parent manager. The commit is asynchronous and
     * needs the fragment to still be attached.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
