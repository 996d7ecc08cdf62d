/*
 * Shows a rest countdown before the next exercise, whose title, description, GIF and video come
 * from CoolEnt01's _05 fields. When time runs out or Next is pressed, the fragment replaces itself
 * with ExerciseTimerFragmentC; Prev replaces it with ExerciseTimerFragmentB. onCreateView builds
 * the views and starts a TickCountdownTimer whose ticks update the seconds text, the progress bar
 * and timeRemaining. The click handlers and onPause never cancel a timer directly; they set
 * isPaused or leavingExercise, and the running timer cancels itself on its next tick and skips
 * onFinish while either flag is set. Continue clears both flags and starts a fresh timer from
 * timeRemaining.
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

import app.exercise45.ExerciseTimerFragmentB;
import app.exercise45.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFirstFragment extends Fragment {

    private TextView            txtTimer;
    private ProgressBar         progressBar;
    private int                 prepareTime;
    private SharedPreferences   prefs;
    private GifImageView        imgGif;
    private SpeechHelper        speech = null;
    /**
     * Set by Pause, the info panel, Prev, Next and onPause, and cleared only by Continue.
     */
    private boolean             isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by Prev and Next just before they navigate, so any timer still running neither
     * updates views nor navigates a second time.
     */
    private boolean             leavingExercise = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue builds its new timer from
     * this value, so the countdown resumes where the bar stopped.
     */
    private long                timeRemaining = 0;
    String nextTitle;
    String nextDesc;
    String nextGif;
    String nextVideo;
    String nextText;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nextText takes the _04 title and is spoken only on Prev. The other four fields take the
        // _05 entry, which is shown here, spoken on Next and on finish, and passed to the detail
        // screen.
        nextText = CoolEnt01.titulo_04;
        nextTitle = CoolEnt01.titulo_05;
        nextDesc = CoolEnt01.desc_05;
        nextGif = CoolEnt01.gif_05;
        nextVideo = CoolEnt01.video_05;

        TextView textViewtitle = (TextView)rootView.findViewById(R.id.titulo);
        textViewtitle.setText(nextTitle);

        imgGif = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // Glide loads nextGif into the GifImageView; onStart and onStop then start and stop its
        // animation as the fragment becomes visible or hidden.
        Glide.with(this).load(nextGif).into(imgGif);

        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp, so this icon's physical size changes with
        // screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout modalDetail = (LinearLayout) rootView.findViewById(R.id.info);
        // Setting isPaused before opening the detail activity keeps the countdown from finishing
        // and navigating away while that screen is on top. The activity receives the same four
        // values under the keys titulo, desc, gif and video.
        modalDetail.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nextTitle);
                intent.putExtra("desc", nextDesc);
                intent.putExtra("gif", nextGif);
                intent.putExtra("video", nextVideo);
                ExercisePauseFirstFragment.this.startActivity(intent);
            }
        });

        TextView textViewName = (TextView)rootView.findViewById(R.id.textPausa);
        textViewName.setText(R.string.preparate);

        // Both "voz" (speech) and "pito" (alert sound) are read with a default of true, so each
        // stays on until the user stores false.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in whole seconds. parseInt throws NumberFormatException for a non-integer
        // string, and the progress formula divides by prepareTime*10, so the value must be
        // nonzero.
        prepareTime = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);

        txtTimer = (TextView) rootView.findViewById(R.id.timer);

        speech = new SpeechHelper();
        speech.init(getContext());

        // Example: a duracionDesc of "10" gives 10000 ms with a tick every 100 ms. The product is
        // computed as an int before being widened to long.
        long millisInFuture = prepareTime * 1000;
        long countInterval = 100;

        ImageView btnPause = (ImageView)rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF, sets the flag and speaks; the timer sees isPaused on its next
        // tick and cancels itself, leaving timeRemaining at the last unpaused value.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                imgGif.stopAnimation();
                isPaused = true;

                if(prefs.getBoolean("voz", true)) {
                    String textPause = ExercisePauseFirstFragment.this.getResources().getString(R.string.sn_pause);
                    speech.speak(textPause);
                }
            }
        });

        ImageView btnPrev = (ImageView)rootView.findViewById(R.id.left);
        // Prev and Next set both flags before navigateTo, so the old timer cancels itself and its
        // onFinish returns early instead of replacing the new fragment again.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isPaused = true;
                leavingExercise = true;

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextText);
                }

                navigateTo(new ExerciseTimerFragmentB());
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

                navigateTo(new ExerciseTimerFragmentC());
            }
        });

        ImageView btnContinue = (ImageView)rootView.findViewById(R.id.continuar);
        // Continue works both after a pause and while a countdown is still running. In either case
        // the held timer is cancelled and a new one starts from timeRemaining, so two timers never
        // drive the views at once.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(prefs.getBoolean("voz", true)) {
                    String textWeiter = ExercisePauseFirstFragment.this.getResources().getString(R.string.sn_weiter);
                    speech.speak(textWeiter);
                }

                imgGif.startAnimation();
                isPaused = false;
                leavingExercise = false;

                // Restart the countdown from the time left when it was paused
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer's onFinish only navigates; it plays neither the alert sound
                // nor the spoken title that the first timer's onFinish does.
                timer = new TickCountdownTimer(timeRemaining, countInterval) {
                    @Override public void onTick(long millisUntilFinished) {
                        // Continue cancels the held timer; each one stops itself on its next tick
                        // once a flag is set, so the flags must be set before navigating or
                        // pausing.
                        if(isPaused || leavingExercise) {
                            cancel();
                        } else {
                            // Integer division floors the seconds: 7500 ms left shows "7", and the
                            // last second shows "0".
                            txtTimer.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress falls from 100 to 0 over the pause time
                            int progress = (int)(millisUntilFinished / (prepareTime*10));
                            // With prepareTime 10 the divisor is 100, so 7500 ms left gives
                            // progress 75.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override public void onFinish() {
                        if (isPaused || leavingExercise) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentC());
                    }
                };
                timer.start();
            }
        });

        // If the view is created again on the same fragment instance, a timer still held in the
        // field is cancelled before the new one replaces it.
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

                // While paused or leaving, finishing does nothing: no sound, no speech, no
                // navigation. A paused screen then waits for Continue.
                if (isPaused || leavingExercise) {
                    return;
                }
                if(prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz", true)) {
                    speech.speak(nextTitle);
                }

                // Zeroing the bar explicitly clears any small value left by the last tick before
                // the fragment is replaced.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragmentC());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Leaving the screen, for example to the detail activity, pauses the countdown. No resume
     * callback clears the flag, so the countdown stays stopped until Continue is pressed.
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
     * Swaps whatever occupies R.id.content_main in the parent fragment manager. Because the
     * transaction is not added to the back stack, Back does not return to this pause screen, and
     * commit schedules the change rather than running it at once.
     */
    public void navigateTo(Fragment fragment){
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
