/*
 * Runs a timed rest screen that precedes the cool-down exercise built from the title02, desc02,
 * gif02 and video02 fields of CoolEnt02. onCreateView fills the shared pause layout, wires the
 * info, pause, back, next and continue buttons, and starts a countdown of CoolEnt02.secondsRest
 * seconds. When the countdown ends it plays the alert, speaks the title and hands over to
 * CoolDownExerciseAltFragment. The paused and skipped flags are the only link between buttons,
 * lifecycle callbacks and the running timer. A set flag makes the timer cancel itself on its next
 * tick and ignore its finish, and remainingMillis lets continue restart from where it stopped.
 */
package app.exercise.pause28;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.CoolDownExerciseAltFragment;
import app.exercise.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseOneFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;


    /**
     * Set by the info, pause, back and next buttons and by onPause, and read by every tick and
     * finish callback; only the continue button clears them.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    private int seconds;
    private GifImageView gifView;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button builds its new
     * timer from this value.
     */
    private long remainingMillis = 0L;

    /**
     * Data of the exercise this rest leads into, read from CoolEnt02 in onCreateView and forwarded
     * to the detail screen.
     */
    String video,titulo,desc,gif;
    /**
     * Title of the exercise before this rest, spoken when the user goes back.
     */
    String prevText;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        prevText = CoolEnt02.title01;

        titulo = CoolEnt02.title02;
        desc= CoolEnt02.desc02;
        gif= CoolEnt02.gif02;
        video= CoolEnt02.video02;


        TextView textView =  view.findViewById(R.id.titulo);
        textView.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);

        // The image source in gif is loaded by Glide; starting and stopping its animation is left
        // to the buttons and to onStart and onStop.
        Glide.with(this).load(gif).into(gifView);

        // Marks the ejer2 indicator of the shared layout as the current position by tinting it
        // dark red.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is in pixels, not dp, and is written into the params object the view already
        // holds before its first layout.
        layoutParams.height = 100;

        // Final copies so the anonymous info listener can capture the values as they stood when
        // the view was built.
        final String m,d,g,v;

        m = titulo;
        d = desc;
        g = gif;
        v = video;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                gifView.stopAnimation();
                // Going to the detail screen also halts the countdown, and coming back does not
                // resume it, since only continue clears paused.
                paused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);

                intent.putExtra("titulo",m);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });


        TextView tvpause =  view.findViewById(R.id.textPausa);
        tvpause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if secondsRest is not a plain integer
        // string. seconds stays the base of the progress bar even after a resume with less time
        // left.
        seconds = Integer.parseInt(CoolEnt02.secondsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        int milliseconds = seconds * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voice.speak(pause);
                }
            }
        });

        //Anterior ejercicio
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Both flags are needed: paused stops the ticks, and skipped also keeps a finish
                // callback from opening a second fragment after this one has navigated.
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(prevText);
                }

                // Goes back to ExerciseTimerFragment after speaking the earlier title.
                openFragment(new ExerciseTimerFragment());

            }
        });

        //Siguiente ejercicio
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titulo);
                }

                // Skipping ahead speaks the upcoming title and leaves for the same screen the
                // countdown would have opened.
                openFragment(new CoolDownExerciseAltFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    voice.speak(start);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;

                // Cancels the stopped timer so at most one timer writes remainingMillis and drives
                // navigation.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the stored remainder: paused with 12400 ms left, the new timer
                // counts 12400 ms, and the bar keeps dividing by the full rest length.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 2900 ms left shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full rest still left: with seconds = 30, 30000 ms
                            // gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            // store whatever time is remaining...
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (paused || skipped) {
                            return;
                        }
                        // A resumed timer that runs out opens the next screen without the alert,
                        // the spoken title or zeroing the bar that the first timer does.
                        openFragment(new CoolDownExerciseAltFragment());
                    }

                };
                timer.start();
            }
        });


        // onCreateView can run again on the same fragment when its view is recreated, so a timer
        // from the earlier view is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first run counts the whole rest in 100 ms ticks.
        timer = new TickCountdownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // store whatever time is remaining...
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                // "pito" gates the alert and "voz" the speech; both count as on when never set.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titulo);
                }

                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);
                openFragment(new CoolDownExerciseAltFragment());
            }
        };
        timer.start();

        return view;
    }


    /**
     * Replaces what sits in content_main through the parent fragment manager without adding to the
     * back stack, so the back key does not return to this rest.
     */
    public void openFragment(Fragment fragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {

        super.onPause();

        gifView.stopAnimation();
        // Leaving the screen, for the detail activity or otherwise, halts the countdown until
        // continue is pressed.
        paused = true;


    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Only the animation restarts here; a countdown halted by onPause stays halted.
        gifView.startAnimation();



    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifView.stopAnimation();


    }



}
