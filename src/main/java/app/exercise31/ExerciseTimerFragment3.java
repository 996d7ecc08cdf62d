/*
 * Runs the countdown screen for one exercise of the current plan day. onCreateView picks the first
 * day flagged in the "EstPlan4" preferences and shows that day's title and GIF. It then starts a
 * 100 ms tick timer whose length comes from the day's duration string. Each tick writes the
 * remaining seconds and a 0..100 progress value to the screen and stores the remaining
 * milliseconds, so the continue button can restart from that point. The shared paused and
 * navigating flags are set by the buttons and onPause and checked by both timers; they are the way
 * a running timer is stopped. When time runs out, or the user moves back or forward, the fragment
 * beeps and speaks according to the "pito" and "voz" preferences and swaps itself for a pause
 * screen in the main content container.
 */
package app.exercise31;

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

import com.bumptech.glide.Glide;
import app.pause12.ExercisePauseFragment9;
import app.pause12.PauseExerciseFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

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

public class ExerciseTimerFragment3 extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Static, so the last matched day's string stays on the class from one instance to the next.
     * onCreateView parses it into durationSeconds, so it must hold a plain decimal integer such as
     * "30", or Integer.parseInt throws NumberFormatException.
     */
    public static String durationText;
    /**
     * Sets the first timer's length and is also the divisor that turns remaining milliseconds into
     * a 0..100 progress value. A value of zero would make that division throw ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    String title;
    String details;
    String gifUrl;
    String videoUrl;
    /**
     * Title taken from the day's entry numbered 8. It is appended to the "pausa" string when
     * moving forward, either by the next button or when the timer finishes.
     */
    String spokenText;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by continue. While it is true,
     * a running timer cancels itself on its next tick and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by back and next, which leave the screen, and cleared by continue. Both timers
     * check it alongside paused.
     */
    private boolean navigating = false;
    /**
     * Last remaining time recorded by a tick that did not cancel. The continue button builds its
     * new timer from this value, so a pause resumes where the display stopped, to within one 100
     * ms tick.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Only dia01 defaults to true, so with no saved state day 1 is chosen.
        SharedPreferences sp = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        boolean[] exer1 = {sp.getBoolean("dia01",true)};
        boolean[] exer2 = {sp.getBoolean("dia02",false)};
        boolean[] exer3 = {sp.getBoolean("dia03",false)};
        boolean[] exer4 = {sp.getBoolean("dia04",false)};
        boolean[] exer5 = {sp.getBoolean("dia05",false)};
        boolean[] exer6 = {sp.getBoolean("dia06",false)};
        boolean[] exer7 = {sp.getBoolean("dia07",false)};
        boolean[] exer8 = {sp.getBoolean("dia08",false)};
        boolean[] exer9 = {sp.getBoolean("dia09",false)};
        boolean[] exer10 = {sp.getBoolean("dia10",false)};
        boolean[] exer11 = {sp.getBoolean("dia11",false)};
        boolean[] exer12 = {sp.getBoolean("dia12",false)};
        boolean[] exer13 = {sp.getBoolean("dia13",false)};
        boolean[] exer14 = {sp.getBoolean("dia14",false)};
        boolean[] exer15 = {sp.getBoolean("dia15",false)};
        boolean[] exer16 = {sp.getBoolean("dia16",false)};
        boolean[] exer17 = {sp.getBoolean("dia17",false)};
        boolean[] exer18 = {sp.getBoolean("dia18",false)};
        boolean[] exer19 = {sp.getBoolean("dia19",false)};
        boolean[] exer20 = {sp.getBoolean("dia20",false)};
        boolean[] exer21 = {sp.getBoolean("dia21",false)};
        boolean[] exer22 = {sp.getBoolean("dia22",false)};
        boolean[] exer23 = {sp.getBoolean("dia23",false)};
        boolean[] exer24 = {sp.getBoolean("dia24",false)};
        boolean[] exer25 = {sp.getBoolean("dia25",false)};
        boolean[] exer26 = {sp.getBoolean("dia26",false)};
        boolean[] exer27 = {sp.getBoolean("dia27",false)};
        boolean[] exer28 = {sp.getBoolean("dia28",false)};

        // The chain takes the first true flag in day order, so if several days are flagged the
        // lowest one wins. If none is true, no field is assigned here: title, details, gifUrl and
        // videoUrl keep their null defaults, and durationText keeps whatever an earlier instance
        // left.
        if (exer1[0]) {
            title = Dia01.exercise7Title;
            details = Dia01.exercise7Desc;
            gifUrl = Dia01.exercise7Gif;
            videoUrl = Dia01.exercise7Video;
            spokenText = Dia01.exercise8Title;
            durationText = Dia01.exerciseSeconds;

        } else if  (exer2[0]) {
            title = Dia02.exercise07Title;
            details = Dia02.exercise07Desc;
            gifUrl = Dia02.exercise07Gif;
            videoUrl = Dia02.exercise07Video;
            spokenText = Dia02.exercise08Title;
            durationText = Dia02.exerciseSeconds;

        } else if  (exer3[0]) {
            title = Dia03.title07;
            details = Dia03.desc07;
            gifUrl = Dia03.gif07;
            videoUrl = Dia03.video07;
            spokenText = Dia03.title08;
            durationText = Dia03.exerciseSeconds;

        } else if (exer4[0]) {
            title = Dia04.exerciseTitle07;
            details = Dia04.exerciseDesc07;
            gifUrl = Dia04.exerciseGif07;
            videoUrl = Dia04.exerciseVideo07;
            spokenText = Dia04.exerciseTitle08;
            durationText = Dia04.exerciseSeconds;

        } else if (exer5[0]) {
            title = Dia05.title7;
            details = Dia05.desc7;
            gifUrl = Dia05.gif7;
            videoUrl = Dia05.video7;
            spokenText = Dia05.title8;
            durationText = Dia05.secsExercise;

        } else if (exer6[0]) {
            title = Dia06.titleEx7;
            details = Dia06.descEx7;
            gifUrl = Dia06.gifEx7;
            videoUrl = Dia06.videoEx7;
            spokenText = Dia06.titleEx8;
            durationText = Dia06.exerciseSeconds;

        } else if (exer7[0]) {
            title = Dia07.title07;
            details = Dia07.desc07;
            gifUrl = Dia07.gif07;
            videoUrl = Dia07.video07;
            spokenText = Dia07.title08;
            durationText = Dia07.exerciseSeconds;

        } else if (exer8[0]) {
            title = Dia08.title07;
            details = Dia08.desc07;
            gifUrl = Dia08.gif07;
            videoUrl = Dia08.video07;
            spokenText = Dia08.title08;
            durationText = Dia08.timeExercise;

        } else if (exer9[0]) {
            title = Dia09.title07;
            details = Dia09.desc07;
            gifUrl = Dia09.gif07;
            videoUrl = Dia09.video07;
            spokenText = Dia09.title08;
            durationText = Dia09.exerciseSeconds;

        } else if (exer10[0]) {
            title = Dia10.exercise07Title;
            details = Dia10.exercise07Desc;
            gifUrl = Dia10.exercise07Gif;
            videoUrl = Dia10.exercise07Video;
            spokenText = Dia10.exercise08Title;
            durationText = Dia10.exerciseSeconds;

        } else if (exer11[0]) {
            title = Dia11.title7;
            details = Dia11.desc7;
            gifUrl = Dia11.gif7Url;
            videoUrl = Dia11.video7Url;
            spokenText = Dia11.title8;
            durationText = Dia11.secs20;

        } else if (exer12[0]) {
            title = Dia12.ex7Title;
            details = Dia12.ex7Desc;
            gifUrl = Dia12.ex7Gif;
            videoUrl = Dia12.ex7Video;
            spokenText = Dia12.ex8Title;
            durationText = Dia12.exerciseSeconds;

        } else if (exer13[0]) {
            title = Dia13.title07;
            details = Dia13.desc07;
            gifUrl = Dia13.gif07;
            videoUrl = Dia13.video07;
            spokenText = Dia13.title08;
            durationText = Dia13.exerciseSeconds;

        } else if (exer14[0]) {
            title = Dia14.exerciseTitle7;
            details = Dia14.exerciseDesc7;
            gifUrl = Dia14.exerciseGif7;
            videoUrl = Dia14.exerciseVideo7;
            spokenText = Dia14.exerciseTitle8;
            durationText = Dia14.exerciseSeconds;

        } else if (exer15[0]) {
            title = Dia15.exerciseTitle7;
            details = Dia15.exerciseDesc7;
            gifUrl = Dia15.exerciseGif7;
            videoUrl = Dia15.exerciseVideo7;
            spokenText = Dia15.exerciseTitle8;
            durationText = Dia15.exerciseSeconds;

        } else if (exer16[0]) {
            title = Dia16.exerciseTitle7;
            details = Dia16.exerciseDesc7;
            gifUrl = Dia16.exerciseGif7;
            videoUrl = Dia16.exerciseVideo7;
            spokenText = Dia16.exerciseTitle8;
            durationText = Dia16.exerciseTimeSecs;

        } else if (exer17[0]) {
            title = Dia17.exerciseTitle07;
            details = Dia17.exerciseDesc07;
            gifUrl = Dia17.gifUrl07;
            videoUrl = Dia17.videoUrl07;
            spokenText = Dia17.exerciseTitle08;
            durationText = Dia17.exerciseSeconds;

        } else if (exer18[0]) {
            title = Dia18.exerciseTitle7;
            details = Dia18.exerciseDesc7;
            gifUrl = Dia18.exerciseGif7;
            videoUrl = Dia18.exerciseVideo7;
            spokenText = Dia18.exerciseTitle8;
            durationText = Dia18.exerciseSeconds;

        } else if (exer19[0]) {
            title = Dia19.title07;
            details = Dia19.desc07;
            gifUrl = Dia19.gif07;
            videoUrl = Dia19.video07;
            spokenText = Dia19.title08;
            durationText = Dia19.exerciseSeconds;

        } else if (exer20[0]) {
            title = Dia20.exerciseTitle7;
            details = Dia20.exerciseDesc7;
            gifUrl = Dia20.exerciseGif7;
            videoUrl = Dia20.exerciseVideo7;
            spokenText = Dia20.exerciseTitle8;
            durationText = Dia20.exerciseSecs;

        } else if (exer21[0]) {
            title = Dia21.exercise07Title;
            details = Dia21.exercise07Desc;
            gifUrl = Dia21.exercise07Gif;
            videoUrl = Dia21.exercise07Video;
            spokenText = Dia21.exercise08Title;
            durationText = Dia21.exerciseSeconds;

        } else if (exer22[0]) {
            title = Dia22.exerciseTitle07;
            details = Dia22.exerciseDesc07;
            gifUrl = Dia22.exerciseGifUrl07;
            videoUrl = Dia22.exerciseVideoId07;
            spokenText = Dia22.exerciseTitle08;
            durationText = Dia22.exerciseSeconds;

        } else if (exer23[0]) {
            title = Dia23.exerciseTitle7;
            details = Dia23.exerciseDesc7;
            gifUrl = Dia23.exerciseGif7;
            videoUrl = Dia23.exerciseVideo7;
            spokenText = Dia23.exerciseTitle8;
            durationText = Dia23.exerciseSeconds;

        } else if (exer24[0]) {
            title = Dia24.exerciseTitle07;
            details = Dia24.exerciseDesc07;
            gifUrl = Dia24.exerciseGif07;
            videoUrl = Dia24.exerciseVideo07;
            spokenText = Dia24.exerciseTitle08;
            durationText = Dia24.exerciseSeconds;

        } else if (exer25[0]) {
            title = Dia25.exerciseTitle7;
            details = Dia25.exerciseDesc7;
            gifUrl = Dia25.exerciseGif7;
            videoUrl = Dia25.exerciseVideo7;
            spokenText = Dia25.exerciseTitle8;
            durationText = Dia25.exerciseSeconds;

        } else if (exer26[0]) {
            title = Dia26.exerciseTitle7;
            details = Dia26.exerciseDesc7;
            gifUrl = Dia26.exerciseGif7;
            videoUrl = Dia26.exerciseVideo7;
            spokenText = Dia26.exerciseTitle8;
            durationText = Dia26.exerciseSeconds;

        } else if (exer27[0]) {
            title = Dia27.titleEx07;
            details = Dia27.descEx07;
            gifUrl = Dia27.gifEx07;
            videoUrl = Dia27.videoEx07;
            spokenText = Dia27.titleEx08;
            durationText = Dia27.exerciseSeconds;

        } else if (exer28[0]) {
            // This day uses different field names but fills the same six fields as every other
            // branch.
            title = Dia28.ejer7;
            details = Dia28.desc7;
            gifUrl = Dia28.gif7;
            videoUrl = Dia28.video7;
            spokenText = Dia28.ejer8;
            durationText = Dia28.duracion;
        }

        TextView tituloEjer = v.findViewById(R.id.titulo);
        tituloEjer.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads gifUrl asynchronously into gifView. The view's own animation is then started
        // and stopped by the handlers and lifecycle methods below.
        Glide.with(this).load(gifUrl).into(gifView);

        //Mostrar Icono
        final ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer7);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer1.getLayoutParams();
        // The height is written into the existing LayoutParams object before the first layout
        // pass, so it takes effect without a requestLayout call. The value is in pixels, not dp.
        params.height = 100;


        //mostrar pantalla info
        final LinearLayout infoEjer = (LinearLayout) v.findViewById(R.id.info);
        // The values chosen above are copied into final locals, so the click handler sends exactly
        // those four strings to the details screen.
        final String titleText = title;
        final String detailsText = details;
        final String gifLink = gifUrl;
        final String videoLink = videoUrl;
        infoEjer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Opening the details screen marks the countdown paused. Coming back runs
                // onResume, which restarts only the GIF, so the countdown stays stopped until
                // continue is pressed.
                paused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titleText);
                intent.putExtra("desc",detailsText);
                intent.putExtra("gif",gifLink);
                intent.putExtra("video",videoLink);
                startActivity(intent);

            }
        });

        // Obtener preferencias de usuario
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener datos de ejercicio
        durationSeconds = Integer.parseInt(durationText);

        //Botón continuar
        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Both flags must be cleared before the new timer is built, because it checks them
                // on every tick and would cancel itself at once if either were still set.
                gifView.startAnimation();
                paused=false;
                navigating = false;
                // The previous timer is cancelled so that two timers never tick and write to the
                // views at the same time.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis rather than the full duration. For a 30-second
                // exercise paused with 12400 ms left, the display resumes at 12 and the bar at 41
                // (12400 / 300 = 41).
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and navigation only set flags and never cancel the held timer, so
                        // they can only stop it from inside its own tick. Up to one 100 ms tick can
                        // pass after the flag is set before it cancels.
                        if (paused || navigating) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the share of the full duration still
                            // remaining: 100 at the start, falling toward 0. With durationSeconds
                            // 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds*10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        goToNextExercise();
                    }
                };
                timer.start();
                // Speech is on unless the "voz" preference is false. speaker is created further
                // down in onCreateView, before any click can reach this handler.
                if (prefs.getBoolean("voz", true)) {
                    String contStr = getResources().getString(R.string.sn_weiter);
                    speaker.speak(contStr);
                }

            }
        });

        //Botón pausa
        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Pause does not cancel the timer itself; setting paused is enough, because the
                // tick check stops it. remainingMillis keeps its last value for continue.
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.sn_pause);
                    speaker.speak(pauseStr);
                }
                paused=true;

            }
        });

        //Botón atras
        final ImageView atras = (ImageView) v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The flags are set before the announcement and the fragment swap, so this
                // screen's timer stands down on its next tick whichever way the user leaves.
                paused = true;
                navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String nextStr = getResources().getString(R.string.pausa);
                    // The two strings are joined with no space added, so any separator has to be
                    // in the resource text. Back announces the current title and opens
                    // ExercisePauseFragment9, while next and timer completion announce spokenText
                    // and open PauseExerciseFragment.
                    speaker.speak(nextStr + title);
                }
                replaceFragment(new ExercisePauseFragment9());
            }
        });

        //Botón avance
        final ImageView next = (ImageView) v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               paused = true;
               navigating = true;
                if (prefs.getBoolean("voz", true)) {
                    String nextStr = getResources().getString(R.string.pausa);
                    speaker.speak(nextStr + spokenText);
                }
                replaceFragment(new PauseExerciseFragment());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill from the opposite end, so as progress
        // drops from 100 to 0 the bar empties toward that side.
        progressBar.setRotation(180);
        // timerText and progressBar must be found before the timer below starts, because every
        // tick writes to them.
        timerText = (TextView) v.findViewById(R.id.timer);


        // Inicializar SpeechHelper
        speaker = new SpeechHelper();
        speaker.init(getContext());


        // On a first creation timer is still null. When the view is rebuilt on the same fragment
        // instance, the old timer is cancelled so that only one runs.
        if (timer != null) {
            timer.cancel();
        }
        // Runs the full length, durationSeconds * 1000 ms, with a tick every 100 ms. Its callbacks
        // match those of the timer the continue button builds.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Apart from continue cancelling the held timer, the paused and navigating flags
                // are the only way this first timer is stopped. Leaving them unset when the screen
                // changes would let onFinish call goToNextExercise on a fragment that is no longer
                // shown.
                if (paused || navigating) {
                    this.cancel();
                } else {
                    // Remaining seconds are truncated, so 29950 ms shows 29 and the last partial
                    // second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/ (durationSeconds*10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                goToNextExercise();
            }
        };
        timer.start();
        return v;

    }

    @Override
    public void onPause(){
        super.onPause();
        gifView.stopAnimation();
        // Only the flag is set, so the timer stops at its next tick and stays stopped after
        // onResume until continue is pressed.
        paused = true;

    }

    @Override
    public void onResume(){
        super.onResume();
        // Restarts the GIF only. The countdown resumes only through the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Reached only from a timer's onFinish when neither flag is set. It resets the bar, plays the
     * alert unless "pito" is false, announces the next title unless "voz" is false, then swaps in
     * the pause screen.
     */
    private void goToNextExercise() {
        progressBar.setProgress(0);
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (prefs.getBoolean("voz", true)) {
            String nextStr = getResources().getString(R.string.pausa);
            speaker.speak(nextStr + spokenText);
        }

        replaceFragment(new PauseExerciseFragment());
    }


    /**
     * Replaces whatever fragment sits in the R.id.content_main container. commit schedules the
     * change rather than applying it at once, so this fragment's views stay in place until the
     * transaction runs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
