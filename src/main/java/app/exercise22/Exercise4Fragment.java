/*
 * Runs one timed exercise screen: it shows the exercise's title and animated GIF, counts down a
 * fixed number of seconds on a text view and a progress bar, and when the count ends plays an
 * optional beep, speaks an optional cue and replaces itself with PauseFragmentOne. The flags pausa
 * and siguiente are shared between the click handlers and the timer callbacks: handlers only set
 * them, and the running timer reads them on its next tick and cancels itself. Resuming builds a
 * fresh timer from timeLeftInMillis. The left and right buttons leave early for a pause screen,
 * and the info area opens a detail screen after pausing.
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

import app.exercise.pause12.PauseExerciseFragmentThree;
import app.exercise.pause12.PauseFragmentOne;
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
public class Exercise4Fragment extends Fragment {

    /**
     * Shows whole seconds left; only a live tick writes it.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;
    /**
     * Exercise length in whole seconds, parsed in onCreateView; timers start from time*1000 ms and
     * the progress formula divides by time*10.
     */
    private int time;
    /**
     * pausa stops the countdown, and siguiente marks that this screen is being left for a pause
     * screen; either one makes the next tick cancel the timer and makes onFinish do nothing, and
     * only the continue button clears both.
     */
    private boolean pausa = false, siguiente = false;
    /**
     * Every place that assigns a new timer cancels the previous one first, so only the latest one
     * counts down.
     */
    private TickCountdownTimer timer;

    private GifImageView gifImageView;

    /**
     * TITULO, DESC, GIF and VIDEO come from the CoolEnt08 fields numbered 04, while VOZ takes
     * title 05 and is spoken when moving on to the following pause screen.
     */
    String TITULO, DESC, GIF, VIDEO,VOZ;
    /**
     * This holds milliseconds, the last remaining time seen by a live tick, used
     * to resume after a pause.
     */
    private long timeLeftInMillis = 0;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public Exercise4Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        TITULO = CoolEnt08.exerciseTitle04;
        DESC = CoolEnt08.exerciseDesc04;
        GIF = CoolEnt08.exerciseGif04;
        VIDEO = CoolEnt08.exerciseVideo04;
        VOZ = CoolEnt08.exerciseTitle05;

        // The info listener captures these copies, so the extras it sends match the values read
        // when the view was built.
        final String titulo = TITULO;
        final String descripcion = DESC;
        final String gif = GIF;
        final String video = VIDEO;

        TextView tText = (TextView) view.findViewById(R.id.titulo);
        tText.setText(TITULO);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GIF view asynchronously; the animation itself is started and stopped
        // separately by onStart, onStop and the buttons.
        Glide.with(this).load(GIF).into(gifImageView);


        ImageView imagen = (ImageView) view.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the first layout pass so it applies without a further
        // layout request.
        imagen.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening details counts as a pause: the running timer cancels itself on its next tick and
        // timeLeftInMillis keeps the remainder for the continue button.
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

        // The "voz" and "pito" keys are read with a default of true, so their cues play unless the
        // stored value is false.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a whole number;
        // for "30" the first timer runs 30000 ms.
        time= Integer.parseInt(CoolEnt08.exerciseSeconds);

        ImageView ok = (ImageView) view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                pausa = false;
                siguiente = false;
                // Resumes from the saved remainder; each press cancels the old timer and starts a
                // fresh one, so the old one is not reused.
                if (timer != null) {
                    timer.cancel();
                }
                // Example: paused with 12400 ms left, the new timer runs 12400 ms. If continue is
                // pressed before any tick has stored a value, timeLeftInMillis is still 0, so the
                // timer has zero length and onFinish moves straight to the next screen.
                timer = new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A left or right press has already replaced this screen, so finishing
                        // must not show a pause screen a second time.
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
                            // Example with time = 30: the divisor is 300, so 30000 ms gives 100,
                            // 15000 gives 50 and 299 gives 0; the bar falls from 100 to 0.
                            progressBar.setProgress((int) (millisUntilFinished / (time * 10)));
                            // Stored only while running, so after a pause it still holds the last
                            // value seen before the pause.
                            timeLeftInMillis = millisUntilFinished;
                        } else {
                            // Pause and navigation only set flags and the timer stops itself here,
                            // so pausing takes effect up to 100 ms late.
                            cancel();
                        }
                    }
                };
                timer.start();

                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_weiter);

                    // speaker is assigned later in onCreateView, which finishes before any click
                    // is delivered, so it is set by the time this runs.
                    speaker.speak(sonido);
                }

            }
        });

        ImageView pausa1 = (ImageView) view.findViewById(R.id.pausa);
        pausa1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF stops at once; the countdown stops on the timer's next tick, keeping
                // timeLeftInMillis for continue.
                gifImageView.stopAnimation();

                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.sn_pause);

                    speaker.speak(sonido);                }
                pausa = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Left announces the current title and shows PauseExerciseFragmentThree; both flags are
        // set first so this screen's timer neither keeps ticking nor fires onFinish after it is
        // replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pausa = true;
                siguiente = true;

                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.pausa) + TITULO ;
                    speaker.speak(sonido);
                }
                showFragment(new PauseExerciseFragmentThree());
            }
        });
        final ImageView right = (ImageView) view.findViewById(R.id.right);
        // Right jumps to the same screen and cue as moveToNext, but without the beep and the
        // progress reset.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pausa = true;
                siguiente = true;
                if(preferences.getBoolean("voz", true)){
                    String sonido= getResources().getString(R.string.pausa) + VOZ ;

                    speaker.speak(sonido);
                }
                showFragment(new PauseFragmentOne());
            }
        });

        progressBar= (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill is drawn from the opposite end as the value drops
        // toward 0.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());


        // On a first view of this instance timer is null; if the view is built again, cancelling
        // the older timer stops two countdowns writing the same fields.
        if (timer != null) {
            timer.cancel();
        }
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
     * Reached only from onFinish when neither flag is set: it clears the bar, beeps if "pito" is
     * on, speaks the pausa string plus VOZ if "voz" is on, then shows PauseFragmentOne.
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
        showFragment(new PauseFragmentOne());
    }



    /**
     * Riemplazar el fragment
     */

    public void showFragment(Fragment fragment) {

        // Replaces whatever fills content_main in the parent's manager; no back stack entry is
        // added, so Back does not return here, and commit applies the change asynchronously.
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();

        fragmentManager.replace(R.id.content_main, fragment);
        fragmentManager.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting pausa makes a timer still running in the background cancel itself on its next
        // tick, and keeps its onFinish from replacing the screen; onStart does not clear it, so
        // the user must press continue after returning.
        pausa = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
}
