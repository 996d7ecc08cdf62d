/*
 * Shows one timed exercise and counts it down. onCreateView reads the exercise's title,
 * description, GIF and video from static WEnt03 fields (entry 1, announcing entry 2 as next),
 * wires the buttons, and starts a countdown of WEnt03.exerciseSeconds. Each tick shows the whole
 * seconds left, sets the progress bar and stores remainingMillis, and Continue starts a new
 * countdown from that stored value. Pause, back, the info panel and onPause only set paused, which
 * the live timer reads on its next tick. When the countdown ends without paused or skipped set, or
 * when next is pressed, ExercisePauseOneFragment2 replaces this fragment, with an optional beep
 * and speech controlled by the "pito" and "voz" preferences.
 */
package app.exercise37;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause18.ExercisePauseOneFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragmentA extends Fragment {
    /**
     * Filled from WEnt03 in onCreateView. nextSpeech is the following exercise's title and is
     * appended to the spoken "pausa" text.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String nextSpeech;
    /**
     * Both are assigned near the end of onCreateView, before the first timer starts, because every
     * tick writes to them.
     */
    private TextView timerView;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreateView before the view is returned, so the click handlers
     * that speak find it set.
     */
    private SpeechHelper voice = null;

    /**
     * Parsed from WEnt03.exerciseSeconds. It sets the full duration and is also the divisor base
     * for the progress percentage, so it has to be above zero.
     */
    private int          totalSeconds;

    /**
     * The running timer polls paused and skipped on every tick and cancels itself when either is
     * set, so pausing or skipping the countdown only means setting a flag.
     */
    private boolean paused = false;
    /**
     * Holds the one countdown in use. It is replaced at creation and on each Continue press, and
     * the old one is cancelled before it is replaced.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the next button, and cleared again by Continue together with paused.
     */
    private boolean skipped = false;
    /**
     * The last millisUntilFinished seen by a tick that was not paused, and the point Continue
     * restarts from. It starts at 0, so pressing Continue before any tick has run gives the new
     * timer 0 ms.
     */
    private long remainingMillis = 0;


    private SharedPreferences preferences;
    private GifImageView gifView  ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates fragment_clase_ejercicio, the same layout used by the other exercise timer
        // fragments.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment shows WEnt03 entry 1 and takes entry 2's title as the next exercise to
        // announce.
        title = WEnt03.title1;
        description = WEnt03.desc1;
        gifUrl = WEnt03.gif1;
        videoUrl = WEnt03.video1;
        nextSpeech = WEnt03.title2;

        ((TextView)view.findViewById(R.id.titulo)).setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl into gifView asynchronously, so the animation may appear
        // after the view is returned.
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies of the fields, taken at this point, are what the info listener sends to the
        // detail screen.
        final String titleText = title;
        final String descriptionText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;

        ImageView imgEjer = (ImageView) view.findViewById(R.id.ejer1) ;
        imgEjer.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        int dp = 100;
        // LayoutParams.height is in pixels, so the icon is 100 px tall at any screen density.
        imgEjer.getLayoutParams().height = dp;
        imgEjer.getLayoutParams().height = dp;

        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Opening details halts the GIF and the countdown. onResume only restarts the GIF,
                // so the countdown stays halted until Continue is pressed.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls receives the exercise through the extras "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",   titleText );
                intent.putExtra("desc",   descriptionText );
                intent.putExtra("gif",   gifText );
                intent.putExtra("video",   videoText );

                ExerciseTimerFragmentA.this.startActivity(intent);
            }
        });

        // Both values are needed before the countdown is built further down. parseInt throws
        // NumberFormatException when exerciseSeconds is not a plain integer.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        totalSeconds       = Integer.parseInt(WEnt03.exerciseSeconds);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar) ;
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Continue always starts a new timer. The old one may have cancelled itself on
                // a paused tick, or it is still running if pause was never set; either way it is
                // cancelled first, so only one timer ticks.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // The new countdown covers only the time left. For example, pausing at 12.3 s left
                // gives a 12300 ms timer.
                long tiempo = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(tiempo, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped){
                            this.cancel();
                        } else {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns the time left into a percentage of the full
                            // run. With totalSeconds 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 30000 gives 100.
                            int progress = (int)(millisUntilFinished/(totalSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();

                // "voz" defaults to true, so speech is on unless the preference has been turned
                // off.
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_weiter);
                    voice.speak(txtVoz);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa) ;
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_pause);
                    voice.speak(txtVoz);
                }
                // The timer is still running when this returns and stops only on its next tick.
                paused = true;
            }
        });

        ImageView back = (ImageView) view.findViewById(R.id.left) ;
        // In this fragment back behaves like pause: it stops the GIF, says sn_pause and sets
        // paused, but stays on this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.sn_pause);
                    voice.speak(txtVoz);
                }

                paused = true;
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right) ;
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                paused = true;
                // skipped makes the timer cancel itself on its next tick, and onFinish returns on
                // it, so the timer does not move on again after this fragment has been replaced.
                skipped = true;
                if (preferences.getBoolean("voz", true)){
                    String txtVoz = getResources().getString(R.string.pausa);
                    // The next title is joined directly to the "pausa" string with no separator
                    // added here.
                    txtVoz += nextSpeech;
                    voice.speak(txtVoz);
                }
                // The replacement happens at once, while the old timer cancels itself on its next
                // tick.
                showFragment(new ExercisePauseOneFragment2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite end as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        timerView = (TextView) view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());

        // The multiplication is done in int before widening to long. For example, 45 s becomes
        // 45000 ms.
        long tiempo = totalSeconds * 1000;

        // Ticks every 100 ms; progress is the remaining time in percent of the full duration
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                // Finishing while paused or skipped does nothing, so a halted or skipped exercise
                // never triggers a second move to the pause screen.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped){
                    this.cancel();
                } else {
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished/(totalSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only from an onFinish that was neither paused nor skipped. It empties the bar, beeps if
     * "pito" is set, speaks "pausa" plus the next title if "voz" is set, and then moves to the
     * pause screen.
     */
    private void onExerciseFinished(){
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)){
            String txtVoz = getResources().getString(R.string.pausa);
            txtVoz += this.nextSpeech;
            voice.speak(txtVoz);
        }
        showFragment(new ExercisePauseOneFragment2());
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fragment is in content_main. commit schedules the transaction rather than
     * running it immediately.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
