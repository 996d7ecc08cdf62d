/*
 * Runs the last timed rest in this group, before the exercise described by the CoolEnt05 fields
 * ending in 07. A TickCountdownTimer counts down CoolEnt05.restSeconds on 100 ms ticks that redraw
 * the seconds text and the progress bar and record remainingTime. The timer cancels itself when
 * the paused or skipped flag is up. The continue button builds a new timer from remainingTime. The
 * left button returns to ExerciseCountdownFragmentThree, while the right button and the
 * countdown's end both open Exercise7Fragment through replaceFragment.
 */
package app.exercise.pause7;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise13.Exercise7Fragment;
import app.exercise13.ExerciseCountdownFragmentThree;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseThirdFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Raised by the pause button, the info panel and onPause. Every tick and onFinish check it, so
     * the timer stops itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only when leaving by the left or right button, so the orphaned timer does not redraw
     * or navigate later.
     */
    private boolean skipped = false;
    String title;
    String description;
    /**
     * previousSpeech is the 06 title spoken on going back; title is spoken on going forward.
     */
    String videoUrl, gifUrl, previousSpeech;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Rest length in seconds; it sets the start time and scales the progress value.
     */
    private int durationSeconds;
    // milliseconds left on the last tick, used to resume after a pause
    private long remainingTime = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // This screen shows the 07 exercise, while the back button announces the 06 one.
        previousSpeech = CoolEnt05.title06;
        title = CoolEnt05.title07;
        description = CoolEnt05.desc07;
        gifUrl = CoolEnt05.gif07;
        videoUrl = CoolEnt05.video07;

        TextView textView = (TextView) view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icono = (ImageView) view.findViewById(R.id.ejer7);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icono.getLayoutParams().height = 100;

        // Snapshots captured by the anonymous listener; the detail screen gets the values as they
        // were at view creation.
        final String titulov = title;
        final String descv = description;
        final String gifv = gifUrl;
        final String videov = videoUrl;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening details pauses the rest, and it stays paused after return until continue
                // is pressed.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulov);
                i.putExtra("desc", descv);
                i.putExtra("gif", gifv);
                i.putExtra("video", videov);
                startActivity(i);
            }
        });

        TextView textView2 = (TextView) view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException here if restSeconds is not numeric.
        durationSeconds = Integer.parseInt(CoolEnt05.restSeconds);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains toward the opposite side as progress drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Example: a restSeconds of "15" gives 15000 ms in 100 ms steps.
        long millisInFuture = durationSeconds*1000;
        long countDownInterval = 100;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The flag alone stops the timer on its next tick; remainingTime keeps the last
                // value shown for the continue button.
                paused = true;
                if (prefs.getBoolean( "voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    speaker.speak(pause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer cannot also call
                // replaceFragment from onFinish.
                paused = true;
                skipped = true;
                if (prefs.getBoolean( "voz", true)){
                    speaker.speak(previousSpeech);
                }
                // Back leads to ExerciseCountdownFragmentThree; forward, by button or timeout,
                // leads to Exercise7Fragment.
                replaceFragment(new ExerciseCountdownFragmentThree());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean( "voz", true)){
                    speaker.speak(title);
                }
                replaceFragment(new Exercise7Fragment());
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean( "voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(weiter);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Starts from the last tick's value. Example: paused at 4200 ms, the new timer
                // counts down from 4200.
                long ms = remainingTime;
                long interval = 100;
                // A new timer is used, and any earlier one is cancelled. The flags are cleared
                // first so its ticks run.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(ms, interval){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full rest length, so the bar continues from the
                            // fraction shown before the pause.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves on with no alert sound, no spoken title and no
                        // bar reset.
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new Exercise7Fragment());
                    }

                };
                timer.start();
            }
        });

        // A rebuilt view on the same instance finds the previous timer still in this field and
        // cancels it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // progress in percent of the whole pause
                    int progress = (int) (millisUntilFinished / (durationSeconds*10));
                    // Example: 15 s rest with 9000 ms left gives 9000 / 150 = 60.
                    progressBar.setProgress(progress);
                    // Recorded so the continue button can resume from here.
                    remainingTime = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A pause or skip that came after the final tick is caught here, and then nothing
                // sounds or navigates.
                if (paused || skipped) {
                    return;
                }
                // "pito" gates the alert sound and "voz" the spoken title; both are on when the
                // key is absent.
                if (prefs.getBoolean( "pito", true)){
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean( "voz", true)){
                    speaker.speak(title);
                }
                // Shows an empty bar whatever value the last tick left on it.
                progressBar.setProgress(0);
                replaceFragment(new Exercise7Fragment());
            }
        };
        timer.start();

        return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding stops the countdown through the flag. onStart resumes only the GIF, so the
        // rest waits for continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces content_main in the parent manager without a back-stack entry; commit schedules the
     * change rather than running it at once.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
