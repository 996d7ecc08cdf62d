/*
 * Runs one timed exercise step of the selected day. onCreateView reads the day flags from the
 * EstPlan4 preferences and copies the first matching day's exercise-4 title, description, GIF and
 * video, plus the exercise-5 title, into fields, then starts a countdown at once. Each timer tick
 * shows the remaining whole seconds and a 0–100 progress value. When the countdown finishes with
 * no pause or navigation flag set, nextScreen plays a sound and announces the next exercise, as
 * the pito and voz preferences allow, then swaps in ExercisePauseFragment7. The isPaused and
 * isPaused2 flags are shared by the timers, the buttons and onPause: either one makes the running
 * timer cancel itself on its next tick and stops onFinish from advancing. The play button builds a
 * new timer from timeLeftInMillis, while the arrow buttons go straight to ExercisePauseFragment6
 * or ExercisePauseFragment7.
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

import app.pause12.ExercisePauseFragment6;
import app.pause12.ExercisePauseFragment7;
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
 * All day-specific data is loaded in onCreateView, so each time the view is created the EstPlan4
 * flags are read again.
 */
public class ExerciseFragment7 extends Fragment {

    /**
     * Assigned in onCreateView, which runs before onStart starts the animation. It is stopped by
     * onPause, onStop, the pause button and the info row, and restarted by play and onStart.
     */
    private GifImageView gifPlayer;
    private ProgressBar progressBar;
    private TextView timerText;


    /**
     * Stays null until onCreateView initialises it near its end. nextScreen and every button that
     * speaks rely on that having happened first.
     */
    private SpeechHelper speech = null;
    /**
     * Length of the step in whole seconds, parsed from tiempoSegundos. It sets the first timer's
     * length and is the divisor in every progress computation, so it must be positive: with 0 the
     * tick division throws ArithmeticException.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Set by the pause button, the info row and onPause, and cleared only by play. While it is
     * true, the running timer cancels itself on its next tick and onFinish does nothing.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the two arrow buttons just before they replace the fragment, and cleared by
     * play. It has the same effect on both timers as isPaused.
     */
    private boolean isPaused2 = false;

    /**
     * Filled from the selected day's class in onCreateView. These hold the current step's title,
     * description, GIF source and video, plus the next step's title, which the announcements use.
     */
    String TituloPaso4 ;
    String DetalleEjercicio4 ;
    String GifEjercicio4;
    String VideoEjercicio4;
    String TituloPaso5 ;

    /**
     * Last remaining time a running tick recorded, which play restarts from. If play is pressed
     * before any tick has run, it is still 0 and the new timer is created with zero length.
     */
    private long timeLeftInMillis = 0;
    /**
     * Static, so every instance of this class shares it, and it keeps the value last assigned by
     * any instance. onCreateView assigns it through this and then parses it into durationSeconds.
     */
    public static String tiempoSegundos;


    /**
     * Reached from onFinish when the countdown ends with neither flag set. It resets the bar and
     * plays the alert if pito is true or unset. It speaks R.string.pausa followed by the next
     * step's title if voz is true or unset, and then replaces this fragment.
     */
    private void nextScreen(){

        //reset progress bar
        progressBar.setProgress(0);

        //toca sonido
        if(prefs.getBoolean("pito", true)==true) {
            AlertSound.playAlert(getContext());

        }

        //anuncia siguiente ejercicio
        if(prefs.getBoolean("voz", true)==true) {
            // Plain concatenation with no separator: the resource text runs straight into
            // TituloPaso5, so any spacing has to come from the resource itself.
            String spokenText = getResources().getString(R.string.pausa) + TituloPaso5;
            speech.speak(spokenText);
        }

        //go to next screen
        replaceFragment(new ExercisePauseFragment7());

    }

