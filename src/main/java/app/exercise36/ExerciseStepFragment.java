/*
 * Runs one timed exercise step. When the view is created it reads day flags from the "EstPlan5"
 * preferences and uses the first day that is set to choose the title, GIF, video, spoken text and
 * duration. It then shows the title and GIF, wires the info, continue, pause, previous and next
 * buttons, and starts a countdown that updates a text field and a progress bar every 100 ms. The
 * paused and leaving flags connect the buttons, the lifecycle callbacks and the timer: the buttons
 * and callbacks set them, and the timer reads them on each tick. When the countdown ends unpaused,
 * the step plays an optional beep and voice line, then replaces itself with the next pause screen.
 */
package app.exercise36;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.pause13.PauseExerciseFragment3;
import app.pause13.PausePlanFragment;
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
 * Each instance shows a single step. The mutable fields below belong to the currently attached
 * view, and the timer callbacks read them from the main thread.
 */
public class ExerciseStepFragment extends Fragment {

    /**
     * Stopped and started by onStart, onStop, onPause and the pause, info and continue handlers,
     * so the animation follows the timer's running state.
     */
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView before any click handler can run, so the handlers that speak can use
     * it without a null check.
     */
    private SpeechHelper speaker = null;

    /**
     * Any active timer checks this flag on every tick and cancels itself when it is true. It is
     * set by pause, info, previous, next and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;   // cuando navegamos a otro fragmento

    /**
     * Parsed from durationText. The progress formula divides by durationSeconds * 10, so this
     * value must be positive.
     */
    private int durationSeconds;

    // Tiempo restante; se usa como startMillis al continuar.
    private long remainingMillis = 0;

    /**
     * Filled in by the day selection in onCreateView and kept as fields so the previous and next
     * handlers read the current values when they are clicked.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String spokenText;
    /**
     * Static, so it is shared by every instance and keeps the last day's value. If no day branch
     * matches, parseInt reads whatever an earlier instance left in it.
     */
    public static String durationText;

    /**
     * Default shared preferences, a different store from the "EstPlan5" file read for day
     * selection. The keys "voz" and "pito" both default to true, so speech and the beep are on
     * unless they have been turned off.
     */
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // === seleccionar día activo ===
        SharedPreferences prefs2 = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        // Only "dia01" defaults to true. With an empty preferences file, day 1 is chosen; every
        // other day needs its own flag stored as true.
        boolean dia01 = prefs2.getBoolean("dia01", true);
        boolean dia02 = prefs2.getBoolean("dia02", false);
        boolean dia03 = prefs2.getBoolean("dia03", false);
        boolean dia04 = prefs2.getBoolean("dia04", false);
        boolean dia05 = prefs2.getBoolean("dia05", false);
        boolean dia06 = prefs2.getBoolean("dia06", false);
        boolean dia07 = prefs2.getBoolean("dia07", false);
        boolean dia08 = prefs2.getBoolean("dia08", false);
        boolean dia09 = prefs2.getBoolean("dia09", false);
        boolean dia10 = prefs2.getBoolean("dia10", false);
        boolean dia11 = prefs2.getBoolean("dia11", false);
        boolean dia12 = prefs2.getBoolean("dia12", false);
        boolean dia13 = prefs2.getBoolean("dia13", false);
        boolean dia14 = prefs2.getBoolean("dia14", false);
        boolean dia15 = prefs2.getBoolean("dia15", false);
        boolean dia16 = prefs2.getBoolean("dia16", false);
        boolean dia17 = prefs2.getBoolean("dia17", false);
        boolean dia18 = prefs2.getBoolean("dia18", false);
        boolean dia19 = prefs2.getBoolean("dia19", false);
        boolean dia20 = prefs2.getBoolean("dia20", false);
        boolean dia21 = prefs2.getBoolean("dia21", false);
        boolean dia22 = prefs2.getBoolean("dia22", false);
        boolean dia23 = prefs2.getBoolean("dia23", false);
        boolean dia24 = prefs2.getBoolean("dia24", false);
        boolean dia25 = prefs2.getBoolean("dia25", false);
        boolean dia26 = prefs2.getBoolean("dia26", false);
        boolean dia27 = prefs2.getBoolean("dia27", false);
        boolean dia28 = prefs2.getBoolean("dia28", false);

