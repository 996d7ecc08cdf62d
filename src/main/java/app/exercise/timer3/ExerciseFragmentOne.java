/*
 * Runs the first timed exercise screen. It loads its texts and animation from CoolEnt06 and counts
 * down CoolEnt06.exerciseSeconds, showing whole seconds and a shrinking progress bar. The info,
 * pause and left buttons and onPause stop the countdown by setting paused only; continue rebuilds
 * the timer from remainingMillis. The right button and a natural finish set or check skipped and
 * replace this screen with ExerciseTwoPauseFragment, optionally with a beep and spoken text.
 */
package app.exercise.timer3;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est06.CoolEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.pause3.ExerciseTwoPauseFragment;

/**
 * One timed exercise screen with a countdown. Pause, resume and skip are coordinated through the
 * paused and skipped flags. The running timer checks those flags on every tick, so it stops itself
 * within one 100 ms interval. Resume also cancels the previous timer directly before starting one.
 */
public class ExerciseFragmentOne extends Fragment  {

    /**
     * Copied from CoolEnt06 in onCreateView; spokenNote comes from the second title field and is
     * spoken after the pause string when moving on.
     */
    String title,description,gifUrl,videoUrl,spokenNote;

    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int durationSeconds;
    /**
     * Both start false for each new instance; only the right button sets skipped, and only
     * continue clears the flags again.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Updated on every live tick and used as the length of the timer built on resume; it stays 0
     * until the first tick runs.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt06.exerciseTitle1;
        description=CoolEnt06.exerciseDesc1;
        gifUrl=CoolEnt06.gifUrl1;
        videoUrl=CoolEnt06.videoUrl1;
        spokenNote=CoolEnt06.exerciseTitle2;
        ((TextView)view.findViewById(R.id.titulo)).setText(title);
        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);
        // Final copies so the anonymous info listener can capture them.
        final String intentTitle = title, intentDescription=description,intentGif=gifUrl,intentVideo=videoUrl;
        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer1);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ejercicio.getLayoutParams().height=100;
        ejercicio.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown; it does not resume by itself when the
                // detail screen closes.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",intentTitle);
                intent.putExtra("desc",intentDescription);
                intent.putExtra("gif",intentGif);
                intent.putExtra("video",intentVideo);
                startActivity(intent);

            }
        });
        // Assigned before any listener can fire; "voz" gates speech and "pito" gates the beep, and
        // both default to true.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Shared duration for every exercise of this set; it must be a nonzero integer string,
        // because progress divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(CoolEnt06.exerciseSeconds);




        ImageView imageAtrasInvi = (ImageView) view.findViewById(R.id.continuar);

        // Resumes the countdown from the time left when it was paused
        imageAtrasInvi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                paused=false;
                skipped=false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause pressed after this timer started stops it here without touching
                        // remainingMillis, so the next resume continues from the last recorded
                        // value.
                        if (paused||skipped)  {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 30 seconds and 7500 ms left: 7500 / 300 = 25.
                            int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Prevents a paused or skipped timer from reaching the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)){
                    String sonidoObtenido = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sonidoObtenido);}

            }
        });



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (preferences.getBoolean("voz", true))       {
                    String sonidoObtenido = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sonidoObtenido);}
                // Only paused is set, so continue can restart from remainingMillis.
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On this first screen the left button acts exactly like pause: it stops the
                // animation, optionally speaks the pause cue and sets paused, without leaving the
                // screen.
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true))       {
                    String sonidoObtenido = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(sonidoObtenido);}
                paused = true;
                }});
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the running timer cancels itself
                // and its onFinish cannot navigate a second time.
                paused = true;
                skipped=true;
                if (preferences.getBoolean("voz", true))       {
                    String sonid = getResources().getString(R.string.pausa);
                    speechHelper.speak( sonid +spokenNote);}
                // Same destination as a natural finish.
                showFragment(new ExerciseTwoPauseFragment());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // Created after the listeners are set up, which works because clicks can only arrive after
        // onCreateView returns.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // For example, 45 seconds gives a first countdown of 45000 ms.
        long durationMillis = durationSeconds * 1000;
        // Non-null only when this instance recreates its view; cancelling stops the earlier
        // countdown so just one drives the label.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused&&!skipped) {
                    // Truncating division: 44999 ms left shows 44.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the whole duration
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();
        return view;
    }

    private void onExerciseFinished() {
        // Clears the bar, since the last tick may leave a small value above zero.
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true))       {AlertSound.playAlert(getContext());}
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // Speaks the pause string followed by spokenNote.
            speechHelper.speak(pausa + spokenNote);
        }
        showFragment(new ExerciseTwoPauseFragment());
    }

    public void showFragment(Fragment fragment){
        // Replaces whatever the parent manager holds in content_main; no back stack entry is
        // added.
        FragmentTransaction fragmentTransaction=getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses through the flag, and onStart restarts only the
        // animation, so the countdown waits for continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


}
