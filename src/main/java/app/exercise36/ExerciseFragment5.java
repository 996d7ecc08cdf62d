/*
 * Runs one timed exercise screen of a 28-day plan. It finds the first active day in the "EstPlan5"
 * preferences and takes that day's exercise title, description, animation URL, video URL and
 * length in seconds. It shows the animation through Glide and runs a countdown that updates a text
 * field and a progress bar. The buttons, the lifecycle callbacks and the timer callbacks share two
 * flags, paused and leaving: a running timer cancels itself when either is set, and continuing
 * builds a new timer from remainingMillis. A countdown that ends normally announces the end and
 * swaps in EndFragment; the left button swaps in PauseFragment2.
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
import androidx.fragment.app.FragmentTransaction;

import app.pause13.PauseFragment2;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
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

/**
 * A timer is never cancelled from outside except when a new one replaces it; it stops itself on
 * its next tick once paused or leaving is true, and its onFinish does nothing while either flag is
 * set.
 */
public class ExerciseFragment5 extends Fragment {
    /**
     * timerText and progressBar are bound near the end of onCreateView, just before the first
     * timer is built, so every tick callback finds them set.
     */
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Read from the chosen day class and passed to the detail activity as the "video" extra;
     * nothing here plays it.
     */
    String videoUrl;
    private SpeechHelper speech = null;
    /**
     * Set by pause, info, leave and onPause, and cleared only by the continue button, so a
     * countdown never resumes on its own after any of these.
     */
    private boolean paused = false;
    /**
     * Holds the current countdown; the continue button cancels it and assigns a fresh one, so at
     * most one timer started here keeps updating the screen.
     */
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Last remaining time seen by a running tick, and the length the continue button restarts
     * from. It is 0 until the first tick runs.
     */
    private long remainingMillis = 0;
    private SharedPreferences prefs;

    String gifUrl;

    /**
     * Parsed from duration and used both for the first timer's length and as the progress divisor,
     * so it must be non-zero.
     */
    private int durationSeconds ;
    /**
     * Static, so the value is shared by every instance and keeps its last assignment when no day
     * branch runs.
     */
    public static String duration;
    String title, description;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ExerciseFragment5() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the view is returned at the end and attached by the
        // fragment framework.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);
        // Each key "dia01" to "dia28" marks whether that day of the plan is the active one.
        SharedPreferences sh = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Only day 1 defaults to true, so with an empty preferences file the day 1 exercise is
        // shown.
        final boolean dia01 = sh.getBoolean("dia01",true);
        final boolean dia02 = sh.getBoolean("dia02",false);
        final boolean dia03 = sh.getBoolean("dia03",false);
        final boolean dia04= sh.getBoolean("dia04",false);
        final boolean dia05 = sh.getBoolean("dia05",false);
        final boolean dia06 = sh.getBoolean("dia06",false);
        final boolean dia07 = sh.getBoolean("dia07",false);
        final boolean dia08 = sh.getBoolean("dia08",false);
        final boolean dia09 = sh.getBoolean("dia09",false);
        final boolean dia10 = sh.getBoolean("dia10",false);
        final boolean dia11 = sh.getBoolean("dia11",false);
        final boolean dia12 = sh.getBoolean("dia12",false);
        final boolean dia13 = sh.getBoolean("dia13",false);
        final boolean dia14 = sh.getBoolean("dia14",false);
        final boolean dia15 = sh.getBoolean("dia15",false);
        final boolean dia16 = sh.getBoolean("dia16",false);
        final boolean dia17 = sh.getBoolean("dia17",false);
        final boolean dia18 = sh.getBoolean("dia18",false);
        final boolean dia19 = sh.getBoolean("dia19",false);
        final boolean dia20 = sh.getBoolean("dia20",false);
        final boolean dia21 = sh.getBoolean("dia21",false);
        final boolean dia22 = sh.getBoolean("dia22",false);
        final boolean dia23 = sh.getBoolean("dia23",false);
        final boolean dia24 = sh.getBoolean("dia24",false);
        final boolean dia25 = sh.getBoolean("dia25",false);
        final boolean dia26 = sh.getBoolean("dia26",false);
        final boolean dia27 = sh.getBoolean("dia27",false);
        final boolean dia28 = sh.getBoolean("dia28",false);


