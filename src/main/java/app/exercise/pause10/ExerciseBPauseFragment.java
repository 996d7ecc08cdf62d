/*
 * Runs the rest screen between the second and third exercises of this sequence, with the texts,
 * media and rest length taken from WaEnt03. While the countdown runs, each 100 ms tick updates a
 * seconds label, a rotated percentage bar and remainingTime. Pause, info, leaving the screen and
 * the arrows set the pausado and saltar flags, and the running timer cancels itself when it next
 * sees them. Continue clears both flags, cancels activeTimer and starts a new timer for
 * remainingTime. If the first timer ends undisturbed it may beep and speak the title before
 * opening ExerciseCountdownFragmentB.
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

import app.exercise.timer4.ExerciseCountdownFragmentA;
import app.exercise.timer4.ExerciseCountdownFragmentB;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

@SuppressWarnings("ALL")
public class ExerciseBPauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Values for exercise 13, with previousTitle from exercise 12 for the back arrow.
     */
    String title, description, gifUrl, videoUrl, previousTitle;

    private SharedPreferences preferences;

    private int pauseSeconds;


    /**
     * The timers read these flags in onTick and onFinish. Setting one cancels the running countdown on
     * its next tick, within about 100 ms.
     */
    private boolean pausado = false, saltar = false;
    /**
     * Updated only by ticks that ran with neither flag set, so after a pause it holds the time
     * last shown.
     */
    private long remainingTime = 0;

    /**
     * Always assigned before any button can be used, since the first timer is stored here in
     * onCreateView.
     */
    private TickCountdownTimer activeTimer;

    private SpeechHelper voice = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Read once here; later changes to WaEnt03 do not reach a screen that is already built.
        previousTitle = WaEnt03.exerciseTitle12;
        title = WaEnt03.exerciseTitle13;
        description = WaEnt03.exerciseDesc13;
        gifUrl =  WaEnt03.exerciseGifUrl13;
        videoUrl =  WaEnt03.exerciseVideoUrl13;


        ((TextView) vista.findViewById(R.id.titulo)).setText(title);


        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Colours the exercise icon red and sets its height to 100 pixels, applied on layout.
        ImageView imageView = (ImageView) vista.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams parameters = imageView.getLayoutParams();
        parameters.height = 100;
        // Fixed copies for the info listener.
        final String finalTitle = title, finalDescription = description, finalGifUrl = gifUrl, finalVideoUrl = videoUrl;
        LinearLayout infoLayout = (LinearLayout) vista.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Viewing details pauses the countdown as well, so it does not expire behind the
                // details activity.
                pausado = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                Bundle bundle = new Bundle();
                // These keys, titulo, desc, gif and video, are what the details activity reads
                // from its extras.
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

        // Throws NumberFormatException before any timer starts if restSeconds is not a whole
        // number.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty toward the other side as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());


        long countDownInterval = 100;

        // Example: 15 rest seconds become 15000 ms.
        long timerLength = pauseSeconds * 1000;

        ((ImageView) vista.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled directly; it notices the flag and cancels itself on
                // the next tick.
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
                pausado = true;
                // Both flags go up before leaving, so the old timer neither ticks again nor
                // navigates a second time from onFinish.
                saltar = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = previousTitle;
                    voice.speak(text);
                }

                // Back to ExerciseCountdownFragmentA, announced by the previous exercise's title.
                showFragment(new ExerciseCountdownFragmentA());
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

                // Skips ahead to the screen this rest leads to, announcing its title.
                showFragment(new ExerciseCountdownFragmentB());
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
                pausado = false;
                saltar = false;

                // Cancelled right after the flags are cleared, because otherwise an older timer
                // would start updating the UI again beside the new one.
                activeTimer.cancel();
                // The new timer covers only what was left, e.g. 6200 ms if the pause came when
                // 6200 was last shown.
                TickCountdownTimer timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onFinish() {
                        // This timer plays no alert and speaks nothing when it ends; it only moves
                        // on to ExerciseCountdownFragmentB.
                        if (pausado || saltar) {
                            return;
                        }
                        showFragment(new ExerciseCountdownFragmentB());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!pausado && !saltar) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still a percentage of the full rest: with 15 seconds the divisor is
                            // 150, so 6200 gives 41.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingTime = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                activeTimer = timer;
                timer.start();
            }
        });

        // The first timer, covering the full rest, starts as the view is built.
        TickCountdownTimer timer = new TickCountdownTimer(timerLength, countDownInterval) {
            @Override
            public void onFinish() {
                if (pausado || saltar) {
                    return;
                }
                // The "pito" and "voz" preferences both default to true.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }

                // Sets the bar to empty, since the last tick usually reports slightly above zero.
                progressBar.setProgress(0);
                showFragment(new ExerciseCountdownFragmentB());
            }

            @Override
            public void onTick(long millisUntilFinished) {


                if (!pausado && !saltar) {
                    // Seconds are rounded down, so 14900 ms shows 14.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingTime = millisUntilFinished;
                } else {
                    cancel();
                }


            }
        };


        activeTimer = timer;
        timer.start();


        return vista;
    }


    @Override
    public void onPause(){

        super.onPause();
        gifView.stopAnimation();
        // A paused fragment stops its countdown; onStart later restarts the GIF but leaves pausado
        // set, so only continue resumes the timer.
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

        // Swaps content_main in the parent fragment manager; the commit is scheduled, not run
        // immediately.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }



}
