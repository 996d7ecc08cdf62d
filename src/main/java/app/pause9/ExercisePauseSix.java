/*
 * Counts down a rest period for the exercise stored in WaEnt04's exerciseTitle6, exerciseDesc6,
 * exerciseGif6 and exerciseVideo6 fields, then swaps in ExerciseTimer6Fragment. The remaining time
 * is drawn as whole seconds and as a progress value. Every click listener and both countdowns read
 * and write the shared flags paused and navigating. A tick with either flag set cancels its
 * countdown, and onFinish with either flag set returns early. Each live tick saves
 * remainingMillis, which becomes the length of the countdown that resume starts. Speech depends on
 * the "voz" preference and the end beep on "pito"; each defaults to true.
 */
package app.pause9;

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

import app.exercise24.ExerciseTimer5Fragment;
import app.exercise24.ExerciseTimer6Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est04.WaEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseSix extends Fragment {

    
    /**
     * Set up in onCreateView; every prompt this fragment speaks passes through this one helper.
     */
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, previous, next and onPause, and reset only by resume; while set, ticks
     * cancel the countdown and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set alongside paused when leaving for another screen, so a countdown that finishes during
     * the swap cannot open a second fragment.
     */
    private boolean navigating = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick; it holds 0 until the first such
     * tick.
     */
    private long remainingMillis = 0;

    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds read from WaEnt04.restSeconds; it also scales the progress value.
     */
    private int pauseSeconds;
    private SharedPreferences preferences;

    String title,description,gifUrl,videoUrl;
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the previous button's spoken prompt reads previousTitle; the other values go to the
        // title view, the GIF and the detail screen.
        previousTitle = WaEnt04.exerciseTitle5;
        title = WaEnt04.exerciseTitle6;
        description = WaEnt04.exerciseDesc6;
        gifUrl = WaEnt04.exerciseGif6;
        videoUrl = WaEnt04.exerciseVideo6;

        TextView title1 = rootView.findViewById(R.id.titulo);
        title1.setText(title);


        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide.with(this) links the image load to the fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and colours it in dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
        // The height is in pixels and is applied on the view's first layout pass.
        layoutParams1.height = 100;

        LinearLayout btninfo = rootView.findViewById(R.id.info);

        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // The next tick finds paused set and cancels the countdown, so the rest holds
                // while the detail screen is shown until resume is pressed.
                paused = true;

                // The detail activity gets this exercise through the extras "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textview = rootView.findViewById(R.id.textPausa);
        textview.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a restSeconds value that is not a
        // plain integer, which stops onCreateView.
        pauseSeconds = Integer.parseInt(WaEnt04.restSeconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees reverses the end it empties from.
        progressBar.setRotation(180);

        timerView = rootView.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The entire rest in milliseconds; for example, 20 seconds gives 20000.
        int duration = pauseSeconds * 1000;

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                // Pausing keeps navigating false and leaves remainingMillis intact, so resume
                // restarts from the last tick.
                paused = true;

                if (preferences.getBoolean("voz",true)) {

                    String go = getResources().getString(R.string.sn_pause);

                    speaker.speak(go);
                }
            }
        });

        ImageView previousButton = rootView.findViewById(R.id.left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before the swap, so neither countdown responds to a tick or
                // finish arriving before the transaction runs.
                paused = navigating = true;

                if (preferences.getBoolean("voz",true)) {

                    String go = previousTitle;

                    speaker.speak(go);
                }

                // Going back shows ExerciseTimer5Fragment and speaks previousTitle.
                Fragment fragment = new ExerciseTimer5Fragment();
                openFragment(fragment);
            }
        });

        ImageView nextButton = rootView.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = navigating = true;

                if (preferences.getBoolean("voz",true)) {

                    String go = title;

                    speaker.speak(go);
                }

                // Going forward ends the rest early and opens the fragment the countdown would
                // open.
                Fragment fragment = new ExerciseTimer6Fragment();
                openFragment(fragment);
            }
        });

        ImageView resumeButton = rootView.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz",true)) {

                    String go = getResources().getString(R.string.sn_weiter);

                    speaker.speak(go);
                }

                gifView.startAnimation();

                // Clearing both flags lets the new countdown tick. Any earlier countdown is
                // cancelled before the new one starts.
                paused = navigating = false;

                // Shadows the outer duration so the resumed countdown covers only the time left;
                // for example, 6700 ms if that was the last live tick.
                long duration = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // This countdown advances when it ends but skips the beep and the spoken title
                // that the first countdown plays.
                timer = new TickCountdownTimer((duration), 100) {

                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        Fragment fragment = new ExerciseTimer6Fragment();
                        openFragment(fragment);
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {

                            cancel();

                        } else {

                            // The fraction is dropped, so 6700 ms reads as 6.
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to hundredths of the rest; with pauseSeconds
                            // 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);

                            // Recorded only on unpaused ticks, so after a pause it equals what the
                            // screen last showed.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });


        // onCreateView can be called again for the same fragment instance, so a countdown tied to
        // an earlier view is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown spans the full rest with a tick every 100 ms.
        timer = new TickCountdownTimer(duration, 100) {

            @Override
            public void onFinish() {

                // If a pause or navigation has already handled the screen, this callback must
                // neither play sounds nor open another fragment.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito",true)) {

                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz",true)){

                    String go = title;

                    speaker.speak(go);
                }

                // Resets the bar to empty, because the last tick can leave a small value.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseTimer6Fragment();
                openFragment(fragment);
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {

                    cancel();

                } else {

                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

        };
        timer.start();

        return rootView;
    }

    /**
     * Replaces what the parent fragment manager holds in R.id.content_main, removing this
     * fragment; commit schedules the change rather than applying it at once.
     */
    public void openFragment(final Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();

        // Moving to the background stops the countdown at its next tick; it resumes only through
        // the resume button, not on return.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart and onStop limit the GIF animation to the time the fragment is visible.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


}
