/*
 * Shows a rest screen with the CoolEnt01 title and animation ending in 10, counts down
 * CoolEnt01.duracionDesc seconds, then replaces itself with CoolDownAltFragment. The click
 * handlers, both timers and onPause share the paused and navigating flags. Handlers only set the
 * flags. A timer that sees either flag cancels itself on its next tick and skips its finish work.
 * remainingMillis carries the last ticked time from the running timer to the one continuar builds,
 * which is how a pause is resumed. Left and right leave at once for ExerciseFragment or
 * CoolDownAltFragment, speaking a title first when the "voz" preference is on.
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
import app.exercise45.ExerciseFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class Pause10Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Whole pause length in seconds, parsed from CoolEnt01.duracionDesc. It sets the first timer's
     * length and is the divisor in the progress percentage, so it must be above zero.
     */
    private int pauseSeconds;
    private SpeechHelper voiceSpeaker = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar. Both timers read
     * it on every tick and in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by left and right just before they replace this fragment, so a timer still counting
     * neither updates the views nor navigates a second time.
     */
    private boolean navigating = false;
    /**
     * Last time left reported by a tick, and the point continuar resumes from. Only ticks write
     * it, so it stays 0 until the first tick, and a continuar before then builds a 0 ms timer.
     */
    private long remainingMillis = 0L;
    private GifImageView gifView;

    /**
     * previousPrompt is spoken by the left button; title is shown, spoken by the right button and
     * spoken again when the first countdown ends.
     */
    String title,gifUrl,videoUrl,description,previousPrompt;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // Entry 09 only supplies the spoken prompt for going back; entry 10 fills this screen and
        // the detail screen.
        previousPrompt = CoolEnt01.titulo_09;
        title = CoolEnt01.titulo_10;
        description = CoolEnt01.desc_10;
        gifUrl = CoolEnt01.gif_10;
        videoUrl = CoolEnt01.video_10;

        TextView titleTextView = (TextView) rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        GifImageView gifImageView = (GifImageView)rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifImageView);

        gifView = gifImageView;


        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer10);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set before the view is first laid out, so it applies
        // without a requestLayout call.
        imageView.getLayoutParams().height = 100;


        // The info listener sends the values these fields held when the view was created.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // Opening the detail screen stops the countdown. After returning it stays stopped
                // until continuar, because nothing else clears paused.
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

        // Integer.parseInt throws NumberFormatException when duracionDesc is not a plain integer,
        // and then the view is never created.
        pauseSeconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so its filled part sits at the opposite end
        // from the unrotated layout.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // Length of the first countdown; for example, 30 seconds gives 30000 ms.
        long miliSec = pauseSeconds*1000;


        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The timer is not cancelled here; remainingMillis keeps the value from the last
                // tick before this press, and continuar resumes from it.
                paused = true;

                // "voz" defaults to true, so speech stays on until the preference is stored as
                // false.
                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String stop = Pause10Fragment.this.getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(stop);

                }


            }
        });

        ImageView leftButton = (ImageView) rootView.findViewById(R.id.left);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Both flags are set before the replacement, so the old timer cancels itself
                // instead of firing onFinish and navigating again.
                navigating = true;

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(previousPrompt);
                }

                showFragment(new ExerciseFragment());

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

                // Skips the rest of the countdown and opens the same screen the timer opens at its
                // end.
                showFragment(new CoolDownAltFragment());

            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    String resume = Pause10Fragment.this.getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(resume);

                }

                // The continuar handler cancels any timer that is already running, so a second
                // press while counting replaces that timer instead of adding another one on the
                // same views.
                gifView.startAnimation();

                paused = false;
                navigating = false;

                // Resume point, for example 12400 when pause was pressed with 12.4 s to go.
                long miliSec = remainingMillis;


                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(miliSec,100) {
                        @Override
                        public void onTick(long millisUntilFinished ) {

                            // Pause and navigation only set flags, so the timer checks them
                            // itself on each tick. Stopping can therefore lag by up to one tick.
                            if (paused || navigating) {
                                this.cancel();
                            } else {

                                // Whole seconds, truncated: 12400 ms shows 12.
                                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                                // remaining time as a percentage of the whole pause
                                int progBar = (int) (millisUntilFinished / (pauseSeconds * 10));

                                // With a 30 s pause the start gives 30000 / 300 = 100, and 12400
                                // ms left gives 41.
                                progressBar.setProgress(progBar);

                                remainingMillis = millisUntilFinished;

                            }

                        }

                        @Override
                        public void onFinish() {

                            if (paused || navigating) {
                                return;
                            }
                            // This finish path only navigates. It plays no alert, speaks nothing
                            // and leaves the progress bar as it is, unlike the first timer.
                            showFragment(new CoolDownAltFragment());
                        }
                    };
                    timer.start();

            }
        });



        // The field outlives the view, so if the view is created again for the same fragment, the
        // older countdown is cancelled rather than left running beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 100 ms over the whole pause.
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

                // onPause sets paused, so a countdown that ends while the fragment is in the
                // background does nothing here and no fragment transaction is attempted.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless it is stored as false.
                boolean alert = preferences.getBoolean("pito",true);

                if(alert) {

                    AlertSound.playAlert(Pause10Fragment.this.getContext());
                }

                boolean voice = preferences.getBoolean("voz", true);

                if(voice){

                    voiceSpeaker.speak(title);
                }

                // Empties the bar, since the last tick may have left it slightly above 0.
                progressBar.setProgress(0);

                showFragment(new CoolDownAltFragment());
            }
        };
        timer.start();


        return rootView;

    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // This stops the countdown in the background. onStart restarts only the animation, so the
        // count stays stopped until continuar.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, including after onPause, while paused may still be true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // The replacement goes into content_main through the parent fragment manager. commit is
        // asynchronous, so statements after a showFragment call still run on this fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