    /**
     * Replace the current fragment.
     *
     * @param fragment the new fragment.
     */
    public void replaceFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main through the parent fragment manager. commit
        // only schedules the transaction, so the caller's code after this call still runs.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment framework attaches the returned
        // view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Per-plan day flags kept in a private preferences file named EstPlan4. This is separate
        // from the default preferences read later for pito and voz.
        SharedPreferences planPrefs = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // dia01 defaults to true and every other day to false, so with nothing stored the chain
        // below picks day 1. Each array holds one element, and only index 0 is read.
        boolean[] varDia01 = {planPrefs.getBoolean("dia01", true)};
        boolean[] varDia02 = {planPrefs.getBoolean("dia02", false)};
        boolean[] varDia03 = {planPrefs.getBoolean("dia03", false)};
        boolean[] varDia04 = {planPrefs.getBoolean("dia04", false)};
        boolean[] varDia05 = {planPrefs.getBoolean("dia05", false)};
        boolean[] varDia06 = {planPrefs.getBoolean("dia06", false)};
        boolean[] varDia07 = {planPrefs.getBoolean("dia07", false)};
        boolean[] varDia08 = {planPrefs.getBoolean("dia08", false)};
        boolean[] varDia09 = {planPrefs.getBoolean("dia09", false)};
        boolean[] varDia10 = {planPrefs.getBoolean("dia10", false)};
        boolean[] varDia11 = {planPrefs.getBoolean("dia11", false)};
        boolean[] varDia12 = {planPrefs.getBoolean("dia12", false)};
        boolean[] varDia13 = {planPrefs.getBoolean("dia13", false)};
        boolean[] varDia14 = {planPrefs.getBoolean("dia14", false)};
        boolean[] varDia15 = {planPrefs.getBoolean("dia15", false)};
        boolean[] varDia16 = {planPrefs.getBoolean("dia16", false)};
        boolean[] varDia17 = {planPrefs.getBoolean("dia17", false)};
        boolean[] varDia18 = {planPrefs.getBoolean("dia18", false)};
        boolean[] varDia19 = {planPrefs.getBoolean("dia19", false)};
        boolean[] varDia20 = {planPrefs.getBoolean("dia20", false)};
        boolean[] varDia21 = {planPrefs.getBoolean("dia21", false)};
        boolean[] varDia22 = {planPrefs.getBoolean("dia22", false)};
        boolean[] varDia23 = {planPrefs.getBoolean("dia23", false)};
        boolean[] varDia24 = {planPrefs.getBoolean("dia24", false)};
        boolean[] varDia25 = {planPrefs.getBoolean("dia25", false)};
        boolean[] varDia26 = {planPrefs.getBoolean("dia26", false)};
        boolean[] varDia27 = {planPrefs.getBoolean("dia27", false)};
        boolean[] varDia28 = {planPrefs.getBoolean("dia28", false)};


