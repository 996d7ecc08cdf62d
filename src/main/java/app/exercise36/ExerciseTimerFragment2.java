/*
 * Shows one timed exercise and counts it down. When the view is created, the code checks 28 flags
 * in the "EstPlan5" preferences to pick which day's exercise data to show. It then loads that
 * exercise's title and animated image and starts a countdown of its seconds. Every 100 ms the
 * countdown refreshes a seconds label and a reversed progress bar; when it ends it may beep and
 * speak, as the "pito" and "voz" preferences decide, and then replaces itself with a pause screen.
 * Click handlers and lifecycle callbacks only set the isPaused and hasChangedFragment flags, and
 * the running timer cancels itself at its next tick once either flag is set. Resuming builds a
 * fresh timer from the last remaining time that onTick recorded.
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

import app.pause13.PauseExerciseFragment;
import app.pause13.PauseFragment3;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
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

public class ExerciseTimerFragment2 extends Fragment {

    String titulo;
    String desc;
    String gif;
    String video;
    String siguiente;
    /**
     * Static, so one value is shared by every instance and stays set after this fragment is gone;
     * it holds the exercise length as a decimal string of seconds that onCreateView parses.
     */
    public static String tiempo;

    private SpeechHelper sh = null;

    private TextView tv_timer;
    private ProgressBar pgb;
    private int totalSeconds;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, back and next handlers and by onPause; cleared only by the continue
     * button, so leaving and returning to the screen keeps the countdown stopped.
     */
    private boolean isPaused = false;  // Estado para controlar si el temporizador está pausado o no
    private TickCountdownTimer timer;
    /**
     * Set when a navigation button has already replaced this fragment, so a late onFinish does not
     * announce or navigate a second time.
     */
    private boolean hasChangedFragment = false;
    private SharedPreferences preferences;
    /**
     * Last remaining time in milliseconds seen by an unpaused tick; the continue button starts its
     * new timer from this value.
     */
    private long millisUntilFinished = 0;

    /**
     * Builds, but does not start, a countdown of totalMillis that ticks every 100 ms; callers
     * cancel any previous timer first so that only one drives the views.
     */
    private TickCountdownTimer createTickCountdownTimer(long totalMillis){

        return  new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing never stops the timer directly: the first tick after a flag is set
                // cancels it, so the label and bar freeze at most one interval after the tap.
                if (!isPaused && !hasChangedFragment){
                    tv_timer.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining time as a percentage of the whole: with totalSeconds 30
                    // and 15000 ms left, 15000 / 300 = 50. totalSeconds must be non-zero here.
                    int i = (int) (millisUntilFinished / (totalSeconds * 10));
                    pgb.setProgress(i);
                    // The qualified this is needed because the parameter has the same name as the
                    // field.
                    ExerciseTimerFragment2.this.millisUntilFinished = millisUntilFinished;
                }else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Guards against a finish that arrives after a pause or a fragment change, since
                // only a tick, not the finish, checks the flags.
                if (isPaused || hasChangedFragment) {
                    return;
                }
                // Empties the bar by hand because the last tick usually leaves a small non-zero
                // value.
                pgb.setProgress(0);
                //Aviso de que terminó el ejercicio
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                //responde el fragmento con voz
                if (preferences.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    // Announces the pause together with the next exercise's title from siguiente.
                    sh.speak(string1 + siguiente);
                }

                //Después del ejercicio se va a una pantalla de pausa.

                showFragment(new PauseExerciseFragment());
            }
        };
    }

    /**
     * Chooses the day's exercise, wires the buttons, creates the speech helper and starts the
     * first countdown; the views it looks up are kept in fields that the timer and lifecycle
     * methods use later.
     */
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup container, Bundle savedInstanceState) {

        View v = i.inflate(R.layout.fragment_clase_ejercicio, container, false);

        boolean estado1;
        boolean estado2;
        boolean estado3;
        boolean estado4;
        boolean estado5;
        boolean estado6;
        boolean estado7;
        boolean estado8;
        boolean estado9;
        boolean estado10;
        boolean estado11;
        boolean estado12;
        boolean estado13;
        boolean estado14;
        boolean estado15;
        boolean estado16;
        boolean estado17;
        boolean estado18;
        boolean estado19;
        boolean estado20;
        boolean estado21;
        boolean estado22;
        boolean estado23;
        boolean estado24;
        boolean estado25;
        boolean estado26;
        boolean estado27;
        boolean estado28;

        // Mode 0 is private mode; these flags are only read here.
        SharedPreferences settings =getActivity().getSharedPreferences("EstPlan5",0);
        // Only "dia01" defaults to true, so with nothing stored the first day is chosen.
        estado1 = settings.getBoolean("dia01", true);
        estado2 = settings.getBoolean("dia02", false);
        estado3 = settings.getBoolean("dia03", false);
        estado4 = settings.getBoolean("dia04", false);
        estado5 = settings.getBoolean("dia05", false);
        estado6 = settings.getBoolean("dia06", false);
        estado7 = settings.getBoolean("dia07", false);
        estado8 = settings.getBoolean("dia08", false);
        estado9 = settings.getBoolean("dia09", false);
        estado10 = settings.getBoolean("dia10", false);
        estado11 = settings.getBoolean("dia11", false);
        estado12 = settings.getBoolean("dia12", false);
        estado13 = settings.getBoolean("dia13", false);
        estado14 = settings.getBoolean("dia14", false);
        estado15 = settings.getBoolean("dia15", false);
        estado16 = settings.getBoolean("dia16", false);
        estado17 = settings.getBoolean("dia17", false);
        estado18 = settings.getBoolean("dia18", false);
        estado19 = settings.getBoolean("dia19", false);
        estado20 = settings.getBoolean("dia20", false);
        estado21 = settings.getBoolean("dia21", false);
        estado22 = settings.getBoolean("dia22", false);
        estado23 = settings.getBoolean("dia23", false);
        estado24 = settings.getBoolean("dia24", false);
        estado25 = settings.getBoolean("dia25", false);
        estado26 = settings.getBoolean("dia26", false);
        estado27 = settings.getBoolean("dia27", false);
        estado28 = settings.getBoolean("dia28", false);

        // The first true flag wins, in day order, so if several days are marked, the lowest one is
        // used. Each branch takes the fields whose names carry 3 and, for siguiente, 4. If no flag
        // is true, no branch runs: titulo, desc, gif, video and siguiente stay null, and the
        // static tiempo keeps whatever was last stored in it.
        if (estado1){
            titulo=Dia01.exerciseTitle3; desc=Dia01.exerciseDesc3; gif=Dia01.exerciseGif3;
            siguiente=Dia01.exerciseTitle4;
            tiempo = Dia01.exerciseSeconds;
            video=Dia01.exerciseVideo3;
        }else if(estado2){

            titulo=Dia02.title03; desc=Dia02.desc03; gif=Dia02.gif03;
            siguiente=Dia02.title04;
            tiempo = Dia02.exerciseSecs;
            video=Dia02.video03;
        }else if(estado3){

            titulo=Dia03.title03; desc=Dia03.desc03; gif=Dia03.gif03;
            siguiente=Dia03.title04;
            tiempo = Dia03.exerciseSeconds;
            video=Dia03.video03;
        }else if(estado4){


            titulo=Dia04.Exercise3Title; desc=Dia04.Exercise3Desc; gif=Dia04.Exercise3Gif;
            siguiente=Dia04.Exercise4Title;
            tiempo = Dia04.exerciseSeconds;
            video=Dia04.Exercise3Video;
        }else if(estado5){


            titulo=Dia05.exerciseTitle3; desc=Dia05.exerciseDesc3; gif=Dia05.exerciseGif3;
            siguiente=Dia05.exerciseTitle4;
            tiempo = Dia05.exerciseSeconds;
            video=Dia05.exerciseVideo3;
        }else if(estado6){

            titulo=Dia06.titleEx3; desc=Dia06.descEx3; gif=Dia06.gifEx3;
            siguiente=Dia06.titleEx4;
            tiempo = Dia06.exerciseSeconds;
            video=Dia06.videoEx3;
        }else if(estado7){


            titulo=Dia07.exercise3Title; desc=Dia07.exercise3Desc; gif=Dia07.exercise3Gif;
            siguiente=Dia07.exercise4Title;
            tiempo = Dia07.exerciseSeconds;
            video=Dia07.exercise3Video;
        }else if(estado8){


            titulo=Dia08.title03; desc=Dia08.desc03; gif=Dia08.gif03;
            siguiente=Dia08.title04;
            tiempo = Dia08.exerciseSeconds;
            video=Dia08.video03;
        }else if(estado9){


            titulo=Dia09.exerciseTitle03; desc=Dia09.exerciseDesc03; gif=Dia09.exerciseGif03;
            siguiente=Dia09.exerciseTitle04;
            tiempo = Dia09.exerciseSeconds;
            video=Dia09.exerciseVideo03;
        }else if(estado10){


            titulo=Dia10.exercise3Title; desc=Dia10.exercise3Desc; gif=Dia10.exercise3Gif;
            siguiente=Dia10.exercise4Title;
            tiempo = Dia10.exerciseSecs;
            video=Dia10.exercise3Video;
        }else if(estado11){


            titulo=Dia11.exercise03Title; desc=Dia11.exercise03Desc; gif=Dia11.exercise03Gif;
            siguiente=Dia11.exercise04Title;
            tiempo = Dia11.exerciseSecs;
            video=Dia11.exercise03Video;
        }else if(estado12){


            titulo=Dia12.exerciseTitle3; desc=Dia12.exerciseDesc3; gif=Dia12.exerciseGif3;
            siguiente=Dia12.exerciseTitle4;
            tiempo = Dia12.exerciseSecs;
            video=Dia12.exerciseVideo3;
        }else if(estado13){


            titulo=Dia13.exerciseTitle3; desc=Dia13.exerciseDesc3; gif=Dia13.exerciseGif3;
            siguiente=Dia13.exerciseTitle4;
            tiempo = Dia13.exerciseSeconds;
            video=Dia13.exerciseVideo3;
        }else if(estado14){


            titulo=Dia14.title3; desc=Dia14.desc3; gif=Dia14.gif3;
            siguiente=Dia14.title4;
            tiempo = Dia14.secondsExercise;
            video=Dia14.video3;
        }else if(estado15){


            titulo=Dia15.exerciseTitle3; desc=Dia15.exerciseDesc3; gif=Dia15.exerciseGif3;
            siguiente=Dia15.exerciseTitle4;
            tiempo = Dia15.exerciseSeconds;
            video=Dia15.exerciseVideo3;
        }else if(estado16){


            titulo=Dia16.title3; desc=Dia16.desc3; gif=Dia16.gif3;
            siguiente=Dia16.title4;
            tiempo = Dia16.exerciseSecs;
            video=Dia16.video3;
        }else if(estado17){


            titulo=Dia17.exercise3Title; desc=Dia17.exercise3Desc; gif=Dia17.exercise3Gif;
            siguiente=Dia17.exercise4Title;
            tiempo = Dia17.exerciseSeconds;
            video=Dia17.exercise3Video;
        }else if(estado18){


            titulo=Dia18.exerciseTitle03; desc=Dia18.exerciseDesc03; gif=Dia18.exerciseGif03;
            siguiente=Dia18.exerciseTitle04;
            tiempo = Dia18.exerciseSeconds;
            video=Dia18.exerciseVideo03;

        }else if(estado19){


            titulo=Dia19.exerciseTitle3; desc=Dia19.exerciseDesc3; gif=Dia19.exerciseGif3;
            siguiente=Dia19.exerciseTitle4;
            tiempo = Dia19.exerciseSeconds;
            video=Dia19.exerciseVideo3;
        }else if(estado20){


            titulo=Dia20.title03; desc=Dia20.desc03; gif=Dia20.gifUrl03;
            siguiente=Dia20.title04;
            tiempo = Dia20.exerciseSeconds;
            video=Dia20.videoUrl03;
        }else if(estado21){


            titulo=Dia21.ex03Title; desc=Dia21.ex03Description; gif=Dia21.ex03GifUrl;
            siguiente=Dia21.ex04Title;
            tiempo = Dia21.exerciseSeconds;
            video=Dia21.ex03VideoUrl;
        }else if(estado22){


            titulo=Dia22.title03; desc=Dia22.desc03; gif=Dia22.gif03;
            siguiente=Dia22.title04;
            tiempo = Dia22.tiempoEjercicio;
            video=Dia22.video03;
        }else if(estado23){


            titulo=Dia23.exerciseTitle03; desc=Dia23.exerciseDesc03; gif=Dia23.gifUrl03;
            siguiente=Dia23.exerciseTitle04;
            tiempo = Dia23.exerciseSecs;
            video=Dia23.videoUrl03;
        }else if(estado24){


            titulo=Dia24.exercise3Title; desc=Dia24.exercise3Desc; gif=Dia24.exercise3Gif;
            siguiente=Dia24.exercise4Title;
            tiempo = Dia24.secondsPerExercise;
            video=Dia24.exercise3Video;
        }else if(estado25){


            titulo=Dia25.exerciseTitle3; desc=Dia25.exerciseDesc3; gif=Dia25.exerciseGif3;
            siguiente=Dia25.exerciseTitle4;
            tiempo = Dia25.exerciseSeconds;
            video=Dia25.exerciseVideo3;
        }else if(estado26){


            titulo=Dia26.exerciseTitle03; desc=Dia26.exerciseDesc03; gif=Dia26.exerciseGif03;
            siguiente=Dia26.exerciseTitle04;
            tiempo = Dia26.exerciseSeconds;
            video=Dia26.exerciseVideo03;
        }else if(estado27){


            titulo=Dia27.exerciseTitle3; desc=Dia27.exerciseDesc3; gif=Dia27.exerciseGif3;
            siguiente=Dia27.exerciseTitle4;
            tiempo = Dia27.exerciseSeconds;
            video=Dia27.exerciseVideo3;
        }else if(estado28){


            titulo=Dia28.exerciseTitle3; desc=Dia28.exerciseDesc3; gif=Dia28.exerciseGif3;
            siguiente=Dia28.exerciseTitle4;
            tiempo = Dia28.exerciseSeconds;
            video=Dia28.exerciseVideo3;
        }


        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(titulo);

        gifImageView  = v.findViewById(R.id.gifImageView);

        // Glide loads the gif string asynchronously into the view and ties the request to this
        // fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies are captured by the info listener, so the detail screen receives the values
        // as they were at this point.
        String t = titulo;
        String d = desc;
        String g = gif;
        String v_ = video;

        ImageView ejerc_3 = v.findViewById(R.id.ejer3);
        ejerc_3.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so this sets 100 px regardless of screen density;
        // it takes effect because it is set before the first layout pass.
        ejerc_3.getLayoutParams().height=100;

        LinearLayout llInfo = v.findViewById(R.id.info);

        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses both the animation and the countdown; the user has to
                // press continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;  // Pausar el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity receives the four values under the extra keys "titulo",
                // "desc", "gif" and "video".
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v_);
                startActivity(intent);
            }
        });


        // The default preferences hold the "pito" and "voz" switches that the timer and the
        // buttons consult.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if tiempo is null or not a plain integer, and that stops
        // view creation.
        int durationOfDay= Integer.parseInt(tiempo); //Tiempo de trabajo del ejercicio.

        totalSeconds = durationOfDay;


        ImageView continuar = v.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags, so it also re-enables a timer that was stopped by a
                // fragment change.
                gifImageView.startAnimation();
                isPaused = false;
                hasChangedFragment = false;
                // Reanuda con el tiempo que quedaba
                if (timer != null) {
                    // Cancels the old timer first so that two timers do not drive the label and
                    // bar at the same time.
                    timer.cancel();
                }
                // Restarts from the remaining time, not from totalSeconds: if the pause came with
                // 12400 ms left, the new timer runs 12400 ms and the bar carries on from 12400 /
                // (totalSeconds * 10).
                timer = createTickCountdownTimer(millisUntilFinished);
                timer.start();
                //responde el fragmento con voz
                if (preferences.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.sn_weiter);
                    sh.speak(string1);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag is set here; the running timer stops itself at its next tick, and
                // millisUntilFinished keeps the last unpaused value for the continue button.
                gifImageView.stopAnimation();
                //responde el fragmento con voz
                if (preferences.getBoolean("voz", true)) {
                    String string2 = getResources().getString(R.string.sn_pause);
                    sh.speak(string2);
                }
                isPaused = true;
            }
        });

        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replacement, so any tick or finish still queued
                // for this timer does nothing.
                isPaused = true;
                hasChangedFragment = true;
                //responde el fragmento con voz
                if (preferences.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's title, not the next one, before it goes to the
                    // other pause screen.
                    sh.speak(string1+titulo);
                }
                showFragment(new PauseFragment3());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips forward the same way a normal finish does, going to the same pause screen
                // with the same announcement of siguiente.
                isPaused = true;
                hasChangedFragment = true;
                //responde el fragmento con voz
                if (preferences.getBoolean("voz", true)) {
                    String string1 = getResources().getString(R.string.pausa);
                    sh.speak(string1 + siguiente);
                }

                showFragment(new PauseExerciseFragment());
            }
        });


        pgb = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees mirrors it, so the bar visually drains from the other side
        // as the percentage falls.
        pgb.setRotation(180);

        tv_timer = v.findViewById(R.id.timer);

        // Created before the timer starts, because onFinish and every button handler call speak on
        // it.
        sh = new SpeechHelper();
        sh.init(getContext());

        // onCreateView can run again for the same instance when its view is recreated; without
        // this cancel the earlier timer would keep ticking against the old views.
        if (timer != null) {
            timer.cancel();
        }
        // Full length in milliseconds; int multiplication, so it is only exact while totalSeconds
        // stays below about 2.1 million.
        timer = createTickCountdownTimer(totalSeconds * 1000);
        timer.start();

        return v;
    }

    /**
     * Sets only the pause flag, so the countdown stops at its next tick and does not start again
     * on its own when the fragment comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Restarts only the animation; the countdown is still left to the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Swaps the fragment shown in the content_main container of the parent manager. commit is
     * asynchronous, and like any commit it throws IllegalStateException if it is called after the
     * host's state has been saved.
     */
    public void showFragment(Fragment fragment) {

        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
