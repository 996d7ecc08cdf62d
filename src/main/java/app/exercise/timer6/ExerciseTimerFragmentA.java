/*
 * Runs one timed exercise screen: onCreateView reads entry 4's text and media from static fields
 * of M04Act, wires the info, Continue, Pause, Back and Next controls, and starts a countdown. The
 * timer callbacks, click listeners and lifecycle methods share the paused and skipped flags and
 * timeRemaining. Each tick either cancels its own timer, when a flag is set, or updates the text,
 * the bar and timeRemaining. Continue builds a fresh timer from timeRemaining. Back leaves for
 * ExercisePauseFragment2, while Next and a natural finish announce the next title before swapping
 * fragments.
 */
package app.exercise.timer6;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.pause22.ExercisePauseFragment2;
import app.exercise.pause22.ExercisePauseFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

/**
 * One exercise screen in a chain. It shows entry 4 of M04Act, counts down M04Act.exerciseSeconds
 * and then hands over to ExercisePauseFragmentB. The running timer is held in a field so Continue
 * can cancel it; otherwise stopping it depends on the paused and skipped flags.
 */
public class ExerciseTimerFragmentA extends Fragment{
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Exercise length in seconds, parsed once in onCreateView; it sets the first countdown's
     * length and is the divisor that scales every progress value, so it must be set before any
     * timer ticks.
     */
    private int timerInSeconds;
    /**
     * Set by Pause, the info panel, Back, Next and onPause, and cleared only by Continue. While it
     * is true, the next tick cancels the running timer and onFinish returns without advancing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by Back and Next, which leave this screen, and cleared only by Continue. It keeps a
     * timer that is still running from calling playEndingBeep after the fragment has already been
     * replaced.
     */
    private boolean skipped = false;
    private SpeechHelper speechHelper = null;

    /**
     * Milliseconds left as of the last tick that ran with no flag set; Continue starts its new
     * timer from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String titulo,descripcion,gif,video,siguiente;

    /**
     * Called from onFinish only when the countdown ends with neither flag set. It empties the bar,
     * plays the chime and speaks when the "pito" and "voz" preferences allow it (both default to
     * true when absent), and then moves on.
     */
    private void playEndingBeep() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) {
            // The pausa string is joined directly to the next exercise's title, with no separator
            // added here.
            final String SN_PAUSE = "" + getResources().getString(R.string.pausa) + siguiente;
            speechHelper.speak(SN_PAUSE);
        }
        ExercisePauseFragmentB fragment = new ExercisePauseFragmentB();
        // The fragment is replaced after the speech request, so the announcement relies on
        // speechHelper outliving this view.
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        // Entry 4 supplies what this screen shows, while siguiente takes entry 5's title and is
        // used only in the spoken announcements.
        titulo = M04Act.exerciseTitle4;
        descripcion = M04Act.exerciseDesc4;
        gif = M04Act.gif4;
        video = M04Act.video4;
        siguiente = M04Act.exerciseTitle5;

        TextView titulo_activity = view.findViewById(R.id.titulo);
        titulo_activity.setText(titulo);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle, so the image loads
        // asynchronously into gifView.
        Glide.with(this)
                .load(gif)
                .into( gifView);

        // These final local copies are what the info listener sends, so it uses the values as they
        // stand at this point.
        final String titulo_i = titulo;
        final String descripcion_i = descripcion;
        final String gif_i = gif;
        final String video_i = video;

        ImageView imagen1 = view.findViewById(R.id.ejer4);
        imagen1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgView1Par = (ViewGroup.LayoutParams) imagen1.getLayoutParams();
        // The height is written into the existing params object before the inflated view is first
        // laid out, so it applies on the first layout pass. The value is in pixels.
        imgView1Par.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the countdown cancels itself on its next tick
        // and timeRemaining is kept. Nothing resumes the countdown on return, so it waits for
        // Continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titulo_i);
                myIntent.putExtra("desc",descripcion_i);
                myIntent.putExtra("gif",gif_i);
                myIntent.putExtra("video",video_i);
                startActivity(myIntent);
            }
        });

        // Loaded before the timer starts, because playEndingBeep and every button listener read
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when the value is not a plain integer, and
        // that aborts view creation.
        timerInSeconds = Integer.parseInt(M04Act.exerciseSeconds);

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // restart the timer from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // Example: if the last clean tick left 12,340 ms, the new timer counts down from
                // 12,340. If no tick has run yet, it starts from 0.
                timer = new TickCountdownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns the remaining time into a value from 100 down
                            // to 0. With 30 seconds the divisor is 300, so 30,000 ms gives 100,
                            // 15,000 gives 50 and 299 gives 0.
                            progressBar.setProgress((int) (millisUntilFinished / (timerInSeconds * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        playEndingBeep();
                    }

                };
                timer.start();


                if(prefs.getBoolean("voz" ,true)){
                    final String SN_WEITER = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(SN_WEITER);
                }
            }
        });


        imageView = view.findViewById(R.id.pausa);
        // Pause only raises the flag, and the timer actually stops at its next tick. That tick
        // does not overwrite timeRemaining, so Continue resumes from the tick before it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause
                gifView.stopAnimation();
                if(prefs.getBoolean("voz" ,true)){
                    final String SN_PAUSE = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(SN_PAUSE);
                }
                paused = true;
            }
        });

        imageView = view.findViewById(R.id.left);
        // Both flags are set before the fragment swap, so the old timer cancels itself and its
        // onFinish cannot call playEndingBeep afterwards. The announcement names the current
        // exercise, not the next one.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back
                paused = true;
                skipped = true;
                if(prefs.getBoolean("voz" ,true)){
                    final String SN_PAUSE = "" + getResources().getString(R.string.pausa) + titulo;
                    speechHelper.speak(SN_PAUSE);
                }
                ExercisePauseFragment2 fragment = new ExercisePauseFragment2();
                replaceFragment(fragment);
            }
        });

        imageView = view.findViewById(R.id.right);
        // Next skips ahead the way a natural finish would, but it does not zero the bar or play
        // the chime.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next
                paused = true;
                skipped = true;
                if(prefs.getBoolean("voz" ,true)){
                    final String SN_PAUSE = "" + getResources().getString(R.string.pausa) + siguiente;
                    speechHelper.speak(SN_PAUSE);
                }
                ExercisePauseFragmentB fragment = new ExercisePauseFragmentB();
                replaceFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes its fill draw from the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // The helper is created before the timer starts. The listeners only reach it after
        // onCreateView has returned, so they never see a null helper.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // The multiplication is done in int and then widened to long. For example, 45 seconds
        // gives 45,000 ms.
        long duration = timerInSeconds * 1000;

        // On the first creation timer is null. If onCreateView runs again on this instance, the
        // old timer is cancelled so that only one countdown drives the view.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // count down the time
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText("" + millisUntilFinished / 1000);
                    progressBar.setProgress((int) (millisUntilFinished / (timerInSeconds * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                playEndingBeep();
            }
        };
        timer.start(); // start the timer right away

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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

    /**
     * The parent FragmentManager swaps whatever fills content_main. No back-stack entry is added,
     * and commit schedules the change instead of running it immediately.
     */
    public void replaceFragment(Fragment fragment) {


        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
