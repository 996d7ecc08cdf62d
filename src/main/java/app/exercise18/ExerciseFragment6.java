/*
 * Shows one timed exercise of a 28-day plan. It reads day flags from the "EstPlan1" preferences
 * and takes the title, description, GIF, video link and seconds from the first day class whose
 * flag is set, then fills the layout. A countdown timer starts inside onCreateView and updates the
 * seconds text and progress bar every 100 ms. The pausado and isLeaving flags are shared by the
 * timer callbacks, the buttons and the lifecycle methods, and they make a running timer cancel
 * itself on its next tick. Play builds a new timer from the time saved at the last tick, and the
 * left button leaves for a pause screen. When time runs out, onTimerEnd can beep and speak, then
 * swaps in EndFragment.
 */
package app.exercise18;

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

import app.pause6.ExercisePauseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

public class ExerciseFragment6 extends Fragment {
    /**
     * Filled by the day branch in onCreateView. The info listener reads copies taken right after
     * the branch, and the left button reads title itself when it is clicked.
     */
    String title, description, gifUrl,  videoUrl;
    /**
     * Static, so one value is shared by every instance of this class and each onCreateView
     * overwrites it. If no day flag matches, it keeps whatever an earlier view set, or null the
     * first time.
     */
    public static String durationText;
    /**
     * Whole seconds parsed from durationText. It sets the first timer's length and is the divisor
     * base for the progress percentage.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Stays null until onCreateView creates and initialises it. The click handlers use it only
     * when a button is pressed, which comes after that point.
     */
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /**
     * When true, the next onTick of any running timer cancels that timer, and onFinish skips the
     * end sequence. Info, pause, left and onPause set it; only the play button clears it.
     */
    private boolean pausado = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left button, so a timer still ticking after the pause screen is requested
     * never updates views or triggers the end screen.
     */
    private boolean isLeaving = false;
    /**
     * Milliseconds left, copied on every tick. A timer cancelled by a pause keeps the value from
     * the last tick that ran, and play restarts from there.
     */
    private long timeLeft = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Day progress flags live in their own "EstPlan1" preferences file, separate from the
        // default preferences used for sound and voice settings.
        SharedPreferences preferences = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        // Only day 1 defaults to true. With an empty preferences file the chain below therefore
        // picks Dia01, and every later day is chosen only when its key has been stored as true.
        final boolean[] isday01 = {preferences.getBoolean("dia01", true)};
        final boolean[] isday02 = {preferences.getBoolean("dia02", false)};
        final boolean[] isday03 = {preferences.getBoolean("dia03", false)};
        final boolean[] isday04 = {preferences.getBoolean("dia04", false)};
        final boolean[] isday05 = {preferences.getBoolean("dia05", false)};
        final boolean[] isday06 = {preferences.getBoolean("dia06", false)};
        final boolean[] isday07 = {preferences.getBoolean("dia07", false)};
        final boolean[] isday08 = {preferences.getBoolean("dia08", false)};
        final boolean[] isday09 = {preferences.getBoolean("dia09", false)};
        final boolean[] isday10 = {preferences.getBoolean("dia10", false)};
        final boolean[] isday11 = {preferences.getBoolean("dia11", false)};
        final boolean[] isday12 = {preferences.getBoolean("dia12", false)};
        final boolean[] isday13 = {preferences.getBoolean("dia13", false)};
        final boolean[] isday14 = {preferences.getBoolean("dia14", false)};
        final boolean[] isday15 = {preferences.getBoolean("dia15", false)};
        final boolean[] isday16 = {preferences.getBoolean("dia16", false)};
        final boolean[] isday17 = {preferences.getBoolean("dia17", false)};
        final boolean[] isday18 = {preferences.getBoolean("dia18", false)};
        final boolean[] isday19 = {preferences.getBoolean("dia19", false)};
        final boolean[] isday20 = {preferences.getBoolean("dia20", false)};
        final boolean[] isday21 = {preferences.getBoolean("dia21", false)};
        final boolean[] isday22 = {preferences.getBoolean("dia22", false)};
        final boolean[] isday23 = {preferences.getBoolean("dia23", false)};
        final boolean[] isday24 = {preferences.getBoolean("dia24", false)};
        final boolean[] isday25 = {preferences.getBoolean("dia25", false)};
        final boolean[] isday26 = {preferences.getBoolean("dia26", false)};
        final boolean[] isday27 = {preferences.getBoolean("dia27", false)};
        final boolean[] isday28 = {preferences.getBoolean("dia28", false)};

