/*
 * Controls the timed screen for the fourteenth exercise defined in CoolEnt07, using the shared
 * exercise layout. A countdown of the configured seconds ticks every 100 ms, writes whole seconds
 * to a label and a percentage to a mirrored progress bar, and records the remaining time. Pausing,
 * opening info, leaving the foreground or pressing an arrow only sets flags, and the countdown
 * cancels itself when it sees them on its next tick. Continue starts a replacement countdown from
 * the recorded time. The left arrow shows ExercisePauseFragmentE; the right arrow and a natural
 * finish show ExercisePauseFragmentF.
 */
package app.exercise19;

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

import app.pause7.ExercisePauseFragmentE;
import app.pause7.ExercisePauseFragmentF;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise14Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Parsed from CoolEnt07.exerciseSeconds; both the initial countdown length and the percentage
     * divisor depend on it.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Checked by every tick and finish handler; once raised, the active countdown cancels at its
     * next tick.
     */
    private boolean paused = false;
    /**
     * The single countdown in use; each replacement cancels the previous one first.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Remaining milliseconds from the most recent accepted tick; the continue handler reads it as
     * the new countdown length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Shows exercise 14 from CoolEnt07, while nextTitle holds the title of exercise 15 for the
        // forward and completion announcements.
        title = CoolEnt07.exerciseTitle14;
        description = CoolEnt07.exerciseDesc14;
        gifUrl = CoolEnt07.exerciseGif14;
        videoUrl = CoolEnt07.exerciseVideo14;

        nextTitle = CoolEnt07.exerciseTitle15;

        // Título del ejercicio
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into( gifView);

        // Popup
        final String finalTitle = this.title;
        final String finalDescription = this.description;
        final String finalGifUrl = this.gifUrl;
        final String finalVideoUrl = this.videoUrl;

        ImageView photo = view.findViewById(R.id.ejer14);

        photo.setImageResource(R.drawable.ic_tool_8);
        photo.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The info screen pauses the exercise, so after returning the user must press
                // continue to resume the countdown.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Configuración inicial
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String secondsString = CoolEnt07.exerciseSeconds;
        seconds = Integer.parseInt(secondsString);

        // Botones navegación
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Picks up from the stored remainder, e.g. 21700 ms left at pause gives a new
                // 21700 ms countdown.
                long millisToCount = remainingMillis;

                TickCountdownTimer t = new TickCountdownTimer(millisToCount, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            cancel();
                        } else {
                            // Integer division drops the fraction, so 999 ms left already reads 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the duration still left: with seconds = 45, 9000 ms left
                            // gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A finish that arrives after a pause or an arrow tap is dropped, so it
                        // never triggers a second navigation.
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                // The previous countdown is cancelled so that it cannot also reach
                // onCountdownFinished.
                if (timer != null) {
                    timer.cancel();
                }
                timer = t;
                t.start();
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
                // The flag alone halts the countdown, and it takes effect at the next tick.
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables the current countdown, announces this exercise's title, and shows
                // ExercisePauseFragmentE.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + title;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragmentE());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces exercise 15's title and shows ExercisePauseFragmentF, matching what a
                // completed countdown does.
                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.pausa) + nextTitle;
                    speaker.speak(texto);
                }
                showFragment(new ExercisePauseFragmentF());
            }
        });

        // Progressbar y temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // The mirrored bar empties from the other end as the progress falls toward 0.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For seconds = 45 this is 45000 ms, ticking every 100 ms.
        long millisInFuture = seconds * 1000;
        TickCountdownTimer tickCountdownTimer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        if (timer != null) {
            timer.cancel();
        }
        timer = tickCountdownTimer;
        tickCountdownTimer.start();

        return view;
    }


    /**
     * Only a countdown that ends with neither flag set reaches this point; it clears the bar,
     * plays the enabled beep and speech, then shows ExercisePauseFragmentF.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if(preferences.getBoolean("pito", true)){
            AlertSound.playAlert(getContext());
        }
        if(preferences.getBoolean("voz", true)){
            String texto = getResources().getString(R.string.pausa) + nextTitle;
            speaker.speak(texto);
        }
        showFragment(new ExercisePauseFragmentF());
    }

    /**
     * Moving to the background freezes the GIF and pauses the countdown, which does not restart
     * when the screen returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * Restarts the GIF animation only; the timer stays paused.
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

    /**
     * Commits a replace of content_main on the parent fragment manager; the swap runs later, not
     * inside this call.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
