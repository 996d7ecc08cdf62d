package app.pause9;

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

import app.exercise24.Exercise10Fragment;
import app.exercise24.Exercise11Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseAltFragment extends Fragment {
    String previousTitle;
    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;

    private SpeechHelper voice = null;
    private SharedPreferences prefs;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int seconds;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Leer información
        previousTitle = WaEnt04.exerciseTitle10;
        exerciseTitle = WaEnt04.exerciseTitle11;
        exerciseDesc = WaEnt04.exerciseDesc11;
        gifUrl = WaEnt04.exerciseGif11;
        videoUrl = WaEnt04.exerciseVideo11;

        ((TextView) view.findViewById(R.id.titulo)).setText(exerciseTitle);


        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ((ImageView) view.findViewById(R.id.ejer11)).setImageResource(R.drawable.ic_ejercicios);
        ((ImageView) view.findViewById(R.id.ejer11)).setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ((ImageView) view.findViewById(R.id.ejer11)).getLayoutParams().height = 100;

        // Final copies for the anonymous listener. They are taken after the fields are filled, so
        // the detail screen gets exercise 11.
        final String title = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen sets paused, so the countdown cancels itself on its
                // next tick. The user must press continue to resume it.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Descanso
        (( TextView ) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Preferencias y variables
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        String segundos = WaEnt04.restSeconds;
        // The rest length comes from a string. A non-numeric value throws here, before any timer
        // starts.
        seconds = Integer.parseInt(segundos);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its fill shrinks from the opposite side as progress
        // falls toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Voz
        voice = new SpeechHelper();
        voice.init(getContext());

        final long time = seconds * 1000;

        // Pausa
        (( ImageView )view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GIF
                gifView.stopAnimation();
                // Pausing only sets a flag. The running timer notices it within one 100 ms tick
                // and cancels itself, and remainingMillis keeps the last ticked value.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause;
                    pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
            }
        });

        // Anterior
        (( ImageView )view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped, like paused, makes the running timer cancel itself. This stops its
                // onFinish from replacing the fragment a second time after this navigation.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = previousTitle;
                    voice.speak(ejercicio);
                }

                replaceFragment(new Exercise10Fragment());
            }
        });

        // Siguiente
        (( ImageView )view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = exerciseTitle;
                    voice.speak(ejercicio);
                }

                replaceFragment(new Exercise11Fragment());
            }
        });

        // Continuar
        (( ImageView )view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String weiter;
                    weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipped = false;

                // Resumes from the last tick recorded by the cancelled timer. If no tick ever ran,
                // this is 0 and the timer finishes immediately.
                long millisLeft = remainingMillis;

                // A fresh timer replaces the old one, which is cancelled first. Its onFinish moves
                // on without the alert sound or the spoken title.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives progress in percent of the full rest. With seconds = 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int remaining = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(remaining);

                            remainingMillis = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new Exercise11Fragment());
                    }
                };
                timer.start();
            }
        });

        // Cronometro
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives progress in percent of the full rest. With seconds = 20, 20000 ms
                    // left gives 100, and 5000 ms gives 25.
                    int remaining = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(remaining);

                    remainingMillis = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The beep and the voice both default to on when the preference has never been
                // set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String ejercicio = exerciseTitle;
                    voice.speak(ejercicio);
                }

                progressBar.setProgress(0);
                replaceFragment(new Exercise11Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar GIF
        gifView.stopAnimation();
        // The flag is set when the fragment goes through this callback, so the countdown stops on
        // its next tick. It only restarts through the continue button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener GIF
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
