/*
 * Shows a rest screen with the CoolEnt01 title and animation ending in 11, counts down
 * CoolEnt01.duracionDesc seconds, then opens ExerciseOneFragment. The buttons, onPause and the two
 * timers coordinate only through the paused and navigating flags: handlers set them, and a ticking
 * timer cancels itself when it sees either one. The first timer starts as soon as the view is
 * created. A continuar press builds a replacement timer from remainingMillis, the time last seen
 * by a tick. Left goes back to CoolDownAltFragment and right forward to ExerciseOneFragment, each
 * optionally spoken when the "voz" preference is on.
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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise45.CoolDownAltFragment;
import app.exercise45.ExerciseOneFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Pause11Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Pause length in seconds from CoolEnt01.duracionDesc. It is the first timer's length and the
     * divisor of the progress percentage, so zero cannot be used.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    /**
     * True after pause, info, left, right or onPause. Only continuar sets it back to false, so the
     * countdown never resumes by itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Lets left and right stop any running timer before this fragment is replaced, so onFinish
     * cannot trigger a second navigation.
     */
    private boolean navigating = false;
    /**
     * Written only by ticks. A continuar pressed before the first tick therefore builds a timer of
     * 0 ms.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    /**
     * previousPrompt (entry 10's title) is spoken when going back; title is spoken when going
     * forward and at the end of the first countdown.
     */
    String title,gifUrl,videoUrl,description,previousPrompt;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        previousPrompt = CoolEnt01.titulo_10;
        title = CoolEnt01.titulo_11;
        description = CoolEnt01.desc_11;
        gifUrl = CoolEnt01.gif_11;
        videoUrl = CoolEnt01.video_11;

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        GifImageView gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // The animation is loaded from gifUrl, then started and stopped through gifView by the
        // handlers and lifecycle methods.
        Glide.with(this).load(gifUrl).into(gifImageView);

        gifView = gifImageView;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer11);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixels, set before the first layout pass, so no requestLayout is needed.
        imageView.getLayoutParams().height = 100;

        // The detail screen receives these values as they were when the view was created.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // The countdown stops on its next tick and stays stopped after the detail screen
                // closes, until continuar is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);

                startActivity(intent);

            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric duracionDesc makes parseInt throw NumberFormatException here, before any
        // timer exists.
        pauseSeconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180 degree turn mirrors the bar, putting its filled part at the opposite end from
        // the layout's default.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Example: 45 seconds gives 45000 ms.
        long miliSec = pauseSeconds*1000;


        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Only the flag changes. The timer stops itself, and the remainingMillis stored by
                // the last tick is where continuar picks up.
                paused = true;

                // "voz" is read on each press with default true, so a change in settings applies
                // at once.
                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String stop = Pause11Fragment.this.getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(stop);

                }


            }
        });

        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Setting both flags first ensures the old timer cancels on its next tick rather
                // than finishing and navigating.
                navigating = true;

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(previousPrompt);
                }

                // Going back opens CoolDownAltFragment while the previous entry's title is spoken.
                showFragment(new CoolDownAltFragment());

            }
        });

        ImageView rightButton = (ImageView) rootView.findViewById(R.id.right);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(title);
                }

                // Forward leads to the same fragment the countdown opens at its end.
                showFragment(new ExerciseOneFragment());

            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String resume = Pause11Fragment.this.getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(resume);

                }

                // Any timer still running is cancelled before a new one is started below.
                gifView.startAnimation();

                paused = false;
                navigating = false;

                // For example, 7300 if pause was pressed with 7.3 s left.
                long miliSec = remainingMillis;


                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(miliSec,100) {
                        @Override
                        public void onTick(long millisUntilFinished ) {

                            // Pause and navigation stop the timer through these flags, checked once
                            // per tick.
                            if (paused || navigating) {
                                this.cancel();
                            } else {

                                // Truncated seconds: 7300 ms shows 7.
                                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                                // remaining time as a percentage of the whole pause
                                int progBar = (int) (millisUntilFinished / (pauseSeconds * 10));

                                // With a 45 s pause the divisor is 450: the start gives 45000 /
                                // 450 = 100, and 7300 ms left gives 16.
                                progressBar.setProgress(progBar);

                                // Only a running, unpaused timer updates this, so the stored value
                                // always comes from the latest effective tick.
                                remainingMillis = millisUntilFinished;

                            }

                        }

                        @Override
                        public void onFinish() {

                            if (paused || navigating) {
                                return;
                            }
                            // Navigates directly, without the alert, speech or bar reset that the
                            // first timer's finish performs.
                            showFragment(new ExerciseOneFragment());
                        }
                    };
                    timer.start();

            }
        });



        // The timer field lives across view recreation of the same instance; cancelling it keeps
        // two countdowns from driving the views.
        if (timer != null) {
            timer.cancel();
        }
        // 100 ms ticks over the whole pause.
        timer = new TickCountdownTimer(miliSec,100) {
            @Override
            public void onTick(long millisUntilFinished ) {

                if(paused || navigating){
                    this.cancel();
                }
                else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // remaining time as a percentage of the whole pause
                    int progBar = (int) (millisUntilFinished / (pauseSeconds * 10));

                    progressBar.setProgress(progBar);

                    remainingMillis = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {

                // Because onPause sets paused, a countdown ending in the background returns here
                // instead of committing a fragment transaction.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true; the alert plays unless it has been stored as false.
                boolean alert = preferences.getBoolean("pito",true);

                if(alert) {

                    AlertSound.playAlert(Pause11Fragment.this.getContext());
                }

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(title);
                }

                // Clears any remainder the last tick left on the bar before leaving.
                progressBar.setProgress(0);

                showFragment(new ExerciseOneFragment());
            }
        };
        timer.start();


        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Halts the countdown in the background; nothing in onStart clears this, so the user must
        // press continuar.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation, not the countdown.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // Uses the parent fragment manager and swaps the content_main container. commit runs
        // later, so a handler's remaining statements still execute on this fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
