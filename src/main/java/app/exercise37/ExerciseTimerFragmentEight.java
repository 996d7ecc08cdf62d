/*
 * Runs one timed exercise screen for entry 8 of WEnt03, showing its title and animated GIF while a
 * TickCountdownTimer counts down WEnt03.exerciseSeconds in 100 ms ticks. When the countdown
 * finishes, the screen beeps, speaks entry 9's title and replaces itself with
 * Exercise9PauseFragment. The pause, continue, info, left and right buttons, and onPause, all act
 * through the shared flags isPaused and isSkip, which every tick of the running timer checks.
 * Continue builds a new timer from millisFin, the time left at the last shown tick. The default
 * preferences "voz" and "pito" switch the voice and the beep on or off.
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

import app.exercise.pause18.Exercise8PauseFragment;
import app.exercise.pause18.Exercise9PauseFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentEight extends Fragment {

    /**
     * Entry 8 text and media copied from WEnt03 in onCreateView; spokenInstruction takes entry 9's
     * title, which is announced whenever this screen moves forward.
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
     * Exercise length in whole seconds, parsed in onCreateView; it sets the starting milliseconds
     * and is the divisor in the progress calculation.
     */
    private int time;
    /**
     * Created near the end of onCreateView; click handlers read this field only when clicked,
     * which is after onCreateView has returned, so it is set by then.
     */
    private SpeechHelper tts =  null;

    /**
     * The timers cancel on their next onTick once either flag is set, and onFinish returns on
     * them too. A press therefore takes effect within one 100 ms tick.
     */
    private boolean isPaused = false, isSkip= false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last tick that updated the display; continue starts its new timer
     * from this value, so a resume picks up at that tick rather than at the moment of the pause.
     */
    private long millisFin=0;

    private GifImageView view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the shared exercise layout without attaching it; the fragment manager attaches
        // the returned view.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        exerciseTitle = WEnt03.title8;
        exerciseDescription = WEnt03.desc8;
        exerciseGifUrl = WEnt03.gif8;
        exerciseVideoUrl = WEnt03.video8;
        spokenInstruction = WEnt03.title9;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        view = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide bound to this fragment loads the GIF URL into the GifImageView and ties the
        // request to the fragment's lifecycle.
        Glide.with(this).load(exerciseGifUrl).into(view);

        // Final local copies for the info listener, fixed to the field values at this point.
        final String title = exerciseTitle;
        final String description= exerciseDescription;
        final String gif = exerciseGifUrl;
        final String video = exerciseVideoUrl;

        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // The params object is edited in place before the first layout, so the 100 px height takes
        // effect when the view is measured, without a setLayoutParams call.
        params.height = 100;

        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
        // Info stops the GIF and raises isPaused so the countdown cancels on its next tick, then
        // opens DetailActCls with four extras; coming back does not resume the time, only continue
        // does.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentEight.this.view.stopAnimation();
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

        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, which
        // aborts the creation of the view.
        time = Integer.parseInt(WEnt03.exerciseSeconds);
        ImageView btncontinuar = (ImageView)v.findViewById(R.id.continuar);
        // Continue clears both flags, cancels any timer still held, and starts a fresh one from
        // millisFin; paused at 12400 ms left, for example, the new timer runs 12.4 s and ends like
        // an uninterrupted countdown.
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentEight.this.view.startAnimation();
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
                            // time*10 is milliseconds per percent: with time 30 it is 300, so
                            // 15000 ms left gives progress 50 and 30000 gives 100.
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
                        // Both preference reads default to true, so beep and voice stay on until
                        // the setting is stored as false.
                        if(pref.getBoolean("pito", true))
                            AlertSound.playAlert(getContext());
                        if(pref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            tts.speak(pausa+spokenInstruction);
                        }

                        Exercise9PauseFragment fragmentPausa = new Exercise9PauseFragment();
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
        // Pause stops the GIF, speaks, and raises isPaused; the timer ends itself on its next
        // tick, and millisFin keeps the value that continue resumes from.
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentEight.this.view.stopAnimation();
                if(pref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    tts.speak(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView)v.findViewById(R.id.left);
        // Left announces the current exercise's title and opens Exercise8PauseFragment, raising
        // both flags first so this timer cannot trigger its own finish afterwards.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+exerciseTitle);
                }

                Exercise8PauseFragment fragmentPause = new Exercise8PauseFragment();
                replaceFragment(fragmentPause);
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        // Right matches a natural finish except for the beep: it announces entry 9's title and
        // opens Exercise9PauseFragment.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+spokenInstruction);
                }
                Exercise9PauseFragment pause = new Exercise9PauseFragment();
                replaceFragment(pause);
            }
        });

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textViewTime = (TextView)v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        int millis = time*1000;

        // onCreateView can run again on the same fragment instance when its view is rebuilt, and
        // the field may still hold the earlier timer; cancelling it keeps two countdowns from
        // writing to the views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isSkip) {
                    textViewTime.setText(String.valueOf(millisUntilFinished / 1000));
                    // The shown value is floored to whole seconds: 14999 ms left displays 14.
                    progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                    millisFin = millisUntilFinished;
                }else
                    cancel();

            }

            @Override
            public void onFinish() {
                // A paused or skipped screen must not move on, so only an uninterrupted countdown
                // reaches the beep, speech and replacement below.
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
                Exercise9PauseFragment pause = new Exercise9PauseFragment();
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
        // Leaving the screen raises isPaused, so the countdown stops on its next tick; onStart
        // later restarts only the GIF, and time resumes only when continue is pressed.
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
     * Swaps the fragment in R.id.content_main through the parent manager; commit schedules the
     * change rather than running it at once, and with no back-stack entry the back button does not
     * come back here.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
