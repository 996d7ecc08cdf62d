/*
 * Runs one timed exercise screen: it shows the exercise held in M02Act's static fields, plays its
 * GIF and counts down M02Act.exerciseSecs with a TickCountdownTimer ticking every 100 ms, updating
 * a seconds label and a progress bar. The buttons and onPause set the shared paused and skipped
 * flags, which the current timer reads on each tick to cancel itself, leaving remainingMillis
 * where it stopped. Continue builds a new timer from that point and cancels the one held in
 * countdown. An unpaused finish, or the right arrow, opens ExercisePauseFragmentTwo2.
 */
package app.exercise33;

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

import app.exercise.pause16.ExercisePauseFragmentTwo2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentA extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Setting this does not stop a timer directly; the running timer sees it at its next 100 ms
     * tick and cancels itself.
     */
    private boolean paused = false;
    /**
     * The active timer; both places that start one cancel this first, so two timers do not drive
     * the views at once.
     */
    private TickCountdownTimer countdown;
    private boolean skipped = false; // para saltar con flecha izquierda/derecha
    /**
     * Last millisUntilFinished written by a tick and the starting length of any resumed timer; it
     * stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;



    private SharedPreferences preferences;
    String title;
        String videoUrl;
        String description;
        String gifUrl;
        String nextName;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        title = M02Act.exerciseTitle1;
        description = M02Act.exerciseDesc1;
        gifUrl = M02Act.exerciseGif1;
        videoUrl = M02Act.exerciseVideo1;
        nextName = M02Act.exerciseTitle2;

        TextView titulo = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView exe1 = view.findViewById(R.id.ejer1);
        exe1.setImageResource(R.drawable.ic_tool_8);
        exe1.getLayoutParams().height = 100;
        exe1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Marking the fragment paused stops the countdown while the detail screen is open;
                // returning does not clear the flag, so the user resumes with the continue button.
                paused = true;
                Intent i = new Intent(getActivity(), DetailActCls.class);
                i.putExtra("titulo",    titleExtra);
                i.putExtra("desc",      descriptionExtra);
                i.putExtra("gif",       gifExtra);
                i.putExtra("video",     videoExtra);
                startActivity(i);
            }
        });



        // inicializar preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException unless exerciseSecs holds a plain integer
        // such as "30", which gives a 30 s countdown.
        durationSeconds = Integer.parseInt(M02Act.exerciseSecs);


        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();

                paused = false;
                skipped = false;

                TickCountdownTimer timer;
                // The new timer covers only what was left: paused at 12,300 ms, it runs 12,300 ms;
                // if no tick has run yet, remainingMillis is still 0.
                long resumeTime = remainingMillis;
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of time left: with 30 s the divisor is 300, so 15,000 ms left
                        // gives 50 and the full 30,000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished; // Guarda el tiempo restante cada tick
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished(); // tu lógica de transición
                    }
                };

                // Without this cancel, pressing continue while the countdown runs would leave two
                // timers ticking.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                if (preferences.getBoolean("voz",true)){
                    String scontinuar = getResources().getString(R.string.sn_weiter); // Weiter
                    speaker.speak(scontinuar);
                }
            }
        });

        // Botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // Only the flag is set; the countdown stops at its next tick and continue later
                // resumes from remainingMillis.
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Here the left arrow acts exactly like pause: it sets paused but not skipped and does not
        // change screen.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                paused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace so neither the running timer's tick nor
                // its finish can call onTimerFinished and start a second transition.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)){
                    String spausa = getResources().getString(R.string.pausa); // Pausa
                    speaker.speak(spausa + nextName);
                }

                Fragment nuevoFragmento = new ExercisePauseFragmentTwo2();
                replaceFragment(nuevoFragmento);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so it drains toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer); // asegúrate de tener un TextView con este id en tu layout

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Iniciar el cronómetro
        TickCountdownTimer timer;

        long totalMillis = durationSeconds * 1000;
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished; // Guarda el tiempo restante
            }


            @Override
            public void onFinish() {
                // A timer that reaches zero after a pause or skip does nothing, so only an
                // uninterrupted countdown moves to the next screen.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };



        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        // The first timer starts only now, after progressBar and timerText have been found,
        // because its ticks write to both.
        timer.start();

        return view;
    }

    /**
     * Reached only from an uninterrupted finish: empties the bar, beeps if "pito" allows and
     * announces the next exercise if "voz" allows (both default on), then opens the same screen as
     * the right arrow.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        if (preferences.getBoolean("voz", true)) {
            String spausa = getResources().getString(R.string.pausa); // Pausa
            speaker.speak(spausa + nextName);
        }

        Fragment nuevoFragmento = new ExercisePauseFragmentTwo2();
        replaceFragment(nuevoFragmento);
    }


    /**
     * Swaps whatever fills content_main for the given fragment; the commit is carried out later by
     * the fragment manager, not within this call.
     */
    public void replaceFragment(Fragment replaceFragment){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, replaceFragment);
        transaction.commit();
    }


    // Pausar el GIF si la app está en segundo plano
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to background pauses the countdown as well as the GIF; onResume clears neither
        // paused nor skipped, so the timer stays stopped until continue is tapped.
        paused = true;
    }

    // Reanudar el GIF cuando regreses a la app
    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }



}
