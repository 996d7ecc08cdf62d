/*
 * Runs the rest period before the exercise held in M05Act's exercise15 fields. The screen shows
 * that exercise's title, GIF and highlighted icon, plus a countdown of M05Act.restSeconds shown as
 * whole seconds and as a reversed progress bar. onCreateView reads the data, wires the info,
 * pause, left, right and continue buttons, and starts the first countdown. The buttons and onPause
 * share two flags, paused and navigating. A ticking timer cancels itself once either is set, and
 * continue clears both and restarts from remainingMillis. An uninterrupted finish or the right
 * button replaces this fragment with ExerciseTimerFragmentA, and left goes to
 * ExerciseTimerFragmentF.
 */
package app.exercise.pause24;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import exercise4.ExerciseTimerFragmentA;
import exercise4.ExerciseTimerFragmentF;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment extends Fragment {
        /**
         * Text of the upcoming exercise, copied from M05Act in onCreateView; previousTitle is only
         * used as the speech for the left button.
         */
        String title, description, gifUrl, videoUrl,
            previousTitle;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds; besides sizing the first countdown it scales the progress
     * value on every tick of either timer.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;

    /**
     * Set by the info, pause, left and right buttons and by onPause; while true, a ticking timer
     * cancels itself and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Holds the most recent countdown so continue or a repeated onCreateView can cancel it before
     * installing another.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the left and right buttons; every timer callback checks it
     * exactly like paused.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check; continue starts its timer
     * from here. It is 0 until the first tick has run, so a continue press before then starts a
     * zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);


            //data ejercicio
        previousTitle = M05Act.exercise14Title;
        title = M05Act.exercise15Title;
        description = M05Act.exercise15Desc;
        //cada ejercicio es un gif y un video
        gifUrl = M05Act.exercise15Gif;
        videoUrl = M05Act.exercise15Video;
        //titulo ejercicio
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView; the start and stop
        // calls below and in the lifecycle methods only toggle its animation.
        Glide.with(this).load(gifUrl).into(gifView);
        //icono del ejercicio actual
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it dark red; the height of 100 is in pixels and
        // is set before the view is returned, so the first layout uses it.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;
        //info ejercicio a DetailActCls
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the rest: the flag makes the running timer
                // cancel on its next tick, and only continue starts counting again.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });
        //titulo pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Two keys are read from these preferences: voz turns speech on or off and pito the end
        // alert, both defaulting to on when never saved.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        //tiempo pausa
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);
        //barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn mirrored while its progress falls toward 0.
        progressBar.setRotation(180f);
        //numero del reloj
        timerText = view.findViewById(R.id.timer);
        //voz
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // Multiplied as int and widened afterwards, so 30 seconds gives 30000 ms; parseInt above
        // throws NumberFormatException when restSeconds is not a whole number.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pauseIcon = view.findViewById(R.id.pausa);
        pauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer sees it on its next tick and cancels, and
                // remainingMillis keeps the value from the tick before.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speechText);
                }
            }
        });

        ImageView BtnLeft =  view.findViewById(R.id.left);
        BtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the running timer cancels itself on
                // its next tick, and its onFinish returns instead of replacing the fragment again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentF());
            }

        });
        ImageView BtnRight =  view.findViewById(R.id.right);
        BtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's title, the same text an uninterrupted
                    // countdown speaks at its end, and skips the rest of the pause.
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView BtnWeiter =  view.findViewById(R.id.continuar);
        BtnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speechText);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Only this handler clears paused and navigating. Any old timer is cancelled
                // first, and a fresh timer runs for the remaining time. Its
                // onFinish plays no alert and speaks nothing.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 2999 ms left shows 2.
                        long secondsLeft = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsLeft));
                        // Runs from 100 down to 0 over the full rest: with pauseSeconds 30 the
                        // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // Stored only after the flag check, so a later resume starts from the
                        // value the screen last showed.
                        remainingMillis = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentA());
                    }
                };
                timer.start();
            }
        });
        // timer is null on a new instance; if the view is created again for the same fragment, the
        // old countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view exists and runs the whole rest, with 100
        // as its tick step.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                long secondsLeft = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(secondsLeft));
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // A pause or navigation that arrived after the last tick still blocks the alert,
                // speech and replacement.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }
                // The last tick may have left the bar above 0, so it is zeroed before leaving.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentA());
            }
        };
        timer.start();
        return view;
    }

    //detiene el gif y la cuenta
    @Override
    public void onPause() {
        super.onPause();
        // Setting paused stops the countdown on its next tick; onStart restarts only the GIF, so
        // after coming back the count resumes only through continue.
        gifView.stopAnimation();
        paused = true;
    }
    //reanuda el gif
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }
    //detiene el gif
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces whatever fragment fills R.id.content_main with the given one; commit schedules
        // the transaction instead of running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
