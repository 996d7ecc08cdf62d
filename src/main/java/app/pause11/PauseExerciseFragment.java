/*
 * Shows the rest pause between two exercises of the current plan day and counts down the rest
 * before moving on. onCreateView reads the active day from the EstPlan3 preferences and copies
 * that day's texts, media and rest length into fields. It then wires the info, pause, previous,
 * next and continue buttons and starts the first countdown. The paused and navigating flags are
 * shared by every handler and both timers: either one stops the running timer at its next tick and
 * blocks its finish step. Continue clears both flags and starts a fresh timer from the saved
 * remainingMillis.
 */
package app.pause11;

import android.content.Context;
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

import app.exercise27.ExerciseFragment11;
import app.exercise27.ExerciseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseExerciseFragment extends Fragment {

    /**
     * name is spoken when going back. title is shown on screen, passed to the detail screen and
     * spoken when moving forward.
     */
    String title, description, gifUrl,  videoUrl, name;

    /**
     * Static, so the rest length chosen in onCreateView is held by the class, not the instance. It
     * must be a decimal integer string, because it is parsed further down.
     */
    public static String duration;

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Created and initialised in onCreateView. Every voice prompt goes through it and is gated by
     * the voz preference.
     */
    private SpeechHelper speaker = null;
    /**
     * paused is set by the pause, info, previous and next buttons and by onPause. navigating is
     * set only by previous and next. Either flag makes the next timer tick cancel the timer and
     * makes onFinish do nothing.
     */
    private boolean paused = false, navigating = false;
    /**
     * Only one countdown is kept here, and continue cancels the old one before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last running tick, and the starting point for the timer that
     * continue creates. It stays 0 until a tick runs.
     */
    private long remainingMillis = 0;
    /**
     * Rest length in whole seconds, used both to start the timer and to scale the progress bar.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Each dayNN flag is read into a one-element array. dia01 defaults to true and every other
        // day to false, so day 1 is used when no flags are saved.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        final boolean[] Dia1 = {planPrefs.getBoolean("dia01", true)};

        final boolean[] Dia2 = {planPrefs.getBoolean("dia02", false)};

        final boolean[] Dia3 = {planPrefs.getBoolean("dia03", false)};

        final boolean[] Dia4 = {planPrefs.getBoolean("dia04", false)};

        final boolean[] Dia5 = {planPrefs.getBoolean("dia05", false)};

        final boolean[] Dia6 = {planPrefs.getBoolean("dia06", false)};

        final boolean[] Dia7 = {planPrefs.getBoolean("dia07", false)};

        final boolean[] Dia8 = {planPrefs.getBoolean("dia08", false)};

        final boolean[] Dia9 = {planPrefs.getBoolean("dia09", false)};

        final boolean[] dia10 = {planPrefs.getBoolean("dia10", false)};

        final boolean[] dia11 = {planPrefs.getBoolean("dia11", false)};

        final boolean[] dia12 = {planPrefs.getBoolean("dia12", false)};

        final boolean[] dia13 = {planPrefs.getBoolean("dia13", false)};

        final boolean[] dia14 = {planPrefs.getBoolean("dia14", false)};

        final boolean[] dia15 = {planPrefs.getBoolean("dia15", false)};

        final boolean[] dia16 = {planPrefs.getBoolean("dia16", false)};

        final boolean[] dia17 = {planPrefs.getBoolean("dia17", false)};

        final boolean[] dia18 = {planPrefs.getBoolean("dia18", false)};

        final boolean[] dia19 = {planPrefs.getBoolean("dia19", false)};

        final boolean[] dia20 = {planPrefs.getBoolean("dia20", false)};

        final boolean[] dia21 = {planPrefs.getBoolean("dia21", false)};

        final boolean[] dia22 = {planPrefs.getBoolean("dia22", false)};

        final boolean[] dia23 = {planPrefs.getBoolean("dia23", false)};

        final boolean[] dia24 = {planPrefs.getBoolean("dia24", false)};

        final boolean[] dia25 = {planPrefs.getBoolean("dia25", false)};

        final boolean[] dia26 = {planPrefs.getBoolean("dia26", false)};

        final boolean[] dia27 = {planPrefs.getBoolean("dia27", false)};

        final boolean[] dia28 = {planPrefs.getBoolean("dia28", false)};


        // The first set flag in day order wins, even if several are true. Every branch fills the
        // same six fields from that day's class; if no flag is set, none of them are assigned.
        if (Dia1[0]) {
            name = Dia01.exerciseTitle9;
            title = Dia01.exerciseTitle10;
            description = Dia01.exerciseDesc10;
            gifUrl = Dia01.exerciseGif10;
            videoUrl = Dia01.exerciseVideo10;
            duration = Dia01.restSeconds;
        }

        else if (Dia2[0]) {
            name = Dia02.title09;
            title = Dia02.title10;
            description = Dia02.desc10;
            gifUrl = Dia02.gif10;
            videoUrl = Dia02.video10;
            duration = Dia02.secsRest;
        }

        else if (Dia3[0]) {
            name = Dia03.exerciseTitle9;
            title = Dia03.exerciseTitle10;
            description = Dia03.exerciseDesc10;
            gifUrl = Dia03.exerciseGif10;
            videoUrl = Dia03.exerciseVideo10;
            duration = Dia03.restSeconds;
        }

        else if (Dia4[0]) {
            name = Dia04.exercise9Title;
            title = Dia04.exercise10Title;
            description = Dia04.exercise10Desc;
            gifUrl = Dia04.exercise10Gif;
            videoUrl = Dia04.exercise10Video;
            duration = Dia04.restSeconds;
        }

        else if (Dia5[0]) {
            name = Dia05.title09;
            title = Dia05.title10;
            description = Dia05.desc10Text;
            gifUrl = Dia05.gif10Url;
            videoUrl = Dia05.video10Url;
            duration = Dia05.restSeconds;
        }

        else if (Dia6[0]) {
            name = Dia06.exerciseTitle09;
            title = Dia06.exerciseTitle10;
            description = Dia06.exerciseDesc10;
            gifUrl = Dia06.exerciseGifUrl10;
            videoUrl = Dia06.exerciseVideoUrl10;
            duration = Dia06.restSeconds;
        }

        else if (Dia7[0]) {
            name = Dia07.exerciseTitle9;
            title = Dia07.exerciseTitle10;
            description = Dia07.exerciseDesc10;
            gifUrl = Dia07.exerciseGif10;
            videoUrl = Dia07.exerciseVideo10;
            duration = Dia07.restSecs;
        }

        else if (Dia8[0]) {
            name = Dia08.title9;
            title = Dia08.title10;
            description = Dia08.description10;
            gifUrl = Dia08.gifName10;
            videoUrl = Dia08.videoName10;
            duration = Dia08.restTimeRest;
        }

        else if (Dia9[0]) {
            name = Dia09.exercise09Title;
            title = Dia09.exercise10Title;
            description = Dia09.exercise10Desc;
            gifUrl = Dia09.exercise10Gif;
            videoUrl = Dia09.exercise10Video;
            duration = Dia09.restSeconds;
        }

        else if (dia10[0]) {
            name = Dia10.title9;
            title = Dia10.title10;
            description = Dia10.desc10;
            gifUrl = Dia10.gif10;
            videoUrl = Dia10.video10;
            duration = Dia10.restSeconds;
        }

        else if (dia11[0]) {
            name = Dia11.title09;
            title = Dia11.title10;
            description = Dia11.desc10;
            gifUrl = Dia11.gifPath10;
            videoUrl = Dia11.video10;
            duration = Dia11.restSeconds;
        }

        else if (dia12[0]) {
            name = Dia12.exerciseTitle9;
            title = Dia12.exerciseTitle10;
            description = Dia12.exerciseDesc10;
            gifUrl = Dia12.exerciseGif10;
            videoUrl = Dia12.exerciseVideo10;
            duration = Dia12.restSeconds;
        }

        else if (dia13[0]) {
            name = Dia13.ex09Title;
            title = Dia13.ex10Title;
            description = Dia13.ex10Desc;
            gifUrl = Dia13.ex10Gif;
            videoUrl = Dia13.ex10Video;
            duration = Dia13.restSeconds;
        }

        else if (dia14[0]) {
            name = Dia14.ex9Title;
            title = Dia14.ex10Title;
            description = Dia14.ex10Desc;
            gifUrl = Dia14.ex10Gif;
            videoUrl = Dia14.ex10Video;
            duration = Dia14.restSeconds;
        }

        else if (dia15[0]) {
            name = Dia15.title9;
            title = Dia15.title10;
            description = Dia15.desc10;
            gifUrl = Dia15.gif10;
            videoUrl = Dia15.video10;
            duration = Dia15.restSeconds;
        }

        else if (dia16[0]) {
            name = Dia16.title9;
            title = Dia16.title10;
            description = Dia16.desc10;
            gifUrl = Dia16.gif10;
            videoUrl = Dia16.video10;
            duration = Dia16.restSeconds;
        }

        else if (dia17[0]) {
            name = Dia17.exercise09Title;
            title = Dia17.exercise10Title;
            description = Dia17.exercise10Desc;
            gifUrl = Dia17.exercise10Gif;
            videoUrl = Dia17.exercise10Video;
            duration = Dia17.restSeconds;
        }

        else if (dia18[0]) {
            name = Dia18.exercise9Title;
            title = Dia18.exercise10Title;
            description = Dia18.exercise10Desc;
            gifUrl = Dia18.exercise10Gif;
            videoUrl = Dia18.exercise10Video;
            duration = Dia18.restSeconds;
        }

        else if (dia19[0]) {
            name = Dia19.title9;
            title = Dia19.title10;
            description = Dia19.desc10;
            gifUrl = Dia19.gifUrl10;
            videoUrl = Dia19.videoKey10;
            duration = Dia19.restSecs;
        }

        else if (dia20[0]) {
            name = Dia20.exerciseTitle9;
            title = Dia20.exerciseTitle10;
            description = Dia20.exerciseDesc10;
            gifUrl = Dia20.exerciseGif10;
            videoUrl = Dia20.exerciseVideo10;
            duration = Dia20.restSeconds;
        }

        else if (dia21[0]) {
            name = Dia21.exerciseTitle09;
            title = Dia21.exerciseTitle10;
            description = Dia21.exerciseDesc10;
            gifUrl = Dia21.exerciseGif10;
            videoUrl = Dia21.exerciseVideo10;
            duration = Dia21.restDurationSecs;
        }

        else if (dia22[0]) {
            name = Dia22.exercise9Title;
            title = Dia22.exercise10Title;
            description = Dia22.exercise10Desc;
            gifUrl = Dia22.exercise10Gif;
            videoUrl = Dia22.exercise10Video;
            duration = Dia22.restSeconds;
        }

        else if (dia23[0]) {
            name = Dia23.exercise9Title;
            title = Dia23.exercise10Title;
            description = Dia23.exercise10Description;
            gifUrl = Dia23.exercise10Gif;
            videoUrl = Dia23.exercise10Video;
            duration = Dia23.restSeconds;
        }

        else if (dia24[0]) {
            name = Dia24.ex9Title9;
            title = Dia24.ex10Title10;
            description = Dia24.ex10Desc10;
            gifUrl = Dia24.ex10Gif10;
            videoUrl = Dia24.ex10Video10;
            duration = Dia24.restSeconds1;
        }

        else if (dia25[0]) {
            name = Dia25.exerciseTitle09;
            title = Dia25.exerciseTitle10;
            description = Dia25.exerciseDesc10;
            gifUrl = Dia25.exerciseGif10;
            videoUrl = Dia25.exerciseVideo10;
            duration = Dia25.restSeconds;
        }

        else if (dia26[0]) {
            name = Dia26.exercise9Title;
            title = Dia26.exercise10Title;
            description = Dia26.exercise10Desc;
            gifUrl = Dia26.exercise10Gif;
            videoUrl = Dia26.exercise10Video;
            duration = Dia26.restSeconds;
        }

        else if (dia27[0]) {
            name = Dia27.exerciseTitle9;
            title = Dia27.exerciseTitle10;
            description = Dia27.exerciseDesc10;
            gifUrl = Dia27.gifUrl10;
            videoUrl = Dia27.videoUrl10;
            duration = Dia27.restSeconds;
        }

        else if (dia28[0]) {
            name = Dia28.exerciseTitle9;
            title = Dia28.exerciseTitle10;
            description = Dia28.exerciseDesc10;
            gifUrl = Dia28.exerciseGifUrl10;
            videoUrl = Dia28.exerciseVideoUrl10;
            duration = Dia28.restSeconds;
        }

        // Displays title, the same text later spoken when moving forward or when the rest ends.
        TextView textView = v.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into the view. The handlers and lifecycle methods below
        // stop and start its animation through gifView.
        Glide.with(this).load(gifUrl)
            .into(gifView);

        ImageView imageView = v.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Snapshots of the chosen day's values, sent as extras to the detail screen.
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the GIF and the countdown. The countdown comes
                // back only through continue, since onStart restarts just the animation.
                gifView.stopAnimation();

                paused = true;

                // The extras titulo, desc, gif and video carry the shown exercise to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                PauseExerciseFragment.this.startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parses the static duration string. For example, "30" gives durationSeconds 30 and
        // durationMillis 30000 below.
        durationSeconds = Integer.parseInt(PauseExerciseFragment.duration);

        //Time progress

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar's fill runs the other way as it drains.
        progressBar.setRotation(180);
        timerView = v.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // init runs here, before any speak call on this helper.
        speaker.init(getContext());

        final long durationMillis = durationSeconds * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only marks the state as paused. The running timer sees the flag on its next
                // tick, cancels itself and leaves remainingMillis at the last running value.
                gifView.stopAnimation();

                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String stringPause = getResources().getString(R.string.sn_pause);
                    speaker.speak(stringPause);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags are set so that neither the timer's tick nor its finish acts after
                // this fragment is replaced.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)){

                    String namePrev = name;
                    speaker.speak(namePrev);
                }

                // Going back opens ExerciseFragment11 in place of this pause.
                ExerciseFragment11 exerciseFragment = new ExerciseFragment11();
                showFragment(exerciseFragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {

                    String titleNext = title;
                    speaker.speak(titleNext);
                }

                // Going forward opens ExerciseFragment2, the same screen the countdown's finish
                // leads to.
                ExerciseFragment2 exerciseFragment = new ExerciseFragment2();
                showFragment(exerciseFragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Continue works whether or not a timer is still running. The old timer is
                // cancelled first, so only one drives the view.
                if (prefs.getBoolean("voz", true)) {

                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(stringWeiter);
                }

                gifView.startAnimation();

                paused = false;
                navigating = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from remainingMillis with 100 ms ticks. For example, with 12400 ms
                // saved, the first tick shows 12 and the timer runs about 12.4 seconds more.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Same tick logic as the first timer below: update the view and save the
                        // time left while running, otherwise cancel.
                        if(!paused && !navigating){

                            String numStr = String.valueOf(millisUntilFinished / 1000);
                            timerView.setText(numStr);
                            progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));

                            remainingMillis = millisUntilFinished;
                        }
                        else {

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This finish moves on without the alert sound, voice prompt or progress
                        // reset that the first timer's finish performs.
                        if (paused || navigating) {
                            return;
                        }
                        ExerciseFragment2 exerciseFragment = new ExerciseFragment2();
                        showFragment(exerciseFragment);
                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is still null. It is non-null only if onCreateView runs again
        // on this instance.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest length, ticking every 100 ms.
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if(!paused && !navigating){

                    // The seconds shown are truncated: 15999 ms left displays 15.
                    String numStr = String.valueOf(millisUntilFinished / 1000);
                    timerView.setText(numStr);
                    // Progress is the time left in hundredths of the rest. With durationSeconds 30
                    // and 15000 ms left, 15000 / 300 = 50.
                    progressBar.setProgress((int) (millisUntilFinished / (durationSeconds * 10)));

                    // Saved only while running, so after a pause it holds the last value shown.
                    remainingMillis = millisUntilFinished;
                }
                else {

                    // A pause or navigation ends the countdown here, on the first tick that sees
                    // the flag, rather than when the button is pressed.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // Plays the alert when pito is on (default on), then speaks title when voz is on,
                // before the fragment is replaced.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz", true)) {

                    String titleNext = title;
                    speaker.speak(titleNext);
                }

                // Clears the bar, since the last tick can leave it above 0.
                progressBar.setProgress(0);

                ExerciseFragment2 exerciseFragment = new ExerciseFragment2();
                showFragment(exerciseFragment);
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {

        super.onPause();

        // Leaving the screen marks it paused, so the countdown stops on its next tick. onStart
        // restarts only the GIF, and the countdown resumes through continue.
        gifView.stopAnimation();

        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();

        // Restarts the GIF on every start, including the first one after onCreateView.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {

        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main through the parent fragment manager. The
     * transaction is not added to the back stack.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
