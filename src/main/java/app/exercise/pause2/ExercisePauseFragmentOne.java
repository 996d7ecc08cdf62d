/*
 * Shows a rest countdown before the exercise held in WEnt08's exercise5 fields, then moves on to
 * ExerciseTwoFragment when the countdown ends. onCreateView reads the entry's text and media,
 * wires the buttons and starts a countdown. Each tick updates the timer text, the progress bar and
 * remainingMillis. The paused and leaving flags are shared by the handlers, onPause and the timer
 * callbacks: setting either one stops the running countdown at its next tick and blocks its
 * onFinish. Continue clears both flags and restarts from remainingMillis, while back and forward
 * switch screens through replaceFragment.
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

import app.exercise5.ExerciseOneFragment;
import app.exercise5.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent08.WEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentOne extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper voiceSpeaker = null;
    private SharedPreferences prefs;
    /**
     * Set by the pause, info, back and forward handlers and by onPause, and cleared only by
     * continue. Countdowns check it on every tick and in onFinish, so they stop themselves rather
     * than being cancelled from outside.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and forward, which replace this fragment at once, so a countdown that is
     * still pending cannot start a second replacement from onFinish.
     */
    private boolean leaving = false;
    private int durationSeconds;
    /**
     * Latest millisUntilFinished written by a tick, which continue uses as its new start; it
     * begins at 0 and is never reset.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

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

        previousTitle = WEnt08.exercise4Title;
        title = WEnt08.exercise5Title;
        description = WEnt08.exercise5Desc;
        gifUrl= WEnt08.exercise5Gif;
        videoUrl = WEnt08.exercise5Video;

        final TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with on this fragment ties the load to the fragment's lifecycle; gifView is kept
        // in a field because handlers and lifecycle methods toggle its animation.
        Glide.with(ExercisePauseFragmentOne.this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById (R.id.ejer5);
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

                // Opening the detail screen halts the countdown; when that activity covers this
                // one, onPause sets paused again, and the timer stays stopped on return until
                // continue.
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

        // Throws NumberFormatException when the text is not an integer; the value must also be
        // non-zero, since every tick divides by durationSeconds * 10.
        durationSeconds = Integer.parseInt(WEnt08.restDurationText);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so its fill is drawn from the opposite end as the
        // value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());


        int rest = durationSeconds * 1000;

        ImageView pausar = (ImageView) view.findViewById (R.id.pausa);
        pausar.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;


                // The "voz" preference defaults to true, so speech stays on until the user turns
                // it off.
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

                // Both flags are raised before replaceFragment so this countdown neither keeps
                // ticking nor runs onFinish's own replacement after this one.
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = previousTitle;
                    voiceSpeaker.speak(textoAVoz);
                }
                replaceFragment(new ExerciseOneFragment());
            }
        });

        ImageView forward = (ImageView) view.findViewById (R.id.right);
        forward.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                replaceFragment(new ExerciseTwoFragment());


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

                // Resume restarts from the last saved remaining time. If no tick has ever run,
                // remainingMillis is 0 and the timer finishes at once, moving to the next
                // exercise. Each tap creates a new timer and cancels the previous one first, so
                // two timers never run side by side.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Continue cancels the held timer before starting another. Otherwise it
                        // stops itself on the first tick after a flag is set.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }
                        // Integer division floors, so 4999 ms shows 4 and the final second reads
                        // 0.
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
                        // Unlike the first countdown's finish, this path plays no alert, speaks
                        // nothing and leaves the bar as the last tick set it.
                        replaceFragment(new ExerciseTwoFragment());

                    }
                };
                timer.start();
            }
        });


        // timer is null on a first call; if onCreateView runs again on this instance, the old
        // countdown is cancelled before the field is overwritten.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(rest, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // remainingMillis still holds the previous tick's value here, so continue resumes
                // with up to one tick more time than was left when paused.
                if(paused || leaving){
                    cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Percent of the rest left: millis / (seconds * 10) equals millis * 100 / (seconds
                // * 1000). With a 30 s rest and 15000 ms left, 15000 / 300 gives 50.
                int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                if (paused || leaving) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    final String textoAVoz = title;
                    voiceSpeaker.speak(textoAVoz);
                }

                progressBar.setProgress(0);


                replaceFragment(new ExerciseTwoFragment());

            }
        };
        timer.start();
        return view;
    }



    /**
     * Swaps the given fragment into content_main of the parent FragmentManager without adding to
     * the back stack. commit only schedules the transaction and throws IllegalStateException once
     * state has been saved.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


    /**
     * Raising paused here stops the countdown and makes onFinish return while the fragment is in
     * the background, so no transaction is committed from there.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;

    }

    /**
     * Restarts only the gif; paused is left alone, so a countdown halted by onPause stays halted.
     */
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
}