        // El primer día activo del plan decide el ejercicio mostrado
        if (dia01) {
            // Each day class names its members differently, so every branch reads its own fields
            // into the same four strings and duration.
            title = Dia01.exerciseTitle15;
            description = Dia01.exerciseDesc15;
            gifUrl = Dia01.exerciseGif15;
            videoUrl= Dia01.exerciseVideo15;
            duration= Dia01.exerciseSeconds;
        } else if (dia02) {
            title = Dia02.title15;
            description = Dia02.desc15;
            gifUrl = Dia02.gif15;
            videoUrl= Dia02.video15;
            duration= Dia02.exerciseSecs;
        } else if (dia03) {
            title = Dia03.title15;
            description = Dia03.desc15;
            gifUrl = Dia03.gif15;
            videoUrl= Dia03.video15;
            duration= Dia03.exerciseSeconds;
        } else if (dia04) {
            title = Dia04.Exercise15Title;
            description = Dia04.Exercise15Desc;
            gifUrl = Dia04.Exercise15Gif;
            videoUrl= Dia04.Exercise15Video;
            duration= Dia04.exerciseSeconds;
        } else if (dia05) {
            title = Dia05.exerciseTitle15;
            description = Dia05.exerciseDesc15;
            gifUrl = Dia05.exerciseGif15;
            videoUrl= Dia05.exerciseVideo15;
            duration= Dia05.exerciseSeconds;
        } else if (dia06) {
            title = Dia06.titleEx15;
            description = Dia06.descEx15;
            gifUrl = Dia06.gifEx15;
            videoUrl= Dia06.videoEx15;
            duration= Dia06.exerciseSeconds;
        } else if (dia07) {
            title = Dia07.exercise15Title;
            description = Dia07.exercise15Desc;
            gifUrl = Dia07.exercise15Gif;
            videoUrl= Dia07.exercise15Video;
            duration= Dia07.exerciseSeconds;
        } else if (dia08) {
            title = Dia08.title15;
            description = Dia08.desc15;
            gifUrl = Dia08.gif15;
            videoUrl= Dia08.video15;
            duration= Dia08.exerciseSeconds;
        } else if (dia09) {
            title = Dia09.exerciseTitle15;
            description = Dia09.exerciseDesc15;
            gifUrl = Dia09.exerciseGif15;
            videoUrl= Dia09.exerciseVideo15;
            duration= Dia09.exerciseSeconds;
        } else if (dia10) {
            title = Dia10.exercise15Title;
            description = Dia10.exercise15Desc;
            gifUrl = Dia10.exercise15Gif;
            videoUrl= Dia10.exercise15Video;
            duration= Dia10.exerciseSecs;
        } else if (dia11) {
            title = Dia11.exercise15Title;
            description = Dia11.exercise15Desc;
            gifUrl = Dia11.exercise15Gif;
            videoUrl= Dia11.exercise15Video;
            duration= Dia11.exerciseSecs;
        } else if (dia12) {
            title = Dia12.exerciseTitle15;
            description = Dia12.exerciseDesc15;
            gifUrl = Dia12.exerciseGif15;
            videoUrl= Dia12.exerciseVideo15;
            duration= Dia12.exerciseSecs;
        } else if (dia13) {
            title = Dia13.exerciseTitle15;
            description = Dia13.exerciseDesc15;
            gifUrl = Dia13.exerciseGif15;
            videoUrl= Dia13.exerciseVideo15;
            duration= Dia13.exerciseSeconds;
        } else if (dia14) {
            title = Dia14.title15;
            description = Dia14.desc15;
            gifUrl = Dia14.gif15;
            videoUrl= Dia14.video15;
            duration= Dia14.secondsExercise;
        } else if (dia15) {
            title = Dia15.exerciseTitle15;
            description = Dia15.exerciseDesc15;
            gifUrl = Dia15.exerciseGif15;
            videoUrl= Dia15.exerciseVideo15;
            duration= Dia15.exerciseSeconds;
        } else if (dia16) {
            title = Dia16.title15;
            description = Dia16.desc15;
            gifUrl = Dia16.gif15;
            videoUrl= Dia16.video15;
            duration= Dia16.exerciseSecs;
        } else if (dia17) {
            title = Dia17.exercise15Title;
            description = Dia17.exercise15Desc;
            gifUrl = Dia17.exercise15Gif;
            videoUrl= Dia17.exercise15Video;
            duration= Dia17.exerciseSeconds;
        } else if (dia18) {
            title = Dia18.exerciseTitle15;
            description = Dia18.exerciseDesc15;
            gifUrl = Dia18.exerciseGif15;
            videoUrl= Dia18.exerciseVideo15;
            duration= Dia18.exerciseSeconds;
        } else if (dia19) {
            title = Dia19.exerciseTitle15;
            description = Dia19.exerciseDesc15;
            gifUrl = Dia19.exerciseGif15;
            videoUrl= Dia19.exerciseVideo15;
            duration= Dia19.exerciseSeconds;
        } else if (dia20) {
            title = Dia20.title15;
            description = Dia20.desc15;
            gifUrl = Dia20.gifUrl15;
            videoUrl= Dia20.videoUrl15;
            duration= Dia20.exerciseSeconds;
        } else if (dia21) {
            title = Dia21.ex15Title;
            description = Dia21.ex15Description;
            gifUrl = Dia21.ex15GifUrl;
            videoUrl= Dia21.ex15VideoUrl;
            duration= Dia21.exerciseSeconds;
        }else if (dia22) {
            title = Dia22.title15;
            description = Dia22.desc15;
            gifUrl = Dia22.gif15;
            videoUrl= Dia22.video15;
            duration= Dia22.tiempoEjercicio;
        } else if (dia23) {
            title = Dia23.exerciseTitle15;
            description = Dia23.exerciseDesc15;
            gifUrl = Dia23.gifUrl15;
            videoUrl= Dia23.videoUrl15;
            duration= Dia23.exerciseSecs;
        } else if (dia24) {
            title = Dia24.exercise15Title;
            description = Dia24.exercise15Desc;
            gifUrl = Dia24.exercise15Gif;
            videoUrl= Dia24.exercise15Video;
            duration= Dia24.secondsPerExercise;
        } else if (dia25) {
            title = Dia25.exerciseTitle15;
            description = Dia25.exerciseDesc15;
            gifUrl = Dia25.exerciseGif15;
            videoUrl= Dia25.exerciseVideo15;
            duration= Dia25.exerciseSeconds;
        } else if (dia26) {
            title = Dia26.exerciseTitle15;
            description = Dia26.exerciseDesc15;
            gifUrl = Dia26.exerciseGif15;
            videoUrl= Dia26.exerciseVideo15;
            duration= Dia26.exerciseSeconds;
        } else if (dia27) {
            title = Dia27.exerciseTitle15;
            description = Dia27.exerciseDesc15;
            gifUrl = Dia27.exerciseGif15;
            videoUrl= Dia27.exerciseVideo15;
            duration= Dia27.exerciseSeconds;
        } else if (dia28) {
            title = Dia28.exerciseTitle15;
            description = Dia28.exerciseDesc15;
            gifUrl = Dia28.exerciseGif15;
            videoUrl= Dia28.exerciseVideo15;
            duration= Dia28.exerciseSeconds;
        }

