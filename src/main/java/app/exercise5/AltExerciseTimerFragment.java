/*
 * Runs the timed screen for one exercise. Its title, description, GIF and video come from static
 * fields of WEnt08, and the following exercise's title is kept for announcements. onCreateView
 * fills the layout, wires five controls and starts a countdown of WEnt08.exerciseSecondsText
 * seconds. After a pause, continuar builds a fresh countdown from remainingMillis. All listeners
 * and timers share the paused and skipped flags: setting either one makes the running timer cancel
 * itself and stops its onFinish from advancing. A countdown that ends undisturbed calls
 * finishExercise, which plays the alert, names the next exercise and swaps in PauseFragmentThree.
 */
package app.exercise5;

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

import app.exercise.pause2.PauseFragmentThree;
import app.exercise.pause2.PauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class AltExerciseTimerFragment extends Fragment {
    String title;
    String description;
    /**
     * Title of the following exercise; spoken after the pausa string by the right button and by
     * finishExercise.
     */
    String nextLabel;
    String gifUrl;
    String videoUrl;

    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    /**
     * Full countdown length in seconds. It is also the divisor for the progress percentage, so it
     * must be positive.
     */
    private int durationSeconds;
    /**
     * Raised by the info, pause, left and right buttons and by onPause; only continuar lowers it.
     * While it is set, each tick cancels the timer that runs it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by left and right just before this fragment is replaced, and lowered by continuar.
     * Like paused, it keeps a late onFinish from opening a second fragment.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which continuar uses as the new
     * countdown length. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Null until near the end of onCreateView. The listeners touch it only when clicked, and that
     * happens after onCreateView has returned.
     */
    private SpeechHelper speaker = null;


    public AltExerciseTimerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = WEnt08.exercise3Title;
        description = WEnt08.exercise3Desc;

        gifUrl = WEnt08.exercise3Gif;
        videoUrl = WEnt08.exercise3Video;




        // The next exercise's title is read here so the forward skip and the finish announcement
        // can name it.
        nextLabel = WEnt08.exercise4Title;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);

        // Local copies captured by the info listener, fixed at the values read above.
        String titleMod = title;
        String descMod = description;

        String gifMod = gifUrl;
        String videoMod = videoUrl;
        ImageView imview = view.findViewById(R.id.ejer3);
        imview.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imview.getLayoutParams();
        // Height in pixels, written into the view's own layout params before the view is first
        // laid out.
        params.height = 100;

        LinearLayout dinfo = view.findViewById(R.id.info);
        dinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details halts the countdown as well as the animation. On return the
                // user resumes with continuar, because onStart restarts only the animation.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleMod);
                intent.putExtra("desc", descMod);
                intent.putExtra("gif", gifMod);
                intent.putExtra("video", videoMod);
                startActivity(intent);
            }
        });


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the text is not a whole number, before any timer exists.
        durationSeconds = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // The resume length is whatever the last unpaused tick stored. For example,
                // pausing with 12400 ms left gives a new 12400 ms countdown.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {

                        // Any set flag cancels this timer on its next tick, and continuar cancels
                        // it before starting another, so two timers never update the views.
                        if (!paused && !skipped) {


                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: ms / (seconds * 10) equals ms * 100 / (seconds
                            // * 1000). With 30 seconds, 15000 ms left gives 15000 / 300 = 50,
                            // falling to 0 at the end.
                            int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(percent);
                            remainingMillis = millisUntilFinished;

                        } else cancel();

                    }

                    @Override
                    public void onFinish() {

                        // A timer that runs out after pause or skip must not advance the screen,
                        // because the user is paused or another fragment is already open.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();


                // Speech stays on when the voz preference has never been written, because the
                // default is true.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The timer is not cancelled here. Its next tick sees this flag and cancels
                // itself, leaving remainingMillis at the last value it showed.
                paused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the replacement, so the old timer neither writes to the
                // views nor calls finishExercise afterwards.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }
                // Going back opens PauseFragmentTwo and names this exercise's own title, whereas
                // moving forward opens PauseFragmentThree.
                openFragment(new PauseFragmentTwo());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + nextLabel);
                }
                openFragment(new PauseFragmentThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as the percentage falls from 100 to 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        // Created after the listeners are registered. This order works because no listener runs
        // before onCreateView returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Multiplied as int and then widened, so 30 seconds becomes 30000 ms.
        long duration = durationSeconds * 1000;
        // Same tick and finish rules as the timer that continuar builds, but this one covers the
        // full duration.
        TickCountdownTimer tt = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {


                if (!paused&&!skipped) {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(percent);
                    remainingMillis = millisUntilFinished;


                } else cancel();

            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();

            }
        };
        // timer is null on a fresh instance. If the view is created again on the same instance,
        // the earlier countdown is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = tt;
        tt.start();

        return view;
    }

    private void finishExercise(){
        // Empties the bar whatever the last tick left in it.
        progressBar.setProgress(0);


        // pito controls the alert sound and voz controls the speech; both default to on.
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + nextLabel);
        }

        // Finishing leads to the same pause screen that the right button opens.
        openFragment(new PauseFragmentThree());
    }

    // Stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown, and nothing but continuar restarts it.
        paused = true;
    }

    // Restarts the animation
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    // Stops the animation
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces whatever sits in content_main of the parent manager. commit only schedules the
        // swap, so it happens after the current callback returns.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
