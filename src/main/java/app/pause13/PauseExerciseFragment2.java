/*
 * Runs the rest screen shown before the sixth exercise of a plan day: it picks the active day from
 * stored flags, shows that exercise's title and animation, and counts the rest period down before
 * moving on to the exercise timer screen. onCreateView does all the setup: it copies the chosen
 * day's static strings into fields, wires the buttons and starts a countdown that ticks every 100
 * ms. The buttons, the timers and the lifecycle methods share state through the paused and leaving
 * flags and remainingMillis. A tick that sees either flag cancels its own timer, a finish that
 * sees either flag does nothing, and continue builds a fresh timer from the last remaining time.
 * Moving back or forward goes through replaceFragment, which swaps this fragment out of the main
 * content container.
 */
package app.pause13;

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
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import app.exercise36.ExerciseFragment7;
import app.exercise36.ExerciseTimerFragment4;

/**
 * Holds the state of one rest period; each instance starts its own countdown as soon as its view
 * is created.
 */
public class PauseExerciseFragment2 extends Fragment {

    /**
     * Filled from the chosen day's static fields in onCreateView; these values are shown, spoken
     * on navigation or passed to the detail screen.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Rest length as a string of whole seconds, static and so shared by every instance; it must
     * parse to a positive integer, because totalSeconds comes from it and the progress computation
     * divides by it.
     */
    public static String duration;
    /**
     * Length of the full rest; both timers scale progress against it, so a resumed timer keeps the
     * same bar scale as the first one.
     */
    private int totalSeconds;

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    private SpeechHelper voice = null;

    /**
     * Set by pause, info, back, forward and onPause, and cleared only by continue; while it is
     * true the running timer cancels itself on its next tick, so a pause takes hold within about
     * one 100 ms tick.
     */
    private boolean paused = false;
    /**
     * The timer currently in use; it is cancelled before being replaced, so two timers never write
     * into the same views.
     */
    private TickCountdownTimer countdown;
    /**
     * Set when back or forward is pressed, so a late tick or finish from the running timer cannot
     * navigate a second time; continue clears it.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left at the last tick that ran while not paused, and the point continue
     * restarts from; it stays 0 until the first such tick, so a continue pressed before then
     * starts its timer with 0 ms.
     */
    private long remainingMillis = 0;

    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Day flags live in a private preferences file; dia01 defaults to true and the others to
        // false, so with nothing stored the first day is used.
        SharedPreferences preferencias = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        boolean[] dia01 = new boolean[1];
        dia01[0] = preferencias.getBoolean("dia01", true);
        boolean[] dia02 = new boolean[1];
        dia02[0] = preferencias.getBoolean("dia02", false);
        boolean[] dia03 = new boolean[1];
        dia03[0] = preferencias.getBoolean("dia03", false);
        boolean[] dia04 = new boolean[1];
        dia04[0] = preferencias.getBoolean("dia04", false);
        boolean[] dia05 = new boolean[1];
        dia05[0] = preferencias.getBoolean("dia05", false);
        boolean[] dia06 = new boolean[1];
        dia06[0] = preferencias.getBoolean("dia06", false);
        boolean[] dia07 = new boolean[1];
        dia07[0] = preferencias.getBoolean("dia07", false);
        boolean[] dia08 = new boolean[1];
        dia08[0] = preferencias.getBoolean("dia08", false);
        boolean[] dia09 = new boolean[1];
        dia09[0] = preferencias.getBoolean("dia09", false);
        boolean[] dia10 = new boolean[1];
        dia10[0] = preferencias.getBoolean("dia10", false);
        boolean[] dia11 = new boolean[1];
        dia11[0] = preferencias.getBoolean("dia11", false);
        boolean[] dia12 = new boolean[1];
        dia12[0] = preferencias.getBoolean("dia12", false);
        boolean[] dia13 = new boolean[1];
        dia13[0] = preferencias.getBoolean("dia13", false);
        boolean[] dia14 = new boolean[1];
        dia14[0] = preferencias.getBoolean("dia14", false);
        boolean[] dia15 = new boolean[1];
        dia15[0] = preferencias.getBoolean("dia15", false);
        boolean[] dia16 = new boolean[1];
        dia16[0] = preferencias.getBoolean("dia16", false);
        boolean[] dia17 = new boolean[1];
        dia17[0] = preferencias.getBoolean("dia17", false);
        boolean[] dia18 = new boolean[1];
        dia18[0] = preferencias.getBoolean("dia18", false);
        boolean[] dia19 = new boolean[1];
        dia19[0] = preferencias.getBoolean("dia19", false);
        boolean[] dia20 = new boolean[1];
        dia20[0] = preferencias.getBoolean("dia20", false);
        boolean[] dia21 = new boolean[1];
        dia21[0] = preferencias.getBoolean("dia21", false);
        boolean[] dia22 = new boolean[1];
        dia22[0] = preferencias.getBoolean("dia22", false);
        boolean[] dia23 = new boolean[1];
        dia23[0] = preferencias.getBoolean("dia23", false);
        boolean[] dia24 = new boolean[1];
        dia24[0] = preferencias.getBoolean("dia24", false);
        boolean[] dia25 = new boolean[1];
        dia25[0] = preferencias.getBoolean("dia25", false);
        boolean[] dia26 = new boolean[1];
        dia26[0] = preferencias.getBoolean("dia26", false);
        boolean[] dia27 = new boolean[1];
        dia27[0] = preferencias.getBoolean("dia27", false);
        boolean[] dia28 = new boolean[1];
        dia28[0] = preferencias.getBoolean("dia28", false);

