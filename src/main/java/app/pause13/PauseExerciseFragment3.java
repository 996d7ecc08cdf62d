/*
 * Runs the rest countdown for one day of a 28-day plan, showing that day's ninth exercise (title,
 * GIF and details) and using the eighth exercise's title as the "previous" step. onCreateView
 * finds the day from the first true flag in the "EstPlan5" preferences and copies that day's
 * texts, media URLs and rest length into fields. It then starts a countdown that updates a text
 * and a progress bar every 100 ms. The click handlers and onPause only set the shared paused and
 * omitida flags, which the running timer reads on its next tick to cancel itself. The continuar
 * button builds a fresh timer from remainingMillis, and an unpaused finish or a skip calls
 * openFragment to swap in the next screen.
 */
package app.pause13;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import app.exercise36.ExerciseStepFragment;
import app.exercise36.ExerciseTimerFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan5.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Fragment whose whole setup happens in onCreateView; the lifecycle callbacks below only start and
 * stop the GIF or set the paused flag.
 */
public class PauseExerciseFragment3 extends Fragment {

    /**
     * Static, so one value is shared by every instance and outlives each one. It holds the rest
     * length as a decimal string that onCreateView parses. If no day flag is true, it keeps
     * whatever an earlier instance assigned.
     */
    public static String pauseDuration;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Parsed rest length in seconds. Besides giving the total duration, it is the divisor base for
     * the progress percentage, so it must be nonzero for the percentage math in onTick.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Filled by the matching day branch in onCreateView. They stay null when no day flag is true.
     */
    String title,description,gifUrl,videoUrl,previousText;
    private SpeechHelper voice=null;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by
     * continuar. Each timer checks it on every tick and again at finish.
     */
    private boolean paused = false;
    /**
     * Holds the single live countdown. Both places that create one cancel the previous instance
     * first, so two timers never write the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Marks that the user skipped to another screen with left or right. Like paused, it makes the
     * timer cancel itself and makes onFinish return without navigating. Only continuar clears it.
     */
    private boolean omitida = false;
    /**
     * Written only inside onTick, so after a pause it trails the true remainder by up to one 100
     * ms interval. Continuar restarts from this value.
     */
    private long remainingMillis = 0; // guarda el tiempo que falta por mostrar

    /**
     * The framework can recreate the fragment through this constructor, so all per-day state is
     * read from preferences rather than from arguments.
     */
    public PauseExerciseFragment3() {
        // Required empty public constructor
    }

