/*
 * Runs the timed rest screen shown between two exercises. onCreateView picks one of 28 day flags
 * from the "EstPlan1" preferences and copies that day's rest length and the exercise data into
 * fields. It then builds the views and starts a countdown that drains a progress bar and switches
 * to ExerciseFragment4 when it runs out. The paused and skipped flags are the state that buttons
 * and lifecycle callbacks share. A running timer reads them on each tick and cancels itself, and
 * the continue button starts a new timer from remainingMillis. Both arrows and the end of the
 * countdown leave through replaceFragment.
 */
package app.pause6;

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

import app.exercise18.ExerciseFragment3;
import app.exercise18.ExerciseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

public class PauseFragment2 extends Fragment {
    String videoUrl, gifUrl;
    /**
     * title, description and the media URLs describe the exercise reached by the right arrow or
     * the end of the countdown. instruction is spoken only when the left arrow goes to
     * ExerciseFragment3.
     */
    String title, description, instruction;
    /**
     * Static, so every instance reads whatever the most recent onCreateView wrote. A new instance
     * whose day flags all read false keeps an earlier instance's value here.
     */
    public static String durationText;
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    /**
     * Full rest length in whole seconds. It is also the divisor base that turns the remaining
     * milliseconds into a 0 to 100 progress value.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button. Any
     * running timer cancels itself on its next tick while this is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, so that a timer still pending does not navigate a second time
     * after the fragment has already been replaced.
     */
    private boolean skipped = false;
    /**
     * Time left at the last tick that ran while not paused. It stays 0 until the first tick runs,
     * and the continue button resumes from it.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // START SET EXERCISE DATA HERE
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Each flag goes into a one-element array and only index 0 is read. dia01 defaults to true
        // and every other day to false, so with nothing stored the first day's data is used.
        boolean[] status01 = {sharedPreferences.getBoolean("dia01", true)};
        boolean[] status02 = {sharedPreferences.getBoolean("dia02", false)};
        boolean[] status03 = {sharedPreferences.getBoolean("dia03", false)};
        boolean[] status04 = {sharedPreferences.getBoolean("dia04", false)};
        boolean[] status05 = {sharedPreferences.getBoolean("dia05", false)};
        boolean[] status06 = {sharedPreferences.getBoolean("dia06", false)};
        boolean[] status07 = {sharedPreferences.getBoolean("dia07", false)};
        boolean[] status08 = {sharedPreferences.getBoolean("dia08", false)};
        boolean[] status09 = {sharedPreferences.getBoolean("dia09", false)};
        boolean[] status10 = {sharedPreferences.getBoolean("dia10", false)};
        boolean[] status11 = {sharedPreferences.getBoolean("dia11", false)};
        boolean[] status12 = {sharedPreferences.getBoolean("dia12", false)};
        boolean[] status13 = {sharedPreferences.getBoolean("dia13", false)};
        boolean[] status14 = {sharedPreferences.getBoolean("dia14", false)};
        boolean[] status15 = {sharedPreferences.getBoolean("dia15", false)};
        boolean[] status16 = {sharedPreferences.getBoolean("dia16", false)};
        boolean[] status17 = {sharedPreferences.getBoolean("dia17", false)};
        boolean[] status18 = {sharedPreferences.getBoolean("dia18", false)};
        boolean[] status19 = {sharedPreferences.getBoolean("dia19", false)};
        boolean[] status20 = {sharedPreferences.getBoolean("dia20", false)};
        boolean[] status21 = {sharedPreferences.getBoolean("dia21", false)};
        boolean[] status22 = {sharedPreferences.getBoolean("dia22", false)};
        boolean[] status23 = {sharedPreferences.getBoolean("dia23", false)};
        boolean[] status24 = {sharedPreferences.getBoolean("dia24", false)};
        boolean[] status25 = {sharedPreferences.getBoolean("dia25", false)};
        boolean[] status26 = {sharedPreferences.getBoolean("dia26", false)};
        boolean[] status27 = {sharedPreferences.getBoolean("dia27", false)};
        boolean[] status28 = {sharedPreferences.getBoolean("dia28", false)};

        // The first true flag wins, checked from dia01 up to dia28, so later days are used only
        // while every earlier flag reads false. If no flag is true, none of these fields is
        // assigned here.
        if (status01[0]) {
            instruction = Dia01.exerciseTitle12;
            title = Dia01.exerciseTitle13;
            description = Dia01.exerciseDesc13;
            gifUrl = Dia01.exerciseGif13;
            videoUrl = Dia01.exerciseVideo13;
            // durationText is later parsed with Integer.parseInt, so each day's rest value has to
            // be a plain decimal integer string.
            durationText = Dia01.secsRest;

        } else if (status02[0]) {
            instruction = Dia02.title12;
            title = Dia02.title13;
            description = Dia02.desc13;
            gifUrl = Dia02.gif13;
            videoUrl = Dia02.video13;
            durationText = Dia02.restSeconds;

        } else if (status03[0]) {
            instruction = Dia03.title12;
            title = Dia03.title13;
            description = Dia03.desc13;
            gifUrl = Dia03.gif13;
            videoUrl = Dia03.video13;
            durationText = Dia03.restSeconds;

        } else if (status04[0]) {
            instruction = Dia04.title12;
            title = Dia04.title13;
            description = Dia04.desc13;
            gifUrl = Dia04.gif13;
            videoUrl = Dia04.video13;
            durationText = Dia04.restSeconds;

        } else if (status05[0]) {
            instruction = Dia05.title12;
            title = Dia05.title13;
            description = Dia05.desc13;
            gifUrl = Dia05.gif13;
            videoUrl = Dia05.video13;
            durationText = Dia05.restSeconds;

        } else if (status06[0]) {
            instruction = Dia06.exerciseTitle12;
            title = Dia06.exerciseTitle13;
            description = Dia06.exerciseDesc21;
            gifUrl = Dia06.gifUrl13;
            videoUrl = Dia06.videoUrl13;
            durationText = Dia06.restSeconds;

        } else if (status07[0]) {
            instruction = Dia07.title12;
            title = Dia07.title13;
            description = Dia07.desc13;
            gifUrl = Dia07.gif13;
            videoUrl = Dia07.video13;
            durationText = Dia07.restSeconds;

        } else if (status08[0]) {
            instruction = Dia08.title12;
            title = Dia08.title13;
            description = Dia08.desc13;
            gifUrl = Dia08.gif13;
            videoUrl = Dia08.video13;
            durationText = Dia08.restSeconds;

        } else if (status09[0]) {
            instruction = Dia09.title12;
            title = Dia09.title13;
            description = Dia09.desc13;
            gifUrl = Dia09.gifUrl13;
            videoUrl = Dia09.videoUrl13;
            durationText = Dia09.restSecs;

        } else if (status10[0]) {
            instruction = Dia10.title12;
            title = Dia10.title13;
            description = Dia10.description13;
            gifUrl = Dia10.gifUrl13;
            videoUrl = Dia10.videoUrl13;
            durationText = Dia10.restSeconds;

        } else if (status11[0]) {
            instruction = Dia11.exercise12Title;
            title = Dia11.exercise13Title;
            description = Dia11.exercise13Desc;
            gifUrl = Dia11.exercise13Gif;
            videoUrl = Dia11.exercise13Video;
            durationText = Dia11.restSeconds;

        } else if (status12[0]) {
            instruction = Dia12.exerciseTitle12;
            title = Dia12.exerciseTitle13;
            description = Dia12.exerciseDesc13;
            gifUrl = Dia12.exerciseGif13;
            videoUrl = Dia12.exerciseVideo13;
            durationText = Dia12.restSeconds;

        } else if (status13[0]) {
            instruction = Dia13.exerciseTitle12;
            title = Dia13.exerciseTitle13;
            description = Dia13.exerciseDesc13;
            gifUrl = Dia13.exerciseGif13;
            videoUrl = Dia13.exerciseVideo13;
            durationText = Dia13.restSeconds;

        } else if (status14[0]) {
            instruction = Dia14.title12;
            title = Dia14.title13;
            description = Dia14.desc13;
            gifUrl = Dia14.gifUrl13;
            videoUrl = Dia14.video13;
            durationText = Dia14.restSeconds;

        } else if (status15[0]) {
            instruction = Dia15.title12;
            title = Dia15.title13;
            description = Dia15.desc13;
            gifUrl = Dia15.gifUrl13;
            videoUrl = Dia15.videoUrl13;
            durationText = Dia15.restSeconds;

        } else if (status16[0]) {
            instruction = Dia16.exerciseTitle12;
            title = Dia16.exerciseTitle13;
            description = Dia16.exerciseDesc13;
            gifUrl = Dia16.exerciseGif13;
            videoUrl = Dia16.exerciseVideo13;
            durationText = Dia16.restSecs;

        } else if (status17[0]) {
            instruction = Dia17.exercise12Title;
            title = Dia17.exercise13Title;
            description = Dia17.exercise13Desc;
            gifUrl = Dia17.exercise13Gif;
            videoUrl = Dia17.exercise13Video;
            durationText = Dia17.restSeconds;

        } else if (status18[0]) {
            instruction = Dia18.exerciseTitle12;
            title = Dia18.exerciseTitle13;
            description = Dia18.exerciseDesc13;
            gifUrl = Dia18.exerciseGifUrl13;
            videoUrl = Dia18.exerciseVideoUrl13;
            durationText = Dia18.restSeconds;

        } else if (status19[0]) {
            instruction = Dia19.exerciseTitle12;
            title = Dia19.exerciseTitle13;
            description = Dia19.exerciseDesc13;
            gifUrl = Dia19.exerciseGif13;
            videoUrl = Dia19.exerciseVideo13;
            durationText = Dia19.restSeconds;

        } else if (status20[0]) {
            instruction = Dia20.exerciseTitle12;
            title = Dia20.exerciseTitle13;
            description = Dia20.exerciseDesc13;
            gifUrl = Dia20.exerciseGif13;
            videoUrl = Dia20.exerciseVideo13;
            durationText = Dia20.restSeconds;

        } else if (status21[0]) {
            instruction = Dia21.title12;
            title = Dia21.title13;
            description = Dia21.description13;
            gifUrl = Dia21.gif13;
            videoUrl = Dia21.video13;
            durationText = Dia21.restSeconds;

        } else if (status22[0]) {
            instruction = Dia22.exerciseTitle12;
            title = Dia22.exerciseTitle13;
            description = Dia22.exerciseDesc13;
            gifUrl = Dia22.exerciseGifUrl13;
            videoUrl = Dia22.exerciseVideoUrl13;
            durationText = Dia22.restSeconds;

        } else if (status23[0]) {
            instruction = Dia23.exerciseTitle12;
            title = Dia23.exerciseTitle13;
            description = Dia23.exerciseDesc13;
            gifUrl = Dia23.gifUrl13;
            videoUrl = Dia23.videoUrl13;
            durationText = Dia23.restSecs;

        } else if (status24[0]) {
            instruction = Dia24.exercise12Title;
            title = Dia24.exercise13Title;
            description = Dia24.exercise13Desc;
            gifUrl = Dia24.exercise13Gif;
            videoUrl = Dia24.exercise13Video;
            durationText = Dia24.restSeconds;

        } else if (status25[0]) {
            instruction = Dia25.exerciseTitle12;
            title = Dia25.exerciseTitle13;
            description = Dia25.exerciseDesc13;
            gifUrl = Dia25.exerciseGif13;
            videoUrl = Dia25.exerciseVideo13;
            durationText = Dia25.restSeconds;

        } else if (status26[0]) {
            instruction = Dia26.title12;
            title = Dia26.title13;
            description = Dia26.desc13;
            gifUrl = Dia26.gifUrl13;
            videoUrl = Dia26.videoUrl13;
            durationText = Dia26.timeRest;

        } else if (status27[0]) {
            instruction = Dia27.titulo12;
            title = Dia27.titulo13;
            description = Dia27.desc13;
            gifUrl = Dia27.gif13;
            videoUrl = Dia27.video13;
            durationText = Dia27.durationRest;

        } else if (status28[0]) {
            instruction = Dia28.exerciseTitle12;
            title = Dia28.exerciseTitle13;
            description = Dia28.exerciseDesc13;
            gifUrl = Dia28.exerciseGif13;
            videoUrl = Dia28.exerciseVideo13;
            durationText = Dia28.restSeconds;

        }
        // END SET EXERCISE DATA HERE

        // Initialize views
        TextView titulo = view.findViewById(R.id.titulo);
        GifImageView gifImageView = view.findViewById(R.id.gifImageView);
        ImageView ejer13 = view.findViewById(R.id.ejer13);
        LinearLayout info = view.findViewById(R.id.info);
        TextView textPausa = view.findViewById(R.id.textPausa);

        titulo.setText(title);

        // Kept in a field because the click handlers and the onPause, onStart and onStop callbacks
        // stop and restart this same view's animation.
        gifView = gifImageView;
        // Glide loads the GIF from gifUrl asynchronously, bound to this fragment's lifecycle, and
        // places it into the view once it is ready.
        Glide
                .with(this)
                .load(gifUrl)
                .into(gifImageView);

        // View icons color set
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its opaque pixels with the red colour
        // resource.
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height in raw pixels, not dp. It is set before the first layout pass, so no extra
        // relayout is requested.
        ejer13.getLayoutParams().height = 100;

        // Detail intent from info button clicked
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop playing GIF
                gifView.stopAnimation();
                // Opening the detail screen freezes the countdown at its next tick. Coming back
                // does not restart it; only the continue button does.
                paused = true;

                // DetailActCls receives the same title, description, GIF and video as this screen,
                // under the keys "titulo", "desc", "gif" and "video".
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", title);
                detail.putExtra("desc", description);
                detail.putExtra("gif", gifUrl);
                detail.putExtra("video", videoUrl);

                startActivity(detail);
            }
        });

        textPausa.setText(R.string.preparate);

        // START TIMER & NAVIGATION
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if durationText is null or not an integer. For "30",
        // seconds becomes 30 and the first timer runs for 30000 ms.
        seconds = Integer.parseInt(durationText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes it empty from the opposite side as the progress falls
        // toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // A single helper is created per view and shared by every button and both timers for
        // speech.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        //converting seconds to ms
        long milliSeconds = seconds * 1000;
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop playing GIF
                gifView.stopAnimation();
                // This stops the countdown without cancelling it directly: the timer sees the flag
                // and cancels itself on its next tick, leaving remainingMillis at the last value
                // shown.
                paused = true;
                // The "voz" preference defaults to true, so spoken prompts play unless the setting
                // has been stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String requiredString = getResources().getString(R.string.sn_pause);
                    speaker.speak(requiredString);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting skipped as well as paused keeps a timer's onFinish from calling
                // replaceFragment again after this navigation.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(instruction);
                }
                // Going back speaks the earlier exercise's name, held in instruction, and shows
                // ExerciseFragment3.
                replaceFragment(new ExerciseFragment3());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Going forward speaks the next exercise's title and shows ExerciseFragment4, the
                // same target the countdown reaches on finish.
                replaceFragment(new ExerciseFragment4());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String requiredString = getResources().getString(R.string.sn_weiter);
                    speaker.speak(requiredString);
                }
                // To start GIF
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                skipped = false;

                // resume the countdown from the time left when it was stopped
                long start = remainingMillis;
                // Ticks come every 100 units, matching the first timer, so the resumed countdown
                // updates the bar at the same rate.
                long interval = 100;

                // A fresh timer is started on every press, after the one held in timer is
                // cancelled. Pressing twice without pausing still leaves only one timer
                // updating the view and navigating on finish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(start, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This local seconds shadows the field, which is why the progress line
                        // reaches the field through PauseFragment2.this.
                        long seconds = millisUntilFinished / 1000;
                        // A paused or skipped state ends this timer, and each press cancels the
                        // held timer before starting another, so only one timer runs at a time.
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            // Gives the percent of the full rest still left. For seconds = 30 and
                            // 15000 ms remaining, 15000 / 300 = 50, so the bar falls from 100 to
                            // 0.
                            int progress = (int) (millisUntilFinished / (PauseFragment2.this.seconds * 10));
                            timerText.setText(String.valueOf(seconds));
                            progressBar.setProgress(progress);
                            // Saving the value on every tick is what lets a later continue press
                            // resume from here rather than from the full length.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Unlike the first timer's finish, this path plays no alert, speaks no
                        // title and does not zero the bar before switching fragments.
                        replaceFragment(new ExerciseFragment4());
                    }
                };
                timer.start();
            }
        });

        //setting countdowntimer
        if (timer != null) {
            // Cancels a timer left by an earlier onCreateView of the same instance. Without this,
            // that timer could still tick into the old views and navigate when it ends.
            timer.cancel();
        }
        // The first countdown runs the full rest length from milliSeconds. Its tick logic matches
        // the resumed timer, so a pause and resume draws the same progress curve.
        timer = new TickCountdownTimer(milliSeconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;

                if (paused || skipped) {
                    this.cancel();
                } else {
                    // Integer division truncates. With seconds = 20 and 9999 ms left, 9999 / 200
                    // gives 49, not 50.
                    int progress = (int) (millisUntilFinished / (PauseFragment2.this.seconds * 10));

                    timerText.setText(String.valueOf(seconds));

                    progressBar.setProgress(progress);

                    // The value is recorded only on ticks that ran while not paused, so it never
                    // holds time that passed during a pause.
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The "pito" preference, defaulting to true, decides whether the alert sound plays
                // when the rest ends.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // The last tick can leave a small value; for seconds = 5, a tick at 90 ms left
                // gives 90 / 50 = 1. Setting 0 here shows the bar as empty before the switch.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment4());
            }
        };
        timer.start();
        // END TIMER & NAVIGATION
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick. Nothing clears the flag on
        // return, so the rest stays frozen until the continue button is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF resumes whenever the fragment becomes visible again, even when paused is still
        // true and the countdown stays stopped.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }

    /**
     * Used by both arrows and both timers. It swaps whatever occupies R.id.content_main in the
     * parent fragment manager for the given fragment.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment );
        // commit schedules the transaction to run later on the main thread, so the swap does not
        // happen before this method returns.
        transaction.commit();
    }
}
