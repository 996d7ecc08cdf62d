/*
 * Runs a rest countdown shown before one exercise of a day plan, then moves on to the next
 * exercise screen. onCreateView reads day flags from the "EstPlan4" preferences and takes the
 * first set day among Dia01 to Dia28. It copies that day's title, description, GIF, video and rest
 * length into fields. It then starts a TickCountdownTimer whose ticks update a text and a progress
 * bar and record the remaining time in milisegundos. Buttons and onPause halt the run by setting
 * paused or navigating, and the continue button starts a fresh timer from milisegundos.
 */
package app.pause12;

import static android.content.Context.MODE_PRIVATE;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.exercise31.ExerciseFragment3;
import app.exercise31.ExerciseFragment4;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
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
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Keeps all screen state in fields that onCreateView fills and that the click lambdas, timer
 * callbacks and lifecycle methods later read and change.
 */
public class ExercisePauseFragment3 extends Fragment {

    /**
     * Used by Glide as the GIF target and started or stopped by the buttons and lifecycle methods;
     * onPause, onResume and onStop dereference it, so they rely on onCreateView having assigned
     * it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView timerText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    /* -- Medidas para el timer -- */
    private long milisegundos = 0L;
    /**
     * Rest length in whole seconds, parsed from durationText; it fixes the first timer's length
     * and is the divisor in the progress formula, so it must be above zero.
     */
    private int segundos;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and checked by every tick;
     * only the continue button clears it.
     */
    private boolean paused = false;
    /**
     * The countdown currently in charge, kept so that a new countdown can cancel the previous one
     * before it starts.
     */
    private TickCountdownTimer timer;
    /**
     * Set just before opening another fragment; like paused, it stops the timer and makes onFinish
     * return without navigating a second time.
     */
    private boolean navigating = false;


    /**
     * Title of the upcoming exercise: shown on screen, passed to the detail screen, and spoken by
     * the right button and when the first countdown ends.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Title of the previous exercise, spoken only when the left button goes back.
     */
    String prevTitle;
    /**
     * Rest length as a decimal string. Being static, it is shared by every instance and keeps its
     * last value when no day branch assigns it.
     */
    public static String durationText;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //*Aqui se transforma de dias marcados a datos a mostrar en los diferentes fragments

        SharedPreferences prefEst = getActivity().getSharedPreferences("EstPlan4", MODE_PRIVATE);

        // Only day one defaults to true, so with no saved flags day one is selected; any other day
        // is chosen only if its flag was stored as true and every earlier flag is false. Each
        // value sits in a one-element array and only index 0 is read.
        boolean[] dia01 = {prefEst.getBoolean("dia01", true)};
        boolean[] dia02 = {prefEst.getBoolean("dia02", false)};
        boolean[] dia03 = {prefEst.getBoolean("dia03", false)};
        boolean[] dia04 = {prefEst.getBoolean("dia04", false)};
        boolean[] dia05 = {prefEst.getBoolean("dia05", false)};
        boolean[] dia06 = {prefEst.getBoolean("dia06", false)};
        boolean[] dia07 = {prefEst.getBoolean("dia07", false)};
        boolean[] dia08 = {prefEst.getBoolean("dia08", false)};
        boolean[] dia09 = {prefEst.getBoolean("dia09", false)};
        boolean[] dia10 = {prefEst.getBoolean("dia10", false)};
        boolean[] dia11 = {prefEst.getBoolean("dia11", false)};
        boolean[] dia12 = {prefEst.getBoolean("dia12", false)};
        boolean[] dia13 = {prefEst.getBoolean("dia13", false)};
        boolean[] dia14 = {prefEst.getBoolean("dia14", false)};
        boolean[] dia15 = {prefEst.getBoolean("dia15", false)};
        boolean[] dia16 = {prefEst.getBoolean("dia16", false)};
        boolean[] dia17 = {prefEst.getBoolean("dia17", false)};
        boolean[] dia18 = {prefEst.getBoolean("dia18", false)};
        boolean[] dia19 = {prefEst.getBoolean("dia19", false)};
        boolean[] dia20 = {prefEst.getBoolean("dia20", false)};
        boolean[] dia21 = {prefEst.getBoolean("dia21", false)};
        boolean[] dia22 = {prefEst.getBoolean("dia22", false)};
        boolean[] dia23 = {prefEst.getBoolean("dia23", false)};
        boolean[] dia24 = {prefEst.getBoolean("dia24", false)};
        boolean[] dia25 = {prefEst.getBoolean("dia25", false)};
        boolean[] dia26 = {prefEst.getBoolean("dia26", false)};
        boolean[] dia27 = {prefEst.getBoolean("dia27", false)};
        boolean[] dia28 = {prefEst.getBoolean("dia28", false)};