    /**
     * Chooses the day, fills the views, wires the buttons and starts the first countdown, in that
     * order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fv = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Private preference file holding one completion-style boolean per plan day, keyed "dia01"
        // to "dia28".
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        boolean[] diaFlags = new boolean[28];

        // Only day 1 defaults to true, so with no stored flags the chain below selects day 1.
        diaFlags[0] = planPrefs.getBoolean("dia01", true);
        diaFlags[1] = planPrefs.getBoolean("dia02", false);
        diaFlags[2] = planPrefs.getBoolean("dia03", false);
        diaFlags[3] = planPrefs.getBoolean("dia04", false);
        diaFlags[4] = planPrefs.getBoolean("dia05", false);
        diaFlags[5] = planPrefs.getBoolean("dia06", false);
        diaFlags[6] = planPrefs.getBoolean("dia07", false);
        diaFlags[7] = planPrefs.getBoolean("dia08", false);
        diaFlags[8] = planPrefs.getBoolean("dia09", false);
        diaFlags[9] = planPrefs.getBoolean("dia10", false);
        diaFlags[10] = planPrefs.getBoolean("dia11", false);
        diaFlags[11] = planPrefs.getBoolean("dia12", false);
        diaFlags[12] = planPrefs.getBoolean("dia13", false);
        diaFlags[13] = planPrefs.getBoolean("dia14", false);
        diaFlags[14] = planPrefs.getBoolean("dia15", false);
        diaFlags[15] = planPrefs.getBoolean("dia16", false);
        diaFlags[16] = planPrefs.getBoolean("dia17", false);
        diaFlags[17] = planPrefs.getBoolean("dia18", false);
        diaFlags[18] = planPrefs.getBoolean("dia19", false);
        diaFlags[19] = planPrefs.getBoolean("dia20", false);
        diaFlags[20] = planPrefs.getBoolean("dia21", false);
        diaFlags[21] = planPrefs.getBoolean("dia22", false);
        diaFlags[22] = planPrefs.getBoolean("dia23", false);
        diaFlags[23] = planPrefs.getBoolean("dia24", false);
        diaFlags[24] = planPrefs.getBoolean("dia25", false);
        diaFlags[25] = planPrefs.getBoolean("dia26", false);
        diaFlags[26] = planPrefs.getBoolean("dia27", false);
        diaFlags[27] = planPrefs.getBoolean("dia28", false);

        // The first true flag wins. For example, if dia01 is false and both dia03 and dia05 are
        // true, day 3's fields are used. If every flag is false, no branch runs and the fields
        // stay null.
        if (diaFlags[0])
        {
            // Each day class supplies the same six values (eighth title, ninth title, description,
            // GIF URL, video URL and rest seconds), only under different member names.
            previousText=Dia01.exerciseTitle8;
            title = Dia01.exerciseTitle9;
            description = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            // Rest length as a string; Integer.parseInt turns it into pauseSeconds further down.
            pauseDuration= Dia01.restSeconds;

        }else if (diaFlags[1])
        {
            // Same six assignments, read from this day class's own field names.
            previousText= Dia02.title08;
            title = Dia02.title09;
            description = Dia02.desc09;
            gifUrl = Dia02.gif09;
            videoUrl = Dia02.video09;
            pauseDuration= Dia02.restSecs;

        }else if (diaFlags[2])
        {
            previousText= Dia03.title08;
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            pauseDuration= Dia03.restSeconds;

        }else if (diaFlags[3])
        {
            previousText= Dia04.Exercise8Title;
            title = Dia04.Exercise9Title;
            description = Dia04.Exercise9Desc;
            gifUrl = Dia04.Exercise9Gif;
            videoUrl = Dia04.Exercise9Video;
            pauseDuration= Dia04.restSeconds;
        }else if (diaFlags[4])
        {
            previousText= Dia05.exerciseTitle8;
            title = Dia05.exerciseTitle9;
            description = Dia05.exerciseDesc9;
            gifUrl = Dia05.exerciseGif9;
            videoUrl = Dia05.exerciseVideo9;
            pauseDuration= Dia05.restSeconds;

        }else if (diaFlags[5])
        {
            previousText= Dia06.titleEx8;
            title = Dia06.titleEx9;
            description = Dia06.descEx9;
            gifUrl = Dia06.gifEx9;
            videoUrl = Dia06.videoEx9;
            pauseDuration= Dia06.restSeconds;

        }else if (diaFlags[6])
        {
            previousText= Dia07.exercise8Title;
            title = Dia07.exercise9Title;
            description = Dia07.exercise9Desc;
            gifUrl = Dia07.exercise9Gif;
            videoUrl = Dia07.exercise9Video;
            pauseDuration= Dia07.restSeconds;

        }else if (diaFlags[7])
        {
            previousText= Dia08.title08;
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            pauseDuration= Dia08.restSeconds;

        }else if (diaFlags[8])
        {
            previousText= Dia09.exerciseTitle08;
            title = Dia09.exerciseTitle09;
            description = Dia09.exerciseDesc09;
            gifUrl = Dia09.exerciseGif09;
            videoUrl = Dia09.exerciseVideo09;
            pauseDuration= Dia09.restSeconds;

        }else if (diaFlags[9])
        {
            previousText= Dia10.exercise8Title;
            title = Dia10.exercise9Title;
            description = Dia10.exercise9Desc;
            gifUrl = Dia10.exercise9Gif;
            videoUrl = Dia10.exercise9Video;
            pauseDuration= Dia10.restSecs;

        }else if (diaFlags[10])
        {
            previousText= Dia11.exercise08Title;
            title = Dia11.exercise09Title;
            description = Dia11.exercise09Desc;
            gifUrl = Dia11.exercise09Gif;
            videoUrl = Dia11.exercise09Video;
            pauseDuration= Dia11.restSecs;

        }else if (diaFlags[11])
        {
            previousText= Dia12.exerciseTitle8;
            title = Dia12.exerciseTitle9;
            description = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            pauseDuration= Dia12.restSecs;

        }else if (diaFlags[12])
        {
            previousText= Dia13.exerciseTitle8;
            title = Dia13.exerciseTitle9;
            description = Dia13.exerciseDesc9;
            gifUrl = Dia13.exerciseGif9;
            videoUrl = Dia13.exerciseVideo9;
            pauseDuration= Dia13.restSeconds;

        }else if (diaFlags[13])
        {
            previousText= Dia14.title8;
            title = Dia14.title9;
            description = Dia14.desc9;
            gifUrl = Dia14.gif9;
            videoUrl = Dia14.video9;
            pauseDuration= Dia14.secondsRest;

        }else if (diaFlags[14])
        {
            previousText= Dia15.exerciseTitle8;
            title = Dia15.exerciseTitle9;
            description = Dia15.exerciseDesc9;
            gifUrl = Dia15.exerciseGif9;
            videoUrl = Dia15.exerciseVideo9;
            pauseDuration= Dia15.restSeconds;

        }else if (diaFlags[15])
        {
            previousText= Dia16.title8;
            title = Dia16.title9;
            description = Dia16.desc9;
            gifUrl = Dia16.gif9;
            videoUrl = Dia16.video9;
            pauseDuration= Dia16.restSecs;

        }else if (diaFlags[16])
        {
            previousText= Dia17.exercise8Title;
            title = Dia17.exercise9Title;
            description = Dia17.exercise9Desc;
            gifUrl = Dia17.exercise9Gif;
            videoUrl = Dia17.exercise9Video;
            pauseDuration= Dia17.restSeconds;

        }else if (diaFlags[17])
        {
            previousText= Dia18.exerciseTitle08;
            title = Dia18.exerciseTitle09;
            description = Dia18.exerciseDesc09;
            gifUrl = Dia18.exerciseGif09;
            videoUrl = Dia18.exerciseVideo09;
            pauseDuration= Dia18.restSeconds;

        }else if (diaFlags[18])
        {
            previousText= Dia19.exerciseTitle8;
            title = Dia19.exerciseTitle9;
            description = Dia19.exerciseDesc9;
            gifUrl = Dia19.exerciseGif9;
            videoUrl = Dia19.exerciseVideo9;
            pauseDuration= Dia19.restSeconds;

        }else if (diaFlags[19])
        {
            previousText= Dia20.title08;
            title = Dia20.title09;
            description = Dia20.desc09;
            gifUrl = Dia20.gifUrl09;
            videoUrl = Dia20.videoUrl09;
            pauseDuration= Dia20.restSeconds;

        }else if (diaFlags[20])
        {
            previousText= Dia21.ex08Title;
            title = Dia21.ex09Title;
            description = Dia21.ex09Description;
            gifUrl = Dia21.ex09GifUrl;
            videoUrl = Dia21.ex09VideoUrl;
            pauseDuration= Dia21.restSeconds;

        }else if (diaFlags[21])
        {
            previousText= Dia22.title08;
            title = Dia22.title09;
            description = Dia22.desc09;
            gifUrl = Dia22.gif09;
            videoUrl = Dia22.video09;
            pauseDuration= Dia22.restSeconds;

        }else if (diaFlags[22])
        {
            previousText= Dia23.exerciseTitle08;
            title = Dia23.exerciseTitle09;
            description = Dia23.exerciseDesc09;
            gifUrl = Dia23.gifUrl09;
            videoUrl = Dia23.videoUrl09;
            pauseDuration= Dia23.restSecs;

        }else if (diaFlags[23])
        {
            previousText= Dia24.exercise8Title;
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            pauseDuration= Dia24.secondsRest;

        }else if (diaFlags[24])
        {
            previousText= Dia25.exerciseTitle8;
            title = Dia25.exerciseTitle9;
            description = Dia25.exerciseDesc9;
            gifUrl = Dia25.exerciseGif9;
            videoUrl = Dia25.exerciseVideo9;
            pauseDuration= Dia25.restSeconds;

        }else if (diaFlags[25])
        {
            previousText= Dia26.exerciseTitle08;
            title = Dia26.exerciseTitle09;
            description = Dia26.exerciseDesc09;
            gifUrl = Dia26.exerciseGif09;
            videoUrl = Dia26.exerciseVideo09;
            pauseDuration= Dia26.restSeconds;

        }else if (diaFlags[26])
        {
            previousText= Dia27.exerciseTitle8;
            title = Dia27.exerciseTitle9;
            description = Dia27.exerciseDesc9;
            gifUrl = Dia27.exerciseGif9;
            videoUrl = Dia27.exerciseVideo9;
            pauseDuration= Dia27.restSeconds;

        }else if (diaFlags[27])
        {
            previousText= Dia28.exerciseTitle8;
            title = Dia28.exerciseTitle9;
            description = Dia28.exerciseDesc9;
            gifUrl = Dia28.exerciseGif9;
            videoUrl = Dia28.exerciseVideo9;
            pauseDuration= Dia28.restSeconds;
        }


        TextView tituloTextView = fv.findViewById(R.id.titulo);
        // Shows the ninth exercise's title as the screen heading.
        tituloTextView.setText(title);
        gifView = fv.findViewById(R.id.gifImageView);


        // Glide loads the GIF asynchronously into gifView. Passing this ties the request to the
        // fragment's lifecycle, so it is dropped when the fragment is destroyed.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer9=fv.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon with the dark red colour, replacing its own colours through SRC_IN.
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Ajustar tamaño usando LayoutParams
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        // The height is in raw pixels, not density-independent units, so its physical size varies
        // between screens.
        params.height = 100; // píxeles (px)

        LinearLayout infoLayout = fv.findViewById(R.id.info);

        // Opens the exercise detail screen. It first stops the GIF and sets paused, so the
        // countdown cancels on its next tick. Returning here does not resume it: onStart restarts
        // only the GIF, and the countdown waits for continuar.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                // The detail activity receives the exercise under the extra keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        TextView pausa1TextView=fv.findViewById(R.id.textPausa);
        // Labels the screen with the "get ready" string resource.
        pausa1TextView.setText(R.string.preparate);

        // The default preference file holds the user's "voz" (spoken prompts) and "pito" (beep)
        // switches, both treated as on when absent.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if pauseDuration is null or not a plain integer, for
        // example when no day flag matched on the first run.
        pauseSeconds = Integer.parseInt(pauseDuration);

        progressBar = fv.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so as progress drops toward zero it empties
        // from the opposite side.
        progressBar.setRotation(180f);
        timerText = fv.findViewById(R.id.timer);
        // Speech is set up here, before any handler or timer below can call speak.
        voice = new SpeechHelper();
        voice.init(getContext());

        // The multiplication is done in int and then widened to long. For example, 30 seconds
        // gives 30000 ms.
        long totalMillis =pauseSeconds * 1000;

        ImageView pausa=fv.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly. It sets paused, the next onTick calls
        // cancel(), and remainingMillis keeps the last shown remainder for continuar.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;

                boolean voz=prefs.getBoolean("voz", true);
                if (voz) {
                    Resources r=getResources();
                   String text=r.getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        ImageView left=fv.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running countdown on its next tick and keeps its
                // onFinish from also opening a screen after this one.
                paused = true;
                omitida=true;
                boolean voz=prefs.getBoolean("voz", true);
                if (voz) {
                    String text=previousText;
                    // Announces the previous exercise's title before going back to it.
                    voice.speak(text);
                }

                // Goes back to the step screen. Because the new fragment replaces this one without
                // a back-stack entry, the Back button does not return to this pause.
                openFragment(new ExerciseStepFragment());
            }
        });

        ImageView right=fv.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as left, but skips the rest and jumps ahead to the ninth
                // exercise's timer.
                paused = true;
                omitida=true;
                boolean voz=prefs.getBoolean("voz", true);
                if (voz) {
                    String text=title;
                    voice.speak(text);
                }

               // Opens the same screen the countdown opens when it ends normally.
               openFragment(new ExerciseTimerFragment5());
            }
        });

        ImageView continuar=fv.findViewById(R.id.continuar);
        // Resumes or restarts the countdown. It clears both flags before creating the new timer,
        // because the old checks would otherwise cancel the new timer on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz=prefs.getBoolean("voz", true);
                if (voz) {
                    Resources r=getResources();
                    String text=r.getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                omitida=false;

                // Reanudar desde donde se quedó
                if (timer != null) {
                    // Cancelling first means that tapping continuar while the countdown is still
                    // running restarts it from remainingMillis instead of leaving two timers that
                    // both update the text and both navigate.
                    timer.cancel();
                }
                // Resumes from the saved remainder. For example, if it was paused at 12340 ms, a
                // 12340 ms timer starts and the text shows 12.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || omitida){
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // The percentage is measured against the full original length, not against
                        // the resumed remainder, so the bar continues from where it stopped.
                        int percentage=(int) (millisUntilFinished /  (pauseSeconds*10));
                        progressBar.setProgress(percentage);
                        remainingMillis = millisUntilFinished; // Actualiza el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no beep, speaks nothing
                        // and does not zero the bar; it only moves on.
                        if (paused || omitida) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragment5());
                    }
                };
                timer.start();

            }
        });


        // Contador
        if (timer != null) {
            // Cancels a timer left over if this fragment instance creates its view again, so a
            // stale countdown cannot keep driving the fields.
            timer.cancel();
        }
        // Full-length countdown that starts as soon as the view is built.
        timer = new TickCountdownTimer(totalMillis, 100) { // Actualización cada 100ms

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || omitida) {
                    cancel(); // Detiene el temporizador si está en pausa o se omitió
                    return;
                }
                // Integer division truncates, so 29999 ms shows 29 and the last partial second
                // shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // Divides by pauseSeconds times 10, giving the remainder as a percentage of the
                // total. With 30 seconds the divisor is 300: 30000 ms gives 100, 15000 ms gives 50
                // and 299 ms gives 0.
                int percentage=(int) (millisUntilFinished /  (pauseSeconds*10));
                progressBar.setProgress(percentage);
                remainingMillis = millisUntilFinished; // Actualiza el tiempo restante
            }

            @Override
            public void onFinish() {
                // This early return also covers onPause, which sets paused, so a countdown that
                // ends while the fragment is in the background does not start a fragment
                // transaction.
                if (paused || omitida) {
                    return;
                }
                // Beeps only when the "pito" switch is on.
                boolean pitoPause=prefs.getBoolean("pito", true);
                if (pitoPause) {
                    AlertSound.playAlert(getContext());
                }
                boolean vozPause=prefs.getBoolean("voz", true);
                if (vozPause) {
                    // Announces the next exercise's title just before switching to its timer.
                    String combinedText=title;
                    voice.speak(combinedText);
                }
                // Empties the bar, since the last tick can leave it a little above zero.
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragment5());
            }
        };
        // Starts immediately, so the countdown runs from view creation, before onStart begins the
        // GIF.
        timer.start();

        return fv;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused=true;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation when the fragment becomes visible again; it does not
        // touch the paused countdown.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF animation while the fragment is not visible.
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever is in the content_main container with the given fragment. It does not add
     * a back-stack entry, and commit() schedules the change instead of running it at once.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
