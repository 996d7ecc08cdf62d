/*
 * Drives a single timed exercise screen. onCreateView takes the exercise's title, description and
 * media from static WEnt06 fields, loads the GIF, and starts a countdown of WEnt06.exerciseSeconds
 * that refreshes a seconds label and a progress bar every 100 ms. The paused and navigating flags
 * are shared by the buttons, the lifecycle callbacks and each timer: every tick checks them and
 * cancels its own timer when either is set, and continue later creates a fresh timer from
 * remainingMillis. An unpaused finish runs onTimerFinished, which beeps and speaks according to
 * preferences and swaps in PauseExerciseFragmentOne, while the arrows jump to a fragment directly.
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
import exercise.pause5.ExercisePauseAltFragment;
import exercise.pause5.PauseExerciseFragmentOne;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentThree extends Fragment {

    /**
     * Loaded in onCreateView from WEnt06. voiceText holds the title field numbered one above this
     * screen's title, and is spoken after the pause string by the right arrow and by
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
     * Exercise length in whole seconds from WEnt06.exerciseSeconds. It sizes the first timer and
     * divides the progress value, so it has to be non-zero.
     */
    private int seconds;
    private SharedPreferences preferences;
    // TTS
    private SpeechHelper voiceSpeaker = null;
    // Control flags
    private boolean paused = false;
    /**
     * The most recently started timer, kept so the next start can cancel it and only one countdown
     * stays live.
     */
    private TickCountdownTimer countdown;
    /**
     * The arrow buttons set this along with paused right before replacing the fragment, so the
     * current timer stops working. The detail panel, pause button and onPause set only paused;
     * continue is the only place that clears both.
     */
    private boolean navigating = false;

    /**
     * Milliseconds remaining at the last unpaused tick; continue resumes from here. It is 0 until
     * a tick writes it, so continue pressed earlier starts a zero-length timer.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment manager puts the returned view into container.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load exercise details from the data holder
        title = WEnt06.title9;
        description = WEnt06.desc9;
        gifUrl = WEnt06.gif9;
        videoUrl = WEnt06.video9;
        voiceText = WEnt06.title10;

        // UI init
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the load to this fragment's lifecycle. The handlers and lifecycle
        // methods below start and stop the GIF's animation.
        Glide.with(this).load(gifUrl).into(gifView);
        // Prepare final copies for inner class use
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView im1 = (ImageView) view.findViewById(R.id.ejer9);
        im1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, giving 100 px on any density. Because it is set
        // before the first layout, no requestLayout is needed.
        im1.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        // Stops the GIF and sets paused before the detail activity opens, so the timer cancels
        // itself on its next tick. onStart only restarts the GIF, so the countdown stays stopped
        // after returning until continue is pressed.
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
        // NumberFormatException from Integer.parseInt, on a null or non-integer exerciseSeconds,
        // would abort onCreateView.
        seconds = Integer.parseInt(WEnt06.exerciseSeconds);

        ImageView continuar= (ImageView)view.findViewById(R.id.continuar);
        // Both flags are cleared before the new timer is started, so its first tick keeps it
        // running.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                navigating = false;


                // Without an earlier pause, this is the latest tick's value, so continue restarts
                // from there rather than from the full duration.
                long millisToUse = remainingMillis;

                // Every press cancels the timer in countdown before starting another, so a double
                // press gives one countdown and one onTimerFinished call.
                TickCountdownTimer timer = new TickCountdownTimer(millisToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause is only noticed on a tick, so after pause the timer can still
                        // run for up to 100 ms.
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Truncating division: 14999 ms shows 14, and the last second shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // seconds*10 is one hundredth of the total millis, so this is the
                            // percentage remaining. For example, 30 s with 15000 ms left gives
                            // 15000 / 300 = 50, and 14999 ms gives 49.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished; // update remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Keeps a pause that arrives after the final tick from triggering sound,
                        // speech or a fragment change.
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

                // This local voiceText shadows the field, which therefore keeps its value.
                if (preferences.getBoolean("voz", true)) {
                    String voiceText=getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(voiceText);
                }
            }
        });

        ImageView pausa= (ImageView)view.findViewById(R.id.pausa);
        // Leaves cancelling to the timer: setting paused makes it stop on its next tick, and
        // remainingMillis keeps the last value recorded before that.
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
        // Setting both flags first stops the old timer from also reaching onTimerFinished and
        // replacing the fragment again. It speaks the pause string followed by this screen's own
        // title.
        l.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;


                if (preferences.getBoolean("voz", true)) {
                    String voiceText = getResources().getString(R.string.pausa)+title;
                    voiceSpeaker.speak(voiceText);
                }
                replaceFragment(new ExercisePauseAltFragment());
            }
        });
        ImageView r = view.findViewById(R.id.right);
        // Leads to the same fragment as onTimerFinished, speaking voiceText instead of the title.
        r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String voiceText2 = getResources().getString(R.string.pausa)+voiceText;
                    voiceSpeaker.speak(voiceText2);
                }


                replaceFragment(new PauseExerciseFragmentOne());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation, so the bar empties toward the opposite end from the default as
        // progress drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // Initialize TTS
        voiceSpeaker = new SpeechHelper();
        // Initialised before the first timer starts, because onTimerFinished speaks through it.
        voiceSpeaker.init(getContext());

        // The multiplication is done in int and then widened, so the result must fit in an int; 30
        // s gives 30000.
        long total = seconds * 1000;

        // The opening countdown covers the whole duration with the same tick and finish checks as
        // the timers continue builds, and its ticks fill remainingMillis.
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
        // Usually null here, but if the view is built again for this same fragment instance, the
        // old timer is cancelled.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }




    /**
     * Called only from an unpaused onFinish. It sets the bar to 0, plays the alert if "pito" is on
     * (default true), speaks the pause string plus voiceText if "voz" is on (default true), then
     * replaces this fragment.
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

        replaceFragment(new PauseExerciseFragmentOne());
    }


    /**
     * Setting paused as the fragment leaves the foreground makes the running timer cancel itself
     * on its next tick. Nothing resets it on return, so continue must be pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Only the GIF is restarted; the timer is left as the flags have it.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * paused was already set in onPause, which runs first, so only the animation is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Puts the given fragment into content_main through the parent fragment manager. commit
     * schedules the change rather than running it at once, and the transaction adds no back stack
     * entry.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);

        transaction.commit();
    }

}
