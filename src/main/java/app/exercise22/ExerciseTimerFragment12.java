/*
 * Runs one timed exercise screen. It shows this exercise's title and animated GIF from CoolEnt08,
 * counts down CoolEnt08.exerciseSeconds in 100 ms ticks, and then replaces itself with a pause
 * fragment, either when time runs out or when a skip arrow is pressed. Countdown state is shared
 * through the paused and skipping flags, the countdown field and remainingMillis. Each timer
 * instance reads the flags on every tick and cancels itself once either is set. The continue
 * button clears both flags and starts a fresh timer from the last saved remaining time.
 */
package app.exercise22;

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

import app.exercise.pause12.ExercisePauseFragmentOne;
import app.exercise.pause12.ExercisePauseThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment12 extends Fragment  {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    private SpeechHelper speaker = null;

    /**
     * Full exercise length in seconds, parsed once in onCreateView. It is also the divisor base
     * for progress, so it must be nonzero before any tick runs.
     */
    private int durationSeconds;

    private SharedPreferences preferences;

    /**
     * Both flags are checked on every tick. Setting either one stops the running countdown at its
     * next tick; the latest timer is also kept in a field so continue can cancel it.
     */
    private boolean paused = false;
    /**
     * Holds the most recently started timer. Each start cancels the one held here first, so
     * starting never leaves the previous instance ticking.
     */
    private TickCountdownTimer countdown;
    private boolean skipping = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue restarts from. It stays 0
     * until the first tick, so pressing continue before then starts a timer with no time.
     */
    private long remainingMillis = 0;
    /**
     * spokenTitle holds the following exercise's title (exerciseTitle13 here). It is spoken on
     * finish and on the right skip.
     */
    String title, description, gifUrl, videoUrl, spokenTitle;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Texts and media come from CoolEnt08's entries numbered 12, while the spoken title comes
        // from entry 13.
        title = CoolEnt08.exerciseTitle12;
        description = CoolEnt08.exerciseDesc12;
        gifUrl = CoolEnt08.exerciseGif12;
        videoUrl = CoolEnt08.exerciseVideo12;
        spokenTitle = CoolEnt08.exerciseTitle13;

        final TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);


        // Final copies captured by the info listener, taken now, so it sends these values to the
        // detail screen.
        final String titleText = this.title;
        final String descriptionText = this.description;
        final String gifText = this.gifUrl;
        final String videoText = this.videoUrl;

        ImageView ejer12 = (ImageView) view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer12.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // Opening details counts as a pause: the flag stops the countdown on its next
                // tick, and coming back needs the continue button to restart it.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getActivity(), DetailActCls.class);

                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);

                //Open the exercise detail screen
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException unless the string is a plain integer; for
        // example, "30" gives 30.
        durationSeconds = Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView boton_cont = (ImageView) view.findViewById(R.id.continuar);
        boton_cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, so its own first tick does
                // not cancel it.
                gifView.startAnimation();
                paused = false;
                skipping = false;
                // For example, after a pause with 12400 ms left, the new timer counts those 12400
                // ms down.
                long currentTime = remainingMillis;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(currentTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        // The flags are read on every tick, so a pause, a skip or leaving the
                        // fragment stops this timer within about 100 ms.
                        if(paused || skipping){

                            this.cancel();

                        }else{

                            // Integer division shows whole seconds rounded down; 12400 ms shows
                            // 12.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the percent of the full duration still left: with
                            // durationSeconds 30 and 12400 ms left, 12400 / 300 = 41.
                            int calculatedProgress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(calculatedProgress);
                            remainingMillis = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        // Re-checks the flags so that a timer ending after a pause or skip neither
                        // beeps nor navigates.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }

                };
                // Cancelling the previous timer stops two instances from both writing to the text
                // and progress bar or both calling finishExercise.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = countDownTimer;
                countDownTimer.start();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView boton_pausa = (ImageView) view.findViewById(R.id.pausa);
        boton_pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

                // The running timer sees this flag on its next tick and cancels itself, leaving
                // remainingMillis at the last shown time.
                paused = true;
            }
        });

        ImageView skipLeft = (ImageView) view.findViewById(R.id.left);
        skipLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before navigating, so the still-running timer cancels on its
                // next tick and its onFinish returns early.
                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // The left skip announces this exercise's own title and goes to
                    // ExercisePauseThreeFragment.
                    speaker.speak(next + title);
                }

                navigateTo(new ExercisePauseThreeFragment());


            }
        });

        ImageView skipRight = (ImageView) view.findViewById(R.id.right);
        skipRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                paused = true;
                skipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    // The right skip announces the following exercise's title, as finishExercise
                    // does, and goes to ExercisePauseFragmentOne.
                    speaker.speak(next + spokenTitle);
                }

                navigateTo(new ExercisePauseFragmentOne());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn flipped as its value falls.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        //Inicializamos el Speaker.
        speaker = new SpeechHelper();

        // The listeners above read speaker only when clicked, and clicks cannot run before this
        // method returns, so creating it here is early enough.
        speaker.init(getActivity());

        // For example, 30 seconds gives 30000 ms for the first timer.
        long mili = durationSeconds * 1000;

        TickCountdownTimer timer = new TickCountdownTimer(mili, 100) {

            public void onTick(long millisUntilFinished) {

                if(paused || skipping){

                    this.cancel();

                }else {

                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int calculatedProgress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(calculatedProgress);
                    remainingMillis = millisUntilFinished;
                }


            }

            public void onFinish() {

                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

        };
        // countdown is null the first time the view is built; the check matters if the view is
        // created again for the same fragment instance.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Only the animation resumes here; the countdown stays stopped until continue clears
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Called only by a timer that ends unpaused. It empties the bar, beeps if "pito" is true or
     * absent, announces the next title if "voz" allows, and then shows ExercisePauseFragmentOne.
     */
    private void finishExercise() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {

            AlertSound.playAlert(getActivity());

        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nextExercise = spokenTitle;
            speaker.speak(text + nextExercise);
        }

        navigateTo(new ExercisePauseFragmentOne());
    }

    /**
     * Replaces whatever fills R.id.content_main with frag. commit only schedules the transaction,
     * so the swap happens after the current callback returns.
     */
    public void navigateTo(Fragment frag){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, frag);
        fragmentTransaction.commit();

    }


}
