/*
 * Shows a timed rest screen between two exercises of a 28-day plan and moves on to the next
 * exercise screen when the countdown ends. When the view is created, it reads day-progress flags
 * from the "EstPlan2" preferences and picks one day's static fields: the previous exercise title,
 * the next exercise's title, description, GIF and video, and the rest length. It then builds the
 * UI and starts a countdown that updates a seconds label and a progress bar. The pause, info,
 * previous and next controls, and the fragment's own onPause, set shared flags that make the
 * running timer cancel itself. The continue control starts a fresh timer from the last recorded
 * remaining time.
 */
package app.pause8;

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

import app.exercise21.ExerciseFragment10;
import app.exercise21.ExerciseFragment11;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia01;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia02;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia03;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia04;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia05;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia06;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia07;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia08;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia09;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia10;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia11;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia12;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia13;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia14;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia15;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia16;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia17;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia18;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia19;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia20;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia21;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia22;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia23;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia24;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia25;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia26;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia27;
import zalvalin.backpainreliefexercises.straightposture.Planes.Plan2.Dias.Dia28;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment7 extends Fragment {

    /**
     * Filled by the day selection in onCreateView and read later by click handlers and timer
     * callbacks; if no day flag is true they stay null.
     */
    String previousText;
    String title;
    String description;
    String gifPath;
    String videoPath;


    private TextView timerText;
    private ProgressBar progressBar;

    /**
     * Created and initialised in onCreateView, so the listeners and timer callbacks can use it
     * only after the view exists.
     */
    private SpeechHelper voice=null;
    private SharedPreferences prefs;
    /**
     * Shared stop signal: the pause and info controls, the previous and next arrows, and onPause
     * all set it, and both timers check it on every tick and at finish. Only the continue control
     * clears it.
     */
    private boolean paused =false;
    private TickCountdownTimer timer;
    /**
     * Set by the previous and next arrows so that a timer still running cannot call
     * replaceFragment a second time after navigation has already begun.
     */
    private boolean navigating =false;
    /**
     * Last millisUntilFinished recorded by a running timer. Continue restarts from it, so before
     * the first tick it is still 0 and a restarted timer would be zero-length.
     */
    private long remainingMillis=0;
    private GifImageView gifView;


    /**
     * Static, so the value is shared by every instance and survives after this fragment is gone.
     * If no day branch assigns it, it keeps whatever an earlier instance stored.
     */
    public static String pauseSecondsText;

    /**
     * Whole seconds parsed from pauseSecondsText. It is the total that both timers use to scale
     * the progress bar.
     */
    private int pauseSeconds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Each flag is read into a one-element array. Only dia01 defaults to true, so if nothing
        // has been stored the screen shows day 1 content.
        SharedPreferences ma2=getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        boolean[] dia01={ma2.getBoolean("dia01",true)};
        boolean[] dia02={ma2.getBoolean("dia02",false)};
        boolean[] dia03={ma2.getBoolean("dia03",false)};
        boolean[] dia04={ma2.getBoolean("dia04",false)};
        boolean[] dia05={ma2.getBoolean("dia05",false)};
        boolean[] dia06={ma2.getBoolean("dia06",false)};
        boolean[] dia07={ma2.getBoolean("dia07",false)};
        boolean[] dia08={ma2.getBoolean("dia08",false)};
        boolean[] dia09={ma2.getBoolean("dia09",false)};
        boolean[] dia10={ma2.getBoolean("dia10",false)};
        boolean[] dia11={ma2.getBoolean("dia11",false)};
        boolean[] dia12={ma2.getBoolean("dia12",false)};
        boolean[] dia13={ma2.getBoolean("dia13",false)};
        boolean[] dia14={ma2.getBoolean("dia14",false)};
        boolean[] dia15={ma2.getBoolean("dia15",false)};
        boolean[] dia16={ma2.getBoolean("dia16",false)};
        boolean[] dia17={ma2.getBoolean("dia17",false)};
        boolean[] dia18={ma2.getBoolean("dia18",false)};
        boolean[] dia19={ma2.getBoolean("dia19",false)};
        boolean[] dia20={ma2.getBoolean("dia20",false)};
        boolean[] dia21={ma2.getBoolean("dia21",false)};
        boolean[] dia22={ma2.getBoolean("dia22",false)};
        boolean[] dia23={ma2.getBoolean("dia23",false)};
        boolean[] dia24={ma2.getBoolean("dia24",false)};
        boolean[] dia25={ma2.getBoolean("dia25",false)};
        boolean[] dia26={ma2.getBoolean("dia26",false)};
        boolean[] dia27={ma2.getBoolean("dia27",false)};
        boolean[] dia28={ma2.getBoolean("dia28",false)};


        // The first true flag in order dia01..dia28 wins. If dia01 is stored as true, every later
        // day is skipped even when its own flag is also true.
        if(dia01[0]){
            previousText= Dia01.exerciseTitle5;
            title= Dia01.exerciseTitle6;
            description= Dia01.exerciseDesc6;
            gifPath= Dia01.exerciseGif6;
            videoPath= Dia01.exerciseVideo6;
            pauseSecondsText= Dia01.restTime;

        }
        else if(dia02[0]){
            previousText= Dia02.exerciseTitle5;
            title= Dia02.exerciseTitle6;
            description= Dia02.exerciseDesc6;
            gifPath= Dia02.gifUrl6;
            videoPath= Dia02.videoUrl6;
            pauseSecondsText= Dia02.restSeconds;

        }
        else if(dia03[0]){
            previousText= Dia03.exerciseTitle5;
            title= Dia03.exerciseTitle6;
            description= Dia03.exerciseDesc6;
            gifPath= Dia03.exerciseGif6;
            videoPath= Dia03.exerciseVideo6;
            pauseSecondsText= Dia03.restSeconds;

        }
        else if(dia04[0]){
            previousText= Dia04.exerciseTitle5;
            title= Dia04.exerciseTitle6;
            description= Dia04.exerciseDesc6;
            gifPath= Dia04.exerciseGif6;
            videoPath= Dia04.exerciseVideo6;
            pauseSecondsText= Dia04.restSeconds;

        }
        else if(dia05[0]){
            previousText= Dia05.exerciseTitle5;
            title= Dia05.exerciseTitle6;
            description= Dia05.exerciseDesc6;
            gifPath= Dia05.exerciseGif6;
            videoPath= Dia05.exerciseVideo6;
            pauseSecondsText= Dia05.restSeconds;

        }
        else if(dia06[0]){
            previousText= Dia06.titleExercise05;
            title= Dia06.titleExercise06;
            description= Dia06.descExercise06;
            gifPath= Dia06.gifExercise06;
            videoPath= Dia06.videoExercise06;
            pauseSecondsText= Dia06.restSeconds;

        }
        else if(dia07[0]){
            previousText= Dia07.exercise5Title;
            title= Dia07.exercise6Title;
            description= Dia07.exercise6Description;
            gifPath= Dia07.exercise6Gif;
            videoPath= Dia07.exercise6Video;
            pauseSecondsText= Dia07.restSeconds;

        }
        else if(dia08[0]){
            previousText= Dia08.title05;
            title= Dia08.title06;
            description= Dia08.desc06;
            gifPath= Dia08.gif06;
            videoPath= Dia08.video06;
            pauseSecondsText= Dia08.restSeconds;

        }
        else if(dia09[0]){
            previousText= Dia09.title05;
            title= Dia09.title06;
            description= Dia09.desc06;
            gifPath= Dia09.gifUrl06;
            videoPath= Dia09.videoUrl06;
            pauseSecondsText= Dia09.restSeconds;

        }
        else if(dia10[0]){
            previousText= Dia10.exerciseTitle05;
            title= Dia10.exerciseTitle06;
            description= Dia10.exerciseDesc06;
            gifPath= Dia10.exerciseGif06;
            videoPath= Dia10.exerciseVideo06;
            pauseSecondsText= Dia10.restSeconds;

        }
        else if(dia11[0]){
            previousText= Dia11.exerciseTitle5;
            title= Dia11.exerciseTitle6;
            description= Dia11.exerciseDesc6;
            gifPath= Dia11.exerciseGif6;
            videoPath= Dia11.exerciseVideo6;
            pauseSecondsText= Dia11.restSeconds;

        }
        else if(dia12[0]){
            previousText= Dia12.exerciseTitle5;
            title= Dia12.exerciseTitle6;
            description= Dia12.exerciseDesc6;
            gifPath= Dia12.exerciseGif6;
            videoPath= Dia12.exerciseVideo6;
            pauseSecondsText= Dia12.restSeconds;

        }
        else if(dia13[0]){
            previousText= Dia13.exerciseTitle05;
            title= Dia13.exerciseTitle06;
            description= Dia13.exerciseDesc06;
            gifPath= Dia13.exerciseGif06;
            videoPath= Dia13.exerciseVideo06;
            pauseSecondsText= Dia13.restSeconds;

        }
        else if(dia14[0]){
            previousText= Dia14.title5;
            title= Dia14.title6;
            description= Dia14.desc6;
            gifPath= Dia14.gif6;
            videoPath= Dia14.video6;
            pauseSecondsText= Dia14.restSeconds;

        }
        else if(dia15[0]){
            previousText= Dia15.title05;
            title= Dia15.title06;
            description= Dia15.desc06;
            gifPath= Dia15.gifUrl06;
            videoPath= Dia15.videoUrl06;
            pauseSecondsText= Dia15.restSeconds;

        }
        else if(dia16[0]){
            previousText= Dia16.title05;
            title= Dia16.title06;
            description= Dia16.desc06;
            gifPath= Dia16.gif06;
            videoPath= Dia16.video06;
            pauseSecondsText= Dia16.restSeconds;

        }
        else if(dia17[0]){
            previousText= Dia17.titleEx05;
            title= Dia17.titleEx06;
            description= Dia17.descEx06;
            gifPath= Dia17.gifEx06;
            videoPath= Dia17.videoEx06;
            pauseSecondsText= Dia17.restSeconds;

        }
        else if(dia18[0]){
            previousText= Dia18.title05;
            title= Dia18.title06;
            description= Dia18.desc06;
            gifPath= Dia18.gif06;
            videoPath= Dia18.video06;
            pauseSecondsText= Dia18.restSeconds;

        }
        else if(dia19[0]){
            previousText= Dia19.exerciseTitle05;
            title= Dia19.exerciseTitle06;
            description= Dia19.exerciseDesc06;
            gifPath= Dia19.exerciseGif06;
            videoPath= Dia19.exerciseVideo06;
            pauseSecondsText= Dia19.restSeconds;

        }
        else if(dia20[0]){
            previousText= Dia20.exerciseTitle5;
            title= Dia20.exerciseTitle6;
            description= Dia20.exerciseDesc6;
            gifPath= Dia20.gifUrl6;
            videoPath= Dia20.videoUrl6;
            pauseSecondsText= Dia20.restSeconds;

        }
        else if(dia21[0]){
            previousText= Dia21.title5;
            title= Dia21.title6;
            description= Dia21.desc6;
            gifPath= Dia21.gif6;
            videoPath= Dia21.video6;
            pauseSecondsText= Dia21.restSeconds;

        }
        else if(dia22[0]){
            previousText= Dia22.exerciseTitle05;
            title= Dia22.exerciseTitle06;
            description= Dia22.exerciseDesc06;
            gifPath= Dia22.exerciseGif06;
            videoPath= Dia22.exerciseVideo06;
            pauseSecondsText= Dia22.restSeconds;

        }
        else if(dia23[0]){
            previousText= Dia23.exerciseTitle5;
            title= Dia23.exerciseTitle6;
            description= Dia23.exerciseDesc6;
            gifPath= Dia23.exerciseGif6;
            videoPath= Dia23.exerciseVideo6;
            pauseSecondsText= Dia23.restSeconds;

        }
        else if(dia24[0]){
            // Day 24 reads its 12th and 13th exercise fields here, not the 5th and 6th that the
            // other days use.
            previousText= Dia24.exercise12Title;
            title= Dia24.exercise13Title;
            description= Dia24.exercise13Desc;
            gifPath= Dia24.exercise13Gif;
            videoPath= Dia24.exercise13Video;
            pauseSecondsText= Dia24.restSeconds;

        }
        else if(dia25[0]){
            previousText= Dia25.exerciseTitle05;
            title= Dia25.exerciseTitle06;
            description= Dia25.exerciseDesc06;
            gifPath= Dia25.exerciseGif06;
            videoPath= Dia25.exerciseVideo06;
            pauseSecondsText= Dia25.restSeconds;

        }
        else if(dia26[0]){
            previousText= Dia26.title05;
            title= Dia26.title06;
            description= Dia26.desc06;
            gifPath= Dia26.gifUrl06;
            videoPath= Dia26.videoUrl06;
            pauseSecondsText= Dia26.restSecs;

        }
        else if(dia27[0]){
            previousText= Dia27.title5;
            title= Dia27.title6;
            description= Dia27.desc6;
            gifPath= Dia27.gif6;
            videoPath= Dia27.video6;
            pauseSecondsText= Dia27.timeRest;

        }
        else if(dia28[0]){
            previousText= Dia28.exercise5Title;
            title= Dia28.exercise6Title;
            description= Dia28.exercise6Desc;
            gifPath= Dia28.exercise6Gif;
            videoPath= Dia28.exercise6Video;
            pauseSecondsText= Dia28.restSeconds;

        }


        // Title and GIF come from the chosen day. If no branch ran, both are null here.
        TextView textoTitulo = (TextView) view.findViewById(R.id.titulo);
        textoTitulo.setText(title);
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously into the GifImageView. The same view is later stopped
        // and started by the pause, info and continue handlers and by the lifecycle callbacks.
        Glide.with(this)
                .load(gifPath)
                .into(gifView);
        //imagen
        final ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);

        imageView.setImageResource(R.drawable.ic_ejercicios);

        // The icon is tinted with SRC_IN, which keeps the drawable's shape and replaces its
        // colours with the dark red.
        int color = (ContextCompat.getColor(getContext(),R.color.color_rojo_dark));
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this sets the icon's height to 100 px whatever the
        // screen density.
        imageView.getLayoutParams().height = 100;

        //info
        final LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        // Opening details pauses the rest. The running timer sees paused at its next tick and
        // cancels, so when the user returns, the countdown resumes only after continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                paused =true;

                // Extras use the keys "titulo", "desc", "gif" and "video", carrying the chosen
                // day's data to the detail activity.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        final TextView textoDesc = (TextView) view.findViewById(R.id.textPausa);
        textoDesc.setText(R.string.preparate);


        // Default preferences hold the "voz" (speech) and "pito" (alert sound) switches. Both
        // default to true when absent.
        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for text that is not an integer, including null
        // when no day was selected and no earlier instance set the static field.
        pauseSeconds = Integer.parseInt(pauseSecondsText);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite end, so as the progress
        // value drops the bar visibly drains.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice =new SpeechHelper();
        voice.init(getContext());

        // The multiplication is done in int and then widened. For example, 30 seconds gives 30000
        // ms with a tick every 100 ms.
        long millisInFuture = pauseSeconds * 1000;
        long countDownInterval = 100;

        ImageView pausa=view.findViewById(R.id.pausa);
        // The pause control only stops the animation, sets the flag and optionally speaks. The
        // timer stops itself at its next tick instead of being cancelled here.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused =true;
                // Speech runs only when the "voz" preference is on, which is the default.
                if(prefs.getBoolean("voz", true)){
                    String text=getResources().getString(R.string.sn_pause);
                    voice.speak(text);
                }

            }


        });

        ImageView left=view.findViewById(R.id.left);
        // The previous arrow goes back to ExerciseFragment10 and speaks the previous exercise's
        // title.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                // The navigating flag also makes onFinish return early, so the replacement below
                // is the only one performed.
                navigating =true;
                if(prefs.getBoolean("voz", true)){

                    voice.speak(previousText);
                }


                replaceFragment(new ExerciseFragment10());
            }

        });

        ImageView right=view.findViewById(R.id.right);
        // The next arrow skips the rest of the pause and goes straight to ExerciseFragment11,
        // announcing that exercise's title.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused =true;
                navigating =true;
                if(prefs.getBoolean("voz", true)){

                    voice.speak(title);
                }

                replaceFragment(new ExerciseFragment11());
            }

        });

        ImageView continuar=view.findViewById(R.id.continuar);
        // Continue resumes the pause from remainingMillis. Unlike the first timer, this timer's
        // onFinish plays no alert, speaks nothing and does not reset the progress bar before
        // moving on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(prefs.getBoolean("voz", true)){
                    String text=getResources().getString(R.string.sn_weiter);
                    voice.speak(text);
                }


                gifView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                paused =false;
                navigating =false;
                long millisInFuture = remainingMillis;
                long countDownInterval = 100;
                // The previous timer is cancelled so that only one timer updates the label and bar
                // and can reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling here stops the timer on pause or navigation. A timer already
                        // cancelled keeps its last remainingMillis.
                        if (paused || navigating) this.cancel();
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: the remaining milliseconds divided
                            // by (seconds × 10) gives a percentage of time left.
                            int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progreso);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A timer that reaches its end while paused or navigating does nothing, so
                        // the screen is never replaced behind a paused user or after an arrow
                        // press.
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment11());
                    }

                };
                timer.start();
            }
        });

        // The timer is still null on a first creation. This cancel matters only if onCreateView
        // runs again on the same instance while an earlier timer is alive.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown runs for the full rest length. Each tick refreshes the display and
        // records remainingMillis so that continue can pick up from there.
        timer = new TickCountdownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is how every pause source stops this timer. The
                // last stored remainingMillis is kept for the continue control.
                if (paused || navigating) this.cancel();
                else {
                    // Integer division truncates, so 15999 ms shows "15" and the label reads 0
                    // during the final second.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // With pauseSeconds 30 the divisor is 300: 30000 ms gives 100 and 15000 ms
                    // gives 50, so the bar runs from 100 down toward 0.
                    int progreso = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progreso);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The same guard as the continue timer: a paused or navigating state leaves the
                // screen in place.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference, on by default, controls the alert sound played before the
                // next exercise's title is spoken.
                if(prefs.getBoolean("pito", true)){

                    AlertSound.playAlert(getContext());

                }
                if(prefs.getBoolean("voz", true)){

                    voice.speak(title);
                }

                // The bar is zeroed explicitly because the last tick usually leaves a small
                // positive value.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment11());
            }
        };
        timer.start();

        return view;
    }

    /**
     * Leaving the foreground counts as a pause. onResume restarts only the GIF and does not clear
     * paused, so the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;

    }
    /**
     * The animation is stopped again here, so it is halted even if it was restarted after onPause.
     */
    @Override
    public void onStop(){
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Restarts the GIF whenever the fragment returns, including on its first display,
     * independently of whether the countdown is paused.
     */
    @Override
    public void onResume(){
        super.onResume();
        gifView.startAnimation();

    }


    /**
     * Used by the arrows and both timers' finish paths to swap the screen in the content_main
     * container via the parent fragment manager.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        // The transaction is not added to the back stack, so the back key does not return to this
        // pause screen. The commit is scheduled, not executed immediately.
        transaction.commit();
    }
}