        // The first day flag that is set decides which exercise data is shown
        if (isday01[0]) {
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl = Dia01. exerciseVideo15;
            // The duration is kept as text here and turned into a number at the parseInt call
            // further down.
            durationText = Dia01.secsExercise;

        } else if (isday02[0]) {
            title = Dia02.title15;
            description =  Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl = Dia02.video15;
            durationText = Dia02.exerciseSeconds;

        }  else if (isday03[0]) {
            title = Dia03.title15;
            description =  Dia03.desc15;
            gifUrl = Dia03.gif15;
            videoUrl = Dia03.video15;
            durationText = Dia03.exerciseSeconds;

        }
        else if (isday04[0]) {
            title = Dia04.title15;
            description =  Dia04.desc15;
            gifUrl = Dia04.gif15;
            videoUrl = Dia04.video15;
            durationText = Dia04.exerciseSeconds;

        }
        else if (isday05[0]) {
            title = Dia05.title15;
            description =  Dia05.desc15;
            gifUrl = Dia05.gif15;
            videoUrl = Dia05.video15;
            durationText = Dia05.exerciseSeconds;

        }
        else if (isday06[0]) {
            title = Dia06. exerciseTitle15;
            // Each day class names its fields differently, so each branch must be kept in step
            // with its own class when fields change.
            description = Dia06.exerciseDesc23;
            gifUrl = Dia06.gifUrl15;
            videoUrl = Dia06.videoUrl15;
            durationText = Dia06.exerciseSeconds;

        }
        else if (isday07[0]) {
            title = Dia07. title15;
            description = Dia07.desc15;
            gifUrl = Dia07.gif15;
            videoUrl = Dia07.video15;
            durationText = Dia07.exerciseSeconds;

        }
        else if (isday08[0]) {
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl = Dia08.video15;
            durationText = Dia08.exerciseSeconds;

        }
        else if (isday09[0]) {
            title = Dia09.title15;
            description = Dia09.desc15;
            gifUrl = Dia09.gifUrl15;
            videoUrl = Dia09.videoUrl15;
            durationText = Dia09.exerciseSecs;

        }
        else if (isday10[0]) {
            title = Dia10.title15;
            description = Dia10.description15;
            gifUrl = Dia10.gifUrl15;
            videoUrl = Dia10.videoUrl15;
            durationText = Dia10.exerciseSeconds;

        }
        else if (isday11[0]) {
            title = Dia11.exercise15Title;
            description = Dia11.exercise15Desc;
            gifUrl = Dia11.exercise15Gif;
            videoUrl = Dia11.exercise15Video;
            durationText = Dia11.exerciseSeconds;

        }
        else if (isday12[0]) {
            title = Dia12. exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl = Dia12.exerciseVideo15;
            durationText = Dia12.workSeconds;

        }
        else if (isday13[0]) {
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl = Dia13.exerciseVideo15;
            durationText = Dia13.exerciseSeconds;

        }
        else if (isday14[0]) {
            title = Dia14. title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gifUrl15;
            videoUrl = Dia14.video15;
            durationText = Dia14.seconds;

        }
        else if (isday15[0]) {
            title = Dia15.title15;
            description = Dia15.desc15;
            gifUrl = Dia15.gifUrl15;
            videoUrl = Dia15.videoUrl15;
            durationText = Dia15.exerciseSeconds;

        }
        else if (isday16[0]) {
            title = Dia16. exerciseTitle15;
            description = Dia16.exerciseDesc15;
            gifUrl = Dia16.exerciseGif15;
            videoUrl = Dia16.exerciseVideo15;
            durationText = Dia16.exerciseSecs;

        }
        else if (isday17[0]) {
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl = Dia17.exercise15Video;
            durationText = Dia17.exerciseSeconds;

        }
        else if (isday18[0]) {
            title = Dia18. exerciseTitle15;
            description = Dia18.exerciseDesc15;
            gifUrl = Dia18.exerciseGifUrl15;
            videoUrl = Dia18.exerciseVideoUrl15;
            durationText = Dia18.exerciseSeconds;

        }
        else if (isday19[0]) {
            title = Dia19.exerciseTitle15;
            description = Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl = Dia19.exerciseVideo15;
            durationText = Dia19.exerciseSeconds;

        }
        else if (isday20[0]) {
            title = Dia20. exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifUrl = Dia20.exerciseGif15;
            videoUrl = Dia20.exerciseVideo15;
            durationText = Dia20.exerciseSeconds;

        }
        else if (isday21[0]) {
            title = Dia21.title15;
            description = Dia21.description15;
            gifUrl = Dia21.gif15;
            videoUrl = Dia21.video15;
            durationText = Dia21.exerciseSeconds;

        }
        else if (isday22[0]) {
            title = Dia22. exerciseTitle15;
            description = Dia22.exerciseDesc15;
            gifUrl = Dia22.exerciseGifUrl15;
            videoUrl = Dia22.exerciseVideoUrl15;
            durationText = Dia22.exerciseSeconds;

        }
        else if (isday23[0]) {
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.gifUrl15;
            videoUrl = Dia23.videoUrl15;
            durationText = Dia23.exerciseSecs;

        }
        else if (isday24[0]) {
            title = Dia24.exercise15Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl = Dia24.exercise15Video;
            durationText = Dia24.exerciseSeconds;

        }
        else if (isday25[0]) {
            title = Dia25. exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl = Dia25.exerciseVideo15;
            durationText = Dia25.exerciseSeconds;

        }
        else if (isday26[0]) {
            title = Dia26.title15;
            description = Dia26.desc15;
            gifUrl = Dia26.gifUrl15;
            videoUrl = Dia26.videoUrl15;
            // Dia26 and Dia27 supply the duration under other field names than the remaining days.
            durationText = Dia26.timeExercise;

        }
        else if (isday27[0]) {
            title = Dia27.titulo15;
            description = Dia27.desc15;
            gifUrl = Dia27.gif15;
            videoUrl = Dia27.video15;
            durationText = Dia27.duration;

        }
        else if (isday28[0]) {
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGif15;
            videoUrl = Dia28.exerciseVideo15;
            durationText = Dia28.exerciseSeconds;

        }
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the chosen values for the info click handler, taken after the day branch
        // has run.
        final String gifUrlFinal = gifUrl;
        final String descFinal = description;
        final String titleFinal = title;
        final String videoUrlFinal1 = videoUrl;

