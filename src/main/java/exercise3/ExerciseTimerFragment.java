/*
 * Runs one timed exercise whose title, media and length come from fixed WaEnt07 fields.
 * onCreateView loads the GIF with Glide, wires the info, continue, pause and previous buttons,
 * then starts a countdown. Every timer and handler shares the paused and skipped flags and
 * remainingMillis. A running timer stops itself on its next tick once either flag is set, and
 * continue starts a fresh timer from the last remaining time. A timer that ends with neither flag
 * set runs finishExercise, which plays the cues the preferences allow and replaces this fragment
 * with FinishFragment; the previous button goes to ExercisePauseFragment1 instead.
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

import app.exercise.pause20.ExercisePauseFragment1;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

// Exercise screen
public class ExerciseTimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Full exercise length in seconds, parsed in onCreateView from the WaEnt07.exerciseSeconds
     * string; Integer.parseInt throws on a non-numeric value, and the progress formula in each
     * onTick needs it above zero.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;

private SpeechHelper speechHelper = null;
    /**
     * Stop flag read by every timer callback. The pause, info and previous buttons and onPause set
     * it; only the continue button clears it, so the count does not restart on its own after
     * onPause.
     */
    private boolean paused = false;
    /**
     * The most recently started timer, kept only so that starting another cancels it first and two
     * timers never drive the screen at once.
     */
    private TickCountdownTimer countdown;
    String title;
    String description;
    String gifUrl;
    private boolean skipped = false;
    String videoUrl;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts from this value.
     */
    private long remainingMillis = 0;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View v = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // Every value comes from fixed static fields of WaEnt07 and no fragment arguments are
        // read, so each instance shows the same exercise.
        title = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.title15;
        description = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.desc15;
        gifUrl = zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est07.WaEnt07.gif15;
        videoUrl = WaEnt07.video15;

        ((TextView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo)).setText(title);
        gifView = (GifImageView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        Glide.with(this).load(gifUrl)
                .into(gifView);

        // Final local copies captured by the info listener below, fixed at their onCreateView
        // values.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        final ImageView ejer15 = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer15);
        ejer15.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params15=ejer15.getLayoutParams();
        // Edits the existing params object in place; the height is in raw pixels, not dp.
        params15.height=100;

        LinearLayout ll = (LinearLayout) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        ll.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the count: the timer cancels itself on its next
                // tick, and on return the user has to press continue.
                gifView.stopAnimation();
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
                // Both flags are cleared before the new timer starts so that its first tick is not
                // cancelled. Example: paused at remainingMillis 12400, the new timer runs 12.4 s
                // and the display resumes at 12.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long duracionRestante = remainingMillis;

                // The paused timer is not reused; the held one is cancelled and a fresh
                // timer covers only the remaining time.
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
                        // Pause, skip and the lifecycle hooks do not use the held timer, so
                        // they all work only through these flags.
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


                // getBoolean defaults to true, so the voice cue plays when voz was never saved.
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
                // Only the flag stops the count; the timer runs until its next tick, then cancels
                // itself with remainingMillis still at the last shown value.
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    speechHelper.speak(stop);
                }
                paused = true;
            }
        });


        ImageView left = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting skipped as well keeps a late onFinish from calling finishExercise on top
                // of this navigation.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa) + title;


                    speechHelper.speak(stop);
                }

                showFragment(new ExercisePauseFragment1());
            }
        });


        ImageView right = (ImageView)v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        // With the forward button hidden, this screen ends only through the timer or the previous
        // button.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        progressBar.setRotation(180);
        timerText = (TextView) v.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);


        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Built last in onCreateView so that progressBar, timerText and speechHelper are assigned
        // before the first tick or click uses them.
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
                        // Percentage of the full duration still left, truncated: with
                        // durationSeconds 30 the divisor is 300, so 15000 ms left gives 50 and
                        // 29950 ms gives 99. The bar was rotated 180 degrees above, so it drains
                        // mirrored.
                        int progress = (int) (millisUntilFinished/(durationSeconds*10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;

                    }
                }
            };
            // countdown is non-null only if this instance already started a timer, such as when
            // the view is created again.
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
        // Pauses through the flag only; onStart restarts the GIF, not the count.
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


    // Called at the end of the timer. Opens FinishFragment.

    private void finishExercise(){


        // Empties the bar and puts the end text where the seconds were before the cues play.
        progressBar.setProgress(0);

        timerText.setText(zalvalin.backpainreliefexercises.straightposture.R.string.end);
        gifView.stopAnimation();
        // The alert follows the pito preference and the spoken end message follows the voz
        // preference; both default to on.
        if(prefs.getBoolean("pito",true)){
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String stop = getResources().getString(zalvalin.backpainreliefexercises.straightposture.R.string.end);
            speechHelper.speak(stop);
        }

        Fragment fragment = new FinishFragment();
        showFragment(fragment);
    }

    public void showFragment(Fragment fragment){
        // Replaces whatever occupies content_main in the parent manager. Without addToBackStack,
        // Back does not return here, and commit applies the change asynchronously rather than at
        // once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        transaction.commit();
    }
}
