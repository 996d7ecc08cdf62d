/*
 * Runs one timed exercise step of a day-based plan. A day is chosen from boolean flags in the
 * "EstPlan5" preferences, and that day's static title, description, gif, video, speech text and
 * duration are copied into this fragment. onCreateView shows the title and gif and wires the info,
 * continue, pause, left and right buttons. It then starts a countdown that updates a text timer
 * and a progress bar. The timers, click handlers and lifecycle callbacks share the paused,
 * navigating and remainingMillis fields. A pause only raises a flag, the running timer cancels
 * itself on its next tick, and continue builds a fresh timer from the saved remainder. When the
 * countdown ends undisturbed, advance() plays the optional beep and speech and swaps in the pause
 * fragment.
 */
package app.exercise36;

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

import app.pause13.ExercisePauseFragment2;
import app.pause13.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Each instance handles one countdown. All per-run state lives in instance fields except duration,
 * which is static and so shared by every instance of this class.
 */
public class ExerciseClassFragment extends Fragment {

    /**
     * Seconds for the current exercise as text, as stored by the selected day class. Because it is
     * static, it keeps the last assigned value when no day branch matches.
     */
    public static String duration;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String speech;
    private SpeechHelper voice = null;

    /**
     * Total exercise length parsed from duration. The progress formula divides by it, so it must
     * be set before any timer ticks.
     */
    private int seconds;
    private SharedPreferences prefs;
    /**
     * When true, the next tick of any running timer cancels that timer and onFinish skips
     * advancing. It is set by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean paused;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons so a timer still running after the fragment is
     * replaced never updates views or advances a second time.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value. It stays 0
     * until the first tick has run.
     */
    private long remainingMillis = 0;

