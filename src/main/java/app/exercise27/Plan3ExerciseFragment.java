/*
 * Runs the timed second exercise of the current plan 3 day. When the view is created it reads day
 * flags from the "EstPlan3" preference store. It copies the first flagged day's exercise data into
 * fields, shows it and starts a countdown. Pause, info, skip and onPause never cancel the timer
 * themselves: they set the shared paused and navegando flags, and each tick checks them. Continue
 * cancels any timer and starts a new one from the last saved remaining time. A finished unpaused
 * countdown, or a skip either way, replaces this fragment in content_main, with an optional alert
 * sound and speech.
 */
package app.exercise27;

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

import com.bumptech.glide.Glide;
import app.pause11.ExercisePauseFragment3;
import app.pause11.PausePageFragment;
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

/**
 * Click listeners, timer callbacks and lifecycle methods all run on the same instance and share
 * paused, navegando and remainingMillis, which together decide whether a countdown keeps going.
 */
public class Plan3ExerciseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Exercise length in whole seconds, parsed once from duracion. It is the divisor for the
     * progress value, so it must be above zero or the first tick throws ArithmeticException.
     */
    private int seconds;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, onPause and both skip buttons, and cleared only by the continue button.
     * While true, any running timer cancels itself at its next tick and onFinish does not advance.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only when the user skips to another fragment. It stops the timer the same way paused
     * does, but continue clears it.
     */
    private boolean navegando = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It is the start value for the timer
     * created by continue. It stays 0 until the first tick, so continue pressed before any tick
     * starts a zero-length countdown.
     */
    private long remainingMillis = 0;

    /**
     * Static, so every instance shares one value and the last assignment wins. If no day branch
     * matches, this keeps whatever value it already had.
     */
    public static String duracion;

    String titulo;
    String desc;
    String gif;
    String video;
    /**
     * Title of the day's third exercise, which is the one after this. It is spoken when the
     * fragment moves on.
     */
    String siguiente;

    /**
     * Called only from onFinish, when the countdown ran out unpaused. It empties the bar,
     * optionally beeps and announces the next exercise, then hands over to the pause screen before
     * exercise three.
     */
    private void startNextExercise() {
        progressBar.setProgress(0);
        // The "pito" switch defaults to true, so the alert plays unless the user saved false.
        if (preferences.getBoolean("pito", true))
            AlertSound.playAlert(getContext());
        if (preferences.getBoolean("voz", true)) {
            // The pause text and the next title are joined with no separator added here.
            String frase = getResources().getString(R.string.pausa) + siguiente;
            speaker.speak(frase);
        }
        replaceFragment(new ExercisePauseFragment3());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment returns the view and its
        // container attaches it.
        final View view = inflater.inflate(
                R.layout.fragment_clase_ejercicio, container, false);

        // Day progress is kept in a private store of its own, separate from the default
        // preferences that hold the sound and voice switches.
        final SharedPreferences pref = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Only dia01 defaults to true. On a fresh install with no keys saved, the first branch
        // below picks day 1.
        final boolean[] d1 = {pref.getBoolean("dia01", true)};
        final boolean[] d2 = {pref.getBoolean("dia02", false)};
        final boolean[] d3 = {pref.getBoolean("dia03", false)};
        final boolean[] d4 = {pref.getBoolean("dia04", false)};
        final boolean[] d5 = {pref.getBoolean("dia05", false)};
        final boolean[] d6 = {pref.getBoolean("dia06", false)};
        final boolean[] d7 = {pref.getBoolean("dia07", false)};
        final boolean[] d8 = {pref.getBoolean("dia08", false)};
        final boolean[] d9 = {pref.getBoolean("dia09", false)};
        final boolean[] d10 = {pref.getBoolean("dia10", false)};
        final boolean[] d11 = {pref.getBoolean("dia11", false)};
        final boolean[] d12 = {pref.getBoolean("dia12", false)};
        final boolean[] d13 = {pref.getBoolean("dia13", false)};
        final boolean[] d14 = {pref.getBoolean("dia14", false)};
        final boolean[] d15 = {pref.getBoolean("dia15", false)};
        final boolean[] d16 = {pref.getBoolean("dia16", false)};
        final boolean[] d17 = {pref.getBoolean("dia17", false)};
        final boolean[] d18 = {pref.getBoolean("dia18", false)};
        final boolean[] d19 = {pref.getBoolean("dia19", false)};
        final boolean[] d20 = {pref.getBoolean("dia20", false)};
        final boolean[] d21 = {pref.getBoolean("dia21", false)};
        final boolean[] d22 = {pref.getBoolean("dia22", false)};
        final boolean[] d23 = {pref.getBoolean("dia23", false)};
        final boolean[] d24 = {pref.getBoolean("dia24", false)};
        final boolean[] d25 = {pref.getBoolean("dia25", false)};
        final boolean[] d26 = {pref.getBoolean("dia26", false)};
        final boolean[] d27 = {pref.getBoolean("dia27", false)};
        final boolean[] d28 = {pref.getBoolean("dia28", false)};

        // The chain takes the lowest numbered flag that is true, so if several days are flagged,
        // the earliest wins. Every branch loads exercise 2 of its day and exercise 3's title as
        // siguiente. If no flag is true, nothing is assigned: the instance strings stay null and
        // duracion keeps its earlier static value.
        if (d1[0])
        {
            titulo = Dia01.exerciseTitle2;
            desc = Dia01.exerciseDesc2;
            gif = Dia01.exerciseGif2;
            video = Dia01.exerciseVideo2;
            siguiente = Dia01.exerciseTitle3;
            duracion = Dia01.exerciseSeconds;
        }
        else if (d2[0])
        {
            titulo = Dia02.title02;
            desc = Dia02.desc02;
            gif = Dia02.gif02;
            video = Dia02.video02;
            siguiente = Dia02.title03;
            duracion = Dia02.secsPerExercise;
        }
        else if (d3[0])
        {
            titulo = Dia03.exerciseTitle2;
            desc = Dia03.exerciseDesc2;
            gif = Dia03.exerciseGif2;
            video = Dia03.exerciseVideo2;
            siguiente = Dia03.exerciseTitle3;
            duracion = Dia03.exerciseSeconds;
        }
        else if (d4[0])
        {
            titulo = Dia04.exercise2Title;
            desc = Dia04.exercise2Desc;
            gif = Dia04.exercise2Gif;
            video = Dia04.exercise2Video;
            siguiente = Dia04.exercise3Title;
            duracion = Dia04.exerciseSeconds;
        }
        else if (d5[0])
        {
            titulo = Dia05.title02;
            desc = Dia05.desc02Text;
            gif = Dia05.gif02Url;
            video = Dia05.video02Url;
            siguiente = Dia05.title03;
            duracion = Dia05.exerciseSeconds;
        }
        else if (d6[0])
        {
            titulo = Dia06.exerciseTitle02;
            desc = Dia06.exerciseDesc02;
            gif = Dia06.exerciseGifUrl02;
            video = Dia06.exerciseVideoUrl02;
            siguiente = Dia06.exerciseTitle03;
            duracion = Dia06.exerciseSeconds;
        }
        else if (d7[0])
        {
            titulo = Dia07.exerciseTitle2;
            desc = Dia07.exerciseDesc2;
            gif = Dia07.exerciseGif2;
            video = Dia07.exerciseVideo2;
            siguiente = Dia07.exerciseTitle3;
            duracion = Dia07.exerciseSecs;
        }
        else if (d8[0])
        {
            titulo = Dia08.title2;
            desc = Dia08.description2;
            gif = Dia08.gifName2;
            video = Dia08.videoName2;
            siguiente = Dia08.title3;
            duracion = Dia08.restTimeEx;
        }
        else if (d9[0])
        {
            titulo = Dia09.exercise02Title;
            desc = Dia09.exercise02Desc;
            gif = Dia09.exercise02Gif;
            video = Dia09.exercise02Video;
            siguiente = Dia09.exercise03Title;
            duracion = Dia09.exerciseSeconds;
        }
        else if (d10[0])
        {
            titulo = Dia10.title2;
            desc = Dia10.desc2;
            gif = Dia10.gif2;
            video = Dia10.video2;
            siguiente = Dia10.title3;
            duracion = Dia10.exerciseSeconds;
        }
        else if (d11[0])
        {
            titulo = Dia11.title02;
            desc = Dia11.desc02;
            gif = Dia11.gifPath02;
            video = Dia11.video02;
            siguiente = Dia11.title03;
            duracion = Dia11.exerciseSeconds;
        }
        else if (d12[0])
        {
            titulo = Dia12.exerciseTitle2;
            desc = Dia12.exerciseDesc2;
            gif = Dia12.exerciseGif2;
            video = Dia12.exerciseVideo2;
            siguiente = Dia12.exerciseTitle3;
            duracion = Dia12.exerciseSeconds;
        }
        else if (d13[0])
        {
            titulo = Dia13.ex02Title;
            desc = Dia13.ex02Desc;
            gif = Dia13.ex02Gif;
            video = Dia13.ex02Video;
            siguiente = Dia13.ex03Title;
            duracion = Dia13.exerciseSeconds;
        }
        else if (d14[0])
        {
            titulo = Dia14.ex2Title;
            desc = Dia14.ex2Desc;
            gif = Dia14.ex2Gif;
            video = Dia14.ex2Video;
            siguiente = Dia14.ex3Title;
            duracion = Dia14.exerciseSeconds;
        }
        else if (d15[0])
        {
            titulo = Dia15.title2;
            desc = Dia15.desc2;
            gif = Dia15.gif2;
            video = Dia15.video2;
            siguiente = Dia15.title3;
            duracion = Dia15.exerciseSeconds;
        }
        else if (d16[0])
        {
            titulo = Dia16.title2;
            desc = Dia16.desc2;
            gif = Dia16.gif2;
            video = Dia16.video2;
            siguiente = Dia16.title3;
            duracion = Dia16.exerciseSeconds;
        }
        else if (d17[0])
        {
            titulo = Dia17.exercise02Title;
            desc = Dia17.exercise02Desc;
            gif = Dia17.exercise02Gif;
            video = Dia17.exercise02Video;
            siguiente = Dia17.exercise03Title;
            duracion = Dia17.exerciseSeconds;
        }
        else if (d18[0])
        {
            titulo = Dia18.exercise2Title;
            desc = Dia18.exercise2Desc;
            gif = Dia18.exercise2Gif;
            video = Dia18.exercise2Video;
            siguiente = Dia18.exercise3Title;
            duracion = Dia18.exerciseSeconds;
        }
        else if (d19[0])
        {
            titulo = Dia19.title2;
            desc = Dia19.desc2;
            gif = Dia19.gifUrl2;
            video = Dia19.videoKey2;
            siguiente = Dia19.title3;
            duracion = Dia19.exerciseSecs;
        }
        else if (d20[0])
        {
            titulo = Dia20.exerciseTitle2;
            desc = Dia20.exerciseDesc2;
            gif = Dia20.exerciseGif2;
            video = Dia20.exerciseVideo2;
            siguiente = Dia20.exerciseTitle3;
            duracion = Dia20.exerciseSeconds;
        }
        else if (d21[0])
        {
            titulo = Dia21.exerciseTitle02;
            desc = Dia21.exerciseDesc02;
            gif = Dia21.exerciseGif02;
            video = Dia21.exerciseVideo02;
            siguiente = Dia21.exerciseTitle03;
            duracion = Dia21.exerciseDurationSecs;
        }
        else if (d22[0])
        {
            titulo = Dia22.exercise2Title;
            desc = Dia22.exercise2Desc;
            gif = Dia22.exercise2Gif;
            video = Dia22.exercise2Video;
            siguiente = Dia22.exercise3Title;
            duracion = Dia22.exerciseSeconds;
        }
        else if (d23[0])
        {
            titulo = Dia23.exercise2Title;
            desc = Dia23.exercise2Description;
            gif = Dia23.exercise2Gif;
            video = Dia23.exercise2Video;
            siguiente = Dia23.exercise3Title;
            duracion = Dia23.exerciseSeconds;
        }
        else if (d24[0])
        {
            titulo = Dia24.ex2Title2;
            desc = Dia24.ex2Desc2;
            gif = Dia24.ex2Gif2;
            video = Dia24.ex2Video2;
            siguiente = Dia24.ex3Title3;
            duracion = Dia24.exSeconds1;
        }
        else if (d25[0])
        {
            titulo = Dia25.exerciseTitle02;
            desc = Dia25.exerciseDesc02;
            gif = Dia25.exerciseGif02;
            video = Dia25.exerciseVideo02;
            siguiente = Dia25.exerciseTitle03;
            duracion = Dia25.workSeconds;
        }
        else if (d26[0])
        {
            titulo = Dia26.exercise2Title;
            desc = Dia26.exercise2Desc;
            gif = Dia26.exercise2Gif;
            video = Dia26.exercise2Video;
            siguiente = Dia26.exercise3Title;
            duracion = Dia26.exerciseSeconds;
        }
        else if (d27[0])
        {
            titulo = Dia27.exerciseTitle2;
            desc = Dia27.exerciseDesc2;
            gif = Dia27.gifUrl2;
            video = Dia27.videoUrl2;
            siguiente = Dia27.exerciseTitle3;
            duracion = Dia27.exerciseSeconds;
        }
        else if (d28[0])
        {
            titulo = Dia28.exerciseTitle2;
            desc = Dia28.exerciseDesc2;
            gif = Dia28.exerciseGifUrl2;
            video = Dia28.exerciseVideoUrl2;
            siguiente = Dia28.exerciseTitle3;
            duracion = Dia28.exerciseSeconds;
        }
        ImageView iv;

        TextView textE = view.findViewById(R.id.titulo);
        textE.setText(titulo);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the day's GIF source into the animated view asynchronously, and the request
        // is tied to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifView);

        iv = (ImageView) view.findViewById(R.id.ejer2);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the view's own layout params object before the first
        // layout pass.
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        lp.height = 100;

        LinearLayout inf = (LinearLayout) view.findViewById(R.id.info);
        // Opening details stops the GIF and sets paused, so the countdown cancels at its next
        // tick. navegando stays false, so continue can resume after the user comes back.
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // These are the default preferences holding the "pito" and "voz" switches. Next, duracion
        // is parsed as an int; a null or non-numeric value throws NumberFormatException there and
        // the view is never built.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        //timer
        seconds = Integer.parseInt(duracion);

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        // Continue resumes rather than restarts. It rebuilds the countdown from remainingMillis,
        // which was saved at the last tick before the pause, so up to one 100 ms interval may run
        // again.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once. If an earlier timer is still alive, it is cancelled
                // below, so clearing paused does not let it keep running as well.
                navegando = false;
                // Captured before cancel so the new timer starts from the value the old one last
                // saved.
                long totalTime = remainingMillis;
                if (timer != null) {
                    // Cancelling here keeps two timers from updating the same text, bar and
                    // remainingMillis at once.
                    timer.cancel();
                }
                // Ticks every 100 ms, the same interval as the first timer, so both timers update
                // the text, bar and saved time at the same rate.
                timer = new TickCountdownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and skip stop a timer only from inside its tick by checking these
                        // flags. This means a cancel takes effect on the next tick, not
                        // immediately.
                        if (paused || navegando) {
                            cancel();
                            return;
                        }
                        // Whole seconds, truncated: 29999 ms left shows 29, and the last second
                        // shows 0.
                        timerText.setText("" + ((millisUntilFinished / 1000)));
                        // Remaining time as a share of the full length: with seconds 30, 15000 ms
                        // left gives 15000 / 300 = 50, and the start gives 30000 / 300 = 100.
                        int progressP = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progressP);
                        // Saved only on ticks that pass the flag check. This keeps the time from
                        // just before the pause and not the tick that cancelled.
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A pause or skip that came after the last tick still blocks the move to
                        // the next exercise.
                        if (paused || navegando) {
                            return;
                        }
                        startNextExercise();
                    }
                };
                timer.start();
                //voz
                if (preferences.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    speaker.speak(frase);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        // Pause only sets the flag. The running timer notices on its next tick and cancels,
        // keeping the last saved remainingMillis for continue.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    speaker.speak(frase);
                }
                paused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Going back announces the current title and shows the general pause page. Both flags are
        // set first, so this timer stops at its next tick and cannot also call startNextExercise.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navegando = true;
                if (preferences.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa) + titulo;
                    speaker.speak(frase);
                }
                replaceFragment(new PausePageFragment());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Skipping ahead goes to the same pause screen as a finished countdown, but it gives no
        // alert sound and does not reset the bar.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navegando = true;
                if (preferences.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.pausa) + siguiente;
                    speaker.speak(frase);
                }
                replaceFragment(new ExercisePauseFragment3());
            }
        });

        // These views are assigned before the timer below is started, because its first tick
        // writes to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part, which shrinks as time runs out, is drawn from
        // the opposite end.
        progressBar.setRotation(180);
        timerText = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are set. They read the speaker field only when clicked,
        // which happens after this line has run.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Worked in int milliseconds and then widened: 30 seconds gives 30000.
        long totalTime = seconds * 1000;
        // If the view is created again for the same instance, the earlier timer is cancelled so
        // two countdowns do not drive the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Same flag check as in the timer built by continue.
                if (paused || navegando) {
                    cancel();
                    return;
                }
                timerText.setText("" + ((millisUntilFinished / 1000)));
                int progressP = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progressP);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Without this check, a countdown paused after its last tick would still move to
                // the next exercise.
                if (paused || navegando) {
                    return;
                }
                startNextExercise();
            }

        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen counts as a pause, so the countdown stops at its next tick and only
        // continue restarts it.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes. paused stays true after onPause or the info screen, so the
        // countdown waits for continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF again once the fragment is no longer visible, in addition to the stop in
        // onPause.
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever fills content_main for the given fragment. The transaction is not added to
     * the back stack, so Back does not return here.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        // commit schedules the swap rather than running it at once. The flags set before each call
        // keep this fragment's timer from acting in the meantime.
        transaction.commit();
    }
}
