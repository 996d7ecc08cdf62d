/*
 * Drives one timed exercise screen: it shows the exercise read from M02Act's static fields, plays
 * its GIF and counts M02Act.exerciseSecs down with a 100 ms TickCountdownTimer that writes whole
 * seconds to a label and percent left to a progress bar. The pause button, both arrows, the info
 * link and onPause set the shared paused flag (the arrows also set skipped), and the current timer
 * cancels itself on its next tick, leaving remainingMillis where it stopped. Continue starts a
 * replacement timer through the countdown field. The left arrow opens ExercisePauseFragment; the
 * right arrow and an uninterrupted finish open ExercisePauseAltFragment.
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

import app.exercise.pause16.ExercisePauseAltFragment;
import app.exercise.pause16.ExercisePauseFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentB extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Shared by every listener, onPause and both timers; a timer that sees it true cancels itself
     * instead of updating the views.
     */
    private boolean paused = false;
    /**
     * Holds the active timer so that starting another one can cancel it first.
     */
    private TickCountdownTimer countdown;
    private boolean skipped = false; // para saltar con flecha izquierda/derecha
    /**
     * Resume point for continue: the last millisUntilFinished a tick stored, or 0 before any tick.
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

        // nextName is spoken by the right arrow and on finish, while the left arrow speaks this
        // exercise's own title.
        title = M02Act.exerciseTitle10;
        description = M02Act.exerciseDesc10;
        gifUrl = M02Act.exerciseGif10;
        videoUrl = M02Act.exerciseVideo10;
        nextName = M02Act.exerciseTitle11;

        TextView titulo = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView exe1 = view.findViewById(R.id.ejer10);
        exe1.setImageResource(R.drawable.ic_tool_8);
        exe1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing here keeps the countdown stopped while the detail screen is open, and it
                // stays stopped after returning until continue is tapped.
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

        // A non-integer exerciseSecs makes parseInt throw NumberFormatException; "45" gives 45 s.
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
                // If no tick ran before the pause, remainingMillis is still 0 here.
                long resumeTime = remainingMillis;
                // A new timer is created and the old one is cancelled first. It runs only the
                // time remaining when it stopped, with 100 ms ticks.
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Yields percent left because durationSeconds * 10 is one percent of the
                        // full length in ms: with 45 s, 9,000 ms left gives 9,000 / 450 = 20.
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

                // Dropping the old timer here matters when continue is tapped while it still runs,
                // since it would otherwise keep ticking beside the new one.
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
                // The countdown halts at its next tick, and remainingMillis keeps the last value a
                // tick stored before the pause.
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Unlike the right arrow, this leaves for ExercisePauseFragment and announces the current
        // title instead of the next one.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting skipped too keeps the running timer's onFinish from triggering another
                // replace.
                skipped = true;
                if (preferences.getBoolean("voz",true)){
                    String spausa = getResources().getString(R.string.pausa); // Pausa
                    speaker.speak(spausa + title);
                }

                Fragment nuevoFragmento = new ExercisePauseFragment();
                replaceFragment(nuevoFragmento);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Opens the same pause screen as a natural finish, but without the alert sound.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)){
                    String spausa = getResources().getString(R.string.pausa); // Pausa
                    speaker.speak(spausa + nextName);
                }

                Fragment nuevoFragmento = new ExercisePauseAltFragment();
                replaceFragment(nuevoFragmento);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it empties toward the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer); // asegúrate de tener un TextView con este id en tu layout

        // Created after the listeners are attached; that is enough since they only use it on
        // click, after this method returns.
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
                // A pause or skip reaching zero ends silently, with no alert or screen change.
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
        // Started last, after progressBar and timerText exist, because its ticks write to both.
        timer.start();

        return view;
    }

    /**
     * Called only from an unpaused, unskipped finish. Zeroes the bar, beeps when "pito" is true or
     * missing, announces nextName when "voz" allows, then opens ExercisePauseAltFragment.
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

        Fragment nuevoFragmento = new ExercisePauseAltFragment();
        replaceFragment(nuevoFragmento);
    }


    /**
     * Puts the given fragment into content_main in place of this one; commit schedules the change,
     * which the fragment manager applies later.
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
        // Backgrounding also pauses the countdown; nothing clears the flag on return, so continue
        // must be tapped.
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
