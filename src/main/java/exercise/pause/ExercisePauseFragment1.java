/*
 * Runs a timed rest screen before the exercise whose title, description, GIF and video links come
 * from CoolEnt04's second set of fields. It counts down CoolEnt04.timeRest seconds on a label and
 * a progress bar. onCreateView wires the buttons and starts a TickCountdownTimer whose running
 * ticks store the remaining time in millisLeft. The pause and info buttons, the side buttons and
 * onPause only raise isPaused or isAlternating, and the running timer cancels itself on its next
 * tick when it sees either flag. The continue button clears both flags and starts a new timer from
 * millisLeft; an unpaused finish or a side button makes navigateTo replace this fragment.
 */
package exercise.pause;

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

import app.exercise9.AlternateExerciseFragment;
import app.exercise9.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment1 extends Fragment {

    /**
     * Rest length in whole seconds; it sets the first countdown's length and scales the progress
     * value on every tick.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    /**
     * Package-private texts for this rest: leftText is spoken by the left button, titleText by the
     * right button and at the end of the first countdown, and the others go to the detail screen.
     */
    String leftText, titleText, descriptionText, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause and info buttons and by onPause, and cleared only by the continue button;
     * each tick and each finish checks it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by both side buttons before they navigate, so the timer stops on its next tick and
     * its onFinish does not navigate a second time.
     */
    private boolean isAlternating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick has
     * happened.
     */
    private long millisLeft = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        leftText = CoolEnt04.title01;
        titleText = CoolEnt04.title02;
        descriptionText = CoolEnt04.desc02;
        gifUrl = CoolEnt04.gifUrl02;
        videoUrl = CoolEnt04.videoUrl02;

        ((TextView)view.findViewById(R.id.titulo)).setText(titleText);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view whose animation the buttons and lifecycle methods
        // below start and stop.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams heights are in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        //abre la pantalla de detalle del ejercicio
        final String titulo = titleText;
        // Final copies are what the anonymous listener captures and hands to the detail screen as
        // extras.
        final String desc = descriptionText;
        final String gif = gifUrl;
        final String video = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and flags a pause, so the countdown
                // halts on its next tick and stays halted after returning until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent daten = new Intent(getContext(), DetailActCls.class);
                daten.putExtra("titulo", titulo);
                daten.putExtra("desc", desc);
                daten.putExtra("gif", gif);
                daten.putExtra("video", video);
                startActivity(daten);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //preferencias de voz y sonido
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion de la pausa en segundos
        pauseSeconds = Integer.parseInt(CoolEnt04.timeRest);

        // Integer.parseInt above throws NumberFormatException when timeRest is not a plain
        // integer. The bar is turned 180 degrees, so it drains from the other side as the progress
        // value falls.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // A new SpeechHelper is made each time the view is built; every message below is spoken
        // only while the "voz" preference is on, and it defaults to on.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        //duracion de la pausa en milisegundos
        final long totalDuration = pauseSeconds * 1000;


        //campo pausar
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here: the flag makes it cancel itself on its next
                // tick, and millisLeft keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });



        //campo izquierda
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating, so the old countdown cannot also fire a
                // navigation.
                isPaused = true;
                isAlternating = true;
                //texto de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = leftText;
                    speaker.speak(text);
                }
                // The left button speaks leftText and opens ExerciseTimerFragment.
                navigateTo(new ExerciseTimerFragment());
            }
        });

        //campo derecha
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isAlternating = true;
                //texto de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = titleText;
                    speaker.speak(text);
                }
                // The right button speaks titleText and opens AlternateExerciseFragment, the same
                // screen the countdown leads to.
                navigateTo(new AlternateExerciseFragment());
            }
        });


        //campo continuar
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isAlternating = false;
                // The saved time is read before the old timer is cancelled. For example, a pause
                // with 12300 ms at the last running tick restarts a 12300 ms countdown, and the
                // label reads 12.
                final long currentTimeLeft = millisLeft;
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed countdown ticks like the first one, but its onFinish plays no alert
                // and speaks nothing before moving on.
                timer = new TickCountdownTimer(currentTimeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isAlternating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the share of the rest still left, in
                            // hundredths: with pauseSeconds 30 and 15000 ms left, 15000 / 300
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            millisLeft = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isAlternating) {
                            return;
                        }
                        navigateTo(new AlternateExerciseFragment());
                    }
                };
                timer.start();
            }
        });


        // timer is a field, so if the view is built again on the same fragment instance, an
        // earlier countdown may still exist and is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the whole rest, pauseSeconds * 1000 ms; 30 seconds gives
        // 30000.
        timer = new TickCountdownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isAlternating) {
                    cancel();
                } else {
                    // Integer division rounds the label down to whole seconds, so 4900 ms reads as
                    // 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    millisLeft = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A countdown that ends after a pause or a side button does nothing, so only an
                // uninterrupted finish navigates.
                if (isPaused || isAlternating) {
                    return;
                }
                // The alert sound and the spoken title each have their own preference, "pito" and
                // "voz", and both default to on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                //texto de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = titleText;
                    speaker.speak(text);
                }
                progressBar.setProgress(0);
                navigateTo(new AlternateExerciseFragment());
            }
        };
        timer.start();

        return view;

    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the GIF and sets isPaused, so the countdown halts on its next
        // tick. onStart restarts only the animation; the countdown goes on only through the
        // continue button.
        gifImageView.stopAnimation();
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
     * Swaps in the given fragment in place of this one in content_main, using the parent
     * FragmentManager. No addToBackStack call is made, so the replacement is not recorded on the
     * back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
