/*
 * Does the same as ExercisePauseFragment, one step later: the rest before the ninth exercise,
 * using the 08 and 09 fields of WEnt07. A 100 ms countdown draws the remaining seconds and
 * progress while the paused and navigating flags are clear. It cancels itself on the first tick
 * after either flag is set, and it records remainingMillis so the continue button can resume from
 * it. The left arrow leads back to ExerciseTimerFragment8; the right arrow and an unpaused finish
 * lead on to ExerciseTimerFragment9.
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

import app.exercise2.ExerciseTimerFragment8;
import app.exercise2.ExerciseTimerFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseNextFragment extends Fragment {
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Seconds of rest from WEnt07.restSeconds; it gives both the first timer's length and the
     * progress scale.
     */
    private int seconds;
    private SpeechHelper speechHelper = null;
    /**
     * True after pause, info, either arrow or onPause; cleared only when continue is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Once set, the timer that is still running ignores its ticks and its finish, because the
     * fragment is already being replaced.
     */
    private boolean navigating = false;
    /**
     * Holds the remaining time from the latest tick that drew; the continue timer counts down from
     * this value.
     */
    private long remainingMillis = 0;

    String title, description, gifUrl, videoUrl, previousText;

    public ExercisePauseNextFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The left arrow speaks exercise 08's title, and the right arrow and the end of the rest
        // speak exercise 09's.
        previousText = WEnt07.exerciseTitle08;
        title = WEnt07.exerciseTitle09;
        description = WEnt07.exerciseDesc09;
        gifUrl = WEnt07.exerciseGif09;
        videoUrl = WEnt07.exerciseVideo09;

        ((TextView)rootView.findViewById(R.id.titulo)).setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejercicio9 = (ImageView)rootView.findViewById(R.id.ejer9);
        ejercicio9.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter paints the whole icon in the dark red colour but keeps its outline.
        ejercicio9.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        ejercicio9.getLayoutParams().height = 100 /*height in pixels*/;

        // These copies are fixed when the view is built; the info listener sends them, not later
        // field values.
        String titleText = title;
        String descriptionText = description;
        String gifUrlText = gifUrl;
        String videoUrlText = videoUrl;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown at its next tick so the rest does not run out while the
                // detail screen is shown.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras are passed under titulo, desc, gif and video.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A rest value that is not a decimal integer makes parseInt throw NumberFormatException
        // here.
        seconds = Integer.parseInt(WEnt07.restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // After the 180-degree turn, the bar fills from the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, 45 seconds of rest gives a 45000 ms countdown.
        long milisegundos = seconds * 1000;


        ((ImageView)rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag changes; the current timer sees it on its next tick and cancels
                // itself, keeping the last value in remainingMillis.
                paused = true;
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        ((ImageView)rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // With both flags set before the replace, a late tick or finish from this
                // fragment's timer has no effect.
                navigating = true;
                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(previousText);
                replaceFragment(new ExerciseTimerFragment8());
            }
        });

        ((ImageView)rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(title);
                replaceFragment(new ExerciseTimerFragment9());
            }
        });

        ((ImageView)rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unset voz preference counts as true.
                if(preferences.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Each tap creates another timer. The current one is cancelled first, so repeated
                // taps never run timers side by side on the same views and fields.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the stored time: a rest stopped at 8200 ms continues from 8200 ms.
                // Its onFinish only navigates, without the alert or speech of the first countdown.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Cancelling inside onTick skips the redraw, so the display freezes on its
                        // last value.
                        if((paused == true) || (navigating == true)){
                            this.cancel();

                        }

                        else{
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of rest left: with 20 seconds, 5000 ms / 200 gives 25.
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
                        replaceFragment(new ExerciseTimerFragment9());
                    }
                };
                timer.start();


            }

        });

        // Rest countdown
        if (timer != null) {
            // The field may still hold a timer from an earlier onCreateView on this instance, and
            // that timer is cancelled first.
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

                // Returning early keeps a paused or navigated screen from being replaced a second
                // time.
                if (paused || navigating) {
                    return;
                }
                // Both the pito and voz preferences are on unless they have been set to false.
                if(preferences.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if(preferences.getBoolean("voz", true))
                    speechHelper.speak(title);

                // The final tick may have left a value such as 1, so the bar is set to 0
                // explicitly.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment9());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Marks the countdown paused, so it stops at the next tick while the fragment is in the
        // background.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GIF restarts, but paused stays set, so the countdown waits for continue.
        gifView.startAnimation();

    }
    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();

    }
    public void replaceFragment(Fragment fragment) {
        // The replace is committed with no back stack entry, so Back does not return to this rest
        // screen.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