        // First match wins: if several flags are true the lowest day number is used, e.g. dia03
        // and dia05 both true picks Dia03. If none is true, the five instance fields stay null and
        // durationText keeps whatever it held before.
        if (dia01[0]) {

            prevTitle = Dia01.exercise11Title;
            title = Dia01.exercise12Title;
            description = Dia01.exercise12Desc;
            gifUrl = Dia01.exercise12Gif;
            videoUrl = Dia01.exercise12Video;
            durationText = Dia01.restSeconds;

        } else if (dia02[0]) {
            prevTitle = Dia02.exercise11Title;
            title = Dia02.exercise12Title;
            description = Dia02.exercise12Desc;
            gifUrl = Dia02.exercise12Gif;
            videoUrl = Dia02.exercise12Video;
            durationText = Dia02.restSeconds;

        } else if (dia03[0]) {
            // Day classes name the same values differently (title11, exerciseTitle11, ex11Title
            // and so on), so each branch must use its own class's field names.
            prevTitle = Dia03.title11;
            title = Dia03.title12;
            description = Dia03.desc12;
            gifUrl = Dia03.gif12;
            videoUrl = Dia03.video12;
            durationText = Dia03.restSeconds;

        } else if (dia04[0]) {
            prevTitle = Dia04.exerciseTitle11;
            title = Dia04.exerciseTitle12;
            description = Dia04.exerciseDesc12;
            gifUrl = Dia04.exerciseGif12;
            videoUrl = Dia04.exerciseVideo12;
            durationText = Dia04.restSeconds;

        } else if (dia05[0]) {
            prevTitle = Dia05.title11;
            title = Dia05.title12;
            description = Dia05.desc12;
            gifUrl = Dia05.gif12;
            videoUrl = Dia05.video12;
            durationText = Dia05.secsRest;

        } else if (dia06[0]) {
            prevTitle = Dia06.titleEx11;
            title = Dia06.titleEx12;
            description = Dia06.descEx12;
            gifUrl = Dia06.gifEx12;
            videoUrl = Dia06.videoEx12;
            durationText = Dia06.restSeconds;

        } else if (dia07[0]) {
            prevTitle = Dia07.title11;
            title = Dia07.title12;
            description = Dia07.desc12;
            gifUrl = Dia07.gif12;
            videoUrl = Dia07.video12;
            durationText = Dia07.restSeconds;

        } else if (dia08[0]) {
            prevTitle = Dia08.title11;
            title = Dia08.title12;
            description = Dia08.desc12;
            gifUrl = Dia08.gif12;
            videoUrl = Dia08.video12;
            durationText = Dia08.timeRest;

        } else if (dia09[0]) {
            prevTitle = Dia09.title11;
            title = Dia09.title12;
            description = Dia09.desc12;
            gifUrl = Dia09.gif12;
            videoUrl = Dia09.video12;
            durationText = Dia09.restSeconds;

        } else if (dia10[0]) {
            prevTitle = Dia10.exercise11Title;
            title = Dia10.exercise12Title;
            description = Dia10.exercise12Desc;
            gifUrl = Dia10.exercise12Gif;
            videoUrl = Dia10.exercise12Video;
            durationText = Dia10.restSeconds;

        } else if (dia11[0]) {
            prevTitle = Dia11.title11;
            title = Dia11.title12;
            description = Dia11.desc12;
            gifUrl = Dia11.gif12Url;
            videoUrl = Dia11.video12Url;
            durationText = Dia11.secs15;

        } else if (dia12[0]) {
            prevTitle = Dia12.ex11Title;
            title = Dia12.ex12Title;
            description = Dia12.ex12Desc;
            gifUrl = Dia12.ex12Gif;
            videoUrl = Dia12.ex12Video;
            durationText = Dia12.restSeconds;

        } else if (dia13[0]) {
            prevTitle = Dia13.title11;
            title = Dia13.title12;
            description = Dia13.desc12;
            gifUrl = Dia13.gif12;
            videoUrl = Dia13.video12;
            durationText = Dia13.restSeconds;

        } else if (dia14[0]) {
            prevTitle = Dia14.exerciseTitle11;
            title = Dia14.exerciseTitle12;
            description = Dia14.exerciseDesc12;
            gifUrl = Dia14.exerciseGif12;
            videoUrl = Dia14.exerciseVideo12;
            durationText = Dia14.restSeconds;

        } else if (dia15[0]) {
            prevTitle = Dia15.exerciseTitle11;
            title = Dia15.exerciseTitle12;
            description = Dia15.exerciseDesc12;
            gifUrl = Dia15.exerciseGif12;
            videoUrl = Dia15.exerciseVideo12;
            durationText = Dia15.restSeconds;

        } else if (dia16[0]) {
            prevTitle = Dia16.exerciseTitle11;
            title = Dia16.exerciseTitle12;
            description = Dia16.exerciseDesc12;
            gifUrl = Dia16.exerciseGif12;
            videoUrl = Dia16.exerciseVideo12;
            durationText = Dia16.restTimeSecs;

        } else if (dia17[0]) {
            prevTitle = Dia17.exerciseTitle11;
            title = Dia17.exerciseTitle12;
            description = Dia17.exerciseDesc12;
            gifUrl = Dia17.gifUrl12;
            videoUrl = Dia17.videoUrl12;
            durationText = Dia17.restSeconds;

        } else if (dia18[0]) {
            prevTitle = Dia18.exerciseTitle11;
            title = Dia18.exerciseTitle12;
            description = Dia18.exerciseDesc12;
            gifUrl = Dia18.exerciseGif12;
            videoUrl = Dia18.exerciseVideo12;
            durationText = Dia18.restSeconds;

        } else if (dia19[0]) {
            prevTitle = Dia19.title11;
            title = Dia19.title12;
            description = Dia19.desc12;
            gifUrl = Dia19.gif12;
            videoUrl = Dia19.video12;
            durationText = Dia19.restSeconds;

        } else if (dia20[0]) {
            prevTitle = Dia20.exerciseTitle11;
            title = Dia20.exerciseTitle12;
            description = Dia20.exerciseDesc12;
            gifUrl = Dia20.exerciseGif12;
            videoUrl = Dia20.exerciseVideo12;
            durationText = Dia20.restSecs;

        } else if (dia21[0]) {
            prevTitle = Dia21.exercise11Title;
            title = Dia21.exercise12Title;
            description = Dia21.exercise12Desc;
            gifUrl = Dia21.exercise12Gif;
            videoUrl = Dia21.exercise12Video;
            durationText = Dia21.restSeconds;

        } else if (dia22[0]) {
            prevTitle = Dia22.exerciseTitle11;
            title = Dia22.exerciseTitle12;
            description = Dia22.exerciseDesc12;
            gifUrl = Dia22.exerciseGifUrl12;
            videoUrl = Dia22.exerciseVideoId12;
            durationText = Dia22.restSeconds;

        } else if (dia23[0]) {
            prevTitle = Dia23.exerciseTitle11;
            title = Dia23.exerciseTitle12;
            description = Dia23.exerciseDesc12;
            gifUrl = Dia23.exerciseGif12;
            videoUrl = Dia23.exerciseVideo12;
            durationText = Dia23.restSeconds;

        } else if (dia24[0]) {
            prevTitle = Dia24.exerciseTitle11;
            title = Dia24.exerciseTitle12;
            description = Dia24.exerciseDesc12;
            gifUrl = Dia24.exerciseGif12;
            videoUrl = Dia24.exerciseVideo12;
            durationText = Dia24.restSeconds;

        } else if (dia25[0]) {
            prevTitle = Dia25.exerciseTitle11;
            title = Dia25.exerciseTitle12;
            description = Dia25.exerciseDesc12;
            gifUrl = Dia25.exerciseGif12;
            videoUrl = Dia25.exerciseVideo12;
            durationText = Dia25.restSeconds;

        } else if (dia26[0]) {
            prevTitle = Dia26.exerciseTitle11;
            title = Dia26.exerciseTitle12;
            description = Dia26.exerciseDesc12;
            gifUrl = Dia26.exerciseGif12;
            videoUrl = Dia26.exerciseVideo12;
            durationText = Dia26.restSeconds;

        } else if (dia27[0]) {
            prevTitle = Dia27.titleEx11;
            title = Dia27.titleEx12;
            description = Dia27.descEx12;
            gifUrl = Dia27.gifEx12;
            videoUrl = Dia27.videoEx12;
            durationText = Dia27.restSeconds;

        } else if (dia28[0]) {
            prevTitle = Dia28.ejer11;
            title = Dia28.ejer12;
            description = Dia28.desc12;
            gifUrl = Dia28.gif12;
            videoUrl = Dia28.video12;
            durationText = Dia28.restSeconds;



        }


