/*
 * Runs a timed exercise screen for the exercise in PainEnt05's title03, desc03, gif03 and video03
 * fields, with title04 kept as the name of the next one. The countdown comes from
 * PainEnt05.exerciseSeconds and runs on a TickCountdownTimer, which writes seconds and progress on
 * each unpaused tick and records remainingTime. Pause, the info panel and onPause only raise
 * isPaused, and skips also raise goNext. The timer reads these flags on each tick and at finish,
 * so it stops itself, and Continue starts a replacement from remainingTime. Skipping back leads to
 * ExercisePauseThree. Skipping forward and finishing normally both lead to ExercisePauseFragment4.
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

import app.exercise.pause11.ExercisePauseThree;
import app.exercise.pause11.ExercisePauseFragment4;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerThirdFragment extends Fragment {

    // Timer
    private TextView            timerText;
    /**
     * Set up near the end of onCreateView; the button handlers that speak through it can only run
     * after that.
     */
    private SpeechHelper        mSpeechHelper = null;
    private SharedPreferences   preferences;

    private GifImageView gifImageView;
    String url1;

    String titulo;
    String desc;
    /**
     * Raised by pause, the info panel, both skips and onPause; lowered only by Continue. While
     * raised, the next tick cancels the running timer.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the skips so that a late onFinish from the old timer does nothing.
     */
    private boolean goNext = false;
    /**
     * Remainder in milliseconds from the last tick that drew; Continue restarts from it. It is 0
     * until a tick has run.
     */
    private long remainingTime = 0;
    private int tiempoSeg;
    private ProgressBar progressBar;
    /**
     * Next exercise's title, spoken by the forward skip and by FinishSpeechAndGo.
     */
    String nextTitulo;
    String video;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Inflate the layout for this fragment
        View fragmentOne =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.titulo = PainEnt05.title03;
        this.desc = PainEnt05.desc03;
        this.url1 = PainEnt05.gif03;
        this.video = PainEnt05.video03;
        this.nextTitulo = PainEnt05.title04;

        TextView textTitulo = fragmentOne.findViewById(R.id.titulo);
        textTitulo.setText(titulo);

        gifImageView = fragmentOne.findViewById(R.id.gifImageView);
        Glide.with(this).load(url1).into(gifImageView);

        // Copies captured by the anonymous info listener, fixed at the moment the view is built.
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalUrl1 = url1;
        final   String finalVideo = video;

        ImageView foto = (ImageView) fragmentOne.findViewById(R.id.ejer3);
        foto.setImageResource(R.drawable.ic_tool_8);
        // Forces the icon to 100 pixels high via its layout params, ahead of the first layout
        // pass.
        foto.getLayoutParams().height = 100;



        LinearLayout linearLayoutInfo = (LinearLayout) fragmentOne.findViewById(R.id.info);
        // Launches DetailActCls for this exercise. The timer is halted through isPaused, not
        // cancelled directly, and resumes only via Continue.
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


        // Read on every use: "voz" gates speech and "pito" the alert, both defaulting to true.
        this.preferences   = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs a positive decimal integer: parseInt rejects other text with
        // NumberFormatException, and zero would make onTick divide by zero.
        this.tiempoSeg = Integer.parseInt(PainEnt05.exerciseSeconds);

        final ImageView btnContinuar = (ImageView) fragmentOne.findViewById(R.id.continuar);
        // Lowers both flags, restarts the GIF, starts a timer for remainingTime and optionally
        // speaks sn_weiter.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                goNext = false;

                // A fresh timer picks up the saved remainder. The old one, held in timer, is
                // cancelled first.
                long tiempoParcial = remainingTime;
                if (timer != null) {
                    timer.cancel();
                }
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

                            // With tiempoSeg 45, tiempo is 450, so 45000 ms shows 100 and 9000
                            // shows 20: the remaining share of the full length in hundredths.
                            int tiempo = tiempoSeg*10;
                             progressBar.setProgress((int) (millisUntilFinished / tiempo));
                            remainingTime = millisUntilFinished;
                        }else{
                            // Cancelling here is what makes a pause stick; the last unpaused value
                            // stays in remainingTime.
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
        // Stops the GIF and raises isPaused after the optional sn_pause cue; the countdown ends at
        // its next tick.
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
        // Goes back to ExercisePauseThree, announcing this exercise's own title after the pausa
        // string.
        btnSkipIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goNext = true;
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.pausa);
                    mSpeechHelper.speak(gesagterText + titulo);
                }
                replaceFragment(new ExercisePauseThree());

            }
        });

        final ImageView btnSkipDer = (ImageView) fragmentOne.findViewById(R.id.right);
        // Goes ahead to ExercisePauseFragment4, the same screen a normal finish reaches,
        // announcing nextTitulo.
        btnSkipDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goNext = true;
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.pausa);
                    mSpeechHelper.speak(gesagterText + nextTitulo);
                }
                replaceFragment(new ExercisePauseFragment4());
            }
        });

        this.progressBar = (ProgressBar) fragmentOne.findViewById(R.id.progressBar);
        // Rotated so the falling value drains the bar from the opposite side.
        this.progressBar.setRotation(180);

        this.timerText = (TextView) fragmentOne.findViewById(R.id.timer);

        this.mSpeechHelper = new SpeechHelper();
        mSpeechHelper.init(getContext());

        // 45 seconds gives 45000 ms; the product is computed as int and then widened to long.
        long tiempoParcial = tiempoSeg*1000;
        // Null on the first view creation; on a rebuilt view the earlier timer is cancelled before
        // a fresh full-length one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempoParcial, 100) {

            @Override
            public void onFinish() {
                // Ignored after any pause or skip, so only an uninterrupted countdown advances.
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
        // Leaving the foreground halts the countdown. onStart restarts only the GIF, so the timer
        // waits for Continue.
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
     * Reached only from an uninterrupted finish. It empties the bar, leaves the label and GIF
     * untouched, optionally plays the alert, speaks pausa plus nextTitulo, then shows
     * ExercisePauseFragment4.
     */
    private void FinishSpeechAndGo() {
        // When finished..
        this.progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true) == true) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true) == true) {
            String  gesagterText= getResources().getString(R.string.pausa) + nextTitulo;
            this.mSpeechHelper.speak(gesagterText);
        }
        replaceFragment(new ExercisePauseFragment4());
    }

    /**
     * Puts the fragment into R.id.content_main through the parent fragment manager, without a
     * back-stack entry; commit takes effect asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
