/*
 * Runs a rest countdown between the exercise shown by ExerciseFragment7 and the one shown by
 * ExerciseFragment8. It reads which plan day is active from the "EstPlan1" preferences and loads
 * that day's exercise title, GIF, description, video and rest length. It then shows a countdown
 * label and progress bar driven by a TickCountdownTimer that ticks every 100 ms. The paused and
 * navigating flags are shared by the click listeners, the lifecycle hooks and the timer callbacks,
 * which cancel themselves on the next tick once either flag is set. Each live tick saves the
 * remaining time so the continue button can rebuild the timer from where it stopped. When the rest
 * ends uninterrupted, or the right arrow is tapped, ExerciseFragment8 replaces this fragment; the
 * left arrow goes to ExerciseFragment7.
 */
package app.pause6;

import android.content.Context;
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

import app.exercise18.ExerciseFragment7;
import app.exercise18.ExerciseFragment8;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Instance fields outlive the fragment's view, so timer, paused and remainingMillis carry over if
 * onCreateView runs again for the same instance; duration is static and therefore shared by every
 * instance of this class.
 */
public class PauseFragment3 extends Fragment {

    /**
     * Set from the chosen day class and spoken when the left arrow moves to ExerciseFragment7.
     */
    String prevSpeech;
    /**
     * Shown in the header, spoken on the right arrow and at the end of the first countdown, and
     * passed to the detail screen.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Rest length in whole seconds, held as text and parsed with Integer.parseInt in onCreateView.
     * Because it is static, when no day flag is true it keeps whatever an earlier assignment left.
     * It stays null if nothing was ever assigned, and then the parse throws NumberFormatException.
     */
    public static String duration;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Set by the pause and info buttons, the arrows and onPause. The running timer notices it on
     * its next tick and cancels itself; only the continue button clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false; // se activa al cambiar de ejercicio y detiene la cuenta atrás
    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button restarts
     * the countdown from this value, and it stays 0 until the first such tick.
     */
    private long remainingMillis = 0;
    /**
     * Parsed from duration and also the base of the progress divisor, so it must be non-zero or
     * the progress calculation divides by zero.
     */
    private int durationSeconds;
    /**
     * Created and initialised in onCreateView and used by every spoken cue while the "voz"
     * preference is on.
     */
    private SpeechHelper speaker = null;
    /**
     * Default shared preferences: the "voz" key gates speech and "pito" gates the alert sound, and
     * both count as true when unset.
     */
    private SharedPreferences prefs;
    private GifImageView gifView;




