/*
 * Runs a rest countdown that presents exercise 11's title, gif and details, taken from static
 * fields of PainEnt01. onCreateView hooks up the buttons and starts a TickCountdownTimer of
 * secsRest seconds that ticks every 100 ms. Each tick updates the seconds shown, the percentage
 * bar and remainingMillis. All handlers and timers share the isPaused and isNavigating flags. A
 * tick seeing either flag cancels its timer, and the continue button then builds a new one from
 * remainingMillis. A normal finish or the right arrow moves to ExerciseTimerFragmentOne, and the
 * left arrow moves back to ExerciseFragmentTwo.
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

import app.exercise8.ExerciseFragmentTwo;
import app.exercise8.ExerciseTimerFragmentOne;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class Exercise11PauseFragment extends Fragment {
    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences preferences;
    private int tiempoDuracionSegundos;
    private SpeechHelper voice = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause, and cleared only by
     * continue; any running timer cancels itself on the first tick that finds it set.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows right before navigateTo, so a timer still pending neither keeps ticking
     * nor navigates again while this fragment is replaced.
     */
    private boolean isNavigating = false;
    /**
     * Time left at the last unpaused tick, in milliseconds; continue resumes from it, and it stays
     * 0 until such a tick runs.
     */
    private long remainingMillis = 0L;
    private GifImageView gifImageView;

    String title, previousTitle;
    String description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = PainEnt01.title10;
        title = PainEnt01.title11;
        description = PainEnt01.desc11;
        gifUrl = PainEnt01.gif11;
        videoUrl = PainEnt01.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView Imagen11 = view.findViewById(R.id.ejer11);
        Imagen11.setImageResource(R.drawable.ic_ejercicios);
        Imagen11.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = Imagen11.getLayoutParams();
        params.height = 100;

        final String FinTit = title;
        final String FinDesc = description;
        final String FinGif = gifUrl;
        final String FinVid = videoUrl;

        LinearLayout Informacion = view.findViewById(R.id.info);
        // Opens DetailActCls with this exercise's data under the keys titulo, desc, gif and video;
        // isPaused goes up first, so the countdown stops and continue is needed after returning.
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

        // Multiplied as int and then widened: secsRest "30" yields 30000 ms, that is 300 ticks of
        // 100 ms.
        long countdownTime = tiempoDuracionSegundos * 1000;

        ImageView intentD = view.findViewById(R.id.pausa);
        // The timer is not cancelled here; raising isPaused makes it cancel on its next tick,
        // leaving remainingMillis at the last unpaused value.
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
        // Raising both flags first makes the old countdown's onFinish return early rather than
        // navigate again; the previous title (exercise 10) is spoken and ExerciseFragmentTwo takes
        // over.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = previousTitle;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseFragmentTwo());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Cuts the pause short and goes to ExerciseTimerFragmentOne, where the countdown would
        // also lead on its own.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String txt0 = title;
                    voice.speak(txt0);
                }
                navigateTo(new ExerciseTimerFragmentOne());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and swaps any current timer for a new one lasting remainingMillis, so
        // counting resumes from the last unpaused tick.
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

                    // This resumed timer's onFinish only navigates: no alert, no speech, no reset
                    // of the bar, unlike the first countdown.
                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        navigateTo(new ExerciseTimerFragmentOne());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 30 s rest the divisor is 300: 30000 ms gives 100, 14999 ms
                            // gives 49, and below 300 ms gives 0.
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

        // First countdown, started when the view is built; on finishing it plays the alert if
        // "pito" is on, speaks the title if "voz" is on (both on by default), zeroes the bar and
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

                navigateTo(new ExerciseTimerFragmentOne());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Whole seconds left, truncated: 29999 ms shows 29, and the last second shows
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

        // Non-null at this point only when the same instance builds its view a second time; that
        // older countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    /**
     * Leaving the screen acts as a pause; the countdown halts at its next tick and only continue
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
     * Replaces the content of R.id.content_main in the parent fragment manager without a back
     * stack entry; commit schedules the change instead of applying it immediately.
     */
    public void navigateTo(Fragment fragment){
        FragmentTransaction transaction1 = getParentFragmentManager().beginTransaction();
        transaction1.replace(R.id.content_main, fragment);
        transaction1.commit();
    }
}
