/*
 * Presents entry 7 of WEnt03 as a timed exercise: it shows its title and GIF and counts down
 * WEnt03.exerciseSeconds in 100 ms ticks, showing whole seconds and a progress bar. When the time
 * runs out, the screen beeps, announces entry 8's title and swaps itself for
 * Exercise8PauseFragment. The buttons, and onPause, control the timer only through the shared
 * flags isPaused and isSkip, which each tick checks before cancelling itself. Continue starts a
 * fresh timer from millisFin, the remaining time saved on the last displayed tick. The default
 * preferences "voz" and "pito" decide whether speech and the beep play.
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

import app.exercise.pause18.ExercisePauseFragment3;
import app.exercise.pause18.Exercise8PauseFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentSeven extends Fragment {

    /**
     * Set from WEnt03's entry 7 fields in onCreateView; spokenInstruction carries entry 8's title,
     * spoken when the screen goes forward.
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
     * Length of the exercise in seconds, read from WEnt03.exerciseSeconds; sets the first timer's
     * length and scales the progress value.
     */
    private int time;
    /**
     * Built near the end of onCreateView; every listener uses it only on a click, which cannot
     * happen until onCreateView has returned.
     */
    private SpeechHelper tts =  null;

    /**
     * isPaused and isSkip are read in the timers' onTick and onFinish. The next tick after either
     * flag is set cancels that timer, so a stop can lag the press by up to one 100 ms tick.
     */
    private boolean isPaused = false, isSkip= false;
    private TickCountdownTimer timer;
    /**
     * Updated on each tick that refreshes the display; continue creates its timer with this many
     * milliseconds, so time resumes from the last shown tick.
     */
    private long millisFin=0;

    private GifImageView view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the common exercise layout unattached, leaving it to the fragment manager to
        // attach the returned view.
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        exerciseTitle = WEnt03.title7;
        exerciseDescription = WEnt03.desc7;
        exerciseGifUrl = WEnt03.gif7;
        exerciseVideoUrl = WEnt03.video7;
        spokenInstruction = WEnt03.title8;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        view = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide, tied to this fragment's lifecycle, fetches the GIF URL and puts it into the
        // GifImageView.
        Glide.with(this).load(exerciseGifUrl).into(view);

        // Final snapshots of the fields for the info listener to capture.
        final String title = exerciseTitle;
        final String description= exerciseDescription;
        final String gif = exerciseGifUrl;
        final String video = exerciseVideoUrl;

        ImageView ejercicio = (ImageView) v.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // Editing the params before the view has been laid out is enough for the 100 px height to
        // apply on the first measure, with no setLayoutParams call.
        params.height = 100;

        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
        // Info stops the GIF and raises isPaused so the countdown ends on its next tick, then
        // opens DetailActCls with the four extras; the timer stays stopped after returning until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentSeven.this.view.stopAnimation();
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

        // parseInt throws NumberFormatException when exerciseSeconds is not a plain integer, which
        // makes onCreateView fail.
        time = Integer.parseInt(WEnt03.exerciseSeconds);
        ImageView btncontinuar = (ImageView)v.findViewById(R.id.continuar);
        // Continue lowers both flags, cancels any existing timer, and starts a new one from
        // millisFin; if 21600 ms were saved, the new countdown runs 21.6 s and then finishes as
        // usual.
        btncontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentSeven.this.view.startAnimation();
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
                            // time*10 is the number of milliseconds per percent: with time 25 it
                            // is 250, so 25000 ms left gives 100 and 10000 gives 40.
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
                        // Both preferences are read with a default of true, so the beep and the
                        // voice play until a false value is stored.
                        if(pref.getBoolean("pito", true))
                            AlertSound.playAlert(getContext());
                        if(pref.getBoolean("voz", true)) {
                            String pausa = getResources().getString(R.string.pausa);
                            tts.speak(pausa+spokenInstruction);
                        }

                        Exercise8PauseFragment fragmentPausa = new Exercise8PauseFragment();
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
        // Pause only stops the GIF, speaks and sets isPaused; the running timer cancels on its
        // next tick, and millisFin keeps the value continue will use.
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExerciseTimerFragmentSeven.this.view.stopAnimation();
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
                // The flags are set before the fragment is replaced, so the pending timer cancels
                // on its next tick, or its onFinish returns, instead of driving this screen.
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+exerciseTitle);
                }

                // Left announces the current title and goes to ExercisePauseFragment3, while right
                // and a natural finish go to Exercise8PauseFragment.
                ExercisePauseFragment3 fragmentPause = new ExercisePauseFragment3();
                replaceFragment(fragmentPause);
            }
        });

        ImageView right = (ImageView)v.findViewById(R.id.right);
        // Right acts as a finish without the beep: both flags go up so the old timer cannot fire
        // its finish, then entry 8's title is announced and Exercise8PauseFragment opens.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isSkip = true;
                if(pref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    tts.speak(pausa+spokenInstruction);
                }
                Exercise8PauseFragment pause = new Exercise8PauseFragment();
                replaceFragment(pause);
            }
        });

        progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink toward the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        textViewTime = (TextView)v.findViewById(R.id.timer);

        tts = new SpeechHelper();
        tts.init(getContext());

        // This value is in milliseconds. For example, a duration of 30 gives
        // 30000.
        int millis = time*1000;

        // A rebuilt view runs onCreateView again on the same fragment instance, whose field may
        // still hold the earlier timer; cancelling it keeps a second countdown from updating the
        // views.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isSkip) {
                    // The label is floored to whole seconds: 4999 ms left shows 4.
                    textViewTime.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                    millisFin = millisUntilFinished;
                }else
                    cancel();
            }

            @Override
            public void onFinish() {
                // A pause or skip stops the hand-off here, so only an uninterrupted countdown
                // beeps, speaks and moves to the next screen.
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
                Exercise8PauseFragment pause = new Exercise8PauseFragment();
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
        // Going to the background sets isPaused, stopping the countdown on its next tick; onStart
        // restarts only the GIF, so the time resumes only through continue.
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
     * Puts the given fragment into R.id.content_main through the parent manager; commit queues the
     * change rather than running it at once, and since nothing is added to the back stack, back
     * does not return here.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
