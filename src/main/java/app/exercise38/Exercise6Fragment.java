/*
 * Runs one timed exercise step: it shows a title and an animated GIF loaded with Glide, counts a
 * set number of seconds down on a text readout and a progress bar, and then moves on to a pause
 * screen. Text and media come from M03Act static fields with index 06, read once in onCreateView.
 * Pause, info, previous, next and onPause set the shared isPaused or isSkipping flags, and the
 * live TickCountdownTimer cancels itself on its next tick when either is set. Play starts a new
 * timer from remainingMillis, which each tick refreshes, and onFinish advances only when both
 * flags are clear.
 */
package app.exercise38;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause19.ExercisePauseOne;
import app.exercise.pause19.ExercisePauseSixFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class Exercise6Fragment extends Fragment {

    private GifImageView gifView;

    /**
     * Loaded from M03Act in onCreateView; voiceText is title07 and is spoken after the pausa
     * string on forward moves, while title is spoken on the way back.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Full length in seconds from M03Act.exerciseSeconds; it sets the first timer and is the
     * progress divisor, so it must be positive.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    private SharedPreferences prefs;

    /**
     * Read by both timer callbacks; setting these is how handlers stop the countdown, instead of
     * cancelling it directly.
     */
    private boolean isPaused = false;
    /**
     * Most recent timer, kept so play and a second onCreateView can cancel it first; two live
     * timers could both reach onExerciseFinished.
     */
    private TickCountdownTimer countdown;
    private boolean isSkipping = false;

    /**
     * Remaining time at the last tick, where play picks up; it is 0 until the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // insercion de valore de card actul
        title = M03Act.title06;
        description = M03Act.desc06 ;
        gifUrl = M03Act.gifUrl06;
        videoUrl = M03Act.videoId06;
        voiceText = M03Act.title07;



        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        String selTitle = title;
        String selDesc = description;
        String selGif = gifUrl;
        String selVideo = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        //acciones al presiona imagen
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer sees this flag on its next tick and cancels itself while the detail
                // screen is open; play is the only way to restart it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", selTitle);
                intent.putExtra("desc", selDesc);
                intent.putExtra("gif", selGif);
                intent.putExtra("video", selVideo);
                startActivity(intent);

            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String exerciseDurationStr = M03Act.exerciseSeconds;
        // Integer.parseInt throws NumberFormatException if the string is not an integer, and view
        // creation fails with it.
        durationSeconds = Integer.parseInt(exerciseDurationStr);

        //play
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isPaused = false;
                isSkipping = false;
                // Picks up from the last tick: 6,200 ms stored gives a 6,200 ms timer, with
                // progress still scaled to the whole durationSeconds.
                long resumedDuration = remainingMillis;

                // Without this cancel, a timer that had not ticked since the pause would find the
                // flags cleared and run beside the new one.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(resumedDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isSkipping) {
                            cancel(); // ✅ detiene el timer anterior
                            return;
                        }

                        // Floors to whole seconds: 4,800 ms left shows 4.
                        timerText.setText(String.valueOf(millisUntilFinished/1000));
                        // Share of the full length left: with durationSeconds 20 the divisor is
                        // 200, so 5,000 ms left gives 25 and 20,000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Guarda el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                countdown.start();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

            }
        });

        //pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Cancelling is left to the timer itself on its next tick; remainingMillis keeps
                // the value from the last shown tick.
                isPaused = true;
            }
        });
        //anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing, so the live timer cancels on its next tick
                // and its onFinish returns without acting for this screen.
                isPaused = true;
                isSkipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                // Going back speaks the pausa string plus this step's title and opens
                // ExercisePauseSixFragment.
                replaceFragment(new ExercisePauseSixFragment());
            }
        });
        //siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags first, as for the previous button; forward moves speak voiceText and open
                // ExercisePauseOne, the same screen onExerciseFinished opens.
                isPaused = true;
                isSkipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + voiceText);
                }
                replaceFragment(new ExercisePauseOne());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite side as time falls.
        progressBar.setRotation(180); // 180 or -180
        timerText = view.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());

        // int math: 20 seconds becomes 20,000 ms; beyond 2,147,483 seconds it would overflow.
        int durationMillis = durationSeconds * 1000;

        // Ticks run every 100 ms. The same pause and skip check as the resume timer makes the
        // countdown stop itself; it is also held in countdown, so play can cancel it.
        TickCountdownTimer timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) {
                    cancel(); // ✅ detiene el timer anterior
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Guarda el tiempo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                onExerciseFinished();
            }
        };

        // Since the field outlives the view, a re-run of onCreateView cancels the earlier timer
        // before storing the new one.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Only a timer's onFinish with both flags clear gets here; it zeroes the bar, beeps when the
     * "pito" preference (default true) allows, speaks if "voz" is on, and opens ExercisePauseOne.
     */
    private void onExerciseFinished() {
        // Finalizar

        progressBar.setProgress(0);

        // Reproducir el sonido
        boolean item=prefs.getBoolean("pito",true);
        if (item){
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + voiceText);
        }
        replaceFragment(new ExercisePauseOne());

    }

    /**
     * Leaving the foreground flags a pause, so the countdown stops and waits for play.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        isPaused = true;
    }

    /**
     * Restarts the GIF only; a stopped countdown is not resumed here.
     */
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
     * Puts the given fragment into R.id.content_main without a back stack entry; commit schedules
     * the change rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
