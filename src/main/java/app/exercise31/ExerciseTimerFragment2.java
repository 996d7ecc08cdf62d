/*
 * Runs one timed exercise step of a 28-day plan. It reads per-day flags from the "EstPlan4"
 * preferences, takes exercise 3's data (and exercise 4's title) from the first enabled day class,
 * shows the title and gif, and starts a countdown that updates a number and a progress bar. The
 * fields paused and skipping are shared by every control and by onPause: each running timer reads
 * them on every tick and cancels itself, and resuming builds a new timer from remainingMillis. A
 * timer that ends without either flag set calls goNext, which swaps in the next pause fragment;
 * the previous and next buttons swap in pause fragments directly.
 */
package app.exercise31;

import android.content.Context;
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

import app.pause12.ExercisePauseFragment5;
import app.pause12.ExercisePauseFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan4.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {

    /**
     * Null until onCreateView creates it near its end. Click listeners and timer callbacks that
     * speak can only fire after that, so they never see null.
     */
    private SpeechHelper speaker = null;
    /**
     * Parsed from duration and used twice: as the total length (times 1000 ms) and as the divisor
     * in the progress formula. It must be positive, or the progress division in onTick divides by
     * zero.
     */
    private int durationSeconds;
    /**
     * Set true by the pause, info, previous and next controls and by onPause; only the continue
     * button sets it back to false. A running timer sees it on its next tick (at most about 100 ms
     * later) and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the previous and next buttons, and cleared by continue. Together with paused it
     * makes onFinish return early, so leaving this screen by hand never also triggers goNext.
     */
    private boolean skipping = false;
    /**
     * The last millisUntilFinished reported by a tick, so it can lag the real remaining time by up
     * to one 100 ms interval. It holds 0 until the first tick, and continue builds its new timer
     * from this value.
     */
    private long remainingMillis = 0;
    /**
     * Static text holding a number of seconds, overwritten by whichever day branch matches. If no
     * day flag is true, the chain leaves whatever an earlier instance stored; a null value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public static String duration;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    /**
     * Filled by the day chain in onCreateView; all stay null if no day flag is true. title is
     * spoken by the previous button, and siguienteTitulo by the next button and goNext.
     */
    String title, desc, gifUrl, videoUrl, siguienteTitulo;

    /**
     * Builds the view, picks the exercise data, wires every control, creates the speech helper and
     * starts the first countdown. The order matters: timerText, progressBar and speaker are
     * assigned before the timer starts, because its callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {

        View view = inflate.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // A private preferences file of per-day booleans. dia01 defaults to true and every other
        // day to false, so an empty file selects day 1.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // Each flag sits in a one-element array; only index 0 is ever read, so a plain boolean
        // would behave the same.
        boolean[] selectedDia01 = {planPrefs.getBoolean("dia01", true)};
        boolean[] selectedDia02 = {planPrefs.getBoolean("dia02", false)};
        boolean[] selectedDia03 = {planPrefs.getBoolean("dia03", false)};
        boolean[] selectedDia04 = {planPrefs.getBoolean("dia04", false)};
        boolean[] selectedDia05 = {planPrefs.getBoolean("dia05", false)};
        boolean[] selectedDia06 = {planPrefs.getBoolean("dia06", false)};
        boolean[] selectedDia07 = {planPrefs.getBoolean("dia07", false)};
        boolean[] selectedDia08 = {planPrefs.getBoolean("dia08", false)};
        boolean[] selectedDia09 = {planPrefs.getBoolean("dia09", false)};
        boolean[] selectedDia10 = {planPrefs.getBoolean("dia10", false)};
        boolean[] selectedDia11 = {planPrefs.getBoolean("dia11", false)};
        boolean[] selectedDia12 = {planPrefs.getBoolean("dia12", false)};
        boolean[] selectedDia13 = {planPrefs.getBoolean("dia13", false)};
        boolean[] selectedDia14 = {planPrefs.getBoolean("dia14", false)};
        boolean[] selectedDia15 = {planPrefs.getBoolean("dia15", false)};
        boolean[] selectedDia16 = {planPrefs.getBoolean("dia16", false)};
        boolean[] selectedDia17 = {planPrefs.getBoolean("dia17", false)};
        boolean[] selectedDia18 = {planPrefs.getBoolean("dia18", false)};
        boolean[] selectedDia19 = {planPrefs.getBoolean("dia19", false)};
        boolean[] selectedDia20 = {planPrefs.getBoolean("dia20", false)};
        boolean[] selectedDia21 = {planPrefs.getBoolean("dia21", false)};
        boolean[] selectedDia22 = {planPrefs.getBoolean("dia22", false)};
        boolean[] selectedDia23 = {planPrefs.getBoolean("dia23", false)};
        boolean[] selectedDia24 = {planPrefs.getBoolean("dia24", false)};
        boolean[] selectedDia25 = {planPrefs.getBoolean("dia25", false)};
        boolean[] selectedDia26 = {planPrefs.getBoolean("dia26", false)};
        boolean[] selectedDia27 = {planPrefs.getBoolean("dia27", false)};
        boolean[] selectedDia28 = {planPrefs.getBoolean("dia28", false)};

        // Datos del ejercicio según el primer día activo del plan
        if (selectedDia01[0]) {
            // The chain is checked in day order and the first true flag wins. For example, with
            // dia01 false, dia02 true and dia05 true, day 2's data is used. Each branch takes the
            // third exercise as the current one and the fourth exercise's title as the next one.
            // Field names differ from day to day, so each branch must name its own class's
            // members.
            title = Dia01.exercise3Title;
            desc = Dia01.exercise3Desc;
            gifUrl = Dia01.exercise3Gif;
            videoUrl = Dia01.exercise3Video;
            siguienteTitulo = Dia01.exercise4Title;
            duration = Dia01.exerciseSeconds;

        } else if (selectedDia02[0]) {
            title = Dia02.exercise03Title;
            desc = Dia02.exercise03Desc;
            gifUrl = Dia02.exercise03Gif;
            videoUrl = Dia02.exercise03Video;
            siguienteTitulo = Dia02.exercise04Title;
            duration = Dia02.exerciseSeconds;

        } else if (selectedDia03[0]) {
            title = Dia03.title03;
            desc = Dia03.desc03;
            gifUrl = Dia03.gif03;
            videoUrl = Dia03.video03;
            siguienteTitulo = Dia03.title04;
            duration = Dia03.exerciseSeconds;

        } else if (selectedDia04[0]) {
            title = Dia04.exerciseTitle03;
            desc = Dia04.exerciseDesc03;
            gifUrl = Dia04.exerciseGif03;
            videoUrl = Dia04.exerciseVideo03;
            siguienteTitulo = Dia04.exerciseTitle04;
            duration = Dia04.exerciseSeconds;

        } else if (selectedDia05[0]) {
            title = Dia05.title3;
            desc = Dia05.desc3;
            gifUrl = Dia05.gif3;
            videoUrl = Dia05.video3;
            siguienteTitulo = Dia05.title4;
            duration = Dia05.secsExercise;

        } else if (selectedDia06[0]) {
            title = Dia06.titleEx3;
            desc = Dia06.descEx3;
            gifUrl = Dia06.gifEx3;
            videoUrl = Dia06.videoEx3;
            siguienteTitulo = Dia06.titleEx4;
            duration = Dia06.exerciseSeconds;

        } else if (selectedDia07[0]) {
            title = Dia07.title03;
            desc = Dia07.desc03;
            gifUrl = Dia07.gif03;
            videoUrl = Dia07.video03;
            siguienteTitulo = Dia07.title04;
            duration = Dia07.exerciseSeconds;

        } else if (selectedDia08[0]) {
            title = Dia08.title03;
            desc = Dia08.desc03;
            gifUrl = Dia08.gif03;
            videoUrl = Dia08.video03;
            siguienteTitulo = Dia08.title04;
            duration = Dia08.timeExercise;
        } else if (selectedDia09[0]) {
            title = Dia09.title03;
            desc = Dia09.desc03;
            gifUrl = Dia09.gif03;
            videoUrl = Dia09.video03;
            siguienteTitulo = Dia09.title04;
            duration = Dia09.exerciseSeconds;
        } else if (selectedDia10[0]) {
            title = Dia10.exercise03Title;
            desc = Dia10.exercise03Desc;
            gifUrl = Dia10.exercise03Gif;
            videoUrl = Dia10.exercise03Video;
            siguienteTitulo = Dia10.exercise04Title;
            duration = Dia10.exerciseSeconds;
        } else if (selectedDia11[0]) {
            title = Dia11.title3;
            desc = Dia11.desc3;
            gifUrl = Dia11.gif3Url;
            videoUrl = Dia11.video3Url;
            siguienteTitulo = Dia11.title4;
            duration = Dia11.secs20;
        } else if (selectedDia12[0]) {
            title = Dia12.ex3Title;
            desc = Dia12.ex3Desc;
            gifUrl = Dia12.ex3Gif;
            videoUrl = Dia12.ex3Video;
            siguienteTitulo = Dia12.ex4Title;
            duration = Dia12.exerciseSeconds;
        } else if (selectedDia13[0]) {
            title = Dia13.title03;
            desc = Dia13.desc03;
            gifUrl = Dia13.gif03;
            videoUrl = Dia13.video03;
            siguienteTitulo = Dia13.title04;
            duration = Dia13.exerciseSeconds;
        } else if (selectedDia14[0]) {
            title = Dia14.exerciseTitle3;
            desc = Dia14.exerciseDesc3;
            gifUrl = Dia14.exerciseGif3;
            videoUrl = Dia14.exerciseVideo3;
            siguienteTitulo = Dia14.exerciseTitle4;
            duration = Dia14.exerciseSeconds;
        } else if (selectedDia15[0]) {
            title = Dia15.exerciseTitle3;
            desc = Dia15.exerciseDesc3;
            gifUrl = Dia15.exerciseGif3;
            videoUrl = Dia15.exerciseVideo3;
            siguienteTitulo = Dia15.exerciseTitle4;
            duration = Dia15.exerciseSeconds;
        } else if (selectedDia16[0]) {
            title = Dia16.exerciseTitle3;
            desc = Dia16.exerciseDesc3;
            gifUrl = Dia16.exerciseGif3;
            videoUrl = Dia16.exerciseVideo3;
            siguienteTitulo = Dia16.exerciseTitle4;
            duration = Dia16.exerciseTimeSecs;
        } else if (selectedDia17[0]) {
            title = Dia17.exerciseTitle03;
            desc = Dia17.exerciseDesc03;
            gifUrl = Dia17.gifUrl03;
            videoUrl = Dia17.videoUrl03;
            siguienteTitulo = Dia17.exerciseTitle04;
            duration = Dia17.exerciseSeconds;
        } else if (selectedDia18[0]) {
            title = Dia18.exerciseTitle3;
            desc = Dia18.exerciseDesc3;
            gifUrl = Dia18.exerciseGif3;
            videoUrl = Dia18.exerciseVideo3;
            siguienteTitulo = Dia18.exerciseTitle4;
            duration = Dia18.exerciseSeconds;
        } else if (selectedDia19[0]) {
            title = Dia19.title03;
            desc = Dia19.desc03;
            gifUrl = Dia19.gif03;
            videoUrl = Dia19.video03;
            siguienteTitulo = Dia19.title04;
            duration = Dia19.exerciseSeconds;
        } else if (selectedDia20[0]) {
            title = Dia20.exerciseTitle3;
            desc = Dia20.exerciseDesc3;
            gifUrl = Dia20.exerciseGif3;
            videoUrl = Dia20.exerciseVideo3;
            siguienteTitulo = Dia20.exerciseTitle4;
            duration = Dia20.exerciseSecs;
        } else if (selectedDia21[0]) {
            title = Dia21.exercise03Title;
            desc = Dia21.exercise03Desc;
            gifUrl = Dia21.exercise03Gif;
            videoUrl = Dia21.exercise03Video;
            siguienteTitulo = Dia21.exercise04Title;
            duration = Dia21.exerciseSeconds;
        } else if (selectedDia22[0]) {
            title = Dia22.exerciseTitle03;
            desc = Dia22.exerciseDesc03;
            gifUrl = Dia22.exerciseGifUrl03;
            videoUrl = Dia22.exerciseVideoId03;
            siguienteTitulo = Dia22.exerciseTitle04;
            duration = Dia22.exerciseSeconds;
        } else if (selectedDia23[0]) {
            title = Dia23.exerciseTitle3;
            desc = Dia23.exerciseDesc3;
            gifUrl = Dia23.exerciseGif3;
            videoUrl = Dia23.exerciseVideo3;
            siguienteTitulo = Dia23.exerciseTitle4;
            duration = Dia23.exerciseSeconds;
        } else if (selectedDia24[0]) {
            title = Dia24.exerciseTitle03;
            desc = Dia24.exerciseDesc03;
            gifUrl = Dia24.exerciseGif03;
            videoUrl = Dia24.exerciseVideo03;
            siguienteTitulo = Dia24.exerciseTitle04;
            duration = Dia24.exerciseSeconds;
        } else if (selectedDia25[0]) {
            title = Dia25.exerciseTitle3;
            desc = Dia25.exerciseDesc3;
            gifUrl = Dia25.exerciseGif3;
            videoUrl = Dia25.exerciseVideo3;
            siguienteTitulo = Dia25.exerciseTitle4;
            duration = Dia25.exerciseSeconds;
        } else if (selectedDia26[0]) {
            title = Dia26.exerciseTitle3;
            desc = Dia26.exerciseDesc3;
            gifUrl = Dia26.exerciseGif3;
            videoUrl = Dia26.exerciseVideo3;
            siguienteTitulo = Dia26.exerciseTitle4;
            duration = Dia26.exerciseSeconds;
        } else if (selectedDia27[0]) {
            title = Dia27.titleEx03;
            desc = Dia27.descEx03;
            gifUrl = Dia27.gifEx03;
            videoUrl = Dia27.videoEx03;
            siguienteTitulo = Dia27.titleEx04;
            duration = Dia27.exerciseSeconds;
        } else if (selectedDia28[0]) {
            title = Dia28.ejer3;
            desc = Dia28.desc3;
            gifUrl = Dia28.gif3;
            videoUrl = Dia28.video3;
            siguienteTitulo = Dia28.ejer4;
            duration = Dia28.duracion;
        }

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif asynchronously and ties the request to this fragment's lifecycle.
        // The view may be empty for a moment after it is shown.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies captured by the info listener, which sends the values the fields hold at
        // this point.
        String finalTitle = title;
        String finalDesc = desc;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        ImageView imageViewClase = view.findViewById(R.id.ejer3);
        // The height is changed before the view is first measured, so the new 100 px value takes
        // effect at the first layout pass without an explicit relayout.
        imageViewClase.setImageResource(R.drawable.ic_tool_8);

        // Ajustar la altura de la ImageView
        imageViewClase.getLayoutParams().height = 100; // Altura en píxeles

        // Agregar OnClickListener al LinearLayout
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the details stops the gif and sets paused, so the timer cancels itself on its
        // next tick. The new activity also triggers onPause. Coming back does not resume anything;
        // the user has to press continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true; // Pausar el temporizador

                // These extra keys are the contract with DetailActCls, and renaming one here
                // breaks the lookup on that side.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });

        // Default preferences hold the user's sound settings: "voz" turns speech on and "pito" the
        // beep, and both default to true when unset. The duration string is parsed right after
        // this, so the chosen day's value must be a plain integer string.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convierte la duración en segundos
        durationSeconds = Integer.parseInt(duration);

        // Continue clears both flags and resumes from remainingMillis with a brand-new timer,
        // because a timer cancels itself when paused and cannot be restarted.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false; // Continuar el temporizador
                skipping = false;

                // Reiniciar el temporizador con el tiempo restante
                long duration = remainingMillis;
                // The progress value is the remaining share of the full length, in percent. For
                // example, with durationSeconds 30 and 15000 ms left, the value is 15000 / 300 =
                // 50. The text shows whole seconds rounded down, so 14900 ms shows "14".
                TickCountdownTimer timer = new TickCountdownTimer(duration, 100) { // Duración en milisegundos

                    @Override
                    public void onFinish() {
                        // Returns without advancing if the user paused or left before the
                        // countdown reached zero.
                        if (paused || skipping) {
                            return;
                        }
                        goNext();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from inside the tick is how a flag change stops this timer;
                        // no other code cancels it directly, apart from the replacement step
                        // below.
                        if (paused || skipping) {
                            cancel();
                            return; // Salir del ciclo del temporizador si está pausado
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the ProgressBar
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        // Update the ProgressBar with the current progress
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        remainingMillis = millisUntilFinished;
                    }
                };

                // If continue is pressed within a tick of pausing, the old timer has not yet seen
                // the flag. Now that paused is false again, it would keep running next to the new
                // one, so it is cancelled here first.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();

                // Reproducir mensaje hablado
                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.sn_weiter);

                    // Only the phrase is spoken; the continue button does not announce the
                    // exercise title.
                    speaker.speak(textToSpeak);
                }
            }
        });

        // Pause only sets the flag and speaks. The timer stops itself on its next tick and leaves
        // remainingMillis at that tick's value for continue to resume from.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.sn_pause);
                    speaker.speak(textToSpeak);
                }
                paused = true; // Pausar el temporizador
            }
        });

        // Setting both flags stops the timer on its next tick and blocks onFinish. The
        // announcement joins the phrase and the current title with no separator added, and
        // ExercisePauseFragment5 replaces this screen.
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; // Pausar el temporizador
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa);
                    speaker.speak(textToSpeak + title);
                }
                ExercisePauseFragment5 fragment = new ExercisePauseFragment5();
                replaceFragment(fragment);
            }
        });

        // Works like the end of the countdown in goNext, but without resetting the progress bar or
        // playing the beep. It announces siguienteTitulo and shows ExercisePauseFragment6.
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true; // Pausar el temporizador
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa);
                    speaker.speak(textToSpeak + siguienteTitulo);
                }
                ExercisePauseFragment6 fragment = new ExercisePauseFragment6();
                replaceFragment(fragment);
            }
        });

        // Obtener referencias a los elementos de la interfaz de usuario
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored, so the filled part sits at the
        // opposite end from the default.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Created only here, after the listeners are wired but before the timer starts. Nothing
        // runs before onCreateView returns, so every user of speaker finds it set.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Iniciar el temporizador
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) { // Duración en milisegundos

            // The first timer runs the full durationSeconds * 1000 ms with a 100 ms tick; a
            // duration of "30" gives 30000 ms. Apart from its length, its callbacks match the ones
            // built by the continue button.
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                goNext();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto del temporizador y la barra de progreso aquí
                if (paused || skipping) {
                    cancel();
                    return; // Salir del ciclo del temporizador si está pausado
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Update the ProgressBar
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                // Update the ProgressBar with the current progress
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                remainingMillis = millisUntilFinished;
            }
        };

        // countdown is normally null here. It is non-null only if this same instance builds its
        // view again, and then the old timer is cancelled so two countdowns never run together.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        // The first countdown is already running when the view is returned, so ticks start
        // arriving once the main thread is free.
        return view;
    }

    /**
     * Leaving the screen sets paused, so the running timer cancels itself and onFinish cannot call
     * goNext, and so cannot commit a fragment transaction, while the fragment is not resumed. Only
     * the continue button clears the flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true; // Pausar el temporizador
    }

    /**
     * Restarts the gif animation whenever the fragment becomes visible, even if the timer is still
     * paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Pairs with onStart, so the gif does not animate while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Reached only from onFinish with neither flag set, that is when the countdown reaches zero on
     * its own. It empties the bar, plays the beep if "pito" is on, announces the next exercise if
     * "voz" is on, then moves on.
     */
    private void goNext() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String textoToSpeak = getString(R.string.pausa);
            speaker.speak(textoToSpeak + siguienteTitulo);
        }
        ExercisePauseFragment6 fragment = new ExercisePauseFragment6();
        replaceFragment(fragment);
    }


    /**
     * Replaces whatever fragment is in the content_main container of the parent manager. No
     * back-stack entry is added, so back does not return to this exercise, and commit applies the
     * change asynchronously rather than immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
