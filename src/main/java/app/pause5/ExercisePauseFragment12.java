/*
 * Runs a timed rest screen: onCreateView fills the pause layout with the title, GIF and detail
 * link from the PainEnt04 fields numbered 12, parses PainEnt04.restSeconds, and starts a
 * TickCountdownTimer that ticks every 100 ms, showing whole seconds and a progress bar, then
 * replaces this fragment with a PainStepOneFragment when it ends. The pause and salir flags are
 * shared by the timer callbacks, the buttons and onPause. Setting either one stops a running timer
 * at its next tick and keeps onFinish from navigating. pauseTime keeps the milliseconds left at
 * each tick, so the continue button can build a fresh timer from that point. The left and right
 * buttons leave at once for an EleventhExerciseFragment or a PainStepOneFragment.
 */
package app.pause5;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;

import app.exercise17.EleventhExerciseFragment;
import app.exercise17.PainStepOneFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment12 extends Fragment {
    String leftText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    private int tiempo;
    private SpeechHelper textToSpeechHelper = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause, and cleared only by continue;
     * a running timer cancels itself on the first tick after it turns true.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which leave the screen; like pause, it stops the
     * timer at its next tick and makes onFinish return early.
     */
    private boolean salir = false;
    private SharedPreferences preferences;
    /**
     * Milliseconds left as of the last tick that ran while not paused; it stays 0 until the first
     * tick and is the starting length of the timer that continue creates.
     */
    private long pauseTime = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftText takes the title numbered 11, which the left button speaks, while the fields
        // numbered 12 are this screen's own content.
        leftText = PainEnt04.exerciseTitle11;
        title = PainEnt04.exerciseTitle12;
        description = PainEnt04.exerciseDesc12;
        gifUrl = PainEnt04.exerciseGif12;
        videoUrl = PainEnt04.exerciseVideo12;


         TextView textView = view.findViewById(R.id.titulo);
         textView.setText(title);




         gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
         Glide.with(this).load(gifUrl).into(gifImageView);


         ImageView imageviewvideo = (ImageView) view.findViewById(R.id.ejer12);
         imageviewvideo.setImageResource(R.drawable.ic_ejercicios);
         imageviewvideo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
         // The height is written in raw pixels into the existing layout params; the view has not
         // been laid out yet, so the value applies at the first layout pass.
         imageviewvideo.getLayoutParams().height=100;


         final String tituloFinal = title;
         final String descFinal = description;
         final String gifFinal = gifUrl;
         final String videoFinal = videoUrl;
         LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
         info.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Setting pause before opening the detail activity makes the countdown cancel
                 // itself at its next tick, so the rest does not run out while the details are
                 // shown; only continue restarts it.
                 gifImageView.stopAnimation();
                 pause= true;
                 Intent intent = new Intent(getContext(), DetailActCls.class);
                 intent.putExtra("titulo", tituloFinal);
                 intent.putExtra("desc", descFinal);
                 intent.putExtra("gif", gifFinal);
                 intent.putExtra("video", videoFinal);
                 startActivity(intent);
             }
         });


         TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
         textPausa.setText(R.string.preparate);
         preferences= PreferenceManager.getDefaultSharedPreferences(getContext());

         // restSeconds must be a decimal integer string, otherwise parseInt throws
         // NumberFormatException and no view is returned.
         tiempo=Integer.parseInt(PainEnt04.restSeconds);



         progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
         progressBar.setRotation(180);
         timerText=(TextView)view.findViewById(R.id.timer);
         textToSpeechHelper = new SpeechHelper();
         textToSpeechHelper.init(getContext());
         long tiempoMili = (tiempo*1000);


         ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
         pausa.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 gifImageView.stopAnimation();
                 pause= true;
                 if(preferences.getBoolean("voz", true)) {
                     String texto = getResources().getString(R.string.sn_pause);
                     textToSpeechHelper.speak(texto);
                 }

             }
         });


         ImageView left = (ImageView) view.findViewById(R.id.left);
         left.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 // Both flags are set before navigating, so the countdown stops itself and its
                 // onFinish cannot replace the fragment a second time.
                 pause= true;
                 salir = true;
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = leftText;
                     textToSpeechHelper.speak(texto);
                 }

                 showFragment(new EleventhExerciseFragment());

             }
         });


         ImageView right = (ImageView) view.findViewById(R.id.right);
         right.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 pause= true;
                 salir = true;
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = title;
                     textToSpeechHelper.speak(texto);
                 }

                 showFragment(new PainStepOneFragment());

             }
         });


         ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
         continuar.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 if(preferences.getBoolean("voz", true)) {
                 String texto  = getResources().getString(R.string.sn_weiter);
                     textToSpeechHelper.speak(texto);
                 }

                gifImageView.startAnimation();
                 pause= false;
                 salir = false;


                 // Resumes the countdown from the time left when it was stopped
                 if (timer != null) {
                     // Cancelling first leaves a single timer driving the shared views and flags;
                     // if continue were tapped while a timer still ran, two timers would otherwise
                     // both reach onFinish.
                     timer.cancel();
                 }
                 // Counts down from pauseTime in 100 ms steps; for example, a pause with 12400 ms
                 // left gives a new 12400 ms timer.
                 timer = new TickCountdownTimer(pauseTime, 100) {
                     @Override
                     public void onTick(long millisUntilFinished) {
                         // This resumed timer stops on its own the next time pause or salir is
                         // set. It is held in timer, so the next continue tap also cancels it.
                         if (pause||salir) cancel();
                         else {
                             timerText.setText(String.valueOf(millisUntilFinished / 1000));
                             // Remaining milliseconds divided by tiempo*10 gives the remaining
                             // share as a percentage: with tiempo 30, 15000 ms left gives 15000 /
                             // 300 = 50.
                             int progressreverse = (int) ((millisUntilFinished) / (tiempo * 10));
                             progressBar.setProgress(progressreverse);
                             pauseTime =(millisUntilFinished);
                         }
                     }
                     @Override
                     public void onFinish() {

                         if (pause || salir) {
                             return;
                         }
                         // Unlike the first timer's finish, this path plays no alert and speaks
                         // nothing before moving on.
                         showFragment(new PainStepOneFragment());
                     }
                 };
                 timer.start();
             }
         });

         // Counts the pause down, then moves on to the next exercise
         if (timer != null) {
             timer.cancel();
         }
         timer = new TickCountdownTimer(tiempoMili, 100) {
             @Override
             public void onTick(long millisUntilFinished) {
                 if (pause||salir) cancel();
                 else{
                     // Integer division truncates to whole seconds, so 12900 ms left shows as 12.
                     timerText.setText(String.valueOf(millisUntilFinished/1000));
                     int progress = (int) ((millisUntilFinished)/(tiempo*10));
                     progressBar.setProgress(progress);
                     pauseTime =(millisUntilFinished);
                 }
             }

             @Override
             public void onFinish() {

                 if (pause || salir) {
                     return;
                 }
                 // The "pito" preference (default true) controls the alert sound, while "voz"
                 // (default true) separately controls speaking the title.
                 if(preferences.getBoolean("pito", true)){
                     AlertSound.playAlert(getContext());
                 }
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = title;
                     textToSpeechHelper.speak(texto);
                 }
                 // Empties the bar, because the last tick can leave it above zero.
                 progressBar.setProgress(0);

                 showFragment(new PainStepOneFragment());
             }
         };
         timer.start();


         return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the GIF and setting pause here also halts the countdown when the screen is
        // left; onStart later restarts the GIF but not the timer, which waits for continue.
        gifImageView.stopAnimation();
        pause= true;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();

    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main through the parent fragment manager; commit
     * schedules the transaction instead of running it at once.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();

    }
}