    /**
     * Android recreates fragments through a public no-argument constructor, so any setup must live
     * here or in lifecycle methods, not in extra constructors.
     */
    public ExerciseClassFragment() {
        paused = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated first because every findViewById below and the listeners' captured
        // views depend on it.
        View view = inflater.inflate(zalvalin.backpainreliefexercises.straightposture.R.layout.fragment_clase_ejercicio, container, false);

        // Mode 0 is Context.MODE_PRIVATE. Each one-element array only snapshots a flag at creation
        // time, and nothing here writes these flags back.
        SharedPreferences p = getActivity().getSharedPreferences("EstPlan5", 0);
        // Only the first day defaults to true, so with no stored flags day 1 is selected.
        final boolean[] dia01 = {p.getBoolean("dia01", true)};
        final boolean[] dia02 = {p.getBoolean("dia02", false)};
        final boolean[] dia03 = {p.getBoolean("dia03", false)};
        final boolean[] dia04 = {p.getBoolean("dia04", false)};
        final boolean[] dia05 = {p.getBoolean("dia05", false)};
        final boolean[] dia06 = {p.getBoolean("dia06", false)};
        final boolean[] dia07 = {p.getBoolean("dia07", false)};
        final boolean[] dia08 = {p.getBoolean("dia08", false)};
        final boolean[] dia09 = {p.getBoolean("dia09", false)};
        final boolean[] dia10 = {p.getBoolean("dia10", false)};
        final boolean[] dia11 = {p.getBoolean("dia11", false)};
        final boolean[] dia12 = {p.getBoolean("dia12", false)};
        final boolean[] dia13 = {p.getBoolean("dia13", false)};
        final boolean[] dia14 = {p.getBoolean("dia14", false)};
        final boolean[] dia15 = {p.getBoolean("dia15", false)};
        final boolean[] dia16 = {p.getBoolean("dia16", false)};
        final boolean[] dia17 = {p.getBoolean("dia17", false)};
        final boolean[] dia18 = {p.getBoolean("dia18", false)};
        final boolean[] dia19 = {p.getBoolean("dia19", false)};
        final boolean[] dia20 = {p.getBoolean("dia20", false)};
        final boolean[] dia21 = {p.getBoolean("dia21", false)};
        final boolean[] dia22 = {p.getBoolean("dia22", false)};
        final boolean[] dia23 = {p.getBoolean("dia23", false)};
        final boolean[] dia24 = {p.getBoolean("dia24", false)};
        final boolean[] dia25 = {p.getBoolean("dia25", false)};
        final boolean[] dia26 = {p.getBoolean("dia26", false)};
        final boolean[] dia27 = {p.getBoolean("dia27", false)};
        final boolean[] dia28 = {p.getBoolean("dia28", false)};

        // The first day whose flag is true wins, in order 1 to 28. If both dia03 and dia05 are
        // true, day 3's fields are used. If no flag is true, the instance fields stay null and
        // duration keeps its previous static value. Each day class names its fields differently,
        // which is why every branch is written out.
        if (dia01[0]) {
            title = Dia01.exerciseTitle11;
            description = Dia01.exerciseDesc11;
            gifUrl = Dia01.exerciseGif11;
            videoUrl = Dia01.exerciseVideo11;
            speech = Dia01.exerciseTitle12;
            duration = Dia01.exerciseSeconds;
        } else if (dia02[0]) {
            title = Dia02.title11;
            description = Dia02.desc11;
            gifUrl = Dia02.gif11;
            videoUrl = Dia02.video11;
            speech = Dia02.title12;
            duration = Dia02.exerciseSecs;
        } else if (dia03[0]) {
            title = Dia03.title11;
            description = Dia03.desc11;
            gifUrl = Dia03.gif11;
            videoUrl = Dia03.video11;
            speech = Dia03.title12;
            duration = Dia03.exerciseSeconds;
        } else if (dia04[0]) {
            title = Dia04.Exercise11Title;
            description = Dia04.Exercise11Desc;
            gifUrl = Dia04.Exercise11Gif;
            videoUrl = Dia04.Exercise11Video;
            speech = Dia04.Exercise12Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia05[0]) {
            title = Dia05.exerciseTitle11;
            description = Dia05.exerciseDesc11;
            gifUrl = Dia05.exerciseGif11;
            videoUrl = Dia05.exerciseVideo11;
            speech = Dia05.exerciseTitle12;
            duration = Dia05.exerciseSeconds;
        } else if (dia06[0]) {
            title = Dia06.titleEx11;
            description = Dia06.descEx11;
            gifUrl = Dia06.gifEx11;
            videoUrl = Dia06.videoEx11;
            speech = Dia06.titleEx12;
            duration = Dia06.exerciseSeconds;
        } else if (dia07[0]) {
            title = Dia07.exercise11Title;
            description = Dia07.exercise11Desc;
            gifUrl = Dia07.exercise11Gif;
            videoUrl = Dia07.exercise11Video;
            speech = Dia07.exercise12Title;
            duration = Dia07.exerciseSeconds;
        } else if (dia08[0]) {
            title = Dia08.title11;
            description = Dia08.desc11;
            gifUrl = Dia08.gif11;
            videoUrl = Dia08.video11;
            speech = Dia08.title12;
            duration = Dia08.exerciseSeconds;
        } else if (dia09[0]) {
            title = Dia09.exerciseTitle11;
            description = Dia09.exerciseDesc11;
            gifUrl = Dia09.exerciseGif11;
            videoUrl = Dia09.exerciseVideo11;
            speech = Dia09.exerciseTitle12;
            duration = Dia09.exerciseSeconds;
        } else if (dia10[0]) {
            title = Dia10.exercise11Title;
            description = Dia10.exercise11Desc;
            gifUrl = Dia10.exercise11Gif;
            videoUrl = Dia10.exercise11Video;
            speech = Dia10.exercise12Title;
            duration = Dia10.exerciseSecs;
        } else if (dia11[0]) {
            title = Dia11.exercise11Title;
            description = Dia11.exercise11Desc;
            gifUrl = Dia11.exercise11Gif;
            videoUrl = Dia11.exercise11Video;
            speech = Dia11.exercise12Title;
            duration = Dia11.exerciseSecs;
        } else if (dia12[0]) {
            title = Dia12.exerciseTitle11;
            description = Dia12.exerciseDesc11;
            gifUrl = Dia12.exerciseGif11;
            videoUrl = Dia12.exerciseVideo11;
            speech = Dia12.exerciseTitle12;
            duration = Dia12.exerciseSecs;
        } else if (dia13[0]) {
            title = Dia13.exerciseTitle11;
            description = Dia13.exerciseDesc11;
            gifUrl = Dia13.exerciseGif11;
            videoUrl = Dia13.exerciseVideo11;
            speech = Dia13.exerciseTitle12;
            duration = Dia13.exerciseSeconds;
        } else if (dia14[0]) {
            title = Dia14.title11;
            description = Dia14.desc11;
            gifUrl = Dia14.gif11;
            videoUrl = Dia14.video11;
            speech = Dia14.title12;
            duration = Dia14.secondsExercise;
        } else if (dia15[0]) {
            title = Dia15.exerciseTitle11;
            description = Dia15.exerciseDesc11;
            gifUrl = Dia15.exerciseGif11;
            videoUrl = Dia15.exerciseVideo11;
            speech = Dia15.exerciseTitle12;
            duration = Dia15.exerciseSeconds;
        } else if (dia16[0]) {
            title = Dia16.title11;
            description = Dia16.desc11;
            gifUrl = Dia16.gif11;
            videoUrl = Dia16.video11;
            speech = Dia16.title12;
            duration = Dia16.exerciseSecs;
        } else if (dia17[0]) {
            title = Dia17.exercise11Title;
            description = Dia17.exercise11Desc;
            gifUrl = Dia17.exercise11Gif;
            videoUrl = Dia17.exercise11Video;
            speech = Dia17.exercise12Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18[0]) {
            title = Dia18.exerciseTitle11;
            description = Dia18.exerciseDesc11;
            gifUrl = Dia18.exerciseGif11;
            videoUrl = Dia18.exerciseVideo11;
            speech = Dia18.exerciseTitle12;
            duration = Dia18.exerciseSeconds;
        } else if (dia19[0]) {
            title = Dia19.exerciseTitle11;
            description = Dia19.exerciseDesc11;
            gifUrl = Dia19.exerciseGif11;
            videoUrl = Dia19.exerciseVideo11;
            speech = Dia19.exerciseTitle12;
            duration = Dia19.exerciseSeconds;
        } else if (dia20[0]) {
            title = Dia20.title11;
            description = Dia20.desc11;
            gifUrl = Dia20.gifUrl11;
            videoUrl = Dia20.videoUrl11;
            speech = Dia20.title12;
            duration = Dia20.exerciseSeconds;
        } else if (dia21[0]) {
            title = Dia21.ex11Title;
            description = Dia21.ex11Description;
            gifUrl = Dia21.ex11GifUrl;
            videoUrl = Dia21.ex11VideoUrl;
            speech = Dia21.ex12Title;
            duration = Dia21.exerciseSeconds;
        } else if (dia22[0]) {
            title = Dia22.title11;
            description = Dia22.desc11;
            gifUrl = Dia22.gif11;
            videoUrl = Dia22.video11;
            speech = Dia22.title12;
            duration = Dia22.tiempoEjercicio;
        } else if (dia23[0]) {
            title = Dia23.exerciseTitle11;
            description = Dia23.exerciseDesc11;
            gifUrl = Dia23.gifUrl11;
            videoUrl = Dia23.videoUrl11;
            speech = Dia23.exerciseTitle12;
            duration = Dia23.exerciseSecs;
        } else if (dia24[0]) {
            title = Dia24.exercise11Title;
            description = Dia24.exercise11Desc;
            gifUrl = Dia24.exercise11Gif;
            videoUrl = Dia24.exercise11Video;
            speech = Dia24.exercise12Title;
            duration = Dia24.secondsPerExercise;
        } else if (dia25[0]) {
            title = Dia25.exerciseTitle11;
            description = Dia25.exerciseDesc11;
            gifUrl = Dia25.exerciseGif11;
            videoUrl = Dia25.exerciseVideo11;
            speech = Dia25.exerciseTitle12;
            duration = Dia25.exerciseSeconds;
        } else if (dia26[0]) {
            title = Dia26.exerciseTitle11;
            description = Dia26.exerciseDesc11;
            gifUrl = Dia26.exerciseGif11;
            videoUrl = Dia26.exerciseVideo11;
            speech = Dia26.exerciseTitle12;
            duration = Dia26.exerciseSeconds;
        } else if (dia27[0]) {
            title = Dia27.exerciseTitle11;
            description = Dia27.exerciseDesc11;
            gifUrl = Dia27.exerciseGif11;
            videoUrl = Dia27.exerciseVideo11;
            speech = Dia27.exerciseTitle12;
            duration = Dia27.exerciseSeconds;
        } else if (dia28[0]) {
            title = Dia28.exerciseTitle11;
            description = Dia28.exerciseDesc11;
            gifUrl = Dia28.exerciseGif11;
            videoUrl = Dia28.exerciseVideo11;
            speech = Dia28.exerciseTitle12;
            duration = Dia28.exerciseSeconds;
        }

        TextView tituloText = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.titulo);
        tituloText.setText(title);

