/*
 * Runs one timed exercise screen. onCreateView fills the title and animated GIF from static fields
 * of PainEnt04, then starts a countdown whose ticks update a text readout and a progress bar and
 * record the time left in remainingMillis. The button handlers, the lifecycle callbacks and the
 * timer callbacks share two flags, paused and skipping. The pause paths only set these flags, and
 * the running timer cancels itself at its next tick. Continue builds a new timer from
 * remainingMillis, while the left button, the right button and the natural end of the countdown
 * leave by replacing this fragment with a pause fragment.
 */
package app.exercise17;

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

import app.pause5.Pause7Fragment;
import app.pause5.Pause8Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentA extends Fragment {
    private GifImageView gifView;
    private boolean paused = false;
    /**
     * Holds the current countdown so that a later one, started by continue, can cancel it first.
     */
    private TickCountdownTimer timer;
    /** if skipping is true the timer will stop on the next tick */
    private boolean skipping = false;
    private SharedPreferences shared;
    private int totalTime; // tiempo en segundos
    /**
     * Assigned only near the end of onCreateView; the click handlers that speak depend on clicks
     * arriving after that method has returned.
     */
    private SpeechHelper speechUtils = null;
    private ProgressBar progressBar;
    private TextView timerText;
    String titulo, desc, gifUrl, videoUrl;
    String ttsString;
    /**
     * Time left at the last tick, in milliseconds, and the value that continue restarts from. It
     * stays 0 until a first tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener datos desde PainEnt04
        titulo = PainEnt04.exerciseTitle7;
        desc = PainEnt04.exerciseDesc7;
        gifUrl = PainEnt04.exerciseGif7;
        videoUrl = PainEnt04.exerciseVideo7;
        // Takes the title one index above this screen's own, which is the one spoken by the
        // forward paths.
        ttsString = PainEnt04.exerciseTitle8;

        // Mostrar datos en la vista
        TextView titleText = rootView.findViewById(R.id.titulo);
        titleText.setText(titulo);

        // Cargar GIF usando ImageLoader
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the load to this fragment's lifecycle, so the request is dropped
        // when the fragment is destroyed.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Variables necesarias en clase anónima
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView exImage = rootView.findViewById(R.id.ejer7);
        exImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = exImage.getLayoutParams();
        // The params object is changed in place before the view is attached, so the first layout
        // pass uses a height of 100 pixels.
        params.height = 100;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        // Opening details sets paused, so the timer cancels at its next tick. Coming back does not
        // restart it; only continue does.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Inicializar temporizador
        shared = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, which
        // aborts view creation.
        totalTime = Integer.parseInt(PainEnt04.exerciseSeconds);

        // Botón continuar
        final ImageView continuar = rootView.findViewById(R.id.continuar);
        // The timer is held in a field. Resuming clears both flags and starts a fresh timer from
        // remainingMillis. Any older timer is cancelled through that field before the new one
        // starts.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // If no tick has run yet, remainingMillis is still 0, and the new timer starts
                // with no time left.
                long msLeft = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(msLeft, 100) {
                    @Override
                    public void onFinish() {
                        // A finish that arrives after pause or skip must not navigate, because
                        // skip has already replaced the fragment.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // Whole seconds are truncated, so 2999 ms shows as 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full duration left, as a percentage. With
                            // totalTime 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (totalTime * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
                // Voice prompts play unless the "voz" preference is stored as false.
                if (shared.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechUtils.speak(text);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (shared.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechUtils.speak(text);
                }
                // Only the flag changes here. The running timer stops itself at its next tick, and
                // remainingMillis keeps the last ticked value.
                paused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so no later tick or finish from the old timer
                // can touch the views or navigate again.
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)) {
                    // The backward path speaks this screen's own title and then goes to
                    // Pause7Fragment.
                    String text = getResources().getString(R.string.pausa) + titulo;
                    speechUtils.speak(text);
                }
                replaceFragment(new Pause7Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if (shared.getBoolean("voz", true)) {
                    // The forward path speaks ttsString and goes to Pause8Fragment, the same
                    // target that onCountdownFinished uses.
                    String text = getResources().getString(R.string.pausa) + ttsString;
                    speechUtils.speak(text);
                }
                replaceFragment(new Pause8Fragment());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Temporizador inicial
        speechUtils = new SpeechHelper();
        speechUtils.init(getContext());
        // The first run uses the full duration; for example, 30 seconds gives 30000 ms.
        long msLeft = totalTime * 1000;
        // timer is null on a first creation. The check matters when the view is re-created while
        // this instance still holds an older timer.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(msLeft, 100) {
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalTime * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Reached only from a timer finish with both flags clear. It empties the bar, plays the alert
     * unless "pito" is stored as false, speaks the forward prompt and then moves on.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (shared.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (shared.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ttsString;
            speechUtils.speak(text);
        }
        replaceFragment(new Pause8Fragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing clears this flag except continue, so the countdown stays stopped when the
        // fragment returns to the foreground.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every start, even while the countdown is still paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

        /**
         * Swaps the content of content_main through the parent fragment manager. commit schedules
         * the transaction rather than running it at once, and no back stack entry is added.
         */
        public void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
