/*
 * Drives one timed exercise screen from static CoolEnt09 fields: the title, description, animation
 * and video addresses, and a shared duration string. A TickCountdownTimer with 100 ms ticks
 * updates a whole-seconds label and a progress bar, and stores remainingMillis. At expiry, if
 * neither flag is set, it can beep, speaks the next title, and replaces the fragment with a pause
 * screen. Handlers, onPause and the timers share the paused and skipped flags. Setting either one
 * makes the live timer cancel itself on its next tick, and continue clears both and starts a new
 * timer from remainingMillis.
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

import app.exercise.pause14.ExercisePauseFourFragment;
import app.exercise.pause14.ExercisePauseThreeFragment2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Uses the CoolEnt09 entries numbered 3. audioNote takes the title numbered 4 and is spoken on
 * finish and on the right button.
 */
public class ExerciseTimerFragmentI extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Duration from CoolEnt09.exerciseSeconds. It also forms the progress divisor, so it must be
     * positive.
     */
    private int totalSeconds;
    /**
     * Supplies "pito" for the beep and "voz" for speech, both defaulting to true.
     */
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl, audioNote;
    private SpeechHelper speaker = null;
    /**
     * Cleared only by continue. Any timer that sees it set cancels itself and skips onFinish's
     * navigation.
     */
    private boolean paused = false;
    /**
     * Latest timer, cancelled by continue and onCreateView before a new one is assigned.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only together with paused by the left and right buttons.
     */
    private boolean skipped = false;
    /**
     * Remaining time at the last accepted tick. Its starting value of 0 means continue before any
     * tick restarts with nothing left.
     */
    private long remainingMillis = 0;


    /**
     * Called only from a timer's onFinish when both flags are clear. It resets the bar, optionally
     * beeps and speaks the next title, then opens the same screen the right button does. The label
     * and animation are not reset here.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // Pause text joined directly to the next exercise's title.
            speaker.speak(text + audioNote);
        }

       // Last step, so the sound and speech calls happen while the fragment is still attached.
       showFragment(new ExercisePauseFourFragment());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The same field ExerciseTimerFragmentH stores as audioNote.
        title = CoolEnt09.exerciseTitle3;
        description = CoolEnt09.exerciseDesc3;
        gifUrl = CoolEnt09.exerciseGif3;
        videoUrl = CoolEnt09.exerciseVideo3;
        audioNote = CoolEnt09.exerciseTitle4;

        TextView tvTitle = (TextView) view.findViewById(R.id.titulo);
        tvTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Captured by the info listener with the values they had when the view was built.
        final String extraTitulo = this.title;
        final String extraDesc = this.description;
        final String extraGif = this.gifUrl;
        final String extraVideo = this.videoUrl;
        ImageView ivEject = view.findViewById(R.id.ejer3);

        ivEject.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels, since LayoutParams sizes are not dp. It is set before layout, so it applies
        // on the first pass.
        ivEject.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Sets paused so the timer halts on its next tick while the detail screen is open. After
        // returning, the user resumes with continue.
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

        // Parsed before any timer is built. A non-integer string throws NumberFormatException and
        // view creation fails.
        totalSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        ImageView weit = view.findViewById(R.id.continuar);
        weit.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifView.startAnimation();
                                         paused = false;
                                         skipped = false;
                                         // Snapshot used as the new timer's length. For example,
                                         // 5,300 ms left restarts a 5,300 ms countdown showing 5.
                                         final long remaining = remainingMillis;
                                         // Continues from the last tick's value. A previous timer
                                         // still running is cancelled here first.
                                         if (timer != null) {
                                             timer.cancel();
                                         }
                                         // Progress divides by the full totalSeconds again, so the
                                         // bar carries on from its level rather than refilling.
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

                                         // Announced after the timer has started.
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
                                         // Only the flag is set. The running timer cancels on its
                                         // next tick, leaving remainingMillis for continue.
                                         paused = true;
                                     }

                                 }

        );

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View view) {
                                       // Both flags are set first, so the live timer cannot run
                                       // onCountdownFinished after the screen is replaced.
                                       paused = true;
                                       skipped = true;
                                       if (preferences.getBoolean("voz", true)) {
                                           String text = getResources().getString(R.string.pausa);
                                           // Speaks this exercise's own title after the pause
                                           // text.
                                           speaker.speak(text + title);
                                       }

                                       // This pause screen differs from the one finishing leads
                                       // to.
                                       showFragment(new ExercisePauseThreeFragment2());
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

                                       // Same destination and speech as onCountdownFinished,
                                       // without waiting for the countdown to end.
                                       showFragment(new ExercisePauseFourFragment());
                                   }

                               }

        );

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated a half turn, so the bar is drawn mirrored and empties from the other side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Initialised before the timer starts, because the finish path calls speak on it.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Null the first time. If this instance builds its view again, the earlier view's timer is
        // cancelled.
        if (timer != null) {
            timer.cancel();
        }
        // Int multiplication, for example 20 s gives 20,000 ms, checked every 100 ms.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }
                // Truncating division, so 19,999 ms shows 19.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // con esto obtengo el % de tiempo restante del countdownTimer
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A pause or skip that lands just before the end would otherwise still navigate.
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
     * Swaps content_main in the parent manager. The commit runs asynchronously and the fragment
     * must be attached when this is called.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