        // The first true flag from day 1 to day 28 wins, so if several are set the lowest day is
        // used; each branch reads the fields numbered 5 and 6 of that day, whose names differ from
        // day to day. If no flag is true the instance fields stay null and duration keeps whatever
        // an earlier instance left in it.
        if(dia01[0]) {
            previousTitle = Dia01.exerciseTitle5;
            title = Dia01.exerciseTitle6;
            description = Dia01.exerciseDesc6;
            gifUrl = Dia01.exerciseGif6;
            videoUrl = Dia01.exerciseVideo6;
            duration = Dia01.restSeconds;

        } else if(dia02[0]) {
            previousTitle= Dia02.title05;
            title = Dia02.title06;
            description = Dia02.desc06;
            gifUrl= Dia02.gif06;
            videoUrl = Dia02.video06;
            duration = Dia02.restSecs;

        } else if(dia03[0]) {
            previousTitle = Dia03.title05;
            title = Dia03.title06;
            description = Dia03.desc06;
            gifUrl = Dia03.gif06;
            videoUrl = Dia03.video06;
            duration = Dia03.restSeconds;

        } else if(dia04[0]) {
            previousTitle = Dia04.Exercise5Title;
            title = Dia04.Exercise6Title;
            description = Dia04.Exercise6Desc;
            gifUrl = Dia04.Exercise6Gif;
            videoUrl = Dia04.Exercise6Video;
            duration = Dia04.restSeconds;

        } else if(dia05[0]) {
            previousTitle = Dia05.exerciseTitle5;
            title = Dia05.exerciseTitle6;
            description = Dia05.exerciseDesc6;
            gifUrl = Dia05.exerciseGif6;
            videoUrl = Dia05.exerciseVideo6;
            duration = Dia05.restSeconds;

        } else if(dia06[0]) {
            previousTitle = Dia06.titleEx5;
            title = Dia06.titleEx6;
            description = Dia06.descEx6;
            gifUrl = Dia06.gifEx6;
            videoUrl = Dia06.videoEx6;
            duration= Dia06.restSeconds;

        }  else if(dia07[0]) {
            previousTitle = Dia07.exercise5Title;
            title = Dia07.exercise6Title;
            description = Dia07.exercise6Desc;
            gifUrl = Dia07.exercise6Gif;
            videoUrl = Dia07.exercise6Video;
            duration = Dia07.restSeconds;

        }  else if(dia08[0]) {
            previousTitle = Dia08.title05;
            title = Dia08.title06;
            description = Dia08.desc06;
            gifUrl = Dia08.gif06;
            videoUrl = Dia08.video06;
            duration = Dia08.restSeconds;

        }   else if(dia09[0]) {
            previousTitle = Dia09.exerciseTitle05;
            title = Dia09.exerciseTitle06;
            description = Dia09.exerciseDesc06;
            gifUrl = Dia09.exerciseGif06;
            videoUrl = Dia09.exerciseVideo06;
            duration = Dia09.restSeconds;

        }   else if(dia10[0]) {
            previousTitle = Dia10.exercise5Title;
            title = Dia10.exercise6Title;
            description = Dia10.exercise6Desc;
            gifUrl = Dia10.exercise6Gif;
            videoUrl = Dia10.exercise6Video;
            duration = Dia10.restSecs;

        }  else if(dia11[0]) {
            previousTitle = Dia11.exercise05Title;
            title = Dia11.exercise06Title;
            description = Dia11.exercise06Desc;
            gifUrl = Dia11.exercise06Gif;
            videoUrl = Dia11.exercise06Video;
            duration = Dia11.restSecs;

        }    else if(dia12[0]) {
            previousTitle = Dia12.exerciseTitle5;
            title = Dia12.exerciseTitle6;
            description = Dia12.exerciseDesc6;
            gifUrl = Dia12.exerciseGif6;
            videoUrl = Dia12.exerciseVideo6;
            duration = Dia12.restSecs;

        }   else if(dia13[0]) {
            previousTitle = Dia13.exerciseTitle5;
            title = Dia13.exerciseTitle6;
            description = Dia13.exerciseDesc6;
            gifUrl = Dia13.exerciseGif6;
            videoUrl = Dia13.exerciseVideo6;
            duration = Dia13.restSeconds;

        }   else if(dia14[0]) {
            previousTitle = Dia14.title5;
            title = Dia14.title6;
            description = Dia14.desc6;
            gifUrl = Dia14.gif6;
            videoUrl = Dia14.video6;
            duration = Dia14.secondsRest;

        }   else if(dia15[0]) {
            previousTitle = Dia15.exerciseTitle5;
            title = Dia15.exerciseTitle6;
            description = Dia15.exerciseDesc6;
            gifUrl = Dia15.exerciseGif6;
            videoUrl = Dia15.exerciseVideo6;
            duration = Dia15.restSeconds;


        }  else if(dia16[0]) {
            previousTitle = Dia16.title5;
            title = Dia16.title6;
            description = Dia16.desc6;
            gifUrl = Dia16.gif6;
            videoUrl = Dia16.video6;
            duration = Dia16.restSecs;

        }  else if(dia17[0]) {
            previousTitle = Dia17.exercise5Title;
            title = Dia17.exercise6Title;
            description = Dia17.exercise6Desc;
            gifUrl = Dia17.exercise6Gif;
            videoUrl = Dia17.exercise6Video;
            duration = Dia17.restSeconds;

        }  else if(dia18[0]) {
            previousTitle = Dia18.exerciseTitle05;
            title = Dia18.exerciseTitle06;
            description = Dia18.exerciseDesc06;
            gifUrl = Dia18.exerciseGif06;
            videoUrl = Dia18.exerciseVideo06;
            duration = Dia18.restSeconds;


        }  else if(dia19[0]) {
            previousTitle = Dia19.exerciseTitle5;
            title = Dia19.exerciseTitle6;
            description = Dia19.exerciseDesc6;
            gifUrl = Dia19.exerciseGif6;
            videoUrl = Dia19.exerciseVideo6;
            duration = Dia19.restSeconds;

        }  else if(dia20[0]) {
            previousTitle = Dia20.title05;
            title = Dia20.title06;
            description = Dia20.desc06;
            gifUrl = Dia20.gifUrl06;
            videoUrl = Dia20.videoUrl06;
            duration = Dia20.restSeconds;

        }  else if(dia21[0]) {
            previousTitle = Dia21.ex05Title;
            title = Dia21.ex06Title;
            description = Dia21.ex06Description;
            gifUrl = Dia21.ex06GifUrl;
            videoUrl = Dia21.ex06VideoUrl;
            duration = Dia21.restSeconds;

        }  else if(dia22[0]) {
            previousTitle = Dia22.title05;
            title = Dia22.title06;
            description = Dia22.desc06;
            gifUrl = Dia22.gif06;
            videoUrl = Dia22.video06;
            duration = Dia22.restSeconds;

        }  else if(dia23[0]) {
            previousTitle = Dia23.exerciseTitle05;
            title = Dia23.exerciseTitle06;
            description = Dia23.exerciseDesc06;
            gifUrl = Dia23.gifUrl06;
            videoUrl = Dia23.videoUrl06;
            duration = Dia23.restSecs;

        }   else if(dia24[0]) {
            previousTitle = Dia24.exercise5Title;
            title = Dia24.exercise6Title;
            description = Dia24.exercise6Desc;
            gifUrl = Dia24.exercise6Gif;
            videoUrl = Dia24.exercise6Video;
            duration = Dia24.secondsRest;

        }   else if(dia25[0]) {
            previousTitle = Dia25.exerciseTitle5;
            title = Dia25.exerciseTitle6;
            description = Dia25.exerciseDesc6;
            gifUrl = Dia25.exerciseGif6;
            videoUrl = Dia25.exerciseVideo6;
            duration = Dia25.restSeconds;

        }   else if(dia26[0]) {
            previousTitle = Dia26.exerciseTitle05;
            title = Dia26.exerciseTitle06;
            description = Dia26.exerciseDesc06;
            gifUrl = Dia26.exerciseGif06;
            videoUrl = Dia26.exerciseVideo06;
            duration = Dia26.restSeconds;

        }   else if(dia27[0]) {
            previousTitle = Dia27.exerciseTitle5;
            title = Dia27.exerciseTitle6;
            description = Dia27.exerciseDesc6;
            gifUrl = Dia27.exerciseGif6;
            videoUrl = Dia27.exerciseVideo6;
            duration = Dia27.restSeconds;

        }   else if(dia28[0]) {
            previousTitle = Dia28.exerciseTitle5;
            title = Dia28.exerciseTitle6;
            description = Dia28.exerciseDesc6;
            gifUrl = Dia28.exerciseGif6;
            videoUrl = Dia28.exerciseVideo6;
            duration = Dia28.restSeconds;

        }

