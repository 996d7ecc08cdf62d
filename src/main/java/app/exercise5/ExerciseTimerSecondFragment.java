/*
 * Runs one timed exercise screen. It shows a title and gif read from WEnt08's exercise13 fields
 * and counts down the whole seconds parsed from WEnt08.exerciseSecondsText, in 100 ms ticks,
 * mirroring the time left in a text view and a progress bar. Button handlers, lifecycle callbacks
 * and countdowns all share the paused and skipped flags: pause only sets a flag, the countdown
 * cancels itself on its next tick, and onFinish does nothing once either flag is set.
 * remainingMillis holds the last ticked time for continue to resume from. A natural finish or the
 * right button announces the next exercise and swaps in ExercisePauseFragmentB; the left button
 * swaps in ExercisePauseFragmentA, with sound and speech gated by the "pito" and "voz"
 * preferences, which default to true.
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

import app.exercise.pause2.ExercisePauseFragmentA;
import app.exercise.pause2.ExercisePauseFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerSecondFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Countdown length in seconds; the progress divisor is built from it, so it has to be above
     * zero when a tick runs.
     */
    private int durationSeconds;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SharedPreferences preferences;

    /**
     * Taken from the following exercise's title field (exercise14Title), so a finish and the right
     * button name what comes next rather than the current exercise.
     */
    String exerciseName;



    private SpeechHelper speaker = null;

    /**
     * Set by pause, the info panel, onPause and both navigation buttons; cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the left and right buttons right before they navigate, so a countdown still running
     * cannot also call onTimerFinished and replace the screen again.
     */
    private boolean skipped= false;

    /**
     * Milliseconds left at the most recent tick; 0 at first, and the value continue starts its new
     * countdown from.
     */
    private long remainingMillis = 0;

    /**
     * Runs only from a countdown's onFinish when neither flag is set. It empties the bar, plays
     * the alert and speaks the pausa string plus exerciseName, each only if its preference is
     * true, then replaces this screen with ExercisePauseFragmentB.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);

        boolean alarmaActiva = preferences.getBoolean("pito", true);
        if (alarmaActiva) {
            AlertSound.playAlert(getContext());
        }
        boolean vozActiva = preferences.getBoolean("voz", true);
        if (vozActiva) {
            String speech = getResources().getString(R.string.pausa);
            speaker.speak( speech+exerciseName);

        }
        showFragment(new ExercisePauseFragmentB());
    }

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);




        // Exercise 13 supplies everything shown and sent to the detail screen; only exercise 14's
        // title is kept, for announcements.
        title= WEnt08.exercise13Title;
         description= WEnt08.exercise13Desc;
         gifUrl= WEnt08.exercise13Gif;
         videoUrl= WEnt08.exercise13Video;
        exerciseName=WEnt08.exercise14Title;



        final TextView textView = (TextView)view.findViewById(R.id.titulo);

        textView.setText(title);

        gifView = (GifImageView)view.findViewById(R.id.gifImageView);

        // Glide loads the gif asynchronously and binds the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);
        final String titleValue = title;
        final String descValue = description;
        final String gifValue = gifUrl;
        final String videoValue = videoUrl;

        ImageView img2=(ImageView)view.findViewById(R.id.ejer13);
        img2.setImageResource(R.drawable.ic_tool_8);
        // The view is not laid out yet, so this pixel height takes effect on its first layout
        // pass.
        img2.getLayoutParams().height = 100;



        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown cancels itself on its next tick while the detail screen is open;
                // coming back does not restart it, continue has to be tapped.
                paused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleValue);
                i.putExtra("desc", descValue);
                i.putExtra("gif", gifValue);

                i.putExtra("video", videoValue);
                startActivity(i);
            }
        });

        // Set after the listeners are created but before any can fire and before the countdown
        // starts, since both read preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless the text is a plain integer.
        durationSeconds = Integer.parseInt(WEnt08.exerciseSecondsText);


        ImageView buttonContinuar = (ImageView) view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                gifView.startAnimation();
                paused =false;
                skipped=false;
                // Cancelling the held countdown first keeps repeated taps on continue from leaving
                // two countdowns that update the same views.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis, not the full duration: pausing at 8300 ms of a 20 s
                // exercise resumes at 8300 ms. The field now holds this countdown, so the next tap
                // cancels this one.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long remainingMillis) {
                    // Continue and onCreateView cancel the held timer directly. Each 100 ms tick
                    // checks the flags and cancels, so stopping can lag by up to one tick.
                    if (paused || skipped) {

                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(remainingMillis / 1000));
                        // The remaining share in hundredths: 20 s with 5000 ms left gives 5000 /
                        // 200 = 25.
                        int progress = (int) (remainingMillis / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        // Qualified because the parameter hides the field; an unqualified
                        // assignment would only change the parameter, leaving continue a stale
                        // value.
                        ExerciseTimerSecondFragment.this.remainingMillis = remainingMillis;


                    }


                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();

                    }
                };
                timer.start();


                boolean vozActiva = preferences.getBoolean("voz", true);
                if (vozActiva) {
                    String speech = getResources().getString(R.string.sn_weiter);

                    speaker.speak(speech);
                }





            }
        });

        ImageView buttonPausa = (ImageView) view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The countdown is not cancelled here; it stops itself at its next tick, and
                // remainingMillis keeps the last ticked value for continue.
                gifView.stopAnimation();
                boolean vozActiva = preferences.getBoolean("voz", true);
                if (vozActiva) {

                    String speech = getResources().getString(R.string.sn_pause);
                    speaker.speak( speech);

                }

                paused=true;


            }
        });




        ImageView buttonSiguiente = (ImageView) view.findViewById(R.id.left);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags go up before navigating, so neither countdown callback can still call
                // onTimerFinished afterwards.
                paused = true;
                skipped=true;
                boolean vozActiva = preferences.getBoolean("voz", true);

                if (vozActiva) {

                    String speech = getResources().getString(R.string.pausa);
                    // Names the current exercise's title, while a finish and the right button name
                    // exerciseName.
                    speaker.speak( speech+title);

                }

                showFragment(new ExercisePauseFragmentA());
            }
        });



        ImageView buttonFinalizar = (ImageView) view.findViewById(R.id.right);
        buttonFinalizar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same outcome as a natural finish, minus the bar reset and the alert sound.
                paused = true;
                skipped=true;
                boolean vozActiva = preferences.getBoolean("voz", true);

                if (vozActiva) {

                    String speech = getResources().getString(R.string.pausa);
                    speaker.speak( speech+exerciseName);

                }

                showFragment(new ExercisePauseFragmentB());
            }
        });



        // progressBar, timerText and speaker have to exist before timer.start() below, since
        // onTick and onTimerFinished use them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);
        speaker= new SpeechHelper();
        speaker.init(getContext());



        // timer is null on a new instance; if this fragment builds its view again, the older
        // countdown is cancelled so only one runs.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown spans the full duration: 20 s gives 20000 ms, about 200 ticks of 100
        // ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(paused ||skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // millisUntilFinished starts at durationSeconds * 1000, so progress begins at 100
                // and drops toward 0.
                int progress = (int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // With a flag set, the screen does not navigate by itself; only a button or
                // continue moves it on.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();

            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown at its next tick and stops onFinish from navigating while the
        // fragment is in the background.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; paused keeps its value, so after the background or DetailActCls
        // the countdown still waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }












    /**
     * Replaces the content of R.id.content_main in the parent manager; commit() schedules the swap
     * instead of running it at once.
     */
    public void showFragment(Fragment selectedFragment) {

        FragmentTransaction transaction = getParentFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, selectedFragment);
        transaction.commit();
    }
}