        // The first true flag in order 01 to 28 wins. If both dia03 and dia07 are true, only the
        // Dia03 values are used. If none is true, the String fields stay null and durationText
        // keeps its previous static value.
        if (dia01) {
            // title is shown on screen and spoken by the previous button. spokenText comes from a
            // different field of the same class and is spoken by next and by the automatic finish.
            // The field names vary from day to day, so each branch names its own fields.
            title = (Dia01.exerciseTitle8);
            description = (Dia01.exerciseDesc8);
            gifUrl = (Dia01.exerciseGif8);
            videoUrl = (Dia01.exerciseVideo8);
            spokenText = (Dia01.exerciseTitle9);
            durationText = (Dia01.exerciseSeconds);
        } else if (dia02) {
            title = (Dia02.title08);
            description = (Dia02.desc08);
            gifUrl = (Dia02.gif08);
            videoUrl = (Dia02.video08);
            spokenText = (Dia02.title09);
            durationText = (Dia02.exerciseSecs);
        } else if (dia03) {
            title = (Dia03.title08);
            description = (Dia03.desc08);
            gifUrl = (Dia03.gif08);
            videoUrl = (Dia03.video08);
            spokenText = (Dia03.title09);
            durationText = (Dia03.exerciseSeconds);
        } else if (dia04) {
            title = (Dia04.Exercise8Title);
            description = (Dia04.Exercise8Desc);
            gifUrl = (Dia04.Exercise8Gif);
            videoUrl = (Dia04.Exercise8Video);
            spokenText = (Dia04.Exercise9Title);
            durationText = (Dia04.exerciseSeconds);
        } else if (dia05) {
            title = (Dia05.exerciseTitle8);
            description = (Dia05.exerciseDesc8);
            gifUrl = (Dia05.exerciseGif8);
            videoUrl = (Dia05.exerciseVideo8);
            spokenText = (Dia05.exerciseTitle9);
            durationText = (Dia05.exerciseSeconds);
        } else if (dia06) {
            title = (Dia06.titleEx8);
            description = (Dia06.descEx8);
            gifUrl = (Dia06.gifEx8);
            videoUrl = (Dia06.videoEx8);
            spokenText = (Dia06.titleEx9);
            durationText = (Dia06.exerciseSeconds);
        } else if (dia07) {
            title = (Dia07.exercise8Title);
            description = (Dia07.exercise8Desc);
            gifUrl = (Dia07.exercise8Gif);
            videoUrl = (Dia07.exercise8Video);
            spokenText = (Dia07.exercise9Title);
            durationText = (Dia07.exerciseSeconds);
        } else if (dia08) {
            title = (Dia08.title08);
            description = (Dia08.desc08);
            gifUrl = (Dia08.gif08);
            videoUrl = (Dia08.video08);
            spokenText = (Dia08.title09);
            durationText = (Dia08.exerciseSeconds);
        } else if (dia09) {
            title = (Dia09.exerciseTitle08);
            description = (Dia09.exerciseDesc08);
            gifUrl = (Dia09.exerciseGif08);
            videoUrl = (Dia09.exerciseVideo08);
            spokenText = (Dia09.exerciseTitle09);
            durationText = (Dia09.exerciseSeconds);
        } else if (dia10) {
            title = (Dia10.exercise8Title);
            description = (Dia10.exercise8Desc);
            gifUrl = (Dia10.exercise8Gif);
            videoUrl = (Dia10.exercise8Video);
            spokenText = (Dia10.exercise9Title);
            durationText = (Dia10.exerciseSecs);
        } else if (dia11) {
            title = (Dia11.exercise08Title);
            description = (Dia11.exercise08Desc);
            gifUrl = (Dia11.exercise08Gif);
            videoUrl = (Dia11.exercise08Video);
            spokenText = (Dia11.exercise09Title);
            durationText = (Dia11.exerciseSecs);
        } else if (dia12) {
            title = (Dia12.exerciseTitle8);
            description = (Dia12.exerciseDesc8);
            gifUrl = (Dia12.exerciseGif8);
            videoUrl = (Dia12.exerciseVideo8);
            spokenText = (Dia12.exerciseTitle9);
            durationText = (Dia12.exerciseSecs);
        } else if (dia13) {
            title = (Dia13.exerciseTitle8);
            description = (Dia13.exerciseDesc8);
            gifUrl = (Dia13.exerciseGif8);
            videoUrl = (Dia13.exerciseVideo8);
            spokenText = (Dia13.exerciseTitle9);
            durationText = (Dia13.exerciseSeconds);
        } else if (dia14) {
            title = (Dia14.title8);
            description = (Dia14.desc8);
            gifUrl = (Dia14.gif8);
            videoUrl = (Dia14.video8);
            spokenText = (Dia14.title9);
            durationText = (Dia14.secondsExercise);
        } else if (dia15) {
            title = (Dia15.exerciseTitle8);
            description = (Dia15.exerciseDesc8);
            gifUrl = (Dia15.exerciseGif8);
            videoUrl = (Dia15.exerciseVideo8);
            spokenText = (Dia15.exerciseTitle9);
            durationText = (Dia15.exerciseSeconds);
        } else if (dia16) {
            title = (Dia16.title8);
            description = (Dia16.desc8);
            gifUrl = (Dia16.gif8);
            videoUrl = (Dia16.video8);
            spokenText = (Dia16.title9);
            durationText = (Dia16.exerciseSecs);
        } else if (dia17) {
            title = (Dia17.exercise8Title);
            description = (Dia17.exercise8Desc);
            gifUrl = (Dia17.exercise8Gif);
            videoUrl = (Dia17.exercise8Video);
            spokenText = (Dia17.exercise9Title);
            durationText = (Dia17.exerciseSeconds);
        } else if (dia18) {
            title = (Dia18.exerciseTitle08);
            description = (Dia18.exerciseDesc08);
            gifUrl = (Dia18.exerciseGif08);
            videoUrl = (Dia18.exerciseVideo08);
            spokenText = (Dia18.exerciseTitle09);
            durationText = (Dia18.exerciseSeconds);
        } else if (dia19) {
            title = (Dia19.exerciseTitle8);
            description = (Dia19.exerciseDesc8);
            gifUrl = (Dia19.exerciseGif8);
            videoUrl = (Dia19.exerciseVideo8);
            spokenText = (Dia19.exerciseTitle9);
            durationText = (Dia19.exerciseSeconds);
        } else if (dia20) {
            title = (Dia20.title08);
            description = (Dia20.desc08);
            gifUrl = (Dia20.gifUrl08);
            videoUrl = (Dia20.videoUrl08);
            spokenText = (Dia20.title09);
            durationText = (Dia20.exerciseSeconds);
        } else if (dia21) {
            title = (Dia21.ex08Title);
            description = (Dia21.ex08Description);
            gifUrl = (Dia21.ex08GifUrl);
            videoUrl = (Dia21.ex08VideoUrl);
            spokenText = (Dia21.ex09Title);
            durationText = (Dia21.exerciseSeconds);
        } else if (dia22) {
            title = (Dia22.title08);
            description = (Dia22.desc08);
            gifUrl = (Dia22.gif08);
            videoUrl = (Dia22.video08);
            spokenText = (Dia22.title09);
            durationText = (Dia22.tiempoEjercicio);
        } else if (dia23) {
            title = (Dia23.exerciseTitle08);
            description = (Dia23.exerciseDesc08);
            gifUrl = (Dia23.gifUrl08);
            videoUrl = (Dia23.videoUrl08);
            spokenText = (Dia23.exerciseTitle09);
            durationText = (Dia23.exerciseSecs);
        } else if (dia24) {
            title = (Dia24.exercise8Title);
            description = (Dia24.exercise8Desc);
            gifUrl = (Dia24.exercise8Gif);
            videoUrl = (Dia24.exercise8Video);
            spokenText = (Dia24.exercise9Title);
            durationText = (Dia24.secondsPerExercise);
        } else if (dia25) {
            title = (Dia25.exerciseTitle8);
            description = (Dia25.exerciseDesc8);
            gifUrl = (Dia25.exerciseGif8);
            videoUrl = (Dia25.exerciseVideo8);
            spokenText = (Dia25.exerciseTitle9);
            durationText = (Dia25.exerciseSeconds);
        } else if (dia26) {
            title = (Dia26.exerciseTitle08);
            description = (Dia26.exerciseDesc08);
            gifUrl = (Dia26.exerciseGif08);
            videoUrl = (Dia26.exerciseVideo08);
            spokenText = (Dia26.exerciseTitle09);
            durationText = (Dia26.exerciseSeconds);
        } else if (dia27) {
            title = (Dia27.exerciseTitle8);
            description = (Dia27.exerciseDesc8);
            gifUrl = (Dia27.exerciseGif8);
            videoUrl = (Dia27.exerciseVideo8);
            spokenText = (Dia27.exerciseTitle9);
            durationText = (Dia27.exerciseSeconds);
        } else if (dia28) {
            title = (Dia28.exerciseTitle8);
            description = (Dia28.exerciseDesc8);
            gifUrl = (Dia28.exerciseGif8);
            videoUrl = (Dia28.exerciseVideo8);
            spokenText = (Dia28.exerciseTitle9);
            durationText = (Dia28.exerciseSeconds);
        }