        final TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from gifUrl asynchronously, bound to this fragment's
        // lifecycle.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView actividadImagen = view.findViewById(R.id.ejer6);
        actividadImagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colours with the dark red.
        actividadImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is 100 raw pixels, set directly on the existing layout params.
        actividadImagen.getLayoutParams().height=100;

        LinearLayout layout5 = view.findViewById(R.id.info);
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest without cancelling the timer; the next tick
                // sees the flag and cancels it, so after returning the user must press continue.
                gifView.stopAnimation();
                paused = true;
                // The detail activity gets the exercise's title, description, gif and video under
                // the keys titulo, desc, gif and video.
                Intent intent5 = new Intent(getContext(), DetailActCls.class);
                intent5.putExtra("titulo", title);
                intent5.putExtra("desc", description);
                intent5.putExtra("gif", gifUrl);
                intent5.putExtra("video", videoUrl);
                startActivity(intent5);
            }
        });

        final TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Cargar la preferencia guardada
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if duration is null or not an integer string; for example
        // "30" gives totalSeconds 30, and the first timer then runs 30000 ms.
        totalSeconds = Integer.parseInt(duration);

        final ProgressBar barraProgreso = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the other side as the remaining
        // time falls.
        barraProgreso.setRotation(180f);

        final TextView textPause2 = view.findViewById(R.id.timer);

        // Kept in fields so every timer's callbacks, including those built later by continue,
        // update the same views.
        timerText = textPause2;
        progressBar = barraProgreso;

        // Speech is set up once per view; every spoken line below checks the voz preference first,
        // which defaults to on.
        voice = new SpeechHelper();
        voice.init(getContext());

        // The product is computed as an int and only then widened to long.
        long millisInFuture = totalSeconds * 1000;
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the animation and sets the flag; the countdown cancels itself
                // on its next tick, and remainingMillis keeps the value from the last tick before
                // the pause.
                gifView.stopAnimation();
                paused = true;

                if (prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }
            }
        });

        final ImageView retroceder = view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so the running timer cancels on its
                // next tick and its onFinish returns early instead of replacing the fragment
                // again.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    // Going back speaks previousTitle, the title of the previous exercise, which is
                    // the one being returned to.
                    voice.speak(previousTitle);
                }
                replaceFragment(new ExerciseFragment7());
            }
        });

        final ImageView avanzar = view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward goes straight to the screen the countdown reaches on finish,
                // speaking the upcoming title first.
                paused = true;
                leaving = true;
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment4());
            }
        });

        final ImageView playok = view.findViewById(R.id.continuar);
        playok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }
                // Both flags must be cleared before the new timer starts; a timer started while
                // either is set would cancel itself on its first tick.
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // Read once at this point; later ticks of the new timer overwrite remainingMillis,
                // so a second pause resumes from the newer value.
                long remaining = remainingMillis;

                // A new timer is built on every resume, and the old one is cancelled before it
                // starts. The new timer's finish moves on without the alert sound or spoken
                // title that the first timer plays.
                TickCountdownTimer resumeTimer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onFinish() {
                        // Returns early so a timer that reaches its end after a pause or after
                        // navigating does not replace the fragment.
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment4());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time on a 0 to 100 scale of the full rest:
                            // with totalSeconds 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            // Saved only while running, so a paused timer leaves the last shown
                            // value in place for continue.
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick stops a paused or leaving timer
                            // instead of letting it run on to its finish.
                            cancel();

                        }
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = resumeTimer;
                resumeTimer.start();
            }
        });

        // The first timer counts down the full rest in 100 ms ticks and starts as soon as the view
        // is built.
        TickCountdownTimer timer = new TickCountdownTimer(millisInFuture, 100) {
            @Override
            public void onFinish() {
                // Same guard as the resume timer: after a pause or navigation, finishing has no
                // effect.
                if (paused || leaving) {
                    return;
                }
                // On a normal finish the alert plays if pito is on (default on), then the upcoming
                // title is spoken if voz is on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());

                }
                if (prefs.getBoolean("voz", true)) {
                    voice.speak(title);
                }
                // The bar is emptied here so the rest shows as finished before the fragment is
                // replaced.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment4());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scale as the resume timer; at the very start 30000 / 300 gives 100, a
                    // full bar, for a 30 second rest.
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                } else {
                    // A timer paused by any button or by onPause stops here; only continue starts
                    // counting again, with a new timer.
                    cancel();

                }
            }
        };
        // If onCreateView runs again on the same instance, the earlier timer is cancelled before
        // the new one takes its place.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return view;
    }

    /**
     * Leaving the screen pauses the rest; nothing clears the flag when the fragment resumes, so
     * the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    /**
     * The animation restarts whenever the fragment becomes visible, even while the countdown is
     * still paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Pairs with onStart, so the animation runs only while the fragment is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Swaps whatever is in content_main for the given fragment through the parent fragment
     * manager, without adding to the back stack; commit schedules the change rather than running
     * it at once.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
