/*
 * Runs one timed exercise screen using CoolEnt07's fifteenth-exercise fields, with the duration in
 * seconds taken from CoolEnt07.exerciseSeconds. onCreateView shows the title and GIF, wires the
 * buttons, and starts a countdown that ticks every 100 ms. Each tick updates the seconds text and
 * the progress bar and stores remainingMillis, until the paused or skipped flag is set. Once a
 * flag is set, the next tick cancels the timer and onFinish ignores the end. The continue button
 * builds a fresh timer from remainingMillis, and a countdown that ends while unpaused calls
 * onTimerFinished, which opens EndFragment.
 */
package app.exercise19;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause7.ExercisePauseFragmentF;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimerExercise15Fragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;

    // Text-to-Speech
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and back buttons and by onPause, and cleared only by continue. The
     * timer is not cancelled at the press; the next tick sees the flag and cancels it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back button, just before this fragment is replaced. It blocks ticks and
     * onFinish the same way paused does.
     */
    private boolean skipped = false;
    String titulo, desc, gif, video;
    /**
     * Starts at 0 and holds the millisUntilFinished of the latest unpaused tick. The continue
     * button starts its new timer from this value.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        titulo = CoolEnt07.exerciseTitle15;
        desc = CoolEnt07.exerciseDesc15;
        gif = CoolEnt07.exerciseGif15;
        video = CoolEnt07. exerciseVideo15;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(titulo);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF address given by CoolEnt07.exerciseGif15 into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);


        ImageView ivEjer = view.findViewById(R.id.ejer15);
        ivEjer.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp. It is set before the view is attached, so the first
        // layout pass already uses it.
        ivEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown, which the next tick then cancels. It
        // passes the title, description, GIF and video under the keys titulo, desc, gif and video.
        info.setOnClickListener(v-> {
            gifImageView.stopAnimation();
            paused = true;
            final Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);

        });


        // shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Intervalo de tiempo especificado para la interfaz de usuario
        durationSeconds = Integer.parseInt(CoolEnt07.exerciseSeconds);


        // BOTON CONINUAR

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            paused = false;
            skipped = false;
            // Resumes from remainingMillis, the last value a running tick stored. Each press
            // starts a new timer, and an earlier timer still held is cancelled first, so only
            // one timer runs at a time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped ){
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the full duration: millis / (seconds *
                        // 1000) * 100 reduces to millis / (seconds * 10). With 30 seconds and
                        // 15000 ms left, 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    } else {
                        cancel();  // Cancela el TickCountdownTimer si pausado o saltado
                    }
                }

                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    onTimerFinished();
                }
            };
            timer.start();

            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                // speaker is created further down in onCreateView, before any click can run, so it
                // is already set here.
                speaker.speak(text);
            }
        });

        // PAUSA EL TIEMPO
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is set here. The running timer is cancelled by its next tick, and
        // remainingMillis keeps the value from the last tick before the press.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();

            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);

            }
            paused = true;

        });

        // LEFT
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set so the current timer stops and its onFinish cannot call
        // onTimerFinished once ExercisePauseFragmentF has replaced this screen.
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                speaker.speak(text+titulo);
            }

            showFragment(new ExercisePauseFragmentF());
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        // No forward step is offered from this screen, so the button is hidden rather than given a
        // listener.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls as time runs out; rotating it 180 degrees makes it empty from the
        // opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Creando objeto SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // The multiplication is done in int and widened to long. Only this first timer covers the
        // full duration; later ones start from remainingMillis.
        long MILLIS_IN_FUTURE = durationSeconds * 1000;

         // timer is non-null here only if this fragment instance created a view before. In that
         // case the old countdown is cancelled so two timers do not drive the same widgets.
         if (timer != null) {
             timer.cancel();
         }
         timer = new TickCountdownTimer(MILLIS_IN_FUTURE, 100) {
             @Override
             public void onTick(long millisUntilFinished) {
                 if (!paused && !skipped){
                     timerText.setText(String.valueOf(millisUntilFinished / 1000));
                     int progress = (int) (millisUntilFinished / (durationSeconds*10));
                     progressBar.setProgress(progress);
                     remainingMillis = millisUntilFinished;
                 } else {
                     cancel();
                 }
             }
             @Override
             public void onFinish() {
                 // A countdown stopped by pause or back ends silently; only an uninterrupted run
                 // reaches onTimerFinished.
                 if (paused || skipped) {
                     return;
                 }
                 onTimerFinished();
             }

         };
         timer.start(); // Tiempo que durará el cronometro

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onResume restarts only the animation, so
        // counting continues only after the continue button is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Timer has ended
    private void onTimerFinished() {
        // Resets the bar and shows the end text, then checks the pito and voz preferences (both
        // default to true) for the beep and the spoken end message before switching to
        // EndFragment.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation();


        // play sound
        if (preferences.getBoolean("pito", true)) {
           AlertSound.playAlert(getActivity());
        }


        // texto a voz
        if (preferences.getBoolean("voz", true)) {
            String resume = getResources().getString(R.string.end);
            speaker.speak(resume);
        }
        showFragment(new EndFragment());
    }

    /**
     * Replaces whatever fragment sits in content_main. No addToBackStack is called, so the
     * replaced fragment is not kept on the back stack. commit() schedules the change rather than
     * running it at once.
     */
    public void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
