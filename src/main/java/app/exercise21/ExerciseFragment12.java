/*
 * Runs one timed exercise screen of a 28-day plan. onCreateView reads per-day flags from the
 * "EstPlan2" preferences and copies the first flagged day's title, description, GIF, video link,
 * spoken follow-up text and duration string from that day's static class. It then builds the view
 * and starts a countdown. Each tick updates the seconds label, the progress bar and
 * remainingMillis until the paused or leaving flag is raised, at which point the timer cancels
 * itself. Pause, info and lifecycle handlers raise paused, the replay view starts a fresh timer
 * from remainingMillis, and finishing or the arrow views hand control to one of two pause
 * fragments through replaceFragment.
 */
package app.exercise21;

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

import app.pause8.ExercisePauseFragment8;
import app.pause8.ExercisePauseFragment9;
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

public class ExerciseFragment12 extends Fragment {
    /**
     * Created and initialized near the end of onCreateView. Every speak call comes from a click or
     * timer callback that can only run after that, so it is set before use.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerView;

    /**
     * Whole seconds parsed from durationText. It sets the first timer's length and is the base of
     * the progress divisor 10 * durationSeconds.
     */
    private int durationSeconds;
    /**
     * Raised by the pause view, the info view, both arrows and onPause, and cleared only by the
     * replay view. While true, the next tick cancels the timer and onFinish returns without
     * advancing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;

    /**
     * Raised only by the left and right arrows just before the fragment is replaced, so a timer
     * still ticking afterwards stops itself and cannot reach goToNextExercise.
     */
    private boolean leaving = false;

    private SharedPreferences preferences;
    private GifImageView gifView;
    /**
     * Last millisUntilFinished seen by a tick that ran while active; the replay view restarts its
     * timer from this value. It stays 0 until the first active tick.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Filled from the same day class as title but from the next-numbered field (7 to 8, or 15 to
     * 16 for Dia24), and spoken after the pause prefix on the way to ExercisePauseFragment9.
     */
    String voiceText;

    /**
     * Static, so its value outlives this instance: if no day flag is true the chain leaves
     * whatever an earlier instance stored, and on first use that is still null, which
     * Integer.parseInt rejects with NumberFormatException. It must hold a plain integer string
     * such as "30".
     */
    public static String durationText;

