/*
 * Shows a rest countdown between two exercises of the current day, then moves on to the next
 * exercise screen. onCreateView finds the current day from the "EstPlan1" flags and copies that
 * day's texts, GIF, video and rest length. It then starts a countdown that drives the seconds
 * label and the progress bar, and when the countdown ends it replaces the screen with
 * ExerciseFragment14. The click handlers and onPause share the paused and leaving flags with the
 * countdown: setting either flag makes the running timer cancel itself, and continue builds a
 * fresh timer from remainingMillis. Voice prompts and the alert sound only play when the "voz" and
 * "pito" preferences allow them.
 */
package app.pause6;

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

import app.exercise18.ExerciseFragment13;
import app.exercise18.ExerciseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan1.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class PauseFragment6 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from pauseSeconds. Besides setting the first timer's
     * length, it is the divisor that turns the remaining milliseconds into the bar value.
     */
    private int totalSeconds;

    /**
     * Created and initialised in onCreateView, then shared by every voice prompt on this screen.
     */
    private SpeechHelper speaker = null;
    /**
     * The preferences are read at each prompt rather than cached, so toggling "voz" or "pito"
     * takes effect without rebuilding the view.
     */
    private SharedPreferences prefs;

    /**
     * Set by the info, pause, left and right handlers and by onPause, and cleared only by
     * continue. Both timers check it on every tick and in onFinish.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, and cleared by continue. It keeps a late onFinish from opening
     * ExerciseFragment14 after the user has already navigated away.
     */
    private boolean leaving = false;

    // para guardar progreso pausado
    private long remainingMillis = 0;

    String title;
    /**
     * Static, so it is shared by all instances and keeps its value between them. If no day branch
     * assigns it, the value from the last assignment is the one parsed below.
     */
    public static String pauseSeconds;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    /**
     * Spoken when the left button returns to ExerciseFragment13.
     */
    String previousTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags are kept in the private "EstPlan1" store, separate from the default
        // preferences read further down.
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Only dia01 defaults to true, so a store with no keys yet resolves to day 1 while every
        // other day defaults to false. Each flag sits in a one-element array and is read only
        // through index 0.
        boolean[] dia01 = {sp.getBoolean("dia01", true)};
        boolean[] dia02 = {sp.getBoolean("dia02", false)};
        boolean[] dia03 = {sp.getBoolean("dia03", false)};
        boolean[] dia04 = {sp.getBoolean("dia04", false)};
        boolean[] dia05 = {sp.getBoolean("dia05", false)};
        boolean[] dia06 = {sp.getBoolean("dia06", false)};
        boolean[] dia07 = {sp.getBoolean("dia07", false)};
        boolean[] dia08 = {sp.getBoolean("dia08", false)};
        boolean[] dia09 = {sp.getBoolean("dia09", false)};
        boolean[] dia10 = {sp.getBoolean("dia10", false)};
        boolean[] dia11 = {sp.getBoolean("dia11", false)};
        boolean[] dia12 = {sp.getBoolean("dia12", false)};
        boolean[] dia13 = {sp.getBoolean("dia13", false)};
        boolean[] dia14 = {sp.getBoolean("dia14", false)};
        boolean[] dia15 = {sp.getBoolean("dia15", false)};
        boolean[] dia16 = {sp.getBoolean("dia16", false)};
        boolean[] dia17 = {sp.getBoolean("dia17", false)};
        boolean[] dia18 = {sp.getBoolean("dia18", false)};
        boolean[] dia19 = {sp.getBoolean("dia19", false)};
        boolean[] dia20 = {sp.getBoolean("dia20", false)};
        boolean[] dia21 = {sp.getBoolean("dia21", false)};
        boolean[] dia22 = {sp.getBoolean("dia22", false)};
        boolean[] dia23 = {sp.getBoolean("dia23", false)};
        boolean[] dia24 = {sp.getBoolean("dia24", false)};
        boolean[] dia25 = {sp.getBoolean("dia25", false)};
        boolean[] dia26 = {sp.getBoolean("dia26", false)};
        boolean[] dia27 = {sp.getBoolean("dia27", false)};
        boolean[] dia28 = {sp.getBoolean("dia28", false)};

        // The chain takes the first true flag in day order, so if several are set the lowest day
        // wins. Each branch copies five strings and the rest length from that day's class. Field
        // names differ from day to day, so each day needs its own branch. If no flag is true,
        // title, description, gifUrl and videoUrl stay null, and pauseSeconds keeps its earlier
        // value.
        if (dia01[0]) {
            previousTitle = Dia01.exerciseTitle8;
            title = Dia01.exerciseTitle9;
            description = Dia01.exerciseDesc9;
            gifUrl = Dia01.exerciseGif9;
            videoUrl = Dia01.exerciseVideo9;
            pauseSeconds = Dia01.secsRest;

        } else if (dia02[0]) {
            previousTitle = Dia02.title08;
            title = Dia02.title09;
            description = Dia02.desc09;
            gifUrl = Dia02.gif09;
            videoUrl = Dia02.video09;
            pauseSeconds = Dia02.restSeconds;

        } else if (dia03[0]) {
            previousTitle = Dia03.title08;
            title = Dia03.title09;
            description = Dia03.desc09;
            gifUrl = Dia03.gif09;
            videoUrl = Dia03.video09;
            pauseSeconds = Dia03.restSeconds;

        } else if (dia04[0]) {
            previousTitle = Dia04.title08;
            title = Dia04.title09;
            description = Dia04.desc09;
            gifUrl = Dia04.gif09;
            videoUrl = Dia04.video09;
            pauseSeconds = Dia04.restSeconds;

        } else if (dia05[0]) {
            previousTitle = Dia05.title08;
            title = Dia05.title09;
            description = Dia05.desc09;
            gifUrl = Dia05.gif09;
            videoUrl = Dia05.video09;
            pauseSeconds = Dia05.restSeconds;

        } else if (dia06[0]) {
            previousTitle = Dia06.exerciseTitle08;
            title = Dia06.exerciseTitle09;
            description = Dia06.exerciseDesc17;
            gifUrl = Dia06.gifUrl09;
            videoUrl = Dia06.videoUrl09;
            pauseSeconds = Dia06.restSeconds;

        } else if (dia07[0]) {
            previousTitle = Dia07.title08;
            title = Dia07.title09;
            description = Dia07.desc09;
            gifUrl = Dia07.gif09;
            videoUrl = Dia07.video09;
            pauseSeconds = Dia07.restSeconds;

        } else if (dia08[0]) {
            previousTitle = Dia08.title08;
            title = Dia08.title09;
            description = Dia08.desc09;
            gifUrl = Dia08.gif09;
            videoUrl = Dia08.video09;
            pauseSeconds = Dia08.restSeconds;

        } else if (dia09[0]) {
            previousTitle = Dia09.title08;
            title = Dia09.title09;
            description = Dia09.desc09;
            gifUrl = Dia09.gifUrl09;
            videoUrl = Dia09.videoUrl09;
            pauseSeconds = Dia09.restSecs;

        } else if (dia10[0]) {
            previousTitle = Dia10.title08;
            title = Dia10.title09;
            description = Dia10.description09;
            gifUrl = Dia10.gifUrl09;
            videoUrl = Dia10.videoUrl09;
            pauseSeconds = Dia10.restSeconds;

        } else if (dia11[0]) {
            previousTitle = Dia11.exercise8Title;
            title = Dia11.exercise9Title;
            description = Dia11.exercise9Desc;
            gifUrl = Dia11.exercise9Gif;
            videoUrl = Dia11.exercise9Video;
            pauseSeconds = Dia11.restSeconds;

        } else if (dia12[0]) {
            previousTitle = Dia12.exerciseTitle8;
            title = Dia12.exerciseTitle9;
            description = Dia12.exerciseDesc9;
            gifUrl = Dia12.exerciseGif9;
            videoUrl = Dia12.exerciseVideo9;
            pauseSeconds = Dia12.restSeconds;

        } else if (dia13[0]) {
            previousTitle = Dia13.exerciseTitle8;
            title = Dia13.exerciseTitle9;
            description = Dia13.exerciseDesc9;
            gifUrl = Dia13.exerciseGif9;
            videoUrl = Dia13.exerciseVideo9;
            pauseSeconds = Dia13.restSeconds;

        } else if (dia14[0]) {
            previousTitle = Dia14.title08;
            title = Dia14.title09;
            description = Dia14.desc09;
            gifUrl = Dia14.gifUrl09;
            videoUrl = Dia14.video09;
            pauseSeconds = Dia14.restSeconds;

        } else if (dia15[0]) {
            previousTitle = Dia15.title8;
            title = Dia15.title9;
            description = Dia15.desc9;
            gifUrl = Dia15.gifUrl9;
            videoUrl = Dia15.videoUrl9;
            pauseSeconds = Dia15.restSeconds;

        } else if (dia16[0]) {
            previousTitle = Dia16.exerciseTitle08;
            title = Dia16.exerciseTitle09;
            description = Dia16.exerciseDesc09;
            gifUrl = Dia16.exerciseGif09;
            videoUrl = Dia16.exerciseVideo09;
            pauseSeconds = Dia16.restSecs;

        } else if (dia17[0]) {
            previousTitle = Dia17.exercise8Title;
            title = Dia17.exercise9Title;
            description = Dia17.exercise9Desc;
            gifUrl = Dia17.exercise9Gif;
            videoUrl = Dia17.exercise9Video;
            pauseSeconds = Dia17.restSeconds;

        } else if (dia18[0]) {
            previousTitle = Dia18.exerciseTitle8;
            title = Dia18.exerciseTitle9;
            description = Dia18.exerciseDesc9;
            gifUrl = Dia18.exerciseGifUrl9;
            videoUrl = Dia18.exerciseVideoUrl9;
            pauseSeconds = Dia18.restSeconds;

        } else if (dia19[0]) {
            previousTitle = Dia19.exerciseTitle8;
            title = Dia19.exerciseTitle9;
            description = Dia19.exerciseDesc9;
            gifUrl = Dia19.exerciseGif9;
            videoUrl = Dia19.exerciseVideo9;
            pauseSeconds = Dia19.restSeconds;

        } else if (dia20[0]) {
            previousTitle = Dia20.exerciseTitle8;
            title = Dia20.exerciseTitle9;
            description = Dia20.exerciseDesc9;
            gifUrl = Dia20.exerciseGif9;
            videoUrl = Dia20.exerciseVideo9;
            pauseSeconds = Dia20.restSeconds;

        } else if (dia21[0]) {
            previousTitle = Dia21.title08;
            title = Dia21.title09;
            description = Dia21.description09;
            gifUrl = Dia21.gif09;
            videoUrl = Dia21.video09;
            pauseSeconds = Dia21.restSeconds;

        } else if (dia22[0]) {
            previousTitle = Dia22.exerciseTitle8;
            title = Dia22.exerciseTitle9;
            description = Dia22.exerciseDesc9;
            gifUrl = Dia22.exerciseGifUrl9;
            videoUrl = Dia22.exerciseVideoUrl9;
            pauseSeconds = Dia22.restSeconds;

        } else if (dia23[0]) {
            previousTitle = Dia23.exerciseTitle08;
            title = Dia23.exerciseTitle09;
            description = Dia23.exerciseDesc09;
            gifUrl = Dia23.gifUrl09;
            videoUrl = Dia23.videoUrl09;
            pauseSeconds = Dia23.restSecs;

        } else if (dia24[0]) {
            previousTitle = Dia24.exercise8Title;
            title = Dia24.exercise9Title;
            description = Dia24.exercise9Desc;
            gifUrl = Dia24.exercise9Gif;
            videoUrl = Dia24.exercise9Video;
            pauseSeconds = Dia24.restSeconds;

        } else if (dia25[0]) {
            previousTitle = Dia25.exerciseTitle08;
            title = Dia25.exerciseTitle09;
            description = Dia25.exerciseDesc09;
            gifUrl = Dia25.exerciseGif09;
            videoUrl = Dia25.exerciseVideo09;
            pauseSeconds = Dia25.restSeconds;

        } else if (dia26[0]) {
            previousTitle = Dia26.title8;
            title = Dia26.title9;
            description = Dia26.desc9;
            gifUrl = Dia26.gifUrl9;
            videoUrl = Dia26.videoUrl9;
            pauseSeconds = Dia26.timeRest;

        } else if (dia27[0]) {
            previousTitle = Dia27.titulo08;
            title = Dia27.titulo09;
            description = Dia27.desc09;
            gifUrl = Dia27.gif09;
            videoUrl = Dia27.video09;
            pauseSeconds = Dia27.durationRest;

        } else if (dia28[0]) {
            previousTitle = Dia28.exerciseTitle8;
            title = Dia28.exerciseTitle9;
            description = Dia28.exerciseDesc9;
            gifUrl = Dia28.exerciseGif9;
            videoUrl = Dia28.exerciseVideo9;
            pauseSeconds = Dia28.restSeconds;

        }

        TextView home1 = view.findViewById(R.id.titulo);
        home1.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the GIF appears some time after onCreateView has
        // returned.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageIcon = view.findViewById(R.id.ejer9);
        imageIcon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with color_rojo_dark.
        imageIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels, so this icon's physical size varies with screen density.
        imageIcon.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Setting paused makes the countdown cancel itself while the detail screen is open. On
        // return, onResume restarts the GIF but not the countdown, which waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                paused = true;

                Intent information = new Intent(getContext(), DetailActCls.class);
                information.putExtra("titulo", title);
                information.putExtra("desc", description);
                information.putExtra("gif", gifUrl);
                information.putExtra("video", videoUrl);
                startActivity(information);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // 🔊 VOZ
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if pauseSeconds is null or not a plain integer; for
        // example, "30" gives 30.
        totalSeconds = Integer.parseInt(pauseSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the value drops.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied in int, then widened to long: 30 seconds gives 30000 ms for the first timer.
        long timeMillis = totalSeconds * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);

        // Pausing only sets the flag. The running timer stops itself on its next tick, so
        // remainingMillis keeps the last tick's value for continue to resume from.
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                paused = true;
                // 🔊 VOZ
                if (prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        // Both flags are set before the screen is replaced, so neither a pending tick nor onFinish
        // of the running timer navigates a second time.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = previousTitle;
                    speaker.speak(text);

                }
                Fragment selectfragment = new ExerciseFragment13();
                openFragment(selectfragment);
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        // Skips the rest of the countdown and opens the same screen the countdown opens when it
        // ends, speaking this rest's title first.
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);

                }
                Fragment selectfragment = new ExerciseFragment14();
                openFragment(selectfragment);
            }
        });

        ImageView imgPlay = view.findViewById(R.id.continuar);
        // Clears both flags and restarts from remainingMillis rather than from the full length. If
        // it is pressed before the first tick, remainingMillis is still 0 and the new timer has
        // zero length. It also works while nothing is paused, in which case it replaces the
        // running timer.
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // 🔥 usar tiempo guardado
                long timeMillis = remainingMillis;

                // Clearing paused means an older timer whose next tick has not yet come would keep
                // running. Without this cancel, two timers would tick at once and both would open
                // ExerciseFragment14.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Only continue reaches the held timer, so the pause and leave flags are
                        // checked on every tick and the timer cancels itself. It stops at most one
                        // 100 ms tick after a flag is set.
                        if (paused || leaving) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Remaining milliseconds divided by one hundredth of the total. For 30
                        // seconds: 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway, and 0
                        // at the end.
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, this finish plays no alert, speaks nothing and
                        // leaves the bar as it is before navigating.
                        if (paused || leaving) {
                            return;
                        }
                        Fragment selectfragment = new ExerciseFragment14();
                        openFragment(selectfragment);
                    }
                };
                timer.start();
            }
        });

        // On a fresh instance timer is still null here. If the view is rebuilt for the same
        // instance, this stops the earlier countdown before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown runs the full rest length and stays in use until continue replaces
        // it.
        timer = new TickCountdownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The same self-cancel as in continue's timer. The handlers never touch this timer
                // directly, only the flags.
                if (paused || leaving) {
                    cancel();
                    return;
                }

                // Integer division drops the fraction, so 14999 ms shows "14", and the label reads
                // 0 during the last second.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);

                // 🔥 guardar tiempo restante
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // onFinish can still run if a flag was set after the last tick. This check stops
                // navigation after pause, left, right or onPause.
                if (paused || leaving) {
                    return;
                }
                // The alert plays unless "pito" has been stored as false; it defaults to true.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Empties the bar before the next screen replaces this one.
                progressBar.setProgress(0);

                Fragment selectfragment = new ExerciseFragment14();
                openFragment(selectfragment);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause stops only the GIF and sets the flag. onResume restarts the GIF but not the
        // timer, so after returning to the app the countdown waits for continue.
        gifView.stopAnimation();
        // avisa al timer
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Used by the left, right and continue handlers and by both timers' onFinish. It replaces
     * whatever is in content_main without adding a back-stack entry, so the back button does not
     * return to this rest screen. commit runs asynchronously, so the swap happens after the
     * calling handler returns.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
