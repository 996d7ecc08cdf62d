/*
 * Controls a single timed exercise screen: the exercise comes from M02Act's static fields, its GIF
 * plays, and M02Act.exerciseSecs is counted down by a TickCountdownTimer every 100 ms, which shows
 * the seconds left and shrinks a progress bar. Any pause source sets the shared paused flag (the
 * arrows also set skipped); the current timer cancels itself when it next ticks, and
 * remainingMillis keeps its last position for continue to resume from. The countdown field lets
 * each new timer cancel the old one. The left arrow opens ExercisePauseAltFragment, while the
 * right arrow and an uninterrupted finish open ExercisePauseFragmentOne.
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
import app.exercise.pause16.ExercisePauseFragmentOne;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent02.M02Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentC extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Full exercise length in seconds; resumed timers still divide by it, so the bar keeps
     * measuring against the whole duration.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Read by both timers on every tick and finish; a timer that finds it true cancels itself or
     * skips the transition.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    private boolean skipped = false; // para saltar con flecha izquierda/derecha
    /**
     * Last tick's millisUntilFinished, used as the length of the next resumed timer; 0 until a
     * tick has run.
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

        title = M02Act.exerciseTitle11;
        description = M02Act.exerciseDesc11;
        gifUrl = M02Act.exerciseGif11;
        videoUrl = M02Act.exerciseVideo11;
        // nextName feeds the right-arrow and finish announcements; the left arrow announces title
        // instead.
        nextName = M02Act.exerciseTitle12;

        TextView titulo = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously, so the GIF may appear after the view is
        // returned.
        Glide.with(this).load(gifUrl).into(gifView);

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView exe1 = view.findViewById(R.id.ejer11);
        exe1.setImageResource(R.drawable.ic_tool_8);
        exe1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown; it stays paused afterwards until
                // continue is tapped, since onResume does not clear the flag.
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

        // exerciseSecs must parse as an int, or parseInt throws NumberFormatException; "60" makes
        // a 60 s countdown.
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
                // Stays 0 if the pause came before the first tick.
                long resumeTime = remainingMillis;
                // A new timer covers only the remaining time, because the previous one has been
                // cancelled. Ticks come every 100 ms.
                timer = new TickCountdownTimer(resumeTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // durationSeconds * 10 is one percent of the full length in ms: for 60 s
                        // that is 600, so 42,000 ms left gives 70.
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

                // Needed when continue is tapped while a timer still runs unpaused, which would
                // otherwise keep ticking alongside the new one.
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
                // Only the flag changes; the countdown stops at its next tick.
                paused = true;
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // The left arrow leads to ExercisePauseAltFragment and announces this exercise's title,
        // whereas the right arrow names the next one.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // skipped is set as well so the running timer cannot reach onTimerFinished after
                // this screen is replaced.
                skipped = true;
                if (preferences.getBoolean("voz",true)){
                    String spausa = getResources().getString(R.string.pausa); // Pausa
                    speaker.speak(spausa + title);
                }

                Fragment nuevoFragmento = new ExercisePauseAltFragment();
                replaceFragment(nuevoFragmento);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Same destination as a natural finish, but no alert sound plays.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)){
                    String spausa = getResources().getString(R.string.pausa); // Pausa
                    speaker.speak(spausa + nextName);
                }

                Fragment nuevoFragmento = new ExercisePauseFragmentOne();
                replaceFragment(nuevoFragmento);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer); // asegúrate de tener un TextView con este id en tu layout

        // Created after the listeners; they and onTimerFinished only use it later, once this
        // method has returned.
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
                // An interrupted countdown that still reaches zero ends here with no sound or
                // screen change.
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
        // Started after progressBar and timerText are assigned, because each tick writes to them.
        timer.start();

        return view;
    }

    /**
     * Runs only after an uninterrupted countdown: clears the bar, beeps when "pito" is true or
     * unset, speaks the next name when "voz" allows, then opens ExercisePauseFragmentOne.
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

        Fragment nuevoFragmento = new ExercisePauseFragmentOne();
        replaceFragment(nuevoFragmento);
    }


    /**
     * Replaces the content of content_main with the given fragment; the transaction is committed,
     * and the fragment manager carries it out afterwards.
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
        // Leaving the foreground pauses the countdown too, and nothing resets the flag on return.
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
