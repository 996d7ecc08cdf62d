/*
 * Shows a timed rest screen between two exercises and then moves on to the next exercise screen.
 * onCreateView checks twenty-eight boolean flags in the "EstPlan2" preferences and takes the first
 * one that is set. It copies that day's exercise text, media links and rest length from the
 * matching Dia class into fields, shows the title and animated image, and starts a countdown. The
 * countdown's ticks update a seconds label and a progress bar and record the time left. The
 * buttons, the info panel and onPause stop the countdown only through the shared paused and
 * leaving flags, which the next tick sees before cancelling; Continuar builds a fresh timer from
 * the recorded time left.
 */
package app.pause8;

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

import app.exercise21.ExerciseFragment3;
import app.exercise21.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Fragment whose fields tie the view's click listeners to the running countdown: the listeners
 * write paused, leaving and timer, and the tick and finish callbacks read them.
 */
public class PauseExerciseFragment extends Fragment {
    /**
     * Static, so the value outlives the fragment instance. It must be a decimal integer string
     * because onCreateView parses it with Integer.parseInt, and when none of the day flags is set,
     * the value left by an earlier instance is parsed.
     */
    public static String pauseDuration;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in whole seconds; it also scales the progress value, since each tick divides the
     * milliseconds left by pauseSeconds * 10.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by Continuar. While it is true,
     * the next tick cancels whichever timer is running and onFinish returns without acting.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set before navigating away, so a tick arriving afterwards cancels the timer and onFinish
     * skips its own replaceFragment call instead of replacing the new screen.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that passed the flag check; Continuar restarts from
     * this value, so it stays 0 until that first tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Day-specific content copied from a Dia class in onCreateView; title is also spoken when the
     * rest ends or the user skips forward, and instruction when the user goes back.
     */
    String title;
    String instruction;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Builds the screen, chooses the day's content and starts the first countdown; each call
     * creates a new SpeechHelper and a new timer, cancelling any timer the fragment still holds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The flags are read once here, so later changes to these preferences do not alter the
        // content of a view already built.
        SharedPreferences prefPlan = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        final boolean [] est01 = {prefPlan.getBoolean("dia01", true)};   // si iniciando el app [true]
        final boolean [] est02 = {prefPlan.getBoolean("dia02", false)};  // false
        final boolean [] est03 = {prefPlan.getBoolean("dia03", false)};
        final boolean [] est04 = {prefPlan.getBoolean("dia04", false)};
        final boolean [] est05 = {prefPlan.getBoolean("dia05", false)};
        final boolean [] est06 = {prefPlan.getBoolean("dia06", false)};
        final boolean [] est07 = {prefPlan.getBoolean("dia07", false)};
        final boolean [] est08 = {prefPlan.getBoolean("dia08", false)};
        final boolean [] est09 = {prefPlan.getBoolean("dia09", false)};
        final boolean [] est10 = {prefPlan.getBoolean("dia10", false)};
        final boolean [] est11 = {prefPlan.getBoolean("dia11", false)};
        final boolean [] est12 = {prefPlan.getBoolean("dia12", false)};
        final boolean [] est13 = {prefPlan.getBoolean("dia13", false)};
        final boolean [] est14 = {prefPlan.getBoolean("dia14", false)};
        final boolean [] est15 = {prefPlan.getBoolean("dia15", false)};
        final boolean [] est16 = {prefPlan.getBoolean("dia16", false)};
        final boolean [] est17 = {prefPlan.getBoolean("dia17", false)};
        final boolean [] est18 = {prefPlan.getBoolean("dia18", false)};
        final boolean [] est19 = {prefPlan.getBoolean("dia19", false)};
        final boolean [] est20 = {prefPlan.getBoolean("dia20", false)};
        final boolean [] est21 = {prefPlan.getBoolean("dia21", false)};
        final boolean [] est22 = {prefPlan.getBoolean("dia22", false)};
        final boolean [] est23 = {prefPlan.getBoolean("dia23", false)};
        final boolean [] est24 = {prefPlan.getBoolean("dia24", false)};
        final boolean [] est25 = {prefPlan.getBoolean("dia25", false)};
        final boolean [] est26 = {prefPlan.getBoolean("dia26", false)};
        final boolean [] est27 = {prefPlan.getBoolean("dia27", false)};
        final boolean [] est28 = {prefPlan.getBoolean("dia28", false)};
         // The chain takes the first set flag in day order, so if several are true the lowest day
         // wins. Each branch copies the 12-numbered title, description, image and video, plus the
         // 11-numbered title into instruction, under whatever field names that Dia class uses.
         if (est01[0])  {
            title = Dia01.exerciseTitle12;
            instruction = Dia01.exerciseTitle11;
            description = Dia01.exerciseDesc12;
            gifUrl = Dia01.exerciseGif12;
            videoUrl = Dia01.exerciseVideo12;
            pauseDuration = Dia01.restTime;

        } else if (est02[0]) {
            title = Dia02.exerciseTitle12;
            instruction = Dia02.exerciseTitle11;
            description = Dia02.exerciseDesc12;
            gifUrl = Dia02.gifUrl12;
            videoUrl = Dia02.videoUrl12;
            pauseDuration = Dia02.restSeconds;

        } else if (est03[0]) {
            title = Dia03.exerciseTitle12;
            instruction = Dia03.exerciseTitle11;
            description = Dia03.exerciseDesc12;
            gifUrl = Dia03.exerciseGif12;
            videoUrl = Dia03.exerciseVideo12;
            pauseDuration = Dia03.restSeconds;

        } else if (est04[0]) {
            title = Dia04.exerciseTitle12;
            instruction = Dia04.exerciseTitle11;
            description = Dia04.exerciseDesc12;
            gifUrl = Dia04.exerciseGif12;
            videoUrl = Dia04.exerciseVideo12;
            pauseDuration = Dia04.restSeconds;

        } else if (est05[0]) {
            title = Dia05.exerciseTitle12;
            instruction = Dia05.exerciseTitle11;
            description = Dia05.exerciseDesc12;
            gifUrl = Dia05.exerciseGif12;
            videoUrl = Dia05.exerciseVideo12;
            pauseDuration = Dia05.restSeconds;

        } else if (est06[0]) {
            title = Dia06.titleExercise12;
            instruction = Dia06.titleExercise11;
            description = Dia06.descExercise12;
            gifUrl = Dia06.gifExercise12;
            videoUrl = Dia06.videoExercise12;
            pauseDuration = Dia06.restSeconds;

        } else if (est07[0]) {
            title = Dia07.exercise12Title;
            instruction = Dia07.exercise11Title;
            description = Dia07.exercise12Description;
            gifUrl = Dia07.exercise12Gif;
            videoUrl = Dia07.exercise12Video;
            pauseDuration = Dia07.restSeconds;

        } else if (est08[0]) {
            title = Dia08.title12;
            instruction = Dia08.title11;
            description = Dia08.desc12;
            gifUrl = Dia08.gif12;
            videoUrl = Dia08.video12;
            pauseDuration = Dia08.restSeconds;

        } else if (est09[0]) {
            title = Dia09.title12;
            instruction = Dia09.title11;
            description = Dia09.desc12;
            gifUrl = Dia09.gifUrl12;
            videoUrl = Dia09.videoUrl12;
            pauseDuration = Dia09.restSeconds;

        } else if (est10[0]) {
            title = Dia10.exerciseTitle12;
            instruction = Dia10.exerciseTitle11;
            description = Dia10.exerciseDesc12;
            gifUrl = Dia10.exerciseGif12;
            videoUrl = Dia10.exerciseVideo12;
            pauseDuration = Dia10.restSeconds;

        } else if (est11[0]) {
            title = Dia11.exerciseTitle12;
            instruction = Dia11.exerciseTitle11;
            description = Dia11.exerciseDesc12;
            gifUrl = Dia11.exerciseGif12;
            videoUrl = Dia11.exerciseVideo12;
            pauseDuration = Dia11.restSeconds;

        } else if (est12[0]) {
            title = Dia12.exerciseTitle12;
            instruction = Dia12.exerciseTitle11;
            description = Dia12.exerciseDesc12;
            gifUrl = Dia12.exerciseGif12;
            videoUrl = Dia12.exerciseVideo12;
            pauseDuration = Dia12.restSeconds;

        } else if (est13[0]) {
            title = Dia13.exerciseTitle12;
            instruction = Dia13.exerciseTitle11;
            description = Dia13.exerciseDesc12;
            gifUrl = Dia13.exerciseGif12;
            videoUrl = Dia13.exerciseVideo12;
            pauseDuration = Dia13.restSeconds;

        } else if (est14[0]) {
            title = Dia14.title12;
            instruction = Dia14.title11;
            description = Dia14.desc12;
            gifUrl = Dia14.gif12;
            videoUrl = Dia14.video12;
            pauseDuration = Dia14.restSeconds;

        } else if (est15[0]) {
            title = Dia15.title12;
            instruction = Dia15.title11;
            description = Dia15.desc12;
            gifUrl = Dia15.gifUrl12;
            videoUrl = Dia15.videoUrl12;
            pauseDuration = Dia15.restSeconds;

        } else if (est16[0]) {
            title = Dia16.title12;
            instruction = Dia16.title11;
            description = Dia16.desc12;
            gifUrl = Dia16.gif12;
            videoUrl = Dia16.video12;
            pauseDuration = Dia16.restSeconds;

        } else if (est17[0]) {
            title = Dia17.titleEx12;
            instruction = Dia17.titleEx11;
            description = Dia17.descEx12;
            gifUrl = Dia17.gifEx12;
            videoUrl = Dia17.videoEx12;
            pauseDuration = Dia17.restSeconds;

        } else if (est18[0]) {
            title = Dia18.title12;
            instruction = Dia18.title11;
            description = Dia18.desc12;
            gifUrl = Dia18.gif12;
            videoUrl = Dia18.video12;
            pauseDuration = Dia18.restSeconds;

        } else if (est19[0]) {
            title = Dia19.exerciseTitle12;
            instruction = Dia19.exerciseTitle11;
            description = Dia19.exerciseDesc12;
            gifUrl = Dia19.exerciseGif12;
            videoUrl = Dia19.exerciseVideo12;
            pauseDuration = Dia19.restSeconds;

        } else if (est20[0]) {
            title = Dia20.exerciseTitle12;
            instruction = Dia20.exerciseTitle11;
            description = Dia20.exerciseDesc12;
            gifUrl = Dia20.gifUrl12;
            videoUrl = Dia20.videoUrl12;
            pauseDuration = Dia20.restSeconds;

        } else if (est21[0]) {
            title = Dia21.title12;
            instruction = Dia21.title11;
            description = Dia21.desc12;
            gifUrl = Dia21.gif12;
            videoUrl = Dia21.video12;
            pauseDuration = Dia21.restSeconds;

        } else if (est22[0]) {
            title = Dia22.exerciseTitle12;
            instruction = Dia22.exerciseTitle11;
            description = Dia22.exerciseDesc12;
            gifUrl = Dia22.exerciseGif12;
            videoUrl = Dia22.exerciseVideo12;
            pauseDuration = Dia22.restSeconds;

        } else if (est23[0]) {
            title = Dia23.exerciseTitle12;
            instruction = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc12;
            gifUrl = Dia23.exerciseGif12;
            videoUrl = Dia23.exerciseVideo12;
            pauseDuration = Dia23.restSeconds;

        } else if (est24[0]) {
            // Day 24 differs from the other branches: it reads the 20- and 19-numbered fields
            // rather than the 12- and 11-numbered ones.
            title = Dia24.exercise20Title;
            instruction = Dia24.exercise19Title;
            description = Dia24.exercise20Desc;
            gifUrl = Dia24.exercise20Gif;
            videoUrl = Dia24.exercise20Video;
            pauseDuration = Dia24.restSeconds;

        } else if (est25[0]) {
            title = Dia25.exerciseTitle12;
            instruction = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            pauseDuration = Dia25.restSeconds;

        } else if (est26[0]) {
            title = Dia26.title12;
            instruction = Dia26.title11;
            description = Dia26.desc12;
            gifUrl = Dia26.gifUrl12;
            videoUrl = Dia26.videoUrl12;
            // Days 26 and 27 keep their rest length under restSecs and timeRest rather than
            // restSeconds.
            pauseDuration = Dia26.restSecs;

        } else if (est27[0]) {
            title = Dia27.title12;
            instruction = Dia27.title11;
            description = Dia27.desc12;
            gifUrl = Dia27.gif12;
            videoUrl = Dia27.video12;
            pauseDuration = Dia27.timeRest;

        } else if (est28[0]) {
            title = Dia28.exercise12Title;
            instruction = Dia28.exercise11Title;
            description = Dia28.exercise12Desc;
            gifUrl = Dia28.exercise12Gif;
            videoUrl = Dia28.exercise12Video;
            pauseDuration = Dia28.restSeconds;
        }

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the image from gifUrl into the GifImageView without blocking; stopAnimation
        // and startAnimation in the handlers below act on this same view.
        Glide.with(this).load(gifUrl).into(gifView);

