/*
 * Runs one timed exercise screen. onCreateView reads the exercise's text and media from static
 * fields of WEnt06, shows the title and animated GIF, and starts a countdown of
 * WEnt06.exerciseSeconds that updates a number label and a progress bar every 100 ms. The click
 * handlers, the lifecycle callbacks and every timer share the paused and navigating flags. A timer
 * checks them on each tick and cancels itself, and the continue button later builds a new timer
 * from remainingMillis. When a countdown ends unpaused, onTimerFinished beeps and speaks according
 * to preferences and swaps in ExercisePauseFragment, while the left and right arrows swap in a
 * fragment at once.
 */
package app.exercise46;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import exercise.pause5.ExercisePauseFragment;
import exercise.pause5.PauseExerciseFragment7;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {

    /**
     * Filled in onCreateView from WEnt06. voiceText takes the title field numbered one above this
     * screen's title, and it is spoken after the pause string by the right arrow and by
     * onTimerFinished.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;


    /**
     * Whole seconds for the exercise, parsed from WEnt06.exerciseSeconds. It sets the first
     * timer's length and is the divisor in the progress calculation, so it must be non-zero.
     */
    private int seconds;
    private SharedPreferences preferences;
    // TTS
    private SpeechHelper voiceSpeaker = null;
    // Control flags
    private boolean paused = false;
    /**
     * The timer started last, kept so that starting another one can cancel it first and leave a
     * single live countdown.
     */
    private TickCountdownTimer countdown;
    /**
     * The arrow buttons set this together with paused just before the fragment is replaced, so the
     * current timer does no more work. The detail panel, the pause button and onPause set only
     * paused, and only the continue button clears either flag.
     */
    private boolean navigating = false;

    /**
     * Milliseconds left at the latest tick that ran while unpaused, which is where continue
     * resumes. It stays 0 until a tick records a value, so a continue press before then starts a
     * zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load exercise details from the data holder
        title = WEnt06.title7;
        description = WEnt06.desc7;
        gifUrl = WEnt06.gif7;
        videoUrl = WEnt06.video7;
        voiceText = WEnt06.title8;

        // UI init
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle. The GIF's animation is then
        // started and stopped by the handlers and lifecycle methods below.
        Glide.with(this).load(gifUrl).into(gifView);
        // Prepare final copies for inner class use
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView im1 = (ImageView) view.findViewById(R.id.ejer7);
        im1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        // Setting it before the first layout needs no requestLayout call.
        im1.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        // Opening the detail activity stops the GIF and sets paused, so the timer cancels itself
        // on its next tick. onStart restarts only the GIF, so after returning the countdown stays
        // stopped until continue is pressed.
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo",titleExtra);
                nextScreen.putExtra("desc",descExtra);
                nextScreen.putExtra("gif",gifExtra);
                nextScreen.putExtra("video",videoExtra);
                startActivity(nextScreen);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when exerciseSeconds is null or not a
        // plain integer, which would abort onCreateView.
        seconds = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar= (ImageView)view.findViewById(R.id.continuar);
        // Clears both flags before the new timer starts, so its first tick sees them false and
        // keeps running.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;


                // If the countdown was never paused, this is the value from its latest tick, so
                // pressing continue restarts from that point rather than from the full time.
                long millisToUse = remainingMillis;

                // Each press builds a fresh timer and cancels the one in countdown before starting
                // it, so pressing continue twice leaves one timer to call onTimerFinished.
                TickCountdownTimer timer = new TickCountdownTimer(millisToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14999 ms shows 14 and the final
                            // second shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by seconds*10 is the same as dividing by one hundredth of
                            // the total millis, which gives a percentage left. For example, 30 s
                            // with 15000 ms left gives 15000 / 300 = 50, and 14999 ms truncates to
                            // 49.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // update remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A pause that comes after the last tick is still honoured here, so a
                        // paused screen gets no sound, speech or fragment change.
                        if (paused || navigating) {
                            return;
                        }
                        onTimerFinished();
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // The local voiceText hides the field of the same name, so the field keeps its
                // value.
                if (preferences.getBoolean("voz", true)) {
                    String voiceText=getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(voiceText);
                }
            }
        });

        ImageView pausa= (ImageView)view.findViewById(R.id.pausa);
        // The timer is not cancelled here. Setting paused makes it cancel itself on its next tick,
        // and remainingMillis keeps the value from the tick before that.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();


                if (preferences.getBoolean("voz", true)) {
                    String voiceText;
                    voiceText = getResources().getString(R.string.sn_pause);
                            voiceSpeaker.speak(voiceText);
                }
                paused = true;
            }
        });
        ImageView l = view.findViewById(R.id.left);
        // Both flags are set before the replacement so the old timer cannot also reach
        // onTimerFinished and replace the fragment a second time. The speech is the pause string
        // followed by this screen's own title.
        l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;


                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa)+title;
                    voiceSpeaker.speak(voiceText);
                }
                replaceFragment(new PauseExerciseFragment7());
            }
        });
        ImageView r = view.findViewById(R.id.right);
        // Goes to the same fragment that onTimerFinished uses, but is triggered by hand and speaks
        // voiceText rather than the title.
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceText2 = getResources().getString(R.string.pausa)+voiceText;
                    voiceSpeaker.speak(voiceText2);
                }


                replaceFragment(new ExercisePauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains toward the opposite end from its default as
        // progress falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Initialize TTS
        voiceSpeaker = new SpeechHelper();
        // Set up before the first timer starts, since onTimerFinished speaks through it.
        voiceSpeaker.init(getContext());

        // Multiplied as int before widening to long, so the product must fit in an int; 30 s gives
        // 30000.
        long total = seconds * 1000;

        // The first countdown runs the full duration with the same tick and finish rules as the
        // timers built by continue, and its ticks fill remainingMillis for a later resume.
        TickCountdownTimer timer = new TickCountdownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {



                if (paused || navigating) {

                    cancel();
                } else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // update remaining time
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                onTimerFinished();
            }
        };
        // countdown is normally null on the first pass, but if the view is created again for the
        // same fragment instance, the earlier timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }




    /**
     * Reached only from an unpaused onFinish. It zeroes the bar, plays the alert when the "pito"
     * preference is on (default true), speaks the pause string plus voiceText when "voz" is on
     * (default true), then replaces this fragment.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String voiceText2 = getResources().getString(R.string.pausa)+voiceText;
            voiceSpeaker.speak(voiceText2);
        }

        replaceFragment(new ExercisePauseFragment());
    }


    /**
     * Marking paused when the fragment leaves the foreground makes the running timer cancel itself
     * on its next tick. Nothing clears the flag on return, so the user has to press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts only the GIF animation; the timer stays as the flags left it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * onPause has already set paused by the time this runs, so only the animation needs stopping.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Swaps the given fragment into the content_main container of the parent fragment manager.
     * commit schedules the change rather than applying it at once, and the transaction adds
     * nothing to the back stack.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);

        transaction.commit();
    }

}
