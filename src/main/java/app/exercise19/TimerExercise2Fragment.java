/*
 * Runs the countdown screen for CoolEnt07's second exercise. onCreateView reads this exercise's
 * title, description, GIF and video, plus exerciseTitle03 into voz, then starts a countdown over
 * CoolEnt07.exerciseSeconds with 100 ms ticks. Ticks refresh the seconds text and the bar and
 * record remainingMillis while neither paused nor skipped is set; after that the next tick cancels
 * the timer. Continue restarts from remainingMillis. Back opens PauseFragmentOne after speaking
 * this title. Forward and an uninterrupted finish both speak voz and open PauseFragmentTwo.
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

import app.pause7.PauseFragmentOne;
import app.pause7.PauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimerExercise2Fragment extends Fragment {
    /**
     * title is this screen's exerciseTitle02. voz holds CoolEnt07.exerciseTitle03, which the
     * forward button and the finish path speak after the pausa string.
     */
    String title, desc, gif, video, voz;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;

    // Text-to-Speech
    private SpeechHelper speaker = null;
    /**
     * Set by the info, pause, back and forward buttons and by onPause. Only continue clears it,
     * and the timer itself is cancelled by the next tick that reads it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by back and forward just before this fragment is replaced. It keeps the old timer's
     * onFinish from calling onTimerFinished afterwards.
     */
    private boolean skipped = false;
    /**
     * The millisUntilFinished of the latest unpaused tick, starting at 0. Continue uses it as the
     * new timer's length.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt07.exerciseTitle02;
        desc = CoolEnt07. exerciseDesc02;
        gif = CoolEnt07.exerciseGif02;
        video = CoolEnt07.exerciseVideo02;
        voz = CoolEnt07.exerciseTitle03;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ivEjer = view.findViewById(R.id.ejer2);
        ivEjer.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels. It is written before the view is attached, so the first layout
        // applies it without requestLayout.
        ivEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The details screen receives the extras titulo, desc, gif and video. The countdown is
        // flagged as paused so it stops on its next tick while the details are shown.
        info.setOnClickListener(v-> {
            gifImageView.stopAnimation();
            paused = true;
            final Intent intent = new Intent(getActivity(), DetailActCls.class);
            intent.putExtra("titulo", title);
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
            // Resumes from the last remaining time a running tick stored. Pressing continue while
            // a timer still runs cancels that timer first, so only one timer keeps going.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped ){
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of the full duration still left: millis / (seconds * 10).
                        // With 40 seconds and 10000 ms left, 10000 / 400 = 25.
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
                // speaker is created later in onCreateView, which finishes before any click can
                // arrive.
                speaker.speak(text);
            }
        });

        // PAUSA EL TIEMPO
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. remainingMillis keeps the last tick's value, so continue
        // resumes from there.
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
        left.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                // This local copies the field, so back announces this screen's own
                // exerciseTitle02.
                String title = this.title;
                speaker.speak(text+title);
            }

            showFragment(new PauseFragmentOne());
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        // Forward works like back, except that it speaks voz and shows PauseFragmentTwo, the same
        // target as a natural finish.
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                String title = voz;
                speaker.speak(text+title);
            }

            showFragment(new PauseFragmentTwo());

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Creando objeto SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // The first timer counts the full duration. The int product is widened to long only after
        // the multiplication.
        long MILLIS_IN_FUTURE = durationSeconds * 1000;

         // The field is set only if this instance created a view before; the old countdown is
         // cancelled so a single timer updates the widgets.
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
                 // When the countdown was paused or left, its end is ignored and no sound or
                 // screen change follows.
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
        // A system pause stops counting through the flag. onResume restarts the animation but
        // leaves paused set until continue is pressed.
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
        // Only the bar is reset here; the text and animation stay unchanged because the screen is
        // replaced at once. The beep and the spoken exerciseTitle03 follow the pito and voz
        // preferences, both defaulting to true.
        progressBar.setProgress(0);



        // play sound
        if (preferences.getBoolean("pito", true)) {
           AlertSound.playAlert(getActivity());
        }


        // texto a voz
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text+voz);
        }
        showFragment(new PauseFragmentTwo());
    }

    /**
     * Replaces the fragment in content_main without adding to the back stack. commit() queues the
     * change on the fragment manager.
     */
    public void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
