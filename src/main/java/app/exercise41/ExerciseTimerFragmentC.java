/*
 * Runs one timed exercise screen. It uses the WEnt05 fields numbered 14 for its title and GIF and
 * counts down WEnt05.exerciseSeconds with a 100 ms tick. When time runs out it plays an alert,
 * speaks a pause message and replaces itself with ExercisePauseThree. Buttons only flip the paused
 * and skipping flags, which each callback of the current TickCountdownTimer reads before doing any
 * work. remainingMillis stores the last ticked time, so continue can start a fresh timer there.
 * Back goes to ExercisePauseTwo and forward to ExercisePauseThree through replaceFragment.
 */
package app.exercise41;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent05.WEnt05;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise.pause4.ExercisePauseThree;
import exercise.pause4.ExercisePauseTwo;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentC extends Fragment {

    /**
     * Set from WEnt05 in onCreateView. spokenText is the following exercise's title (title15),
     * spoken when moving forward.
     */
    String title, description, gifUrl, videoUrl, spokenText;

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    /**
     * Turned on by pause, info, back, forward and onPause, and off only by continue. At its next
     * tick the timer sees it and cancels.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Turned on with paused by back and forward so callbacks after the replace do nothing.
     * Continue turns it off.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished saved by a tick and the start point for continue. It remains 0
     * before the first tick.
     */
    private long remainingMillis = 0;
    private int countdownSeconds;
    private SharedPreferences prefs;


    /**
     * Runs only from onFinish with both flags clear. "pito" and "voz" default to true, so the
     * alert and the spoken pause plus next title play unless disabled.
     */
    private void goToNextExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito",  true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz",  true)) {
            String tip1 = getResources().getString(R.string.pausa);
            String tip2 = spokenText;
            speechHelper.speak(tip1 + tip2);
        }
        replaceFragment(new ExercisePauseThree());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The WEnt05 statics are read each time the view is created. This screen uses set 14 and
        // title15 for its spoken text.
        title =  WEnt05.title14;
        description =  WEnt05.desc14;
        gifUrl = WEnt05.gif14;
        videoUrl = WEnt05.video14;
        spokenText = WEnt05.title15;

        TextView texto1 = view.findViewById(R.id.titulo);
        texto1.setText(title);


        // Находим GifImageView в layout
        gifView = view.findViewById(R.id.gifImageView);

        // Загружаем и отображаем GIF
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Effectively final copies, captured by the info listener at this point.
        String gifUrlFinal = gifUrl;
        String titleFinal = title;
        String descFinal = description;
        String videoFinal = videoUrl;


        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // The value is in raw pixels: 100 px regardless of density.
        ejer14.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing details pauses the exercise until continue is pressed. The timer stops
                // at its next tick.
                gifView.stopAnimation();

                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleFinal);
                intent.putExtra("desc", descFinal);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoFinal);
                startActivity(intent);
            }
        });


        // Every handler and goToNextExercise need prefs. Callbacks only start after onCreateView
        // returns, so this assignment comes in time.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // If exerciseSeconds is not a decimal integer, parseInt throws NumberFormatException and
        // the view fails to build.
        countdownSeconds = Integer.parseInt(WEnt05.exerciseSeconds);

        //продолжить
        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has cancelled itself, so a new one starts from remainingMillis.
                // For example, with 5300 ms left it counts down from 5300.
                gifView.startAnimation();

                paused = false;
                skipping = false;

                long startMillis = remainingMillis;

                // Prevents two live timers, for example after pressing continue twice.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The stop happens here, at the next tick, rather than in the buttons.
                        if (paused || skipping) {
                            cancel(); // остановить
                        } else {
                            // Rounded down to whole seconds: 5300 ms shows 5.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by milliseconds per percent. With 10 s the
                            // divisor is 100, and 5300 / 100 gives 53.
                            int percentRemaining = (int) (millisUntilFinished / (countdownSeconds * 10));
                            progressBar.setProgress(percentRemaining);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip after the last tick still prevents this screen from
                        // advancing by itself.
                        if (paused || skipping) {
                            return;
                        }
                        goToNextExercise();
                    }
                };
                timer.start();

                // Spoken once the new timer is running.
                if (prefs.getBoolean("voz",  true)) {
                    String tip = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(tip);
                }
            }
        });

        // пауза
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes. The time left was stored by the last tick.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz",  true)) {
                    String tip = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(tip);
                }
                paused = true;

            }
        });


        // Назад — переход к предыдущему экрану паузы
        ImageView backImageView = view.findViewById(R.id.left);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before the replace so onFinish cannot also go to
                // ExercisePauseThree. Back announces this exercise's own title, while forward
                // announces spokenText.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz",  true)) {
                    String tip1 = getResources().getString(R.string.pausa);
                    String tip2 = title;
                    speechHelper.speak(tip1 + tip2);
                }
                replaceFragment(new ExercisePauseTwo());
            }
        });

        // Вперёд — переход к следующему экрану паузы
        ImageView nextImageView = view.findViewById(R.id.right);
        nextImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like finishing, but with no alert: the timer stops, the next title is spoken and
                // ExercisePauseThree replaces this screen.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz",  true)) {
                    String tip1 = getResources().getString(R.string.pausa);
                    String tip2 = spokenText;
                    speechHelper.speak(tip1 + tip2);
                }
                replaceFragment(new ExercisePauseThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other end as the percentage falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Built after the listeners are attached, before any can fire. Every speak call goes
        // through it.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // The int product is widened to long, so 10 s gives 10000 ms.
        long startMillis = countdownSeconds * 1000;



        // An earlier timer on this instance survives a rebuilt view, so it is cancelled before
        // being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel(); // остановить
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The full-length countdown, matching the continue handler's timer.
                    int percentRemaining = (int) (millisUntilFinished / (countdownSeconds * 10)); // обратный
                    progressBar.setProgress(percentRemaining);
                    remainingMillis = millisUntilFinished;


                }
            }

            @Override
            public void onFinish() {
              if (paused || skipping) {
                  return;
              }
              goToNextExercise();
            }
        };
        // Counting starts as soon as the view exists.
        timer.start();




        return view;
    }




    // Останавливаем GIF и таймер
    @Override
    public void onPause() {
        super.onPause();
        // The countdown does not resume by itself. Continue must start a new timer from
        // remainingMillis.
        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        // Only the GIF resumes. A countdown paused in onPause stays paused.
        super.onStart();
        // Возобновляем GIF
        gifView.startAnimation();

    }

    // Останавливаем GIF
    @Override
    public void onStop() {
        super.onStop();
        // Together with onStart, this keeps the GIF animating only while the fragment is started.
        gifView.stopAnimation();

    }


    // Метод для замены текущего фрагмента

    public void replaceFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main of the parent manager. No back-stack entry is
        // added.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
