/*
 * Runs a rest countdown that presents exercise 12's title, gif and details, all read from static
 * fields of PainEnt01. onCreateView attaches the button handlers and starts a TickCountdownTimer
 * of secsRest seconds with 100 ms ticks. Each tick refreshes the seconds text, the percentage bar
 * and remainingMillis. The shared isPaused and isNavigating flags steer every handler and timer. A
 * tick that finds either flag set cancels its timer, and continue later starts a new one from
 * remainingMillis. Finishing normally or tapping the right arrow opens ExerciseTimerFragmentTwo,
 * and the left arrow returns to ExerciseTimerFragmentOne.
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

import app.exercise8.ExerciseTimerFragmentOne;
import app.exercise8.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise12PauseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private int tiempoDuracionSegundos;
    private SpeechHelper voice = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continue; a running timer stops itself on the first tick that sees it raised.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows just before navigateTo, so a leftover timer neither keeps ticking nor
     * navigates again during the replacement.
     */
    private boolean isNavigating = false;
    /**
     * Milliseconds left as of the last unpaused tick, used by continue to resume; it remains 0 if
     * no such tick has happened.
     */
    private long remainingMillis = 0L;
    private GifImageView gifImageView;

    String title, previousTitle;
    String description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt01.title11;
        title = PainEnt01.title12;
        description = PainEnt01.desc12;
        gifUrl = PainEnt01.gif12;
        videoUrl = PainEnt01.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView Imagen12 = view.findViewById(R.id.ejer12);
        Imagen12.setImageResource(R.drawable.ic_ejercicios);
        Imagen12.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = Imagen12.getLayoutParams();
        params.height = 100;

        final String FinTit = title;
        final String FinDesc = description;
        final String FinGif = gifUrl;
        final String FinVid = videoUrl;

        LinearLayout Informacion = view.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's data under the keys titulo, desc, gif and video;
        // isPaused is raised first, so the countdown halts and continue is needed afterwards.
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

        // Calculated in int, then widened: secsRest "10" gives 10000 ms, which is 100 ticks of 100
        // ms.
        long countdownTime = tiempoDuracionSegundos * 1000;

        ImageView intentD = view.findViewById(R.id.pausa);
        // Pausing leaves the timer object alone; the raised isPaused flag makes it cancel on its
        // next tick, so remainingMillis holds the last unpaused value.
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
        // Both flags are raised before navigating so the old countdown's onFinish returns early
        // instead of navigating twice; the previous title (exercise 11) is spoken and
        // ExerciseTimerFragmentOne replaces this one.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = previousTitle;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseTimerFragmentOne());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early and opens ExerciseTimerFragmentTwo, which the countdown also
        // reaches when it runs out.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = title;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and replaces any existing timer with a new one lasting
        // remainingMillis, resuming from where the last unpaused tick stopped.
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

                    // Only navigation happens when this resumed timer finishes: there is no alert,
                    // no speech and no bar reset, unlike the first countdown.
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentTwo());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 10 s rest the divisor is 100: 10000 ms gives 100, 4999 ms
                            // gives 49, and under 100 ms gives 0.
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

        // First countdown, started as soon as the view exists; at the end it plays the alert if
        // "pito" is on, speaks the title if "voz" is on (both default to on), zeroes the bar and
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

                navigateTo(new ExerciseTimerFragmentTwo());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Whole seconds left, truncated: 9999 ms shows 9, and the final second shows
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

        // Only non-null here if the same instance builds its view again; that earlier countdown is
        // cancelled before the new one takes its place.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    /**
     * Going off screen is treated as a pause; the countdown stops at its next tick, and only
     * continue restarts it, not onStart.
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
     * Swaps the fragment in R.id.content_main of the parent fragment manager without recording a
     * back stack entry; commit queues the change rather than applying it right away.
     */
    public void navigateTo(Fragment fragment){
        FragmentTransaction transaction1 = getParentFragmentManager().beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }
}
