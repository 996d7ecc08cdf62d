/*
 * Runs the timed screen for one exercise built from WEnt08's exercise2 fields, keeping exercise3's
 * title as the next label. onCreateView wires five controls and starts a countdown whose length is
 * parsed from WEnt08.exerciseSecondsText. All timers and handlers share the paused and skipped
 * flags. A raised flag makes the running timer cancel itself on its next tick, and its onFinish
 * then does nothing. continuar builds a new timer from remainingMillis. An undisturbed finish, or
 * the right button, announces the next exercise and swaps in PauseFragmentTwo; left goes to
 * PauseFragmentOne.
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

import app.exercise.pause2.PauseFragmentOne;
import app.exercise.pause2.PauseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

public class RestTimerFragment extends Fragment {
    String title;
    String description;
    /**
     * Title of the exercise that follows, appended to the pausa string by right and by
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
     * Total countdown seconds. The progress formula divides by it, so it must be above 0.
     */
    private int durationSeconds;
    /**
     * Raised by info, pause, left, right and onPause; lowered only by continuar.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by left and right just before this fragment is replaced; lowered by continuar.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last tick before a pause, used as continuar's countdown length.
     */
    private long remainingMillis = 0;
    /**
     * Set late in onCreateView. No listener fires before that method returns, so each one sees it
     * assigned.
     */
    private SpeechHelper speaker = null;


    public RestTimerFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = WEnt08.exercise2Title;
        description = WEnt08.exercise2Desc;
        gifUrl = WEnt08.exercise2Gif;
        videoUrl = WEnt08.exercise2Video;

        // The next exercise's title, read here for the forward skip and finish announcements.
        nextLabel = WEnt08.exercise3Title;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)

                .into(gifView);

        // Snapshot copies used by the info listener's intent extras.
        String titleMod = title;
        String descMod = description;

        String gifMod = gifUrl;
        String videoMod = videoUrl;
        ImageView imview = view.findViewById(R.id.ejer2);
        imview.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imview.getLayoutParams();
        // Pixel height written into the existing layout params before the view is laid out.
        params.height = 100;

        LinearLayout dinfo = view.findViewById(R.id.info);
        dinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening details halts the countdown. It resumes only through continuar, because
                // onStart restarts the animation alone.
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
        // Throws NumberFormatException when the text is not a whole number.
        durationSeconds = Integer.parseInt(WEnt08.exerciseSecondsText);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;

                // New length taken from the last stored tick. For example, 21700 ms left at pause
                // gives a 21700 ms countdown.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(final long millisUntilFinished) {

                        // A raised flag makes this timer cancel itself instead of touching the
                        // views.
                        if (!paused && !skipped) {


                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent: 30 seconds gives a divisor of 300, so 24000 ms
                            // left shows 80 and 299 ms shows 0.
                            int percent = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(percent);
                            remainingMillis = millisUntilFinished;

                        } else cancel();

                    }

                    @Override
                    public void onFinish() {


                        // Stops a timer that expires while paused or after a skip from opening
                        // another fragment.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();


                // The spoken resume cue depends on voz, which defaults to true.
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
                // The timer itself is left running until its next tick sees this flag and cancels
                // it.
                paused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised first so the old timer neither updates views nor finishes after
                // the swap.
                paused = true;
                skipped = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                // Backward skip: names this exercise's own title and opens PauseFragmentOne.
                openFragment(new PauseFragmentOne());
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
                // Forward skip leads to the same screen as a normal finish.
                openFragment(new PauseFragmentTwo());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored while its value falls from 100 to 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // Computed in int and widened afterwards; 30 seconds becomes 30000 ms.
        long duration = durationSeconds * 1000;
        // First countdown over the full length, with the same tick and finish rules as
        // continuar's.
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
        // Cancels an earlier countdown if this instance creates its view again; otherwise timer is
        // still null here.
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


        // pito controls the alert and voz the speech; both are on by default.
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + nextLabel);
        }

        // Finishing advances to PauseFragmentTwo, the same screen that right opens.
        openFragment(new PauseFragmentTwo());
    }

    // Stops the animation and halts the countdown
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only continuar restarts the countdown after this.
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
        // Replaces content_main in the parent manager; commit takes effect after the current
        // callback.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
