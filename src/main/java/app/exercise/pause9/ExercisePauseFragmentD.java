/*
 * Shows the rest pause before the exercise whose fields in FlexEnt02 end in 13, and leads into
 * ExerciseTimerFragmentB when the seconds in FlexEnt02.secsRest run out. onCreateView fills the
 * labels and GIF, sets up the button handlers, and starts a TickCountdownTimer whose ticks update
 * a text countdown and a progress bar. The handlers and lifecycle methods control the timer only
 * through the shared paused and skipped flags: the timer checks them on each tick and cancels
 * itself. The resume button replaces the timer with a new one built from remainingMillis, the time
 * left recorded by the last tick. Back leads to ExerciseTimerFragmentA and next to
 * ExerciseTimerFragmentB.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseTimerFragmentA;
import app.exercise20.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentD extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker=null;
    /**
     * True while the countdown should be stopped; set by info, pause, back, next and onPause, and
     * reset only by the resume button.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    private int pauseSeconds;
    /**
     * Written on every tick that runs; it is still 0 if resume is tapped before the first tick,
     * which gives a countdown of zero length.
     */
    private long remainingMillis = 0;

    String leftLabel;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftLabel is the previous exercise's title, used as spoken text when stepping back,
        // while the other fields come from the set ending in 13.
        leftLabel = FlexEnt02.title12;
        title = FlexEnt02.title13;
        description = FlexEnt02.desc13;
        gifUrl = FlexEnt02.gif13;
        videoUrl = FlexEnt02.video13;

        TextView tvTitle = (TextView) vista.findViewById(R.id.titulo);
        tvTitle.setText(title);


        gifView = vista.findViewById(R.id.gifImageView);
        // Glide fills gifView from gifUrl; whether it animates is controlled separately by
        // startAnimation and stopAnimation calls.
        Glide.with(this).load(gifUrl).into(gifView);



        ImageView imageView = vista.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height=100;

        // Final copies pin the values handed to DetailActCls when this listener is built.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;
        LinearLayout miLayout = (LinearLayout)vista.findViewById(R.id.info);
        miLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details halts the countdown on its next tick; onPause then keeps it
                // halted, so the user must tap resume after returning.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });


        TextView pausa = (TextView) vista.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer secsRest throws NumberFormatException here, and 0 would later make the
        // division in onTick throw ArithmeticException.
        pauseSeconds = Integer.parseInt(FlexEnt02.secsRest);

        progressBar = vista.findViewById(R.id.progressBar);
        // Turned half a circle so the shrinking progress value empties the bar from the other
        // side.
        progressBar.setRotation(180);
        timerText = vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is formed as int before widening to long; 45 seconds becomes 45000 ms.
        long millis = pauseSeconds * 1000;

        ImageView ponGifEnPausa = (ImageView) vista.findViewById(R.id.pausa);
        ponGifEnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set here; the timer itself cancels on its next tick.
                paused = true;

                // Spoken prompts depend on the "voz" preference, which counts as on when absent.
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);

                    speaker.speak(text);
                }

            }
        });



        ImageView salir = (ImageView) vista.findViewById(R.id.left);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Makes the timer cancel on its next tick and its onFinish do nothing after
                // this screen is replaced.
                skipped = true;

                if (prefs.getBoolean("voz",true)) {
                    String salir = leftLabel;
                    speaker.speak(salir);
                }

                // Stepping back shows ExerciseTimerFragmentA.
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        final ImageView siguiente = (ImageView) vista.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped stops a finish that is still pending from navigating away from the
                // screen shown next.
                skipped = true;

                if (prefs.getBoolean("voz",true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Skipping ahead opens ExerciseTimerFragmentB without waiting for the pause to
                // end.
                showFragment(new ExerciseTimerFragmentB());
            }
        });

        ImageView reanudar = (ImageView) vista.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                skipped = false;
                // Resume the countdown from the time left when it was stopped
                long millis = remainingMillis;
                if (timer != null) {
                    // Any earlier timer is stopped so that only one countdown ever updates the
                    // views.
                    timer.cancel();
                }
                // This resumed countdown skips the alert and the spoken title that the first
                // countdown plays at the end; it only navigates.
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentB());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to 100 down to 0: with pauseSeconds 10, 10000
                            // ms gives 10000 / 100 = 100 and 3000 ms gives 30.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Countdown of the pause before the next exercise starts
        if (timer != null) {
            // timer is non-null here only when onCreateView runs again on this instance, so the
            // old timer cannot keep updating the previous views.
            timer.cancel();
        }
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onFinish() {
                // Nothing happens at the end of the time if the user paused or left.
                if (paused || skipped) {
                    return;
                }
                // The alert plays when the "pito" preference is absent or true.
                if (prefs.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz",true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Zeroed because the final tick can leave a small remainder showing.
                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragmentB());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return vista;
    }


    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops at its next tick while the fragment is not resumed; nothing restarts
        // it except the resume button.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every start, including a return from the detail screen, while
        // the countdown stays halted.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment){
        // Swaps the fragment in R.id.content_main of the parent manager; commit queues the change
        // rather than running it right away.
        FragmentTransaction trans = getParentFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
