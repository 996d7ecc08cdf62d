/*
 * Shows the rest period before the next warm-up exercise, reading texts, media links and rest
 * length from static WaEnt03 fields and loading the GIF with Glide. A TickCountdownTimer with 100
 * ms steps updates a seconds label and a rotated progress bar. The buttons, lifecycle callbacks
 * and timers share the pausado and saltar flags. Pausing sets a flag so the timer cancels itself,
 * continuing clears both and starts a new timer from remainingTime, and the arrows set both before
 * replacing this fragment. An uninterrupted countdown may beep and speak the title, then opens
 * ExerciseCountdownFragmentA.
 */
package app.exercise.pause10;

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

import app.exercise.timer4.Exercise11Fragment;
import app.exercise.timer4.ExerciseCountdownFragmentA;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

@SuppressWarnings("ALL")
public class ExerciseAPauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * title and the media values belong to the upcoming exercise, index 12; previousTitle is index
     * 11 and is spoken when the left arrow goes back.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    private SharedPreferences preferences;

    private int pauseSeconds;

    private SpeechHelper voice = null;
    /**
     * Timers read these flags in onTick and onFinish. Setting either one stops the running
     * countdown on its next tick, up to 100 ms later.
     */
    private boolean pausado = false, saltar = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; the continue button
     * restarts from this value.
     */
    private long remainingTime = 0;

    /**
     * The timer started last, kept so the continue button can cancel it before starting another.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Each value is read once while the view is built, so later changes to the WaEnt03 fields
        // do not reach this screen.
        previousTitle = WaEnt03.exerciseTitle11;
        title = WaEnt03.exerciseTitle12;
        description = WaEnt03.exerciseDesc12;
        gifUrl =  WaEnt03.exerciseGifUrl12;
        videoUrl =  WaEnt03.exerciseVideoUrl12;


        ((TextView) vista.findViewById(R.id.titulo)).setText(title);


        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Tints the exercise icon red; the height of 100 is in pixels and applies when the view is
        // laid out.
        ImageView imageView = (ImageView) vista.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams parameters = imageView.getLayoutParams();
        parameters.height = 100;
        // Copies for the info listener, fixed at the values just read.
        final String finalTitle = title, finalDescription = description, finalGifUrl = gifUrl, finalVideoUrl = videoUrl;
        LinearLayout infoLayout = (LinearLayout) vista.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details also pauses the countdown, so the rest cannot run out while
                // the other activity is in front; the continue button resumes it.
                gifView.stopAnimation();
                pausado = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                Bundle bundle = new Bundle();
                // The details activity receives these four values under the keys titulo, desc, gif
                // and video.
                bundle.putString("titulo", finalTitle);
                bundle.putString("desc", finalDescription);
                bundle.putString("gif", finalGifUrl);
                bundle.putString("video", finalVideoUrl);

                intent.putExtras(bundle);

                startActivity(intent);
            }
        });


        ((TextView) vista.findViewById(R.id.textPausa)).setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number, and
        // does so before any timer exists.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());


        long countDownInterval = 100;

        // For example, 10 rest seconds give 10000 ms, counted down in 100 ms steps.
        long timerLength = pauseSeconds * 1000;

        ((ImageView) vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag; the running timer cancels itself on its next tick, and
                // remainingTime keeps the last value shown.
                gifView.stopAnimation();
                pausado = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ((ImageView) vista.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the old timer stops ticking and
                // its onFinish returns without a second navigation.
                pausado = true;
                saltar = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = previousTitle;
                    voice.speak(text);
                }

                // Goes back to Exercise11Fragment after speaking the previous exercise's title.
                showFragment(new Exercise11Fragment());
            }
        });

        ((ImageView) vista.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausado = true;
                saltar = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Skips the rest of the pause and speaks the upcoming title, the same screen the
                // natural end opens.
                showFragment(new ExerciseCountdownFragmentA());
            }
        });

        ((ImageView) vista.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();
                // Clearing the flags would let an older timer still running update the UI again,
                // which is why it is cancelled right after.
                pausado = false;
                saltar = false;
                if (countdown != null) {
                    countdown.cancel();
                }

                // Resumes for the time left, e.g. 4300 ms if the last tick before the pause
                // reported 4300.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here plays no alert and speaks
                        // nothing; it only opens ExerciseCountdownFragmentA.
                        if (pausado || saltar) {
                            return;
                        }
                        showFragment(new ExerciseCountdownFragmentA());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!pausado && !saltar) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full rest even for a resumed timer:
                            // with 10 seconds, 4300 / 100 gives 43.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
                countdown = timer;
            }
        });

        // The first countdown, over the whole rest length, starts as soon as the view is built.
        TickCountdownTimer timer = new TickCountdownTimer(timerLength, countDownInterval) {
            @Override
            public void onFinish() {
                if (pausado || saltar) {
                    return;
                }
                // Preference "pito", on by default, controls the alert sound; "voz", also on by
                // default, controls speech.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Empties the bar before leaving, since the last tick may have left a small value.
                progressBar.setProgress(0);
                showFragment(new ExerciseCountdownFragmentA());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (!pausado && !saltar) {
                    // Whole seconds, rounded down: 7500 ms shows 7.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }


            }
        };


        timer.start();
        countdown = timer;


        return vista;
    }


    @Override
    public void onPause(){

        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer
        // stays stopped until the continue button is pressed.
        pausado = true;

    }

    @Override
    public void onStart(){

        super.onStart();
        gifView.startAnimation();

    }

    @Override
    public void onStop(){

        super.onStop();
        gifView.stopAnimation();

    }

    public void showFragment(Fragment fragment){

        // Replaces whatever content_main holds in the parent's fragment manager; commit schedules
        // the change rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }



}
