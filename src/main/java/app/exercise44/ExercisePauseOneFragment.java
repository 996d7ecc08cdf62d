/*
 * Shows the rest screen before the exercise stored in M06Act's title07, desc07, gifUrl07 and
 * videoUrl07 fields, counts down M06Act.restSeconds, and then replaces itself with
 * ExerciseTimerFragment in the content_main container. onCreateView wires every button and starts
 * the first countdown. The timer callbacks, the buttons and onPause share the paused and skipped
 * flags and the remainingMillis field. Pausing only raises a flag: the running timer cancels
 * itself on its next tick, and remainingMillis keeps the last value shown. The continue button
 * builds a fresh timer from that value, while the arrows jump straight to ExerciseFragment6 or
 * ExerciseTimerFragment.
 */
package app.exercise44;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise47.ExerciseFragment6;
import app.exercise47.ExerciseTimerFragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseOneFragment extends Fragment {
    /**
     * Rest length in whole seconds, parsed from M06Act.restSeconds; it sets the countdown length
     * and also scales the progress value.
     */
    private int seconds;
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;

    /**
     * Raised by pause, info, both arrows and onPause. While it is true, every tick cancels its
     * timer and onFinish returns without doing anything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows, which navigate on their own, so a timer that finishes afterwards
     * must not replace the fragment again.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished from a tick that ran while not paused; continue restarts from it.
     * It starts at 0, and only ticks change it.
     */
    private long remainingMillis = 0;

    String title, prevTitle, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks prevTitle, the right arrow and the finish speak title, and the
        // info screen receives the current exercise's four values.
        prevTitle = M06Act.title06;
        title = M06Act.title07;
        description = M06Act.desc07;
        gifUrl = M06Act.gifUrl07;
        videoUrl = M06Act.videoUrl07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = root.findViewById(R.id.gifImageView);

        // Glide loads the gif asynchronously, tied to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView dot = root.findViewById(R.id.ejer7);
        dot.setImageResource(R.drawable.ic_ejercicios);
        dot.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark)
                , PorterDuff.Mode.SRC_IN);
        // Changing the params of a view that has not been laid out yet takes effect at its first
        // layout; the 100 is in pixels.
        ViewGroup.LayoutParams params = dot.getLayoutParams();
        params.height = 100;

        LinearLayout info = root.findViewById(R.id.info);

        // Final copies let the anonymous listener read the values as they were when the view was
        // built.
        final String titleTemp = title;
        final String descTemp = description;
        final String gifTemp = gifUrl;
        final String videoTemp = videoUrl;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open. Because
                // skipped stays false, continue can resume it after returning.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleTemp);
                i.putExtra("desc", descTemp);
                i.putExtra("gif", gifTemp);
                i.putExtra("video", videoTemp);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // When unset, both "voz" (gates every speak call) and "pito" (gates the alert sound)
        // default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sSeconds = M06Act.restSeconds;
        // Throws NumberFormatException if restSeconds is not a decimal integer. A value of 0 would
        // make the progress division in onTick throw ArithmeticException.
        seconds = Integer.parseInt(sSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the opposite side as its value falls.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        speaker.init(getContext());
        long timeRest = seconds*1000;

        ImageView pausaPlay = root.findViewById(R.id.pausa);
        pausaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag is set here. The next tick sees it and cancels the timer without
                // updating remainingMillis, so the tick before the pause decides where continue
                // resumes.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_pause);
                    speaker.speak(toWeiter);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating, so the old timer's ticks and finish cannot
                // replace the fragment a second time.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(prevTitle);
                }
                // Goes back to the previous exercise while announcing prevTitle.
                replaceFragment(new ExerciseFragment6());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Ends the rest early and opens this exercise's timer immediately.
                replaceFragment(new ExerciseTimerFragment());
            }
        });

        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String toWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toWeiter);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Restarts from where the paused timer stopped. Each press creates a new timer; an
                // earlier one still running is cancelled first, even though the flags were just
                // cleared.
                long remUp = remainingMillis;
                long timeInverval = 100;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remUp, timeInverval) {
                    @Override
                    public void onFinish() {
                        // The flags are checked again because a pause or skip may come after the
                        // last tick and before the finish.
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first countdown's finish, this path plays no alert, speaks no
                        // title and leaves the progress bar as it is.
                        replaceFragment(new ExerciseTimerFragment());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped)
                            cancel();
                        else {
                            // Integer division truncates, so 2900 ms left shows "2".
                            timerView.setText("" + millisUntilFinished / 1000);
                            // seconds*10 is one hundredth of the rest length in ms, so the result
                            // is the percent remaining. With seconds=30 and 15000 ms left:
                            // 15000/300 = 50.
                            int valor = (int) (millisUntilFinished / (seconds * (10)));
                            progressBar.setProgress(valor);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Rest countdown; the progress bar shows the remaining time as a percentage of the rest period
        long timeInverval = 100;
        // Fragment fields outlive the view, so if onCreateView runs again for this instance, the
        // old timer is cancelled here. paused and skipped are not reset, so a view rebuilt after
        // onPause stops its countdown on the first tick until continue is pressed.
        if (timer != null) {
            timer.cancel();
        }
        // A 100 ms interval updates the text and bar ten times a second over the full rest period.
        timer = new TickCountdownTimer(timeRest, timeInverval) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped)
                    cancel();
                else {
                    timerView.setText("" + millisUntilFinished / 1000);
                    int valor = (int) (millisUntilFinished / (seconds * (10)));
                    progressBar.setProgress(valor);
                    remainingMillis = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The alert, the spoken title and the zeroed bar all happen before the handover to
                // ExerciseTimerFragment.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only paused is raised; the timer itself is not cancelled here, so it stops on its next
        // tick and stays stopped until continue is pressed.
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a paused countdown is not resumed by returning to the
        // screen.
        gifView.startAnimation();
     }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Puts nextFragment into content_main through the parent fragment manager. commit() schedules
     * the transaction rather than running it at once, so this fragment stays attached briefly
     * afterwards.
     */
    public void replaceFragment(Fragment nextFragment) {
        FragmentManager fm2 = getParentFragmentManager();
        FragmentTransaction fts = fm2.beginTransaction();
        int id = R.id.content_main;
        fts.replace(id, nextFragment);
        fts.commit();
    }
}
