/*
 * Shows a timed rest screen before an exercise, taking title, description, GIF and video from the
 * CoolEnt06 fields numbered 7 and the pause length from restSeconds. onCreateView builds the view,
 * wires five click handlers and starts a countdown that ticks every 100 ms, writing whole seconds
 * and a 0–100 progress value. When that first countdown ends it may beep and speak the title, then
 * replaces itself with ExerciseTimerFragment. The paused and navigating flags, the remainingMillis
 * snapshot and the countdown reference are shared across handlers and timers: raising either flag
 * stops the running timer on its next tick, and only the continue button lowers both and starts a
 * new timer.
 */
package app.pause3;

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

import app.exercise.timer3.ExerciseFragmentThree;
import app.exercise.timer3.ExerciseTimerFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseC extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;

    /**
     * Filled from CoolEnt06 in onCreateView; leftSpeech holds exerciseTitle6 and is spoken by the
     * left arrow, while title is shown, spoken by the right arrow and spoken when the first
     * countdown ends.
     */
    String title, description, leftSpeech;
    String gifUrl, videoUrl;

    private SpeechHelper speechHelper = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause; ticks touch the screen
     * only while it and navigating are both false.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Raised by the arrows before the fragment is replaced, so a late tick or finish returns early
     * instead of navigating a second time.
     */
    private boolean navigating = false;
    /**
     * Last remaining time a tick wrote; because the tick after a pause cancels without writing, a
     * resumed count can exceed the true rest by up to one 100 ms interval.
     */
    private long remainingMillis = 0;



    public ExercisePauseC() {
        // Constructor vacío requerido para Fragments
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = CoolEnt06.exerciseTitle6;
        title = CoolEnt06.exerciseTitle7;
        description = CoolEnt06.exerciseDesc7;
        gifUrl = CoolEnt06.gifUrl7;
        videoUrl = CoolEnt06.videoUrl7;



        // Asignar título
        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);



        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView ejercicios = view.findViewById(R.id.ejer7);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        ejercicios.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // animación se detiene
                // Stops counting before the detail screen opens; when this fragment returns,
                // onStart restarts the GIF but counting waits for the continue button.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // restSeconds must parse as an integer, or NumberFormatException is thrown before any
        // timer is made; "20" gives pauseSeconds 20 and a 20000 ms countdown.
        pauseSeconds = Integer.parseInt(CoolEnt06.restSeconds);
        long millisInFuture = pauseSeconds * 1000;

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar, filled from the remaining time, empties toward the
        // opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);



        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());




        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation(); // animación se detiene
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech  = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speech);
                }

            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the transaction, so the running timer cancels itself on
                // its next tick and its onFinish cannot open a second fragment.
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech  = leftSpeech;
                    speechHelper.speak(speech);
                }
                showFragment( new ExerciseFragmentThree());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech  = title;
                    speechHelper.speak(speech);
                }
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String speech  = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speech);
                }
                gifView.startAnimation();
                // The flags must be lowered before the new timer starts, or its first tick would
                // see them and cancel it at once.
                paused=false;
                navigating = false;

                // A new timer picks up at the last displayed remainingMillis, and the old one is
                // cancelled before it starts.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the pause still left: with pauseSeconds 20 and 5000 ms
                            // remaining, 5000 / 200 gives 25, and a full 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished
                                    / ((pauseSeconds* 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel(); // Detiene el timer actual si se pausó o navegó
                        }
                    }

                    // This resumed finish opens ExerciseTimerFragment directly, without the alert,
                    // the spoken title or the bar reset done by the first timer.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment());
                    }
                };
                countdown.start();
            }
        });


        // First countdown over the whole pause, started as soon as the view is built and later
        // replaced by any continue press.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division floors the seconds: 19950 ms shows 19, and the final second
                    // shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /
                            ((pauseSeconds* 10)));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    String speech  = title;
                    speechHelper.speak(speech);
                }

                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragment());
            }
        };

        // countdown is null on a fresh fragment; the check stops a timer left by an earlier view
        // of the same instance before this one replaces it.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Detiene el GIF
        // paused stays raised after the fragment comes back, since onStart only restarts the GIF;
        // counting resumes only through the continue button.
        paused=true;

    }

    @Override
    public void onStart() {
        super.onStart();

        gifView.startAnimation(); // Reanuda el GIF

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();

    }




    /**
     * Replaces whatever occupies content_main in the parent's manager without a back-stack entry;
     * commit schedules the swap rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