        //// ICONO INFO -----------
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in the red colour; the height of 100
        // set on the layout params is in pixels, not dp.
        int color = ContextCompat.getColor(getContext(),R.color.color_rojo_dark);
        ejer12.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Final copies for the info listener to capture, holding the values chosen by the day
        // branch above.
        final String infoTitle = title;
        final String infoDesc = description;
        final String infoGif = gifUrl;
        final String infoVideo = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets paused, so the countdown cancels on its next tick and
        // stays stopped after returning; onResume restarts only the animation, and only Continuar
        // restarts the timer.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused= true;
                // The receiving activity has to read the same extras keys titulo, desc, gif and
                // video for the content to arrive.
                Intent infoIntent = new Intent(getContext(), DetailActCls.class);
                infoIntent.putExtra("titulo",infoTitle);
                infoIntent.putExtra("desc",infoDesc);
                infoIntent.putExtra("gif",infoGif);
                infoIntent.putExtra("video",infoVideo);
                startActivity(infoIntent);
            }
        });

        TextView txtPausa = view.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // iniciar lógica timer
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if pauseDuration is null or not a whole
        // number; a value of "30" gives pauseSeconds 30 and totalMillis 30000.
        pauseSeconds = Integer.parseInt(pauseDuration);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // audio
        speaker = new SpeechHelper();
        // Initialised once per view and shared by every button handler and the finish callback for
        // spoken prompts.
        speaker.init(getContext());
        // Ticks are requested every 100 ms, so the label, the bar and remainingMillis refresh
        // about ten times per second.
        long intervalMillis = 100; // 1/10 segundo
        // Full rest length in milliseconds, used only by the first countdown; resumed countdowns
        // start from remainingMillis instead.
        long totalMillis = pauseSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The pause button only sets the flag and stops the animation; the running timer cancels
        // itself on its next tick, and remainingMillis keeps the value from the last tick it
        // processed.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;

                // The "voz" preference defaults to true, so spoken prompts play unless it has been
                // saved as false.
                boolean isVoz = prefs.getBoolean("voz", true);
                if (isVoz) {
                    String pauseTitleSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseTitleSpeak);
                }
            }
        });

        ////-  REGRESAR EJERCICIO anterior ----------------------
        ImageView regresar = view.findViewById(R.id.left);
        // Going back sets both flags before the transaction, so the old timer cannot finish and
        // replace ExerciseTimerFragment with ExerciseFragment3.
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;

                boolean isVoz = prefs.getBoolean("voz", true);
                if (isVoz) {
                    // Speaks the instruction text chosen in onCreateView, which holds the day's
                    // 11-numbered title field.
                    speaker.speak(instruction);
                }
                replaceFragment(new ExerciseTimerFragment());
            }
        });
        ////-  SIGUIENTE EJERCICIO ----------------------
        ImageView siguiente = view.findViewById(R.id.right);
        // Skipping forward replaces this screen with ExerciseFragment3 at once and, when voice is
        // on, announces the day's 12-numbered title.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;

                boolean isVoz = prefs.getBoolean("voz", true);
                if (isVoz) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseFragment3());
            }
        });
        ////////// ================= button CONTINUAR ==========================
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes from remainingMillis rather than the full rest length. If pressed while a
        // countdown is still running, it cancels that timer and starts a new one from the last
        // recorded time.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = prefs.getBoolean("voz", true);
                if (isVoz) {
                    String pauseTitleSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(pauseTitleSpeak);
                }

                gifView.startAnimation();

                // Clearing both flags lets the new timer's ticks proceed; any earlier timer is
                // cancelled before the new one starts, so it stays stopped.
                paused = false;
                leaving = false;

                // Example: for a 30 s rest paused after the tick at 12400 ms, the new timer runs
                // for 12400 ms and its first tick shows 12 and sets the progress to 12400 / 300 =
                // 41.
                long timerMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerMillis, intervalMillis) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Each tick checks the shared flags and the timer cancels itself once one is
                        // set; this is what ends the countdown when the user pauses or navigates.
                        if (!paused && !leaving) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            timerText.setText(String.valueOf(seconds));
                            //PROGRESSBAR
                            int posicion  = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(posicion);
                            remainingMillis = millisUntilFinished;
                        } else cancel();
                    }
                    // Unlike the first countdown's finish handler, this one goes straight to the
                    // next exercise without the alert sound, the spoken title or the progress
                    // reset.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment3());
                    }
                };
                timer.start();
            }
        });
        //tiempo de reposo ------------------------------------------
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown starts as soon as the view is built and runs the full totalMillis.
        timer = new TickCountdownTimer(totalMillis, intervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!paused && !leaving) {
                    // Integer division truncates, so 2999 ms left shows 2, and the label reads 0
                    // during the final second.
                    int seconds = (int) (millisUntilFinished / 1000);
                    timerText.setText(String.valueOf(seconds));
                    //PROGRESSBAR
                    int posicion  = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(posicion);
                    // Updated only on ticks that pass the flag check, so a cancelling tick never
                    // overwrites the time to resume from.
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }
            @Override
            public void onFinish() {
                // Guards against a finish arriving after pause or navigation, so a paused or
                // abandoned screen does not jump to ExerciseFragment3 on its own.
                if (paused || leaving) {
                    return;
                }
                // SONIDO
                boolean isPito = prefs.getBoolean("pito", true);
                // The "pito" preference, default true, decides whether AlertSound plays before the
                // spoken title.
                if (isPito) AlertSound.playAlert(getContext());

                boolean isVoz = prefs.getBoolean("voz", true);
                if (isVoz) {
                    speaker.speak(title);
                }
                // Cleared explicitly because the last tick can leave a non-zero value: 100 ms left
                // on a 5 s rest gives 100 / 50 = 2.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragment3());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting paused makes the running timer cancel on its next tick, so leaving the app stops
        // the countdown; it does not restart on return until Continuar is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts here; the timer stays stopped because paused remains set.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fills content_main for the given fragment. commit schedules the transaction
     * rather than running it at once, and nothing here cancels the timer, so callers either set
     * leaving first or call this from a timer that has already finished.
     */
    public void replaceFragment(Fragment createdFragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, createdFragment);
        transaction.commit();
    }
}
