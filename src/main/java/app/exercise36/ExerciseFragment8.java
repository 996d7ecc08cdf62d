/*
 * Runs one timed exercise screen, using data from one of 28 day classes. When the view is built,
 * it picks the first day flag set in the "EstPlan5" preferences. It copies that day's title,
 * description, GIF and video URLs, spoken text and seconds string into fields, then starts a
 * countdown that drives a text label and a progress bar. Pause, info, onPause and the two arrow
 * buttons never cancel the timer directly: they set the paused or skipping flags, and the next
 * tick sees them and cancels itself. Continue builds a fresh timer from the last remaining time
 * that onTick stored. If a countdown ends undisturbed, onTimeUp may beep and speak, then swaps in
 * PausePlanFragment through replaceFragment.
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

import app.pause13.PauseFragment5;
import app.pause13.PausePlanFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment8 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Whole seconds for this exercise, parsed from dayNumber. Both timers use it for their
     * starting time and to scale the progress value.
     */
    private int durationSeconds;
    /**
     * Set by the pause, info and arrow handlers and by onPause, and cleared only by continue.
     * While it is true, a tick cancels the timer and onFinish skips onTimeUp.
     */
    private boolean paused;
    /**
     * The countdown currently running. It is kept so that starting another one first cancels it,
     * and two timers never write to the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Static, so every instance shares it and it keeps whatever the last onCreateView assigned. It
     * holds the seconds string read from the selected day class, which parseInt turns into
     * durationSeconds.
     */
    public static String dayNumber;
    private TextView timerText;
    private SpeechHelper speaker;
    private  SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * The last millisUntilFinished seen by an undisturbed tick, which continue restarts from. It
     * starts at 0, so pressing continue before any tick has stored a value starts a timer with no
     * time left.
     */
    private long remainingMillis;
    /**
     * Set together with paused by both arrow buttons, so neither a tick nor onFinish acts once the
     * user has moved on.
     */
    private boolean skipping;

    /**
     * Filled from the selected day class in onCreateView. speech is the text spoken after the
     * pause prompt by the right arrow and by onTimeUp.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String speech;

    /**
     * The framework recreates fragments through a public no-argument constructor. These
     * assignments only repeat Java's default values.
     */
    public ExerciseFragment8() {
        speaker = null;
        paused = false;
        skipping = false;
        remainingMillis = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Mode 0 is MODE_PRIVATE, so the day flags are private to the app.
        SharedPreferences oPlan = getActivity().getSharedPreferences("EstPlan5", 0);

        // Each flag is read once, when the view is created. dia01 defaults to true and the rest to
        // false, so with no saved values day 1 is chosen. The one-element final arrays are only
        // read, never written.
        final boolean[] hayDia01 = { oPlan.getBoolean("dia01", true) };
        final boolean[] hayDia02 = { oPlan.getBoolean("dia02", false) };
        final boolean[] hayDia03 = { oPlan.getBoolean("dia03", false) };
        final boolean[] hayDia04 = { oPlan.getBoolean("dia04", false) };
        final boolean[] hayDia05 = { oPlan.getBoolean("dia05", false) };
        final boolean[] hayDia06 = { oPlan.getBoolean("dia06", false) };
        final boolean[] hayDia07 = { oPlan.getBoolean("dia07", false) };
        final boolean[] hayDia08 = { oPlan.getBoolean("dia08", false) };
        final boolean[] hayDia09 = { oPlan.getBoolean("dia09", false) };
        final boolean[] hayDia10 = { oPlan.getBoolean("dia10", false) };
        final boolean[] hayDia11 = { oPlan.getBoolean("dia11", false) };
        final boolean[] hayDia12 = { oPlan.getBoolean("dia12", false) };
        final boolean[] hayDia13 = { oPlan.getBoolean("dia13", false) };
        final boolean[] hayDia14 = { oPlan.getBoolean("dia14", false) };
        final boolean[] hayDia15 = { oPlan.getBoolean("dia15", false) };
        final boolean[] hayDia16 = { oPlan.getBoolean("dia16", false) };
        final boolean[] hayDia17 = { oPlan.getBoolean("dia17", false) };
        final boolean[] hayDia18 = { oPlan.getBoolean("dia18", false) };
        final boolean[] hayDia19 = { oPlan.getBoolean("dia19", false) };
        final boolean[] hayDia20 = { oPlan.getBoolean("dia20", false) };
        final boolean[] hayDia21 = { oPlan.getBoolean("dia21", false) };
        final boolean[] hayDia22 = { oPlan.getBoolean("dia22", false) };
        final boolean[] hayDia23 = { oPlan.getBoolean("dia23", false) };
        final boolean[] hayDia24 = { oPlan.getBoolean("dia24", false) };
        final boolean[] hayDia25 = { oPlan.getBoolean("dia25", false) };
        final boolean[] hayDia26 = { oPlan.getBoolean("dia26", false) };
        final boolean[] hayDia27 = { oPlan.getBoolean("dia27", false) };
        final boolean[] hayDia28 = { oPlan.getBoolean("dia28", false) };

        // The chain takes the first true flag in day order, so the lowest day wins. For example,
        // dia03 and dia05 both true selects Dia03. If every flag is false, nothing is assigned:
        // the String fields stay null, and dayNumber keeps its earlier static value, or null on
        // first use, in which case parseInt below throws NumberFormatException.
        if (hayDia01[0])
        {
            title = Dia01.exerciseTitle7;
            description = Dia01.exerciseDesc7;
            gifUrl = Dia01.exerciseGif7;
            videoUrl = Dia01.exerciseVideo7;
            speech = Dia01.exerciseTitle8;
            // Every branch has this same shape and reads the same six kinds of value; only the
            // field names differ between day classes.
            dayNumber = Dia01.exerciseSeconds;
        }
        else if (hayDia02[0])
        {
            title = Dia02.title07;
            description = Dia02.desc07;
            gifUrl = Dia02.gif07;
            videoUrl = Dia02.video07;
            speech = Dia02.title08;
            dayNumber = Dia02.exerciseSecs;
        }
        else if (hayDia03[0])
        {
            title = Dia03.title07;
            description = Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            speech = Dia03.title08;
            dayNumber = Dia03.exerciseSeconds;
        }
        else if (hayDia04[0])
        {
            title = Dia04.Exercise7Title;
            description = Dia04.Exercise7Desc;
            gifUrl = Dia04.Exercise7Gif;
            videoUrl = Dia04.Exercise7Video;
            speech = Dia04.Exercise8Title;
            dayNumber = Dia04.exerciseSeconds;
        }
        else if (hayDia05[0])
        {
            title = Dia05.exerciseTitle7;
            description = Dia05.exerciseDesc7;
            gifUrl = Dia05.exerciseGif7;
            videoUrl = Dia05.exerciseVideo7;
            speech = Dia05.exerciseTitle8;
            dayNumber = Dia05.exerciseSeconds;
        }
        else if (hayDia06[0])
        {
            title = Dia06.titleEx7;
            description = Dia06.descEx7;
            gifUrl = Dia06.gifEx7;
            videoUrl = Dia06.videoEx7;
            speech = Dia06.titleEx8;
            dayNumber = Dia06.exerciseSeconds;
        }
        else if (hayDia07[0])
        {
            title = Dia07.exercise7Title;
            description = Dia07.exercise7Desc;
            gifUrl = Dia07.exercise7Gif;
            videoUrl = Dia07.exercise7Video;
            speech = Dia07.exercise8Title;
            dayNumber = Dia07.exerciseSeconds;
        }
        else if (hayDia08[0])
        {
            title = Dia08.title07;
            description = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            speech = Dia08.title08;
            dayNumber = Dia08.exerciseSeconds;
        }
        else if (hayDia09[0])
        {
            title = Dia09.exerciseTitle07;
            description = Dia09.exerciseDesc07;
            gifUrl = Dia09.exerciseGif07;
            videoUrl = Dia09.exerciseVideo07;
            speech = Dia09.exerciseTitle08;
            dayNumber = Dia09.exerciseSeconds;
        }
        else if (hayDia10[0])
        {
            title = Dia10.exercise7Title;
            description = Dia10.exercise7Desc;
            gifUrl = Dia10.exercise7Gif;
            videoUrl = Dia10.exercise7Video;
            speech = Dia10.exercise8Title;
            dayNumber = Dia10.exerciseSecs;
        }
        else if (hayDia11[0])
        {
            title = Dia11.exercise07Title;
            description = Dia11.exercise07Desc;
            gifUrl = Dia11.exercise07Gif;
            videoUrl = Dia11.exercise07Video;
            speech = Dia11.exercise08Title;
            dayNumber = Dia11.exerciseSecs;
        }
        else if (hayDia12[0])
        {
            title = Dia12.exerciseTitle7;
            description = Dia12.exerciseDesc7;
            gifUrl = Dia12.exerciseGif7;
            videoUrl = Dia12.exerciseVideo7;
            speech = Dia12.exerciseTitle8;
            dayNumber = Dia12.exerciseSecs;
        }
        else if (hayDia13[0])
        {
            title = Dia13.exerciseTitle7;
            description = Dia13.exerciseDesc7;
            gifUrl = Dia13.exerciseGif7;
            videoUrl = Dia13.exerciseVideo7;
            speech = Dia13.exerciseTitle8;
            dayNumber = Dia13.exerciseSeconds;
        }
        else if (hayDia14[0])
        {
            title = Dia14.title7;
            description = Dia14.desc7;
            gifUrl = Dia14.gif7;
            videoUrl = Dia14.video7;
            speech = Dia14.title8;
            dayNumber = Dia14.secondsExercise;
        }
        else if (hayDia15[0])
        {
            title = Dia15.exerciseTitle7;
            description = Dia15.exerciseDesc7;
            gifUrl = Dia15.exerciseGif7;
            videoUrl = Dia15.exerciseVideo7;
            speech = Dia15.exerciseTitle8;
            dayNumber = Dia15.exerciseSeconds;
        }
        else if (hayDia16[0])
        {
            title = Dia16.title7;
            description = Dia16.desc7;
            gifUrl = Dia16.gif7;
            videoUrl = Dia16.video7;
            speech = Dia16.title8;
            dayNumber = Dia16.exerciseSecs;
        }
        else if (hayDia17[0])
        {
            title = Dia17.exercise7Title;
            description = Dia17.exercise7Desc;
            gifUrl = Dia17.exercise7Gif;
            videoUrl = Dia17.exercise7Video;
            speech = Dia17.exercise8Title;
            dayNumber = Dia17.exerciseSeconds;
        }
        else if (hayDia18[0])
        {
            title = Dia18.exerciseTitle07;
            description = Dia18.exerciseDesc07;
            gifUrl = Dia18.exerciseGif07;
            videoUrl = Dia18.exerciseVideo07;
            speech = Dia18.exerciseTitle08;
            dayNumber = Dia18.exerciseSeconds;
        }
        else if (hayDia19[0])
        {
            title = Dia19.exerciseTitle7;
            description = Dia19.exerciseDesc7;
            gifUrl = Dia19.exerciseGif7;
            videoUrl = Dia19.exerciseVideo7;
            speech = Dia19.exerciseTitle8;
            dayNumber = Dia19.exerciseSeconds;
        }
        else if (hayDia20[0])
        {
            title = Dia20.title07;
            description = Dia20.desc07;
            gifUrl = Dia20.gifUrl07;
            videoUrl = Dia20.videoUrl07;
            speech = Dia20.title08;
            dayNumber = Dia20.exerciseSeconds;
        }
        else if (hayDia21[0])
        {
            title = Dia21.ex07Title;
            description = Dia21.ex07Description;
            gifUrl = Dia21.ex07GifUrl;
            videoUrl = Dia21.ex07VideoUrl;
            speech = Dia21.ex08Title;
            dayNumber = Dia21.exerciseSeconds;
        }
        else if (hayDia22[0])
        {
            title = Dia22.title07;
            description = Dia22.desc07;
            gifUrl = Dia22.gif07;
            videoUrl = Dia22.video07;
            speech = Dia22.title08;
            dayNumber = Dia22.tiempoEjercicio;
        }
        else if (hayDia23[0])
        {
            title = Dia23.exerciseTitle07;
            description = Dia23.exerciseDesc07;
            gifUrl = Dia23.gifUrl07;
            videoUrl = Dia23.videoUrl07;
            speech = Dia23.exerciseTitle08;
            dayNumber = Dia23.exerciseSecs;
        }
        else if (hayDia24[0])
        {
            title = Dia24.exercise7Title;
            description = Dia24.exercise7Desc;
            gifUrl = Dia24.exercise7Gif;
            videoUrl = Dia24.exercise7Video;
            speech = Dia24.exercise8Title;
            dayNumber = Dia24.secondsPerExercise;
        }
        else if (hayDia25[0])
        {
            title = Dia25.exerciseTitle7;
            description = Dia25.exerciseDesc7;
            gifUrl = Dia25.exerciseGif7;
            videoUrl = Dia25.exerciseVideo7;
            speech = Dia25.exerciseTitle8;
            dayNumber = Dia25.exerciseSeconds;
        }
        else if (hayDia26[0])
        {
            title = Dia26.exerciseTitle07;
            description = Dia26.exerciseDesc07;
            gifUrl = Dia26.exerciseGif07;
            videoUrl = Dia26.exerciseVideo07;
            speech = Dia26.exerciseTitle08;
            dayNumber = Dia26.exerciseSeconds;
        }
        else if (hayDia27[0])
        {
            title = Dia27.exerciseTitle7;
            description = Dia27.exerciseDesc7;
            gifUrl = Dia27.exerciseGif7;
            videoUrl = Dia27.exerciseVideo7;
            speech = Dia27.exerciseTitle8;
            dayNumber = Dia27.exerciseSeconds;
        }
        else if (hayDia28[0])
        {
            title = Dia28.exerciseTitle7;
            description = Dia28.exerciseDesc7;
            gifUrl = Dia28.exerciseGif7;
            videoUrl = Dia28.exerciseVideo7;
            speech = Dia28.exerciseTitle8;
            dayNumber = Dia28.exerciseSeconds;
        }

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the URL into the view in the background, so the image may appear after
        // onCreateView returns.
        Glide.with(this).load(gifUrl).into(gifView);

        // Snapshots of the fields taken now. The info handler therefore sends the values chosen
        // for this view, even if a later assignment changes the fields.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params before the first layout pass,
        // so it takes effect without a further layout request.
        ejer7.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and sets paused before leaving, so the next tick cancels the
                // timer. remainingMillis then keeps the time to resume from when the user comes
                // back and presses continue.
                gifView.stopAnimation();
                paused = true;
                Intent goDetailActivity = new Intent(getContext(), DetailActCls.class);
                // The four extras "titulo", "desc", "gif" and "video" carry this exercise's data
                // to the detail screen.
                goDetailActivity.putExtra("titulo", finalTitle);
                goDetailActivity.putExtra("desc", finalDescription);
                goDetailActivity.putExtra("gif", finalGifUrl);
                goDetailActivity.putExtra("video", finalVideoUrl);
                startActivity(goDetailActivity);
            }
        });

        // The default preferences hold the sound switches: "voz" for speech and "pito" for the
        // beep. Both count as on when unset.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for null or non-numeric text; for example, "30"
        // gives 30.
        durationSeconds = Integer.parseInt(dayNumber);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before the new timer starts, because a timer whose tick sees
                // either flag cancels itself at once. If the old timer is still running, it is
                // cancelled below, and counting resumes from the last stored remainingMillis.
                gifView.startAnimation();
                paused = false;
                skipping = false;
                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // Integer division truncates, so 12999 ms shows 12 and the final part
                            // of the last second shows 0.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time in hundredths of the full duration. For
                            // durationSeconds 30 the divisor is 300: 30000 ms gives 100, 15000
                            // gives 50, and 299 gives 0. After a resume, the full duration still
                            // sets the scale, so the bar carries on from where it stopped.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Stops this countdown without updating remainingMillis, which keeps
                            // the value from the last undisturbed tick.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Guards the finish as well, so a pause or skip that lands just before the
                        // end never leads to onTimeUp.
                        if (paused || skipping) {
                            return;
                        }
                        onTimeUp();
                    }
                };
                // On the first press this may still be the running initial timer. Cancelling it
                // keeps a single countdown updating the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
                if (prefs.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    speaker.speak(texto);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only sets a flag: the countdown stops at its next tick, not here.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    speaker.speak(texto);
                }
                paused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of updating views that are leaving. The spoken prompt
                // uses this exercise's own title, and the screen goes to PauseFragment5.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.pausa)+title;
                    speaker.speak(texto);
                }
                replaceFragment(new PauseFragment5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to PausePlanFragment, the same screen onTimeUp opens, and speaks the same
                // prompt with speech. Skipping ahead therefore matches finishing the countdown.
                paused = true;
                skipping = true;
                if (prefs.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.pausa)+speech;
                    speaker.speak(texto);
                }
                replaceFragment(new PausePlanFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it drains toward the opposite edge as the progress
        // value falls from 100.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());
        // The initial countdown starts from the full duration in milliseconds; for example, 30
        // seconds gives 30000. Its tick and finish logic matches the continue timer.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(durationSeconds*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else { cancel(); }
            }
            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onTimeUp();
            }
        };
        // On the first creation timer is still null. It is non-null only if this instance builds
        // its view again, and then the countdown from the earlier view is cancelled.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();
        return view;
    }

    /**
     * Called only from onFinish when neither flag is set. The bar is forced to 0 because the last
     * tick may have left a small nonzero value. The beep and the spoken prompt follow their
     * preference switches, and then the screen moves to PausePlanFragment.
     */
    private void onTimeUp() {

        progressBar.setProgress(0);

        if (prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz",true)) {
            String pause = getResources().getString(R.string.pausa);
            speaker.speak(pause+speech);
        }

        PausePlanFragment clase = new PausePlanFragment();
        replaceFragment(clase);
    }

    @Override
    public void onPause() {
        // Setting paused freezes the countdown at its next tick whenever the fragment pauses,
        // including when the info handler opens the detail screen. onStart restarts only the GIF,
        // so the timer waits for continue.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stops the GIF whenever the fragment is no longer visible. onStart starts it again when
        // the fragment returns.
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever occupies R.id.content_main in the parent fragment manager. Because nothing
     * is added to the back stack, Back does not return to this screen. commit schedules the change
     * rather than running it immediately.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
