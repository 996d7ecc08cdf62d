/*
 * Drives a timed exercise screen built from the title08, desc08, gifUrl08 and videoUrl08 fields of
 * M01Act. It shows the title and GIF, then counts workSeconds down in 100 ms ticks on a text view
 * and an upside-down progress bar. The paused and skipped flags are shared by the buttons, onPause
 * and every timer: setting either one makes the live timer cancel itself on its next tick and skip
 * onFinish. remainingMillis stores the last tick so continue can build a new timer from it. An
 * unflagged finish goes through advanceToNext to ExercisePause9Fragment, while left opens
 * ExercisePause8Fragment and right opens ExercisePause9Fragment at once.
 */
package app.exercise.timer5;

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

import app.exercise25.ExercisePause8Fragment;
import app.exercise25.ExercisePause9Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Work length in seconds from M01Act.workSeconds; it is also the progress divisor base, so a
     * value of 0 cannot be used once ticks run.
     */
    private int seconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Cleared only by continue; pause, info, left, right and onPause all set it, and the timer
     * then stops itself on its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false;
    /**
     * Updated on every unflagged tick and read by continue; it is 0 until the first tick runs.
     */
    private long remainingMillis = 0;


    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenText;

    private void advanceToNext() {
        // Called only from onFinish with both flags clear; the alert depends on "pito" and the
        // spoken pausa text plus spokenText on "voz", and both play when the keys are absent.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String combined = text + spokenText;
            voicePlayer.speak(combined);
        }
        showFragment(new ExercisePause9Fragment());
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Requires M01Act's static fields to be set already; spokenText comes from title09, not
        // from the 08 entries.
        title = M01Act.title08;
        description = M01Act.desc08;
        gifUrl = M01Act.gifUrl08;
        videoUrl = M01Act.videoUrl08;
        spokenText = M01Act.title09;

        TextView textoVista = rootView.findViewById(R.id.titulo);
        textoVista.setText(title);



        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);




        // Captured by the info listener so the detail intent carries exactly these values.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;


        ImageView ejer8 = rootView.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not density-independent units.
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            gifView.stopAnimation();
                // The timer cancels itself while the detail screen is open; coming back restarts
                // only the GIF through onStart, not the countdown.
                paused = true;

            Intent Intent = new Intent(getContext(), DetailActCls.class);
            Intent.putExtra("titulo", finalTitle);
            Intent.putExtra("desc", finalDescription);
            Intent.putExtra("gif",  finalGifUrl);
            Intent.putExtra("video", finalVideoUrl);
            startActivity(Intent);
        }
        });
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric workSeconds makes this throw NumberFormatException.
        seconds = Integer.parseInt(M01Act.workSeconds);


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Built from the last stored remaining time; pressed before any tick, it starts at
                // 0 and has nothing left to count.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Because pause and skip only set flags, this check is what stops the
                        // timer.
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the work time still left: seconds 20 gives divisor 200, so
                            // 10000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // <-- Guarda el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        advanceToNext();
                    }
                };
                // Only one timer stays active; the old one is cancelled so it cannot finish and
                // advance too.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(text);
                }
            }
        });
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(text);
                }
            // remainingMillis keeps the last tick's value, so continue resumes from roughly here.
            paused = true;
        }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the switch makes the old timer cancel itself and keeps
                // its onFinish from navigating again.
                paused = true;
                skipped = true; // Marca que se saltó el temporizador
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.pausa);
                    // Speaks title, the text shown here, whereas the right button speaks
                    // spokenText.
                    String combined = text + title; // Agrega el mensaje al final
                    voicePlayer.speak(combined);
                }
                showFragment(new ExercisePause8Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true; // Marca que se saltó el temporizador
                if (preferences.getBoolean("voz", true)) {
                    String text =getResources().getString(R.string.pausa);
                    String combined = text + spokenText; // Agrega el mensaje al final
                    voicePlayer.speak(combined);
                }
                // Same target as advanceToNext, but with no alert sound and no bar reset.
                showFragment(new ExercisePause9Fragment());
            }
        });

        // Assigned before the first timer starts, which is all the tick code needs; the earlier
        // listeners run only after this method returns.
        progressBar = rootView.findViewById(R.id.progressBar);



        progressBar.setRotation(180); // 180 grados de rotación
        timerText = rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());



        long workTime = seconds * 1000; // Convierte a milisegundos
        // Starts counting as soon as the view is built; continue later swaps in a timer that
        // starts from remainingMillis.
        TickCountdownTimer timer = new TickCountdownTimer(workTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Actualiza el texto del temporizador
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // <-- Guarda el tiempo restante

                } else {
                    cancel(); // Cancela el timer si está pausado o se saltó
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advanceToNext();
            }
        };
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    // Detén y reinicia el GIF según el ciclo de vida del fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Moving out of the foreground halts the countdown on its next tick until continue is
        // pressed.
        paused = true; // Pausa el timer
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the timer stays paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The parent manager's R.id.content_main container gets the new fragment once the
        // committed transaction runs, which is not immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
