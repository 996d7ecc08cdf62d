/*
 * Shows one timed exercise step: it picks the first enabled day among twenty-eight flags in the
 * "EstPlan5" preferences, copies that day's title, description, GIF and video links, the following
 * exercise's title and a duration string, and then runs a countdown on screen. A
 * TickCountdownTimer ticks every 100 ms and writes whole seconds and a percentage into the views.
 * The paused or leaving flags make the next tick cancel the timer, and remainingMillis keeps the
 * time left so the continue button can start a new timer from that point. When a countdown ends
 * undisturbed, or the right arrow is pressed, the fragment is replaced by PauseFragment2; the left
 * arrow goes to ExercisePauseFragment4. Spoken cues and an alert sound are controlled by flags in
 * the default shared preferences.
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

import app.pause13.ExercisePauseFragment4;
import app.pause13.PauseFragment2;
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
 * Both timers and every click listener read and write the same fields, so the paused and leaving
 * flags and remainingMillis are the only link between a stopped timer and the one that replaces
 * it.
 */
public class ExerciseFragment4 extends Fragment {

    private GifImageView gifView;
    private ProgressBar progressBar;

    private TextView timerView;
    /**
     * Whole seconds parsed from duration; it is the divisor base for the progress percentage, so
     * it must be above zero.
     */
    private int durationSeconds;

    /**
     * Set by the pause, info, left and right buttons and by onPause; only the continue button
     * clears it, and a running timer cancels itself on its next tick once this is true.
     */
    private boolean paused = false;
    /**
     * Holds the most recent timer so that it can be cancelled before another one replaces it.
     */
    private TickCountdownTimer timer;
    /**
     * Set when the user navigates away with the arrows, so that a late tick or finish of the old
     * timer cannot update views or trigger goToNext a second time.
     */
    private boolean leaving = false;
    private SpeechHelper speaker = null;
    /**
     * speech holds the title of the exercise after this one and is spoken when moving on to
     * PauseFragment2.
     */
    String title, description, gifUrl, videoUrl, speech;

    /**
     * Static, so the value survives from one instance to the next; a new instance that assigns
     * nothing keeps the string an earlier one left.
     */
    public static String duration;
    /**
     * Starts at 0 and is updated only by ticks that pass the flag check, so it always equals the
     * last value shown on screen; for example, pausing at 12,300 ms left makes continue start a
     * 12,300 ms timer.
     */
    private long remainingMillis = 0;

