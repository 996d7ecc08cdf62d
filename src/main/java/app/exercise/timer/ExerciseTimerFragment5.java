/*
 * Drives one timed exercise through a countdown. It reads its texts and media from static
 * EstMusc01 fields when the view is created. Handlers and timer callbacks share the pausa and
 * saltar flags: a handler only sets a flag, and the running countdown sees it on its next tick and
 * cancels itself. Progress is kept in timeLeft, and continue uses it to start a new countdown,
 * cancelling the one stored in timer first. Finishing, next and back each swap R.id.content_main
 * for a pause fragment.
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
 * Timed screen for exercise 5. It has the same flow as exercise 4. Finish and "next" open
 * ExercisePauseFragment6, and "back" opens ExercisePauseFragment5.
 */
public class ExerciseTimerFragment5 extends Fragment {
    private GifImageView gif;
    private ProgressBar pb;
    private TextView tv;
    /**
     * True while the countdown should be stopped. Info, pause, back, next and onPause set it, and
     * only continue clears it.
     */
    private boolean pausa = false;
    /**
     * The last countdown started. It is kept so that a new start can cancel it, so only one
     * countdown drives the label and the bar.
     */
    private TickCountdownTimer timer;
    /**
     * Marks that the user has left with back or next. It stops the timer callbacks just like
     * pausa, and continue clears it.
     */
    private boolean saltar = false;
    /**
     * Milliseconds remaining at the last unpaused tick, the starting point for continue. It is 0
     * before any tick has run.
     */
    private long timeLeft = 0L;
    private int tiempo;
    private SharedPreferences mPrefs;
    /**
     * Assigned late in onCreateView. Click handlers only use it once clicked, which happens after
     * the view exists.
     */
    private SpeechHelper sh = null;
    String ejercicio;
    String eDesc;
    String eGif;
    String eVideo;
    String siguiente_ejercicio;
    /**
     * The first countdown is started at the end of this method, with the full exercise length.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.exercise5Title;
        eDesc = EstMusc01.exercise5Desc;
        eGif = EstMusc01.gif5Url;
        eVideo = EstMusc01.video5Url;
        siguiente_ejercicio = EstMusc01.exercise6Title;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gif = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(eGif).into(gif);

        // Copies captured by the info listener. They keep the values read when the view was built.
        final String tituloS = ejercicio;
        final String desS = eDesc;
        final String gifS = eGif;
        final String videoS = eVideo;

        ImageView ei = (ImageView) v.findViewById(R.id.ejer5);
        ei.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ei.getLayoutParams();
        // Mutates the layout params in place before the first layout, so the icon is laid out 100
        // pixels tall.
        params.height = 100;

        //OPEN INFO ACTIVITY
        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gif.stopAnimation();
                // Opening the details does not cancel the countdown directly. Setting pausa makes
                // it cancel on its next tick, and continue can later resume from timeLeft.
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
                            // Turns milliseconds left into a 0–100 scale. With tiempo 20 the
                            // divisor is 200, so 20,000 ms gives 100 and 5,000 ms gives 25. With
                            // tiempo 0 the divisor is 0 and this throws ArithmeticException.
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
                // The previous countdown is cancelled before the new one is stored and started, so
                // a second press of continue does not leave two timers running.
                if (timer != null) {
                    timer.cancel();
                }
                timer = cd;
                cd.start();
                // Spoken after the countdown starts, only when the "voz" preference is true, which
                // is its default.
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

                // Setting the flag is all that stops the countdown. timeLeft keeps the last tick's
                // value.
                pausa = true;
            }
        });

        //Pantalla PAUSA
        ImageView back = (ImageView) v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags before replacing the screen keeps the old countdown's
                // onFinish from calling timerFin after this fragment is gone.
                pausa = true;
                saltar = true;

                // Announces the pausa string followed directly by the current exercise title,
                // because back leads to this exercise's own pause screen.
                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment5();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next leaves the same way as back, but targets the pause screen of the following
                // exercise.
                pausa = true;
                saltar = true;

                if (mPrefs.getBoolean("voz", true)) {
                    sh.speak(getResources().getString(R.string.pausa)+siguiente_ejercicio);
                }

                Fragment frag;
                final FragmentTransaction ftrans;
                frag = new app.pause.ExercisePauseFragment6();
                ftrans = getParentFragmentManager().beginTransaction();
                ftrans.replace(R.id.content_main, frag);
                ftrans.commit();
            }
        });

        pb=(ProgressBar)v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains toward the opposite end from its default.
        pb.setRotation(180);

        tv=(TextView)v.findViewById(R.id.timer);

        sh = new SpeechHelper();
        sh.init(getContext());

        // The product is an int before it is widened to long, so tiempo must stay at or below
        // 2,147,483 for the millisecond count to be correct.
        long count = (tiempo * 1000);
        TickCountdownTimer cd = new TickCountdownTimer(count, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (pausa || saltar) {
                    this.cancel();
                } else {
                    // Integer division truncates, so 4,999 ms left reads 4 and the final second
                    // shows 0.
                    tv.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (tiempo * 10));
                    pb.setProgress(progress);
                    timeLeft = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // onFinish repeats the flag check because only onTick cancels. A pause or leave
                // that happens after the last tick must not advance the screen.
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
     * Runs only when the countdown ends unpaused. It sets the bar to 0, plays the alert when
     * "pito" is true (default), speaks the next exercise title and shows the pause screen of the
     * following exercise.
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
        frag = new app.pause.ExercisePauseFragment6();
        ftrans = getParentFragmentManager().beginTransaction();
        ftrans.replace(R.id.content_main, frag);
        ftrans.commit();
    }

    /**
     * Sets pausa so that the countdown stops when the fragment leaves the foreground. onStart
     * later restarts the gif but not the countdown, and continue is needed for that.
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
     * Replaces whatever is in R.id.content_main with the given fragment, the same way the handlers
     * navigate.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        tx.replace(R.id.content_main, fragment);
        tx.commit();
    }
}
