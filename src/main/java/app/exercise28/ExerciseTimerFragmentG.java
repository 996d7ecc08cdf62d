/*
 * Runs a timed exercise screen. It reads one exercise's title, texts, animation address and
 * duration from static CoolEnt09 fields, then starts a TickCountdownTimer with 100 ms ticks that
 * drives a seconds label and a progress bar. When the time runs out it can beep and speak, then
 * replaces itself in content_main. The paused and skipped fields are shared by the click handlers,
 * the lifecycle callbacks and whichever timer is live: handlers and onPause set them, and the
 * timer reads them to stop itself. remainingMillis, written on each accepted tick, is the point
 * the continue button restarts from.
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

import app.exercise.pause14.ExercisePauseThreeFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Countdown screen for one exercise from CoolEnt09 (index 15). When the countdown ends it shows
 * WorkoutFinishFragment; the left button shows ExercisePauseThreeFragment; the right button is hidden.
 */
public class ExerciseTimerFragmentG extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Parsed once in onCreateView. It is also the base of the progress divisor, so it must be
     * positive.
     */
    private int totalSeconds;
    /**
     * Default app preferences. The keys "pito" and "voz" switch the beep and the speech, and each
     * counts as on when the key is absent.
     */
    private SharedPreferences preferences;
    String title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    /**
     * The two flags stop a running countdown: each timer checks them on every tick and cancels
     * itself, so a stop takes effect within one 100 ms tick. Continue also cancels the held timer.
     */
    private boolean paused = false;
    /**
     * The most recently started timer. The continue button and onCreateView cancel it before
     * assigning a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when the left button leaves the screen, and cleared again by
     * continue.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check. It starts at 0, so
     * pressing continue before any tick builds a zero-length timer.
     */
    private long remainingMillis = 0;


    /**
     * Called only from a timer's onFinish, after the flag check. Before navigating it resets the
     * bar and label and stops the animation, because the last tick leaves them at the final
     * nonzero values.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        // Missing key reads as true, so a fresh install beeps.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

       // Navigation comes last so the beep and speech calls are made while this fragment is still
       // attached.
       showFragment(new WorkoutFinishFragment());
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read only when the view is built. A later change shows up only
        // after the view is created again.
        title = CoolEnt09.exerciseTitle15;
        description = CoolEnt09.exerciseDesc15;
        gifUrl = CoolEnt09.exerciseGif15;
        videoUrl = CoolEnt09.exerciseVideo15;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(title);


        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener, which sends the values as they stood at view
        // creation.
        final String extraTitulo = this.title;
        final String extraDesc = this.description;
        final String extraGif = this.gifUrl;
        final String extraVideo = this.videoUrl;


        ImageView ivEject = view.findViewById(R.id.ejer15);

        // LayoutParams heights are raw pixels, not dp. Setting it before the first layout pass
        // lets it take effect without a relayout call.
        ivEject.setImageResource(R.drawable.ic_tool_8);
        ivEject.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the running timer cancels itself on its next
        // tick. After returning, counting resumes only through continue, from remainingMillis.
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

        // Read before any timer exists. A value that is not a plain integer throws
        // NumberFormatException and stops view creation.
        totalSeconds = Integer.parseInt(CoolEnt09.exerciseSeconds);

        ImageView weit = view.findViewById(R.id.continuar);
        weit.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         gifView.startAnimation();

                                         paused = false;
                                         skipped = false;
                                         // The new timer counts from this value. For example,
                                         // pausing at 12,400 ms left restarts a 12,400 ms
                                         // countdown whose label first shows 12.
                                         final long remaining = remainingMillis;

                                         // Starts a fresh timer from the last remainingMillis. The
                                         // earlier timer is cancelled here first.
                                         if (timer != null) {
                                             timer.cancel();
                                         }
                                         // Same tick body as the first timer. Progress still
                                         // divides by the full totalSeconds, so the bar continues
                                         // from its level rather than refilling.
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
                                         // Only the flag is set here. The timer sees it on its
                                         // next tick and cancels, and remainingMillis keeps the
                                         // last accepted value for continue.
                                         gifView.stopAnimation();
                                         if (preferences.getBoolean("voz", true)) {
                                             String text = getResources().getString(R.string.sn_pause);
                                             speaker.speak(text);
                                         }
                                         paused = true;
                                     }

                                 }

        );

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         // Both flags are set before navigating, so the live timer
                                         // neither writes into the removed views nor runs
                                         // onCountdownFinished.
                                         paused = true;
                                         skipped = true;
                                         if (preferences.getBoolean("voz", true)) {
                                             String text = getResources().getString(R.string.pausa);
                                             // The pause text is joined directly to this
                                             // exercise's title, with no separator added.
                                             speaker.speak(text + title);
                                         }

                                         showFragment(new ExercisePauseThreeFragment());
                                     }

                                 }

        );

        ImageView der = view.findViewById(R.id.right);
        // GONE also frees its layout space, unlike INVISIBLE.
        der.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation draws the bar mirrored, so it empties from the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before the timer starts, because onCountdownFinished calls speak and would fail
        // on a null speaker.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // On first creation timer is null. If this same instance builds its view again, the timer
        // left from the earlier view is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        // Int arithmetic, for example 30 s gives 30,000 ms.
        timer = new TickCountdownTimer(totalSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }
                // Integer division truncates, so 29,950 ms shows 29.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // con esto obtengo el % de tiempo restante del countdownTimer
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Without this guard, a pause or skip landing between the last tick and the end
                // would still navigate away.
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
     * Replaces whatever occupies content_main in the parent manager. commit is asynchronous, so
     * the swap happens later on the main thread, and the fragment must still be attached when this
     * is called.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