    /**
     * Builds the pause screen, picks the day's data, wires the buttons and starts the first
     * countdown at the full rest length; the countdown starts here, before onStart runs.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Day progress is read from its own private preferences file, separate from the default
        // preferences used later for the sound settings.
        SharedPreferences prefPlan1 = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so when no keys have been written the chain below picks day
        // 1. Each flag sits in a one-element array and is read back through index 0.
        boolean[] isDia1 = {prefPlan1.getBoolean("dia01", true)};
        boolean[] isDia2 = {prefPlan1.getBoolean("dia02", false)};
        boolean[] isDia3 = {prefPlan1.getBoolean("dia03", false)};
        boolean[] isDia4 = {prefPlan1.getBoolean("dia04", false)};
        boolean[] isDia5 = {prefPlan1.getBoolean("dia05", false)};
        boolean[] isDia6 = {prefPlan1.getBoolean("dia06", false)};
        boolean[] isDia7 = {prefPlan1.getBoolean("dia07", false)};
        boolean[] isDia8 = {prefPlan1.getBoolean("dia08", false)};
        boolean[] isDia9 = {prefPlan1.getBoolean("dia09", false)};
        boolean[] isDia10 = {prefPlan1.getBoolean("dia10", false)};
        boolean[] isDia11 = {prefPlan1.getBoolean("dia11", false)};
        boolean[] isDia12 = {prefPlan1.getBoolean("dia12", false)};
        boolean[] isDia13 = {prefPlan1.getBoolean("dia13", false)};
        boolean[] isDia14 = {prefPlan1.getBoolean("dia14", false)};
        boolean[] isDia15 = {prefPlan1.getBoolean("dia15", false)};
        boolean[] isDia16 = {prefPlan1.getBoolean("dia16", false)};
        boolean[] isDia17 = {prefPlan1.getBoolean("dia17", false)};
        boolean[] isDia18 = {prefPlan1.getBoolean("dia18", false)};
        boolean[] isDia19 = {prefPlan1.getBoolean("dia19", false)};
        boolean[] isDia20 = {prefPlan1.getBoolean("dia20", false)};
        boolean[] isDia21 = {prefPlan1.getBoolean("dia21", false)};
        boolean[] isDia22 = {prefPlan1.getBoolean("dia22", false)};
        boolean[] isDia23 = {prefPlan1.getBoolean("dia23", false)};
        boolean[] isDia24 = {prefPlan1.getBoolean("dia24", false)};
        boolean[] isDia25 = {prefPlan1.getBoolean("dia25", false)};
        boolean[] isDia26 = {prefPlan1.getBoolean("dia26", false)};
        boolean[] isDia27 = {prefPlan1.getBoolean("dia27", false)};
        boolean[] isDia28 = {prefPlan1.getBoolean("dia28", false)};
        // The chain takes the first true flag in day order, so the lowest true day wins. For
        // example, dia01 unset (true) with dia05 true still selects Dia01. If every flag is false,
        // nothing in this chain is assigned.
        if(isDia1[0]) {
            prevSpeech = Dia01.exerciseTitle2;
            title = Dia01.exerciseTitle3;
            description = Dia01.exerciseDesc3;
            gifUrl = Dia01.exerciseGif3;
            videoUrl = Dia01.exerciseVideo3;
            duration = Dia01.secsRest;
        }else if (isDia2[0]) {
            prevSpeech = Dia02.title02;
            title = Dia02.title03;
            description = Dia02.desc03;
            gifUrl = Dia02.gif03;
            videoUrl = Dia02.video03;
            duration = Dia02.restSeconds;
        }else if (isDia3[0]) {
            prevSpeech = Dia03.title02;
            title = Dia03.title03;
            description = Dia03.desc03;
            gifUrl = Dia03.gif03;
            videoUrl = Dia03.video03;
            duration = Dia03.restSeconds;
        }else if (isDia4[0]) {
            prevSpeech = Dia04.title02;
            title = Dia04.title03;
            description = Dia04.desc03;
            gifUrl = Dia04.gif03;
            videoUrl = Dia04.video03;
            duration = Dia04.restSeconds;
        }else if (isDia5[0]) {
            prevSpeech = Dia05.title02;
            title = Dia05.title03;
            description = Dia05.desc03;
            gifUrl = Dia05.gif03;
            videoUrl = Dia05.video03;
            duration = Dia05.restSeconds;
        }else if (isDia6[0]) {
            prevSpeech = Dia06.exerciseTitle02;
            title = Dia06.exerciseTitle03;
            description = Dia06.exerciseDesc08;
            gifUrl = Dia06.gifUrl03;
            videoUrl = Dia06.videoUrl03;
            duration = Dia06.restSeconds;
        }else if (isDia7[0]) {
            prevSpeech = Dia07.title02;
            title = Dia07.title03;
            description = Dia07.desc03;
            gifUrl = Dia07.gif03;
            videoUrl = Dia07.video03;
            duration = Dia07.restSeconds;
        }else if (isDia8[0]) {
            prevSpeech = Dia08.title02;
            title = Dia08.title03;
            description = Dia08.desc03;
            gifUrl = Dia08.gif03;
            videoUrl = Dia08.video03;
            duration = Dia08.restSeconds;
        }else if (isDia9[0]) {
            prevSpeech = Dia09.title02;
            title = Dia09.title03;
            description = Dia09.desc03;
            gifUrl = Dia09.gifUrl03;
            videoUrl = Dia09.videoUrl03;
            duration = Dia09.restSecs;
        }else if (isDia10[0]) {
            prevSpeech = Dia10.title02;
            title = Dia10.title03;
            description = Dia10.description03;
            gifUrl = Dia10.gifUrl03;
            videoUrl = Dia10.videoUrl03;
            duration = Dia10.restSeconds;
        }else if (isDia11[0]) {
            prevSpeech = Dia11.exercise2Title;
            title = Dia11.exercise3Title;
            description = Dia11.exercise3Desc;
            gifUrl = Dia11.exercise3Gif;
            videoUrl = Dia11.exercise3Video;
            duration = Dia11.restSeconds;
        }else if (isDia12[0]) {
            prevSpeech = Dia12.exerciseTitle2;
            title = Dia12.exerciseTitle3;
            description = Dia12.exerciseDesc3;
            gifUrl = Dia12.exerciseGif3;
            videoUrl = Dia12.exerciseVideo3;
            duration = Dia12.restSeconds;
        }else if (isDia13[0]) {
            prevSpeech = Dia13.exerciseTitle2;
            title = Dia13.exerciseTitle3;
            description = Dia13.exerciseDesc3;
            gifUrl = Dia13.exerciseGif3;
            videoUrl = Dia13.exerciseVideo3;
            duration = Dia13.restSeconds;
        }else if (isDia14[0]) {
            prevSpeech = Dia14.title02;
            title = Dia14.title03;
            description = Dia14.desc03;
            gifUrl = Dia14.gifUrl03;
            videoUrl = Dia14.video03;
            duration = Dia14.restSeconds;
        }else if (isDia15[0]) {
            prevSpeech = Dia15.title2;
            title = Dia15.title3;
            description = Dia15.desc3;
            gifUrl = Dia15.gifUrl3;
            videoUrl = Dia15.videoUrl3;
            duration = Dia15.restSeconds;
        }else if (isDia16[0]) {
            prevSpeech = Dia16.exerciseTitle02;
            title = Dia16.exerciseTitle03;
            description = Dia16.exerciseDesc03;
            gifUrl = Dia16.exerciseGif03;
            videoUrl = Dia16.exerciseVideo03;
            duration = Dia16.restSecs;
        }else if (isDia17[0]) {
            prevSpeech = Dia17.exercise2Title;
            title = Dia17.exercise3Title;
            description = Dia17.exercise3Desc;
            gifUrl = Dia17.exercise3Gif;
            videoUrl = Dia17.exercise3Video;
            duration = Dia17.restSeconds;
        }else if (isDia18[0]) {
            prevSpeech = Dia18.exerciseTitle2;
            title = Dia18.exerciseTitle3;
            description = Dia18.exerciseDesc3;
            gifUrl = Dia18.exerciseGifUrl3;
            videoUrl = Dia18.exerciseVideoUrl3;
            duration = Dia18.restSeconds;
        }else if (isDia19[0]) {
            prevSpeech = Dia19.exerciseTitle2;
            title = Dia19.exerciseTitle3;
            description = Dia19.exerciseDesc3;
            gifUrl = Dia19.exerciseGif3;
            videoUrl = Dia19.exerciseVideo3;
            duration = Dia19.restSeconds;
        }else if (isDia20[0]) {
            prevSpeech = Dia20.exerciseTitle2;
            title = Dia20.exerciseTitle3;
            description = Dia20.exerciseDesc3;
            gifUrl = Dia20.exerciseGif3;
            videoUrl = Dia20.exerciseVideo3;
            duration = Dia20.restSeconds;
        }else if (isDia21[0]) {
            prevSpeech = Dia21.title02;
            title = Dia21.title03;
            description = Dia21.description03;
            gifUrl = Dia21.gif03;
            videoUrl = Dia21.video03;
            duration = Dia21.restSeconds;
        }else if (isDia22[0]) {
            prevSpeech = Dia22.exerciseTitle2;
            title = Dia22.exerciseTitle3;
            description = Dia22.exerciseDesc3;
            gifUrl = Dia22.exerciseGifUrl3;
            videoUrl = Dia22.exerciseVideoUrl3;
            duration = Dia22.restSeconds;
        }else if (isDia23[0]) {
            prevSpeech = Dia23.exerciseTitle02;
            title = Dia23.exerciseTitle03;
            description = Dia23.exerciseDesc03;
            gifUrl = Dia23.gifUrl03;
            videoUrl = Dia23.videoUrl03;
            duration = Dia23.restSecs;
        }else if (isDia24[0]) {
            prevSpeech = Dia24.exercise2Title;
            title = Dia24.exercise3Title;
            description = Dia24.exercise3Desc;
            gifUrl = Dia24.exercise3Gif;
            videoUrl = Dia24.exercise3Video;
            duration = Dia24.restSeconds;
        }else if (isDia25[0]) {
            prevSpeech = Dia25.exerciseTitle02;
            title = Dia25.exerciseTitle03;
            description = Dia25.exerciseDesc03;
            gifUrl = Dia25.exerciseGif03;
            videoUrl = Dia25.exerciseVideo03;
            duration = Dia25.restSeconds;
        }else if (isDia26[0]) {
            prevSpeech = Dia26.title2;
            title = Dia26.title3;
            description = Dia26.desc3;
            gifUrl = Dia26.gifUrl3;
            videoUrl = Dia26.videoUrl3;
            duration = Dia26.timeRest;
        }else if (isDia27[0]) {
            prevSpeech = Dia27.titulo02;
            title = Dia27.titulo03;
            description = Dia27.desc03;
            gifUrl = Dia27.gif03;
            videoUrl = Dia27.video03;
            duration = Dia27.durationRest;
        }else if (isDia28[0]) {
            prevSpeech = Dia28.exerciseTitle2;
            title = Dia28.exerciseTitle3;
            description = Dia28.exerciseDesc3;
            gifUrl = Dia28.exerciseGif3;
            videoUrl = Dia28.exerciseVideo3;
            duration = Dia28.restSeconds;
        }
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        // Kept in a field because the click listeners and lifecycle hooks start and stop its
        // animation.
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the view and ties the request to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView icoEjercicio=(ImageView) rootView.findViewById(R.id.ejer3);
        icoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but replaces its colours with the dark red colour; the
        // height of 100 is in pixels because it is written straight into the layout params.
        icoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icoEjercicio.getLayoutParams().height = 100;

        // Local copies let the anonymous listener capture the values as they were when the view
        // was created.
        String titulo1 = title;
        String desc1 = description;
        String gif1 = gifUrl;
        String video1 = videoUrl;
        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown: the flag makes the next tick
                // cancel the timer, and continue must be tapped on return to resume.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if duration is null or not a plain decimal integer.
        durationSeconds = Integer.parseInt(duration);
        // The product is computed in int and then widened to long, so "30" gives 30000 ms.
        long durationMillis = durationSeconds * 1000;
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite edge, so the falling
        // progress value drains toward that side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);


        // A fresh SpeechHelper is made each time the view is built, and it is initialised with the
        // current context before any listener can speak.
        speaker = new SpeechHelper();
        speaker.init(getContext());
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only stops the GIF and sets the flag. The timer keeps running until its
                // next tick, about 100 ms later, sees paused and cancels itself.
                gifView.stopAnimation();
                paused = true;
                // The spoken cue is skipped only when "voz" is explicitly false.
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    speaker.speak(msg);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer's next onTick cancels it and its onFinish
                // returns early, which stops it from replacing the fragment a second time.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speak = prevSpeech;
                    speaker.speak(speak);
                }
                // ExerciseFragment7 takes this fragment's place in content_main right after
                // prevSpeech is queued for speech.
                showFragment(new ExerciseFragment7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String speak = title;
                    speaker.speak(speak);
                }
                // Skipping ahead leads to the same fragment the countdown reaches on its own.
                showFragment(new ExerciseFragment8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags before the new timer is built, because that timer
                // checks them on its very first tick.
                if (prefs.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    speaker.speak(msg);
                }
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // The previous timer is cancelled first so that two countdowns do not drive the
                // same label and bar at once.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis, the value saved at the last live tick. For example,
                // a pause with 12400 ms left resumes at 12400 ms and counts down in 100 ms steps.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            // Integer division truncates, so 9999 ms left shows 9 and the label
                            // reads 0 during the final second.
                            int secs = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(secs));
                            // Progress is the remaining share of the rest in hundredths. With a 30
                            // s rest the divisor is 300, so 15000 ms left gives 50 and the full
                            // 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    // This timer ends without the alert sound or the spoken title and leaves the
                    // progress bar as it was, unlike the first timer.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseFragment8());
                    }
                };
                timer.start();
            }
        });

        // timer is non-null only if this instance built a view before; cancelling it stops that
        // earlier countdown from driving views or replacing the fragment.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full rest length and updates the same label, bar and
        // remainingMillis that the resumed timer later continues from.
        timer = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    int secs = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(secs));
                    // Same percentage formula as the resumed timer, based on the full rest length
                    // rather than on the time left at resume.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // At the natural end, the alert plays if "pito" is on and the next title is spoken
                // if "voz" is on. The bar is then emptied and the next exercise is shown.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String speak = title;
                    speaker.speak(speak);
                }
                progressBar.setProgress(0);
                showFragment(new ExerciseFragment8());
            }
        };
        timer.start();

        return rootView;
    }

    /**
     * Lifecycle hooks: the GIF stops (and the countdown is paused) when the
     * fragment leaves the screen, and the GIF restarts when it comes back.
     */
    @Override
    public void onPause() {
        // paused is set here and is not cleared when the fragment returns, so the countdown stays
        // stopped until continue is tapped.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already run, so gifView is set here. The GIF restarts on return even
        // though the countdown stays paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps the fragment in content_main through the parent fragment manager. commit() schedules
     * the change rather than running it immediately, and no addToBackStack call is made.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
