/*
 * Presents one timed exercise: its title and GIF are shown while a countdown of a fixed number of
 * seconds runs on a text view and a progress bar, and when it ends an optional beep and spoken cue
 * precede PauseFragmentThree. The pausa and siguiente flags link the click handlers with the timer
 * callbacks: a handler sets a flag, and the running timer cancels itself on its next tick.
 * Pressing continue discards the old timer and starts another from timeLeftInMillis. Left and
 * right leave early for PauseFragmentTwo or PauseFragmentThree, and the info area pauses and opens
 * a detail screen.
 */
package app.exercise22;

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

import app.exercise.pause12.PauseFragmentThree;
import app.exercise.pause12.PauseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class Exercise6Fragment extends Fragment {

    /**
     * Updated only from a live tick, with the remaining whole seconds.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Seconds for this exercise, from CoolEnt08.exerciseSeconds; multiplied by 1000 for the first
     * timer and by 10 as the progress divisor.
     */
    private int time;
    /**
     * While either is true, a tick cancels its timer and onFinish does nothing; continue is the
     * only place that resets them to false.
     */
    private boolean pausa = false, siguiente = false;
    /**
     * Any new timer is preceded by cancelling this one, keeping a single countdown active.
     */
    private TickCountdownTimer timer;

    private GifImageView gifImageView;


    /**
     * Read from CoolEnt08's fields numbered 06; VOZ takes title 07 and is announced when leaving
     * for the next pause screen.
     */
    String TITULO, DESC, GIF, VIDEO, VOZ;
    /**
     * Remaining milliseconds; 0 by default, so pressing continue before any tick starts a
     * timer of length zero.
     */
    private long timeLeftInMillis ;
    /**
     * The framework needs this public no-argument constructor to recreate the fragment.
     */
    public Exercise6Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        TITULO = CoolEnt08.exerciseTitle06;
        DESC = CoolEnt08.exerciseDesc06;
        GIF = CoolEnt08.exerciseGif06;
        VIDEO = CoolEnt08.exerciseVideo06;
        VOZ = CoolEnt08.exerciseTitle07;

        // These copies are what the info listener sends, fixed at view creation.
        final String titulo = TITULO;
        final String descripcion = DESC;
        final String gif = GIF;
        final String video = VIDEO;

        TextView tText = (TextView) view.findViewById(R.id.titulo);
        tText.setText(TITULO);



        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(GIF).into(gifImageView);

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before layout so it takes effect on the first pass.
        imagen.getLayoutParams().height = 100;



        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Details act as a pause: the next tick cancels the timer and timeLeftInMillis holds the
        // remainder for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                pausa = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", descripcion);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });





        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if exerciseSeconds is not a whole number; for "20" the countdown
        // lasts 20000 ms.
        time= Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView ok = (ImageView) view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                pausa = false;
                siguiente = false;
                // Each resume starts a new timer from the saved remainder; the old one is
                // cancelled first.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: paused at 5600 ms, the new timer runs 5600 ms and the bar resumes from
                // the matching point.
                timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onFinish() {
                        // If left or right already swapped the screen, a second navigation is
                        // skipped.
                        if (pausa || siguiente) {
                            return;
                        }
                        moveToNext();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!pausa && !siguiente) {
                            // Use millisUntilFinished to show the progress
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With time = 20 the divisor is 200: 20000 ms gives 100, 10000 gives
                            // 50 and 199 gives 0.
                            progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                            // Only running ticks write this, so a paused screen keeps the value
                            // from just before the pause.
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();

                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_weiter);

                    // Clicks arrive after onCreateView has returned, so speaker, created further
                    // down, is already set.
                    speaker.speak(sonido);
                }

            }
        });

        ImageView pausa1 = (ImageView) view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Animation stops immediately; the countdown halts on the timer's next tick with
                // the remainder kept.
                gifImageView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_pause);

                    speaker.speak(sonido);
                }
                pausa = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left speaks the current title and shows PauseFragmentTwo; flags go up first so
                // the replaced screen's timer neither ticks nor finishes.
                pausa = true;
                siguiente = true;
                if(preferences.getBoolean("voz", true)){

                    String sonido= getResources().getString(R.string.pausa) + TITULO ;

                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentTwo());
            }
        });
        final ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right leaves for the same screen as moveToNext with the same spoken cue, but
                // without the beep or bar reset.
                pausa = true;
                siguiente = true;
                if(preferences.getBoolean("voz", true)){

                    String sonido= getResources().getString(R.string.pausa) + VOZ ;

                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentThree());
            }
        });



        progressBar= (ProgressBar)view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty toward the opposite edge as the value falls.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);




        speaker = new SpeechHelper();
        speaker.init(getContext());


        // A view rebuilt on this instance would otherwise leave the previous countdown running
        // alongside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Full countdown, started as soon as the view exists.
        timer = new TickCountdownTimer(time*1000, 100) {
            @Override
            public void onFinish() {
                if (pausa || siguiente) {
                    return;
                }
                moveToNext();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!pausa && !siguiente) {
                    // Use millisUntilFinished to show the progress
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                    timeLeftInMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        timer.start();


        return view;

             }
            /**
             * Called only when a timer ends with neither flag set: the bar goes to 0, a beep plays
             * if "pito" is on, the pausa string plus VOZ is spoken if "voz" is on, and
             * PauseFragmentThree replaces this screen.
             */
            private void moveToNext() {
                progressBar.setProgress(0);

                if(preferences.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());                }
                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.pausa) + VOZ ;
                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentThree());
            }

    /**
     * Riemplazar el fragment
     */

    public void showFragment(Fragment fragment) {

        // content_main in the parent's manager is replaced with no back stack entry, so Back skips
        // this screen; commit is applied asynchronously.
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();

        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // A timer still running while the screen is in the background cancels itself on its next
        // tick and cannot navigate; only continue clears the flag afterwards.
        pausa = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
