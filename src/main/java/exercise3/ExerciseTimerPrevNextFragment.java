/*
 * Times one exercise, taking its title, description, GIF, video and length from fixed WaEnt07
 * fields and the following exercise's title into secondaryTitle. A countdown started at the end of
 * onCreateView updates the seconds text and a reversed progress bar on every tick. Info, pause,
 * previous, next and onPause halt it only by setting flags that the running timer checks on its
 * next tick, and continue replaces it with a new timer for remainingMillis. Natural completion and
 * the next button both announce secondaryTitle and move to ExercisePauseFirst; the previous button
 * announces the current title and moves to ExercisePauseFragment3.
 */
package exercise3;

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

import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause20.ExercisePauseFirst;
import app.exercise.pause20.ExercisePauseFragment3;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

// Exercise screen
public class ExerciseTimerPrevNextFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Parsed once in onCreateView from WaEnt07.exerciseSeconds; it must be a positive integer
     * string, since parseInt rejects other text and onTick divides by it.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;

private SpeechHelper speechHelper = null;
    /**
     * Stop flag for whichever timer is running; continue is the only handler that clears it.
     */
    private boolean paused = false;
    /**
     * Held solely so that a newly built timer can cancel its predecessor before starting.
     */
    private TickCountdownTimer countdown;
    String title;
    String description;
    String gifUrl;
    /**
     * Name of the following exercise, spoken by the next button and by finishExercise before
     * ExercisePauseFirst is shown.
     */
    String secondaryTitle;
    /**
     * Marks that previous or next has already navigated away, so onFinish must not navigate again.
     */
    private boolean skipped = false;
    String videoUrl;
    /**
     * Time left as of the last tick taken while running; continue starts from it.
     */
    private long remainingMillis = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // Fixed WaEnt07 fields select the exercise and no arguments are read, so the content never
        // varies per instance.
        title = WaEnt07.title03;
        description = WaEnt07.desc03;
        gifUrl = WaEnt07.gif03;
        videoUrl = WaEnt07.video03;
        secondaryTitle = WaEnt07.title04;

        ((TextView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(title);
        gifView = (GifImageView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this).load(gifUrl)
                .into(gifView);

        // Snapshots captured by the info listener.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        final ImageView ejer3 = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer3);
        ejer3.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params3=ejer3.getLayoutParams();
        // Raw pixel height, written into the current params object.
        params3.height=100;
        LinearLayout ll = (LinearLayout) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The detail screen pauses the count by flag; coming back does not restart it.
                paused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titleExtra);

                detail.putExtra("desc", descExtra);
                detail.putExtra("gif", gifExtra);
                detail.putExtra("video", videoExtra);
                startActivity(detail);

            }
        });



//Check if sound or voice in settings is enabled or disabled
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

//Set Progress Time
        durationSeconds = Integer.parseInt(zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.
                WaEnt07.exerciseSeconds);

        ImageView cont = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Both flags are cleared before the timer is built, or its first tick would cancel
                // it. Example: remainingMillis 20500 gives a 20.5 s timer whose first display is
                // 20.
                paused = false;
                skipped = false;
                long duracionRestante = remainingMillis;

                // The old timer is cancelled below, and the remainder runs on a new one.
                TickCountdownTimer contarTimer = new TickCountdownTimer(duracionRestante, 100) {
                    // TickCountdownTimer ticks every 100 ms.
                @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling here leaves remainingMillis at its last value for continue.
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }


                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = contarTimer;
                contarTimer.start();


                // voz defaults to true when missing.
                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    speechHelper.speak(stop);
                }
            }
        });
        ImageView detener = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speechHelper.speak(stop);
                }
                // The flag takes effect at the running timer's next tick.
                paused = true;
            }
        });


        ImageView left = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    // Announces the current exercise's title after the pausa string, then opens
                    // ExercisePauseFragment3.
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + title;


                    speechHelper.speak(stop);
                }

                showFragment(new ExercisePauseFragment3());
            }
        });


        ImageView right = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    // Announces secondaryTitle and opens ExercisePauseFirst, the same target as
                    // natural completion.
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + secondaryTitle;


                    speechHelper.speak(stop);
                }

                showFragment(new ExercisePauseFirst());
            }
        });
        progressBar = (ProgressBar) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // The bar is mirrored, so the shrinking percentage drains from the flipped side.
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);


        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Created after every view and helper it touches is assigned, so no tick sees a null
        // field.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds*1000, 100) {
                                // TickCountdownTimer ticks every 100 ms.
                @Override
                public void onFinish() {
                    if (paused || skipped) {
                        return;
                    }
                    finishExercise();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    if (paused || skipped) {
                        this.cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining percentage, truncated: durationSeconds 20 gives a divisor of
                        // 200, so 10000 ms left yields 50 and 150 ms yields 0.
                        int progress = (int) (millisUntilFinished/(durationSeconds*10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;

                    }
                }
            };
            // Cancels any timer this instance started before, as when the view is created again.
            if (countdown != null) {
                countdown.cancel();
            }
            countdown = timer;
            timer.start();

  return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses by flag; onStart animates the GIF again but does not restart counting.
        paused = true;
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

    private void finishExercise(){


        // Resets the bar only; the seconds text keeps its last value.
        progressBar.setProgress(0);

        // pito controls the alert and voz the spoken next title; missing keys count as on.
        if(prefs.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + secondaryTitle;
            speechHelper.speak(stop);
        }

        Fragment fragment = new ExercisePauseFirst();
        showFragment(fragment);
    }

    public void showFragment(Fragment fragment){
        // Swaps the content_main fragment in the parent manager with no back stack entry; the
        // commit is applied asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
