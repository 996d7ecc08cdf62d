/*
 * Shows a timed rest screen between two exercises. It reads day flags from the "EstPlan3"
 * preferences and takes the prompt texts, media links and rest length from the first day class
 * whose flag is set. It then counts down and replaces itself with ExerciseFragment6. The buttons
 * and lifecycle callbacks share the paused and navigating flags and remainingMillis with the
 * countdown timers: a click sets a flag, the running timer sees it on its next tick and cancels
 * itself, and continue builds a fresh timer from the saved remaining time. Speech and the alert
 * beep run only when the default-preference keys "voz" and "pito" are true, and both default to
 * true.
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

import app.exercise27.ExerciseFragment6;
import app.exercise27.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps one rest countdown per created view. The buttons and callbacks can't reach older timers
 * directly, so they stop a countdown only by setting the flags that every tick checks.
 */
public class ExercisePauseFragment4 extends Fragment {
    /**
     * Static, so every instance shares it and it keeps the last value assigned by any of them. It
     * must hold a decimal integer string, because onCreateView parses it into pauseSeconds.
     */
    public static String durationText;
    /**
     * Spoken by the previous button; title is shown on screen and spoken by next and by the
     * initial timer's finish, while description and the two links go to the detail screen as
     * extras.
     */
    String prevText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    private TextView timerText;
    /**
     * Full rest length in seconds, taken from durationText; it is also the base that maps every
     * tick's remaining time onto the 0 to 100 progress scale.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by continue; every tick and
     * every onFinish checks it.
     */
    private boolean paused = false;
    /**
     * Most recently created countdown. Each new timer cancels the one held here before replacing
     * it, so at most one countdown is running.
     */
    private TickCountdownTimer timer;
    /**
     * Set by previous and next, and cleared by continue, so that a late tick or finish doesn't act
     * once this fragment is being replaced.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last running tick, which continue resumes from. It stays 0 until
     * the first tick, so continue pressed before then starts a zero-length countdown that moves on
     * at once.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The day flags live in a private preferences file, separate from the default preferences
        // read later. dia01 defaults to true, so with nothing stored the first branch below is
        // taken.
        SharedPreferences getPrefs = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Each flag is wrapped in a one-element array, but only index 0 is ever read.
        boolean[] dia01 = {getPrefs.getBoolean("dia01", true)};
        boolean[] dia02 = {getPrefs.getBoolean("dia02", false)};
        boolean[] dia03 = {getPrefs.getBoolean("dia03", false)};
        boolean[] dia04 = {getPrefs.getBoolean("dia04", false)};
        boolean[] dia05 = {getPrefs.getBoolean("dia05", false)};
        boolean[] dia06 = {getPrefs.getBoolean("dia06", false)};
        boolean[] dia07 = {getPrefs.getBoolean("dia07", false)};
        boolean[] dia08 = {getPrefs.getBoolean("dia08", false)};
        boolean[] dia09 = {getPrefs.getBoolean("dia09", false)};
        boolean[] dia10 = {getPrefs.getBoolean("dia10", false)};
        boolean[] dia11 = {getPrefs.getBoolean("dia11", false)};
        boolean[] dia12 = {getPrefs.getBoolean("dia12", false)};
        boolean[] dia13 = {getPrefs.getBoolean("dia13", false)};
        boolean[] dia14 = {getPrefs.getBoolean("dia14", false)};
        boolean[] dia15 = {getPrefs.getBoolean("dia15", false)};
        boolean[] dia16 = {getPrefs.getBoolean("dia16", false)};
        boolean[] dia17 = {getPrefs.getBoolean("dia17", false)};
        boolean[] dia18 = {getPrefs.getBoolean("dia18", false)};
        boolean[] dia19 = {getPrefs.getBoolean("dia19", false)};
        boolean[] dia20 = {getPrefs.getBoolean("dia20", false)};
        boolean[] dia21 = {getPrefs.getBoolean("dia21", false)};
        boolean[] dia22 = {getPrefs.getBoolean("dia22", false)};
        boolean[] dia23 = {getPrefs.getBoolean("dia23", false)};
        boolean[] dia24 = {getPrefs.getBoolean("dia24", false)};
        boolean[] dia25 = {getPrefs.getBoolean("dia25", false)};
        boolean[] dia26 = {getPrefs.getBoolean("dia26", false)};
        boolean[] dia27 = {getPrefs.getBoolean("dia27", false)};
        boolean[] dia28 = {getPrefs.getBoolean("dia28", false)};


            // Branches are tested in day order and the first set flag wins: with dia03 and dia05
            // both true, the Dia03 fields are used. If no flag is set, none of the fields is
            // assigned here.
            if(dia01[0]) { prevText = Dia01.exerciseTitle3; title = Dia01.exerciseTitle4; description = Dia01.exerciseDesc4; gifUrl = Dia01.exerciseGif4; videoUrl = Dia01.exerciseVideo4; durationText = Dia01.restSeconds;}
            else if(dia02[0]) { prevText = Dia02.title03; title = Dia02.title04; description = Dia02.desc04; gifUrl = Dia02.gif04; videoUrl = Dia02.video04; durationText = Dia02.secsRest;}
            else if(dia03[0]) { prevText = Dia03.exerciseTitle3; title = Dia03.exerciseTitle4; description = Dia03.exerciseDesc4; gifUrl = Dia03.exerciseGif4; videoUrl = Dia03.exerciseVideo4; durationText = Dia03.restSeconds;}
            else if(dia04[0]) { prevText = Dia04.exercise3Title; title = Dia04.exercise4Title; description = Dia04.exercise4Desc; gifUrl = Dia04.exercise4Gif; videoUrl = Dia04.exercise4Video; durationText = Dia04.restSeconds;}
            else if(dia05[0]) { prevText = Dia05.title03; title = Dia05.title04; description = Dia05.desc04Text; gifUrl = Dia05.gif04Url; videoUrl = Dia05.video04Url; durationText = Dia05.restSeconds;}
            else if(dia06[0]) { prevText = Dia06.exerciseTitle03; title = Dia06.exerciseTitle04; description = Dia06.exerciseDesc04; gifUrl = Dia06.exerciseGifUrl04; videoUrl = Dia06.exerciseVideoUrl04; durationText = Dia06.restSeconds;}
            else if(dia07[0]) { prevText = Dia07.exerciseTitle3; title = Dia07.exerciseTitle4; description = Dia07.exerciseDesc4; gifUrl = Dia07.exerciseGif4; videoUrl = Dia07.exerciseVideo4; durationText = Dia07.restSecs;}
            else if(dia08[0]) { prevText = Dia08.title3; title = Dia08.title4; description = Dia08.description4; gifUrl = Dia08.gifName4; videoUrl = Dia08.videoName4; durationText = Dia08.restTimeRest;}
            else if(dia09[0]) { prevText = Dia09.exercise03Title; title = Dia09.exercise04Title; description = Dia09.exercise04Desc; gifUrl = Dia09.exercise04Gif; videoUrl = Dia09.exercise04Video; durationText = Dia09.restSeconds;}
            else if(dia10[0]) { prevText = Dia10.title3; title = Dia10.title4; description = Dia10.desc4; gifUrl = Dia10.gif4; videoUrl = Dia10.video4; durationText = Dia10.restSeconds;}
            else if(dia11[0]) { prevText = Dia11.title03; title = Dia11.title04; description = Dia11.desc04; gifUrl = Dia11.gifPath04; videoUrl = Dia11.video04; durationText = Dia11.restSeconds;}
            else if(dia12[0]) { prevText = Dia12.exerciseTitle3; title = Dia12.exerciseTitle4; description = Dia12.exerciseDesc4; gifUrl = Dia12.exerciseGif4; videoUrl = Dia12.exerciseVideo4; durationText = Dia12.restSeconds;}
            else if(dia13[0]) { prevText = Dia13.ex03Title; title = Dia13.ex04Title; description = Dia13.ex04Desc; gifUrl = Dia13.ex04Gif; videoUrl = Dia13.ex04Video; durationText = Dia13.restSeconds;}
            else if(dia14[0]) { prevText = Dia14.ex3Title; title = Dia14.ex4Title; description = Dia14.ex4Desc; gifUrl = Dia14.ex4Gif; videoUrl = Dia14.ex4Video; durationText = Dia14.restSeconds;}
            else if(dia15[0]) { prevText = Dia15.title3; title = Dia15.title4; description = Dia15.desc4; gifUrl = Dia15.gif4; videoUrl = Dia15.video4; durationText = Dia15.restSeconds;}
            else if(dia16[0]) { prevText = Dia16.title3; title = Dia16.title4; description = Dia16.desc4; gifUrl = Dia16.gif4; videoUrl = Dia16.video4; durationText = Dia16.restSeconds;}
            else if(dia17[0]) { prevText = Dia17.exercise03Title; title = Dia17.exercise04Title; description = Dia17.exercise04Desc; gifUrl = Dia17.exercise04Gif; videoUrl = Dia17.exercise04Video; durationText = Dia17.restSeconds;}
            else if(dia18[0]) { prevText = Dia18.exercise3Title; title = Dia18.exercise4Title; description = Dia18.exercise4Desc; gifUrl = Dia18.exercise4Gif; videoUrl = Dia18.exercise4Video; durationText = Dia18.restSeconds;}
            else if(dia19[0]) { prevText = Dia19.title3; title = Dia19.title4; description = Dia19.desc4; gifUrl = Dia19.gifUrl4; videoUrl = Dia19.videoKey4; durationText = Dia19.restSecs;}
            else if(dia20[0]) { prevText = Dia20.exerciseTitle3; title = Dia20.exerciseTitle4; description = Dia20.exerciseDesc4; gifUrl = Dia20.exerciseGif4; videoUrl = Dia20.exerciseVideo4; durationText = Dia20.restSeconds;}
            else if(dia21[0]) { prevText = Dia21.exerciseTitle03; title = Dia21.exerciseTitle04; description = Dia21.exerciseDesc04; gifUrl = Dia21.exerciseGif04; videoUrl = Dia21.exerciseVideo04; durationText = Dia21.restDurationSecs;}
            else if(dia22[0]) { prevText = Dia22.exercise3Title; title = Dia22.exercise4Title; description = Dia22.exercise4Desc; gifUrl = Dia22.exercise4Gif; videoUrl = Dia22.exercise4Video; durationText = Dia22.restSeconds;}
            else if(dia23[0]) { prevText = Dia23.exercise3Title; title = Dia23.exercise4Title; description = Dia23.exercise4Description; gifUrl = Dia23.exercise4Gif; videoUrl = Dia23.exercise4Video; durationText = Dia23.restSeconds;}
            else if(dia24[0]) { prevText = Dia24.ex3Title3; title = Dia24.ex4Title4; description = Dia24.ex4Desc4; gifUrl = Dia24.ex4Gif4; videoUrl = Dia24.ex4Video4; durationText = Dia24.restSeconds1;}
            else if(dia25[0]) { prevText = Dia25.exerciseTitle03; title = Dia25.exerciseTitle04; description = Dia25.exerciseDesc04; gifUrl = Dia25.exerciseGif04; videoUrl = Dia25.exerciseVideo04; durationText = Dia25.restSeconds;}
            else if(dia26[0]) { prevText = Dia26.exercise3Title; title = Dia26.exercise4Title; description = Dia26.exercise4Desc; gifUrl = Dia26.exercise4Gif; videoUrl = Dia26.exercise4Video; durationText = Dia26.restSeconds;}
            else if(dia27[0]) { prevText = Dia27.exerciseTitle3; title = Dia27.exerciseTitle4; description = Dia27.exerciseDesc4; gifUrl = Dia27.gifUrl4; videoUrl = Dia27.videoUrl4; durationText = Dia27.restSeconds;}
            else if(dia28[0]) { prevText = Dia28.exerciseTitle3; title = Dia28.exerciseTitle4; description = Dia28.exerciseDesc4; gifUrl = Dia28.exerciseGifUrl4; videoUrl = Dia28.exerciseVideoUrl4; durationText = Dia28.restSeconds;}


        TextView elEjercicio = root.findViewById(R.id.titulo);
        elEjercicio.setText(title);

        // Final copies let the info click listener send the values chosen above as intent extras.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously into the GifImageView.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView img = root.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with the dark red; the height is
        // set in pixels on the existing layout params.
        img.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown through the flag. Nothing resumes
                // it on return: onStart restarts only the GIF, so the user has to press continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }

        });

        TextView restText = root.findViewById(R.id.textPausa);
        restText.setText(R.string.preparate);
        // Load user preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless durationText is a decimal integer;
        // for example, "30" gives 30.
        pauseSeconds = Integer.parseInt(durationText);
        // Progress bar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as progress falls
        // to 0.
        progressBar.setRotation(180);

        //Texto de timer
        timerText = root.findViewById(R.id.timer);
        // The speaker is created and initialised before any click handler or timer callback can
        // call speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The product is computed in int arithmetic and only then widened to long; 30 seconds
        // gives 30000.
        long pauseMillis = pauseSeconds * 1000;
        // Pause button
        ImageView pauseBtn = root.findViewById(R.id.pausa);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer isn't cancelled here. The running countdown cancels itself on its next
                // tick, leaving remainingMillis at the last value shown.
                gifView.stopAnimation();
                paused = true;

                // "voz" defaults to true, so the spoken prompt plays unless the user has stored
                // false.
                if(prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }

            }
        });

        // Previous exercise button
        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the switch so that neither the running tick nor its
                // onFinish shows values or replaces fragments afterwards.
                paused = true;
                navigating = true;

                if(prefs.getBoolean("voz", true)) {
                    speaker.speak(prevText);
                }
                // Goes back to ExerciseTimerFragment3 in the same container, after speaking
                // prevText.
                replaceFragment(new ExerciseTimerFragment3());
            }
        });

        // Next exercise button
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if(prefs.getBoolean("voz", true)) {
                    // Announces the title chosen for this day before moving on to
                    // ExerciseFragment6.
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment6());
            }
        });

        // Continue button
        ImageView continueBtn = root.findViewById(R.id.continuar);
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prefs.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(continueText);
                }
                // Both flags are cleared before the new timer is built; otherwise its first tick
                // would cancel it.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the last recorded tick. For example, pausing with 12400 ms left
                // gives a new 12400 ms countdown whose ticks show 12 and progress 12400 / 300 = 41
                // for a 30 second pause.
                long millis = remainingMillis;
                // Cancels the timer the field holds, whether it is the initial one or an earlier
                // continue's, so two countdowns never run together.
                if (timer != null) {
                    timer.cancel();
                }
                // The anonymous subclass repeats the initial timer's tick logic, so each resumed
                // countdown updates the same text, bar and saved time.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long remainingMillis) {
                        if (!paused && !navigating) {
                            long seconds = remainingMillis / 1000;
                            timerText.setText(String.valueOf(seconds));
                            // Multiplying pauseSeconds by 10 converts milliseconds to the 0 to 100
                            // scale: 15000 ms left of a 30 second pause gives 15000 / 300 = 50.
                            int progress = (int) (remainingMillis / (pauseSeconds * 10));
                            progressBar.setProgress((progress));
                            // Qualified with the outer class because the tick parameter has the
                            // same name as the field.
                            ExercisePauseFragment4.this.remainingMillis = remainingMillis;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer's finish, this one plays no alert, speaks
                        // nothing and leaves the bar where it is before moving on.
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment6());
                    }
                };
                timer.start();
            }
        });

        //Inicializar timer
        if (timer != null) {
            timer.cancel();
        }
        // Initial countdown, started as soon as the view is built; it runs for the full
        // pauseMillis with a tick every 100 ms.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onFinish() {
                // A countdown can reach its end before any tick has seen the flag, so the finish
                // checks both flags again and does nothing if either is set.
                if (paused || navigating) {
                    return;
                }
                // "pito" defaults to true; the alert plays before the title is spoken.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if(prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The bar is emptied explicitly because the last tick may have left it above 0.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment6());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                // Only continue cancels the held timer. Each one stops itself on its next tick once
                // paused or navigating is set, so a stop takes effect up to 100 ms late.
                if(paused || navigating){
                    this.cancel();
                }
                else {
                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));
                    // At the start of a 30 second pause this gives 30000 / 300 = 100, falling
                    // toward 0 as time runs out.
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Recorded only while running, so a pause keeps the last shown value for
                    // continue.
                    remainingMillis = millisUntilFinished;
                }
            }

        };
        timer.start();

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes the countdown cancel itself while the fragment isn't in the
        // foreground; it stays stopped until continue is pressed.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; the countdown resumes only through continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF whenever the fragment is no longer visible, matching the restart in
        // onStart.
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment frag1) {

        // Uses the parent fragment manager, so the new fragment takes over content_main from this
        // one. The transaction isn't added to the back stack, and commit schedules it rather than
        // running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, frag1);
        transaction.commit();

    }

}
