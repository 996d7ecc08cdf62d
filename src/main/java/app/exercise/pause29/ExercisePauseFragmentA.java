/*
 * Shows a rest countdown before the exercise held in the 02 entries of WEnt07, with its title and
 * GIF, and moves on to ExerciseTimerFragment2 when the countdown runs out. onCreateView reads the
 * exercise data, wires the buttons and starts a TickCountdownTimer of restSeconds. Each running
 * tick updates the seconds text and the progress bar and saves the time left in remainingMillis.
 * The paused and skipped flags are shared by every listener and timer: either one makes the
 * running timer cancel itself on its next tick and makes its onFinish do nothing. Continue clears
 * both and starts a fresh timer from remainingMillis, while Left and Right leave at once.
 */
package app.exercise.pause29;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise2.ExerciseTimerFragment;
import app.exercise2.ExerciseTimerFragment2;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentA extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Set by Pause, Info, Left, Right and onPause. Only Continue sets it back to false, so a
     * countdown halted by any of these stays halted until Continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set when Left or Right leaves the screen, so a timer that fires afterwards neither updates
     * the views nor replaces the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Time left as of the last tick that ran while neither flag was set. Continue restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Holds the full rest length. It is also the divisor that scales the time left into the
     * progress value.
     */
    private int pauseSeconds;

    String previousTitle;
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;

    public ExercisePauseFragmentA() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Left announces the previous exercise title, and the 02 entries describe the exercise
        // that follows this rest.
        previousTitle = WEnt07.exerciseTitle01;
        exerciseTitle = WEnt07.exerciseTitle02;
        exerciseDescription = WEnt07.exerciseDesc02;
        gifUrl = WEnt07.exerciseGif02;
        videoUrl = WEnt07.exerciseVideo02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view asynchronously and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView mCheckedImageView2 = (ImageView)view.findViewById(R.id.ejer2);
        mCheckedImageView2.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in the tint colour, marking the ejer2
        // indicator.
        mCheckedImageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = mCheckedImageView2.getLayoutParams();
        // The height is in pixels and is set on the view's own layout params object.
        params.height = 100;

        // The click listener captures these final copies, so it passes the values read above.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;
        final LinearLayout dos = view.findViewById(R.id.info);
        dos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Halts the GIF and the countdown before the detail screen opens. The exercise
                // data is passed under the keys titulo, desc, gif and video.
                gifView.stopAnimation();
                paused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer
        // string.
        pauseSeconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws it from the opposite end as it drains.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Inicializamos SpeechHelper
        speaker = new SpeechHelper();
        // The helper is initialised here, before any listener or timer below calls speak.
        speaker.init(getContext());

        // Example: a restSeconds of "30" gives 30000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // Speech is on unless the voz preference has been set to false, since the default
                // is true.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
            }

        });


        ImageView restart = (ImageView) view.findViewById(R.id.left);
        restart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set before the switch. The running timer then cancels itself on
                // its next tick, and its onFinish returns early instead of replacing the fragment
                // again.
                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {
                    String texto = previousTitle;
                    speaker.speak(texto);
                }
                // Left goes back to ExerciseTimerFragment after speaking the previous exercise's
                // title.
                replaceFragment(new ExerciseTimerFragment());
            }

        });

        ImageView skip = (ImageView) view.findViewById(R.id.right);

        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                skipped=true;

                if (preferences.getBoolean("voz", true)) {
                    String texto = exerciseTitle;
                    speaker.speak(texto);
                }
                // Right moves on to ExerciseTimerFragment2 at once, without waiting for the
                // countdown.
                replaceFragment(new ExerciseTimerFragment2());
            }

        });


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }

                gifView.startAnimation();

                // Both flags must be cleared before the new timer ticks. Otherwise its first
                // onTick would cancel it straight away.
                paused = false;
                skipped = false;

                // resume the countdown from the time left when it was stopped
                long millis = remainingMillis;

                // Continue builds a new timer each time, and the one still held in timer is
                // cancelled before the new one starts.
                TickCountdownTimer pauseTimer = new TickCountdownTimer(millis,100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !skipped){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The time left is scaled by the rest length. With pauseSeconds 30,
                            // 30000 ms gives 100 and 15000 ms gives 50, so the bar falls from 100
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (10 * pauseSeconds));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no alert, speaks nothing and
                        // leaves the bar as it is before switching.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment2());

                    }
                };

                // Only the newest timer is kept in the field, so a repeated Continue cancels the
                // timer it started before.
                if (timer != null) {
                    timer.cancel();
                }
                timer = pauseTimer;
                pauseTimer.start();
            }

        });

        // The first countdown covers the whole rest and ticks every 100 ms.
        TickCountdownTimer pauseTimer = new TickCountdownTimer(pauseMillis,100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !skipped){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * pauseSeconds));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                // The alert plays unless the pito preference is false, which defaults to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String texto = exerciseTitle;
                    speaker.speak(texto);
                }

                // The bar is emptied before the move to the next exercise's timer.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseTimerFragment2());
            }
        };

        // If onCreateView runs again on this instance, the timer from the earlier view is
        // cancelled before the new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = pauseTimer;
        pauseTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen halts the countdown. onStart restarts only the GIF, so the countdown
        // waits for Continue.
        gifView.stopAnimation();
        paused=true;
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

    public void replaceFragment(Fragment fragment){
        // The fragment in content_main is replaced through the parent fragment manager. commit
        // schedules the change rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
