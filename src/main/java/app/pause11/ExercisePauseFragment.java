/*
 * Shows a timed rest screen between two exercises of a 28-day plan, then moves on to the next
 * exercise fragment. onCreateView reads day flags from the "EstPlan3" preferences, takes the five
 * strings and the rest length from the first flagged day class, fills the views and starts a
 * countdown that ticks every 100 ms. The buttons and onPause share isPaused and isNavigating with
 * the countdown. A running timer checks those flags on each tick and cancels itself, so stopping
 * is always deferred to the next tick. Continue rebuilds the timer from remainingMillis, the last
 * value a tick stored.
 */
package app.pause11;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise27.ExerciseFragment2;
import app.exercise27.ExerciseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan3.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Each navigation replaces this fragment in the host container. A new instance therefore
 * recomputes the day and starts a fresh countdown from the full pause length.
 */
public class ExercisePauseFragment extends Fragment {
    private SharedPreferences prefs;
    /**
     * Whole seconds of rest, parsed from pauseDurationText. It scales both the first countdown and
     * the progress value on every tick.
     */
    private int pauseSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper voice = null;

    /**
     * The last millisUntilFinished seen by a tick that was not stopped. Continue restarts from it,
     * so a pause resumes at most about 100 ms earlier than where it stopped. It is still 0 if
     * Continue is pressed before any tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Read by every tick and finish callback. Once true, the running timer cancels at its next
     * tick. Only the Continue button sets it back to false.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the back and next buttons so that the timer stops and its onFinish does not start a
     * second navigation on top of theirs.
     */
    private boolean isNavigating = false;

    private GifImageView gifView;

    String titleText;
    String descriptionText;
    String gifPath;
    String videoPath;
    String leftSpeech;

    /**
     * Static, so it holds the value from the last day this fragment resolved and is shared by
     * every instance and by any other reader of the field.
     */
    public static String pauseDurationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Each key holds one boolean per day. Only "dia01" defaults to true, so when no flags have
        // been saved yet, day 1 is used.
        SharedPreferences dias = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // The one-element arrays only wrap the flags. Each one is read once, at index 0, in the
        // chain below.
        final boolean[] d1 = {dias.getBoolean("dia01", true)};
        final boolean[] d2 = {dias.getBoolean("dia02", false)};
        final boolean[] d3 = {dias.getBoolean("dia03", false)};
        final boolean[] d4 = {dias.getBoolean("dia04", false)};
        final boolean[] d5 = {dias.getBoolean("dia05", false)};
        final boolean[] d6 = {dias.getBoolean("dia06", false)};
        final boolean[] d7 = {dias.getBoolean("dia07", false)};
        final boolean[] d8 = {dias.getBoolean("dia08", false)};
        final boolean[] d9 = {dias.getBoolean("dia09", false)};
        final boolean[] d10 = {dias.getBoolean("dia10", false)};
        final boolean[] d11 = {dias.getBoolean("dia11", false)};
        final boolean[] d12 = {dias.getBoolean("dia12", false)};
        final boolean[] d13 = {dias.getBoolean("dia13", false)};
        final boolean[] d14 = {dias.getBoolean("dia14", false)};
        final boolean[] d15 = {dias.getBoolean("dia15", false)};
        final boolean[] d16 = {dias.getBoolean("dia16", false)};
        final boolean[] d17 = {dias.getBoolean("dia17", false)};
        final boolean[] d18 = {dias.getBoolean("dia18", false)};
        final boolean[] d19 = {dias.getBoolean("dia19", false)};
        final boolean[] d20 = {dias.getBoolean("dia20", false)};
        final boolean[] d21 = {dias.getBoolean("dia21", false)};
        final boolean[] d22 = {dias.getBoolean("dia22", false)};
        final boolean[] d23 = {dias.getBoolean("dia23", false)};
        final boolean[] d24 = {dias.getBoolean("dia24", false)};
        final boolean[] d25 = {dias.getBoolean("dia25", false)};
        final boolean[] d26 = {dias.getBoolean("dia26", false)};
        final boolean[] d27 = {dias.getBoolean("dia27", false)};
        final boolean[] d28 = {dias.getBoolean("dia28", false)};

