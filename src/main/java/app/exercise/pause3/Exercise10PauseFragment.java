/*
 * Runs a rest countdown that presents exercise 10's title, gif and details, read from static
 * fields of PainEnt01. onCreateView wires the buttons and starts a TickCountdownTimer lasting
 * secsRest seconds and ticking every 100 ms. Each tick writes the seconds left, the percentage
 * left and remainingMillis. Every handler and timer shares the isPaused and isNavigating flags. A
 * tick that sees either flag set cancels its own timer, so continue must build a fresh one from
 * remainingMillis. A normal finish or the right arrow swaps in ExerciseFragmentTwo, and the left
 * arrow swaps in ExerciseFragment.
 */
package app.exercise.pause3;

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

import app.exercise8.ExerciseFragment;
import app.exercise8.ExerciseFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise10PauseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private int tiempoDuracionSegundos;
    private SpeechHelper voice = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continue; a running timer cancels itself on the first tick that sees it set.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows just before navigateTo, so a pending timer neither keeps ticking nor
     * navigates again once this fragment is being replaced.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, read by continue to resume; still 0 if
     * no such tick has run.
     */
    private long remainingMillis = 0L;
    private GifImageView gifImageView;

    String title, previousTitle;
    String description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt01.title9;
        title = PainEnt01.title10;
        description = PainEnt01.desc10;
        gifUrl = PainEnt01.gif10;
        videoUrl = PainEnt01.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView Imagen10 = view.findViewById(R.id.ejer10);
        Imagen10.setImageResource(R.drawable.ic_ejercicios);
        Imagen10.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = Imagen10.getLayoutParams();
        params.height = 100;

        final String FinTit = title;
        final String FinDesc = description;
        final String FinGif = gifUrl;
        final String FinVid = videoUrl;

        LinearLayout Informacion = view.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's data under the keys titulo, desc, gif and video;
        // raising isPaused first stops the countdown, so the user presses continue after
        // returning.
        Informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",FinTit);
                intent.putExtra("desc",FinDesc);
                intent.putExtra("gif",FinGif);
                intent.putExtra("video",FinVid);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        tiempoDuracionSegundos = Integer.parseInt(PainEnt01.secsRest);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());

        // Computed in int, then widened: a secsRest of "20" gives 20000 ms, or 200 ticks of 100
        // ms.
        long countdownTime = tiempoDuracionSegundos * 1000;

        ImageView intentD = view.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly; it raises isPaused and the timer cancels on
        // its next tick, keeping remainingMillis from the last unpaused tick.
        intentD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(preferences.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voice.speak(texto);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags go up before navigating so the old countdown's onFinish returns early instead
        // of navigating a second time; the previous title is spoken, then ExerciseFragment
        // replaces this one.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = previousTitle;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes to ExerciseFragmentTwo, the same place the
        // countdown reaches on its own.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = title;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseFragmentTwo());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and replaces any timer with a new one lasting
        // remainingMillis, so the countdown picks up where the last unpaused tick left it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    voice.speak(texto);}
                gifImageView.startAnimation();
                isPaused = false;
                isNavigating = false;

                // Resume the countdown from the time left when it was stopped
                long remaining = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {

                    // Unlike the first countdown's onFinish, this one plays no alert, speaks
                    // nothing and leaves the bar untouched before moving on.
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseFragmentTwo());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 20 s rest the divisor is 200: 20000 ms gives 100, 9999 ms
                            // gives 49, and anything under 200 ms gives 0.
                            int progress = (int) (millisUntilFinished / (tiempoDuracionSegundos * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // First countdown, started as the view is built; at the end it plays the alert if "pito"
        // is on, speaks the title if "voz" is on (both default to on), zeroes the bar and
        // navigates.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(countdownTime, 100) {

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());}
                if (preferences.getBoolean("voz", true)) {
                    String txt1 = title;
                    voice.speak(txt1);
                }
                progressBar.setProgress(0);

                navigateTo(new ExerciseFragmentTwo());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Whole seconds left, truncated: 19999 ms shows 19, and the final second shows
                    // 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (tiempoDuracionSegundos * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
        };

        // Non-null here only when the same instance builds its view again; the older countdown is
        // then cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    /**
     * Leaving the screen counts as a pause; the countdown stops at its next tick and only continue
     * restarts it, not onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Replaces whatever sits in R.id.content_main of the parent fragment manager without adding to
     * the back stack; commit schedules the change rather than running it at once.
     */
    public void navigateTo(Fragment fragment){
        FragmentTransaction transaction1 = getParentFragmentManager().beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }
}
