/*
 * Drives the screen for entry 9 of WEnt03, loading its GIF and counting down
 * WEnt03.exerciseSeconds on a TickCountdownTimer that ticks every 100 ms and updates a seconds
 * label and a progress bar. Two flags, isPaused and isSkip, are shared by every button, by onPause
 * and by whichever timer is current: a set flag cancels the timer on its next tick and blocks its
 * finish. Continue replaces the timer with one that starts from millisFin, the remaining time
 * saved on each shown tick. A finish or a right press speaks entry 10's title, and a finish also
 * beeps; the "voz" and "pito" preferences gate the voice and the beep.
 */
package app.exercise37;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import app.exercise.pause18.ExercisePauseA;
import app.exercise.pause18.Exercise9PauseFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * This timed exercise screen is for exercise nine. After WEnt03.duration seconds it replaces
 * itself with ExercisePauseA, which comes from a different package than
 * Exercise9PauseFragment.
 */
public class ExerciseTimerFragmentNine extends Fragment {

    /**
     * Filled from the entry 9 fields of WEnt03 in onCreateView, except spokenInstruction, which
     * holds entry 10's title for announcements when moving on.
     */
    String exerciseTitle;
    String exerciseDescription;
    String exerciseGifUrl;
    String exerciseVideoUrl;
    String spokenInstruction;

    private SharedPreferences pref;
    private TextView textViewTime;
    private ProgressBar progressBar;
    /**
     * Duration in seconds from WEnt03.exerciseSeconds; used for the starting milliseconds and in
     * the progress divisor.
     */
    private int time;
    /**
     * Assigned late in onCreateView, after the listeners are registered; the listeners read it
     * only at click time, after onCreateView has returned.
     */
    private SpeechHelper tts =  null;

    /**
     * The flags stop a running timer on its next onTick, via cancel, so there is up to 100 ms of
     * delay. Either flag also makes onFinish return without moving on.
     */
    private boolean isPaused = false, isSkip= false;
    private TickCountdownTimer timer;
    /**
     * Remaining milliseconds stored by each tick that updates the screen while not paused;
     * continue resumes from here, so a resume restarts at the last displayed tick.
     */
    private long millisFin=0;

    private GifImageView view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as the other timer screens; the view is returned unattached for the
        // fragment manager to place.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        exerciseTitle = WEnt03.title9;
        exerciseDescription = WEnt03.desc9;
        exerciseGifUrl = WEnt03.gif9;
        exerciseVideoUrl = WEnt03.video9;
        spokenInstruction = WEnt03.title10;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        view = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide, scoped to this fragment, loads the GIF URL into the GifImageView so the request
        // follows the fragment's lifecycle.
        Glide.with(this).load(exerciseGifUrl).into(view);

        // Final copies captured by the info click listener, holding the field values as they are
        // at this point.
        final String title = exerciseTitle;
        final String description= exerciseDescription;
        final String gif = exerciseGifUrl;
        final String video = exerciseVideoUrl;

        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The height is changed on the live params object before the first layout pass, so it
        // takes effect when the view is measured, in pixels, without setLayoutParams.
        params.height = 100;

        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
        // Info freezes the GIF and raises isPaused, stopping the countdown on the next tick, then
        // opens DetailActCls; after returning, the timer stays stopped until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentNine.this.view.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        pref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if exerciseSeconds is not a whole number, so view
        // creation fails at this point.
        time = Integer.parseInt(WEnt03.exerciseSeconds);
        ImageView btncontinuar = (ImageView)v.findViewById(R.id.continuar);
        // Continue resets both flags, cancels whichever timer is current, and builds a new one
        // from millisFin; with 8300 ms saved, the new countdown lasts 8.3 s and then finishes like
        // an uninterrupted one.
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentNine.this.view.startAnimation();
                isPaused = false;
                isSkip = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer((millisFin), 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isSkip) {
                            textViewTime.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by time*10 turns milliseconds left into a 0 to 100 value:
                            // with time 20 the divisor is 200, so 20000 ms gives 100 and 5000
                            // gives 25.
                            progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                            millisFin = millisUntilFinished;
                        }else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isSkip) {
                            return;
                        }
                        progressBar.setProgress(0);
                        // The "pito" and "voz" reads default to true, so the beep and the speech
                        // play unless the setting is stored as false.
                        if(pref.getBoolean("pito", true))
                            AlertSound.playAlert(getContext());
                        if(pref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            tts.speak(pausa+spokenInstruction);
                        }

                        ExercisePauseA fragmentPausa = new ExercisePauseA();
                        replaceFragment(fragmentPausa);
                    }
                };
                timer.start();
                if(pref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    tts.speak(weiter);
                }
            }
        });

        ImageView btnpausa = (ImageView)v.findViewById(R.id.pausa);
        // Pause speaks, stops the GIF and raises isPaused; it does not cancel the timer itself,
        // which cancels on its next tick, and millisFin keeps the last remaining time for
        // continue.
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentNine.this.view.stopAnimation();
                if(pref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    tts.speak(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView)v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags go up before leaving, so the old timer cancels itself, or its onFinish
                // returns, instead of touching the replaced screen.
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Left announces the current title and opens Exercise9PauseFragment. Right and
                    // a natural finish open ExercisePauseA.
                    tts.speak(pausa+exerciseTitle);
                }

                Exercise9PauseFragment fragmentPause = new Exercise9PauseFragment();
                replaceFragment(fragmentPause);
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        // Right does what a natural finish does except for the beep: it raises both flags so the
        // old timer cannot finish afterwards, announces entry 10's title and opens ExercisePauseA.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+spokenInstruction);
                }
                ExercisePauseA pause = new ExercisePauseA();
                replaceFragment(pause);
            }
        });

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it shrinks toward the opposite end as progress goes
        // down.
        progressBar.setRotation(180);
        textViewTime = (TextView)v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        // Converts seconds to milliseconds: 40 becomes 40000.
        int millis = time*1000;

        // The same fragment instance can run onCreateView again when its view is rebuilt, and the
        // field may still hold the old timer; cancelling it stops two timers from updating the
        // views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isSkip) {
                    // Integer division floors the label: 9999 ms left shows 9.
                    textViewTime.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                    millisFin = millisUntilFinished;
                }else
                    cancel();
            }

            @Override
            public void onFinish() {
                // Only an uninterrupted countdown may beep, speak and replace the screen; a pause
                // or skip leaves it to the buttons.
                if (isPaused || isSkip) {
                    return;
                }
                progressBar.setProgress(0);
                if(pref.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+spokenInstruction);
                }
                ExercisePauseA pause = new ExercisePauseA();
                replaceFragment(pause);
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        view.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen sets isPaused, so the countdown halts within a tick; onStart restarts
        // only the animation, and the time resumes only through continue.
        super.onPause();
        view.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        view.startAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main using the parent manager; commit queues the
     * transaction rather than running it at once, and no back-stack entry is added, so back does
     * not return to this screen.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
