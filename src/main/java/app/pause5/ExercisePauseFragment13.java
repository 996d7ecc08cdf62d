/*
 * Shows a rest countdown for the exercise whose title, description, GIF and video come from the
 * PainEnt04 fields numbered 13, and replaces itself with a PainStepTwoFragment when
 * PainEnt04.restSeconds have passed. onCreateView wires every button and starts a
 * TickCountdownTimer with 100 ms ticks that writes whole seconds, a progress value and pauseTime.
 * The pause and salir flags are shared by the buttons, onPause and the timer callbacks. A timer
 * checks them on each tick and cancels itself when either is set, and onFinish checks them again
 * before navigating. Continue clears both flags and starts a new timer from pauseTime; the left
 * and right buttons go straight to PainStepOneFragment or PainStepTwoFragment.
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

import app.exercise17.PainStepOneFragment;
import app.exercise17.PainStepTwoFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment13 extends Fragment {
    String leftText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from PainEnt04.restSeconds; it also sets the divisor that turns
     * remaining milliseconds into progress.
     */
    private int tiempo;
    private SpeechHelper textToSpeechHelper = null;
    /**
     * True whenever the countdown should hold; only the continue button sets it back to false.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean salir = false;
    private SharedPreferences preferences;
    /**
     * Updated on every running tick, so after a pause it holds the milliseconds that continue
     * resumes from; it is 0 before the first tick.
     */
    private long pauseTime = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The title numbered 12 is kept for the left button's speech; the fields numbered 13 are
        // what this screen shows and passes to the detail activity.
        leftText = PainEnt04.exerciseTitle12;
        title = PainEnt04.exerciseTitle13;
        description = PainEnt04.exerciseDesc13;
        gifUrl = PainEnt04.exerciseGif13;
        videoUrl = PainEnt04.exerciseVideo13;


         TextView textView = view.findViewById(R.id.titulo);
         textView.setText(title);




         gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
         // Glide loads gifUrl asynchronously; the GIF's animation is then started and stopped by
         // onStart, onStop and the buttons.
         Glide.with(this).load(gifUrl).into(gifImageView);


         ImageView imageviewvideo = (ImageView) view.findViewById(R.id.ejer13);
         imageviewvideo.setImageResource(R.drawable.ic_ejercicios);
         imageviewvideo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
         imageviewvideo.getLayoutParams().height=100;


         // Final copies taken now are captured by the info listener below, with their values as
         // they were when the view was built.
         final String tituloFinal = title;
         final String descFinal = description;
         final String gifFinal = gifUrl;
         final String videoFinal = videoUrl;
         LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
         info.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 gifImageView.stopAnimation();
                 // Pausing first makes the countdown stop at its next tick while DetailActCls is
                 // in front; the extras "titulo", "desc", "gif" and "video" carry this screen's
                 // content.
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

         // Throws NumberFormatException if restSeconds is not an integer string; for example "30"
         // gives a 30 s rest.
         tiempo=Integer.parseInt(PainEnt04.restSeconds);



         progressBar=(ProgressBar) view.findViewById(R.id.progressBar);
         // Rotating the bar by 180 degrees makes it empty toward the opposite side as the
         // remaining time falls.
         progressBar.setRotation(180);
         timerText=(TextView)view.findViewById(R.id.timer);
         textToSpeechHelper = new SpeechHelper();
         textToSpeechHelper.init(getContext());
         // tiempo * 1000 is int arithmetic and is widened to long only afterwards.
         long tiempoMili = (tiempo*1000);


         ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
         pausa.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 gifImageView.stopAnimation();
                 // The timer is not cancelled here; the flag makes its next onTick call cancel.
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

                 pause= true;
                 salir = true;
                 if(preferences.getBoolean("voz", true)) {
                     // leftText holds the title numbered 12, so the voice announces it while the
                     // left button opens a PainStepOneFragment.
                     String texto  = leftText;
                     textToSpeechHelper.speak(texto);
                 }

                 showFragment(new PainStepOneFragment());

             }
         });


         ImageView right = (ImageView) view.findViewById(R.id.right);
         right.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {

                 pause= true;
                 salir = true;
                 if(preferences.getBoolean("voz", true)) {
                     // Speaks this screen's own title while skipping ahead without waiting for the
                     // countdown.
                     String texto  = title;
                     textToSpeechHelper.speak(texto);
                 }

                 showFragment(new PainStepTwoFragment());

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
                     // Cancelling the previous timer first means at most one timer writes to the
                     // views and pauseTime, and only one can reach onFinish.
                     timer.cancel();
                 }
                 timer = new TickCountdownTimer(pauseTime, 100) {
                     @Override
                     public void onTick(long millisUntilFinished) {
                         if (pause||salir) cancel();
                         else {
                             timerText.setText(String.valueOf(millisUntilFinished / 1000));
                             // Gives the remaining time as a percentage: with tiempo 20 the
                             // divisor is 200, so 8000 ms left sets the bar to 40.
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
                         // This resumed timer only navigates; the alert and the spoken title
                         // belong to the first timer's finish.
                         showFragment(new PainStepTwoFragment());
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
                 // Once a flag is set, this tick cancels the timer and leaves the text, bar and
                 // pauseTime at their last running values.
                 if (pause||salir) cancel();
                 else{
                     timerText.setText(String.valueOf(millisUntilFinished/1000));
                     int progress = (int) ((millisUntilFinished)/(tiempo*10));
                     progressBar.setProgress(progress);
                     pauseTime =(millisUntilFinished);
                 }
             }

             @Override
             public void onFinish() {

                 // Checking again here means a timer that ends after a pause or exit never
                 // navigates.
                 if (pause || salir) {
                     return;
                 }
                 if(preferences.getBoolean("pito", true)){
                     AlertSound.playAlert(getContext());
                 }
                 if(preferences.getBoolean("voz", true)) {
                     String texto  = title;
                     textToSpeechHelper.speak(texto);
                 }
                 // Sets the bar to empty, since the last tick's value is usually above zero.
                 progressBar.setProgress(0);

                 showFragment(new PainStepTwoFragment());
             }
         };
         timer.start();


         return view;

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // With pause set here, returning to this screen restarts the GIF in onStart but leaves the
        // countdown stopped until continue is tapped.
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
     * Swaps the fragment shown in R.id.content_main; the commit is scheduled and runs after the
     * current callback returns.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fm = getParentFragmentManager().beginTransaction();
        fm.replace(R.id.content_main, fragment);
        fm.commit();

    }
}