        // UI
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL into the view asynchronously. The start, stop and pause handlers
        // then control its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio = view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in raw pixels, not dp. The view has not been laid out yet, so the new
        // height takes effect in the first layout pass without a requestLayout call.
        ejercicio.getLayoutParams().height = 100;

        // Icono info (detalle)
        final String finalTitle = title;
        // Final copies of the chosen exercise, captured by the listener when the view is created
        // and sent as extras under the keys "titulo", "desc", "gif" and "video".
        final String finaldescription = description;
        final String finalgifUrl = gifUrl;
        final String finalvideoUrl = videoUrl;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Sets paused but not leaving, so the countdown cancels at its next tick while the
                // fragment stays in place. When the user comes back, the timer stays stopped until
                // continue is pressed.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finaldescription);
                i.putExtra("gif", finalgifUrl);
                i.putExtra("video", finalvideoUrl);
                startActivity(i);
            }
        });

        // Prefs & duración
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if durationText is null or not a plain integer. Because it
        // runs before the timer is built, a bad value stops the view from being created at all.
        durationSeconds = Integer.parseInt(durationText);

        // Continuar
        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags is required. Otherwise the new timer's first tick would see
                // a leftover paused or leaving value and cancel itself at once.
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Resuming starts a fresh timer from the saved time, after cancelling the earlier
                // one.
                long startMillis = remainingMillis;
                // Cancelling the old timer first means a continue click while the countdown is
                // already running restarts it from the saved value and does not leave two timers
                // updating the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or departing screen stops the countdown only at its next tick,
                        // up to 100 ms later. Continue itself cancels the old timer before it
                        // creates a new one, so the two never run alongside each other.
                        if (paused || leaving) {
                            cancel();
                        } else {
                            // Integer division truncates, so 29950 ms left shows "29", and the
                            // last partial second shows "0".
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share as a percentage: for a 30 s step with
                            // 15000 ms left, 15000 / (30 * 10) = 50. The bar is rotated 180
                            // degrees, so the drawn fill shrinks from the other side as the number
                            // falls.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved on every active tick so that pause followed by continue
                            // resumes from the last shown value and not from the full duration.
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Guards against a pause or departure that happened after the last tick,
                        // so a stopped or replaced screen does not fire the finish sound, speech
                        // and navigation.
                        if (paused || leaving) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // The voice cue runs after timer.start(), so the countdown is already running
                // while the phrase is spoken.
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }
            }
        });

        // Pausar
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The spoken cue runs before paused is set. The countdown keeps running until its
                // next tick, at most 100 ms later, and remainingMillis keeps that last value for
                // continue.
                if (prefs.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz);
                }
                paused = true;
            }
        });

        // Anterior
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // leaving is set before navigateTo, so any tick or onFinish that arrives before
                // the transaction runs sees the flag and does nothing.
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Speaks the "pausa" string followed by this step's own title, then replaces
                    // this step with the plan pause screen.
                    String voz = getResources().getString(R.string.pausa) + title;
                    speaker.speak(voz);
                }
                navigateTo(new PausePlanFragment());
            }
        });

        // Siguiente
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Uses the same phrase and destination as onExerciseFinished, so skipping
                    // forward by hand and finishing the countdown lead to the same next screen.
                    String voz = getResources().getString(R.string.pausa) + spokenText;
                    speaker.speak(voz);
                }
                navigateTo(new PauseExerciseFragment3());
            }
        });

        // Progreso / TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes a falling progress value look like a bar draining in
        // the opposite direction.
        progressBar.setRotation(180);
        // Both views must be assigned before timer.start() below, because every tick writes to
        // them.
        timerText   = view.findViewById(R.id.timer);

        // TTS
        speaker = new SpeechHelper();
        // Initialized before the timer starts and before any click can arrive, so every use of
        // speaker in this class finds it ready.
        speaker.init(getContext());

        // Cuenta regresiva
        long startMillis = durationSeconds * 1000;
        // On the first creation timer is null. When the view is recreated on the same instance,
        // the check stops a leftover countdown from also driving the new views.
        if (timer != null) {
            timer.cancel();
        }
        // Same tick and finish logic as the continue handler, but it starts from the full duration
        // and not from remainingMillis.
        timer = new TickCountdownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Setting paused makes a running countdown cancel itself on its next tick when the
        // fragment leaves the foreground. This includes being replaced by navigateTo.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. The countdown is not restarted, so after returning the
        // user has to press continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Reached only from a timer's onFinish when neither flag is set. It resets the bar, plays the
     * beep if "pito" is on, speaks if "voz" is on, then moves on.
     */
    private void onExerciseFinished() {
        // The last tick can leave a small value on the bar, so it is set to zero explicitly before
        // the screen is replaced.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa) + spokenText;
            speaker.speak(voz);
        }
        navigateTo(new PauseExerciseFragment3());
    }

    /**
     * Swaps the given fragment into the R.id.content_main container of the parent fragment
     * manager. commit() schedules the change and does not apply it at once, so this fragment's
     * views stay alive until the transaction runs.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
