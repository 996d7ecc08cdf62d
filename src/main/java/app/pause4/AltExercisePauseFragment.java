/*
 * Shows a rest countdown before the exercise held in FlexEnt01's fields ending in 11, with that
 * exercise's title, GIF and a link to its details, then swaps itself for
 * ExerciseStepElevenFragment when the count runs out. onCreateView wires every control and starts
 * a TickCountdownTimer whose ticks update remainingMillis, the number and the progress bar. The
 * paused and navigating flags are shared by the buttons, onPause and the timers: each timer checks
 * them on every tick and at finish, cancelling itself or skipping the swap when either is set.
 * Play clears both flags and starts a fresh timer from remainingMillis.
 */
package app.pause4;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent01.FlexEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise15.ExerciseStepElevenFragment;
import app.exercise15.ExerciseStepTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class AltExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int durationSeconds;
    private SharedPreferences prefs;

    /**
     * Created and initialised in onCreateView; every speaking path reaches it only after the "voz"
     * preference check, which defaults to on.
     */
    private SpeechHelper voice=null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by play; while it is true the
     * next tick cancels whichever timer is running.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set together with paused by left and right, so a timer that still ticks or finishes after
     * the swap neither touches views nor swaps again.
     */
    private boolean navigating = false;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;

    /**
     * Milliseconds left as of the last tick, written every 100 ms by whichever timer is running;
     * play restarts from this value rather than from the full duration.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle is only spoken when going back; title, description, GIF and video all
        // describe the upcoming exercise shown on this screen.
        previousTitle = FlexEnt01.exerciseTitle10;
        title = FlexEnt01.exerciseTitle11;
        description = FlexEnt01.exerciseDesc11;
        gifUrl = FlexEnt01.exerciseGif11;
        videoUrl = FlexEnt01.exerciseVideo11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);



        gifView =  view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously, tied to this fragment's lifecycle, into the
        // GifImageView that the lifecycle methods start and stop.
        Glide.with(AltExercisePauseFragment.this).load(gifUrl).into(gifView);


        ImageView imgView = view.findViewById(R.id.ejer11);
        imgView.setImageResource(R.drawable.ic_ejercicios);
        imgView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw height of 100 pixels, not density-scaled, taken into account when the view is
        // first laid out.
        imgView.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener below use the values as they stand at view
        // creation.
        final String titleExtra = title;
        final String descExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets paused, so the countdown
                // cancels itself on its next tick and stays stopped until play is pressed after
                // returning.
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleExtra);
                i.putExtra("desc", descExtra);
                i.putExtra("gif",gifExtra);
                i.putExtra("video",videoExtra);
                startActivity(i);

            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Obtén la instancia de SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());


        // restSeconds must be a plain integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        durationSeconds = Integer.parseInt(FlexEnt01.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill, which shrinks as the countdown runs, drains from the
        // opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);




        voice = new SpeechHelper();
        voice.init(getContext());



        // Multiplied as int and then widened to long; for example 30 seconds gives 30000 ms.
        long durationMillis = durationSeconds*1000;

        ImageView iPausa = view.findViewById(R.id.pausa);
        iPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause only stops the GIF and sets the flag; the running timer sees it on its
                // next tick and cancels itself, leaving remainingMillis at the previous tick's
                // value.
                gifView.stopAnimation();
                paused = true;



                if(prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }



            }
        });

        ImageView iLeft = view.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags go up before the swap so late ticks or a late finish from the running
                // timer do nothing.
                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {

                    voice.speak(previousTitle);
                }


                // Back opens ExerciseStepTwoFragment while announcing the previous exercise's
                // title.
                Fragment nFragment = new ExerciseStepTwoFragment();
                replaceContent(nFragment);
            }
        });

        ImageView iRight = view.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(prefs.getBoolean("voz", true)) {

                    // Forward announces the upcoming title and opens the same fragment the
                    // countdown opens when it finishes.
                    voice.speak(title);
                }


                Fragment nFragment = new ExerciseStepElevenFragment();
                replaceContent(nFragment);

            }
        });

        ImageView iPlay = view.findViewById(R.id.continuar);
        iPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if(prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }

                gifView.startAnimation();


                paused = false;
                navigating = false;


                // Resume from the time left when the countdown was stopped
                if (timer != null) {
                    // Cancelling the old timer first keeps two countdowns from writing the views
                    // and swapping fragments at the same time.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            this.cancel();
                        } else {

                            remainingMillis = millisUntilFinished;
                            // Integer division truncates, so 29999 ms shows 29.
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));

                            // millis / (seconds × 10) gives a 0–100 scale: with 30 seconds the
                            // divisor is 300, so 15000 ms gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);

                        }
                    }


                    @Override
                    public void onFinish() {

                        if (paused || navigating) {
                            return;
                        }
                        // This resumed finish plays no alert, speaks nothing and leaves the bar as
                        // it is before swapping, unlike the first timer's finish.
                        Fragment nfragment = new ExerciseStepElevenFragment();
                        replaceContent(nfragment);

                    }
                };
                timer.start();



            }
        });



        // timer is still null on a first creation; the cancel matters only when this instance
        // builds its view again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {



                 if (paused||navigating) {
                     this.cancel();
                 }else {

                        remainingMillis = millisUntilFinished;
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));

                        int progress = (int) (millisUntilFinished / (durationSeconds*10));
                        progressBar.setProgress(progress);

                  }
            }

            @Override
            public void onFinish() {

                // A countdown that was paused or left makes no sound, speaks nothing and does not
                // navigate even if its finish still fires.
                if (paused || navigating) {
                    return;
                }
                // Reproducir sonido
                if(prefs.getBoolean("pito", true)) {
                    // The alert is gated by the "pito" preference, which defaults to on.
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz", true)) {

                    voice.speak(title);
                }

                // Clears the bar before the swap, whatever value the last tick left in it.
                progressBar.setProgress(0);

                Fragment nfragment = new ExerciseStepElevenFragment();
                replaceContent(nfragment);

            }
        };
        timer.start();



        return view;

    }



    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen sets paused so the countdown stops on its next tick; onStart restarts
        // only the GIF, so the count stays stopped until play is pressed.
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
     * Replaces whatever fills content_main in the parent fragment manager; commit runs
     * asynchronously and adds no back stack entry.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
