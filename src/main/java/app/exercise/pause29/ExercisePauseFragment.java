/*
 * Runs a rest countdown before the eighth exercise. onCreateView reads the titles, media URLs and
 * rest length from static fields of WEnt07, fills the layout, and starts a timer that redraws a
 * number and a progress bar every 100 ms. Every handler talks to the timer only through the paused
 * and navigating flags: a tick that sees either flag set cancels its own timer, and
 * remainingMillis keeps the last value drawn so the continue button can start a fresh timer from
 * there. An unpaused finish, or the right arrow, swaps in ExerciseTimerFragment8, and the left
 * arrow swaps in ExerciseTimerFragment7.
 */
package app.exercise.pause29;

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

import app.exercise2.ExerciseTimerFragment7;
import app.exercise2.ExerciseTimerFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment{
        private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Rest length in seconds, parsed from WEnt07.restSeconds; it sets the first timer's length and
     * is the base of the progress divisor.
     */
    private int seconds;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause and info handlers, the arrows and onPause; only the continue handler clears
     * it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by either arrow just before the fragment is replaced, so any tick or finish still
     * delivered afterwards does nothing.
     */
    private boolean navigating = false;
    /**
     * Last millisUntilFinished drawn by a tick that was not cancelled; it stays 0 until the first
     * such tick.
     */
    private long remainingMillis = 0;

    String title, description, gifUrl, videoUrl, previousText;
    public ExercisePauseFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // previousText is spoken by the left arrow; title is spoken by the right arrow and when
        // the rest ends.
        previousText = WEnt07.exerciseTitle07;
        title = WEnt07.exerciseTitle08;
        description = WEnt07.exerciseDesc08;
        gifUrl = WEnt07.exerciseGif08;
        videoUrl = WEnt07.exerciseVideo08;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejercicio8 = (ImageView)rootView.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it entirely in the tint colour.
        ejercicio8.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        ejercicio8.getLayoutParams().height = 100 /*height in pixels*/;

        // The info listener captures these local copies, so the detail screen gets the values read
        // when the view was created.
        String titleText = title;
        String descriptionText = description;
        String gifUrlText = gifUrl;
        String videoUrlText = videoUrl;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the countdown stop on its next tick while the detail screen
                // is open.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The texts and URLs are passed under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a decimal integer.
        seconds = Integer.parseInt(WEnt07.restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Length of the first countdown: for example, 30 seconds gives 30000 ms.
        long milisegundos = seconds * 1000;


        ((ImageView)rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled here; it cancels itself on its next tick, at most
                // about 100 ms later, and remainingMillis keeps the last value shown.
                paused = true;
                if(preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        ((ImageView)rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before the replace, so the current timer neither draws nor
                // navigates again.
                navigating = true;
                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(previousText);
                replaceFragment(new ExerciseTimerFragment7());
            }
        });

        ((ImageView)rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(title);
                replaceFragment(new ExerciseTimerFragment8());
            }
        });

        ((ImageView)rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the voz preference is unset, it reads as true, so speech is on by default.
                if(preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Each tap starts a new timer. The running one, if any, is cancelled first, so
                // tapping continue twice still leaves only one timer running on the same
                // fields.
                if (timer != null) {
                    timer.cancel();
                }
                // The new timer starts from remainingMillis, so a rest stopped at 12400 ms resumes
                // from 12400 ms. Unlike the first countdown, its onFinish moves on without the
                // alert sound or speech.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Cancelling from inside the tick, instead of drawing, leaves the last
                        // number and progress on screen.
                        if((paused == true) || (navigating == true)){
                            this.cancel();

                        }

                        else{
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The quotient is a 0–100 share of the rest: with 30 seconds, 15000 ms
                            // / 300 gives 50.
                            int timerProgress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(timerProgress);
                            remainingMillis = millisUntilFinished;
                        }
                    }



                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment8());
                    }
                };
                timer.start();


            }

        });

        // Rest countdown
        if (timer != null) {
            // timer is a field, so a timer left from an earlier onCreateView on this instance is
            // stopped before it is overwritten.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if((paused == true) || (navigating == true))
                    this.cancel();

                else{
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int timerProgress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(timerProgress);
                    remainingMillis = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // A finish after a pause or an arrow tap must not start a second navigation.
                if (paused || navigating) {
                    return;
                }
                // The pito and voz preferences are both treated as on when they have not been set.
                if(preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(title);

                // The last tick drawn can leave a small nonzero value, for example 350 ms / 300 =
                // 1, so the bar is cleared here.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment8());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops on its next tick while the fragment is not in front.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();

    }
    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();

    }
    public void replaceFragment(Fragment fragment) {
        // The fragment in R.id.content_main is replaced and committed without a back stack entry.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
