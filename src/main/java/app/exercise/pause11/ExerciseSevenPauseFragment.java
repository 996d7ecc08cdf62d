/*
 * Shows the countdown rest screen before exercise seven, taking its title, description, GIF and
 * video, plus exercise six's title, from static fields of PainEnt05, with the length from
 * PainEnt05.restSeconds. onCreateView wires the buttons and starts a countdown whose ticks redraw
 * the seconds and progress bar and save remainingMillis. Pause, info and the arrows set only the
 * paused and navigating flags, and the next tick that sees them cancels the timer. Continue builds
 * a new timer from remainingMillis. The left arrow opens Exercise6Fragment, while the right arrow
 * or a finished countdown opens ExerciseFragmentSeven, all through showFragment.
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

import exercise2.Exercise6Fragment;
import exercise2.ExerciseFragmentSeven;

import com.bumptech.glide.Glide;

public class ExerciseSevenPauseFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * previousTitle holds exercise six's title, spoken by the left arrow; the rest describe
     * exercise seven.
     */
    String previousTitle, gifUrl, title, description,  videoUrl;
    /**
     * Rest length in whole seconds; it divides the progress computation, so it must be positive.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;
    /**
     * Set by pause, info, the arrows and onDestroyView; while set, a tick cancels the timer and
     * onFinish returns early.
     */
    private boolean paused = false;
    private boolean navigating = false;

    /**
     * Stays 0 until the first unpaused tick, then tracks the time left at each drawn tick for
     * continue to resume from.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt05.title06;
        title = PainEnt05.title07;
        description = PainEnt05.desc07;
        gifUrl = PainEnt05.gif07;
        videoUrl = PainEnt05.video07;

        TextView tituloText = root.findViewById(R.id.titulo);
        tituloText.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the view, bound to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView infoText = root.findViewById(R.id.ejer7);
        infoText.setImageResource(R.drawable.ic_ejercicios);
        infoText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = infoText.getLayoutParams();
        // Height in pixels on the existing params object, set before the first layout so no
        // setLayoutParams call is needed.
        layoutParams.height = 100;

        // Final copies fix the values passed to the detail screen when the view is built.
        final String currentTitle = title, currentDescription = description, currentGifUrl = gifUrl, currentVideoUrl = videoUrl;
        LinearLayout infoLayout = root.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set, so after returning from the detail screen the countdown
                // stays stopped until continue.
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
        // The 180-degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180);
        timerText = root.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());


        long millisInFuture = seconds * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is left to cancel itself on its next tick, so remainingMillis keeps
                // the last drawn value.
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
                // Both flags keep the old timer from drawing or firing onFinish after the swap.
                navigating = true;
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(previousTitle);
                }
                showFragment(new Exercise6Fragment());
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
                showFragment(new ExerciseFragmentSeven());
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
                // Flags are cleared before the new timer exists, so its first tick draws instead
                // of cancelling.
                paused = false;
                navigating = false;
                // Cancelling any live timer first keeps two countdowns from driving the views at
                // once.
                if (timer != null) {
                    timer.cancel();
                }
                // Reanuda con el tiempo restante guardado
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled so the full rest gives 100: with 20 seconds, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished) / (seconds * 10));
                            progressBar.setProgress(progress); // Actualiza la progress de la barra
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
                        showFragment(new ExerciseFragmentSeven());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built.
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
                // The alert ("pito") and spoken title ("voz") both default to on when never saved.
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                progressBar.setProgress(0); // Establecer el progress al 0% cuando el temporizador termine
                showFragment(new ExerciseFragmentSeven());
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        gifView.stopAnimation();
        // With paused set, a late tick cancels the timer and onFinish returns, so neither touches
        // the destroyed views.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; a paused countdown resumes only through continue.
        gifView.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the GIF stops; the flags and timer are left unchanged.
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commitAllowingStateLoss does not throw after the activity saved its state, but then the
        // swap can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }


}
