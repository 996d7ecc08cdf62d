/*
 * Builds its pause screen from CoolEnt01 entries 11 and 12 and takes the pause length from
 * CoolEnt01.duracionDesc. onCreateView starts the first timer at once. Left goes back to
 * ExerciseOneFragment, speaking the entry-11 title. Right goes forward to ExerciseTwoFragment,
 * speaking the entry-12 title. Every tick writes the time left into remainingMillis, and continuar
 * builds a fresh timer from that value. Only the first timer's end plays the alert and speaks
 * before navigating; the resumed one just navigates.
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

import app.exercise45.ExerciseOneFragment;
import app.exercise45.ExerciseTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Rest screen between two exercises. It counts down the pause and then opens ExerciseTwoFragment.
 * The countdown is stopped through the paused and navigating flags, or cancelled by continuar.
 */
public class Pause12Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Seconds of pause, parsed from CoolEnt01.duracionDesc; both the first timer length and the
     * percentage divisor depend on it being above zero.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Raised by pause, info, left, right and onPause; lowered only by continuar.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right so a still-running timer stops instead of navigating from onFinish
     * after the fragment has been replaced.
     */
    private boolean navigating = false;
    /**
     * Remains 0 until the first tick, so pressing continuar before any tick creates a 0 ms timer.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    /**
     * previousPrompt (entry 11's title) is spoken only by the left button; title is spoken by
     * right and at the end of the first countdown.
     */
    String title,gifUrl,videoUrl,description,previousPrompt;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Entry 11 supplies just the back prompt; entry 12 supplies everything shown or sent to
        // the detail screen.
        previousPrompt = CoolEnt01.titulo_11;
        title = CoolEnt01.titulo_12;
        description = CoolEnt01.desc_12;
        gifUrl = CoolEnt01.gif_12;
        videoUrl = CoolEnt01.video_12;

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        GifImageView gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        gifView = gifImageView;

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer12);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A pixel height set before layout, so it takes effect without requestLayout.
        imageView.getLayoutParams().height = 100;

        // The info listener sends the values held at view creation.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // The countdown stops on its next tick and does not resume on return from the
                // detail screen until continuar is pressed.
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

        // parseInt throws NumberFormatException when duracionDesc is not a plain integer, aborting
        // view creation.
        pauseSeconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so it fills from the opposite end compared with
        // the layout.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Example: 20 seconds becomes 20000 ms.
        long miliSec = pauseSeconds*1000;


        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The running timer is not cancelled here; it sees the flag on its next tick, and
                // remainingMillis keeps the last ticked value for continuar.
                paused = true;

                // "voz" defaults to true when the preference has never been stored.
                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String stop = Pause12Fragment.this.getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(stop);

                }


            }
        });

        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Both flags go up before the replacement, so the old timer neither writes to the
                // views nor reaches the navigating part of onFinish.
                navigating = true;

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(previousPrompt);
                }

                // Back goes to ExerciseOneFragment.
                showFragment(new ExerciseOneFragment());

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

                // Same destination as the end of the countdown, reached without waiting.
                showFragment(new ExerciseTwoFragment());

            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String resume = Pause12Fragment.this.getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(resume);

                }

                // Each press of continuar cancels the running timer before starting another one, so
                // only one timer updates the views.
                gifView.startAnimation();

                paused = false;
                navigating = false;

                // Example: 5600 when pause was pressed with 5.6 s left.
                long miliSec = remainingMillis;


                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(miliSec,100) {
                        @Override
                        public void onTick(long millisUntilFinished ) {

                            // The timer checks the flags on each tick, because pause and
                            // navigation do not cancel it directly.
                            if (paused || navigating) {
                                this.cancel();
                            } else {

                                // Truncated: 5600 ms shows 5.
                                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                                // remaining time as a percentage of the whole pause
                                int progBar = (int) (millisUntilFinished / (pauseSeconds * 10));

                                // With a 20 s pause the divisor is 200: the start gives 20000 /
                                // 200 = 100, and 5600 ms left gives 28.
                                progressBar.setProgress(progBar);

                                // This value is what a later continuar resumes from.
                                remainingMillis = millisUntilFinished;

                            }

                        }

                        @Override
                        public void onFinish() {

                            if (paused || navigating) {
                                return;
                            }
                            // Navigates with no alert, speech or bar reset, unlike the first
                            // timer's finish.
                            showFragment(new ExerciseTwoFragment());
                        }
                    };
                    timer.start();

            }
        });



        // The field survives a recreated view of this instance; cancelling here stops an older
        // countdown from running alongside.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms for the full pause length.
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

                // onPause sets paused, so a countdown that ends while the fragment is not resumed
                // performs no alert, speech or fragment transaction.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless it has been stored as false.
                boolean alert = preferences.getBoolean("pito",true);

                if(alert) {

                    AlertSound.playAlert(Pause12Fragment.this.getContext());
                }

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(title);
                }

                // Empties the bar; the last tick may have left a small value.
                progressBar.setProgress(0);

                showFragment(new ExerciseTwoFragment());
            }
        };
        timer.start();


        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Stops the countdown when the fragment leaves the foreground; only continuar restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation, even though the countdown may still be stopped by paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // Replaces content_main through the parent fragment manager. The commit is asynchronous,
        // so the caller's later statements still run on this fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
