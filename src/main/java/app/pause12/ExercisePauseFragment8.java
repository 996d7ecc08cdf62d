/*
 * Runs the timed rest screen between two exercises of a day-by-day plan. onCreateView reads the
 * per-day flags stored under "EstPlan4" and takes the first one that is set. From that day's class
 * it loads the upcoming exercise's title, description, GIF and video values, the rest length, and
 * the previous exercise's title. It then shows a countdown with a progress bar, and when the
 * countdown ends it replaces itself with ExerciseFragment9. The shared flags paused and
 * navigating, together with remainingMillis, connect the button handlers, the lifecycle callbacks
 * and the timers: each timer checks the flags on every tick and at finish, and continue restarts
 * from the remaining time.
 */
package app.pause12;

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

import app.exercise31.ExerciseFragment8;
import app.exercise31.ExerciseFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Lives inside a container with id content_main, because replaceFragment swaps fragments into that
 * id through the parent fragment manager.
 */
public class ExercisePauseFragment8 extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Filled from the selected day class in onCreateView. title is both shown on screen and
     * spoken, and previousTitle is spoken only when the user goes back.
     */
    String title, gifUrl, videoUrl, previousTitle, descriptionDetail;
    /**
     * Static, so the value is shared by every instance and readable from other classes. It holds
     * the rest length as text, and if no day flag matches, it keeps whatever an earlier assignment
     * left in it.
     */
    public static String pauseSeconds;
    /**
     * Default shared preferences, read for the "voz" (speech) and "pito" (alert sound) switches.
     * Both default to true when absent.
     */
    private SharedPreferences preferences;

    /**
     * Rest length in whole seconds, parsed from pauseSeconds. Both timers use it as the divisor
     * for the progress value.
     */
    private int pauseSeconds2;

    private SpeechHelper speaker = null;


    /**
     * Set by the pause and info buttons, by navigation and by onPause, and cleared only by
     * continue. While it is true, the next tick cancels the running timer and onFinish does
     * nothing.
     */
    private boolean paused;
    /**
     * The most recently started countdown, kept so that a newer one can cancel it before taking
     * its place.
     */
    private TickCountdownTimer timer;
    /**
     * Set before leaving for another exercise so that a running timer neither updates views nor
     * navigates a second time.
     */
    private boolean navigating;

    /**
     * Remaining time in milliseconds as of the last tick that updated the views. Continue uses it
     * as the length of the restarted timer, and it stays 0 until a first tick records a value.
     */
    private long remainingMillis=0;

    /**
     * Builds the screen and starts the countdown at once, so the rest period begins as soon as the
     * view is created.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Private preferences file that holds one boolean per day. They are read here only, never
        // written.
        SharedPreferences CheckedPlanCls = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // Day 1 defaults to true while every other day defaults to false, so on a fresh install
        // with no stored flags, Day 1's data is used.
        boolean[] boolDia01 = {CheckedPlanCls.getBoolean("dia01", true)};
        boolean[] boolDia02 = {CheckedPlanCls.getBoolean("dia02", false)};
        boolean[] boolDia03 = {CheckedPlanCls.getBoolean("dia03", false)};
        boolean[] boolDia04 = {CheckedPlanCls.getBoolean("dia04", false)};
        boolean[] boolDia05 = {CheckedPlanCls.getBoolean("dia05", false)};
        boolean[] boolDia06 = {CheckedPlanCls.getBoolean("dia06", false)};
        boolean[] boolDia07 = {CheckedPlanCls.getBoolean("dia07", false)};
        boolean[] boolDia08 = {CheckedPlanCls.getBoolean("dia08", false)};
        boolean[] boolDia09 = {CheckedPlanCls.getBoolean("dia09", false)};
        boolean[] boolDia10 = {CheckedPlanCls.getBoolean("dia10", false)};
        boolean[] boolDia11 = {CheckedPlanCls.getBoolean("dia11", false)};
        boolean[] boolDia12 = {CheckedPlanCls.getBoolean("dia12", false)};
        boolean[] boolDia13 = {CheckedPlanCls.getBoolean("dia13", false)};
        boolean[] boolDia14 = {CheckedPlanCls.getBoolean("dia14", false)};
        boolean[] boolDia15 = {CheckedPlanCls.getBoolean("dia15", false)};
        boolean[] boolDia16 = {CheckedPlanCls.getBoolean("dia16", false)};
        boolean[] boolDia17 = {CheckedPlanCls.getBoolean("dia17", false)};
        boolean[] boolDia18 = {CheckedPlanCls.getBoolean("dia18", false)};
        boolean[] boolDia19 = {CheckedPlanCls.getBoolean("dia19", false)};
        boolean[] boolDia20 = {CheckedPlanCls.getBoolean("dia20", false)};
        boolean[] boolDia21 = {CheckedPlanCls.getBoolean("dia21", false)};
        boolean[] boolDia22 = {CheckedPlanCls.getBoolean("dia22", false)};
        boolean[] boolDia23 = {CheckedPlanCls.getBoolean("dia23", false)};
        boolean[] boolDia24 = {CheckedPlanCls.getBoolean("dia24", false)};
        boolean[] boolDia25 = {CheckedPlanCls.getBoolean("dia25", false)};
        boolean[] boolDia26 = {CheckedPlanCls.getBoolean("dia26", false)};
        boolean[] boolDia27 = {CheckedPlanCls.getBoolean("dia27", false)};
        boolean[] boolDia28 = {CheckedPlanCls.getBoolean("dia28", false)};

        // Only the first true flag in day order counts. For example, with dia01 stored false and
        // both dia05 and dia09 true, the Dia05 branch runs and dia09 is ignored.
        if (boolDia01[0]) {

            previousTitle = Dia01.exercise5Title;
            title = Dia01.exercise6Title;
            descriptionDetail = Dia01.exercise6Desc;
            gifUrl = Dia01.exercise6Gif;
            videoUrl = Dia01.exercise6Video;
            // Every branch assigns the same six fields from its own day class, and only the member
            // names differ. Supporting another day needs one more flag read above and one more
            // branch here.
            pauseSeconds = Dia01.restSeconds;

        } else if (boolDia02[0]) {

            previousTitle = Dia02.exercise05Title;
            title = Dia02.exercise06Title;
            descriptionDetail = Dia02.exercise06Desc;
            gifUrl = Dia02.exercise06Gif;
            videoUrl = Dia02.exercise06Video;
            pauseSeconds = Dia02.restSeconds;

        } else if (boolDia03[0]) {

            previousTitle = Dia03.title05;
            title = Dia03.title06;
            descriptionDetail = Dia03.desc06;
            gifUrl = Dia03.gif06;
            videoUrl = Dia03.video06;
            pauseSeconds = Dia03.restSeconds;

        } else if (boolDia04[0]) {

            previousTitle = Dia04.exerciseTitle05;
            title = Dia04.exerciseTitle06;
            descriptionDetail = Dia04.exerciseDesc06;
            gifUrl = Dia04.exerciseGif06;
            videoUrl = Dia04.exerciseVideo06;
            pauseSeconds = Dia04.restSeconds;

        } else if (boolDia05[0]) {

            previousTitle = Dia05.title5;
            title = Dia05.title6;
            descriptionDetail = Dia05.desc6;
            gifUrl = Dia05.gif6;
            videoUrl = Dia05.video6;
            pauseSeconds = Dia05.secsRest;

        } else if (boolDia06[0]) {

            previousTitle = Dia06.titleEx5;
            title = Dia06.titleEx6;
            descriptionDetail = Dia06.descEx6;
            gifUrl = Dia06.gifEx6;
            videoUrl = Dia06.videoEx6;
            pauseSeconds = Dia06.restSeconds;

        } else if (boolDia07[0]) {

            previousTitle = Dia07.title05;
            title = Dia07.title06;
            descriptionDetail = Dia07.desc06;
            gifUrl = Dia07.gif06;
            videoUrl = Dia07.video06;
            pauseSeconds = Dia07.restSeconds;

        } else if (boolDia08[0]) {

            previousTitle = Dia08.title05;
            title = Dia08.title06;
            descriptionDetail = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;
            pauseSeconds = Dia08.timeRest;

        } else if (boolDia09[0]) {

            previousTitle = Dia09.title05;
            title = Dia09.title06;
            descriptionDetail = Dia09.desc06;
            gifUrl = Dia09.gif06;
            videoUrl = Dia09.video06;
            pauseSeconds = Dia09.restSeconds;

        } else if (boolDia10[0]) {

            previousTitle = Dia10.exercise05Title;
            title = Dia10.exercise06Title;
            descriptionDetail = Dia10.exercise06Desc;
            gifUrl = Dia10.exercise06Gif;
            videoUrl = Dia10.exercise06Video;
            pauseSeconds = Dia10.restSeconds;

        } else if (boolDia11[0]) {

            previousTitle = Dia11.title5;
            title = Dia11.title6;
            descriptionDetail = Dia11.desc6;
            gifUrl = Dia11.gif6Url;
            videoUrl = Dia11.video6Url;
            pauseSeconds = Dia11.secs15;

        } else if (boolDia12[0]) {

            previousTitle = Dia12.ex5Title;
            title = Dia12.ex6Title;
            descriptionDetail = Dia12.ex6Desc;
            gifUrl = Dia12.ex6Gif;
            videoUrl = Dia12.ex6Video;
            pauseSeconds = Dia12.restSeconds;

        } else if (boolDia13[0]) {

            previousTitle = Dia13.title05;
            title = Dia13.title06;
            descriptionDetail = Dia13.desc06;
            gifUrl = Dia13.gif06;
            videoUrl = Dia13.video06;
            pauseSeconds = Dia13.restSeconds;

        } else if (boolDia14[0]) {

            previousTitle = Dia14.exerciseTitle5;
            title = Dia14.exerciseTitle6;
            descriptionDetail = Dia14.exerciseDesc6;
            gifUrl = Dia14.exerciseGif6;
            videoUrl = Dia14.exerciseVideo6;
            pauseSeconds = Dia14.restSeconds;

        } else if (boolDia15[0]) {

            previousTitle = Dia15.exerciseTitle5;
            title = Dia15.exerciseTitle6;
            descriptionDetail = Dia15.exerciseDesc6;
            gifUrl = Dia15.exerciseGif6;
            videoUrl = Dia15.exerciseVideo6;
            pauseSeconds = Dia15.restSeconds;

        } else if (boolDia16[0]) {

            previousTitle = Dia16.exerciseTitle5;
            title = Dia16.exerciseTitle6;
            descriptionDetail = Dia16.exerciseDesc6;
            gifUrl = Dia16.exerciseGif6;
            videoUrl = Dia16.exerciseVideo6;
            pauseSeconds = Dia16.restTimeSecs;

        } else if (boolDia17[0]) {

            previousTitle = Dia17.exerciseTitle05;
            title = Dia17.exerciseTitle06;
            descriptionDetail = Dia17.exerciseDesc06;
            gifUrl = Dia17.gifUrl06;
            videoUrl = Dia17.videoUrl06;
            pauseSeconds = Dia17.restSeconds;

        } else if (boolDia18[0]) {

            previousTitle = Dia18.exerciseTitle5;
            title = Dia18.exerciseTitle6;
            descriptionDetail = Dia18.exerciseDesc6;
            gifUrl = Dia18.exerciseGif6;
            videoUrl = Dia18.exerciseVideo6;
            pauseSeconds = Dia18.restSeconds;

        } else if (boolDia19[0]) {

            previousTitle = Dia19.title05;
            title = Dia19.title06;
            descriptionDetail = Dia19.desc06;
            gifUrl = Dia19.gif06;
            videoUrl = Dia19.video06;
            pauseSeconds = Dia19.restSeconds;

        } else if (boolDia20[0]) {

            previousTitle = Dia20.exerciseTitle5;
            title = Dia20.exerciseTitle6;
            descriptionDetail = Dia20.exerciseDesc6;
            gifUrl = Dia20.exerciseGif6;
            videoUrl = Dia20.exerciseVideo6;
            pauseSeconds = Dia20.restSecs;

        } else if (boolDia21[0]) {

            previousTitle = Dia21.exercise05Title;
            title = Dia21.exercise06Title;
            descriptionDetail = Dia21.exercise06Desc;
            gifUrl = Dia21.exercise06Gif;
            videoUrl = Dia21.exercise06Video;
            pauseSeconds = Dia21.restSeconds;

        } else if (boolDia22[0]) {

            previousTitle = Dia22.exerciseTitle05;
            title = Dia22.exerciseTitle06;
            descriptionDetail = Dia22.exerciseDesc06;
            gifUrl = Dia22.exerciseGifUrl06;
            videoUrl = Dia22.exerciseVideoId06;
            pauseSeconds = Dia22.restSeconds;

        } else if (boolDia23[0]) {

            previousTitle = Dia23.exerciseTitle5;
            title = Dia23.exerciseTitle6;
            descriptionDetail = Dia23.exerciseDesc6;
            gifUrl = Dia23.exerciseGif6;
            videoUrl = Dia23.exerciseVideo6;
            pauseSeconds = Dia23.restSeconds;

        } else if (boolDia24[0]) {

            previousTitle = Dia24.exerciseTitle05;
            title = Dia24.exerciseTitle06;
            descriptionDetail = Dia24.exerciseDesc06;
            gifUrl = Dia24.exerciseGif06;
            videoUrl = Dia24.exerciseVideo06;
            pauseSeconds = Dia24.restSeconds;

        } else if (boolDia25[0]) {

            previousTitle = Dia25.exerciseTitle5;
            title = Dia25.exerciseTitle6;
            descriptionDetail = Dia25.exerciseDesc6;
            gifUrl = Dia25.exerciseGif6;
            videoUrl = Dia25.exerciseVideo6;
            pauseSeconds = Dia25.restSeconds;

        } else if (boolDia26[0]) {

            previousTitle = Dia26.exerciseTitle5;
            title = Dia26.exerciseTitle6;
            descriptionDetail = Dia26.exerciseDesc6;
            gifUrl = Dia26.exerciseGif6;
            videoUrl = Dia26.exerciseVideo6;
            pauseSeconds = Dia26.restSeconds;

        } else if (boolDia27[0]) {

            previousTitle = Dia27.titleEx05;
            title = Dia27.titleEx06;
            descriptionDetail = Dia27.descEx06;
            gifUrl = Dia27.gifEx06;
            videoUrl = Dia27.videoEx06;
            pauseSeconds = Dia27.restSeconds;

        } else if (boolDia28[0]) {

            previousTitle = Dia28.ejer5;
            title = Dia28.ejer6;
            descriptionDetail = Dia28.desc6;
            gifUrl = Dia28.gif6;
            videoUrl = Dia28.video6;
            pauseSeconds = Dia28.restSeconds;

        }

        // Shows the upcoming exercise's title, which is also what the forward button and the
        // finishing timer speak.
        TextView titulo = view.findViewById(R.id.titulo);   //Nombre del ejercicio
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF address into the GifImageView. Animation is then driven through
        // startAnimation and stopAnimation on the same view.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imagenEjer = view.findViewById(R.id.ejer6);
        imagenEjer.setImageResource(R.drawable.ic_ejercicios);

        // Tints the exercise icon with SRC_IN, so the drawable's shape keeps its alpha but every
        // visible pixel takes the red color.
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagenEjer.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imagenEjer.getLayoutParams();
        // The height is in pixels and is written into the params object the view already holds, so
        // no setLayoutParams call follows before the first layout.
        params.height = 100;

        // Snapshots of the selected values for the info listener, which sends them to the detail
        // screen when clicked.
        final String titleValue = title; // Recibimos la variable

        final String descTitle= descriptionDetail; // Recibimos la variable

        final String gifValue = gifUrl; // Recibimos la variable

        final String videoValue = videoUrl; // Recibimos la variable


        // Tapping the info area pauses the rest and opens the exercise details for the upcoming
        // exercise.
        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Here the countdown is stopped only through the paused flag. The timer cancels
                // itself on its next tick, and "continue" resumes it on return.
                gifView.stopAnimation();
                // Setting paused here means the detail screen opens while the countdown stays
                // stopped. Only the continue button clears the flag.
                paused = true;

                // The extras are keyed "titulo", "desc", "gif" and "video". DetailActCls must read
                // the same keys.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleValue); //   Pasamos la variable al Activity (titulo es el tag de la variable)
                i.putExtra("desc", descTitle); //   Pasamos la variable al Activity (desc es el tag de la variable)
                i.putExtra("gif", gifValue); // Pasamos la variable al Activity (gif es el tag de la variable)
                i.putExtra("video", videoValue); // Pasamos la variable al Activity (video es el tag de la variable)
                startActivity(i);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Read lazily by the listeners and timer callbacks, so a changed voice or sound setting
        // takes effect on the next event.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The chosen rest text must be a decimal integer. Otherwise parseInt throws here, before
        // any timer is created.
        pauseSeconds2 = Integer.parseInt(pauseSeconds);

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees flips the bar, so its fill grows from the opposite end compared
        // with the unrotated layout.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        // Converts seconds to milliseconds in int arithmetic before widening to long. For example,
        // 30 seconds becomes 30000.
        long pausa01 = 1000 * pauseSeconds2;  //   Tiempo de la pausa en milisegundos

        // A single speech helper is shared by every button and timer on this screen.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        ImageView playPausa = view.findViewById(R.id.pausa);
        playPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                // Only the flag is set; the timer object is left alone, so the running countdown
                // cancels itself on its next tick.
                paused = true;

                // Voice is on unless "voz" is stored false. The pause announcement is a string
                // resource rather than the exercise title.
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags are set before the fragment swap so that any running timer skips its
                // tick work and its onFinish navigation.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    // Going back announces the previous exercise's title, which matches
                    // ExerciseFragment8 being shown next.
                    String text = previousTitle;
                    speaker.speak(text);
                }

                replaceFragment(new ExerciseFragment8());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The same flag setting as the back button, so the timer cannot also navigate to
                // ExerciseFragment9 after this manual move.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {

                    // Announces the upcoming exercise's title, the one this rest screen displays.
                    String text = title;
                    speaker.speak(text);
                }

                replaceFragment(new ExerciseFragment9());
            }
        });

        /////// continuar


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pressing continue while the timer is still running cancels it and starts a
                // second timer, so only one updates the views and fields.
                if (preferences.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                // Clears both flags so the new timer's ticks update the views again, and restarts
                // the GIF stopped by pause or info.
                gifView.startAnimation();
                paused = false;
                navigating = false;

                // Resumes from the last recorded remaining time instead of the full rest length.
                // For example, pausing at 12400 ms left restarts a 12400 ms countdown.
                long pausa02 = remainingMillis;

                // Ticks are requested every 100 ms, and the callbacks match the first timer except
                // that onFinish here plays no alert, speaks nothing and does not reset the
                // progress bar.
                TickCountdownTimer cTimer01 = new TickCountdownTimer(pausa02, 100) {

                    // Se ejecuta cada 100 ms hasta llegar a cero.
                    @Override
                    public void onTick(long pausa03) {

                        // Checked on every tick, because pause, info, navigation and onPause only
                        // set flags and do not call cancel themselves.
                        if (!paused && !navigating) {

                            // Integer division truncates. For example, 2999 ms left shows "2", and
                            // the last second shows "0".
                            timerText.setText(String.valueOf(pausa03 / 1000));


                            int[] x = new int[1];
                            // Dividing milliseconds by seconds times 10 gives the percentage left.
                            // With a 30 second rest, 15000 / 300 = 50, and the full 30000 / 300 =
                            // 100.
                            x[0] = (int) (pausa03 / (pauseSeconds2 * 10));

                            progressBar.setProgress(x[0]);


                            // Stored only on ticks that update the views, so a later continue
                            // resumes from what the user last saw.
                            remainingMillis = pausa03;


                        } else {

                            // Cancelling from inside the tick ends this timer for good, and a
                            // fresh timer object is created on each continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // An early return means a paused or navigating screen stays put when the
                        // countdown ends.
                        if (paused || navigating) {
                            return;
                        }
                        // Finishing a resumed rest moves on to the next exercise screen.
                        replaceFragment(new ExerciseFragment9());
                    }

                };
                // Cancels the previous timer before keeping the new one, which is the same swap
                // used at creation.
                if (timer != null) {
                    timer.cancel();
                }
                timer = cTimer01;
                cTimer01.start();
            }
        });

        // Timer Pausa1
        TickCountdownTimer cTimer = new TickCountdownTimer(pausa01, 100) {
            // The parameter shadows the local pausa01 total, so inside this method pausa01 is the
            // remaining time, not the full rest length.
            @Override
            public void onTick(long pausa01) {

                // The same flag check as the resumed timer. A tick arriving after pause, info,
                // navigation or onPause cancels this timer.
                if (!paused && !navigating) {


                    timerText.setText(String.valueOf(pausa01 / 1000));

                    int x[] = new int[1];
                    // Gives the percentage of the rest still left. For example, with 20 seconds,
                    // 5000 ms left gives 5000 / 200 = 25.
                    x[0] = (int) (pausa01 / (pauseSeconds2 * 10));


                    progressBar.setProgress(x[0]);

                    // Stores the remaining time that continue will use if the user pauses after
                    // this tick.
                    remainingMillis = pausa01;


                } else {

                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Skips the end-of-rest actions when the user paused or already navigated, so no
                // alert sounds and no second fragment swap happens.
                if (paused || navigating) {
                    return;
                }
                // The alert plays unless "pito" is stored false, and it comes before the spoken
                // title.
                if (preferences.getBoolean("pito", true)) {

                    AlertSound.playAlert(getContext());
                }

                // Announces the exercise that the following swap brings up.
                if (preferences.getBoolean("voz", true)) {

                    String text = title;
                    speaker.speak(text);
                }

                // Empties the bar explicitly, since the last tick may leave a small non-zero
                // value.
                progressBar.setProgress(0);

                // Normal end of the rest period, which moves forward the same way the forward
                // button does.
                replaceFragment(new ExerciseFragment9());
            }
        };
        // When the view is recreated on this same instance, a timer from the earlier onCreateView
        // is cancelled before the new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = cTimer;
        // The countdown starts as soon as the view is built, with paused and navigating at their
        // false defaults on a new instance.
        cTimer.start();

        return view;
    }

    /**
     * Leaving the screen marks the countdown as paused, and it stays paused after returning until
     * continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The timer is stopped through the flag, so its next tick cancels it.
        paused = true;
    }

    /**
     * Restarts only the GIF animation. It does not clear paused, so the countdown does not resume
     * here.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Stops the GIF whenever the fragment is no longer visible, matching the start in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Reemplazar los fragmentos
    public void replaceFragment(Fragment someFragment) {

        // The parent fragment manager is used, so the swap happens in the container that hosts
        // this fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // replace removes this fragment from content_main and adds the given one in its place.
        transaction.replace(R.id.content_main, someFragment);
        // commit is asynchronous, so the swap happens after the calling handler or timer callback
        // returns.
        transaction.commit();
    }


}
