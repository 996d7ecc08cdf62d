/*
 * Shows a timed rest screen before an exercise, taking title, description, GIF and video from the
 * CoolEnt06 fields numbered 6 and the pause length from restSeconds. onCreateView builds the view,
 * wires five click handlers and starts a countdown that ticks every 100 ms, writing whole seconds
 * and a 0–100 progress value. When that first countdown ends it may beep and speak the title, then
 * replaces itself with ExerciseFragmentThree. The paused and navigating flags, the remainingMillis
 * snapshot and the countdown reference are shared by every handler and timer; either flag stops
 * the running timer on its next tick, and only the continue button clears them and restarts
 * counting.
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
import app.exercise.timer3.ExerciseFragmentTwo;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseB extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences preferences;

    /**
     * Filled from CoolEnt06 in onCreateView; leftSpeech holds exerciseTitle5 and is spoken by the
     * left arrow, while title is shown, spoken by the right arrow and spoken when the first
     * countdown ends.
     */
    String title, description, leftSpeech;
    String gifUrl, videoUrl;

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by the
     * continue button.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Lets a tick or finish that arrives after an arrow press do nothing, so the screen is never
     * replaced twice.
     */
    private boolean navigating = false;
    /**
     * Remaining time as of the last tick that reached the screen; the continue button starts its
     * timer from this value.
     */
    private long remainingMillis = 0;



    public ExercisePauseB() {
        // Constructor vacío requerido para Fragments
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftSpeech = CoolEnt06.exerciseTitle5;
        title = CoolEnt06.exerciseTitle6;
        description = CoolEnt06.exerciseDesc6;
        gifUrl = CoolEnt06.gifUrl6;
        videoUrl = CoolEnt06.videoUrl6;



        // Asignar título
        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifView);



        // Copies taken for the info handler, so the detail screen receives the values as they
        // stood when this view was built.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView ejercicios = view.findViewById(R.id.ejer6);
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
                // Halts the count while the detail screen is in front; returning restarts only the
                // GIF, and the count waits for the continue button.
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
        // parseInt throws NumberFormatException unless restSeconds is a plain integer; "45" gives
        // pauseSeconds 45 and a 45000 ms countdown.
        pauseSeconds = Integer.parseInt(CoolEnt06.restSeconds);
        long millisInFuture = pauseSeconds * 1000;

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, filled from the remaining time, drains toward the other
        // end.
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
                // Raising both flags before replacing the fragment makes the running timer cancel
                // itself on its next tick and keeps its onFinish from navigating again.
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String speech  = leftSpeech;
                    speechHelper.speak(speech);
                }
                showFragment( new ExerciseFragmentTwo());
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
                showFragment(new ExerciseFragmentThree());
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

                // Only one timer may tick at a time, so the referenced one is cancelled even when
                // continue is pressed while counting.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the pause still left: with pauseSeconds 45 and 9000 ms
                            // remaining, 9000 / 450 gives 20.
                            int progress = (int) (millisUntilFinished
                                    / ((pauseSeconds* 10)));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel(); // Detiene el timer actual si se pausó o navegó
                        }
                    }

                    // This resumed finish goes straight to ExerciseFragmentThree, with no alert,
                    // no spoken title and no bar reset, unlike the first timer.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseFragmentThree());
                    }
                };
                countdown.start();
            }
        });


        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Whole seconds are floored: 44990 ms shows 44, and the last second shows 0.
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

                showFragment(new ExerciseFragmentThree());
            }
        };

        // On a fresh fragment countdown is still null; if the view is built again on the same
        // instance, the older timer is cancelled before being replaced.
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
        // onStart does not clear this, so after the fragment resumes the count stays stopped until
        // continue is pressed.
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
     * Replaces the content of content_main through the parent's manager with no back-stack entry;
     * commit queues the change instead of applying it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
