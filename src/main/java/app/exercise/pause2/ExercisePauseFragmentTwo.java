/*
 * Counts down the rest before the exercise in WEnt08's exercise6 fields and then hands over to
 * ExerciseThreeFragment; back returns to ExerciseTwoFragment. onCreateView loads the entry's title
 * and gif, tints the ejer6 icon, wires the controls and starts the first countdown. Ticks write
 * the remaining time to the timer text, the progress bar and remainingMillis. Pause, info, back,
 * forward and onPause stop the countdown only through the shared paused and leaving flags, which
 * each tick and each onFinish checks. Continue clears them and replaces the stored timer with one
 * that starts from remainingMillis.
 */
package app.exercise.pause2;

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

import app.exercise5.ExerciseThreeFragment;
import app.exercise5.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentTwo extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences prefs;
    /**
     * Checked by every tick and every onFinish, so raising it is how all handlers stop a
     * countdown. Continue is the one place that sets it back to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only on back and forward, just before they replace the fragment, so a countdown that
     * is still pending cannot switch screens again.
     */
    private boolean leaving = false;
    private int durationSeconds;
    /**
     * Stays 0 until the first tick runs; continue starts its countdown from whatever value the
     * latest tick left here.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    /**
     * Set from WEnt08 in onCreateView; back speaks previousTitle, while the exercise6 values drive
     * the title view, the gif and the detail extras.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WEnt08.exercise5Title;
        title = WEnt08.exercise6Title;
        description = WEnt08.exercise6Desc;
        gifUrl= WEnt08.exercise6Gif;
        videoUrl = WEnt08.exercise6Video;

        final TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // The load is bound to this fragment through Glide.with; the gif view is kept so handlers
        // and lifecycle methods can start and stop its animation.
        Glide.with(ExercisePauseFragmentTwo.this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById (R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;


        final String titleF = title;
        final String descF = description;
        final String gifUrlF = gifUrl;
        final String videoUrlF = videoUrl;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the countdown before the detail activity starts. When that activity
                // returns, onStart restarts the gif but not the timer.
                gifView.stopAnimation();
                paused = true;


                Intent vDetalle = new Intent(getContext(), DetailActCls.class);
                vDetalle.putExtra("titulo", titleF);
                vDetalle.putExtra("desc", descF);
                vDetalle.putExtra("gif", gifUrlF);
                vDetalle.putExtra("video", videoUrlF);
                startActivity(vDetalle);

            }
        });

        TextView preparate = view.findViewById (R.id.textPausa);
        preparate.setText(R.string.preparate);

        // Recuperar el sonido preference
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric text throws NumberFormatException here, and 0 would make every tick divide
        // by zero.
        durationSeconds = Integer.parseInt(WEnt08.restDurationText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());


        // Starting length of the first countdown, e.g. 45 s gives 45000 ms.
        int rest = durationSeconds * 1000;

        ImageView pausar = (ImageView) view.findViewById (R.id.pausa);
        pausar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;


                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(textoAVoz);
                }
            }
        });


        ImageView atras = (ImageView) view.findViewById (R.id.left);
        atras.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                // Back announces the previous entry's title, while forward and the countdown's
                // finish announce this entry's title.
                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = previousTitle;
                    voiceSpeaker.speak(textoAVoz);
                }
                replaceFragment(new ExerciseTwoFragment());
            }
        });

        ImageView forward = (ImageView) view.findViewById (R.id.right);
        forward.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // Both flags are set first so the running countdown stops at its next tick instead
                // of also calling replaceFragment when it reaches zero.
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                replaceFragment(new ExerciseThreeFragment());


            }
        });




        ImageView continuar = (ImageView) view.findViewById (R.id.continuar);
        continuar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(textoAVoz);
                }

                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Restarts from remainingMillis. When that is still 0, onFinish fires almost
                // immediately. Each tap cancels the running timer before starting a new one.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Apart from continue cancelling the held timer, this flag check is the
                        // only way a countdown stops.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }
                        // Floors to whole seconds, so 999 ms already shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        if (paused || leaving) {
                            return;
                        }
                        // Only the first countdown plays the alert, speaks and empties the bar;
                        // this resumed one just switches to ExerciseThreeFragment.
                        replaceFragment(new ExerciseThreeFragment());

                    }
                };
                timer.start();
            }
        });


        // timer is null on first creation; if this instance builds its view again, the previous
        // countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(rest, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // remainingMillis keeps the last completed tick's value, so a resume starts up to
                // one tick above the time actually left.
                if(paused || leaving){
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // millis / (seconds * 10) is the percent left: a 10 s rest with 2500 ms left gives
                // 2500 / 100 = 25.
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || leaving) {
                    return;
                }
                // The "pito" setting defaults to true, like "voz".
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                // Resets the bar explicitly instead of relying on the last tick's value.
                progressBar.setProgress(0);


                replaceFragment(new ExerciseThreeFragment());

            }
        };
        timer.start();
        return view;
    }



    /**
     * Replaces whatever sits in content_main via the parent FragmentManager, without a back stack
     * entry. commit schedules the change and throws IllegalStateException once state has been
     * saved.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


    /**
     * Raising paused here makes the countdown stop and keeps onFinish from committing a
     * transaction while the fragment is paused.
     */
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

    /**
     * The gif is stopped again here even though onPause, which runs first, already stopped it.
     */
    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }
}
