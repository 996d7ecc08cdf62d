/*
 * Runs a timed rest screen for the entry held in M05Act's exercise5 fields, with the exercise4
 * title as the previous one. onCreateView fills the views, wires the buttons and starts a
 * countdown of M05Act.restSeconds. The timer callbacks and the listeners share the paused,
 * navigating and remainingMillis fields. Pause, info and onPause set paused, after which the next
 * tick cancels the timer, and continue starts a fresh timer from remainingMillis. An unpaused
 * finish, or a left or right press, hands over to the next fragment through navigateTo.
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;
import exercise4.ExerciseTimerFiveFragment;
import exercise4.ExerciseTimerFourFragment;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseTwoFragment extends Fragment {

    /**
     * Spoken when the left button is pressed.
     */
    String previousTitle;

    /**
     * Shown in the header, and spoken on a right press and when the first countdown ends.
     */
    String title;

    String description;

    String gifUrl;

    String videoUrl;

    private TextView timerText;

    private ProgressBar progressBar;

    private SharedPreferences preferences;

    /**
     * Rest length in seconds, which sizes the first timer and is the base of the progress
     * percentage.
     */
    private int totalSeconds;

    private GifImageView gifView;

    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. Every tick checks
     * it and cancels its own timer, so the countdown stops at the next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    /**
     * Set together with paused by left and right, so a countdown ending after replacement does not
     * navigate a second time.
     */
    private boolean navigating = false;

    /**
     * Last remaining time recorded by an active tick, where continue resumes. It is 0 until such a
     * tick, so an early continue builds a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);


        // These static fields are read once per view creation, and later changes do not reach this
        // screen.
        previousTitle = M05Act.exercise4Title;
        title = M05Act.exercise5Title;
        description = M05Act.exercise5Desc;
        gifUrl = M05Act.exercise5Gif;
        videoUrl = M05Act.exercise5Video;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide scopes the load to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);


        ImageView imagen = view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // The view is not laid out yet, so editing its existing LayoutParams object applies at the
        // first layout. The height is in pixels.
        params.height = 100;


        // The info listener reads these locals, fixed here, not the fields.
        final String finalTitle = title;
        final String finalDesc = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown, and onStart does not clear paused, so it
                // stays halted after return until continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitle);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not an integer string makes parseInt throw NumberFormatException, and
        // view creation fails.
        totalSeconds = Integer.parseInt(M05Act.restSeconds) ;


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());
        long totalMillis = totalSeconds  * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes. The running timer cancels itself on the following tick.
                paused=true;
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(str);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                // navigating prevents a late onFinish of the old timer from calling navigateTo
                // again.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(previousTitle);
                }
                navigateTo( new ExerciseTimerFourFragment());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                navigateTo( new ExerciseTimerFiveFragment());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(str);
                }
                gifView.startAnimation();
                paused=false;
                navigating = false;
                // The old timer is cancelled first, so two countdowns never update the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the stored remainingMillis. Its onFinish omits the alert sound,
                // spoken title and progress reset of the first timer.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With totalSeconds = 30 and 15000 ms left, 15000 / 300 = 50, which is
                            // half the bar.
                            int progressPercentage = (int) (millisUntilFinished / (totalSeconds *10));
                            progressBar.setProgress(progressPercentage);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or navigation after the last tick still blocks the move.
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFiveFragment());
                    }

                };
                timer.start();
            }
        });


        // timer is a field that may remain from an earlier view of this fragment instance.
        // Cancelling it keeps a single countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining share of the rest period, in percent
                    int progressPercentage = (int) (millisUntilFinished / (totalSeconds *10));
                    progressBar.setProgress(progressPercentage);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The "pito" and "voz" preferences are both treated as true when unset.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    voiceSpeaker.speak(title);
                }
                // A tick near the end can leave the bar above zero. With totalSeconds = 5, 100 ms
                // left gives 100 / 50 = 2.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFiveFragment());
            }
        };
        timer.start();


        return view;
    }


    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The timer is not cancelled here. The flag makes it cancel itself on its next tick.
        paused = true;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Only the animation restarts, and paused keeps its value.
        gifView.startAnimation();
    }

    @Override
    public  void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }



    /**
     * Replaces the content of R.id.content_main in the parent fragment manager. commit schedules
     * the change instead of running it at once, so callers set their flags before calling.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