        // If no flag is true, no branch runs: title, description, gifUrl and videoUrl keep their
        // earlier values (null on a fresh instance) and duration keeps whatever the static field
        // last held.
        TextView title_text= view.findViewById(R.id.titulo);
        title_text.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image request to this fragment's lifecycle, and the load
        // completes asynchronously after the view is returned.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);


        // Final copies fix the values at view-creation time for the info click handler below.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;


        ImageView ejer_15 = (ImageView)view. findViewById(R.id.ejer15);
        ejer_15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = ejer_15.getLayoutParams();
        // Setting height on the layout params object before the first layout pass is enough; the
        // value is in pixels, not dp.
        params1.height = 100;   // pixeles
        LinearLayout info = (LinearLayout)view. findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets paused so the running timer cancels itself while the detail screen is open.
                // Nothing clears the flag on return, so the user must tap continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc",n);
                intent.putExtra("gif",o);
                intent.putExtra("video",p);
                startActivity(intent);
            }
        });



        // Assigned before any handler or finishExercise reads the "voz" and "pito" switches, both
        // of which default to true.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException if duration is null or not a plain decimal
        // integer, such as "30s".
        durationSeconds =Integer.parseInt(duration);

        ImageView continuar =(ImageView) (view). findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from the saved remainder rather than the full duration, so pausing at
                // 12.3 s left and continuing restarts at about that value.
                gifView.startAnimation();
                paused = false;
                leaving = false;


                // Cancels the previous timer first so two countdowns never write to the same
                // views.
                if (timer != null) {
                    timer.cancel();
                }
                // If continue is tapped before any tick has stored a value, remainingMillis is
                // still 0.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !leaving) {
                            // actualizar UI...
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (seconds × 10) gives the share left as a percentage: with
                            // durationSeconds 30 the divisor is 300, so 30000 ms gives 100, 15000
                            // gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            // Updated only while running, so after a pause it keeps the last value
                            // shown rather than the timer's later internal time.
                            remainingMillis = millisUntilFinished; // guardar remanente
                        } else {

                            // The timer stops itself here because the pause, info and leave
                            // handlers only set flags and never cancel it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Without this guard, a timer that ends after a pause or leave would still
                        // show the end screen and replace whatever fragment is shown.
                        if (paused || leaving) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // The spoken cue plays after the timer has started, so speech and countdown run
                // together.
                if(prefs.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speech.speak(toSpeak);

                }
            }
        });



        ImageView pause = (ImageView)view.findViewById(R.id.pausa);
        // Stops the animation and sets the flag only; the countdown halts at its next tick, so up
        // to one more tick can still update the screen first.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                if(prefs.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speech.speak(toSpeak);

                }
                paused = true;

            }
        });

        ImageView left = (ImageView)view. findViewById(R.id.left);
        // Setting both flags makes the running timer cancel itself and skip finishExercise once
        // this fragment has been replaced.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;

                if(prefs.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    // The pause phrase and the title are joined with no separator added here.
                    String toSpeak2 = toSpeak + title;
                    speech.speak(toSpeak2);

                }
                // PauseFragment2 replaces this fragment in the same container that finishExercise
                // uses for EndFragment.
                replaceFragment(new PauseFragment2());


            }
        });

        ImageView right = (ImageView)view. findViewById(R.id.right);
        // Hidden, with no handler, so the left and continue buttons are the only navigation from
        // this screen.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar)view. findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar fill from the opposite end, so the shrinking
        // percentage appears to drain the other way.
        progressBar.setRotation(180);
        timerText = (TextView)view. findViewById(R.id.timer);
        // The click handlers above only reach speech when tapped, which is after this line has
        // run, so they never see it null.
        speech = new SpeechHelper();
        speech.init(getContext());
        // Fields outlive the view, so if onCreateView runs again on this instance, a timer from
        // the earlier view is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown uses the full length, for example 45 seconds becomes 45000 ms; its
        // tick and finish logic is the same as the continue button's timer.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving) {
                    // actualizar UI...
                    timerText.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished; // guardar remanente
                } else {

                    cancel();
                }
            }


            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();






        return view;
    }

    /**
     * Swaps the fragment in the parent fragment manager's R.id.content_main container, taking this
     * fragment out of view.
     */
    public void  replaceFragment(Fragment f) {
        // Reemplazar el contenido de content_main con el fragmento
        FragmentTransaction transaction = this. getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        // commit schedules the transaction rather than running it at once, so the swap happens
        // shortly after this returns.
        transaction.commit();

    }



    /**
     * Runs only from a timer's onFinish when neither flag is set. It resets the views, optionally
     * plays the alert ("pito") and speaks the end text ("voz"), then moves to EndFragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();
        if(prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }

        if(prefs.getBoolean("voz",true)) {
            String toSpeak = getResources().getString(R.string.end);
            speech.speak(toSpeak);
        }
        replaceFragment(new EndFragment());
    }
    @Override
    public void onPause() {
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
        super. onStop();
        gifView.stopAnimation();


    }
}
