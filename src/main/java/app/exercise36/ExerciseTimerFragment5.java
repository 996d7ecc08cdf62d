/*
 * Runs the countdown screen for one exercise of a 28-day plan. It reads per-day flags from the
 * "EstPlan5" preferences and copies the first enabled day's texts, GIF, video and duration from
 * that day's class. It then starts a TickCountdownTimer that updates a seconds label and a
 * progress bar every 100 ms. The shared flags paused and navigating are the only stop signal:
 * pause, info, left, right and onPause set them, and every tick and finish of a timer checks them.
 * Continue clears both flags and builds a new timer from remainingMillis. A timer that finishes
 * unstopped calls onCountdownFinished, which may sound an alert and speak depending on the default
 * preferences, and then replaces this fragment through showFragment.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause13.ExercisePauseFragment;
import app.pause13.PauseExerciseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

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

/**
 * Both timers built here are anonymous subclasses that read and write this fragment's fields
 * directly, so timer callbacks and click handlers share one set of state with nothing copied
 * between them.
 */
public class ExerciseTimerFragment5 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Exercise length in seconds, parsed once from currentDuration in onCreateView. It is both the
     * length of the first timer and the divisor that scales progress for every timer, so it must
     * be set before any timer ticks.
     */
    private int totalSeconds;
    /**
     * Default shared preferences, read for the "voz" speech switch and the "pito" alert switch,
     * both defaulting to true. This is a different store from the "EstPlan5" file that picks the
     * day.
     */
    private SharedPreferences prefs;

    /**
     * Filled by the day selection in onCreateView. The title is shown on screen and sent to the
     * detail screen, while voiceText is only spoken, after the pause word, when leaving by the
     * right button or when the countdown ends.
     */
    String title, description, gifUrl, videoUrl, voiceText;
    /**
     * Static, so every instance shares it. If no day flag is true it is not assigned here and
     * keeps whatever was last stored; if that is still null, the parseInt call below throws
     * NumberFormatException.
     */
    public static String  currentDuration;

    /**
     * Created and initialised near the end of onCreateView. The click handlers call it without a
     * null check, which works because they can only fire after the view they belong to is
     * returned.
     */
    private SpeechHelper tts = null;

    /**
     * These flags stop a running countdown, and continue cancels the held one. Each tick checks
     * them and cancels itself, so setting either one ends the timer within one 100 ms tick.
     */
    private boolean paused = false;
    /**
     * The one timer this fragment keeps a reference to. Each new timer cancels the previous one
     * before replacing it.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons and cleared only by continue. Unlike paused, it marks
     * that this fragment is being replaced.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran while not stopped, and the point continue
     * restarts from. It stays 0 until the first such tick, so a continue press before then starts
     * a timer of zero length.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recuperar SharedPreferences
        SharedPreferences pref = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

// Obtener los valores booleanos de SharedPreferences
        final boolean[] EstDia1 = {pref.getBoolean("dia01", true)};
        // Unlike dia01, which defaults to true so an empty store selects day 1, every other day
        // counts only when its key was saved as true. Each value sits in a one-element array but
        // is read only once, by the chain below.
        final boolean[] EstDia2 = {pref.getBoolean("dia02", false)};
        final boolean[] EstDia3 = {pref.getBoolean("dia03", false)};
        final boolean[] EstDia4 = {pref.getBoolean("dia04", false)};
        final boolean[] EstDia5 = {pref.getBoolean("dia05", false)};
        final boolean[] EstDia6 = {pref.getBoolean("dia06", false)};
        final boolean[] EstDia7 = {pref.getBoolean("dia07", false)};
        final boolean[] EstDia8 = {pref.getBoolean("dia08", false)};
        final boolean[] EstDia9 = {pref.getBoolean("dia09", false)};
        final boolean[] EstDia10 = {pref.getBoolean("dia10", false)};
        final boolean[] EstDia11 = {pref.getBoolean("dia11", false)};
        final boolean[] EstDia12 = {pref.getBoolean("dia12", false)};
        final boolean[] EstDia13 = {pref.getBoolean("dia13", false)};
        final boolean[] EstDia14 = {pref.getBoolean("dia14", false)};
        final boolean[] EstDia15 = {pref.getBoolean("dia15", false)};
        final boolean[] EstDia16 = {pref.getBoolean("dia16", false)};
        final boolean[] EstDia17 = {pref.getBoolean("dia17", false)};
        final boolean[] EstDia18 = {pref.getBoolean("dia18", false)};
        final boolean[] EstDia19 = {pref.getBoolean("dia19", false)};
        final boolean[] EstDia20 = {pref.getBoolean("dia20", false)};
        final boolean[] EstDia21 = {pref.getBoolean("dia21", false)};
        final boolean[] EstDia22 = {pref.getBoolean("dia22", false)};
        final boolean[] EstDia23 = {pref.getBoolean("dia23", false)};
        final boolean[] EstDia24 = {pref.getBoolean("dia24", false)};
        final boolean[] EstDia25 = {pref.getBoolean("dia25", false)};
        final boolean[] EstDia26 = {pref.getBoolean("dia26", false)};
        final boolean[] EstDia27 = {pref.getBoolean("dia27", false)};
        final boolean[] EstDia28 = {pref.getBoolean("dia28", false)};


// Verificar qué día es verdadero y asignar los valores correspondientes
        if (EstDia1[0]) {
            // The chain tests the flags in day order and takes the first true one, so when several
            // days are saved as true the lowest number wins. For example, dia01 false with dia03
            // and dia07 true gives Dia03's values. Each day class names its members differently,
            // so every branch is written out separately.
            title = Dia01.exerciseTitle9;
            description = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            voiceText = Dia01.exerciseTitle10;
            // The duration is kept as a String and parsed with Integer.parseInt further down, so
            // each day's value must hold only decimal digits.
            currentDuration = Dia01.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia2[0]) {
            title = Dia02.title09;
            description = Dia02.desc09;
            gifUrl = Dia02.gif09;
            videoUrl = Dia02.video09;
            voiceText = Dia02.title10;
            currentDuration = Dia02.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia3[0]) {
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            voiceText = Dia03.title10;
            currentDuration = Dia03.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia4[0]) {
            title = Dia04.Exercise9Title;
            description = Dia04.Exercise9Desc;
            gifUrl = Dia04.Exercise9Gif;
            videoUrl = Dia04.Exercise9Video;
            voiceText = Dia04.Exercise10Title;
            currentDuration = Dia04.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia5[0]) {
            title = Dia05.exerciseTitle9;
            description = Dia05.exerciseDesc9;
            gifUrl = Dia05.exerciseGif9;
            videoUrl = Dia05.exerciseVideo9;
            voiceText = Dia05.exerciseTitle10;
            currentDuration = Dia05.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia6[0]) {
            title = Dia06.titleEx9;
            description = Dia06.descEx9;
            gifUrl = Dia06.gifEx9;
            videoUrl = Dia06.videoEx9;
            voiceText = Dia06.titleEx10;
            currentDuration = Dia06.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia7[0]) {
            title = Dia07.exercise9Title;
            description = Dia07.exercise9Desc;
            gifUrl = Dia07.exercise9Gif;
            videoUrl = Dia07.exercise9Video;
            voiceText = Dia07.exercise10Title;
            currentDuration = Dia07.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia8[0]) {
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            voiceText = Dia08.title10;
            currentDuration = Dia08.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia9[0]) {
            title = Dia09.exerciseTitle09;
            description = Dia09.exerciseDesc09;
            gifUrl = Dia09.exerciseGif09;
            videoUrl = Dia09.exerciseVideo09;
            voiceText = Dia09.exerciseTitle10;
            currentDuration = Dia09.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia10[0]) {
            title = Dia10.exercise9Title;
            description = Dia10.exercise9Desc;
            gifUrl = Dia10.exercise9Gif;
            videoUrl = Dia10.exercise9Video;
            voiceText = Dia10.exercise10Title;
            currentDuration = Dia10.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia11[0]) {
            title = Dia11.exercise09Title;
            description = Dia11.exercise09Desc;
            gifUrl = Dia11.exercise09Gif;
            videoUrl = Dia11.exercise09Video;
            voiceText = Dia11.exercise10Title;
            currentDuration = Dia11.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia12[0]) {
            title = Dia12.exerciseTitle9;
            description = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            voiceText = Dia12.exerciseTitle10;
            currentDuration = Dia12.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia13[0]) {
            title = Dia13.exerciseTitle9;
            description = Dia13.exerciseDesc9;
            gifUrl = Dia13.exerciseGif9;
            videoUrl = Dia13.exerciseVideo9;
            voiceText = Dia13.exerciseTitle10;
            currentDuration = Dia13.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia14[0]) {
            title = Dia14.title9;
            description = Dia14.desc9;
            gifUrl = Dia14.gif9;
            videoUrl = Dia14.video9;
            voiceText = Dia14.title10;
            currentDuration = Dia14.secondsExercise; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia15[0]) {
            title = Dia15.exerciseTitle9;
            description = Dia15.exerciseDesc9;
            gifUrl = Dia15.exerciseGif9;
            videoUrl = Dia15.exerciseVideo9;
            voiceText = Dia15.exerciseTitle10;
            currentDuration = Dia15.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia16[0]) {
            title = Dia16.title9;
            description = Dia16.desc9;
            gifUrl = Dia16.gif9;
            videoUrl = Dia16.video9;
            voiceText = Dia16.title10;
            currentDuration = Dia16.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia17[0]) {
            title = Dia17.exercise9Title;
            description = Dia17.exercise9Desc;
            gifUrl = Dia17.exercise9Gif;
            videoUrl = Dia17.exercise9Video;
            voiceText = Dia17.exercise10Title;
            currentDuration = Dia17.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia18[0]) {
            title = Dia18.exerciseTitle09;
            description = Dia18.exerciseDesc09;
            gifUrl = Dia18.exerciseGif09;
            videoUrl = Dia18.exerciseVideo09;
            voiceText = Dia18.exerciseTitle10;
            currentDuration = Dia18.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia19[0]) {
            title = Dia19.exerciseTitle9;
            description = Dia19.exerciseDesc9;
            gifUrl = Dia19.exerciseGif9;
            videoUrl = Dia19.exerciseVideo9;
            voiceText = Dia19.exerciseTitle10;
            currentDuration = Dia19.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia20[0]) {
            title = Dia20.title09;
            description = Dia20.desc09;
            gifUrl = Dia20.gifUrl09;
            videoUrl = Dia20.videoUrl09;
            voiceText = Dia20.title10;
            currentDuration = Dia20.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia21[0]) {
            title = Dia21.ex09Title;
            description = Dia21.ex09Description;
            gifUrl = Dia21.ex09GifUrl;
            videoUrl = Dia21.ex09VideoUrl;
            voiceText = Dia21.ex10Title;
            currentDuration = Dia21.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia22[0]) {
            title = Dia22.title09;
            description = Dia22.desc09;
            gifUrl = Dia22.gif09;
            videoUrl = Dia22.video09;
            voiceText = Dia22.title10;
            currentDuration = Dia22.tiempoEjercicio; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia23[0]) {
            title = Dia23.exerciseTitle09;
            description = Dia23.exerciseDesc09;
            gifUrl = Dia23.gifUrl09;
            videoUrl = Dia23.videoUrl09;
            voiceText = Dia23.exerciseTitle10;
            currentDuration = Dia23.exerciseSecs; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia24[0]) {
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            voiceText = Dia24.exercise10Title;
            currentDuration = Dia24.secondsPerExercise; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia25[0]) {
            title = Dia25.exerciseTitle9;
            description = Dia25.exerciseDesc9;
            gifUrl = Dia25.exerciseGif9;
            videoUrl = Dia25.exerciseVideo9;
            voiceText = Dia25.exerciseTitle10;
            currentDuration = Dia25.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia26[0]) {
            title = Dia26.exerciseTitle09;
            description = Dia26.exerciseDesc09;
            gifUrl = Dia26.exerciseGif09;
            videoUrl = Dia26.exerciseVideo09;
            voiceText = Dia26.exerciseTitle10;
            currentDuration = Dia26.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia27[0]) {
            title = Dia27.exerciseTitle9;
            description = Dia27.exerciseDesc9;
            gifUrl = Dia27.exerciseGif9;
            videoUrl = Dia27.exerciseVideo9;
            voiceText = Dia27.exerciseTitle10;
            currentDuration = Dia27.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        } else if (EstDia28[0]) {
            title = Dia28.exerciseTitle9;
            description = Dia28.exerciseDesc9;
            gifUrl = Dia28.exerciseGif9;
            videoUrl = Dia28.exerciseVideo9;
            voiceText = Dia28.exerciseTitle10;
            currentDuration = Dia28.exerciseSeconds; // Obtener la duración del ejercicio desde el archivo correspondiente

        }

        // If no flag matched, title, description, gifUrl, videoUrl and voiceText keep their
        // previous values, which are null on a fresh instance.
        timerText = view.findViewById(R.id.timer);
        progressBar = view.findViewById(R.id.progressBar);

        // Set title
        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(this.title);

        // Setup GIF
        gifView = view.findViewById(R.id.gifImageView);
        // with(this) binds the load to this fragment's lifecycle, so the request is dropped if the
        // fragment goes away first.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView icon = view.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, not dp. The change is made before the view's first layout
        // pass, so it takes effect without a further layout request.
        icon.getLayoutParams().height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the countdown the same way pause does: the flag
                // cancels the running timer on its next tick, and remainingMillis keeps the resume
                // point. Nothing restarts the timer on return, and onResume only restarts the GIF,
                // so continue has to be pressed.
                gifView.stopAnimation();
                paused = true;

                // The extras are keyed "titulo", "desc", "gif" and "video", and DetailActCls has
                // to read the same keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // The day flags came from the "EstPlan5" file above, but the speech and alert switches are
        // read from this default store.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener segundos del ejercicio
        totalSeconds = Integer.parseInt(currentDuration);

// Continuar Timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Each press builds a new timer. An older timer is cancelled first, so pressing
                // continue twice without pausing leaves one timer running to reach onFinish.
                long startMillis = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same tick and finish logic as the first timer below but starts from
                // remainingMillis instead of the full length. Progress still scales against
                // totalSeconds, so resuming at 12,000 ms of a 30 s exercise shows 12000 / 300 =
                // 40.
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 29,950 ms left shows 29.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full length, because
                            // millis / (seconds × 10) equals millis × 100 / (seconds × 1000). For
                            // a 30 s exercise with 15,000 ms left, 15000 / 300 gives 50, rounded
                            // down by integer division.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            // Saved only on ticks that run while not stopped, so after a pause it
                            // holds the last displayed moment rather than the moment pause was
                            // pressed.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // onFinish is gated by paused and navigating above, and a cancel issued
                        // from onTick or by continue prevents it.
                        onCountdownFinished();
                    }
                };
                timer.start();

                // Speech is requested right after the timer starts and is skipped when "voz" is
                // false.
                if (prefs.getBoolean("voz", true)) {
                    String action2 = getResources().getString(R.string.sn_weiter);
                    tts.speak(action2);
                }
            }
        });

        // Pause Timer
        ImageView pauseImg = view.findViewById(R.id.pausa);
        pauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The timer cancels itself on its next tick, and
                // remainingMillis holds where continue will resume, so pressing pause again
                // changes nothing.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String action2 = getResources().getString(R.string.sn_pause);
                    tts.speak(action2);
                }
                paused = true;
            }
        });

        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // navigating is set along with paused so the timer cancels on its next tick and
                // its onFinish does not call onCountdownFinished after the fragment is replaced.
                navigating = true;

                // This side speaks the pause word followed by the current exercise title, while
                // the right side speaks voiceText instead.
                if (prefs.getBoolean("voz", true)) {
                    String action2 = getResources().getString(R.string.pausa);
                    tts.speak(action2 + title);
                }
                // The replacement is committed right after the flags are set. Any tick that still
                // arrives cannot update the view or reach onCountdownFinished, because both flags
                // stay set.
                showFragment(new PauseExerciseFragment3());
            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown the same way as left, but it leads to ExercisePauseFragment,
                // the same screen onCountdownFinished opens when time runs out. Leaving this way
                // therefore matches a finished exercise except that no alert sound plays.
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    String action2 = getResources().getString(R.string.pausa);
                    tts.speak(action2 + voiceText);
                }
                showFragment(new ExercisePauseFragment());
            }
        });

        // Rotating the bar 180 degrees reverses its fill direction, so as the computed value falls
        // toward 0 the bar empties from the opposite side.
        progressBar.setRotation(180);

// Initial start
        tts = new SpeechHelper();
        // Initialised before the first timer starts and before any button can be pressed.
        tts.init(getContext());


        // The product is computed in int before widening to long, so it is correct only while
        // totalSeconds is below 2,147,484. For example, 45 s gives 45,000 ms.
        long millisInFuture = totalSeconds * 1000;

        // On a fresh fragment the timer is still null. The check matters when the view is
        // recreated on the same instance, where an old timer could still be running.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer runs for the full length and ticks every 100 ms.
        timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // ¡Guarda el tiempo restante!
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // Only reached when neither flag is set, so a finish after pause, info, left,
                // right or onPause is ignored.
                onCountdownFinished();
            }
        };
        timer.start();



        return view;
    }

    /**
     * Sets the bar to 0, because the last tick can leave a small positive value, for example 1
     * when 300 ms of a 30 s exercise remained. It then plays the alert if "pito" is on, speaks the
     * pause word plus voiceText if "voz" is on, and replaces this fragment with
     * ExercisePauseFragment. It runs from a timer callback, and getResources throws
     * IllegalStateException if the fragment is no longer attached.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());
        if (prefs.getBoolean("voz", true)) tts.speak(getResources().getString(R.string.pausa) + voiceText);

        showFragment(new ExercisePauseFragment());
    }

    @Override
    public void onPause() {
        // Leaving the screen, including when the detail activity opens, stops the countdown
        // through paused. onResume does not clear the flag, so on return the GIF plays again while
        // the countdown waits for continue.
        super.onPause();
        // Pausar el GIF
        gifView.stopAnimation();
        paused = true;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Continuar la reproducción del GIF
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF here as well as in onPause. The timer needs nothing more, because onPause
        // runs before onStop and has already set paused.
        super.onStop();
        // Parar el GIF
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever sits in R.id.content_main of the parent manager, so this fragment is
     * expected to be hosted in that container. The transaction is not added to the back stack, so
     * Back does not return here. commit schedules the change rather than running it at once, and
     * it throws if called after the host has saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
