/*
 * Runs a timed exercise screen for the exercise in PainEnt05's title02, desc02, gif02 and video02
 * fields, with title03 kept as the name of the one that follows. A TickCountdownTimer counts down
 * PainEnt05.exerciseSeconds and drives a seconds label and a flipped progress bar. The buttons and
 * lifecycle callbacks steer the countdown only through the shared isPaused and goNext flags, which
 * the timer checks on each tick and at finish. Continue resumes from remainingTime with a fresh
 * timer. Skipping back leads to ExercisePauseTwo. Skipping forward and finishing normally both
 * lead to ExercisePauseThree through replaceFragment.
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

import app.exercise.pause11.ExercisePauseTwo;
import app.exercise.pause11.ExercisePauseThree;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent05.PainEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerSecondFragment extends Fragment {

    // Timer
    private TextView            timerText;
    /**
     * Assigned and initialised late in onCreateView; the click handlers that call it can only fire
     * after that method returns.
     */
    private SpeechHelper        mSpeechHelper = null;
    private SharedPreferences   preferences;

    private GifImageView gifImageView;
    String url1;

    String titulo;
    String desc;
    /**
     * Set by pause, the info panel, both skips and onPause; only Continue clears it. While true,
     * the next tick cancels the timer instead of drawing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the screen is being left by a skip, so a pending onFinish cannot navigate a
     * second time.
     */
    private boolean goNext = false;
    /**
     * Milliseconds left at the last unpaused tick, and the length Continue gives its new timer. It
     * stays 0 until a tick has run.
     */
    private long remainingTime = 0;
    private int tiempoSeg;
    private ProgressBar progressBar;
    /**
     * Title of the following exercise, used only in the spoken cue for the forward skip and the
     * normal finish.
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

        this.titulo = PainEnt05.title02;
        this.desc = PainEnt05.desc02;
        this.url1 = PainEnt05.gif02;
        this.video = PainEnt05.video02;
        this.nextTitulo = PainEnt05.title03;

        TextView textTitulo = fragmentOne.findViewById(R.id.titulo);
        textTitulo.setText(titulo);

        gifImageView = fragmentOne.findViewById(R.id.gifImageView);
        Glide.with(this).load(url1).into(gifImageView);

        // Fixed copies captured by the anonymous info listener; later changes to the fields do not
        // reach the intent.
        final String finalTitulo = titulo;
        final String finalDesc = desc;
        final String finalUrl1 = url1;
        final   String finalVideo = video;

        ImageView foto = (ImageView) fragmentOne.findViewById(R.id.ejer2);
        foto.setImageResource(R.drawable.ic_tool_8);
        // Sets a 100-pixel height on the existing layout params before the first layout pass.
        foto.getLayoutParams().height = 100;



        LinearLayout linearLayoutInfo = (LinearLayout) fragmentOne.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's texts and media. isPaused makes the next tick
        // cancel the timer, so the countdown only resumes through Continue.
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

        // "voz" gates spoken cues and "pito" the alert sound; both default to true and are read at
        // each use.
        this.preferences   = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive integer: parseInt throws NumberFormatException on anything
        // else, and onTick divides by tiempoSeg*10.
        this.tiempoSeg = Integer.parseInt(PainEnt05.exerciseSeconds);


        final ImageView btnContinuar = (ImageView) fragmentOne.findViewById(R.id.continuar);
        // Clears both flags, restarts the GIF, starts a timer for the saved remainder and, if
        // "voz" is on, speaks sn_weiter.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                goNext = false;

                // Restarts from the time saved at the last tick, not the full length. The previous
                // timer is cancelled first.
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

                            // With tiempoSeg 20, tiempo is 200, so 20000 ms left shows 100 and
                            // 5000 shows 25; the bar tracks hundredths of the full length.
                            int tiempo = tiempoSeg*10;
                             progressBar.setProgress((int) (millisUntilFinished / tiempo));
                            remainingTime = millisUntilFinished;
                        }else{
                            // Pausing works by this self-cancel; remainingTime is left at the last
                            // unpaused tick's value.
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
        // Sets isPaused after the optional sn_pause cue; the countdown stops at the timer's next
        // tick, not here.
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
        // Goes back to ExercisePauseTwo, speaking this exercise's title after the pausa string.
        // goNext stops the old timer's onFinish from also navigating.
        btnSkipIzq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goNext = true;
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.pausa);
                    mSpeechHelper.speak(gesagterText + titulo);
                }
                replaceFragment(new ExercisePauseTwo());

            }
        });

        final ImageView btnSkipDer = (ImageView) fragmentOne.findViewById(R.id.right);
        // Goes ahead to ExercisePauseThree, the same screen a normal finish reaches, announcing
        // nextTitulo.
        btnSkipDer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                goNext = true;
                if (preferences.getBoolean("voz", true) == true) {
                    String gesagterText = getResources().getString(R.string.pausa);
                    mSpeechHelper.speak(gesagterText + nextTitulo);
                }
                replaceFragment(new ExercisePauseThree());
            }
        });

        this.progressBar = (ProgressBar) fragmentOne.findViewById(R.id.progressBar);
        // Rotated so the falling value empties the bar from the opposite end.
        this.progressBar.setRotation(180);

        this.timerText = (TextView) fragmentOne.findViewById(R.id.timer);

        this.mSpeechHelper = new SpeechHelper();
        mSpeechHelper.init(getContext());

        // Milliseconds, computed as int before widening to long: 20 seconds gives 20000.
        long tiempoParcial = tiempoSeg*1000;
        // Null on the first view creation; a rebuilt view cancels the earlier timer before
        // starting a new full-length one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(tiempoParcial, 100) {

            @Override
            public void onFinish() {
                // Skipped if a pause or skip arrived first, so only an uninterrupted run advances.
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
        // Stops the countdown when the fragment leaves the foreground; onStart restarts the GIF
        // but not the timer, so Continue is needed.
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
     * Called only when the countdown ends unpaused. It leaves timerText and the GIF as they are,
     * optionally plays the alert, speaks pausa plus nextTitulo, then moves to ExercisePauseThree.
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

        replaceFragment(new ExercisePauseThree());
    }

    /**
     * Replaces the content of R.id.content_main through the parent fragment manager, with no
     * back-stack entry; commit applies it asynchronously.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