        // The chain stops at the first true flag in day order, so if several flags are true the
        // lowest day wins. If none is true, no field is assigned: the instance fields stay null
        // and tiempoSegundos keeps any earlier value.
        if (varDia01[0]==true) {

            this.TituloPaso4 = Dia01.exercise4Title;
            this.DetalleEjercicio4 = Dia01.exercise4Desc;
            this.GifEjercicio4 = Dia01.exercise4Gif;
            this.VideoEjercicio4 = Dia01.exercise4Video;
            this.TituloPaso5 = Dia01.exercise5Title;

            // Each day class exposes the same six values under its own field names, so every
            // branch maps them by hand. The seconds value is a String here and is only parsed
            // later.
            this.tiempoSegundos = Dia01.exerciseSeconds;


        }
        else if (varDia02[0]==true) {

            this.TituloPaso4 = Dia02.exercise04Title;
            this.DetalleEjercicio4 = Dia02.exercise04Desc;
            this.GifEjercicio4 = Dia02.exercise04Gif;
            this.VideoEjercicio4 = Dia02.exercise04Video;
            this.TituloPaso5 = Dia02.exercise05Title;

            this.tiempoSegundos = Dia02.exerciseSeconds;

        }
        else if (varDia03[0]==true) {

            this.TituloPaso4 = Dia03.title04;
            this.DetalleEjercicio4 = Dia03.desc04;
            this.GifEjercicio4 = Dia03.gif04;
            this.VideoEjercicio4 = Dia03.video04;
            this.TituloPaso5 = Dia03.title05;

            this.tiempoSegundos = Dia03.exerciseSeconds;

        }
        else if (varDia04[0]==true) {

            this.TituloPaso4 = Dia04.exerciseTitle04;
            this.DetalleEjercicio4 = Dia04.exerciseDesc04;
            this.GifEjercicio4 = Dia04.exerciseGif04;
            this.VideoEjercicio4 = Dia04.exerciseVideo04;
            this.TituloPaso5 = Dia04.exerciseTitle05;

            this.tiempoSegundos = Dia04.exerciseSeconds;

        }
        else if (varDia05[0]==true) {

            this.TituloPaso4 = Dia05.title4;
            this.DetalleEjercicio4 = Dia05.desc4;
            this.GifEjercicio4 = Dia05.gif4;
            this.VideoEjercicio4 = Dia05.video4;
            this.TituloPaso5 = Dia05.title5;

            this.tiempoSegundos = Dia05.secsExercise;

        }
        else if (varDia06[0]==true) {

            this.TituloPaso4 = Dia06.titleEx4;
            this.DetalleEjercicio4 = Dia06.descEx4;
            this.GifEjercicio4 = Dia06.gifEx4;
            this.VideoEjercicio4 = Dia06.videoEx4;
            this.TituloPaso5 = Dia06.titleEx5;

            this.tiempoSegundos = Dia06.exerciseSeconds;

        }
        else if (varDia07[0]==true) {

            this.TituloPaso4 = Dia07.title04;
            this.DetalleEjercicio4 = Dia07.desc04;
            this.GifEjercicio4 = Dia07.gif04;
            this.VideoEjercicio4 = Dia07.video04;
            this.TituloPaso5 = Dia07.title05;

            this.tiempoSegundos = Dia07.exerciseSeconds;

        }
        else if (varDia08[0]==true) {

            this.TituloPaso4 = Dia08.title04;
            this.DetalleEjercicio4 = Dia08.desc04;
            this.GifEjercicio4 = Dia08.gif04;
            this.VideoEjercicio4 = Dia08.video04;
            this.TituloPaso5 = Dia08.title05;

            this.tiempoSegundos = Dia08.timeExercise;

        }
        else if (varDia09[0]==true) {

            this.TituloPaso4 = Dia09.title04;
            this.DetalleEjercicio4 = Dia09.desc04;
            this.GifEjercicio4 = Dia09.gif04;
            this.VideoEjercicio4 = Dia09.video04;
            this.TituloPaso5 = Dia09.title05;

            this.tiempoSegundos = Dia09.exerciseSeconds;

        }
        else if (varDia10[0]==true) {

            this.TituloPaso4 = Dia10.exercise04Title;
            this.DetalleEjercicio4 = Dia10.exercise04Desc;
            this.GifEjercicio4 = Dia10.exercise04Gif;
            this.VideoEjercicio4 = Dia10.exercise04Video;
            this.TituloPaso5 = Dia10.exercise05Title;

            this.tiempoSegundos = Dia10.exerciseSeconds;

        }
        else if (varDia11[0]==true) {

            this.TituloPaso4 = Dia11.title4;
            this.DetalleEjercicio4 = Dia11.desc4;
            this.GifEjercicio4 = Dia11.gif4Url;
            this.VideoEjercicio4 = Dia11.video4Url;
            this.TituloPaso5 = Dia11.title5;

            this.tiempoSegundos = Dia11.secs20;

        }
        else if (varDia12[0]==true) {

            this.TituloPaso4 = Dia12.ex4Title;
            this.DetalleEjercicio4 = Dia12.ex4Desc;
            this.GifEjercicio4 = Dia12.ex4Gif;
            this.VideoEjercicio4 = Dia12.ex4Video;
            this.TituloPaso5 = Dia12.ex5Title;

            this.tiempoSegundos = Dia12.exerciseSeconds;

        }
        else if (varDia13[0]==true) {

            this.TituloPaso4 = Dia13.title04;
            this.DetalleEjercicio4 = Dia13.desc04;
            this.GifEjercicio4 = Dia13.gif04;
            this.VideoEjercicio4 = Dia13.video04;
            this.TituloPaso5 = Dia13.title05;

            this.tiempoSegundos = Dia13.exerciseSeconds;

        }
        else if (varDia14[0]==true) {

            this.TituloPaso4 = Dia14.exerciseTitle4;
            this.DetalleEjercicio4 = Dia14.exerciseDesc4;
            this.GifEjercicio4 = Dia14.exerciseGif4;
            this.VideoEjercicio4 = Dia14.exerciseVideo4;
            this.TituloPaso5 = Dia14.exerciseTitle5;

            this.tiempoSegundos = Dia14.exerciseSeconds;

        }
        else if (varDia15[0]==true) {

            this.TituloPaso4 = Dia15.exerciseTitle4;
            this.DetalleEjercicio4 = Dia15.exerciseDesc4;
            this.GifEjercicio4 = Dia15.exerciseGif4;
            this.VideoEjercicio4 = Dia15.exerciseVideo4;
            this.TituloPaso5 = Dia15.exerciseTitle5;

            this.tiempoSegundos = Dia15.exerciseSeconds;

        }
        else if (varDia16[0]==true) {

            this.TituloPaso4 = Dia16.exerciseTitle4;
            this.DetalleEjercicio4 = Dia16.exerciseDesc4;
            this.GifEjercicio4 = Dia16.exerciseGif4;
            this.VideoEjercicio4 = Dia16.exerciseVideo4;
            this.TituloPaso5 = Dia16.exerciseTitle5;

            this.tiempoSegundos = Dia16.exerciseTimeSecs;

        }
        else if (varDia17[0]==true) {

            this.TituloPaso4 = Dia17.exerciseTitle04;
            this.DetalleEjercicio4 = Dia17.exerciseDesc04;
            this.GifEjercicio4 = Dia17.gifUrl04;
            this.VideoEjercicio4 = Dia17.videoUrl04;
            this.TituloPaso5 = Dia17.exerciseTitle05;

            this.tiempoSegundos = Dia17.exerciseSeconds;

        }
        else if (varDia18[0]==true) {

            this.TituloPaso4 = Dia18.exerciseTitle4;
            this.DetalleEjercicio4 = Dia18.exerciseDesc4;
            this.GifEjercicio4 = Dia18.exerciseGif4;
            this.VideoEjercicio4 = Dia18.exerciseVideo4;
            this.TituloPaso5 = Dia18.exerciseTitle5;

            this.tiempoSegundos = Dia18.exerciseSeconds;

        }
        else if (varDia19[0]==true) {

            this.TituloPaso4 = Dia19.title04;
            this.DetalleEjercicio4 = Dia19.desc04;
            this.GifEjercicio4 = Dia19.gif04;
            this.VideoEjercicio4 = Dia19.video04;
            this.TituloPaso5 = Dia19.title05;

            this.tiempoSegundos = Dia19.exerciseSeconds;

        }
        else if (varDia20[0]==true) {

            this.TituloPaso4 = Dia20.exerciseTitle4;
            this.DetalleEjercicio4 = Dia20.exerciseDesc4;
            this.GifEjercicio4 = Dia20.exerciseGif4;
            this.VideoEjercicio4 = Dia20.exerciseVideo4;
            this.TituloPaso5 = Dia20.exerciseTitle5;

            this.tiempoSegundos = Dia20.exerciseSecs;

        }
        else if (varDia21[0]==true) {

            this.TituloPaso4 = Dia21.exercise04Title;
            this.DetalleEjercicio4 = Dia21.exercise04Desc;
            this.GifEjercicio4 = Dia21.exercise04Gif;
            this.VideoEjercicio4 = Dia21.exercise04Video;
            this.TituloPaso5 = Dia21.exercise05Title;

            this.tiempoSegundos = Dia21.exerciseSeconds;

        }
        else if (varDia22[0]==true) {

            this.TituloPaso4 = Dia22.exerciseTitle04;
            this.DetalleEjercicio4 = Dia22.exerciseDesc04;
            this.GifEjercicio4 = Dia22.exerciseGifUrl04;
            this.VideoEjercicio4 = Dia22.exerciseVideoId04;
            this.TituloPaso5 = Dia22.exerciseTitle05;

            this.tiempoSegundos = Dia22.exerciseSeconds;

        }
        else if (varDia23[0]==true) {

            this.TituloPaso4 = Dia23.exerciseTitle4;
            this.DetalleEjercicio4 = Dia23.exerciseDesc4;
            this.GifEjercicio4 = Dia23.exerciseGif4;
            this.VideoEjercicio4 = Dia23.exerciseVideo4;
            this.TituloPaso5 = Dia23.exerciseTitle5;

            this.tiempoSegundos = Dia23.exerciseSeconds;

        }
        else if (varDia24[0]==true) {

            this.TituloPaso4 = Dia24.exerciseTitle04;
            this.DetalleEjercicio4 = Dia24.exerciseDesc04;
            this.GifEjercicio4 = Dia24.exerciseGif04;
            this.VideoEjercicio4 = Dia24.exerciseVideo04;
            this.TituloPaso5 = Dia24.exerciseTitle05;

            this.tiempoSegundos = Dia24.exerciseSeconds;

        }
        else if (varDia25[0]==true) {

            this.TituloPaso4 = Dia25.exerciseTitle4;
            this.DetalleEjercicio4 = Dia25.exerciseDesc4;
            this.GifEjercicio4 = Dia25.exerciseGif4;
            this.VideoEjercicio4 = Dia25.exerciseVideo4;
            this.TituloPaso5 = Dia25.exerciseTitle5;

            this.tiempoSegundos = Dia25.exerciseSeconds;

        }
        else if (varDia26[0]==true) {

            this.TituloPaso4 = Dia26.exerciseTitle4;
            this.DetalleEjercicio4 = Dia26.exerciseDesc4;
            this.GifEjercicio4 = Dia26.exerciseGif4;
            this.VideoEjercicio4 = Dia26.exerciseVideo4;
            this.TituloPaso5 = Dia26.exerciseTitle5;

            this.tiempoSegundos = Dia26.exerciseSeconds;

        }
        else if (varDia27[0]==true) {

            this.TituloPaso4 = Dia27.titleEx04;
            this.DetalleEjercicio4 = Dia27.descEx04;
            this.GifEjercicio4 = Dia27.gifEx04;
            this.VideoEjercicio4 = Dia27.videoEx04;
            this.TituloPaso5 = Dia27.titleEx05;

            this.tiempoSegundos = Dia27.exerciseSeconds;

        }
        else if (varDia28[0]==true) {

            this.TituloPaso4 = Dia28.ejer4;
            this.DetalleEjercicio4 = Dia28.desc4;
            this.GifEjercicio4 = Dia28.gif4;
            this.VideoEjercicio4 = Dia28.video4;
            this.TituloPaso5 = Dia28.ejer5;

            this.tiempoSegundos = Dia28.duracion;

        }

