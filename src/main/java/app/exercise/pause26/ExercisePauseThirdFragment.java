/*
 * Counts down the rest before the _07 exercise described in CoolEnt01, then replaces itself with
 * ExerciseTimerFragmentB2, or with ExerciseTimerFragment2 when Prev is tapped. A
 * TickCountdownTimer created in onCreateView refreshes the seconds text, progress bar and
 * timeRemaining on each 100 ms tick. Every control except Continue pauses or leaves by setting
 * isPaused or leavingExercise, which the timer reads to cancel itself and to skip onFinish.
 * Continue clears both flags and starts a replacement timer from timeRemaining.
 */
package app.exercise.pause26;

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

import app.exercise45.ExerciseTimerFragment2;
import app.exercise45.ExerciseTimerFragmentB2;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseThirdFragment extends Fragment {

    private TextView            txtTimer;
    private ProgressBar         progressBar;
    private int                 prepareTime;
    private SharedPreferences   prefs;
    private GifImageView        imgGif;
    private SpeechHelper        speech = null;
    /**
     * Turned on by Pause, the info panel, Prev, Next and onPause; only Continue turns it off.
     */
    private boolean             isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Turned on by Prev and Next before they navigate, so the abandoned timer neither touches
     * views nor navigates.
     */
    private boolean             leavingExercise = false;
    /**
     * Remaining milliseconds at the last unpaused tick; Continue restarts from here.
     */
    private long                timeRemaining = 0;
    String nextTitle;
    String nextDesc;
    String nextGif;
    String nextVideo;
    String nextText;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nextText is the _06 title spoken on Prev. The other fields are the _07 entry displayed,
        // spoken on Next or finish, and handed to the detail activity.
        nextText = CoolEnt01.titulo_06;
        nextTitle = CoolEnt01.titulo_07;
        nextDesc = CoolEnt01.desc_07;
        nextGif = CoolEnt01.gif_07;
        nextVideo = CoolEnt01.video_07;

        TextView textViewtitle = (TextView)rootView.findViewById(R.id.titulo);
        textViewtitle.setText(nextTitle);

        imgGif = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // Glide loads nextGif into the GifImageView; onStart and onStop control its animation.
        Glide.with(this).load(nextGif).into(imgGif);

        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout modalDetail = (LinearLayout) rootView.findViewById(R.id.info);
        // The countdown is paused before the detail activity opens, so it cannot finish while that
        // screen covers this one. The same four values go out under titulo, desc, gif and video.
        modalDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nextTitle);
                intent.putExtra("desc", nextDesc);
                intent.putExtra("gif", nextGif);
                intent.putExtra("video", nextVideo);
                ExercisePauseThirdFragment.this.startActivity(intent);
            }
        });

        TextView textViewName = (TextView)rootView.findViewById(R.id.textPausa);
        textViewName.setText(R.string.preparate);

        // "voz" and "pito" read as true when unset, enabling speech and the alert sound.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds. It must parse as an integer and be nonzero, since the tick
        // handlers divide by prepareTime*10.
        prepareTime = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the opposite side.
        progressBar.setRotation(180);

        txtTimer = (TextView) rootView.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // A duracionDesc of "20" gives 20000 ms, ticking every 100 ms.
        long millisInFuture = prepareTime * 1000;
        long countInterval = 100;

        ImageView btnPause = (ImageView)rootView.findViewById(R.id.pausa);
        // Pause stops the GIF and flags the timer, which cancels itself on its next tick and keeps
        // the last timeRemaining.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                if(prefs.getBoolean("voz", true)) {
                    String textPause = ExercisePauseThirdFragment.this.getResources().getString(R.string.sn_pause);
                    speech.speak(textPause);
                }
            }
        });

        ImageView btnPrev = (ImageView)rootView.findViewById(R.id.left);
        // Both flags are set before navigating so the old timer stops on its next tick and does
        // not navigate again from onFinish.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                leavingExercise = true;

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextText);
                }

                navigateTo(new ExerciseTimerFragment2());
            }
        });

        ImageView btnNext = (ImageView)rootView.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                leavingExercise = true;

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextTitle);
                }

                navigateTo(new ExerciseTimerFragmentB2());
            }
        });

        ImageView btnContinue = (ImageView)rootView.findViewById(R.id.continuar);
        // Continue cancels the held timer, running or not, and starts a new one from
        // timeRemaining.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(prefs.getBoolean("voz", true)) {
                    String textWeiter = ExercisePauseThirdFragment.this.getResources().getString(R.string.sn_weiter);
                    speech.speak(textWeiter);
                }

                imgGif.startAnimation();
                isPaused = false;
                leavingExercise = false;

                // Restart the countdown from the time left when it was paused
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer's onFinish goes straight to the next screen without the alert
                // or spoken title.
                timer = new TickCountdownTimer(timeRemaining, countInterval) {
                    @Override public void onTick(long millisUntilFinished) {
                        // Pause and the arrow buttons only set flags, so each timer must check
                        // them here to stop itself.
                        if(isPaused || leavingExercise) {
                            cancel();
                        } else {
                            // Seconds are floored: 12300 ms left shows "12".
                            txtTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress falls from 100 to 0 over the pause time
                            int progress = (int)(millisUntilFinished / (prepareTime*10));
                            // With prepareTime 20 the divisor is 200, so 12300 ms left gives
                            // progress 61.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override public void onFinish() {
                        // A late finish while paused or leaving must not navigate.
                        if (isPaused || leavingExercise) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentB2());
                    }
                };
                timer.start();
            }
        });

        // Cancels a timer left from an earlier view of this same fragment instance before
        // replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countInterval) {
            @Override public void onTick(long millisUntilFinished) {
                if(isPaused || leavingExercise) {
                    cancel();
                } else {
                    txtTimer.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (prepareTime*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override public void onFinish() {

                // While paused or leaving, nothing plays and the screen stays put.
                if (isPaused || leavingExercise) {
                    return;
                }
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextTitle);
                }

                // The bar is reset to 0 so no leftover value from the last tick remains.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentB2());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Backgrounding pauses the countdown; it resumes only when Continue is pressed.
     */
    @Override public void onPause() {
        super.onPause();
        imgGif.stopAnimation();
        isPaused = true;
    }

    @Override public void onStart() {
        super.onStart();
        imgGif.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        imgGif.stopAnimation();
    }

    /**
     * Puts the given fragment into R.id.content_main without adding to the back stack, so Back
     * does not reopen this screen.
     */
    public void navigateTo(Fragment fragment){
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
