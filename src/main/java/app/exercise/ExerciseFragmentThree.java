/*
 * Runs the timed screen for the exercise with index 13 in CoolEnt02 and uses the title at index 14
 * as the next exercise. onCreateView shows the title and GIF, wires the buttons, and starts a
 * countdown of CoolEnt02.secondsWork seconds. The timers, buttons and onPause coordinate through
 * the paused, skipped and remainingMillis fields. A timer stops by cancelling itself on the first
 * tick after a flag is set, and start resumes from the last recorded time. A natural end or the
 * right button leads to ExercisePauseFragment14; the left button leads to ExercisePauseFragment13.
 */
package app.exercise;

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

import app.exercise.pause28.ExercisePauseFragment13;
import app.exercise.pause28.ExercisePauseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragmentThree extends Fragment {
 private SpeechHelper speaker = null;
 private ProgressBar progressBar;

 private TextView timerText;
 private GifImageView gifImageView;
 private SharedPreferences preferences;
 /**
  * Full length in seconds, taken from secondsWork. The progress divisor is seconds * 10, so it
  * must be positive.
  */
 private int seconds;
    String title;
    String description;
String videoUrl;
String nextTitle;
String gifUrl;
    /**
     * True while the count is stopped. Pause, info, left, right and onPause set it, and only start
     * clears it.
     */
    private boolean paused = false;
    /**
     * Marks a manual jump to another screen, so a late onFinish does nothing.
     */
    private boolean skipped = false;
/**
 * Time left, in milliseconds, at the last unpaused tick; start builds its timer from this.
 */
private long remainingMillis = 0;
private TickCountdownTimer timer;

    /**
     * Reached only when a timer finishes with both flags clear. It empties the bar, plays the
     * alert if "pito" is on and speaks if "voz" is on (each defaults to true), then opens the
     * pause screen after this exercise.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        boolean isPitoActive = preferences.getBoolean("pito", true);
        boolean isVozActive = preferences.getBoolean("voz", true);

        if (isPitoActive) {
            AlertSound.playAlert(getContext());
        }
        if (isVozActive) {
            String pauseText = getResources().getString(R.string.pausa);
            // Speaks the "pausa" string followed by the next exercise's title (nextTitle holds
            // title14).
            speaker.speak(pauseText + nextTitle);

        }
        replaceFragment(new ExercisePauseFragment14());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
     Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


      // The exercise content is read from the static CoolEnt02 fields with index 13.
      title  = CoolEnt02.title13;
      description  = CoolEnt02.desc13;
      gifUrl  = CoolEnt02.gif13;
      videoUrl  = CoolEnt02.video13;
      // nextTitle is the next exercise's title, used only for speech.
      nextTitle  = CoolEnt02.title14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches gifUrl and binds the load to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifImageView);


        // These final locals are captured by the info listener and are what DetailActCls later
        // receives.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView floatingImageView = view.findViewById(R.id.ejer13);

// Establece el icono
        int iconResId = R.drawable.ic_tool_8;
        floatingImageView.setImageResource(iconResId);
      ViewGroup.LayoutParams layoutParams = floatingImageView.getLayoutParams();
        // The height is in pixels and is applied to the existing layout params before the first
        // layout pass.
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting paused stops the count on its next tick while the detail activity is
                // shown. The user restarts it with the start button.
                paused = true;
                // The extras use the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);

            }
        });
        // Both values are assigned before onCreateView returns, so every listener and timer
        // callback finds them set.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric secondsWork makes parseInt throw NumberFormatException here.
        seconds = Integer.parseInt(CoolEnt02.secondsWork);
        //ENCONTRAR BOTONES==========================================================================
     ImageView start=view.findViewById(R.id.continuar);
     start.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             gifImageView.startAnimation();
             // Both flags must be cleared, or the new timer would cancel itself on its first tick.
             paused = false;
             skipped = false;
             // Continues from the last ticked time with a fresh timer. The old one is cancelled
             // first.
             final long startMillis = remainingMillis;
             if (timer != null) {
                 timer.cancel();
             }
             // Crear una instancia de la clase CountDownTimer para el temporizador en pausa
             timer = new TickCountdownTimer(startMillis, 100) {
                 @Override
                 public void onTick(long millisUntilFinished) {
                     // Example with seconds = 20: at 5000 ms left the text shows 5 and progress is
                     // 5000 / 200 = 25, the percentage still remaining. A set flag makes the timer
                     // cancel itself without updating remainingMillis.
                     if (!paused && !skipped) {
                         timerText.setText(String.valueOf(millisUntilFinished / 1000));
                         int progress = (int) (millisUntilFinished / (seconds * 10));
                         progressBar.setProgress(progress);
                         remainingMillis = millisUntilFinished;
                     }else{
                         cancel();

                     }
                 }

                 @Override
                 public void onFinish() {
                     // After a pause or skip the finish is ignored, so only an unbroken count
                     // reaches the pause screen.
                     if (paused || skipped) {
                         return;
                     }
                     onCountdownFinished();
                 }
             };
             timer.start();
             boolean isVozActive = preferences.getBoolean("voz", true);
             if (isVozActive) {
                 String sn_weiter = getResources().getString(R.string.sn_weiter);
                 speaker.speak(sn_weiter);

             }
         }
     });
     ImageView pause=view.findViewById(R.id.pausa);
     pause.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Pause speaks sn_pause when voice is on and sets the flag. The timer then cancels
             // itself on its next tick.
             gifImageView.stopAnimation();
             boolean isVozActive = preferences.getBoolean("voz", true);
             if (isVozActive) {
                 String sn_pause = getResources().getString(R.string.sn_pause);
                 speaker.speak(sn_pause);

             }
             paused = true;
         }

     });
     ImageView left=view.findViewById(R.id.left);
     left.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Setting both flags before switching stops this timer and disables its onFinish.
             // Left returns to ExercisePauseFragment13 and announces the current title.
             paused = true;
             skipped = true;
             boolean isVozActive = preferences.getBoolean("voz", true);
             if (isVozActive) {
                 String pauseText = getResources().getString(R.string.pausa);
                 speaker.speak(pauseText + title);
             }
             replaceFragment(new ExercisePauseFragment13());
         }

     });
        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right skips ahead to ExercisePauseFragment14 with the same spoken text as the
                // natural end, but without the alert or the progress reset.
                paused = true;
                skipped = true;
                boolean isVozActive = preferences.getBoolean("voz", true);
                if (isVozActive) {
                    String pauseText = getResources().getString(R.string.pausa);
                    speaker.speak(pauseText + nextTitle);
                }
                replaceFragment(new ExercisePauseFragment14());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it is drawn flipped and empties toward the other end.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);
     // The speaker must exist before any click or finish runs; this happens because onCreateView
     // completes before any callback fires.
     speaker = new SpeechHelper();
     speaker.init(getContext());
     // The start value in milliseconds; for example, 20 seconds gives 20000.
     final long startMillis = seconds * 1000;
// Crear la instancia del temporizador y comenzar la cuenta regresiva
     timer = new TickCountdownTimer(startMillis, 100) {
         @Override
         public void onTick(long millisUntilFinished) {
             if (!paused && !skipped) {
                  timerText.setText(String.valueOf(millisUntilFinished / 1000));
             int progress = (int) (millisUntilFinished / (seconds * 10));
                 progressBar.setProgress(progress);
                 remainingMillis = millisUntilFinished;
             }else{
                 cancel();
             }
         }

         @Override
         public void onFinish() {
             if (paused || skipped) {
                 return;
             }
             onCountdownFinished();
         }
     };
     timer.start();
     return view;
 }
 @Override
 public void onPause() {
     super.onPause();
     gifImageView.stopAnimation();
     // Pausing on leave keeps the count and onFinish from acting while the screen is hidden.
     // onStart restarts only the GIF animation, not the timer.
     paused = true;
 }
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
     * Replaces everything in content_main. The old timer is not cancelled here; the flags stop it.
     */
    public void replaceFragment(Fragment newFragment) {
        // The replacement is committed on the parent fragment manager and runs later, not at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, newFragment);
        fragmentTransaction.commit();
    }
}
