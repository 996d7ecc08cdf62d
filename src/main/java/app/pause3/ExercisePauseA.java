/*
 * Shows a timed rest screen before an exercise, taking title, description, GIF and video from the
 * CoolEnt06 fields numbered 5 and the pause length from restSeconds. onCreateView builds the view,
 * wires five click handlers and starts a countdown that ticks every 100 ms, writing whole seconds
 * and a 0–100 progress value. When that first countdown ends it may beep and speak the title, then
 * replaces itself with ExerciseFragmentTwo. The flags paused and navigating, the remainingMillis
 * snapshot and the countdown reference are shared by all handlers and timers. Raising either flag
 * makes the running timer cancel itself on its next tick, and only the continue button lowers both
 * and starts a fresh timer from remainingMillis.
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

import app.exercise.timer3.ExerciseFragmentTwo;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseA extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;

    String title, description, leftSpeech;
    String gifUrl, videoUrl;

    private SpeechHelper speechHelper = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause; ticks update the screen
     * only while it and navigating are both false.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Raised by the arrows before they replace this fragment, so a late tick or finish does
     * nothing instead of navigating a second time.
     */
    private boolean navigating = false;
    /**
     * Value from the last tick that updated the screen; the continue button restarts from it, so a
     * resumed count can be up to one 100 ms interval longer than what was truly left.
     */
    private long remainingMillis = 0;



    public ExercisePauseA() {
        // Constructor vacío requerido para Fragments
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = CoolEnt06.exerciseTitle4;
        title = CoolEnt06.exerciseTitle5;
        description = CoolEnt06.exerciseDesc5;
        gifUrl = CoolEnt06.gifUrl5;
        videoUrl = CoolEnt06.videoUrl5;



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

        ImageView ejercicios = view.findViewById(R.id.ejer5);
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
                // Stops the count before the detail screen opens; when this fragment returns,
                // onStart restarts the GIF but the count stays stopped until the continue button
                // is pressed.
                paused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                // These string keys are the only link to DetailActCls, so renaming one here needs
                // the same change where the extras are read.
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
        // restSeconds must hold a plain integer, or parseInt throws NumberFormatException before
        // any timer exists; for example "30" gives pauseSeconds 30 and a 30000 ms countdown.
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
                // Both flags go up before the transaction: the running timer then cancels itself
                // on its next tick, and its onFinish returns early instead of opening a second
                // fragment.
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech  = leftSpeech;
                    speechHelper.speak(speech);
                }
                showFragment( new app.exercise.timer3.ExerciseFragmentOne2());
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
                showFragment(new app.exercise.timer3.ExerciseFragmentTwo());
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
                paused=false;
                navigating = false;

                // Cancelling the referenced timer first keeps only one timer ticking; pressing
                // continue while the count is already running restarts it from remainingMillis.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the full pause in percent: with pauseSeconds 30
                            // and 12000 ms left, 12000 / 300 gives 40, and a full 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished
                                    / ((pauseSeconds* 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel(); // Detiene el timer actual si se pausó o navegó
                        }
                    }

                    // Unlike the first timer's finish, this one opens ExerciseFragmentTwo
                    // directly, without the alert sound, the spoken title or resetting the bar.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new app.exercise.timer3.ExerciseFragmentTwo());
                    }
                };
                countdown.start();
            }
        });


        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division floors the seconds: 29950 ms shows 29, and the final second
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

                showFragment(new ExerciseFragmentTwo());
            }
        };

        // countdown is null on a fresh fragment; the check stops a timer left by an earlier view
        // of the same instance before this one takes its place.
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
        // counting goes on only after the continue button.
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
     * Swaps this fragment out of content_main in the parent's manager without a back-stack entry;
     * commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