        //titulo paso
        TextView titulo = (TextView)rootView.findViewById(R.id.titulo);
        // Shows the current step's title in the header. It is null when no day branch matched.
        titulo.setText(TituloPaso4);

        // Load the GIF into your GifImageView.
        gifPlayer = (GifImageView)rootView.findViewById(R.id.gifImageView);
        // Glide loads GifEjercicio4, the source string taken from the day class, into the GIF
        // view. with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(GifEjercicio4)
                .into(gifPlayer);


        //icono
        ImageView icono = (ImageView)rootView.findViewById(R.id.ejer4);


                // Fixed icon for this step that does not depend on the selected day.
                icono.setImageResource(R.drawable.ic_tool_8);

                // Layout params heights are in pixels, so this is 100 px on any screen density. It
                // is set before the first layout pass.
                icono.getLayoutParams().height = 100;



        //Instructions
        String titulo4 = TituloPaso4;
        // Local copies taken at this point are what the info listener sends, so it uses the values
        // as they are now.
        String desc4 = DetalleEjercicio4;
        String gif4 = GifEjercicio4;
        String video4 = VideoEjercicio4;


        // Tapping the info row opens the detail screen for this step.
        LinearLayout paso = (LinearLayout)rootView.findViewById(R.id.info);
        paso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //pause gif
                 gifPlayer.stopAnimation();
                // Setting isPaused makes the timer cancel itself on its next tick, so the
                // countdown stays stopped while the detail activity is shown. On return, onStart
                // restarts the GIF, but the countdown resumes only through play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo4);
                intent.putExtra("desc", desc4);
                intent.putExtra("gif", gif4);
                intent.putExtra("video", video4);
                startActivity(intent);
            }

        });

        //consulta preferencia de voz
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Reads the static field, so the value comes from the branch just run, or from an earlier
        // assignment if none ran. A null or non-numeric string makes Integer.parseInt throw
        // NumberFormatException here.
        durationSeconds = Integer.parseInt(ExerciseFragment7.tiempoSegundos);

        //Controles
        ImageView play = (ImageView)rootView.findViewById(R.id.continuar);
        // Play resumes from timeLeftInMillis rather than from the full duration. If it is pressed
        // while a timer runs, that timer is cancelled and a new one starts from the last recorded
        // tick, so the field refers to one live timer.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifPlayer.startAnimation();
                isPaused = false;
                isPaused2 = false;

                // Snapshot of the remaining time, taken at the last tick before a pause was
                // noticed. For example, pausing with about 12.4 s left leaves roughly 12400 here.
                long tmptimeLeftInMillis = timeLeftInMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // Uses the same tick and finish logic as the first timer. Its length is only the
                // remaining time, but the progress formula still divides by the full duration, so
                // the bar continues from where it stopped instead of refilling.
                timer = new TickCountdownTimer(tmptimeLeftInMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Either flag stops the display updates and cancels this timer from inside
                        // its own tick, so a pause takes effect within one tick.
                        if(isPaused==false && isPaused2==false){
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // millisUntilFinished is a long and durationSeconds * 10 is an int, so
                            // this is integer division before the cast to double, and the result
                            // is the whole percentage left. Example: 30 s gives a divisor of 300,
                            // and 15000 ms left gives 50.
                            double temp2 = (millisUntilFinished / (durationSeconds * 10));
                            int factor = (int) temp2;
                            progressBar.setProgress(factor); //set progress between 0-100

                            // Recorded only while the timer runs, so after a pause it keeps the
                            // last value that was displayed, and play restarts from that.
                            timeLeftInMillis = millisUntilFinished;
                        }else{
                            //cancel timer
                            this.cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Stops a finish that arrives after a pause, or after an arrow button has
                        // already replaced the fragment, from calling nextScreen and replacing it
                        // again.
                        if (isPaused || isPaused2) {
                            return;
                        }
                        nextScreen();
                    }

                };
                timer.start();

                // Spoken right after the new timer starts, only when voz is true or unset.
                if(prefs.getBoolean("voz", true)==true) {
                    String spokenText = getResources().getString(R.string.sn_weiter);
                    speech.speak(spokenText);
                }

            }

        });

        ImageView pause = (ImageView)rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the GIF and sets isPaused. The timer is not cancelled here but
                // by its own next tick.
                gifPlayer.stopAnimation();

                if(prefs.getBoolean("voz", true)==true) {
                    String spokenText = getResources().getString(R.string.sn_pause);
                    speech.speak(spokenText);
                }

                isPaused = true;
            }
        });

        //siguiente - paso anterior
        ImageView previouspaso = (ImageView)rootView.findViewById(R.id.left);
        previouspaso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before leaving, so the running timer's next tick cancels it
                // and its finish cannot call nextScreen after the replacement.
                isPaused = true;
                isPaused2 = true;

                if(prefs.getBoolean("voz", true)==true) {
                    // Announces TituloPaso4, the current step's title, before going to
                    // ExercisePauseFragment6.
                    String spokenText = getResources().getString(R.string.pausa) + TituloPaso4;
                    speech.speak(spokenText);
                }
                replaceFragment(new ExercisePauseFragment6());
            }
        });

        //siguiente - paso siguiente
        ImageView nextpaso = (ImageView)rootView.findViewById(R.id.right);
        // Skips the rest of the countdown. It gives the same announcement and replacement as
        // nextScreen, but does not reset the bar or play the alert sound.
        nextpaso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isPaused2 = true;

                if(prefs.getBoolean("voz", true)==true) {
                    String spokenText = getResources().getString(R.string.pausa) + TituloPaso5;
                    speech.speak(spokenText);
                }

                replaceFragment(new ExercisePauseFragment7());
            }
        });

        //ProgressBar
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its progress falls from about
        // 100 to 0.
        progressBar.setRotation(180);

        //TextView Time Counter
        timerText = (TextView)rootView.findViewById(R.id.timer);


        // Created after the listeners are set but before the first timer starts, because onFinish
        // leads to nextScreen, which speaks.
        speech = new SpeechHelper();
        speech.init(getContext());

        // Computed in int arithmetic before widening to long. For example, 30 s becomes 30000 ms.
        long millisInFuture = durationSeconds*1000;
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view is created, without waiting for play.
        // timer is normally null here, so the cancel above only matters if this instance creates
        // its view again.
        timer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Same pause check as the resume timer. It cancels itself here, and play also
                // cancels it before starting a new timer.
                if(isPaused==false && isPaused2==false){
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same integer-division percentage as the play timer: about 100 at the start
                    // and 0 near the end.
                    double temp2 = (millisUntilFinished / (durationSeconds * 10));
                    int factor = (int) temp2;
                    progressBar.setProgress(factor); //set progress between 0-100

                    timeLeftInMillis = millisUntilFinished;
                }else{
                    //cancel timer
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // Same guard as the play timer, so a pause or an arrow press blocks the automatic
                // advance.
                if (isPaused || isPaused2) {
                    return;
                }
                nextScreen();
            }

        };
        // Started only after progressBar and timerText were assigned above, because every tick
        // writes to both of them.
        timer.start();

        return rootView;

    }

    /**
     * Stops the GIF and sets isPaused, so leaving the screen stops the countdown on its next tick.
     * Nothing clears the flag on return, so the user resumes with play.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifPlayer.stopAnimation();
        isPaused = true;

    }

    /**
     * Restarts the GIF animation each time the fragment becomes visible, even when the countdown
     * is still paused.
     */
    @Override
    public void onStart() {
        super.onStart();


        gifPlayer.startAnimation();

    }

    /**
     * Stops the GIF once the fragment is no longer visible. The timer is left to the isPaused flag
     * set in onPause, which always runs before onStop.
     */
    @Override
    public void onStop() {
        super.onStop();

        gifPlayer.stopAnimation();
    }
}