    /**
     * Default shared preferences, separate from "EstPlan5"; "voz" controls speech and "pito"
     * controls the alert sound, and both default to on.
     */
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only dia01 defaults to true, so when the file or key is missing, day 1 is chosen unless
        // a stored dia01 is false.
        SharedPreferences estadoPreferences = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);
        Boolean dia01 = estadoPreferences.getBoolean("dia01", true);
        Boolean dia02 = estadoPreferences.getBoolean("dia02", false);
        Boolean dia03 = estadoPreferences.getBoolean("dia03", false);
        Boolean dia04 = estadoPreferences.getBoolean("dia04", false);
        Boolean dia05 = estadoPreferences.getBoolean("dia05", false);
        Boolean dia06 = estadoPreferences.getBoolean("dia06", false);
        Boolean dia07 = estadoPreferences.getBoolean("dia07", false);
        Boolean dia08 = estadoPreferences.getBoolean("dia08", false);
        Boolean dia09 = estadoPreferences.getBoolean("dia09", false);
        Boolean dia10 = estadoPreferences.getBoolean("dia10", false);
        Boolean dia11 = estadoPreferences.getBoolean("dia11", false);
        Boolean dia12 = estadoPreferences.getBoolean("dia12", false);
        Boolean dia13 = estadoPreferences.getBoolean("dia13", false);
        Boolean dia14 = estadoPreferences.getBoolean("dia14", false);
        Boolean dia15 = estadoPreferences.getBoolean("dia15", false);
        Boolean dia16 = estadoPreferences.getBoolean("dia16", false);
        Boolean dia17 = estadoPreferences.getBoolean("dia17", false);
        Boolean dia18 = estadoPreferences.getBoolean("dia18", false);
        Boolean dia19 = estadoPreferences.getBoolean("dia19", false);
        Boolean dia20 = estadoPreferences.getBoolean("dia20", false);
        Boolean dia21 = estadoPreferences.getBoolean("dia21", false);
        Boolean dia22 = estadoPreferences.getBoolean("dia22", false);
        Boolean dia23 = estadoPreferences.getBoolean("dia23", false);
        Boolean dia24 = estadoPreferences.getBoolean("dia24", false);
        Boolean dia25 = estadoPreferences.getBoolean("dia25", false);
        Boolean dia26 = estadoPreferences.getBoolean("dia26", false);
        Boolean dia27 = estadoPreferences.getBoolean("dia27", false);
        Boolean dia28 = estadoPreferences.getBoolean("dia28", false);


        // Load the exercise data of the first active day
        if (dia01) {
            title = Dia01.exerciseTitle14;
            description = Dia01.exerciseDesc14;
            gifUrl = Dia01.exerciseGif14;
            videoUrl = Dia01.exerciseVideo14;
            // speech takes exercise 15's title rather than 14's, because it names what comes after
            // this step.
            speech = Dia01.exerciseTitle15;
            duration = Dia01.exerciseSeconds;
        } else if (dia02) {
            title = Dia02.title14;
            description = Dia02.desc14;
            gifUrl = Dia02.gif14;
            videoUrl = Dia02.video14;
            speech = Dia02.title15;
            duration = Dia02.exerciseSecs;
        } else if (dia03) {
            title = Dia03.title14;
            description = Dia03.desc14;
            gifUrl = Dia03.gif14;
            videoUrl = Dia03.video14;
            speech = Dia03.title15;
            duration = Dia03.exerciseSeconds;
        } else if (dia04) {
            title = Dia04.Exercise14Title;
            description = Dia04.Exercise14Desc;
            gifUrl = Dia04.Exercise14Gif;
            videoUrl = Dia04.Exercise14Video;
            speech = Dia04.Exercise15Title;
            duration = Dia04.exerciseSeconds;
        } else if (dia05) {
            title = Dia05.exerciseTitle14;
            description = Dia05.exerciseDesc14;
            gifUrl = Dia05.exerciseGif14;
            videoUrl =  Dia05.exerciseVideo14;
            speech = Dia05.exerciseTitle15;
            duration = Dia05.exerciseSeconds;
        } else if (dia06) {
            title = Dia06.titleEx14;
            description = Dia06.descEx14;
            gifUrl = Dia06.gifEx14;
            videoUrl =  Dia06.videoEx14;
            speech = Dia06.titleEx15;
            duration = Dia06.exerciseSeconds;
        } else if (dia07) {
            title = Dia07.exercise14Title;
            description = Dia07.exercise14Desc;
            gifUrl = Dia07.exercise14Gif;
            videoUrl =  Dia07.exercise14Video;
            speech = Dia07.exercise15Title;
            duration = Dia07.exerciseSeconds;
        } else if (dia08) {
            title = Dia08.title14;
            description = Dia08.desc14;
            gifUrl = Dia08.gif14;
            videoUrl =  Dia08.video14;
            speech = Dia08.title15;
            duration = Dia08.exerciseSeconds;
        } else if (dia09) {
            title = Dia09.exerciseTitle14;
            description = Dia09.exerciseDesc14;
            gifUrl = Dia09.exerciseGif14;
            videoUrl =  Dia09.exerciseVideo14;
            speech = Dia09.exerciseTitle15;
            duration = Dia09.exerciseSeconds;
        } else if (dia10) {
            title = Dia10.exercise14Title;
            description = Dia10.exercise14Desc;
            gifUrl = Dia10.exercise14Gif;
            videoUrl =  Dia10.exercise14Video;
            speech = Dia10.exercise15Title;
            duration = Dia10.exerciseSecs;
        } else if (dia11) {
            title = Dia11.exercise14Title;
            description = Dia11.exercise14Desc;
            gifUrl = Dia11.exercise14Gif;
            videoUrl =  Dia11.exercise14Video;
            speech = Dia11.exercise15Title;
            duration = Dia11.exerciseSecs;
        } else if (dia12) {
            title = Dia12.exerciseTitle14;
            description = Dia12.exerciseDesc14;
            gifUrl = Dia12.exerciseGif14;
            videoUrl =  Dia12.exerciseVideo14;
            speech = Dia12.exerciseTitle15;
            duration = Dia12.exerciseSecs;
        } else if (dia13) {
            title = Dia13.exerciseTitle14;
            description = Dia13.exerciseDesc14;
            gifUrl = Dia13.exerciseGif14;
            videoUrl =  Dia13.exerciseVideo14;
            speech = Dia13.exerciseTitle15;
            duration = Dia13.exerciseSeconds;
        } else if (dia14) {
            title = Dia14.title14;
            description = Dia14.desc14;
            gifUrl = Dia14.gif14;
            videoUrl =  Dia14.video14;
            speech = Dia14.title15;
            duration = Dia14.secondsExercise;
        } else if (dia15) {
            title = Dia15.exerciseTitle14;
            description = Dia15.exerciseDesc14;
            gifUrl = Dia15.exerciseGif14;
            videoUrl =  Dia15.exerciseVideo14;
            speech = Dia15.exerciseTitle15;
            duration = Dia15.exerciseSeconds;
        } else if (dia16) {
            title = Dia16.title14;
            description = Dia16.desc14;
            gifUrl = Dia16.gif14;
            videoUrl =  Dia16.video14;
            speech = Dia16.title15;
            duration = Dia16.exerciseSecs;
        } else if (dia17) {
            title = Dia17.exercise14Title;
            description = Dia17.exercise14Desc;
            gifUrl = Dia17.exercise14Gif;
            videoUrl =  Dia17.exercise14Video;
            speech = Dia17.exercise15Title;
            duration = Dia17.exerciseSeconds;
        } else if (dia18) {
            title = Dia18.exerciseTitle14;
            description = Dia18.exerciseDesc14;
            gifUrl = Dia18.exerciseGif14;
            videoUrl =  Dia18.exerciseVideo14;
            speech = Dia18.exerciseTitle15;
            duration = Dia18.exerciseSeconds;
        } else if (dia19) {
            title = Dia19.exerciseTitle14;
            description = Dia19.exerciseDesc14;
            gifUrl = Dia19.exerciseGif14;
            videoUrl =  Dia19.exerciseVideo14;
            speech = Dia19.exerciseTitle15;
            duration = Dia19.exerciseSeconds;
        } else if (dia20) {
            title = Dia20.title14;
            description = Dia20.desc14;
            gifUrl = Dia20.gifUrl14;
            videoUrl =  Dia20.videoUrl14;
            speech = Dia20.title15;
            duration = Dia20.exerciseSeconds;
        } else if (dia21) {
            title = Dia21.ex14Title;
            description = Dia21.ex14Description;
            gifUrl = Dia21.ex14GifUrl;
            videoUrl =  Dia21.ex14VideoUrl;
            speech = Dia21.ex15Title;
            duration = Dia21.exerciseSeconds;
        } else if (dia22) {
            title = Dia22.title14;
            description = Dia22.desc14;
            gifUrl = Dia22.gif14;
            videoUrl =  Dia22.video14;
            speech = Dia22.title15;
            duration = Dia22.tiempoEjercicio;
        } else if (dia23) {
            title = Dia23.exerciseTitle14;
            description = Dia23.exerciseDesc14;
            gifUrl = Dia23.gifUrl14;
            videoUrl =  Dia23.videoUrl14;
            speech = Dia23.exerciseTitle15;
            duration = Dia23.exerciseSecs;
        } else if (dia24) {
            title = Dia24.exercise14Title;
            description = Dia24.exercise14Desc;
            gifUrl = Dia24.exercise14Gif;
            videoUrl =  Dia24.exercise14Video;
            speech = Dia24.exercise15Title;
            duration = Dia24.secondsPerExercise;
        } else if (dia25) {
            title = Dia25.exerciseTitle14;
            description = Dia25.exerciseDesc14;
            gifUrl = Dia25.exerciseGif14;
            videoUrl =  Dia25.exerciseVideo14;
            speech = Dia25.exerciseTitle15;
            duration = Dia25.exerciseSeconds;
        } else if (dia26) {
            title = Dia26.exerciseTitle14;
            description = Dia26.exerciseDesc14;
            gifUrl = Dia26.exerciseGif14;
            videoUrl =  Dia26.exerciseVideo14;
            speech = Dia26.exerciseTitle15;
            duration = Dia26.exerciseSeconds;
        } else if (dia27) {
            title = Dia27.exerciseTitle14;
            description = Dia27.exerciseDesc14;
            gifUrl = Dia27.exerciseGif14;
            videoUrl =  Dia27.exerciseVideo14;
            speech = Dia27.exerciseTitle15;
            duration = Dia27.exerciseSeconds;
        } else if (dia28) {
            title = Dia28.exerciseTitle14;
            description = Dia28.exerciseDesc14;
            gifUrl = Dia28.exerciseGif14;
            videoUrl =  Dia28.exerciseVideo14;
            speech = Dia28.exerciseTitle15;
            duration = Dia28.exerciseSeconds;
        }


        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the GifImageView; animation is started
        // separately in onStart.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // These locals capture the values loaded above for the info listener, so the intent
        // carries this step's data even if the fields change later.
        String titleUltimo = title;
        String descUltimo = description;
        String gifUltimo = gifUrl;
        String videoUltimo = videoUrl;



        ImageView e14 = view.findViewById(R.id.ejer14);
        e14.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params14 = e14.getLayoutParams();
        // Sets the height in pixels on the existing params object before the view is laid out for
        // the first time.
        params14.height = 100;

        LinearLayout id14 = view.findViewById(R.id.info);
        id14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Setting paused makes the countdown cancel on its next tick while the detail
                // screen is open; coming back runs onStart, which only restarts the GIF, so the
                // user has to press continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the data through the intent

                intent.putExtra("titulo", titleUltimo);
                intent.putExtra("desc", descUltimo);
                intent.putExtra("gif", gifUltimo);
                intent.putExtra("video", videoUltimo);

                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must run before either timer is built, because both the timer length and the progress
        // math use durationSeconds.
        durationSeconds = Integer.parseInt(duration);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes the countdown by building a new timer from remainingMillis, because a timer that
        // has cancelled itself is not restarted.
        continuar.setOnClickListener(v -> {
            gifView.startAnimation();
            paused = false;
            leaving = false;
            // If continue is pressed before any tick has passed the check, remainingMillis is
            // still 0, and the new timer starts with no time left.
            long millisInFuture = remainingMillis;
            long countDownInterval = 100;
            // Each press starts a new timer. The old one is cancelled first, even if it has not
            // yet seen the paused or leaving flag, so pressing this while already running leaves
            // one timer updating the views.
            if (timer != null) {
                timer.cancel();
            }
            timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                @Override
                public void onTick(long mFinum) {
                    if (!paused && !leaving) {
                        String num = String.valueOf(mFinum / 1000);
                        timerView.setText(num);
                        // Turns the remaining milliseconds into a percentage: with 30 seconds,
                        // 15,000 ms left gives 15000 / 300 = 50, falling to 0 at the end.
                        int newProgress = (int) (mFinum / (durationSeconds * 10));
                        progressBar.setProgress(newProgress);
                        remainingMillis = mFinum;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A timer that reaches its end after a pause or a navigation does nothing,
                    // which keeps goToNext from running twice or running after leaving.
                    if (paused || leaving) {
                        return;
                    }
                    goToNext();
                }
            };
            timer.start();
            // speaker is assigned later in onCreateView, but before any click can arrive, so it is
            // set when this handler runs.
            if (prefs.getBoolean("voz", true)) {
                String sits = getResources().getString(R.string.sn_weiter);
                speaker.speak(sits);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only the flag is set here; the running timer notices it on its next tick, so at most one
        // more 100 ms interval passes before the countdown stops.
        pausa.setOnClickListener(v -> {
            gifView.stopAnimation();
            if (prefs.getBoolean("voz", true)) {
                String sits = getResources().getString(R.string.sn_pause);
                speaker.speak(sits);
            }
            paused = true;
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            paused = true;
            // Setting leaving as well as paused keeps the old timer's onFinish from calling
            // goToNext after this fragment has been replaced.
            leaving = true;
            if (prefs.getBoolean("voz", true)) {
                String sits = getResources().getString(R.string.pausa);
                // Speaks the pausa string followed by this step's own title, before switching to
                // ExercisePauseFragment4.
                speaker.speak(sits + title);
            }
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, new ExercisePauseFragment4());
            transaction.commit();
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            paused = true;
            leaving = true;
            if (prefs.getBoolean("voz", true)) {
                String sits = getResources().getString(R.string.pausa);
                // Speaks the next exercise's title and goes to PauseFragment2, the same screen and
                // message goToNext uses when the countdown ends.
                speaker.speak(sits + speech);
            }
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, new PauseFragment2());
            transaction.commit();
        });


       // The views must be assigned before the first timer starts, because onTick writes to them
       // straight away.
       progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);
        timerView = view.findViewById(R.id.timer);

        // Created here so that the click handlers and goToNext can call speak; the handlers only
        // run after this method returns.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed in int before widening to long, so durationSeconds must stay
        // below 2,147,484 for the value to fit.
        long millisInFuture = durationSeconds * 1000;
        long countDownInterval = 100;
        // Always null in a new instance, so this cancel only matters if onCreateView runs again on
        // the same fragment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long mFinum) {
                if (!paused && !leaving) {
                    String num = String.valueOf(mFinum / 1000);
                    timerView.setText(num);
                    int newProgress = (int) (mFinum / (durationSeconds * 10));
                    progressBar.setProgress(newProgress);
                    remainingMillis = mFinum;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                goToNext();
            }

        };
        // The first countdown starts as soon as the view is built, without waiting for the
        // continue button.
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing here makes the running timer cancel on its next tick; onStart does not clear the
        // flag, so the countdown resumes only when continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView on the first start and again on every return to the screen,
        // restarting only the GIF and not the timer.
        gifView.startAnimation();
    }

    /**
     * Replaces whatever occupies content_main in the parent fragment manager; goToNext uses it
     * after a countdown completes.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    private void goToNext() {
        // The last tick that passes the check can leave a small value behind, so the bar is reset
        // to 0 before moving on.
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String sits = getResources().getString(R.string.pausa);
            // This local has the same name as the field and the same value as it, and it is the
            // text spoken after the pausa string.
            String speech = this.speech;
            speaker.speak(sits + speech);
        }
        showFragment(new PauseFragment2());
    }
}