        ImageView instrucIcon  = view.findViewById(R.id.ejer15);
        instrucIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is changed on the icon's existing params object and is given in pixels, not
        // density-independent units.
        ViewGroup.LayoutParams params = instrucIcon.getLayoutParams();
        params.height=100;

        LinearLayout infoView = view.findViewById(R.id.info);
               // Opening the detail screen stops the GIF and pauses the timer. When the user
               // returns, onResume restarts only the GIF, and the countdown stays stopped until
               // play is pressed.
               infoView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       gifView.stopAnimation();
                       pausado = true;
                       Intent intent = new Intent(getContext(), DetailActCls.class);
                       // The detail activity gets the exercise under the extra keys titulo, desc,
                       // gif and video.
                       intent.putExtra("titulo", titleFinal);
                       intent.putExtra("desc", descFinal);
                       intent.putExtra("gif", gifUrlFinal);
                       intent.putExtra("video", videoUrlFinal1);
                       startActivity(intent);
                   }
               });
        // These default preferences hold the "voz" voice and "pito" beep switches. Both read as on
        // when the key is missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // durationText must hold a decimal integer such as "30". parseInt throws
        // NumberFormatException for null or any non-numeric text, and that would abort building
        // the view.
        durationSeconds = Integer.parseInt(durationText);
        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags before the new timer exists, so the new timer's first
                // tick is not cancelled straight away.
                gifView.startAnimation();
                pausado = false;
                isLeaving = false;
                // The remaining time from the last tick becomes the new timer's full length. For
                // example, if a 30 s exercise was paused at 12400 ms, play starts a 12.4 s
                // countdown.
                long currentRemaining = timeLeft;
                long updateInterval = 100;

                // Any earlier timer is cancelled so that two timers never update the same views at
                // once.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(currentRemaining, updateInterval) {

                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or leave must not show the end
                        // screen.
                        if (pausado || isLeaving) {
                            return;
                        }
                        onTimerEnd();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause ends this timer from inside its own tick. timeLeft is then not
                        // updated, so it still holds the previous tick's value.
                        if (pausado || isLeaving) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The result is a percentage of the full exercise, not of the resumed
                        // part. For example, with durationSeconds 30 the divisor is 300, so 15000
                        // ms left gives 50 and 30000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        timeLeft = millisUntilFinished;
                    }
                };
                timer.start();

                if (prefs.getBoolean("voz", true)) {
                    String ssText = getResources().getString(R.string.sn_weiter);

                    // The voice line is spoken only when the "voz" switch is on. This works
                    // because speaker was already set up when the view was built.
                    speaker.speak(ssText);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF and raises the flag. The timer itself stops on its
                // next tick, at most about 100 ms later.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String ssText = getResources().getString(R.string.sn_pause);
                    speaker.speak(ssText);
                }
                pausado = true;

            }
        });
