/*
 * Reads exercise nine's texts and media, and exercise eight's title, from static fields of
 * PainEnt05 and the rest length from PainEnt05.restSeconds. onCreateView wires the buttons and
 * starts a countdown whose ticks redraw the seconds and progress bar and save remainingMillis.
 * Pause, info and the arrows only set the paused and navigating flags, and the timer cancels
 * itself on the next tick that sees them. Continue builds a new timer from remainingMillis. The
 * arrows or a finished countdown replace content_main through showFragment. onResume and onPause
 * only start and stop the GIF.
 */
package app.exercise.pause11;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise2.ExerciseFragmentEight;
import exercise2.ExerciseFragmentNine;

import com.bumptech.glide.Glide;

/**
 * Rest screen shown before exercise 9, between exercise 8 and the fragment that follows. When the
 * countdown ends, the view switches to ExerciseFragmentNine.
 */
public class ExerciseNinePauseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in whole seconds, also the base of the progress divisor, so it must be positive.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    String previousTitle, title, description,  videoUrl, gifUrl;


    /**
     * Set by pause, info, the arrows and onDestroyView; while true, each tick cancels the timer
     * and onFinish does nothing.
     */
    private boolean paused = false;
    /**
     * Raised only together with paused by the arrow buttons, which have already replaced the
     * fragment.
     */
    private boolean navigating = false;

    /**
     * Stays 0 until the first unpaused tick; afterwards it holds the time left at the latest drawn
     * tick, which continue restarts from.
     */
    private long remainingMillis = 0;

    /**
     * The timer currently driving the views; continue cancels and replaces it.
     */
    private TickCountdownTimer timer = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks this title of exercise eight before going back to it.
        previousTitle = PainEnt05.title08;
        title = PainEnt05.title09;
        description = PainEnt05.desc09;
        gifUrl = PainEnt05.gif09;
        videoUrl = PainEnt05.video09;

        TextView tituloText = root.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the view and ties the request to this fragment's
        // lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView infoText = root.findViewById(R.id.ejer9);
        infoText.setImageResource(R.drawable.ic_ejercicios);
        infoText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = infoText.getLayoutParams();
        // Height in pixels, changed on the params object before the first layout, so it applies
        // without setLayoutParams.
        layoutParams.height = 100;

        final String currentTitle = title, currentDescription = description, currentGifUrl = gifUrl, currentVideoUrl = videoUrl;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set; after the detail screen closes, onResume restarts the GIF
                // but the countdown stays stopped until continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", currentTitle);
                intent.putExtra("desc", currentDescription);
                intent.putExtra("gif", currentGifUrl);
                intent.putExtra("video", currentVideoUrl);

                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //configuracion timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not a plain integer string.
        seconds = Integer.parseInt(PainEnt05.restSeconds);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());


        // For example 30 seconds gives 30000 ms, the full length of the first timer.
        long millisInFuture = seconds * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels it,
                // leaving remainingMillis at the last drawn value.
                paused = true;
                if(prefs.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    voice.speak(textPausa);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are raised so the old timer neither draws nor fires onFinish after
                // the swap.
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }
                showFragment(new ExerciseFragmentEight());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                showFragment(new ExerciseFragmentNine());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prefs.getBoolean("voz", true)) {
                    String textCont = getResources().getString(R.string.sn_weiter);
                    voice.speak(textCont);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                paused = false;
                navigating = false;
                // Reanuda con el tiempo restante guardado
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer's onFinish moves straight to exercise nine, without the alert
                // sound or spoken title of the first timer.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled so the full rest gives 100: with 30 seconds, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int) ((millisUntilFinished) / (seconds * 10));
                            progressBar.setProgress(progress); // Actualiza el progress de la barra
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseFragmentNine());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built, with no user action.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (seconds*10));
                    progressBar.setProgress(progress); // Actualiza el progress de la barra
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert ("pito") and the spoken title ("voz") both default to on when never
                // saved.
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                progressBar.setProgress(0); // Establecer el progress al 0% cuando el temporizador termine
                showFragment(new ExerciseFragmentNine());
            }
        };
        timer.start();

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gifView.stopAnimation();
        // With paused set, any later tick takes the cancel branch and onFinish returns before
        // touching the destroyed views.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the countdown is left as it was and resumes only through
        // continue.
        gifView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the GIF stops here; neither paused nor the timer is touched.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, in which case the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

}
