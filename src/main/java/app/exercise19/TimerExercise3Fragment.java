/*
 * Runs the countdown screen for CoolEnt07's third exercise, with exerciseTitle04 held in voz for
 * spoken announcements. onCreateView fills the title and GIF, reads the duration from
 * CoolEnt07.exerciseSeconds, wires the buttons, and starts a timer that ticks every 100 ms. Each
 * unpaused tick writes the seconds text, the progress bar and remainingMillis. Once paused or
 * skipped is set, the next tick cancels the timer, and continue later starts a new one from
 * remainingMillis. Back speaks this title and opens PauseFragmentTwo. Forward and an uninterrupted
 * finish speak voz and open PauseFragmentThree.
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

import app.pause7.PauseFragmentTwo;
import app.pause7.PauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class TimerExercise3Fragment extends Fragment {
    /**
     * title is exerciseTitle03 for this screen. voz is exerciseTitle04, spoken after the pausa
     * string when moving forward or finishing.
     */
    String title, desc, gif, video, voz;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Raised by info, pause, back, forward and onPause, and lowered only by continue. Ticks read
     * it, and the first tick that sees it cancels the timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by back and forward before the fragment is swapped out, so a late onFinish does
     * nothing.
     */
    private boolean skipped = false;
    /**
     * Remaining time from the last unpaused tick, starting at 0. It is the starting length of each
     * timer built by continue.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt07.exerciseTitle03;
        desc = CoolEnt07. exerciseDesc03;
        gif = CoolEnt07.exerciseGif03;
        video = CoolEnt07.exerciseVideo03;
        voz = CoolEnt07.exerciseTitle04;
        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(title);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ivEjer = view.findViewById(R.id.ejer3);
        ivEjer.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels before attachment, so the first layout uses it.
        ivEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Shows the details activity with the extras titulo, desc, gif and video. The countdown is
        // flagged as paused so it stops while the details are open.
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
            // Restarts from remainingMillis. Each press creates a new timer, and a timer that is
            // still running is cancelled first, so only one timer runs at a time.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipped ){
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of the full duration still left, as a percent: millis / (seconds *
                        // 10). With 20 seconds and 5000 ms left, 5000 / 200 = 25.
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
                // speaker is assigned further down in onCreateView, before clicks can be
                // delivered.
                speaker.speak(text);
            }
        });

        // PAUSA EL TIEMPO
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is set. The next tick cancels the timer, and remainingMillis keeps the
        // last value stored before the press.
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
                // The local copy of the field makes back announce this screen's exerciseTitle03.
                String title = this.title;
                speaker.speak(text+title);
            }

            showFragment(new PauseFragmentTwo());
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        // Same as back, but it speaks voz and shows PauseFragmentThree, which is also where a
        // natural finish leads.
        right.setOnClickListener(v -> {
            paused = true;
            skipped = true;
            if (preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa);
                String title = voz;
                speaker.speak(text+title);
            }

            showFragment(new PauseFragmentThree());

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Creando objeto SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getActivity());
        // The full duration in ms, computed in int and then widened. Only this first timer uses
        // the full length.
        long MILLIS_IN_FUTURE = durationSeconds * 1000;

         // Non-null only if this instance built a view before; cancelling it keeps one timer on
         // the widgets.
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
                 // A paused or abandoned countdown ends without sound or navigation.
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
        // System pauses stop counting via the flag. onResume does not clear it, so the user
        // resumes with continue.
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
        // Resets the bar, then plays the beep and speaks exerciseTitle04 according to the pito and
        // voz preferences, both true by default. After that it shows PauseFragmentThree.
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
        showFragment(new PauseFragmentThree());
    }

    /**
     * Replaces the content_main fragment with no back stack entry. The transaction runs when the
     * fragment manager executes its queued commits.
     */
    public void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
