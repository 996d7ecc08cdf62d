/*
 * Presents the exercise stored in the entry 14 fields of PainEnt03, with its title and GIF, and
 * times it with a countdown label and progress bar. When time runs out it moves to
 * ExercisePauseFragmentA in content_main, while the left arrow returns to ExercisePauseFragment14.
 * Handlers never cancel the timer directly. They set paused or skipping, and the timer cancels
 * itself on the next tick. The continue handler starts a new timer from remainingMillis, the value
 * saved at the last tick. Speech depends on "voz" and the end beep on "pito", both on by default.
 */
package app.exercise14;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import exercise.pause2.ExercisePauseFragment14;
import exercise.pause2.ExercisePauseFragmentA;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentF extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    /**
     * Must parse to a positive whole number, since it sizes the first timer and divides every
     * progress calculation.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;

    private GifImageView gifImageView;
    /**
     * Only the continue button resets it to false; every other handler and onPause sets it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipping = false;
    /**
     * Holds the last ticked remaining time, 0 before any tick, and seeds each timer started by
     * continue.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    // Title of the following exercise, announced when moving on
    String spokenDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 14 is displayed, and entry 15 is named as the upcoming exercise.
        title = PainEnt03.title14;
        description = PainEnt03.desc14;
        gifUrl = PainEnt03.gif14;
        videoUrl = PainEnt03.video14;
        spokenDescription = PainEnt03.title15;

        TextView TitleTV = view.findViewById(R.id.titulo);
        TitleTV.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(ExerciseTimerFragmentF.this).load(gifUrl).into(gifImageView);

        // Fixed copies handed to the info listener.
        final String ExerTitle = title;
        final String ExerDescription = description;
        final String Gif = gifUrl;
        final String URLVideo = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied before the first layout, so no further relayout request is made.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // While the detail activity is in front, the count halts at its next tick and
                // waits for continue.
                paused = true;
                // Sends this exercise to the detail screen under "titulo", "desc", "gif" and
                // "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ExerTitle);
                intent.putExtra("desc", ExerDescription);
                intent.putExtra("gif", Gif);
                intent.putExtra("video", URLVideo);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric text makes Integer.parseInt throw NumberFormatException and ends view
        // creation.
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);

        ImageView Continuar = view.findViewById(R.id.continuar);

        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                paused = false;
                skipping = false;
                // Resume counting down from where the previous timer stopped
                if (timer != null) {
                    timer.cancel();
                }
                // Example: resuming at 41,300 ms of a 60 second exercise gives a 41,300 ms timer
                // and, with divisor 600, a first progress of 68.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Honours flags set by the other handlers, stopping this timer within one
                        // tick.
                        if(paused || skipping){
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Example: with 60 seconds the divisor is 600, so 60,000 ms gives 100 and
                        // 30,000 ms gives 50.
                        int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;

                    }

                    @Override
                    public void onFinish() {
                       // A timer that runs out after a pause or skip ends here without moving to
                       // the next screen.
                       if (paused || skipping) {
                           return;
                       }
                       onTimerFinished();
                    }
                };
                timer.start();
                // speaker is assigned later in onCreateView, yet always before a click can reach
                // this handler.
                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mensaje);
                }
            }
        });

        ImageView Pausa = view.findViewById(R.id.pausa);

        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    speaker.speak(mensaje);
                }
                // The timer is left running until its next tick cancels it, so remainingMillis
                // holds the last displayed value.
                paused = true;
            }
        });

        ImageView Left = view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipping keeps the old timer from calling onTimerFinished after the replacement
                // below.
                skipping = true;
                if(preferences.getBoolean("voz", true)) {
                    // Speaks the current exercise's title; the right arrow and normal completion
                    // speak the next title instead.
                    String message = getResources().getString(R.string.pausa) + title;
                    speaker.speak(message);
                }
                // Backward leads to ExercisePauseFragment14; forward and completion lead to
                // ExercisePauseFragmentA.
                replaceFragment(new ExercisePauseFragment14());
            }
        });

        ImageView Right = view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipping = true;
                if(preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa) + spokenDescription;
                    speaker.speak(message);
                }
                replaceFragment(new ExercisePauseFragmentA());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        int totalMillis = durationSeconds * 1000;

        // Guards against a leftover timer when the same fragment object builds its view again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A paused or skipped timer stops itself; "continue" starts a new one
                if(paused || skipping){
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage of the full duration
                int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
               // Matches the resumed timer's guard, so a stopped count does not finish the
               // exercise.
               if (paused || skipping) {
                   return;
               }
               onTimerFinished();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only from an unflagged onFinish. It clears the bar, beeps and speaks per the
     * preferences, and shows ExercisePauseFragmentA.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa) + spokenDescription;
            speaker.speak(mensaje);
        }
        replaceFragment(new ExercisePauseFragmentA());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting paused when leaving the foreground halts the count and blocks onFinish from
        // committing a transaction after the fragment has stopped.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes but the count does not, because paused remains true until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment into content_main in place of this one. The commit runs
     * asynchronously and adds no back stack entry.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
