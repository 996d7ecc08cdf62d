/*
 * Runs one timed exercise step of a 28-day plan. On view creation it reads day flags from the
 * "EstPlan5" preferences and takes the step's title, description, GIF, video, next spoken title
 * and duration from the first day flagged true. It then starts a countdown that updates a text
 * view and a progress bar. The paused and leaving flags are shared by both timer instances and
 * every button: setting either one makes the next tick cancel the timer and keeps onFinish from
 * moving on. Play rebuilds the timer from remainingMillis, while the arrow buttons or a finished
 * countdown replace this fragment with a pause fragment, with speech and a sound gated by default
 * preferences.
 */
package app.exercise36;

import android.content.Context;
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

import app.pause13.ExercisePauseFragment5;
import app.pause13.PauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment6 extends Fragment {

    /**
     * Filled by the day branch in onCreateView; spokenText comes from the day's third-exercise
     * title and is spoken when leaving forward or when the countdown ends, while title is spoken
     * when leaving backward.
     */
    String title, description, gifName, videoUrl, spokenText;
    /**
     * Static, so it is shared by every instance and keeps its last value after this fragment is
     * gone; onCreateView parses it into durationSeconds.
     */
    public static String durationText;
    /**
     * Whole seconds for this step; it sets the first timer's length and is the divisor scale for
     * the progress value.
     */
    private int durationSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Created near the end of onCreateView, after the click listeners are registered; a listener
     * can only fire once the view is returned, so it never sees the null initial value.
     */
    private SpeechHelper speaker = null;
    /**
     * paused stops the countdown and is cleared by the play button; leaving marks that a
     * replacement fragment has been requested. Either one makes the running timer cancel itself on
     * its next tick and makes onFinish return without acting.
     */
    private boolean paused = false, leaving = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the play button restarts
     * from this. It stays 0 until the first such tick, so a play press before then builds a timer
     * with no time left.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Each key holds whether that day is still pending; only "dia01" defaults to true, so with
        // nothing stored yet day 1 is chosen.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        final boolean[] dia01 = {sharedPreferences.getBoolean("dia01", true)};
        final boolean[] dia02 = {sharedPreferences.getBoolean("dia02", false)};
        final boolean[] dia03 = {sharedPreferences.getBoolean("dia03", false)};
        final boolean[] dia04 = {sharedPreferences.getBoolean("dia04", false)};
        final boolean[] dia05 = {sharedPreferences.getBoolean("dia05", false)};
        final boolean[] dia06 = {sharedPreferences.getBoolean("dia06", false)};
        final boolean[] dia07 = {sharedPreferences.getBoolean("dia07", false)};
        final boolean[] dia08 = {sharedPreferences.getBoolean("dia08", false)};
        final boolean[] dia09 = {sharedPreferences.getBoolean("dia09", false)};
        final boolean[] dia10 = {sharedPreferences.getBoolean("dia10", false)};
        final boolean[] dia11 = {sharedPreferences.getBoolean("dia11", false)};
        final boolean[] dia12 = {sharedPreferences.getBoolean("dia12", false)};
        final boolean[] dia13 = {sharedPreferences.getBoolean("dia13", false)};
        final boolean[] dia14 = {sharedPreferences.getBoolean("dia14", false)};
        final boolean[] dia15 = {sharedPreferences.getBoolean("dia15", false)};
        final boolean[] dia16 = {sharedPreferences.getBoolean("dia16", false)};
        final boolean[] dia17 = {sharedPreferences.getBoolean("dia17", false)};
        final boolean[] dia18 = {sharedPreferences.getBoolean("dia18", false)};
        final boolean[] dia19 = {sharedPreferences.getBoolean("dia19", false)};
        final boolean[] dia20 = {sharedPreferences.getBoolean("dia20", false)};
        final boolean[] dia21 = {sharedPreferences.getBoolean("dia21", false)};
        final boolean[] dia22 = {sharedPreferences.getBoolean("dia22", false)};
        final boolean[] dia23 = {sharedPreferences.getBoolean("dia23", false)};
        final boolean[] dia24 = {sharedPreferences.getBoolean("dia24", false)};
        final boolean[] dia25 = {sharedPreferences.getBoolean("dia25", false)};
        final boolean[] dia26 = {sharedPreferences.getBoolean("dia26", false)};
        final boolean[] dia27 = {sharedPreferences.getBoolean("dia27", false)};
        final boolean[] dia28 = {sharedPreferences.getBoolean("dia28", false)};

        // The first day still marked as pending supplies this exercise's data
        if (dia01[0]) {
            title = Dia01.exerciseTitle2;
            description = Dia01.exerciseDesc2;
            gifName = Dia01.exerciseGif2;
            videoUrl = Dia01.exerciseVideo2;
            spokenText = Dia01.exerciseTitle3;
            durationText = Dia01.exerciseSeconds;
        } else if (dia02[0]) {
            title = Dia02.title02;
            description = Dia02.desc02;
            gifName = Dia02.gif02;
            videoUrl = Dia02.video02;
            spokenText = Dia02.title03;
            durationText = Dia02.exerciseSecs;
        } else if (dia03[0]) {
            title = Dia03.title02;
            description = Dia03.desc02;
            gifName = Dia03.gif02;
            videoUrl = Dia03.video02;
            spokenText = Dia03.title03;
            durationText = Dia03.exerciseSeconds;
        } else if (dia04[0]) {
            title = Dia04.Exercise2Title;
            description = Dia04.Exercise2Desc;
            gifName = Dia04.Exercise2Gif;
            videoUrl = Dia04.Exercise2Video;
            spokenText = Dia04.Exercise3Title;
            durationText = Dia04.exerciseSeconds;
        } else if (dia05[0]) {
            title = Dia05.exerciseTitle2;
            description = Dia05.exerciseDesc2;
            gifName = Dia05.exerciseGif2;
            videoUrl = Dia05.exerciseVideo2;
            spokenText = Dia05.exerciseTitle3;
            durationText = Dia05.exerciseSeconds;
        } else if (dia06[0]) {
            title = Dia06.titleEx2;
            description = Dia06.descEx2;
            gifName = Dia06.gifEx2;
            videoUrl = Dia06.videoEx2;
            spokenText = Dia06.titleEx3;
            durationText = Dia06.exerciseSeconds;
        } else if (dia07[0]) {
            title = Dia07.exercise2Title;
            description = Dia07.exercise2Desc;
            gifName = Dia07.exercise2Gif;
            videoUrl = Dia07.exercise2Video;
            spokenText = Dia07.exercise3Title;
            durationText = Dia07.exerciseSeconds;
        } else if (dia08[0]) {
            title = Dia08.title02;
            description = Dia08.desc02;
            gifName = Dia08.gif02;
            videoUrl = Dia08.video02;
            spokenText = Dia08.title03;
            durationText = Dia08.exerciseSeconds;
        } else if (dia09[0]) {
            title = Dia09.exerciseTitle02;
            description = Dia09.exerciseDesc02;
            gifName = Dia09.exerciseGif02;
            videoUrl = Dia09.exerciseVideo02;
            spokenText = Dia09.exerciseTitle03;
            durationText = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.exercise2Title;
            description = Dia10.exercise2Desc;
            gifName = Dia10.exercise2Gif;
            videoUrl = Dia10.exercise2Video;
            spokenText = Dia10.exercise3Title;
            durationText = Dia10.exerciseSecs;
        } else if (dia11[0]) {
            title = Dia11.exercise02Title;
            description = Dia11.exercise02Desc;
            gifName = Dia11.exercise02Gif;
            videoUrl = Dia11.exercise02Video;
            spokenText = Dia11.exercise03Title;
            durationText = Dia11.exerciseSecs;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle2;
            description = Dia12.exerciseDesc2;
            gifName = Dia12.exerciseGif2;
            videoUrl = Dia12.exerciseVideo2;
            spokenText = Dia12.exerciseTitle3;
            durationText = Dia12.exerciseSecs;
        } else if (dia13[0]) {
            title = Dia13.exerciseTitle2;
            description = Dia13.exerciseDesc2;
            gifName = Dia13.exerciseGif2;
            videoUrl = Dia13.exerciseVideo2;
            spokenText = Dia13.exerciseTitle3;
            durationText = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.title2;
            description = Dia14.desc2;
            gifName = Dia14.gif2;
            videoUrl = Dia14.video2;
            spokenText = Dia14.title3;
            durationText = Dia14.secondsExercise;
        } else if (dia15[0]) {
            title = Dia15.exerciseTitle2;
            description = Dia15.exerciseDesc2;
            gifName = Dia15.exerciseGif2;
            videoUrl = Dia15.exerciseVideo2;
            spokenText = Dia15.exerciseTitle3;
            durationText = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title2;
            description = Dia16.desc2;
            gifName = Dia16.gif2;
            videoUrl = Dia16.video2;
            spokenText = Dia16.title3;
            durationText = Dia16.exerciseSecs;
        } else if (dia17[0]) {
            title = Dia17.exercise2Title;
            description = Dia17.exercise2Desc;
            gifName = Dia17.exercise2Gif;
            videoUrl = Dia17.exercise2Video;
            spokenText = Dia17.exercise3Title;
            durationText = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle02;
            description = Dia18.exerciseDesc02;
            gifName = Dia18.exerciseGif02;
            videoUrl = Dia18.exerciseVideo02;
            spokenText = Dia18.exerciseTitle03;
            durationText = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.exerciseTitle2;
            description = Dia19.exerciseDesc2;
            gifName = Dia19.exerciseGif2;
            videoUrl = Dia19.exerciseVideo2;
            spokenText = Dia19.exerciseTitle3;
            durationText = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.title02;
            description = Dia20.desc02;
            gifName = Dia20.gifUrl02;
            videoUrl = Dia20.videoUrl02;
            spokenText = Dia20.title03;
            durationText = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.ex02Title;
            description = Dia21.ex02Description;
            gifName = Dia21.ex02GifUrl;
            videoUrl = Dia21.ex02VideoUrl;
            spokenText = Dia21.ex03Title;
            durationText = Dia21.exerciseSeconds;
        } else if (dia22[0]) {
            title = Dia22.title02;
            description = Dia22.desc02;
            gifName = Dia22.gif02;
            videoUrl = Dia22.video02;
            spokenText = Dia22.title03;
            durationText = Dia22.tiempoEjercicio;
        } else if (dia23[0]) {
            title = Dia23.exerciseTitle02;
            description = Dia23.exerciseDesc02;
            gifName = Dia23.gifUrl02;
            videoUrl = Dia23.videoUrl02;
            spokenText = Dia23.exerciseTitle03;
            durationText = Dia23.exerciseSecs;
        } else if (dia24[0]) {
            title = Dia24.exercise2Title;
            description = Dia24.exercise2Desc;
            gifName = Dia24.exercise2Gif;
            videoUrl = Dia24.exercise2Video;
            spokenText = Dia24.exercise3Title;
            durationText = Dia24.secondsPerExercise;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle2;
            description = Dia25.exerciseDesc2;
            gifName = Dia25.exerciseGif2;
            videoUrl = Dia25.exerciseVideo2;
            spokenText = Dia25.exerciseTitle3;
            durationText = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.exerciseTitle02;
            description = Dia26.exerciseDesc02;
            gifName = Dia26.exerciseGif02;
            videoUrl = Dia26.exerciseVideo02;
            spokenText = Dia26.exerciseTitle03;
            durationText = Dia26.exerciseSeconds;
        } else if (dia27[0]) {
            title = Dia27.exerciseTitle2;
            description = Dia27.exerciseDesc2;
            gifName = Dia27.exerciseGif2;
            videoUrl = Dia27.exerciseVideo2;
            spokenText = Dia27.exerciseTitle3;
            durationText = Dia27.exerciseSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle2;
            description = Dia28.exerciseDesc2;
            gifName = Dia28.exerciseGif2;
            videoUrl = Dia28.exerciseVideo2;
            spokenText = Dia28.exerciseTitle3;
            durationText = Dia28.exerciseSeconds;
        }

        // Final locals let the info listener capture the values chosen above, so the extras it
        // sends are the ones picked at view creation.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifName;
        final String videoExtra = videoUrl;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(titleExtra);
        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide loads gifName as its model, for example a URL or a path, straight into the
        // GifImageView.
        Glide.with(this)
                .load(gifName)
                .into(gifView);
        ImageView imgView = rootView.findViewById(R.id.ejer2);
        imgView.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels before the first layout pass, so no extra layout
        // request is needed.
        imgView.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the step: paused makes the next tick cancel the timer,
        // and nothing here restarts it, so the user resumes with the play button on return.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads these four keys: "titulo", "desc", "gif" and "video".
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not a plain integer, which stops
        // view creation; for example "30" gives 30.
        durationSeconds = Integer.parseInt(durationText);
        ImageView playButton = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from remainingMillis. Any earlier timer is
        // cancelled first, so two timers never write to the same views at once.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                leaving = false;
                long millis = remainingMillis;

                // Resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick and finish logic as the first timer, but it starts from the saved
                // remaining time instead of the full duration.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every tick, because pausing only sets a flag; the timer stops
                        // itself here instead of being cancelled by the button.
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto a 0 to 100 scale: with durationSeconds = 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progressValue);
                            // Saved only while running, so a pause keeps the last value shown on
                            // screen for the next play press.
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a timer that ends after a pause or a navigation request from
                        // triggering the finish sound or a second fragment replacement.
                        if (paused || leaving) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                timer.start();

                // Speech is on unless the "voz" preference is stored as false.
                if (prefs.getBoolean("voz", true)) {
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    speaker.speak(spokenText);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            // Only stops the GIF and sets paused; the running timer notices the flag on its next
            // tick and cancels itself there.
            @Override public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseText);
                }
                paused = true;
            }
        });

        ImageView leftArrowButton = rootView.findViewById(R.id.left);
        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            // Setting leaving as well as paused makes sure any tick or finish still pending does
            // nothing after the replacement.
            @Override public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current step's title, with no
                    // separator added between them.
                    speaker.speak(pauseText + title);
                }
                // Left goes to ExercisePauseFragment5, while right and a finished countdown both
                // go to PauseFragment3.
                replaceFragment(new ExercisePauseFragment5());
            }
        });

        ImageView rightArrowButton = rootView.findViewById(R.id.right);
        rightArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by spokenText, the day's third-exercise
                    // title, the same phrase used by onTimerFinished.
                    speaker.speak(pauseText + spokenText);
                }
                replaceFragment(new PauseFragment3());
            }
        });

        // Both views must be found before the first timer starts below, because every tick writes
        // to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the other direction
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The helper is given the fragment's context here; the click listeners and onTimerFinished
        // all speak through this one instance.
        speaker.init(getContext());

        // Full step length in milliseconds, for example 30 seconds gives 30000; the product is
        // computed as an int and then widened to long.
        long millis = durationSeconds * 1000;
        // timer is null on a first creation; if the view is created again, this cancels the
        // previous countdown before its replacement starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progressValue);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Stops the timer from inside its own callback once either flag is set; play
                    // later builds a fresh timer instead of reusing this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Reached only when the countdown ran out with both flags false.
                onTimerFinished();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF whenever the fragment is no longer visible; the countdown is left to the
        // paused flag set in onPause.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Ends the step: sets the bar to 0, plays the alert unless the "pito" preference is false,
     * speaks the pausa string plus spokenText when "voz" allows, then moves on to PauseFragment3.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            speaker.speak(pauseText + spokenText);
        }
        replaceFragment(new PauseFragment3());
    }

    /**
     * Swaps the fragment in the R.id.content_main container through the parent fragment manager.
     * No back stack entry is added, so Back does not return to this exercise, and commit only
     * schedules the change rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
