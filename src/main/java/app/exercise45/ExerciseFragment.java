package app.exercise45;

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

import app.exercise.pause26.ExercisePauseFragmentTwo;
import app.exercise.pause26.Pause10Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Timed screen for one exercise: counts down CoolEnt01.duracionEjer seconds, then opens
 * Pause10Fragment. A running countdown stops only through the paused and skipped flags, so every
 * path that halts or leaves the exercise sets at least one of them.
 */
public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;

     private int seconds;
    private SpeechHelper speaker = null;
    String title,description;
    String videoUrl,gifUrl;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick. The play button resumes from this value, so a pause
     * loses at most one 100 ms tick.
     */
    private long remainingMillis = 0;
    String nextName;
      @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

          title = CoolEnt01.titulo_09;
          description = CoolEnt01.desc_09;
          gifUrl = CoolEnt01.gif_09;
          videoUrl = CoolEnt01.video_09;
          nextName=CoolEnt01.titulo_10;


        TextView titleTextView = root.findViewById(R.id.titulo);

        titleTextView.setText(title);
        gifView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                 .load(gifUrl)
                 .into(gifView);
        String title1 =title;
        String desc1 =description;
        String gif1 =gifUrl;
        String video1 =videoUrl;

        ImageView imgEjer =root.findViewById(R.id.ejer9);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        imgEjer.getLayoutParams().height = 100;


        LinearLayout btnInfo=root.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Opening the details screen pauses the countdown, and only the play button resumes
               // it.
               gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1); // Aquí paso el nombre del ejercicio
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Definir los segundos del contador
        this.seconds = Integer.parseInt(CoolEnt01.duracionEjer);

        ImageView btnPlay = root.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;

                skipped = false;
                // Play builds a fresh timer from remainingMillis because the previous one
                // cancelled itself once paused was set.
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping happens here, at the first tick after paused or skipped is set,
                        // not in the click handlers.
                        if (paused || skipped) {
                            cancel();
                            return;}
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left, for example seconds = 30 with 15000 ms left gives
                        // 15000 / 300 = 50.
                        int progressValue = (int) ((millisUntilFinished / (seconds * 10)));
                        progressBar.setProgress(progressValue);

                        // Actualizar el tiempo restante en milisegundos
                        remainingMillis = millisUntilFinished;

                    }
                    @Override
                    public void onFinish() {
                        // Without this check, a pause or skip during the last tick would still
                        // call startNextExercise, on top of any screen a skip button already
                        // opened.
                        if (paused || skipped) {
                            return;
                        }
                        startNextExercise();
                    }
                };
                // Keep at most one live timer so that two countdowns never update remainingMillis
                // or the bar at once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
                // "voz" and "pito" default to true, so voice and beep stay on unless stored as
                // false.
                if (prefs.getBoolean("voz", true)) {
                    String weiter =getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }

            }
        });

        ImageView btnStop = root.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pause =getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
                paused = true;

            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped is set as well as paused so that a late onFinish cannot also replace the
                // fragment.
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause =getResources().getString(R.string.pausa);
                    speaker.speak(pause + title);
                }
                // Going back announces the current title. Going forward and the natural end both
                // announce nextName and open Pause10Fragment.
                replaceFragment(new ExercisePauseFragmentTwo());
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause =getResources().getString(R.string.pausa);
                    speaker.speak(pause + nextName);
                }
                replaceFragment(new Pause10Fragment());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
          // Rotated so the bar drains from the opposite end as the percentage falls.
          progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // For example, 30 seconds gives 30000 ms, ticking every 100 ms.
        long millisToCount = seconds * 1000;

        // Crear el CountDownTimer
        TickCountdownTimer countDownTimer = new TickCountdownTimer(millisToCount, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progressValue = (int) ((millisUntilFinished / (seconds * 10 )));
                progressBar.setProgress(progressValue);

                // Actualizar el tiempo restante en milisegundos
                remainingMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                startNextExercise();

            }
        };

        // Iniciar el contador
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return root;
    }


    @Override
    public void onPause() {
        super.onPause();
       gifView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so the timer
        // waits for the play button.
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

    private void startNextExercise() {
        progressBar.setProgress(0);
        // Lógica para iniciar el siguiente ejercicio
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext()); // Reproduce el pitido
        }
        if (prefs.getBoolean("voz", true)) {
            String pause =getResources().getString(R.string.pausa);
            speaker.speak(pause +  nextName);
        }
        Fragment newFragment =new Pause10Fragment();
        replaceFragment(newFragment);
    }

    public void replaceFragment(Fragment newFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
