/*
 * Drives a rest screen that counts down before the next exercise and then hands over to that
 * exercise's timer screen. On view creation it copies the exercise's title, description and media,
 * plus the previous title, from WEnt07, then wires the buttons and starts a countdown for the
 * parsed rest time. Ticks update the number, the bar and remainingMillis, and cancel their own
 * timer once paused or navigating is set. Continue clears both flags and starts a new timer from
 * remainingMillis. The finish of the countdown, or either arrow, ends in navigateTo, which swaps
 * the fragment in R.id.content_main.
 */
package pause;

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

import app.exercise2.ExerciseTimerFragmentF;
import app.exercise2.ExerciseTimerFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent07.WEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest time in seconds from WEnt07.restSeconds; used both for the countdown length and as the
     * progress scale.
     */
    private int seconds;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    String title;
    String prevTitle;
    String description;
    String imageUrl;
    String videoUrl;

    /**
     * Raised by pause, info, the arrows and onPause; continue is the only place it is lowered
     * again.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrows so that neither timer's finish navigates after an arrow already
     * did.
     */
    private boolean navigating = false;

    /**
     * Updated by every tick that runs; continue feeds it to the new timer, and it is 0 if no tick
     * has happened yet.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The left arrow speaks this title.
        prevTitle = WEnt07.exerciseTitle14;

        title = WEnt07.exerciseTitle15;
        description = WEnt07.exerciseDesc15;
        imageUrl = WEnt07.exerciseGif15;
        videoUrl = WEnt07.exerciseVideo15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imageUrl)
                .into(gifView);

        ImageView ejec = view.findViewById(R.id.ejer15);
        ejec.setImageResource(R.drawable.ic_ejercicios);
        ejec.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);



        // Copies captured by the info and right-arrow listeners; the local title shadows the field
        // for the rest of this method with the same value.
        final String title = PauseFragment15.this.title;
        final String desc = PauseFragment15.this.description;
        final String gif = imageUrl;
        final String video = videoUrl;

        ejec.getLayoutParams().height = 100;

        LinearLayout tap = view.findViewById(R.id.info);
        tap.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifView.stopAnimation();

                // After DetailActCls returns nothing restarts the countdown: paused stays set
                // until continue is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView txt_pausa = view.findViewById(R.id.textPausa);
        txt_pausa.setText(R.string.preparate);


        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a restSeconds that is not a decimal integer,
        // ending view creation.
        seconds = Integer.parseInt(WEnt07.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        voice = new SpeechHelper();
        voice.init(getContext());

        // Computed in int, then widened; 45 seconds becomes 45000 ms.
        final long durationMillis = seconds * 1000;

        final ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                gifView.stopAnimation();

                // The timer keeps its schedule; its next tick sees paused and cancels it, so
                // remainingMillis keeps the last stored value.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    voice.speak(pausa);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = prevTitle;
                    voice.speak(text);
                }
                navigateTo(new ExerciseTimerFragmentF());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                paused = true;
                // With both flags set, the old countdown can neither keep ticking nor fire its own
                // navigateTo after this replace.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    voice.speak(text);
                }
                navigateTo(new ExerciseTimerFragment15());
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (prefs.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    voice.speak(weiter);
                }

                gifView.startAnimation();

                paused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                navigating = false;

                // resume counting down from where the pause left off
                long startMillis = remainingMillis;
                // Cancels the timer still held, whether it had stopped itself or was still
                // running, so only one countdown can navigate.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {

                    @Override
                    public void onFinish() {
                        // This countdown's finish goes straight to navigateTo, without the alert,
                        // speech or bar reset of the first countdown.
                        if (paused || navigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragment15());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || navigating) {
                            cancel();
                            return;
                        }

                        timerText.setText((millisUntilFinished / 1000) + "");

                        // With seconds = 45 the divisor is 450, so 45000 ms gives 100 and 22500 ms
                        // gives 50; seconds = 0 would make this a division by zero.
                        int progressValue = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }
                };
                timer.start();

            }
        });

        // Null on the first onCreateView; a held timer from an earlier view creation on this
        // instance is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onFinish() {
                // Returning here keeps a countdown that ends after pause, info or an arrow from
                // sounding or navigating.
                if (paused || navigating) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {

                    String text = title;
                    voice.speak(text);
                }
                // A last tick at 500 ms with 45 seconds leaves 1 on the bar, so it is set to 0
                // before leaving.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimerFragment15());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || navigating) {
                    cancel();
                    return;
                }

                // Truncating division shows 44950 ms as 44 and anything under a second as 0.
                timerText.setText((millisUntilFinished / 1000) + "");

                int progressValue = (int) (millisUntilFinished / (seconds * 10));


                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sets paused so the countdown halts at its next tick; onStart does not undo this, so the
        // user resumes with continue.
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

    public void navigateTo(Fragment displayer) {
        // Uses the parent fragment manager and no back stack; commit is asynchronous, so the swap
        // happens after this method returns.
        FragmentTransaction t = getParentFragmentManager().beginTransaction();
        t.replace(R.id.content_main, displayer);
        t.commit();
    }

}
