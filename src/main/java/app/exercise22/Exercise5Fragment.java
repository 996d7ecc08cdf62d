/*
 * Drives one timed exercise screen: title and GIF on view, a countdown of a fixed number of
 * seconds shown as text and on a progress bar, and at the end an optional beep and spoken cue
 * before PauseFragmentTwo takes its place. Click handlers and timer callbacks share the pausa and
 * siguiente flags; handlers set them, and the timer notices on its next tick and cancels itself.
 * Continue starts a new timer from timeLeftInMillis, so a pause resumes where the last tick left
 * off. Left and right leave early for PauseFragmentOne or PauseFragmentTwo, and the info area
 * pauses and opens a detail screen.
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

import app.exercise.pause12.PauseFragmentOne;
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
public class Exercise5Fragment extends Fragment {

    /**
     * Whole seconds left, rewritten on each live tick.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Length of the exercise in seconds; the first timer runs time*1000 ms, and ticks scale
     * progress by time*10.
     */
    private int time;
    /**
     * Handlers only ever set these to true, except continue, which resets both; while either is
     * true a tick cancels its timer and onFinish returns early.
     */
    private boolean pausa = false, siguiente = false;
    /**
     * Replaced on each continue press and on view creation, with the previous instance cancelled
     * first.
     */
    private TickCountdownTimer timer;
    private GifImageView gifImageView;


    /**
     * Filled from the CoolEnt08 fields numbered 05, except VOZ, which takes title 06 and is spoken
     * on the way to the next pause screen.
     */
    String TITULO, DESC, GIF, VIDEO,VOZ;
    /**
     * Holds milliseconds: the last remaining time from a live tick, used to
     * resume.
     */
    private long timeLeftInMillis = 0;


    /**
     * Kept public and empty so the framework can recreate the fragment.
     */
    public Exercise5Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        TITULO = CoolEnt08.exerciseTitle05;
        DESC = CoolEnt08.exerciseDesc05;
        GIF = CoolEnt08.exerciseGif05;
        VIDEO = CoolEnt08.exerciseVideo05;
        VOZ = CoolEnt08.exerciseTitle06;

        // Captured by the info listener, so the extras it sends are the values read when this view
        // was built.
        final String titulo = TITULO;
        final String descripcion = DESC;
        final String gif = GIF;
        final String video = VIDEO;

        TextView tText = (TextView) view.findViewById(R.id.titulo);
        tText.setText(TITULO);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(GIF).into(gifImageView);


        ImageView imagen = (ImageView) view.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Pixels, applied before layout so no extra layout request is needed.
        imagen.getLayoutParams().height = 100;



        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pausing via the info area keeps the remainder in timeLeftInMillis; returning through
        // onStart restarts only the GIF, so continue is still needed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                pausa = true;

                // DetailActCls receives the exercise under the keys "titulo", "desc", "gif" and
                // "video".
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", descripcion);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });




        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException and the view is
        // not built; "45" gives a 45000 ms countdown.
        time= Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView ok = view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                pausa = false;
                siguiente = false;
                // Starts a new timer from the saved remainder; the old one is cancelled first, so
                // only one runs.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last stored remainder, e.g. 8300 ms if paused then. Before any
                // tick has run, timeLeftInMillis is still 0, so a press at that point starts a
                // zero-length timer whose onFinish moves on at once.
                timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onFinish() {
                        // After left or right has already replaced the screen, finishing must not
                        // navigate again.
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
                            // time*10 is the number of ms per point: with time = 45 the divisor is
                            // 450, so 45000 ms gives 100 and 22500 gives 50.
                            progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();

                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_weiter);

                    // The listeners only run after onCreateView has returned, by which point
                    // speaker has been created further down.
                    speaker.speak(sonido);
                }

            }
        });

        ImageView pausa1 = view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF freezes now; the countdown stops when the timer's next tick sees pausa,
                // and timeLeftInMillis keeps that tick's value.
                gifImageView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_pause);

                    speaker.speak(sonido);                }
                pausa = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Left speaks the current title and shows PauseFragmentOne; setting both flags
                // first keeps this screen's timer from ticking or finishing after it is gone.
                pausa = true;
                siguiente = true;
                if(preferences.getBoolean("voz", true)){

                    String sonido= getResources().getString(R.string.pausa) + TITULO ;

                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentOne());
            }
        });
        final ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Right ends the exercise early, going where moveToNext goes and speaking the same
                // cue, but skipping the beep and the progress reset.
                pausa = true;
                siguiente = true;
                if(preferences.getBoolean("voz", true)){

                    String sonido= getResources().getString(R.string.pausa) + VOZ ;

                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentTwo());
            }
        });



        progressBar= view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill shrinks toward the opposite edge as the value falls.
        progressBar.setRotation(180);

        timerText =  view.findViewById(R.id.timer);



        speaker = new SpeechHelper();
        speaker.init(getContext());


        // If the view is recreated on this same instance, the old timer is stopped here so only
        // one countdown updates the fields.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length countdown started as soon as the view is built.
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
     * Only a timer that ended with neither flag set calls this: reset the bar, optional beep
     * ("pito"), optional spoken pausa string plus VOZ ("voz"), then PauseFragmentTwo.
     */
    private void moveToNext() {
        progressBar.setProgress(0);

        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String sonido= getResources().getString(R.string.pausa) + VOZ ;
            speaker.speak(sonido);
        }
        showFragment(new PauseFragmentTwo());
    }



    /**
     * Riemplazar el fragment
     */

    public void showFragment(Fragment fragment) {

        // Swaps content_main in the parent's manager without a back stack entry, so Back does not
        // come back here; commit runs asynchronously.
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();

        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the screen paused so a background timer stops itself on its next tick and cannot
        // navigate; nothing clears this on return except continue.
        pausa = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the animation is tied to start and stop; the countdown is governed by pausa.
        gifImageView.stopAnimation();
    }
}
