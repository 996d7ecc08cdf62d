/*
 * Counts down a rest period before the exercise whose data sits in the CoolEnt09 fields ending in
 * 6, then shows ExerciseSixFragment. onCreateView reads the exercise data from static CoolEnt09
 * fields and wires the info, pause, left, right and continue buttons. It then starts a
 * TickCountdownTimer sized from CoolEnt09.restSeconds and keeps it in timer. The timers, click
 * handlers and onPause share the paused and navegando flags and remainingMillis. Each tick stops
 * when a flag is set and otherwise stores the time left; continue cancels the stored timer and
 * starts a new one from that value.
 */
package app.exercise.pause14;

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

import app.exercise28.ExerciseFiveFragment;
import app.exercise28.ExerciseSixFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est09.CoolEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseTwo extends Fragment {



    private GifImageView gifImageView;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Whole seconds of rest. It gives the first countdown its length and each tick its progress
     * divisor.
     */
    private int segundos;

    /**
     * Spoken when the left arrow leads to ExerciseFiveFragment.
     */
    String previousTitle;
    String title;
    String desc;
    String gif;
    String video;


    /**
     * Initialised in onCreateView; every handler and timer callback relies on that.
     */
    private SpeechHelper speaker = null;
    /**
     * True after pause, after the info button or after onPause, and false again only after
     * continue; a ticking countdown that finds it true cancels.
     */
    private boolean paused = false;
    /**
     * Raised before a left or right jump, so the old countdown neither writes to views nor
     * navigates from onFinish.
     */
    private boolean navegando = false;
    /**
     * Remaining milliseconds from the last tick that passed the stop checks; the resumed countdown
     * starts from it.
     */
    private long remainingMillis = 0;
    /**
     * The countdown started last. It is cancelled before the continue button starts another one.
     */
    private TickCountdownTimer timer = null;

    /**
     * Android rebuilds fragments through this no-argument constructor, so the data is read from
     * CoolEnt09 in onCreateView.
     */
    public ExercisePauseTwo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        // With attachToRoot false, the fragment manager attaches the returned view to the
        // container itself.
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        // Title of the previous exercise

        previousTitle = CoolEnt09.exerciseTitle5;

        // Data of the current exercise

        title = CoolEnt09.exerciseTitle6;
        desc = CoolEnt09.exerciseDesc6;
        gif = CoolEnt09.exerciseGif6;
        video = CoolEnt09.exerciseVideo6;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the image at gif asynchronously; start and stop of the animation go through
        // the view's own calls.
        Glide.with(this).load(gif).into(gifImageView);

        // Tints the ejer6 indicator dark red; SRC_IN keeps the icon's shape and replaces its
        // colour.
        ImageView puntos = (ImageView) view
                .findViewById(R.id.ejer6);
        puntos.setImageResource(R.drawable.ic_ejercicios);
        puntos.setColorFilter(
                ContextCompat.getColor(
                        getActivity(),
                        R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params =
                puntos.getLayoutParams();
        // The height is in pixels and is set on the params before the view's first layout.
        params.height = 100;
        // Final locals so the anonymous info listener can capture the values just read.
        final String titulo = title;
        final String descripcion = desc;
        final String urlgif = gif;
        final String urlvideo = video;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Treats the detail screen as a pause: the countdown stops on its next tick and
                // remainingMillis keeps the time left.
                paused = true;

                // Passes the captured title, description, image and video to DetailActCls as
                // extras under fixed keys.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlgif);
                intent.putExtra("video", urlvideo);
                startActivity(intent);
            }
        });


        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" and "pito" switches live here; either one counts as on if never saved.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // restSeconds has to parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        segundos = Integer.parseInt(CoolEnt09.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the other end.
        progressBar.setRotation(180f);
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Seconds times 1000 in int arithmetic: 20 seconds gives 20000 ms.
        long millisInFuture = segundos * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new
                                                                                    View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(
                                                                                                View view) {

                                                                                            gifImageView.stopAnimation();

                                                                                            // The running timer reads this within one 100 ms
                                                                                            // tick and cancels; remainingMillis stays at its
                                                                                            // last value.
                                                                                            paused = true;

                                                                                            // Speech is left out only when "voz" holds false.
                                                                                            if(preferences.getBoolean("voz", true)) {
                                                                                                String str =
                                                                                                        getResources()
                                                                                                                .getString(
                                                                                                                        R.string.sn_pause);
                                                                                                speaker.speak(str);
                                                                                            }
                                                                                        }
                                                                                    });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new
                                                                                   View.OnClickListener() {
                                                                                       @Override
                                                                                       public void onClick(
                                                                                               View view) {

                                                                                           // Both flags go up before navigating, so the
                                                                                           // countdown stops and its onFinish returns early.
                                                                                           paused = true;
                                                                                           navegando = true;

                                                                                           if(preferences.getBoolean("voz", true)) {
                                                                                               String str = previousTitle;
                                                                                               speaker.speak(str);
                                                                                           }

                                                                                           // Replaces this screen with ExerciseFiveFragment.
                                                                                           navigateTo(new ExerciseFiveFragment());
                                                                                       }
                                                                                   });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new
                                                                                    View.OnClickListener() {
                                                                                        @Override
                                                                                        public void onClick(
                                                                                                View view) {

                                                                                            // Skips the remaining rest and opens
                                                                                            // ExerciseSixFragment, announcing the upcoming
                                                                                            // title.
                                                                                            paused = true;
                                                                                            navegando = true;

                                                                                            if(preferences.getBoolean("voz", true)) {
                                                                                                String str = title;
                                                                                                speaker.speak(str);
                                                                                            }

                                                                                            navigateTo(new ExerciseSixFragment());
                                                                                        }
                                                                                    });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new
                                                                                        View.OnClickListener() {
                                                                                            @Override
                                                                                            public void onClick(
                                                                                                    View view) {

                                                                                                if(preferences.getBoolean("voz", true)) {
                                                                                                    String str =
                                                                                                            getResources()
                                                                                                                    .getString(
                                                                                                                            R.string.sn_weiter);
                                                                                                    speaker.speak(str);
                                                                                                }

                                                                                                gifImageView.startAnimation();

                                                                                                // The new timer only ticks once both flags are
                                                                                                // cleared.
                                                                                                paused = false;
                                                                                                navegando = false;
                                                                                                // With the flags already cleared, the old timer
                                                                                                // would not stop by itself; cancelling it leaves a
                                                                                                // single countdown updating the view and navigating.
                                                                                                if (timer != null) {
                                                                                                    timer.cancel();
                                                                                                }
                                                                                                // Resume the countdown from the remaining time
                                                                                                timer = new TickCountdownTimer(remainingMillis, 100){

                                                                                                    @Override
                                                                                                    public void onTick(long millisUntilFinished) {
                                                                                                        // Any pause or navigation ends this timer before it
                                                                                                        // writes to the view.
                                                                                                        if (paused || navegando) {
                                                                                                            cancel();
                                                                                                        } else {
                                                                                                            // Whole seconds, rounded down: 19950 ms left shows
                                                                                                            // 19.
                                                                                                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                                                                                            // Falls from 100 to 0: with segundos = 20, 10000 ms
                                                                                                            // gives 10000 / 200 = 50, and 19950 ms gives 99 by
                                                                                                            // integer division.
                                                                                                            int percentage = (int)(millisUntilFinished/(segundos*10));
                                                                                                            progressBar.setProgress(percentage);
                                                                                                            // Updated on each live tick, so a further pause
                                                                                                            // resumes from here.
                                                                                                            remainingMillis = millisUntilFinished;
                                                                                                        }
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onFinish() {
                                                                                                        // Only navigates on finish; there is no alert or
                                                                                                        // speech, and the bar is left as it was.
                                                                                                        if (paused || navegando) {
                                                                                                            return;
                                                                                                        }

                                                                                                        // Moves on to ExerciseSixFragment.
                                                                                                        navigateTo(new ExerciseSixFragment());
                                                                                                    }


                                                                                                };
                                                                                                timer.start();
                                                                                            }
                                                                                        });

        // The first countdown covers the full rest length in 100 ms ticks and is stored so
        // continue can cancel it.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause or navigation ends the timer, as in the resumed one.
                if (paused || navegando) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int)(millisUntilFinished/(segundos*10));
                    progressBar.setProgress(percentage);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Only a countdown that was never paused or redirected may navigate, so one finish
                // leads to at most one transaction.
                if (paused || navegando) {
                    return;
                }
                // The alert sounds unless "pito" holds false.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }
                if(preferences.getBoolean("voz", true)) {
                    String str = title;
                    speaker.speak(str);
                }
                // Shows the bar empty before the screen is replaced.
                progressBar.setProgress(0);

                navigateTo(new ExerciseSixFragment());
            }
        };
        // Started after all buttons are wired, so they can stop it from the first tick.
        timer.start();

        return view;
    }

    /**
     * Leaving the foreground, such as for DetailActCls, sets paused too, so the countdown stops
     * along with the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        paused = true;
    }

    /**
     * Brings back only the animation; paused is still true, so the countdown waits for the
     * continue button.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.gifImageView.startAnimation();
    }

    /**
     * Stops the animation once the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    /**
     * Puts the given fragment in place of whatever is in R.id.content_main. commit schedules the
     * change, and no back-stack entry is made, so Back does not return here.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
