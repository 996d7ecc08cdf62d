/*
 * Runs one timed exercise with a countdown that starts as soon as the view is created. Title,
 * description and media come from static EstMusc01 fields. The pausa and saltar flags are shared
 * between the click handlers and the countdown callbacks: handlers set them, the callbacks cancel
 * on the next tick, and onFinish acts only when both are clear. The continue handler starts a new
 * countdown from the stored timeLeft after cancelling the one in timer. Each exit path replaces
 * R.id.content_main with a pause fragment.
 */
package app.exercise.timer;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Timed screen for exercise 6. It has the same flow as the other timer screens. Finish and "next"
 * open ExercisePauseFragment1, and "back" opens ExercisePauseFragment6.
 */
public class ExerciseTimerFragment6 extends Fragment {
    private GifImageView gif;
    private ProgressBar pb;
    private TextView tv;
    /**
     * Stops the countdown at its next tick while true. The info, pause, back and next handlers and
     * onPause set it, and continue alone resets it.
     */
    private boolean pausa = false;
    /**
     * The countdown currently in use. Starting another one cancels this one first.
     */
    private TickCountdownTimer timer;
    /**
     * Set when the user leaves through back or next. The callbacks treat it like pausa, and
     * continue resets it.
     */
    private boolean saltar = false;
    /**
     * Remaining milliseconds from the last unpaused tick, the value continue resumes from. It
     * remains 0 until a tick records it.
     */
    private long timeLeft = 0L;
    private int tiempo;
    private SharedPreferences mPrefs;
    /**
     * Built late in onCreateView. Handlers only use it on a click, after the view has been
     * returned.
     */
    private SpeechHelper sh = null;
    String ejercicio;
    String eDesc;
    String eGif;
    String eVideo;
    String siguiente_ejercicio;
    /**
     * Builds the screen and starts the first countdown for tiempo * 1000 ms before returning the
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.exercise6Title;
        eDesc = EstMusc01.exercise6Desc;
        eGif = EstMusc01.gif6Url;
        eVideo = EstMusc01.video6Url;
        siguiente_ejercicio = EstMusc01.exercise7Title;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gif = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(eGif).into(gif);

        // Captured by the info listener below. They hold the values read when the view was
        // created.
        final String tituloS = ejercicio;
        final String desS = eDesc;
        final String gifS = eGif;
        final String videoS = eVideo;

        ImageView ei = (ImageView) v.findViewById(R.id.ejer6);
        ei.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ei.getLayoutParams();
        // Edits the existing layout params before the first layout pass, which then uses a height
        // of 100 pixels.
        params.height = 100;

        //OPEN INFO ACTIVITY
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gif.stopAnimation();
                // The detail activity opens while the countdown object still exists. The flag
                // makes it cancel itself on its next tick, and continue resumes afterwards from
                // timeLeft.
                pausa = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", tituloS);
                i.putExtra("desc", desS);
                i.putExtra("gif", gifS);
                i.putExtra("video", videoS);
                startActivity(i);
            }
        });

        mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when exerciseSeconds is not an integer, which
        // stops onCreateView.
        tiempo = Integer.parseInt(EstMusc01.exerciseSeconds);

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gif.startAnimation();
                pausa = false;
                saltar = false;

                //trabajar en lo que quedó
                final long test = timeLeft;
                TickCountdownTimer cd = new TickCountdownTimer(test, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pausa || saltar) {
                            this.cancel();
                        } else {
                            tv.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by tiempo * 10 so the value runs from 100 at the start down
                            // to 0. With tiempo 40, 40,000 ms gives 100. If tiempo is 0, this
                            // division throws ArithmeticException.
                            int progress = (int) (millisUntilFinished / (tiempo * 10));
                            pb.setProgress(progress);
                            timeLeft = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (pausa || saltar) {
                            return;
                        }
                        timerFin();
                    }
                };
                // Cancels any earlier countdown before storing the new one, so repeated presses of
                // continue leave one active timer.
                if (timer != null) {
                    timer.cancel();
                }
                timer = cd;
                cd.start();
                // Speech depends on the "voz" preference, which counts as true when it is unset.
                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.sn_weiter));
                }
            }
        });

        ImageView pausa1 = (ImageView) v.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gif.stopAnimation();

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.sn_pause));
                }

                // Only the flag changes here. The countdown cancels on its next tick, and timeLeft
                // keeps the last value.
                pausa = true;
            }
        });

        //Pantalla PAUSA
        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before navigation, so the old countdown cancels and its
                // onFinish skips timerFin once this fragment has been replaced.
                pausa = true;
                saltar = true;

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment6();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves like back does, but announces siguiente_ejercicio and opens
                // ExercisePauseFragment1.
                pausa = true;
                saltar = true;

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+siguiente_ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment1();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        pb=(ProgressBar)v.findViewById(R.id.progressBar);
        // Rotated a half turn, so the bar is drawn from the far end as time runs down.
        pb.setRotation(180);

        tv=(TextView)v.findViewById(R.id.timer);

        sh = new SpeechHelper();
        sh.init(getContext());

        // Multiplied as int and only then widened to long, so the result is valid only while
        // tiempo * 1000 fits in an int.
        long count = (tiempo * 1000);
        TickCountdownTimer cd = new TickCountdownTimer(count, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausa || saltar) {
                    this.cancel();
                } else {
                    // Truncating division: 999 ms left shows 0, and 1,000 ms shows 1.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tiempo * 10));
                    pb.setProgress(progress);
                    timeLeft = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The check is repeated because cancelling only happens inside onTick. Any pause
                // or leave made after the last tick is honoured here.
                if (pausa || saltar) {
                    return;
                }
                timerFin();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = cd;
        cd.start();

        return v;
    }

    /**
     * Reached only from an unpaused onFinish. It sets the bar to 0, plays the alert if "pito" is
     * true (default), announces the next title and replaces this screen with
     * ExercisePauseFragment1.
     */
    private void timerFin() {

        pb.setProgress(0);

        if (mPrefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (mPrefs.getBoolean("voz", true)) {
            sh.speak(getResources().getString(R.string.pausa)+ siguiente_ejercicio);
        }

        Fragment frag;
        final FragmentTransaction ftrans;
        frag = new app.pause.ExercisePauseFragment1();
        ftrans = getParentFragmentManager().beginTransaction();
        ftrans.replace(R.id.content_main, frag);
        ftrans.commit();
    }

    /**
     * Pausing the fragment sets pausa, so the countdown stops on its next tick. It does not
     * restart on its own; onStart restarts only the gif.
     */
    @Override public void onPause() {
        super.onPause();
        gif.stopAnimation();
        pausa = true;
    }

    @Override public void onStart() {
        super.onStart();
        gif.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gif.stopAnimation();
    }

    /**
     * Swaps the given fragment into R.id.content_main with the same replace-and-commit steps the
     * handlers use.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
