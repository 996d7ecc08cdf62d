/*
 * Runs one timed exercise step. The view shows the step's title and GIF, which come from static
 * fields of PainEnt05, and a countdown of PainEnt05.exerciseSeconds starts as soon as the view is
 * built. Two shared flags, paused and navigating, gate every timer. Each tick reads them and
 * either saves the time left in remainingMillis and redraws the text and bar, or cancels its
 * timer. Play builds a new timer from remainingMillis, while pause and onPause only set the flag.
 * The left arrow, the right arrow and the end of the countdown speak a cue and swap in a pause
 * fragment through showFragment.
 */
package exercise2;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause11.ExercisePauseFragment4;
import app.exercise.pause11.ExercisePauseFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class Exercise4Fragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Created and initialised in onCreateView before any listener can call speak; it is null until
     * then.
     */
    private SpeechHelper voice = null;
    /**
     * Set by pause, the info row, both arrows and onPause, and cleared only by play. A running
     * timer reads it on every tick and cancels itself once it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once an arrow is pressed. It keeps onFinish from calling finishCountdown, so the
     * arrow's fragment swap is the only one. Play clears it.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set. Play restarts the
     * countdown from this value.
     */
    private long remainingMillis = 0;
    /**
     * Full length of the step in seconds. It sets the first timer's length and is also the divisor
     * for the progress value.
     */
    private int durationSeconds;
    /**
     * Holds the "voz" and "pito" switches. Both are read with a default of true, so the cues play
     * unless false has been stored.
     */
    private SharedPreferences prefs;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The 04 fields give this step's content. voiceCue takes title05, which is spoken when
        // moving on to the next step.
        title = PainEnt05.title04;
        description = PainEnt05.desc04;
        gifUrl = PainEnt05.gif04;
        videoUrl = PainEnt05.video04;
        voiceCue = PainEnt05.title05;

        TextView tituloStr= view.findViewById(R.id.titulo);
        tituloStr.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the image at gifUrl into the view without blocking. Playback is then started
        // and stopped through startAnimation and stopAnimation.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // These locals are captured when the view is built, so the info listener always sends
        // these values, even if the fields change later.
        String titleText = title;
        String descriptionText = description;
        String gifLink = gifUrl;
        String videoLink = videoUrl;
        // Marks this step's indicator (ejer4) with ic_tool_8 and sets its layout height to 100
        // pixels.
        ImageView circleImageView = view.findViewById(R.id.ejer4);
        circleImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = circleImageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout perview = view.findViewById(R.id.info);
        perview.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Opening the detail screen sets paused, so the countdown stops at its next tick.
                // onResume restarts the GIF on return, but the countdown waits for play.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifLink);
                intent.putExtra("video", videoLink);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number,
        // and that aborts view creation.
        durationSeconds = Integer.parseInt(PainEnt05.exerciseSeconds);
        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar by 180 degrees makes it run from the opposite end, so the falling
        // progress value drains it from that side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        ImageView forwardButton = view.findViewById(R.id.continuar);
        ImageView stopButton = view.findViewById(R.id.pausa);
        ImageView leftButton = view.findViewById(R.id.left);
        ImageView rightButton = view.findViewById(R.id.right);
        voice = new SpeechHelper();

        voice.init(getContext());
            forwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are cleared before the new timer exists, so its first tick is not
                    // cancelled.
                    gifView.startAnimation();
                    paused = false;
                    navigating = false;
                    // Resume from saved time
                    long time = remainingMillis;
                    // A fresh timer starts from the last saved remainingMillis. Each press makes a
                    // new instance, and the one held in timer is cancelled first, so only one
                    // runs at a time. If remainingMillis is still 0, the run starts
                    // with no time left.
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new TickCountdownTimer(time, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!paused && !navigating) {
                                // Shows whole seconds, truncated: 2999 ms left shows "2".
                                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                // Gives the time left in hundredths of the full length. With
                                // durationSeconds 30 the divisor is 300, so 15000 ms left gives 50
                                // and 30000 ms gives 100. A durationSeconds of 0 makes the divisor
                                // 0, and this division then throws ArithmeticException.
                                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                                progressBar.setProgress(progressValue);
                                remainingMillis = millisUntilFinished; // save current remaining
                            } else {
                                cancel(); // stop timer if paused or navigating
                            }
                        }

                        @Override
                        public void onFinish() {
                            // An end reached after pause or an arrow press does nothing, so
                            // finishCountdown runs only for a countdown that was left to finish.
                            if (paused || navigating) {
                                return;
                            }
                            finishCountdown();
                        }


                    };
                    timer.start();

                    // The cue is spoken after the timer starts and is skipped when "voz" is stored
                    // as false.
                    if(prefs.getBoolean("voz",true)) {
                        String forwardText = getResources().getString(R.string.sn_weiter);
                        voice.speak(forwardText);
                    }
                }
            });

            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the flag stops the countdown: the timer runs until its next tick sees
                    // paused, and remainingMillis keeps the value saved by the tick before that.
                    gifView.stopAnimation();
                    if(prefs.getBoolean("voz",true)) {
                        String stopText = getResources().getString(R.string.sn_pause);
                        voice.speak(stopText);
                    }
                    paused = true;
                }
            });

            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting both flags stops the timer at its next tick and keeps its onFinish
                    // from starting a second swap.
                    paused = true;
                    navigating = true; // mark as user-initiated navigation
                    if(prefs.getBoolean("voz",true)) {
                        // Speaks the pausa string followed by this step's own title, then shows
                        // ExercisePauseFragment4 in place of this fragment.
                        String leftText = getResources().getString(R.string.pausa) + title;
                        voice.speak(leftText);
                    }
                    showFragment(new ExercisePauseFragment4());
                }
            });

            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    paused = true;
                    navigating = true; // mark as user-initiated navigation
                    if(prefs.getBoolean("voz",true)) {
                        // Speaks the pausa string with the next title and shows
                        // ExercisePauseFragment5, the same target that finishCountdown uses.
                        String rightText = getResources().getString(R.string.pausa) + voiceCue;
                        voice.speak(rightText);
                    }
                    showFragment(new ExercisePauseFragment5());
                }
            });


        // A new instance still has a null timer. This check matters when the view is rebuilt on an
        // instance that kept its earlier timer.
        if (timer != null) {
            timer.cancel();
        }
        // The first run counts the full length without a play press: 30 seconds gives 30000 ms.
        // The product is int arithmetic, so a stored value above about 2.1 million seconds
        // overflows.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (durationSeconds * 10)) ;
                    progressBar.setProgress(progressValue);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // stop timer if paused or navigating
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                finishCountdown();
            }



        };
        timer.start();

        return view;

    }
    /**
     * Reached only from onFinish when neither flag is set. It empties the bar, plays the alert
     * unless "pito" is stored false, speaks the next title, and shows ExercisePauseFragment5.
     */
    private void finishCountdown() {
        progressBar.setProgress(0);
        if(prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }
        if(prefs.getBoolean("voz",true)) {
            String nextText = getResources().getString(R.string.pausa) + voiceCue;
            voice.speak(nextText);
        }
        showFragment(new ExercisePauseFragment5());
    }
    @Override
    public void onPause() {
        // Setting paused here lets a running timer cancel itself at its next tick while the screen
        // is hidden.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        // Restarts only the GIF. After an onPause, paused is still true, so the countdown resumes
        // only when play is pressed.
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Filled in onCreateView from PainEnt05. title and voiceCue are also read later by the arrow
     * listeners and by finishCountdown.
     */
    String gifUrl, videoUrl, title, description, voiceCue;
    /**
     * Replaces whatever is in content_main in the parent's fragment manager, without adding to the
     * back stack. commit schedules the change rather than running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
