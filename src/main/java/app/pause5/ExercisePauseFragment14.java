/*
 * Shows a pause screen before the exercise whose title, description, GIF and video come from the
 * PainEnt04 fields numbered 14, and moves on to a PainStepThreeFragment when the rest time runs
 * out. The rest time is parsed from PainEnt04.restSeconds, and a TickCountdownTimer ticking every
 * 100 ms updates the seconds text, the progress bar and pauseTime. The buttons and onPause set the
 * shared pause and salir flags, and each timer tick checks them, so setting either flag stops the
 * countdown. Continue clears both flags and starts a replacement timer from pauseTime. The left
 * and right buttons skip to PainStepTwoFragment or PainStepThreeFragment without waiting.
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

import app.exercise17.PainStepThreeFragment;
import app.exercise17.PainStepTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment14 extends Fragment {
    String leftText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; tiempo*10 is the divisor that maps remaining milliseconds to a
     * percentage.
     */
    private int tiempo;
    private SpeechHelper textToSpeechHelper = null;
    private boolean pause = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user left through left or right; the timer cancels on its next tick and
     * onFinish returns early.
     */
    private boolean salir = false;
    private SharedPreferences preferences;
    /**
     * Remaining milliseconds at the last running tick, used as the length of the timer that
     * continue starts; it is 0 until the first tick.
     */
    private long pauseTime = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The left button speaks the title numbered 13, while the fields numbered 14 fill this
        // screen and its detail intent.
        leftText = PainEnt04.exerciseTitle13;
        title = PainEnt04.exerciseTitle14;
        description = PainEnt04.exerciseDesc14;
        gifUrl = PainEnt04.exerciseGif14;
        videoUrl = PainEnt04.exerciseVideo14;


         TextView textView = view.findViewById(R.id.titulo);
         textView.setText(title);




         gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
         Glide.with(this).load(gifUrl).into(gifImageView);


         ImageView imageviewvideo = (ImageView) view.findViewById(R.id.ejer14);
         imageviewvideo.setImageResource(R.drawable.ic_ejercicios);
         imageviewvideo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
         // The pixel height goes into the layout params before the first layout pass, so it takes
         // effect when the view is first measured.
         imageviewvideo.getLayoutParams().height=100;


         final String tituloFinal = title;
         final String descFinal = description;
         final String gifFinal = gifUrl;
         final String videoFinal = videoUrl;
         LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
         info.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 gifImageView.stopAnimation();
                 // Setting pause before startActivity halts the countdown at its next tick while
                 // the detail activity is shown; the user resumes it with continue.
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

         // A non-numeric restSeconds makes parseInt throw NumberFormatException here; "45", for
         // example, gives a 45000 ms timer below.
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
                 // Only the flag is set here; the running timer sees it at its next tick and
                 // cancels itself.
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

                 // Both flags are raised before navigating so the countdown stops itself and
                 // cannot replace the fragment again.
                 pause= true;
                 salir = true;
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = leftText;
                     textToSpeechHelper.speak(texto);
                 }

                 // The voice has just spoken the title numbered 13 held in leftText; this opens a
                 // PainStepTwoFragment.
                 showFragment(new PainStepTwoFragment());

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

                 showFragment(new PainStepThreeFragment());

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
                     // Without this cancel, tapping continue while a timer still ran would leave
                     // two timers writing pauseTime, and both could navigate.
                     timer.cancel();
                 }
                 // Resumes from pauseTime; a pause with 6300 ms left gives a new timer of 6300 ms
                 // that ticks every 100 ms.
                 timer = new TickCountdownTimer(pauseTime, 100) {
                     @Override
                     public void onTick(long millisUntilFinished) {
                         if (pause||salir) cancel();
                         else {
                             timerText.setText(String.valueOf(millisUntilFinished / 1000));
                             // With tiempo 45 the divisor is 450, so 9000 ms left sets the bar to
                             // 20, the remaining share as a percent.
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
                         // The resumed path moves on silently: no alert and no spoken title,
                         // unlike the first timer's finish.
                         showFragment(new PainStepThreeFragment());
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
                     // Truncating division shows whole seconds, so 4999 ms displays as 4.
                     timerText.setText(String.valueOf(millisUntilFinished/1000));
                     int progress = (int) ((millisUntilFinished)/(tiempo*10));
                     progressBar.setProgress(progress);
                     pauseTime =(millisUntilFinished);
                 }
             }

             @Override
             public void onFinish() {

                 // A timer that ends while pause or salir is set returns here without sound,
                 // speech or navigation.
                 if (pause || salir) {
                     return;
                 }
                 // The alert follows the "pito" preference and the spoken title follows "voz";
                 // both default to true when unset.
                 if(preferences.getBoolean("pito", true)){
                     AlertSound.playAlert(getContext());
                 }
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = title;
                     textToSpeechHelper.speak(texto);
                 }
                 progressBar.setProgress(0);

                 showFragment(new PainStepThreeFragment());
             }
         };
         timer.start();


         return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through this flag; onStart restarts only the GIF,
        // so the timer waits for continue.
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
     * Replaces the content of R.id.content_main using the parent fragment manager; the commit is
     * asynchronous.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();

    }
}