        gifView = (GifImageView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.gifImageView);
        // Glide loads gifUrl asynchronously into the same view that the lifecycle methods later
        // start and stop.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the selected values for the info listener, so the detail screen receives
        // what was chosen at creation time.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.ejer11);

        imageView.setImageResource(zalvalin.backpainreliefexercises.straightposture.R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // LayoutParams heights are in pixels. The object is edited in place without calling
        // setLayoutParams, so the new height is picked up at the view's next layout pass.
        params.height = 100; // Ajusta la altura según el tamaño requerido
        LinearLayout linearLayout = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.info);
        // Opening details sets paused, so the countdown cancels itself on its next tick and
        // resumes only through the continue button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // The four extras carry the title, description, gif and video chosen above to the
                // detail activity.
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", titulo);
                intent1.putExtra("desc", desc);
                intent1.putExtra("gif", gif);
                intent1.putExtra("video", video);
                startActivity(intent1);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // duration must be an integer string. Integer.parseInt throws NumberFormatException on
        // null or non-numeric text.
        seconds = Integer.parseInt(duration);

        ImageView continuarButton = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming starts a new timer from the saved remainder. The old timer is cancelled
                // first.
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would see
                // them and cancel at once.
                paused = false;
                navigating = false;
                // Copied before the old timer is cancelled, so the restart uses the remainder
                // recorded at the last unpaused tick. For example, pausing at 12400 ms restarts a
                // 12400 ms countdown.
                long continueMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(continueMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same guard as the initial timer: only an unpaused, non-navigating
                        // tick updates views and records remainingMillis.
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a share of the total, scaled to
                            // 0–100. With seconds = 30 and 15000 ms left, 15000 / 300 gives 50. At
                            // the start, 30000 / 300 gives 100. Integer division truncates, so
                            // 14999 ms gives 49.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how a pause stops the timer.
                            // Only continue cancels it through the timer field.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A timer that reaches the end after a pause or navigation must not move
                        // on, or the pause fragment would be swapped in a second time.
                        if (paused || navigating) {
                            return;
                        }
                        advance();
                    }
                };
                timer.start();
                // Speech is on unless the "voz" preference is false. voice is assigned later in
                // onCreateView, but clicks only arrive after that method returns, so it is set by
                // then.
                if (prefs.getBoolean("voz", true)) {
                    String continueText = getResources()
                            .getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_weiter);
                    voice.speak(continueText);
                }
            }
        });

        ImageView pauseButton = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here. Setting paused lets its next tick cancel it,
                // and remainingMillis keeps the last shown value for continue.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources()
                            .getString(zalvalin.backpainreliefexercises.straightposture.R.string.sn_pause);
                    voice.speak(pauseText);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the old timer at its next tick and blocks its onFinish,
                // since replacing the fragment does not cancel it.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources()
                            .getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // The left button announces the title field, while the right button and
                    // advance() announce the speech field.
                    voice.speak(pauseText + title);
                }
                // Left leads to ExercisePauseFragment2, while right and the natural end of the
                // countdown both lead to ExercisePauseFragment3.
                ExercisePauseFragment2 pause3 = new ExercisePauseFragment2();
                replaceFragment(pause3);
            }
        });

        ImageView der = view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources()
                            .getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
                    // The spoken text is the pausa string concatenated directly with speech, with
                    // no separator added.
                    voice.speak(pauseText + speech);
                }
                ExercisePauseFragment3 pause3 = new ExercisePauseFragment3();
                replaceFragment(pause3);
            }
        });

        progressBar = (ProgressBar) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as the progress value falls from 100 toward 0
        // the filled part shrinks from the opposite side.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(zalvalin.backpainreliefexercises.straightposture.R.id.timer);

        // The helper is created before the first timer starts, so advance() can speak when the
        // countdown ends.
        voice = new SpeechHelper();
        voice.init(getContext());
        // seconds * 1000 is computed in int arithmetic and then widened to long. For example, 45
        // seconds gives 45000 ms.
        long totalMillis = seconds * 1000;
        // timer is still null on a fresh instance here. The check matters if onCreateView runs
        // again on the same fragment, such as after returning from the back stack, where an old
        // timer would otherwise keep running.
        if (timer != null) {
            timer.cancel();
        }
        // The second argument, 100, is passed as the tick interval, so the display and
        // remainingMillis are refreshed several times per second.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is how pause, info, navigation and onPause
                    // stop this timer.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no tick saw the flags first. The check stops a late finish from
                // advancing after a pause or navigation.
                if (paused || navigating) {
                    return;
                }
                advance();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Runs only from a timer's onFinish while neither paused nor navigating. It resets the bar,
     * then plays the beep, then speaks, and finally replaces this fragment.
     */
    private void advance() {
        progressBar.setProgress(0);
        // The beep plays unless the "pito" preference is false. It plays before the speech starts.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String pauseText = getResources()
                    .getString(zalvalin.backpainreliefexercises.straightposture.R.string.pausa);
            voice.speak(pauseText + speech);
        }
        ExercisePauseFragment3 pause3 = new ExercisePauseFragment3();
        replaceFragment(pause3);
    }

    /**
     * The fragment is replaced in the parent manager's content_main container with no back stack
     * entry, so back navigation does not return to this exercise. commit() is asynchronous, and
     * committing after the host saved its state throws IllegalStateException.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(
                zalvalin.backpainreliefexercises.straightposture.R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused makes any running timer cancel itself on its next tick and keeps onFinish
        // from advancing while the app is in the background. onResume does not clear it, so the
        // user must press continue.
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, even if the countdown is still
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops gif playback while hidden. onPause has already set paused before this runs.
        gifView.stopAnimation();
    }
}
