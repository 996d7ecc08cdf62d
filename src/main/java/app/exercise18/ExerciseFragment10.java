/*
 * Runs one timed exercise screen in a sequence. It picks the exercise data for the current plan
 * day from stored day flags, then shows the title and animated GIF and counts down with a number
 * and a progress bar. When the countdown finishes, or on a forward skip, it moves to one pause
 * screen; a backward skip moves to another. The buttons, the info panel and onPause write the
 * paused and skipping flags, and each timer tick reads them and cancels its timer; remainingMillis
 * carries the stopped position until continuar restarts the count. onCreateView must assign prefs,
 * durationSeconds, both progress views and the speaker before it starts the first timer, because
 * the ticks and the finish path use all of them.
 */
package app.exercise18;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause6.ExercisePauseFragment6;
import app.pause6.ExercisePauseFragment7;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseFragment10 extends Fragment {

    /**
     * Set by the day branch in onCreateView; shown at the top and spoken after the pause string
     * when the left button is pressed.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after the pause string when the countdown ends or the right button is pressed.
     */
    String voiceText;
    /**
     * Static, so one value is shared by every instance of this class; it holds the day's length as
     * text, and onCreateView parses it into durationSeconds.
     */
    public static String duration;


    private GifImageView gifImageView;

    /**
     * Full exercise length in seconds; every tick also uses it as the progress divisor, including
     * ticks of a resumed timer.
     */
    private int durationSeconds;

    private SharedPreferences prefs;

    private ProgressBar progressBar;
    private TextView timerText;

    /**
     * Assigned near the end of onCreateView; the listeners and the finish path that use it can
     * only run after that method has returned.
     */
    private SpeechHelper speaker = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause; only continuar clears it, so
     * a stopped countdown stays stopped until that button is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the skip buttons; together with paused it makes onFinish return without running
     * the finish path.
     */
    private boolean skipping = false;


    /**
     * Time left at the last tick that ran, used as the start time of the timer that continuar
     * builds; it stays 0 until the first tick.
     */
    private long remainingMillis = 0;

     /**
      * Finish path of a countdown that was neither paused nor skipped: it clears the bar,
      * optionally beeps and speaks, then swaps in the next pause screen.
      */
     private void onCountdownFinished() {
        // The last tick can leave a value above zero; for example, with durationSeconds 1 and 90
        // ms left, the bar is at 90 / 10 = 9.
        progressBar.setProgress(0);

        // Both "pito" and "voz" default to true, so the beep and the voice stay on unless false
        // has been stored.
        if (prefs.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());}
        if (prefs.getBoolean("voz", true)) {

            String voicePause = getResources().getString(R.string.pausa);

            // The pause string and voiceText are joined with no separator added here.
            speaker.speak(voicePause + voiceText);

        };


        // Same destination as the right button, so a finished exercise and a forward skip end on
        // the same screen.
        Fragment fragment = new ExercisePauseFragment7();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read the day flags of plan 1
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan1", 0);

        // Only dia01 defaults to true, so with no stored keys day 1 is chosen; each one-element
        // array only wraps the stored boolean.
        boolean[] diaEstado01 = {pref.getBoolean("dia01", true)};
        boolean[] diaEstado02 = {pref.getBoolean("dia02", false)};
        boolean[] diaEstado03 = {pref.getBoolean("dia03", false)};
        boolean[] diaEstado04 = {pref.getBoolean("dia04", false)};
        boolean[] diaEstado05 = {pref.getBoolean("dia05", false)};
        boolean[] diaEstado06 = {pref.getBoolean("dia06", false)};
        boolean[] diaEstado07 = {pref.getBoolean("dia07", false)};
        boolean[] diaEstado08 = {pref.getBoolean("dia08", false)};
        boolean[] diaEstado09 = {pref.getBoolean("dia09", false)};
        boolean[] diaEstado10 = {pref.getBoolean("dia10", false)};
        boolean[] diaEstado11 = {pref.getBoolean("dia11", false)};
        boolean[] diaEstado12 = {pref.getBoolean("dia12", false)};
        boolean[] diaEstado13 = {pref.getBoolean("dia13", false)};
        boolean[] diaEstado14 = {pref.getBoolean("dia14", false)};
        boolean[] diaEstado15 = {pref.getBoolean("dia15", false)};
        boolean[] diaEstado16 = {pref.getBoolean("dia16", false)};
        boolean[] diaEstado17 = {pref.getBoolean("dia17", false)};
        boolean[] diaEstado18 = {pref.getBoolean("dia18", false)};
        boolean[] diaEstado19 = {pref.getBoolean("dia19", false)};
        boolean[] diaEstado20 = {pref.getBoolean("dia20", false)};
        boolean[] diaEstado21 = {pref.getBoolean("dia21", false)};
        boolean[] diaEstado22 = {pref.getBoolean("dia22", false)};
        boolean[] diaEstado23 = {pref.getBoolean("dia23", false)};
        boolean[] diaEstado24 = {pref.getBoolean("dia24", false)};
        boolean[] diaEstado25 = {pref.getBoolean("dia25", false)};
        boolean[] diaEstado26 = {pref.getBoolean("dia26", false)};
        boolean[] diaEstado27 = {pref.getBoolean("dia27", false)};
        boolean[] diaEstado28 = {pref.getBoolean("dia28", false)};

        // Take the exercise data of the first day whose flag is set
            if (diaEstado01[0]) {
                // Each branch copies the day's fields numbered 5 into title, description, GIF and
                // video, and the field numbered 6 into voiceText; field names differ between day
                // classes, so every day needs its own explicit branch.
                title = Dia01.exerciseTitle5;
                description = Dia01.exerciseDesc5;
                gifUrl = Dia01.exerciseGif5;
                videoUrl = Dia01.exerciseVideo5;
                voiceText = Dia01.exerciseTitle6;
                // Must hold digits only, because it goes through Integer.parseInt further down.
                duration = Dia01.secsExercise;

            } else if (diaEstado02[0]) {
                title = Dia02.title05;
                description = Dia02.desc05;
                gifUrl = Dia02.gif05;
                videoUrl = Dia02.video05;
                voiceText = Dia02.title06;
                duration = Dia02.exerciseSeconds;


            } else if (diaEstado03[0]) {
                title = Dia03.title05;
                description = Dia03.desc05;
                gifUrl = Dia03.gif05;
                videoUrl = Dia03.video05;
                voiceText = Dia03.title06;
                duration = Dia03.exerciseSeconds;
            }

            else if (diaEstado04[0]) {
                title = Dia04.title05;
                description = Dia04.desc05;
                gifUrl = Dia04.gif05;
                videoUrl = Dia04.video05;
                voiceText = Dia04.title06;
                duration = Dia04.exerciseSeconds;
            }

            else if (diaEstado05[0]) {
                title = Dia05.title05;
                description = Dia05.desc05;
                gifUrl = Dia05.gif05;
                videoUrl = Dia05.video05;
                voiceText = Dia05.title06;
                duration = Dia05.exerciseSeconds;
            }
            else if (diaEstado06[0]) {
                title = Dia06.exerciseTitle05;
                description = Dia06.exerciseDesc12;
                gifUrl = Dia06.gifUrl05;
                videoUrl = Dia06.videoUrl05;
                voiceText = Dia06.exerciseTitle06;
                duration = Dia06.exerciseSeconds;
            }

            else if (diaEstado07[0]) {
                title = Dia07.title05;
                description = Dia07.desc05;
                gifUrl = Dia07.gif05;
                videoUrl = Dia07.video05;
                voiceText = Dia07.title06;
                duration = Dia07.exerciseSeconds;
            }

            else if (diaEstado08[0]) {
                title = Dia08.title05;
                description = Dia08.desc05;
                gifUrl = Dia08.gif05;
                videoUrl = Dia08.video05;
                voiceText = Dia08.title06;
                duration = Dia08.exerciseSeconds;
            }

            else if (diaEstado09[0]) {
                title = Dia09.title05;
                description = Dia09.desc05;
                gifUrl = Dia09.gifUrl05;
                videoUrl = Dia09.videoUrl05;
                voiceText = Dia09.title06;
                duration = Dia09.exerciseSecs;
            }

            else if (diaEstado10[0]) {
                title = Dia10.title05;
                description = Dia10.description05;
                gifUrl = Dia10.gifUrl05;
                videoUrl = Dia10.videoUrl05;
                voiceText = Dia10.title06;
                duration = Dia10.exerciseSeconds;

            } else if (diaEstado11[0]) {
                title = Dia11.exercise5Title;
                description = Dia11.exercise5Desc;
                gifUrl = Dia11.exercise5Gif;
                videoUrl = Dia11.exercise5Video;
                voiceText = Dia11.exercise6Title;
                duration = Dia11.exerciseSeconds;
            }

            else if (diaEstado12[0]) {
                title = Dia12.exerciseTitle5;
                description = Dia12.exerciseDesc5;
                gifUrl = Dia12.exerciseGif5;
                videoUrl = Dia12.exerciseVideo5;
                voiceText = Dia12.exerciseTitle6;
                duration = Dia12.workSeconds;
            }

            else if (diaEstado13[0]) {
                title = Dia13.exerciseTitle5;
                description = Dia13.exerciseDesc5;
                gifUrl = Dia13.exerciseGif5;
                videoUrl = Dia13.exerciseVideo5;
                voiceText = Dia13.exerciseTitle6;
                duration = Dia13.exerciseSeconds;
            }

            else if (diaEstado14[0]) {
                title = Dia14.title05;
                description = Dia14.desc05;
                gifUrl = Dia14.gifUrl05;
                videoUrl = Dia14.video05;
                voiceText = Dia14.title06;
                duration = Dia14.seconds;
            }

            else if (diaEstado15[0]) {
                title = Dia15.title5;
                description = Dia15.desc5;
                gifUrl = Dia15.gifUrl5;
                videoUrl = Dia15.videoUrl5;
                voiceText = Dia15.title6;
                duration = Dia15.exerciseSeconds;
            }

            else if (diaEstado16[0]) {
                title = Dia16.exerciseTitle05;
                description = Dia16.exerciseDesc05;
                gifUrl = Dia16.exerciseGif05;
                videoUrl = Dia16.exerciseVideo05;
                voiceText = Dia16.exerciseTitle06;
                duration = Dia16.exerciseSecs;
            }

            else if (diaEstado17[0]) {
                title = Dia17.exercise5Title;
                description = Dia17.exercise5Desc;
                gifUrl = Dia17.exercise5Gif;
                videoUrl = Dia17.exercise5Video;
                voiceText = Dia17.exercise6Title;
                duration = Dia17.exerciseSeconds;
            }

            else if (diaEstado18[0]) {
                title = Dia18.exerciseTitle5;
                description = Dia18.exerciseDesc5;
                gifUrl = Dia18.exerciseGifUrl5;
                videoUrl = Dia18.exerciseVideoUrl5;
                voiceText = Dia18.exerciseTitle6;
                duration = Dia18.exerciseSeconds;
            }

            else if (diaEstado19[0]) {
                title = Dia19.exerciseTitle5;
                description = Dia19.exerciseDesc5;
                gifUrl = Dia19.exerciseGif5;
                videoUrl = Dia19.exerciseVideo5;
                voiceText = Dia19.exerciseTitle6;
                duration = Dia19.exerciseSeconds;
            }

            else if (diaEstado20[0]) {
                title = Dia20.exerciseTitle5;
                description = Dia20.exerciseDesc5;
                gifUrl = Dia20.exerciseGif5;
                videoUrl = Dia20.exerciseVideo5;
                voiceText = Dia20.exerciseTitle6;
                duration = Dia20.exerciseSeconds;
            }

            else if (diaEstado21[0]) {
                title = Dia21.title05;
                description = Dia21.description05;
                gifUrl = Dia21.gif05;
                videoUrl = Dia21.video05;
                voiceText = Dia21.title06;
                duration = Dia21.exerciseSeconds;
            }

            else if (diaEstado22[0]) {
                title = Dia22.exerciseTitle5;
                description = Dia22.exerciseDesc5;
                gifUrl = Dia22.exerciseGifUrl5;
                videoUrl = Dia22.exerciseVideoUrl5;
                voiceText = Dia22.exerciseTitle6;
                duration = Dia22.exerciseSeconds;
            }

            else if (diaEstado23[0]) {
                title = Dia23.exerciseTitle05;
                description = Dia23.exerciseDesc05;
                gifUrl = Dia23.gifUrl05;
                videoUrl = Dia23.videoUrl05;
                voiceText = Dia23.exerciseTitle06;
                duration = Dia23.exerciseSecs;
            }

            else if (diaEstado24[0]) {
                title = Dia24.exercise5Title;
                description = Dia24.exercise5Desc;
                gifUrl = Dia24.exercise5Gif;
                videoUrl = Dia24.exercise5Video;
                voiceText = Dia24.exercise6Title;
                duration = Dia24.exerciseSeconds;
            }

            else if (diaEstado25[0]) {
                title = Dia25.exerciseTitle05;
                description = Dia25.exerciseDesc05;
                gifUrl = Dia25.exerciseGif05;
                videoUrl = Dia25.exerciseVideo05;
                voiceText = Dia25.exerciseTitle06;
                duration = Dia25.exerciseSeconds;
            }

            else if (diaEstado26[0]) {
                title = Dia26.title5;
                description = Dia26.desc5;
                gifUrl = Dia26.gifUrl5;
                videoUrl = Dia26.videoUrl5;
                voiceText = Dia26.title6;
                duration = Dia26.timeExercise;
            }

            else if (diaEstado27[0]) {
                title = Dia27.titulo05;
                description = Dia27.desc05;
                gifUrl = Dia27.gif05;
                videoUrl = Dia27.video05;
                voiceText = Dia27.titulo06;
                duration = Dia27.duration;
            }

            else if (diaEstado28[0]) {
                title = Dia28.exerciseTitle5;
                description = Dia28.exerciseDesc5;
                gifUrl = Dia28.exerciseGif5;
                videoUrl = Dia28.exerciseVideo5;
                voiceText = Dia28.exerciseTitle6;
                duration = Dia28.exerciseSeconds;
            }

        // These final locals freeze the values chosen by the branch above for the info listener's
        // intent extras.
        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        TextView textoTitulo = rootView.findViewById(R.id.titulo);
        textoTitulo.setText(title);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide fetches the URL asynchronously and sets the image on the view when it has loaded.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView outView = rootView.findViewById(R.id.ejer5);
        outView.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp, so the icon's on-screen size changes with screen
        // density.
        outView.getLayoutParams().height=100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            // Opens the detail screen with this exercise's data and stops the countdown so it does
            // not run behind the detail screen.
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer sees this on its next tick and cancels itself; remainingMillis
                // keeps the position for continuar.
                paused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });


        // Must be assigned before the first timer starts below, because onCountdownFinished reads
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // For example, "30" gives 30; text that is not a number throws NumberFormatException here.
        durationSeconds = Integer.parseInt(ExerciseFragment10.duration);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Resumes the countdown: it clears both flags, then builds a new timer that starts
            // from the last recorded remaining time rather than from the full length.
            public void onClick(View v) {

                gifImageView.startAnimation();
                paused = false;
                skipping = false;

                // Each press starts a separate timer. The running one is cancelled first, so
                // two timers never update the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Ticks every 100 ms; with remainingMillis at 12000, the count continues from 12
                // seconds.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer only stops itself on its next tick, up to 100 ms after a pause
                        // or skip, so the flags are checked on every tick; only continuar uses the
                        // held handle to cancel.
                        if (paused||skipping)
                            cancel();
                        else {
                            // Integer division shows whole seconds rounded down, so 29950 ms shows
                            // "29".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // This gives the percentage left: with durationSeconds 30 the divisor
                            // is 300, so 15000 ms left gives 50. Because the full length is used,
                            // a resumed timer picks up the bar where it stopped.
                            int val = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(val);

                            // Recorded only on ticks that ran, so a pause keeps the value from the
                            // last tick before it.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped exercise from also running the finish path and
                        // replacing the fragment again.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Spoken after the new timer has already started.
                if (prefs.getBoolean("voz", true)) {

                    String voiceContinues = getResources().getString(R.string.sn_weiter);

                    speaker.speak(voiceContinues);

                };

            }
        });

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            // Stops the GIF and announces the pause. The timer is not cancelled here; it cancels
            // itself when its next tick reads the flag.
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {

                    String voiceContinues = getResources().getString(R.string.sn_pause);

                    speaker.speak(voiceContinues);

                };
                paused = true;
            }
        });

        // Backward skip: announces this exercise's own title and goes to ExercisePauseFragment6.
        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the timer still running
                // on this instance stops at its next tick and its onFinish does nothing.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String voicePause = getResources().getString(R.string.pausa);



                    speaker.speak(voicePause + title);

                };


                Fragment fragment = new ExercisePauseFragment6();
                replaceFragment(fragment);
            }
        });

        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            // Forward skip: same announcement and destination as the finish path, but without the
            // beep.
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String voicePause = getResources().getString(R.string.pausa);

                    speaker.speak(voicePause + voiceText);

                };


                Fragment fragment = new ExercisePauseFragment7();
                replaceFragment(fragment);
            }
        });

        // Looked up after the listeners are registered, but before the first timer starts; the
        // listeners can only fire later.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn flipped and empties toward the opposite end.
        progressBar.setRotation(180f);

        timerText = (TextView) rootView.findViewById(R.id.timer);



        // Created fresh on each call to onCreateView and initialised with the current context.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Null the first time; on a later call to onCreateView for the same instance, it cancels
        // the earlier timer so only one timer updates the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run counts the full length: 30 seconds becomes 30000 ms, in ticks of 100 ms.
        timer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same stop check as the timer built by continuar: a pause or skip takes effect
                // within one tick.
                if (paused||skipping)
                    cancel();
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int val = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(val);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        // Started here, so the count begins as soon as the view is built, without a press on
        // continuar.
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

      // paused stays true after the screen comes back; onStart restarts only the GIF, so the user
      // must press continuar to resume the count.
      gifImageView.stopAnimation();
        paused=true;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation; the countdown state is not touched here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the given fragment into content_main without adding this transaction to the back
     * stack, so the back button does not bring this screen back; commit runs the change
     * asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }

}
