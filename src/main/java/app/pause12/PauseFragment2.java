/*
 * Shows a rest countdown between two exercises. It picks a DiaNN class from the flags in the
 * "EstPlan4" preferences and takes from it the title, description, GIF, video, the previous
 * screen's title and the rest length. onCreateView does all the wiring at once: it fills the
 * views, starts a TickCountdownTimer that updates the countdown text and progress bar every 100
 * ms, and replaces itself with a TimedExerciseFragment through showFragment when the countdown
 * ends. Pausing, opening details, onPause and the arrow buttons only set the paused and navigating
 * flags, and the running timer reads them on its next tick. The continue button clears both flags
 * and starts a new timer from remainingMillis.
 */
package app.pause12;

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

import app.exercise31.ExerciseTimerFragment;
import app.exercise31.TimedExerciseFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class PauseFragment2 extends Fragment {

    /**
     * Each is assigned once in onCreateView from the selected DiaNN class and stays null if no
     * flag in the preferences is true.
     */
    String previousText, title, description, gifName, videoName;
    /**
     * Static, so every instance shares it and each onCreateView overwrites it. If no flag matches,
     * it keeps the value an earlier instance stored. It must hold a decimal integer, because it is
     * parsed with Integer.parseInt.
     */
    public static String secondsText;


    private SharedPreferences preferences;
    /**
     * The full rest length. Both onTick methods use it as the base for the progress percentage,
     * even in a timer resumed with less time left.
     */
    private int seconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    /**
     * Every onTick and onFinish reads this. Once it is true, the countdown cancels on its next
     * tick and onFinish returns early. Only the continue button sets it back to false.
     */
    private boolean paused = false;
    /**
     * The most recently started countdown. Each start cancels the timer held here before replacing
     * it, so a replaced countdown does not keep running next to the new one.
     */
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so that a countdown still pending cannot run its own showFragment
     * after the user has already switched screens.
     */
    private boolean navigating = false;
    private GifImageView gifView;
    /**
     * Milliseconds left as of the last tick that ran while not paused. It starts at 0 and is the
     * length the continue button resumes with.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        View view = inf.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences prefs = getActivity().getSharedPreferences("EstPlan4", 0);

        // Only dia01 defaults to true, so when nothing has been stored yet the first branch is
        // taken. Each flag is read once here and not read again while the fragment lives.
        boolean[] state01 = {prefs.getBoolean("dia01", true)};
        boolean[] state02 = {prefs.getBoolean("dia02", false)};
        boolean[] state03 = {prefs.getBoolean("dia03", false)};
        boolean[] state04 = {prefs.getBoolean("dia04", false)};
        boolean[] state05 = {prefs.getBoolean("dia05", false)};
        boolean[] state06 = {prefs.getBoolean("dia06", false)};
        boolean[] state07 = {prefs.getBoolean("dia07", false)};
        boolean[] state08 = {prefs.getBoolean("dia08", false)};
        boolean[] state09 = {prefs.getBoolean("dia09", false)};
        boolean[] state010 = {prefs.getBoolean("dia10", false)};
        boolean[] state011 = {prefs.getBoolean("dia11", false)};
        boolean[] state012 = {prefs.getBoolean("dia12", false)};
        boolean[] state013 = {prefs.getBoolean("dia13", false)};
        boolean[] state014 = {prefs.getBoolean("dia14", false)};
        boolean[] state015 = {prefs.getBoolean("dia15", false)};
        boolean[] state016 = {prefs.getBoolean("dia16", false)};
        boolean[] state017 = {prefs.getBoolean("dia17", false)};
        boolean[] state018 = {prefs.getBoolean("dia18", false)};
        boolean[] state019 = {prefs.getBoolean("dia19", false)};
        boolean[] state020 = {prefs.getBoolean("dia20", false)};
        boolean[] state021 = {prefs.getBoolean("dia21", false)};
        boolean[] state022 = {prefs.getBoolean("dia22", false)};
        boolean[] state023 = {prefs.getBoolean("dia23", false)};
        boolean[] state024 = {prefs.getBoolean("dia24", false)};
        boolean[] state025 = {prefs.getBoolean("dia25", false)};
        boolean[] state026 = {prefs.getBoolean("dia26", false)};
        boolean[] state027 = {prefs.getBoolean("dia27", false)};
        boolean[] state028 = {prefs.getBoolean("dia28", false)};

        // The chain takes the first true flag in order from dia01 to dia28, so the lowest number
        // wins when several are set. For example, dia01 false with dia03 and dia05 true selects
        // Dia03. The field names differ from class to class, but every branch fills the same six
        // fields.
        if (state01[0]) {
            previousText = Dia01.exercise14Title;
            title = Dia01.exercise15Title;
            description = Dia01.exercise15Desc;
            gifName = Dia01.exercise15Gif;
            videoName = Dia01.exercise15Video;
            secondsText = Dia01.restSeconds;
        } else if (state02[0]) {
            previousText = Dia02.exercise14Title;
            title = Dia02.exercise15Title;
            description = Dia02.exercise15Desc;
            gifName = Dia02.exercise15Gif;
            videoName = Dia02.exercise15Video;
            secondsText = Dia02.restSeconds;
        } else if (state03[0]) {
            previousText = Dia03.title14;
            title = Dia03.title15;
            description = Dia03.desc15;
            gifName = Dia03.gif15;
            videoName = Dia03.video15;
            secondsText = Dia03.restSeconds;
        } else if (state04[0]) {
            previousText = Dia04.exerciseTitle14;
            title = Dia04.exerciseTitle15;
            description = Dia04.exerciseDesc15;
            gifName = Dia04.exerciseGif15;
            videoName = Dia04.exerciseVideo15;
            secondsText = Dia04.restSeconds;
        } else if (state05[0]) {
            previousText = Dia05.title14;
            title = Dia05.title15;
            description = Dia05.desc15;
            gifName = Dia05.gif15;
            videoName = Dia05.video15;
            secondsText = Dia05.secsRest;
        } else if (state06[0]) {
            previousText = Dia06.titleEx14;
            title = Dia06.titleEx15;
            description = Dia06.descEx15;
            gifName = Dia06.gifEx15;
            videoName = Dia06.videoEx15;
            secondsText = Dia06.restSeconds;
        } else if (state07[0]) {
            previousText = Dia07.title14;
            title = Dia07.title15;
            description = Dia07.desc15;
            gifName = Dia07.gif15;
            videoName = Dia07.video15;
            secondsText = Dia07.restSeconds;
        } else if (state08[0]) {
            previousText = Dia08.title14;
            title = Dia08.title15;
            description = Dia08.desc15;
            gifName = Dia08.gif15;
            videoName = Dia08.video15;
            secondsText = Dia08.timeRest;
        } else if (state09[0]) {
            previousText = Dia09.title14;
            title = Dia09.title15;
            description = Dia09.desc15;
            gifName = Dia09.gif15;
            videoName = Dia09.video15;
            secondsText = Dia09.restSeconds;
        } else if (state010[0]) {
            previousText = Dia10.exercise14Title;
            title = Dia10.exercise15Title;
            description = Dia10.exercise15Desc;
            gifName = Dia10.exercise15Gif;
            videoName = Dia10.exercise15Video;
            secondsText = Dia10.restSeconds;
        } else if (state011[0]) {
            previousText = Dia11.title14;
            title = Dia11.title15;
            description = Dia11.desc15;
            gifName = Dia11.gif15Url;
            videoName = Dia11.video15Url;
            secondsText = Dia11.secs15;
        } else if (state012[0]) {
            previousText = Dia12.ex14Title;
            title = Dia12.ex15Title;
            description = Dia12.ex15Desc;
            gifName = Dia12.ex15Gif;
            videoName = Dia12.ex15Video;
            secondsText = Dia12.restSeconds;
        } else if (state013[0]) {
            previousText = Dia13.title14;
            title = Dia13.title15;
            description = Dia13.desc15;
            gifName = Dia13.gif15;
            videoName = Dia13.video15;
            secondsText = Dia13.restSeconds;
        } else if (state014[0]) {
            previousText = Dia14.exerciseTitle14;
            title = Dia14.exerciseTitle15;
            description = Dia14.exerciseDesc15;
            gifName = Dia14.exerciseGif15;
            videoName = Dia14.exerciseVideo15;
            secondsText = Dia14.restSeconds;
        } else if (state015[0]) {
            previousText = Dia15.exerciseTitle14;
            title = Dia15.exerciseTitle15;
            description = Dia15.exerciseDesc15;
            gifName = Dia15.exerciseGif15;
            videoName = Dia15.exerciseVideo15;
            secondsText = Dia15.restSeconds;
        } else if (state016[0]) {
            previousText = Dia16.exerciseTitle14;
            title = Dia16.exerciseTitle15;
            description = Dia16.exerciseDesc15;
            gifName = Dia16.exerciseGif15;
            videoName = Dia16.exerciseVideo15;
            secondsText = Dia16.restTimeSecs;
        } else if (state017[0]) {
            previousText = Dia17.exerciseTitle14;
            title = Dia17.exerciseTitle15;
            description = Dia17.exerciseDesc15;
            gifName = Dia17.gifUrl15;
            videoName = Dia17.videoUrl15;
            secondsText = Dia17.restSeconds;
        } else if (state018[0]) {
            previousText = Dia18.exerciseTitle14;
            title = Dia18.exerciseTitle15;
            description = Dia18.exerciseDesc15;
            gifName = Dia18.exerciseGif15;
            videoName = Dia18.exerciseVideo15;
            secondsText = Dia18.restSeconds;
        } else if (state019[0]) {
            previousText = Dia19.title14;
            title = Dia19.title15;
            description = Dia19.desc15;
            gifName = Dia19.gif15;
            videoName = Dia19.video15;
            secondsText = Dia19.restSeconds;
        } else if (state020[0]) {
            previousText = Dia20.exerciseTitle14;
            title = Dia20.exerciseTitle15;
            description = Dia20.exerciseDesc15;
            gifName = Dia20.exerciseGif15;
            videoName = Dia20.exerciseVideo15;
            secondsText = Dia20.restSecs;
        } else if (state021[0]) {
            previousText = Dia21.exercise14Title;
            title = Dia21.exercise15Title;
            description = Dia21.exercise15Desc;
            gifName = Dia21.exercise15Gif;
            videoName = Dia21.exercise15Video;
            secondsText = Dia21.restSeconds;
        } else if (state022[0]) {
            previousText = Dia22.exerciseTitle14;
            title = Dia22.exerciseTitle15;
            description = Dia22.exerciseDesc15;
            gifName = Dia22.exerciseGifUrl15;
            videoName = Dia22.exerciseVideoId15;
            secondsText = Dia22.restSeconds;
        } else if (state023[0]) {
            previousText = Dia23.exerciseTitle14;
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifName = Dia23.exerciseGif15;
            videoName = Dia23.exerciseVideo15;
            secondsText = Dia23.restSeconds;
        } else if (state024[0]) {
            previousText = Dia24.exerciseTitle14;
            title = Dia24.exerciseTitle15;
            description = Dia24.exerciseDesc15;
            gifName = Dia24.exerciseGif15;
            videoName = Dia24.exerciseVideo15;
            secondsText = Dia24.restSeconds;
        } else if (state025[0]) {
            previousText = Dia25.exerciseTitle14;
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifName = Dia25.exerciseGif15;
            videoName = Dia25.exerciseVideo15;
            secondsText = Dia25.restSeconds;
        } else if (state026[0]) {
            previousText = Dia26.exerciseTitle14;
            title = Dia26.exerciseTitle15;
            description = Dia26.exerciseDesc15;
            gifName = Dia26.exerciseGif15;
            videoName = Dia26.exerciseVideo15;
            secondsText = Dia26.restSeconds;
        } else if (state027[0]) {
            previousText = Dia27.titleEx14;
            title = Dia27.titleEx15;
            description = Dia27.descEx15;
            gifName = Dia27.gifEx15;
            videoName = Dia27.videoEx15;
            secondsText = Dia27.restSeconds;
        } else if (state028[0]) {
            previousText = Dia28.ejer14;
            title = Dia28.ejer15;
            description = Dia28.desc15;
            gifName = Dia28.gif15;
            videoName = Dia28.video15;
            secondsText = Dia28.restSeconds;
        }

        // Set title
        TextView t1 = view.findViewById(R.id.titulo);
        t1.setText(title);

        // Set GIF
        gifView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle and takes gifName as a string model, so
        // the GIF loads in the background and may appear after the view is shown.
        Glide.with(this).load(gifName).into(gifView);

        ImageView noRepeat = view.findViewById(R.id.ejer15);
        noRepeat.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the tint colour.
        noRepeat.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in raw pixels, not dp. It is set before the inflated view has been laid
        // out, so the first layout pass uses it.
        noRepeat.getLayoutParams().height = 100;

        // The anonymous listener below captures these final copies, so the detail screen always
        // gets the values chosen when the view was created.
        final String ti = title;
        final String de = description;
        final String im = gifName;
        final String v = videoName;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                gifView.stopAnimation();
                // Because paused is set, the countdown cancels on its next tick. On return from
                // the detail screen the rest stays stopped until the continue button is pressed.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", im);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the "voz" speech switch and the "pito" beep switch. Both
        // count as on when they are unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless secondsText is a plain integer string, for example
        // "30".
        seconds = Integer.parseInt(secondsText);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so that, as the progress value falls toward 0, the bar empties from the
        // opposite side.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // The listeners and the first timer all share this single speaker, initialised once per
        // view creation.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int arithmetic and only then widened to long. For example, 30
        // seconds gives 30000 ms.
        final long mls = seconds * 1000;

        // Despite the variable name, this is the R.id.pausa control. It freezes the GIF and sets
        // paused, and it leaves remainingMillis as the last running tick stored it.
        final ImageView iconPlay = view.findViewById(R.id.pausa);
        iconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // navigating makes any pending onFinish return early, so the countdown cannot
                // start a second fragment swap after this one.
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous screen's title before moving back to it.
                    speaker.speak(previousText);
                }
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks this screen's title before moving on, the same announcement the first
                    // timer makes when it finishes.
                    speaker.speak(title);
                }
                showFragment(new TimedExerciseFragment());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str);
                }
                // The GIF restarts before the timer, so the animation and the countdown resume
                // together.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resumes from the last recorded tick. If no tick has run yet, this is 0.
                long mls = remainingMillis;
                TickCountdownTimer mCountDownTimer = new TickCountdownTimer(mls, 100) {
                    // Unlike the first timer's onFinish, this one plays no alert, speaks nothing
                    // and leaves the progress bar as the last tick set it before switching
                    // screens.
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new TimedExerciseFragment());
                    }

                    public void onTick(long millisUntilFinished) {
                        // Pausing or navigating only sets flags and does not touch the timer field,
                        // and the timer cancels itself on its next tick, within about 100 ms.
                        // Cancelling from a tick also keeps onFinish from running.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29950 ms shows as 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With seconds = 30 the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50. The value is the share of the full rest still
                            // left, in percent.
                            int p = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(p);
                            // Storing the value on each running tick lets the continue button
                            // resume from here. A paused tick cancels before it reaches this line.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                // Cancelling the previous countdown first means pressing the continue button twice
                // does not leave two timers that both try to switch screens.
                if (timer != null) {
                    timer.cancel();
                }
                timer = mCountDownTimer;
                mCountDownTimer.start();
            }
        });

        // The first countdown runs the full rest length and starts as soon as the view is created,
        // before the user touches anything.
        TickCountdownTimer mCountDownTimer = new TickCountdownTimer(mls, 100) {

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Beeps first and then announces the next title, each only if its preference is
                // on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Cleared because the last tick may have left a small non-zero value behind, such
                // as 0 or 1 out of 100.
                progressBar.setProgress(0);
                showFragment(new TimedExerciseFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Same stop rule as the resumed timer. Setting paused or navigating halts the
                // running countdown; continuar also cancels it through timer.
                if (paused || navigating) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Because the divisor uses the full rest length rather than the length this
                    // timer started with, the bar carries on smoothly after a resume instead of
                    // jumping back to full.
                    int p = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(p);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // A fresh instance has no timer yet. If onCreateView runs again on the same instance, the
        // countdown from the earlier view is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = mCountDownTimer;
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Nothing resumes the countdown automatically afterwards. onStart restarts only the GIF,
        // so the user has to press the continue button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // paused keeps its value here, so a countdown stopped in onPause stays stopped while the
        // animation plays again.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible. onStart turns it back on.
        gifView.stopAnimation();
    }

    /**
     * The given fragment replaces whatever is in R.id.content_main. Timers and listeners call
     * this; a timer's onFinish skips it once the user has navigated away.
     */
    public void showFragment(Fragment fragment) {
        // Uses the parent fragment manager and does not add the transaction to the back stack.
        // commit schedules the replacement rather than running it at once, and it throws
        // IllegalStateException if called after the host has saved its state.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        // replace removes whatever fragments are in R.id.content_main, including this one, which
        // also ends this fragment's view and its listeners.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
