/*
 * Runs the rest countdown that comes before the _06 exercise from CoolEnt01 and then hands over to
 * ExerciseTimerFragment2; Prev returns to ExerciseTimerFragmentC instead. onCreateView wires the
 * views and starts a TickCountdownTimer that, every 100 ms, writes the remaining seconds, the
 * bar's progress and timeRemaining. Pausing, opening details, navigating and onPause only raise
 * the isPaused or leavingExercise flags. Each timer checks those flags on its next tick to cancel
 * itself, and in onFinish to skip navigation. Continue lowers both flags and replaces the timer
 * with one that starts from timeRemaining.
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
import app.exercise45.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseSecondFragment extends Fragment {

    private TextView            txtTimer;
    private ProgressBar         progressBar;
    private int                 prepareTime;
    private SharedPreferences   prefs;
    private GifImageView        imgGif;
    private SpeechHelper        speech = null;
    /**
     * Raised by Pause, the info panel, Prev, Next and onPause; the Continue handler is the only
     * code that lowers it.
     */
    private boolean             isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised just before Prev or Next navigate, so the timer left behind stops quietly instead of
     * triggering its own navigation.
     */
    private boolean             leavingExercise = false;
    /**
     * Last unpaused tick value in milliseconds, used as the starting length of the timer that
     * Continue creates.
     */
    private long                timeRemaining = 0;
    String nextTitle;
    String nextDesc;
    String nextGif;
    String nextVideo;
    String nextText;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nextText holds the _05 title and is spoken on Prev. The remaining fields hold the _06
        // entry shown on screen, spoken on Next or finish, and sent to the detail activity.
        nextText = CoolEnt01.titulo_05;
        nextTitle = CoolEnt01.titulo_06;
        nextDesc = CoolEnt01.desc_06;
        nextGif = CoolEnt01.gif_06;
        nextVideo = CoolEnt01.video_06;

        TextView textViewtitle = (TextView)rootView.findViewById(R.id.titulo);
        textViewtitle.setText(nextTitle);

        imgGif = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // Glide loads the nextGif reference into the GifImageView, whose animation onStart and
        // onStop switch on and off.
        Glide.with(this).load(nextGif).into(imgGif);

        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, so the icon looks smaller on denser screens.
        imageView.getLayoutParams().height = 100;

        LinearLayout modalDetail = (LinearLayout) rootView.findViewById(R.id.info);
        // Tapping the info panel pauses before starting the detail activity, so the countdown
        // cannot complete behind it. The activity receives the values under titulo, desc, gif and
        // video.
        modalDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nextTitle);
                intent.putExtra("desc", nextDesc);
                intent.putExtra("gif", nextGif);
                intent.putExtra("video", nextVideo);
                ExercisePauseSecondFragment.this.startActivity(intent);
            }
        });

        TextView textViewName = (TextView)rootView.findViewById(R.id.textPausa);
        textViewName.setText(R.string.preparate);

        // Missing "voz" and "pito" entries read as true, so speech and the alert sound are enabled
        // by default.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest. Any non-integer string makes parseInt throw, and zero would make
        // the prepareTime*10 divisor in the tick handlers zero.
        prepareTime = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar empties toward the other side as progress drops.
        progressBar.setRotation(180);

        txtTimer = (TextView) rootView.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // For duracionDesc "15" this is 15000 ms, ticking every 100 ms.
        long millisInFuture = prepareTime * 1000;
        long countInterval = 100;

        ImageView btnPause = (ImageView)rootView.findViewById(R.id.pausa);
        // Only the GIF and the flag change here; the countdown keeps going until its next tick
        // sees isPaused and cancels it.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                if(prefs.getBoolean("voz", true)) {
                    String textPause = ExercisePauseSecondFragment.this.getResources().getString(R.string.sn_pause);
                    speech.speak(textPause);
                }
            }
        });

        ImageView btnPrev = (ImageView)rootView.findViewById(R.id.left);
        // Raising both flags first lets the current timer cancel on its next tick, and makes its
        // onFinish return before navigating again.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                leavingExercise = true;

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextText);
                }

                navigateTo(new ExerciseTimerFragmentC());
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

                navigateTo(new ExerciseTimerFragment2());
            }
        });

        ImageView btnContinue = (ImageView)rootView.findViewById(R.id.continuar);
        // Continue cancels whichever timer is held and starts a new one from timeRemaining,
        // whether or not the countdown had been paused.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(prefs.getBoolean("voz", true)) {
                    String textWeiter = ExercisePauseSecondFragment.this.getResources().getString(R.string.sn_weiter);
                    speech.speak(textWeiter);
                }

                imgGif.startAnimation();
                isPaused = false;
                leavingExercise = false;

                // Restart the countdown from the time left when it was paused
                if (timer != null) {
                    timer.cancel();
                }
                // Unlike the first timer, this one's onFinish navigates without the alert sound or
                // the spoken title.
                timer = new TickCountdownTimer(timeRemaining, countInterval) {
                    @Override public void onTick(long millisUntilFinished) {
                        // Each timer cancels itself on its next tick once paused or leaving,
                        // since pause and the arrows only set the flags.
                        if(isPaused || leavingExercise) {
                            cancel();
                        } else {
                            // Whole seconds floor down: 4999 ms left shows "4".
                            txtTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress falls from 100 to 0 over the pause time
                            int progress = (int)(millisUntilFinished / (prepareTime*10));
                            // With prepareTime 15 the divisor is 150, so 4500 ms left gives
                            // progress 30.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override public void onFinish() {
                        // A paused or departing screen must not navigate from a late finish.
                        if (isPaused || leavingExercise) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment2());
                    }
                };
                timer.start();
            }
        });

        // Recreating the view on the same instance would otherwise leave the earlier timer running
        // alongside the new one.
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

                // Paused or leaving means this finish is ignored: no sound, no speech, no
                // replacement.
                if (isPaused || leavingExercise) {
                    return;
                }
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextTitle);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared before the
                // fragment is replaced.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment2());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Going to the background raises isPaused, and since nothing but Continue lowers it, the
     * countdown stays stopped on return.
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
     * Replaces the content of R.id.content_main through the parent fragment manager. The
     * transaction is not on the back stack, so Back skips this screen.
     */
    public void navigateTo(Fragment fragment){
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