        // The first true flag wins, so if several days are flagged, the lowest day number is used.
        // If none is true, the five fields keep whatever values they had. The day classes name
        // their constants differently, but each branch fills the same six targets in the same
        // order.
        if(d1[0]) {
            leftSpeech = Dia01.exerciseTitle10;
            titleText = Dia01.exerciseTitle11;
            descriptionText = Dia01.exerciseDesc11;
            gifPath = Dia01.exerciseGif11;
            videoPath = Dia01.exerciseVideo11;
            pauseDurationText = Dia01.restSeconds;
        } else if(d2[0]) {
            leftSpeech = Dia02.title10;
            titleText = Dia02.title11;
            descriptionText = Dia02.desc11;
            gifPath = Dia02.gif11;
            videoPath = Dia02.video11;
            pauseDurationText = Dia02.secsRest;
        } else if(d3[0]) {
            leftSpeech = Dia03.exerciseTitle10;
            titleText = Dia03.exerciseTitle11;
            descriptionText = Dia03.exerciseDesc11;
            gifPath = Dia03.exerciseGif11;
            videoPath = Dia03.exerciseVideo11;
            pauseDurationText = Dia03.restSeconds;
        } else if(d4[0]) {
            leftSpeech = Dia04.exercise10Title;
            titleText = Dia04.exercise11Title;
            descriptionText = Dia04.exercise11Desc;
            gifPath = Dia04.exercise11Gif;
            videoPath = Dia04.exercise11Video;
            pauseDurationText = Dia04.restSeconds;
        } else if(d5[0]) {
            leftSpeech = Dia05.title10;
            titleText = Dia05.title11;
            descriptionText = Dia05.desc11Text;
            gifPath = Dia05.gif11Url;
            videoPath = Dia05.video11Url;
            pauseDurationText = Dia05.restSeconds;
        } else if(d6[0]) {
            leftSpeech = Dia06.exerciseTitle10;
            titleText = Dia06.exerciseTitle11;
            descriptionText = Dia06.exerciseDesc11;
            gifPath = Dia06.exerciseGifUrl11;
            videoPath = Dia06.exerciseVideoUrl11;
            pauseDurationText = Dia06.restSeconds;
        } else if(d7[0]) {
            leftSpeech = Dia07.exerciseTitle10;
            titleText = Dia07.exerciseTitle11;
            descriptionText = Dia07.exerciseDesc11;
            gifPath = Dia07.exerciseGif11;
            videoPath = Dia07.exerciseVideo11;
            pauseDurationText = Dia07.restSecs;
        } else if(d8[0]) {
            leftSpeech = Dia08.title10;
            titleText = Dia08.title11;
            descriptionText = Dia08.description11;
            gifPath = Dia08.gifName11;
            videoPath = Dia08.videoName11;
            pauseDurationText = Dia08.restTimeRest;
        } else if(d9[0]) {
            leftSpeech = Dia09.exercise10Title;
            titleText = Dia09.exercise11Title;
            descriptionText = Dia09.exercise11Desc;
            gifPath = Dia09.exercise11Gif;
            videoPath = Dia09.exercise11Video;
            pauseDurationText = Dia09.restSeconds;
        } else if (d10[0]) {
            leftSpeech = Dia10.title10;
            titleText = Dia10.title11;
            descriptionText = Dia10.desc11;
            gifPath = Dia10.gif11;
            videoPath = Dia10.video11;
            pauseDurationText = Dia10.restSeconds;
        } else if (d11[0]) {
            leftSpeech = Dia11.title10;
            titleText = Dia11.title11;
            descriptionText = Dia11.desc11;
            gifPath = Dia11.gifPath11;
            videoPath = Dia11.video11;
            pauseDurationText = Dia11.restSeconds;
        } else if (d12[0]) {
            leftSpeech = Dia12.exerciseTitle10;
            titleText = Dia12.exerciseTitle11;
            descriptionText = Dia12.exerciseDesc11;
            gifPath = Dia12.exerciseGif11;
            videoPath = Dia12.exerciseVideo11;
            pauseDurationText = Dia12.restSeconds;
        } else if (d13[0]) {
            leftSpeech = Dia13.ex10Title;
            titleText = Dia13.ex11Title;
            descriptionText = Dia13.ex11Desc;
            gifPath = Dia13.ex11Gif;
            videoPath = Dia13.ex11Video;
            pauseDurationText = Dia13.restSeconds;
        } else if (d14[0]) {
            leftSpeech = Dia14.ex10Title;
            titleText = Dia14.ex11Title;
            descriptionText = Dia14.ex11Desc;
            gifPath = Dia14.ex11Gif;
            videoPath = Dia14.ex11Video;
            pauseDurationText = Dia14.restSeconds;
        } else if(d15[0]) {
            leftSpeech = Dia15.title10;
            titleText = Dia15.title11;
            descriptionText = Dia15.desc11;
            gifPath = Dia15.gif11;
            videoPath = Dia15.video11;
            pauseDurationText = Dia15.restSeconds;
        } else if(d16[0]) {
            leftSpeech = Dia16.title10;
            titleText = Dia16.title11;
            descriptionText = Dia16.desc11;
            gifPath = Dia16.gif11;
            videoPath = Dia16.video11;
            pauseDurationText = Dia16.restSeconds;
        } else if (d17[0]) {
            leftSpeech = Dia17.exercise10Title;
            titleText = Dia17.exercise11Title;
            descriptionText = Dia17.exercise11Desc;
            gifPath = Dia17.exercise11Gif;
            videoPath = Dia17.exercise11Video;
            pauseDurationText = Dia17.restSeconds;
        } else if (d18[0]) {
            leftSpeech = Dia18.exercise10Title;
            titleText = Dia18.exercise11Title;
            descriptionText = Dia18.exercise11Desc;
            gifPath = Dia18.exercise11Gif;
            videoPath = Dia18.exercise11Video;
            pauseDurationText = Dia18.restSeconds;
        } else if (d19[0]) {
            leftSpeech = Dia19.title10;
            titleText = Dia19.title11;
            descriptionText = Dia19.desc11;
            gifPath = Dia19.gifUrl11;
            videoPath = Dia19.videoKey11;
            pauseDurationText = Dia19.restSecs;
        } else if (d20[0]) {
            leftSpeech = Dia20.exerciseTitle10;
            titleText = Dia20.exerciseTitle11;
            descriptionText = Dia20.exerciseDesc11;
            gifPath = Dia20.exerciseGif11;
            videoPath = Dia20.exerciseVideo11;
            pauseDurationText = Dia20.restSeconds;
        } else if (d21[0]) {
            leftSpeech = Dia21.exerciseTitle10;
            titleText = Dia21.exerciseTitle11;
            descriptionText = Dia21.exerciseDesc11;
            gifPath = Dia21.exerciseGif11;
            videoPath = Dia21.exerciseVideo11;
            pauseDurationText = Dia21.restDurationSecs;
        } else if (d22[0]) {
            leftSpeech = Dia22.exercise10Title;
            titleText = Dia22.exercise11Title;
            descriptionText = Dia22.exercise11Desc;
            gifPath = Dia22.exercise11Gif;
            videoPath = Dia22.exercise11Video;
            pauseDurationText = Dia22.restSeconds;
        } else if (d23[0]) {
            leftSpeech = Dia23.exercise10Title;
            titleText = Dia23.exercise11Title;
            descriptionText = Dia23.exercise11Description;
            gifPath = Dia23.exercise11Gif;
            videoPath = Dia23.exercise11Video;
            pauseDurationText = Dia23.restSeconds;
        } else if (d24[0]) {
            leftSpeech = Dia24.ex10Title10;
            titleText = Dia24.ex11Title11;
            descriptionText = Dia24.ex11Desc11;
            gifPath = Dia24.ex11Gif11;
            videoPath = Dia24.ex11Video11;
            pauseDurationText = Dia24.restSeconds1;
        } else if (d25[0]) {
            leftSpeech = Dia25.exerciseTitle10;
            titleText = Dia25.exerciseTitle11;
            descriptionText = Dia25.exerciseDesc11;
            gifPath = Dia25.exerciseGif11;
            videoPath = Dia25.exerciseVideo11;
            pauseDurationText = Dia25.restSeconds;
        } else if (d26[0]) {
            leftSpeech = Dia26.exercise10Title;
            titleText = Dia26.exercise11Title;
            descriptionText = Dia26.exercise11Desc;
            gifPath = Dia26.exercise11Gif;
            videoPath = Dia26.exercise11Video;
            pauseDurationText = Dia26.restSeconds;
        } else if (d27[0]) {
            leftSpeech = Dia27.exerciseTitle10;
            titleText = Dia27.exerciseTitle11;
            descriptionText = Dia27.exerciseDesc11;
            gifPath = Dia27.gifUrl11;
            videoPath = Dia27.videoUrl11;
            pauseDurationText = Dia27.restSeconds;
        } else if (d28[0]) {
            leftSpeech = Dia28.exerciseTitle10; //1 izquire
            titleText = Dia28.exerciseTitle11; //titulo del exercise
            descriptionText = Dia28.exerciseDesc11; //desc info
            gifPath = Dia28.exerciseGifUrl11;
            videoPath = Dia28.exerciseVideoUrl11;
            pauseDurationText = Dia28.restSeconds;
        }