    /**
     * Reached from onFinish once the countdown ends with neither flag raised. The alert ("pito")
     * and the speech ("voz") each default to on when the key is unset.
     */
    private void goToNextExercise() {
        // Clears whatever value the last tick left on the bar before the screen is swapped.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(requireContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String text = (getResources().getString(R.string.pausa));
            // Plain concatenation: the pause string resource followed directly by voiceText, with
            // no separator added here.
            text += voiceText;
            speaker.speak(text);
        }
        // Uses the same target as the right arrow, so finishing and skipping forward lead to the
        // same pause screen.
        replaceFragment(new ExercisePauseFragment9());
    }

    /**
     * Reads the plan state, fills the exercise fields, wires five click listeners and starts the
     * first timer. preferences, durationSeconds, progressBar, timerView and speaker are all
     * assigned before timer.start, and the tick and finish callbacks depend on that.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Each day key is read once. Only dia01 defaults to true, so with nothing stored the chain
        // below picks day 1. Each one-element array only wraps a single boolean.
        SharedPreferences planPref = requireActivity().getSharedPreferences("EstPlan2", requireContext().MODE_PRIVATE);
        boolean [] primerValorD1 = {planPref.getBoolean("dia01", true)};
        boolean [] primerValorD2 = {planPref.getBoolean("dia02", false)};
        boolean [] primerValorD3 = {planPref.getBoolean("dia03", false)};
        boolean [] primerValorD4 = {planPref.getBoolean("dia04", false)};
        boolean [] primerValorD5 = {planPref.getBoolean("dia05", false)};
        boolean [] primerValorD6 = {planPref.getBoolean("dia06", false)};
        boolean [] primerValorD7 = {planPref.getBoolean("dia07", false)};
        boolean [] primerValorD8 = {planPref.getBoolean("dia08", false)};
        boolean [] primerValorD9 = {planPref.getBoolean("dia09", false)};
        boolean [] primerValorD10 = {planPref.getBoolean("dia10", false)};
        boolean [] primerValorD11 = {planPref.getBoolean("dia11", false)};
        boolean [] primerValorD12 = {planPref.getBoolean("dia12", false)};
        boolean [] primerValorD13 = {planPref.getBoolean("dia13", false)};
        boolean [] primerValorD14 = {planPref.getBoolean("dia14", false)};
        boolean [] primerValorD15 = {planPref.getBoolean("dia15", false)};
        boolean [] primerValorD16 = {planPref.getBoolean("dia16", false)};
        boolean [] primerValorD17 = {planPref.getBoolean("dia17", false)};
        boolean [] primerValorD18 = {planPref.getBoolean("dia18", false)};
        boolean [] primerValorD19 = {planPref.getBoolean("dia19", false)};
        boolean [] primerValorD20 = {planPref.getBoolean("dia20", false)};
        boolean [] primerValorD21 = {planPref.getBoolean("dia21", false)};
        boolean [] primerValorD22 = {planPref.getBoolean("dia22", false)};
        boolean [] primerValorD23 = {planPref.getBoolean("dia23", false)};
        boolean [] primerValorD24 = {planPref.getBoolean("dia24", false)};
        boolean [] primerValorD25 = {planPref.getBoolean("dia25", false)};
        boolean [] primerValorD26 = {planPref.getBoolean("dia26", false)};
        boolean [] primerValorD27 = {planPref.getBoolean("dia27", false)};
        boolean [] primerValorD28 = {planPref.getBoolean("dia28", false)};

        // The else-if chain takes the first true flag in day order, so when several days are
        // flagged the lowest wins; for example, dia03 and dia04 both true gives Dia03's data. If
        // none is true, title, description, gifUrl, videoUrl and voiceText stay null.
        if (primerValorD1[0]) {
            title = Dia01.exerciseTitle7;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
            voiceText = Dia01.exerciseTitle8;

            // Dia01 supplies its duration from exerciseTime. Dia26 and Dia27 use exerciseSecs and
            // timeEx, and the other days use exerciseSeconds.
            durationText = Dia01.exerciseTime;
        }

        else if (primerValorD2[0]) {
            title = Dia02.exerciseTitle7;
            description = Dia02.exerciseDesc7;
            gifUrl = Dia02.gifUrl7;
            videoUrl = Dia02.videoUrl7;
            voiceText = Dia02.exerciseTitle8;

            durationText = Dia02.exerciseSeconds;
        }

        else if (primerValorD3[0]) {
            title = Dia03.exerciseTitle7;
            description = Dia03.exerciseDesc7;
            gifUrl = Dia03.exerciseGif7;
            videoUrl = Dia03.exerciseVideo7;
            voiceText = Dia03.exerciseTitle8;

            durationText = Dia03.exerciseSeconds;
        }

        else if (primerValorD4[0]) {
            title = Dia04.exerciseTitle7;
            description = Dia04.exerciseDesc7;
            gifUrl = Dia04.exerciseGif7;
            videoUrl = Dia04.exerciseVideo7;
            voiceText = Dia04.exerciseTitle8;

            durationText = Dia04.exerciseSeconds;
        }

        else if (primerValorD5[0]) {
            title = Dia05.exerciseTitle7;
            description = Dia05.exerciseDesc7;
            gifUrl = Dia05.exerciseGif7;
            videoUrl = Dia05.exerciseVideo7;
            voiceText = Dia05.exerciseTitle8;

            durationText = Dia05.exerciseSeconds;
        }

        else if (!primerValorD5[0] && primerValorD6[0]) {
            title = Dia06.titleExercise07;
            description = Dia06.descExercise07;
            gifUrl = Dia06.gifExercise07;
            videoUrl = Dia06.videoExercise07;
            voiceText = Dia06.titleExercise08;

            durationText = Dia06.exerciseSeconds;
        }

        else if (primerValorD7[0]) {
            title = Dia07.exercise7Title;
            description = Dia07.exercise7Description;
            gifUrl = Dia07.exercise7Gif;
            videoUrl = Dia07.exercise7Video;
            voiceText = Dia07.exercise8Title;

            durationText = Dia07.exerciseSeconds;
        }

        else if (primerValorD8[0]) {
            title = Dia08.title07;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            voiceText = Dia08.title08;

            durationText = Dia08.exerciseSeconds;
        }

        else if (primerValorD9[0]) {
            title = Dia09.title07;
            description = Dia09.desc07;
            gifUrl = Dia09.gifUrl07;
            videoUrl = Dia09.videoUrl07;
            voiceText = Dia09.title08;

            durationText = Dia09.exerciseSeconds;
        }

        else if (primerValorD10[0]) {
            title = Dia10.exerciseTitle07;
            description = Dia10.exerciseDesc07;
            gifUrl = Dia10.exerciseGif07;
            videoUrl = Dia10.exerciseVideo07;
            voiceText = Dia10.exerciseTitle08;

            durationText = Dia10.exerciseSeconds;
        }

        else if (primerValorD11[0]) {
            title = Dia11.exerciseTitle7;
            description = Dia11.exerciseDesc7;
            gifUrl = Dia11.exerciseGif7;
            videoUrl = Dia11.exerciseVideo7;
            voiceText = Dia11.exerciseTitle8;

            durationText = Dia11.exerciseSeconds;
        }

        else if (primerValorD12[0]) {
            title = Dia12.exerciseTitle7;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
            voiceText = Dia12.exerciseTitle8;

            durationText = Dia12.exerciseSeconds;
        }

        else if (primerValorD13[0]) {
            title = Dia13.exerciseTitle07;
            description = Dia13.exerciseDesc07;
            gifUrl = Dia13.exerciseGif07;
            videoUrl = Dia13.exerciseVideo07;
            voiceText = Dia13.exerciseTitle08;

            durationText = Dia13.exerciseSeconds;
        }

        else if (primerValorD14[0]) {
            title = Dia14.title7;
            description = Dia14.desc7;
            gifUrl = Dia14.gif7;
            videoUrl = Dia14.video7;
            voiceText = Dia14.title8;

            durationText = Dia14.exerciseSeconds;
        }

        else if (primerValorD15[0]) {
            title = Dia15.title07;
            description = Dia15.desc07;
            gifUrl = Dia15.gifUrl07;
            videoUrl = Dia15.videoUrl07;
            voiceText = Dia15.title08;

            durationText = Dia15.exerciseSeconds;
        }

        else if (primerValorD16[0]) {
            title = Dia16.title07;
            description = Dia16.desc07;
            gifUrl = Dia16.gif07;
            videoUrl = Dia16.video07;
            voiceText = Dia16.title08;

            durationText = Dia16.exerciseSeconds;
        }

        else if (primerValorD17[0]) {
            title = Dia17.titleEx07;
            description = Dia17.descEx07;
            gifUrl = Dia17.gifEx07;
            videoUrl = Dia17.videoEx07;
            voiceText = Dia17.titleEx08;

            durationText = Dia17.exerciseSeconds;
        }

        else if (primerValorD18[0]) {
            title = Dia18.title07;
            description = Dia18.desc07;
            gifUrl = Dia18.gif07;
            videoUrl = Dia18.video07;
            voiceText = Dia18.title08;

            durationText = Dia18.exerciseSeconds;
        }

        else if (primerValorD19[0]) {
            title = Dia19.exerciseTitle07;
            description = Dia19.exerciseDesc07;
            gifUrl = Dia19.exerciseGif07;
            videoUrl = Dia19.exerciseVideo07;
            voiceText = Dia19.exerciseTitle08;

            durationText = Dia19.exerciseSeconds;
        }

        else if (primerValorD20[0]) {
            title = Dia20.exerciseTitle7;
            description = Dia20.exerciseDesc7;
            gifUrl = Dia20.gifUrl7;
            videoUrl = Dia20.videoUrl7;
            voiceText = Dia20.exerciseTitle8;

            durationText = Dia20.exerciseSeconds;
        }

        else if (primerValorD21[0]) {
            title = Dia21.title7;
            description = Dia21.desc7;
            gifUrl = Dia21.gif7;
            videoUrl = Dia21.video7;
            voiceText = Dia21.title8;

            durationText = Dia21.exerciseSeconds;
        }

        else if (primerValorD22[0]) {
            title = Dia22.exerciseTitle07;
            description = Dia22.exerciseDesc07;
            gifUrl = Dia22.exerciseGif07;
            videoUrl = Dia22.exerciseVideo07;
            voiceText = Dia22.exerciseTitle08;

            durationText = Dia22.exerciseSeconds;
        }

        else if (primerValorD23[0]) {
            title = Dia23.exerciseTitle7;
            description = Dia23.exerciseDesc7;
            gifUrl = Dia23.exerciseGif7;
            videoUrl = Dia23.exerciseVideo7;
            voiceText = Dia23.exerciseTitle8;

            durationText = Dia23.exerciseSeconds;
        }

        else if (primerValorD24[0]) {
            // Dia24 is read from its exercise15 and exercise16 fields rather than the 7 and 8
            // fields used by the other days.
            title = Dia24.exercise15Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl = Dia24.exercise15Video;
            voiceText = Dia24.exercise16Title;

            durationText = Dia24.exerciseSeconds;
        }

        else if (primerValorD25[0]) {
            title = Dia25.exerciseTitle07;
            description = Dia25.exerciseDesc07;
            gifUrl = Dia25.exerciseGif07;
            videoUrl = Dia25.exerciseVideo07;
            voiceText = Dia25.exerciseTitle08;

            durationText = Dia25.exerciseSeconds;
        }

        else if (primerValorD26[0]) {
            title = Dia26.title07;
            description = Dia26.desc07;
            gifUrl = Dia26.gifUrl07;
            videoUrl = Dia26.videoUrl07;
            voiceText = Dia26.title08;

            durationText = Dia26.exerciseSecs;
        }

        else if (primerValorD27[0]) {
            title = Dia27.title7;
            description = Dia27.desc7;
            gifUrl = Dia27.gif7;
            videoUrl = Dia27.video7;
            voiceText = Dia27.title8;

            durationText = Dia27.timeEx;
        }

        else if (primerValorD28[0]) {
            title = Dia28.exercise7Title;
            description = Dia28.exercise7Desc;
            gifUrl = Dia28.exercise7Gif;
            videoUrl = Dia28.exercise7Video;
            voiceText = Dia28.exercise8Title;

            durationText = Dia28.exerciseSeconds;
        }

        TextView tituloE = vista.findViewById(R.id.titulo);
        tituloE.setText(title);

        // Initialize the GifImageView
        gifView = vista.findViewById(R.id.gifImageView);

        // Load the GIF into the GifImageView
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies fix the four strings at this point for the info listener, which captures
        // these instead of reading the fields when clicked.
        String tituloP = title;
        String descripcionP = description;
        String gifP = gifUrl;
        String videoP = videoUrl;

        // The height set below goes into the layout params in pixels, not dp, so its on-screen
        // size varies with screen density.
        ImageView gif7 = vista.findViewById(R.id.ejer7);
        gif7.setImageResource(R.drawable.ic_tool_8);

// Obtén los parámetros de diseño actuales de la vista
        ViewGroup.LayoutParams layoutParams = gif7.getLayoutParams();

// Define el nuevo tamaño (en píxeles)
        int nuevaAltura = 100;

// Modifica la altura en los parámetros de diseño
        layoutParams.height = nuevaAltura;

        // Opening the detail screen freezes the GIF and raises paused, so the countdown cancels
        // itself on its next tick. It stays stopped after the user returns until the replay view
        // is pressed.
        LinearLayout info = vista.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        gifView.stopAnimation();
                                        paused = true;

                                        // The extras carry the exercise under the keys "titulo",
                                        // "desc", "gif" and "video", and the detail activity has
                                        // to read the same keys.
                                        Intent intent = new Intent(requireContext(), DetailActCls.class);

                                        intent.putExtra("titulo", tituloP);
                                        intent.putExtra("desc", descripcionP);
                                        intent.putExtra("gif", gifP);
                                        intent.putExtra("video", videoP);
                                        startActivity(intent);
                                    }
                                }
        );

        // Obtén una instancia de SharedPreferences predeterminado
        preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // Must run after the day chain and before either timer is built, since both timers use
        // durationSeconds for the divisor and the first one for its length.
        durationSeconds = Integer.parseInt(durationText);

        // Resumes the countdown: it restarts the GIF, clears both flags, builds a new timer for
        // whatever remainingMillis last held, and announces the resume text if "voz" is on.
        ImageView replay = vista.findViewById(R.id.continuar);

        // Agrega un OnClickListener al botón "Continuar" (o una ImageView)
        replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                gifView.startAnimation();

                // Establecer la variable 'paused' en false para reanudar el temporizador
                paused = false;

                // Establecer la variable 'leaving' en false para que el temporizador siga activo
                leaving = false;

                // Reanudar el temporizador desde donde se dejó
                long reanudarMillis = remainingMillis;

                // Same 0-to-100 divisor as the first timer. For example, durationSeconds 30 gives
                // 300, so 15000 ms left shows progress 50.
                final int intervalMillis = 10 * durationSeconds;
                // Each press of the replay view starts a new timer, and an earlier one that is
                // still running is cancelled first. Two presses without a pause in between leave
                // one live timer, so only it can call goToNextExercise on finish.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the saved remaining time, not the full duration, so the label and
                // bar continue from where the pause left them.
                timer = new TickCountdownTimer(reanudarMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A timer that reaches its end after a pause or an arrow press does not
                        // advance the screen.
                        if (paused || leaving) {
                            return;
                        }
                        goToNextExercise();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / intervalMillis);
                            progressBar.setProgress(progress);

                            // Actualizar la variable de tiempo restante
                            remainingMillis = millisUntilFinished;
                        } else {
                            // remainingMillis is not overwritten on this path, so it keeps the
                            // value from the last active tick for the next resume.
                            cancel(); // Cancela el temporizador si ya no debe estar activo
                        }
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.sn_weiter));
                    speaker.speak(text);
                }
            }
        });

        // Pausing does not cancel the timer directly. Raising paused makes the timer cancel itself
        // on its next tick, and it also keeps onFinish from advancing.
        ImageView paus7 = vista.findViewById(R.id.pausa);

        paus7.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {

                                         gifView.stopAnimation();
                                         if (preferences.getBoolean("voz", true)) {
                                             String text = (getResources().getString(R.string.sn_pause));
                                             speaker.speak(text);
                                         }
                                         paused = true;

                                     }
                                 }
        );

        // Backward arrow: raises both flags so the current timer stops, speaks the pause prefix
        // plus this exercise's title, and shows ExercisePauseFragment8.
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambia al nuevo fragmento
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.pausa));
                    // Speaks title, the exercise on this screen, whereas the right arrow and
                    // goToNextExercise speak voiceText.
                    text += title;
                    speaker.speak(text);
                }
                replaceFragment(new ExercisePauseFragment8());

            }
        });

        // Forward arrow: goes to the same ExercisePauseFragment9 as a finished countdown, but it
        // also raises leaving and skips the alert and the bar reset.
        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = (getResources().getString(R.string.pausa));
                    text += voiceText;
                    speaker.speak(text);
                }
                replaceFragment(new ExercisePauseFragment9());

            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar, whose value falls from 100 toward 0 as time runs out,
        // empties from the opposite end.
        progressBar.setRotation(180);

        timerView = vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(requireContext());

        // Full length in milliseconds; for example, 45 seconds gives 45000.
        long duration = durationSeconds * 1000;
        // Divisor que convierte los milisegundos restantes en un progreso de 0 a 100
        final int intervalMillis = 10 * durationSeconds;

        // On a fresh view timer is normally null. If this instance builds its view again, the
        // earlier timer is cancelled so two timers do not both write to the shared views and
        // remainingMillis.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                goToNextExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) { // Verificar si el temporizador debe seguir activo
                    timerView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division: for 30 seconds, 30000 ms left gives 100 and 14999 ms gives
                    // 49, while the label shows 14 because seconds are truncated.
                    int progress = (int) (millisUntilFinished / intervalMillis);
                    progressBar.setProgress(progress);

                    // Actualizar la variable de tiempo restante
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si ya no debe estar activo
                }
            }
        };
        // Counting begins as soon as the view is created, before the user presses anything.
        timer.start();



        return vista;
    }

    /**
     * Raising paused here makes the running timer cancel itself on its next tick. onResume only
     * restarts the GIF, so the countdown stays stopped until the replay view is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detenemos el GIF cuando la actividad pasa a segundo plano
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Iniciamos el GIF cuando la actividad vuelve a primer plano
        gifView.startAnimation();
    }

    /**
     * Only the GIF is stopped here. onPause runs before onStop and has already raised paused.
     */
    @Override
    public void onStop() {
        super.onStop();

        // Detenemos el GIF cuando el fragmento se detiene
        gifView.stopAnimation();
    }

    /**
     * Swaps the given fragment into the content_main container of the parent fragment manager.
     * commit schedules the change rather than running it at once, and no back-stack entry is
     * added.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
