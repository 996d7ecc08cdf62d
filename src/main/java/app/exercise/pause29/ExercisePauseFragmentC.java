/*
 * Counts down the rest before the exercise held in the 04 entries of WEnt07 and then opens
 * ExerciseFragmentOne. onCreateView sets up the title, GIF, buttons and a TickCountdownTimer for
 * restSeconds. Each running tick shows the seconds left, moves the bar and saves the remainder in
 * remainingMillis. The shared paused and skipped flags let any button stop the current timer: it
 * cancels on its next tick, and its onFinish returns without acting. Continue clears both and
 * starts a new timer from the saved remainder, while Left and Right replace the fragment straight
 * away.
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

import app.exercise2.ExerciseFragmentOne;
import app.exercise2.ExerciseTimerFragment3;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

import app.sound.AlertSound;

import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentC extends Fragment {


    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Pause, Info, Left, Right and onPause raise this flag, and it is lowered only in Continue, so
     * every halt needs Continue to resume.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised when Left or Right navigates away, so any later callback from the timer neither
     * updates views nor switches fragments.
     */
    private boolean skipped = false;
    /**
     * The remainder from the last unhalted tick, which Continue resumes from. It remains 0 until a
     * tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Holds the full rest length, which is also used to scale the time left into the progress
     * value.
     */
    private int pauseSeconds;

    String previousTitle;
    String exerciseTitle;
    String exerciseDescription;
    String gifUrl;
    String videoUrl;

    public ExercisePauseFragmentC() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Left speaks the 03 title, and the 04 entries belong to the exercise after this rest.
        previousTitle = WEnt07.exerciseTitle03;
        exerciseTitle = WEnt07.exerciseTitle04;
        exerciseDescription = WEnt07.exerciseDesc04;
        gifUrl = WEnt07.exerciseGif04;
        videoUrl = WEnt07.exerciseVideo04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide fills the GIF view asynchronously, with the request tied to this fragment.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView mCheckedImageView4 = (ImageView)view.findViewById(R.id.ejer4);
        mCheckedImageView4.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours the icon within its own shape, marking the ejer4 indicator.
        mCheckedImageView4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params4 = mCheckedImageView4.getLayoutParams();
        // The height is given in pixels on the existing layout params object.
        params4.height = 100;

        // The click listener captures these final copies.
        final String title = exerciseTitle;
        final String description = exerciseDescription;
        final String gif = gifUrl;
        final String video = videoUrl;
        final LinearLayout cuatro = view.findViewById(R.id.info);
        cuatro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the GIF and the countdown before the detail activity opens. The exercise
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

        // parseInt throws NumberFormatException for a restSeconds that is not a plain integer
        // string.
        pauseSeconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the bar shrinks toward the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Inicializamos SpeechHelper
        speaker = new SpeechHelper();
        // This call must come before any speak call from the listeners or timers.
        speaker.init(getContext());

        // Example: a restSeconds of "45" gives 45000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // Speech is on unless voz has been stored as false.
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
                // The flags are set first so the running timer cancels on its next tick and its
                // onFinish does not navigate again.
                paused=true;
                skipped=true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousTitle;
                    speaker.speak(texto);
                }
                // Left goes back to ExerciseTimerFragment3 after speaking the previous exercise's
                // title.
                replaceFragment(new ExerciseTimerFragment3());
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
                // Right opens ExerciseFragmentOne at once instead of waiting for the rest to end.
                replaceFragment(new ExerciseFragmentOne());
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

                // Both flags are cleared before the new timer starts. Otherwise it would cancel
                // itself on its first tick.
                paused = false;
                skipped = false;

                // resume the countdown from the time left when it was stopped
                long millis = remainingMillis;

                // Each Continue starts a new timer from the saved remainder. The earlier one is
                // cancelled first.
                TickCountdownTimer pauseTimer = new TickCountdownTimer(millis,100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !skipped){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with pauseSeconds 45, the divisor is 450, so 45000 ms gives
                            // 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (10 * pauseSeconds));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish only navigates. Unlike the first timer, it plays no alert,
                        // speaks nothing and leaves the bar untouched.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentOne());
                    }
                };

                // The previously held timer is cancelled, so repeated Continue presses leave one
                // countdown running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = pauseTimer;
                pauseTimer.start();
            }

        });

        // The first countdown covers the full rest and ticks every 100 ms.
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
                // The alert plays unless the pito preference has been stored as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String texto = exerciseTitle;
                    speaker.speak(texto);
                }

                // The bar is emptied just before ExerciseFragmentOne takes over.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentOne());
            }

        };
        // When onCreateView runs again on this instance, the timer from the older view is stopped
        // before it is replaced.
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
        // Leaving the screen halts the countdown. onStart brings back only the GIF, so Continue is
        // needed to resume timing.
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
        // Replaces whatever is in content_main using the parent fragment manager. commit queues
        // the change instead of applying it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