        TextView titleText = rootView.findViewById(R.id.titulo);
        titleText.setText(title);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into the view asynchronously, so the image can appear after this
        // method has returned.
        Glide.with(this).load(gifUrl).into(gifImageView);


        ImageView icon = rootView.findViewById(R.id.ejer12);
        icon.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and paints every visible pixel in the dark red color.
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int px = 100;

        // The value is in raw pixels, not dp, so the icon's physical size varies with screen
        // density; it takes effect at the next layout pass.
        icon.getLayoutParams().height = px;



        LinearLayout btnInfo = rootView.findViewById(R.id.info);

        // Opening the details sets paused, so the countdown stops and stays stopped after
        // returning until continue is pressed. The extras keys titulo, desc, gif and video carry
        // the exercise data to the detail screen.
        btnInfo.setOnClickListener(v -> {

            gifImageView.stopAnimation();

            paused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });







        TextView endTitle = rootView.findViewById(R.id.textPausa);
        endTitle.setText(R.string.preparate);

        // Holds the "voz" switch that gates every speak call and the "pito" switch that gates the
        // alert sound; both read as true when never saved.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // durationText must be a plain decimal integer string such as "15"; null or anything else
        // makes parseInt throw NumberFormatException, and the view is never returned.
        segundos = Integer.parseInt((ExercisePauseFragment3.durationText));

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part is drawn from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);


        timerText = rootView.findViewById(R.id.timer);


        speaker = new SpeechHelper();
        // Created per view and initialised before any handler or timer callback can call speak.
        speaker.init(getContext());







        // Initial countdown length; the field keeps the remaining time once ticking starts
        long milisegundosTotal = segundos * 1000;


        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        // Only sets the flag and stops the GIF; milisegundos keeps the last remaining time, which
        // continue resumes from.
        btnPausa.setOnClickListener(v -> {

            gifImageView.stopAnimation();

            paused = true;


            boolean state = prefs.getBoolean("voz", true);

            if (state) {

                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);
            }
        });


        ImageView btnLeft = rootView.findViewById(R.id.left);
        // Sets both flags before replacing the fragment so the running timer stops rather than
        // finishing and opening another screen. It speaks prevTitle and goes back to
        // ExerciseFragment3.
        btnLeft.setOnClickListener(v -> {

            paused = true;
            navigating = true;

            boolean state = prefs.getBoolean("voz", true);

            if (state) {

                String text = prevTitle;
                speaker.speak(text);
            }
            Fragment home = new ExerciseFragment3();

            openFragment(home);
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        // Skips the rest: same flag handling as the left button, but it speaks the upcoming title
        // and opens ExerciseFragment4 at once.
        btnRight.setOnClickListener(v -> {

            paused = true;
            navigating = true;

            boolean state = prefs.getBoolean("voz", true);


            if (state) {

                String text = title;
                speaker.speak(text);
            }
            Fragment home = new ExerciseFragment4();

            openFragment(home);
        });

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // Resumes the rest. It works whether or not the old countdown is still running, since that
        // one is cancelled below and the new one starts from the saved remaining time.
        btnContinuar.setOnClickListener(v -> {

            boolean state = prefs.getBoolean("voz", true);

            if (state) {

                String text = getResources().getString(R.string.sn_weiter);
                speaker.speak(text);
            }

            gifImageView.startAnimation();

            // Clearing the flags does not let an earlier timer keep running, because the one held
            // in timer is cancelled below before the new one starts.
            paused = false;
            navigating = false;


            // Starts from milisegundos, the remaining time saved by the last tick; if no tick has
            // run yet it is still 0L.
            TickCountdownTimer countDownTimerGo = new TickCountdownTimer(milisegundos,100) {
                public void onTick(long millisUntilFinished) {

                    // Pause and navigation stop a timer early by it cancelling itself on its next
                    // tick, at most 100 ms after a flag is set. onFinish then never runs, so no
                    // sound and no fragment change.
                    if (paused || navigating) {

                        cancel();
                    } else {

                        // Integer division truncates, e.g. 14999 ms left shows 14, and the last
                        // second shows 0.
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Gives the remaining share on a 0 to 100 scale: with segundos 15 the
                        // divisor is 150, so 15000 ms gives 100, 7500 gives 50 and 149 gives 0.
                        int progress = (int) (millisUntilFinished / (segundos * 10));
                        progressBar.setProgress(progress);

                        // Saving the remaining time on every tick lets continue resume within
                        // about one 100 ms interval of where the run stopped.
                        milisegundos = millisUntilFinished;
                    }
                }

                // Unlike the first countdown's onFinish, this one plays no sound and speaks
                // nothing before opening ExerciseFragment4.
                public void onFinish() {

                    if (paused || navigating) {
                        return;
                    }
                    Fragment home = new ExerciseFragment4();

                    openFragment(home);

                }
            };
            // Cancelling the previous countdown first keeps two timers from updating the same
            // views and both calling openFragment.
            if (timer != null) {
                timer.cancel();
            }
            timer = countDownTimerGo;
            countDownTimerGo.start();


        });

        // timer can already be set when onCreateView runs again for the same instance, so any
        // earlier countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view is built, without waiting for a button.
        timer = new TickCountdownTimer(milisegundosTotal,100) {
            public void onTick(long millisUntilFinished) {


                if (paused || navigating) {

                    cancel();
                } else {


                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (segundos * 10));
                    progressBar.setProgress(progress);

                    milisegundos = millisUntilFinished;
                }
            }

            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // The alert sound and the spoken title each depend on their own switch, so either
                // can be off on its own.
                boolean state0 = prefs.getBoolean("pito", true);

                if (state0) {

                    AlertSound.playAlert(getContext());
                }

                boolean state = prefs.getBoolean("voz", true);

                if (state) {

                    String text = title;
                    speaker.speak(text);
                }

                // Clears the bar, since the last tick leaves it above zero.
                progressBar.setProgress(0);

                Fragment home = new ExerciseFragment4();

                openFragment(home);


            }
        };
        timer.start();







        return rootView;
    }

    /**
     * Setting paused here halts the running countdown whenever the fragment leaves the foreground,
     * including when the detail screen opens.
     */
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        paused = true;



    }

    /**
     * Restarts only the GIF; paused stays set and no timer is started, so the countdown stays
     * stopped until continue is pressed.
     */
    public void onResume() {
        super.onResume();

        gifImageView.startAnimation();

    }

    /**
     * Only stops the GIF; flags and timer are left as onPause set them.
     */
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    /**
     * Replaces whatever fragment is in R.id.content_main without adding to the back stack, so Back
     * does not return to this rest screen. commit schedules the change rather than running it
     * immediately.
     */
    public void openFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();

        fragmentManager.beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }



}
