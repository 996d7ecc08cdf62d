/*
 * Runs the rest countdown between exercise 10 and exercise 11, taking titles, description,
 * animation and video from M03Act's static fields and the length from its restSeconds. A
 * TickCountdownTimer refreshes the seconds text and a reversed progress bar; on running out it
 * sounds an alert and speaks the next title when the "pito" and "voz" preferences allow, then
 * opens Exercise11TimerFragment. Every click handler and both timers share the interrupted and
 * skipping flags: either flag makes the running timer cancel on its next tick and stops its finish
 * from navigating. remainingMillis holds the time left when the countdown stops, and the Continue
 * button builds a new timer from it.
 */
package app.exercise.pause19;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise38.Exercise10TimerFragment;
import app.exercise38.Exercise11TimerFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class PauseFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Pause length in seconds; restSeconds must parse to a positive number, since each tick
     * divides by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper voice = null;
    /**
     * Raised by pause, info, previous, next and onPause; the Continue button is the only place it
     * is lowered.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the previous and next buttons, so a late tick or finish after leaving this
     * screen does nothing.
     */
    private boolean skipping = false;
    /**
     * Time left at the last recorded tick; it starts at 0, so Continue pressed before any tick
     * restarts an empty countdown.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10 is the previous entry and exercise 11 the upcoming one, which the left and
        // right buttons and the finish callbacks follow.
        previousTitle = M03Act.title10;
        title = M03Act.title11;
        description = M03Act.desc11;
        gifUrl = M03Act.gifUrl11;
        videoUrl = M03Act.videoId11;

        // Fill header title
        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        this.gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // List Icon
        ImageView im = (ImageView) view.findViewById(R.id.ejer11);
        // Highlights exercise 11 in the list with the dark red tint; the height of 100 is set in
        // pixels through the layout params.
        im.setImageResource(R.drawable.ic_ejercicios);
        im.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        im.getLayoutParams().height = 100;

        // Final locals captured by the listener below, holding the values read when the view was
        // built.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        LinearLayout infoClick = (LinearLayout) view.findViewById(R.id.info);
        infoClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Halts the countdown while the detail screen is shown; it does not restart by
                // itself when the user comes back.
                interrupted = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Add the title text as an extra to the intent
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        TextView prep = (TextView) view.findViewById(R.id.textPausa);
        prep.setText(R.string.preparate) ;

        // Check preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Seconds to count
        pauseSeconds = Integer.parseInt(M03Act.restSeconds);

        // reverse progress bar to the left
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressBar.setRotation(180);

        // Get text view timer
        this.timerText = (TextView) view.findViewById(R.id.timer);

        // Speech helper created with the view and shared by the buttons and the first timer's
        // finish.
        this.voice = new SpeechHelper();
        this.voice.init(this.getContext());

        // Initialize result counter to pause seconds x1000 [milliseconds]
        long durationMillis = pauseSeconds * 1000;

        ImageView playPause = (ImageView) view.findViewById(R.id.pausa);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only flags the pause: the running timer cancels itself on its next tick, leaving
                // remainingMillis at the last shown value.
                interrupted = true;
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView previous = (ImageView) view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                // Both flags stop the old timer from updating views or committing another
                // replacement after this navigation.
                skipping = true;
                if (prefs.getBoolean("voz", true))
                    voice.speak(previousTitle); // Reads exercise title

                // Going back reopens the timer screen for exercise 10.
                Fragment myFrag = new Exercise10TimerFragment();
                replaceContent(myFrag);
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interrupted = true;
                skipping = true;
                if (prefs.getBoolean("voz", true))
                    voice.speak(title); // Reads exercise title

                Fragment myFrag = new Exercise11TimerFragment();
                replaceContent(myFrag);
            }
        });

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                gifView.startAnimation();
                interrupted = false;
                skipping = false;
                // Stops any timer still alive so only one writes the text and progress bar.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis; unlike the first timer its finish opens
                // Exercise11TimerFragment with no alert and no spoken title.
                timer = new TickCountdownTimer(remainingMillis, 100) { // restart the countdown

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!interrupted && !skipping) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percentage of the full pause: with 20 seconds the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int pro2 = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(pro2);
                            remainingMillis = millisUntilFinished;
                        }
                        else cancel();
                    }
                    @Override
                    public void onFinish() {
                        if (interrupted || skipping) {
                            return;
                        }
                        Fragment myFrag = new Exercise11TimerFragment();
                        replaceContent(myFrag);
                    }

                };
                timer.start();
            }
        });


        // The fragment can keep its fields across a new view, so any timer from an earlier view is
        // cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Full countdown started as soon as the view is created, with 100 as the tick interval.
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!interrupted && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int pro2 = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(pro2);
                    remainingMillis = millisUntilFinished;
                }
                else cancel();
            }

            @Override
            public void onFinish() {
                // A paused or skipped countdown must neither sound the alert nor open the next
                // fragment again.
                if (interrupted || skipping) {
                    return;
                }
                // Check if sound allowed
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());

                // Check if voice allowed
                if (prefs.getBoolean("voz", true))
                    voice.speak(title); // Reads exercise title
                // Clears the bar before the next fragment takes over the container.
                progressBar.setProgress(0);
                Fragment myFrag = new Exercise11TimerFragment();
                replaceContent(myFrag);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground; onStart restarts only
        // the animation, so time resumes only via Continue.
        interrupted = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces everything in content_main through the parent fragment manager; commit schedules
     * the transaction rather than running it at once.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
