/*
 * Runs one timed exercise. onCreateView fills the shared layout from static EstMusc01 fields,
 * wires five click handlers and starts a countdown. Each tick updates a seconds label and a
 * progress bar and records the time left. Two flags, pausa and saltar, are shared by the handlers
 * and the timer callbacks and stop a countdown indirectly: the callback cancels itself on its next
 * tick, and onFinish moves on only if neither flag is set. Resuming builds a new countdown from
 * the recorded timeLeft and cancels the one held in timer first. Every way out replaces the
 * content of R.id.content_main with a pause fragment.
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
 * Timed screen for exercise 4 of the EstMusc01 set. A countdown runs for
 * EstMusc01.exerciseSeconds. It advances to ExercisePauseFragment5 when the countdown finishes or
 * on "next", and goes to ExercisePauseFragment4 on "back".
 */
public class ExerciseTimerFragment4 extends Fragment {
    private GifImageView gif;
    private ProgressBar pb;
    private TextView tv;
    /**
     * Set by the info, pause, back and next handlers and by onPause, and cleared only by continue.
     * While it is true, the next tick cancels the countdown and onFinish does nothing.
     */
    private boolean pausa = false;
    /**
     * Holds the most recently started countdown, so that starting another one can cancel it first.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by back and next, which leave the screen, and cleared by continue. The timer
     * callbacks treat it the same way as pausa.
     */
    private boolean saltar = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; continue resumes from this
     * value. It stays 0 until the first such tick.
     */
    private long timeLeft = 0L;
    /**
     * Exercise length in whole seconds. It also sets the divisor that turns milliseconds left into
     * the progress value.
     */
    private int tiempo;
    private SharedPreferences mPrefs;
    /**
     * Created near the end of onCreateView. The handlers read it only when clicked, after the view
     * has been returned, so it is set by then.
     */
    private SpeechHelper sh = null;
    String ejercicio;
    String eDesc;
    String eGif;
    String eVideo;
    String siguiente_ejercicio;
    /**
     * The countdown starts as soon as the view is built, for the full tiempo * 1000 ms, without
     * waiting for the user.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.exercise4Title;
        eDesc = EstMusc01.exercise4Desc;
        eGif = EstMusc01.gif4Url;
        eVideo = EstMusc01.video4Url;
        siguiente_ejercicio = EstMusc01.exercise5Title;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gif = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(eGif).into(gif);

        // Final copies for the anonymous info listener, taken from the values read above when the
        // view was created.
        final String tituloS = ejercicio;
        final String desS = eDesc;
        final String gifS = eGif;
        final String videoS = eVideo;

        ImageView ei = (ImageView) v.findViewById(R.id.ejer4);
        ei.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ei.getLayoutParams();
        // Changes the params object the view already holds. The view has not been laid out yet, so
        // the first layout uses this height, in pixels.
        params.height = 100;

        //OPEN INFO ACTIVITY
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gif.stopAnimation();
                // Info does not cancel the countdown directly. Setting pausa makes the running
                // timer cancel itself on its next tick, at most 100 ms later.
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

        //START EXERCISE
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
                            // Scales time left to 0–100: with tiempo 30 the divisor is 300, so
                            // 30,000 ms gives 100 and 15,000 ms gives 50. A tiempo of 0 makes the
                            // divisor 0, and this long division then throws ArithmeticException.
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
                // Cancelling the old countdown keeps two timers from writing to the label and the
                // bar. If continue is pressed while a countdown is still running, the new one
                // restarts from the last tick's value.
                if (timer != null) {
                    timer.cancel();
                }
                timer = cd;
                cd.start();
                // The "voz" preference defaults to true, so speech stays on unless it was saved as
                // false.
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

                // Pause only sets the flag. The countdown stops on its next tick, and timeLeft
                // keeps its last value for continue.
                pausa = true;
            }
        });

        //Pantalla PAUSA
        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the transaction, so the old countdown cancels on its
                // next tick and its onFinish cannot call timerFin after the screen has been
                // replaced.
                pausa = true;
                saltar = true;

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment4();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works like back, but jumps to the pause screen of the following exercise and
                // announces siguiente_ejercicio.
                pausa = true;
                saltar = true;

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+siguiente_ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment5();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        pb=(ProgressBar)v.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn from the opposite end as it drains.
        pb.setRotation(180);

        tv=(TextView)v.findViewById(R.id.timer);

        sh = new SpeechHelper();
        sh.init(getContext());

        // tiempo * 1000 is computed in int and only then widened to long. It is correct only while
        // the product fits in an int, that is up to 2,147,483 seconds.
        long count = (tiempo * 1000);
        TickCountdownTimer cd = new TickCountdownTimer(count, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausa || saltar) {
                    this.cancel();
                } else {
                    // Seconds are truncated: 2,999 ms left shows 2, so the label reads 0 through
                    // the final second.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tiempo * 10));
                    pb.setProgress(progress);
                    timeLeft = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The flags are checked again here because cancelling happens only inside onTick.
                // Without this check, a pause set after the last tick would still move on to the
                // next screen.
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
     * Called only from an unpaused onFinish. It sets the bar to 0, because ticks can stop short of
     * zero. It then plays the alert if "pito" allows (default true), announces the next exercise
     * and replaces this screen with the next pause fragment.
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
        frag = new app.pause.ExercisePauseFragment5();
        ftrans = getParentFragmentManager().beginTransaction();
        ftrans.replace(R.id.content_main, frag);
        ftrans.commit();
    }

    /**
     * Leaving the foreground sets pausa, so the countdown stops on its next tick. onStart restarts
     * only the gif, and the countdown resumes only when continue is pressed.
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
     * Replaces the content of R.id.content_main with the given fragment, using the same
     * transaction that the navigation handlers build inline.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
