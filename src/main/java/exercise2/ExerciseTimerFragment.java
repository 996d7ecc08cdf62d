/*
 * Runs one timed exercise screen: it shows the exercise held in PainEnt05's title15, desc15, gif15
 * and video15 fields, counts down PainEnt05.exerciseSeconds with a TickCountdownTimer, and mirrors
 * the time left in a text view and a flipped progress bar. The isPaused and goNext flags are
 * shared by the buttons, the lifecycle callbacks and the timer callbacks. Once either flag is set,
 * the next tick cancels the timer and onFinish does nothing. Continue builds a new timer from
 * remainingTime, the value saved on the last active tick. A run that ends unpaused goes through
 * FinishSpeechAndGo, which plays the alert, speaks and swaps in EndFragment through
 * replaceFragment.
 */
package exercise2;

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

import app.exercise.pause11.ExercisePauseOne;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment extends Fragment {

    // Timer
    private TextView            timerText;
    /**
     * Created and initialised near the end of onCreateView; the click handlers that use it can
     * only run after that method returns.
     */
    private SpeechHelper        mSpeechHelper = null;
    private SharedPreferences   preferences;

    private GifImageView gifImageView;
    String url1;

    String titulo;
    String desc;
    /**
     * Set by pause, the info panel, left skip and onPause; cleared only by Continue. While true,
     * each tick cancels the running timer instead of updating the display.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set when leaving by skip, so that a tick or onFinish still pending on the old timer cannot
     * update views or navigate a second time.
     */
    private boolean goNext = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continue restarts from this value.
     * It is 0 until the first such tick.
     */
    private long remainingTime = 0;
    /**
     * Exercise length in whole seconds, parsed from PainEnt05.exerciseSeconds in onCreateView.
     */
    private int tiempoSeg;
    private ProgressBar progressBar;
    String video;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View fragmentOne =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.titulo = PainEnt05.title15;
        this.desc = PainEnt05.desc15;
        this.url1 = PainEnt05.gif15;
        this.video = PainEnt05.video15;

        TextView textTitulo = fragmentOne.findViewById(R.id.titulo);
        textTitulo.setText(titulo);

        gifImageView = fragmentOne.findViewById(R.id.gifImageView);
        Glide.with(this).load(url1).into(gifImageView);

        // Snapshots for the anonymous info listener, so the intent carries the values as they were
        // when the view was built.
        final String finalTitulo = titulo;
        final  String finalDesc = desc;
        final String finalUrl1 = url1;
        final   String finalVideo = video;

        ImageView foto = (ImageView) fragmentOne.findViewById(R.id.ejer15);
        foto.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels; this fixes the icon at 100 px before the first
        // layout pass.
        foto.getLayoutParams().height = 100;



        LinearLayout linearLayoutInfo = (LinearLayout) fragmentOne.findViewById(R.id.info);
        // Opens the detail screen for this exercise. Setting isPaused makes the next tick cancel
        // the timer, so after returning the user must press Continue to resume.
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewCurrent) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalUrl1);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        // The "voz" preference gates every spoken cue and "pito" gates the alert sound. Both
        // default to true and are read at each use, so a change applies to the next event.
        this.preferences   = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a decimal
        // integer. The value must also be positive, because onTick divides by tiempoSeg*10.
        this.tiempoSeg = Integer.parseInt(PainEnt05.exerciseSeconds);

        final ImageView btnContinuar = (ImageView) fragmentOne.findViewById(R.id.continuar);
        // Resumes after any pause or return from the info screen: clears both flags, restarts the
        // GIF and, if "voz" is on, speaks the sn_weiter string.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                goNext = false;

                // Resumes from the last tick's value rather than the full length. The old timer
                // is cancelled first, so it does not rely on isPaused.
                long tiempoParcial = remainingTime;
                if (timer != null) {
                    timer.cancel();
                }
                // Ticks every 100 ms; the callbacks are the same as those of the first timer built
                // further down.
                timer = new TickCountdownTimer(tiempoParcial, 100) {

                    @Override
                    public void onFinish() {
                        if (isPaused || goNext) {
                            return;
                        }
                        FinishSpeechAndGo();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused == false && goNext == false) {
                            timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Progress is the share of the full length still left, in hundredths:
                            // with tiempoSeg 30, tiempo is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 299 gives 0.
                            int tiempo = tiempoSeg*10;
                             progressBar.setProgress((int) (millisUntilFinished / tiempo));
                            remainingTime = millisUntilFinished;
                        }else{
                            // Cancelling from inside the tick is how a pause takes effect;
                            // remainingTime keeps the value of the last unpaused tick.
                            cancel();
                        }
                    }

                };
                timer.start();
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.sn_weiter);
                    mSpeechHelper.speak(gesagterText);
                }
            }
        });

        final ImageView btnPause = (ImageView) fragmentOne.findViewById(R.id.pausa);
        // Only sets isPaused and stops the GIF; the timer keeps running until its next tick, which
        // then cancels it.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.sn_pause);
                    mSpeechHelper.speak(gesagterText);

                }
                isPaused = true;
            }
        });

        final ImageView btnSkipIzq = (ImageView) fragmentOne.findViewById(R.id.left);
        // Leaves for ExercisePauseOne. Setting goNext as well as isPaused keeps a pending onFinish
        // from also navigating to EndFragment.
        btnSkipIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goNext = true;
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.pausa);
                    mSpeechHelper.speak(gesagterText + titulo);
                }
                replaceFragment(new ExercisePauseOne());

            }
        });

        final ImageView btnSkipDer = (ImageView) fragmentOne.findViewById(R.id.right);
        // Hidden, so this screen offers no forward skip.
        btnSkipDer.setVisibility(View.GONE);

        this.progressBar = (ProgressBar) fragmentOne.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls from full to 0, drains from the
        // opposite side.
        this.progressBar.setRotation(180);

        this.timerText = (TextView) fragmentOne.findViewById(R.id.timer);

        this.mSpeechHelper = new SpeechHelper();
        mSpeechHelper.init(getContext());

        // Full length in milliseconds, computed in int arithmetic before widening to long: 30
        // seconds gives 30000.
        long tiempoParcial = tiempoSeg*1000 ;
        // On a first view creation timer is still null; if the view is built again, the earlier
        // timer is cancelled before a new full-length one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempoParcial, 100) {

            @Override
            public void onFinish() {
                // A pause or skip that arrives before the final callback stops the run from ending
                // and navigating.
                if (isPaused || goNext) {
                    return;
                }
                FinishSpeechAndGo();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && goNext == false) {
                    timerText.setText(String.valueOf((millisUntilFinished / 1000)));

                    int tiempo = tiempoSeg*10;
                    progressBar.setProgress((int) (millisUntilFinished / tiempo));
                    remainingTime = millisUntilFinished;
                }else{
                    cancel();
                }
            }

        };
        timer.start();

        return  fragmentOne;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown whenever the fragment leaves the foreground, such as when the info
        // panel opens DetailActCls. onStart restarts only the GIF, so the timer stays stopped
        // until Continue.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Runs once the countdown ends unpaused: empties the bar, shows the end text, stops the GIF,
     * optionally plays the alert and speaks, then moves to EndFragment.
     */
    private void FinishSpeechAndGo() {
        // When finished..
        this.progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation();

        if (preferences.getBoolean("pito", true) == true) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true) == true) {
            String gesagterText = getResources().getString(R.string.end);
            this.mSpeechHelper.speak(gesagterText);
        }

        replaceFragment(new EndFragment());
    }

    /**
     * Swaps whatever is in R.id.content_main for the given fragment through the parent fragment
     * manager. Nothing is added to the back stack, and commit applies the change asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