        //titulo
        TextView TV_title_exercise = view.findViewById(R.id.titulo);
        TV_title_exercise.setText(titleText);

        //gif
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifPath into the GIF view asynchronously. The pause, info and Continue
        // handlers and the lifecycle methods then stop and start its animation through gifView.
        Glide.with(this)
                .load(gifPath)
                .into(gifView);

        //chulo exercise
        ImageView palito = view.findViewById(R.id.ejer11);
        palito.setImageResource(R.drawable.ic_ejercicios);
        palito.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height change is made on the params object before the view is attached. It therefore
        // takes effect at the first layout without a further request. The value is in pixels.
        ViewGroup.LayoutParams param = palito.getLayoutParams();
        param.height = 100;

        //onlcik btn info
        LinearLayout info = view.findViewById(R.id.info);
        // The info listener captures these local copies, so it opens the details for the values
        // chosen in this call.
        String finalTitleText = titleText;
        String finalDescriptionText = descriptionText;
        String finalGifPath = gifPath;
        String finalVideoPath = videoPath;
        // Opening the details also sets isPaused, so the countdown cancels itself at its next
        // tick. It stays stopped after returning until Continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el GIF en pausa
                gifView.stopAnimation();
                // Actualiza el estado de pausa
                isPaused = true;
                // All four extras are strings from the chosen day: title, description, GIF path
                // and video path, under the keys the detail screen reads.
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", finalTitleText);
                detail.putExtra("desc", finalDescriptionText);
                detail.putExtra("gif", finalGifPath);
                detail.putExtra("video", finalVideoPath);
                startActivity(detail);
            }
        });

        //texto de descansa
        TextView TV_text_pausa = view.findViewById(R.id.textPausa);
        TV_text_pausa.setText(R.string.preparate);

        //pasar a sigte exercise
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The chosen day's text must be a plain integer. For example, "30" gives 30 seconds and a
        // first countdown of 30000 ms.
        pauseSeconds = Integer.parseInt(pauseDurationText);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips it, so the fill, which shrinks with the remaining
        // time, drains from the other end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());
        // The product is computed in int and then widened to long, for example 30 * 1000 = 30000
        // ms.
        long durationMillis = pauseSeconds * 1000;


        // Botón "Pausar"
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause does not cancel the timer itself. It only sets the flag, and the next tick, at
        // most 100 ms later, calls cancel and leaves remainingMillis at its last stored value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene el GIF en pausa
                gifView.stopAnimation();
                // Actualiza el estado de pausa
                isPaused = true;
                // The "voz" preference defaults to true, so spoken prompts are on unless the user
                // has turned them off.
                if (prefs.getBoolean("voz", true)) {
                    String soundVoice = getResources().getString(R.string.sn_pause);
                    voice.speak(soundVoice);
                }
            }
        });

        // Botón "Atrás"
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before navigateTo stops the old timer at its next tick. Its onFinish
        // also skips a second replace. The spoken text is the day's leftSpeech string.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(leftSpeech);
                }

                navigateTo(new ExerciseFragment2());

            }
        });

        // Botón "Siguiente"
        ImageView right = view.findViewById(R.id.right);
        // Next speaks titleText, the title shown on this screen, and then goes straight to
        // ExerciseFragment3 without waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isNavigating = true;

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titleText);
                }

                navigateTo(new ExerciseFragment3());

            }
        });

        // Botón "Continuar"
        ImageView rt = view.findViewById(R.id.continuar);
        // Continue clears both flags, so it also revives a countdown that was stopped by Back or
        // Next if this view is still on screen.
        rt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String soundVoice = getResources().getString(R.string.sn_weiter);
                    voice.speak(soundVoice);
                }
                gifView.startAnimation();

                // Actualiza el estado de pausa
                isPaused = false;
                isNavigating = false;

                //codigo para que continue el tiempo,
                long restLengthInMillis = remainingMillis;
                // Cancelling first means that pressing Continue while a countdown is still running
                // never leaves two timers ticking at once.
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer updates the views like the first one. On finish, however, it
                // only navigates, with no alert sound, no spoken title and no reset of the bar.
                timer = new TickCountdownTimer(restLengthInMillis, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si isPaused o isNavigating es true, se cancela el temporizador.
                        if (isPaused || isNavigating) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The progress is always based on the full pause length, not on the
                        // shorter resumed one, so the bar continues from where it stopped.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isNavigating) {
                            return;
                        }
                        // When the resumed countdown ends without a pause or navigation, the next
                        // exercise opens directly.
                        navigateTo(new ExerciseFragment3());
                    }
                };
                timer.start();
            }
        });


        //artime del contador

        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs for the full pause with a 100 ms tick. The flag check inside
        // each tick is the only way pause, info, back and next stop it.
        timer = new TickCountdownTimer(durationMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si isPaused o isNavigating es true, se cancela el temporizador.
                if (isPaused || isNavigating) {
                    cancel();
                    return;
                }
                // Integer division drops the fraction, so 4999 ms left shows "4", and the last
                // second shows "0".
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // millisUntilFinished divided by pauseSeconds * 10 is the remaining share in
                // hundredths. For example, with pauseSeconds 30, 15000 ms left gives 15000 / 300 =
                // 50, and the full 30000 gives 100.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // The "pito" preference defaults to true. When set, it plays the alert before the
                // title is spoken and before the fragment changes.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    voice.speak(titleText);
                }

                // Ticks stop before the time reaches zero, so the bar is cleared here by hand
                // before leaving.
                progressBar.setProgress(0);

                // This is the normal end of the rest, when it runs out without interruption. Back,
                // Next and the resumed timer call the same navigation.
                navigateTo(new ExerciseFragment3());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen stops the GIF and sets isPaused, so the countdown cancels itself at
        // its next tick. Returning does not restart it until Continue is pressed.
        super.onPause();
        //pausa
        gifView.stopAnimation();
        isPaused = true;
    }

    @Override
    public void onStart() {
        // This restarts only the GIF animation. isPaused is left unchanged, so a stopped countdown
        // stays stopped.
        super.onStart();
        //continuar
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // This stops the GIF again when the fragment is no longer visible. onPause has already set
        // the pause flag before this point.
        super.onStop();
        //stop
        gifView.stopAnimation();
    }
    //fuciones navegacion atras,y siguiente
    public void navigateTo(Fragment fragment) {
        // The parent manager is used so the new fragment takes this fragment's place in the host's
        // container.
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes this fragment from the container. Nothing is added to the back stack, so
        // the back key does not return to this pause.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is queued and runs later on the main thread. A timer tick or button press in the
        // meantime sees the flags that were set before this call.
        fragmentTransaction.commit();
    }
}