//          left button logic
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is swapped, so the still-running timer
                // cancels itself on its next tick instead of finishing into EndFragment.
                pausado = true;
                isLeaving = true;
                if (prefs.getBoolean("voz", true)) {
                    String ssText = getResources().getString(R.string.pausa);
                    // The spoken text is the pause string directly followed by the exercise title,
                    // with nothing added between them.
                    speaker.speak(ssText + title);
                }
                ExercisePauseFragment4 newFragment = new ExercisePauseFragment4();
                replaceFragment(newFragment);
            }
        });
//          hide right button
        ImageView rightButton = view.findViewById(R.id.right);
        // Only the backward path exists on this screen because the right button is hidden.
        rightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors its fill direction while progress falls from the
        // full value to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // The speech helper is initialised before any click can reach speak.
        speaker.init(getContext());
        // The first timer runs the full parsed duration, for example 30 s gives 30000 ms, ticking
        // every 100 ms.
        long initialTime = durationSeconds * 1000;
        long updateInterval = 100;
        // This cancels a timer left over from an earlier onCreateView on the same instance,
        // because the field outlives the view.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(initialTime, updateInterval)
        {

            @Override
            public void onFinish() {
                if (pausado || isLeaving) {
                    return;
                }
                onTimerEnd();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (pausado || isLeaving) {
                    cancel();
                    return;
                }
                // Integer division truncates the seconds shown, so 2999 ms remaining displays as
                // 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                timeLeft = millisUntilFinished;
            }
        };
        timer.start();
        return view;
    }

    /**
     * Runs only from an onFinish that found neither flag set. The bar is cleared and the end text
     * shown before the optional beep and speech, then the screen moves on.
     */
    private void onTimerEnd() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        // The beep is controlled by the "pito" switch and the spoken end text by "voz"; both are
        // on by default.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String text= getResources().getString(R.string.end);
            speaker.speak(text);
        }
        EndFragment newFragment = new EndFragment();
        replaceFragment(newFragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses the countdown through the shared flag, so the timer
        // cancels itself on its next tick.
        gifView.stopAnimation();
        pausado = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes here. pausado stays true, so the timer stays stopped until the play
        // button is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into the content_main container. commit schedules the swap rather
     * than running it at once, so the code that follows still runs on this fragment.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
