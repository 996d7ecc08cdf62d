/*
 * Shows the pause between the first and second exercises: it loads the second exercise's title and
 * GIF from WaEnt06 and counts down WaEnt06.restSeconds on a progress bar and a seconds label. The
 * countdown is stopped lazily: buttons and onPause set the paused or skipped flag, and the next
 * tick sees it and cancels. Continue resets both flags and starts a new countdown from
 * remainingMillis, the value the last tick stored. An unflagged finish goes to
 * TimedExerciseTwoFragment through navigateTo, while previous and next switch fragments right
 * away.
 */
package app.exercise.pause17;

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

import app.exercise35.ExerciseFragmentOne;
import app.exercise35.TimedExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentB extends Fragment {

  private GifImageView gifView;
  private ProgressBar progressBar;
  private TextView timerText;
  private SpeechHelper voice = null;
  /**
   * Seconds parsed from WaEnt06.restSeconds; used for the starting duration and as the progress
   * divisor.
   */
  private int pauseSeconds;
  /**
   * Raised by pause, details, previous, next and onPause; lowered only by continue.
   */
  private boolean paused = false;
  /**
   * Raised only by previous and next, lowered by continue; ticks and finish handle it exactly like
   * paused.
   */
  private boolean skipped = false;
  /**
   * Time left at the last unflagged tick, which continue resumes from; it is 0 before any tick has
   * run.
   */
  private long remainingMillis = 0L;
  /**
   * Holds whichever countdown is live; continue cancels it before building a replacement.
   */
  private TickCountdownTimer timer;
  private SharedPreferences prefs;
  String title, description, gifUrl, videoUrl, prevTitle;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    prevTitle     = WaEnt06.title01; // nombre del titulo del ejercicio anterior a la pausa
    title         = WaEnt06.title02; // nombre del ejercicio
    description   = WaEnt06.description02; // descripcion del ejercicio post pausa

    // capturo los items de la activity
    gifUrl        = WaEnt06.gifUrl02;           // url del gif
    videoUrl      = WaEnt06.videoUrl02;         // url del video

    // CARGA DATOS DEL EJERCICIO DESPUES DE LA PAUSA -----------------------------------------
    // cargo el titulo del ejercicio
    TextView title1 = view.findViewById(R.id.titulo);
    title1.setText(title);

    // cargo el gif
    gifView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gifUrl).into(gifView);

    // cargo la imagen del ejercicio posterior a la pausa
    ImageView imgEj01 = view.findViewById(R.id.ejer2);
    imgEj01.setImageResource(R.drawable.ic_ejercicios);
    imgEj01.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // Height is set in raw pixels, not dp.
    imgEj01.getLayoutParams().height = 100;

    // cargo el details del ejercicio
    LinearLayout imgDetails = view.findViewById(R.id.info);
    final String finalTitle = title;
    final String finalDescription = description;
    final String finalGifUrl = gifUrl;
    final String finalVideoUrl = videoUrl;
    // Sets paused before opening details, so the countdown cancels at its next tick and is not
    // resumed on return until continue is pressed.
    imgDetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifView.stopAnimation();
        paused = true;
        Intent returnIntent = new Intent(getContext(), DetailActCls.class);
        returnIntent.putExtra("titulo", finalTitle);
        returnIntent.putExtra("desc", finalDescription);
        returnIntent.putExtra("gif", finalGifUrl);
        returnIntent.putExtra("video", finalVideoUrl);
        startActivity(returnIntent);
      }
    });

    //carga el titulo de pausa
    TextView desc = view.findViewById(R.id.textPausa);
    desc.setText(R.string.preparate);

    // capturo la duración de la pausa en segundos
    prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    // A restSeconds value that is not an integer string makes parseInt throw
    // NumberFormatException.
    pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
    progressBar = view.findViewById(R.id.progressBar);
    // The half-turn makes the bar drain from the opposite end as progress drops.
    progressBar.setRotation(180);
    timerText = view.findViewById(R.id.timer);

    // inicia la voz de sintetizado
    voice = new SpeechHelper();
    voice.init(getContext());

    // For instance 20 rest seconds gives 20000 ms.
    long millisInFuture = pauseSeconds * 1000;

    final String finalTitle1 = title;

    // Activa el botom pausa
    ImageView pause = view.findViewById(R.id.pausa);
    // Leaves the countdown object in place; it cancels itself on the next tick, so remainingMillis
    // keeps the last shown value.
    pause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // pause this countdown
        gifView.stopAnimation();
        paused = true;

        // The voz preference is read with a default of true, so speech runs unless disabled.
        if (prefs.getBoolean("voz", true)) {
          String text = getResources().getString(R.string.sn_pause);
          voice.speak(text);
        }
      }
    });

    // Activa el botom previo
    ImageView prev = view.findViewById(R.id.left);
    prev.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // cierra los timers
        paused = true;
        skipped = true;

        if (prefs.getBoolean("voz", true)) {
          String text = prevTitle;
          voice.speak(text);
        }
        // Both flags are raised before navigating so a tick still pending on this fragment cancels
        // instead of touching views.
        navigateTo(new ExerciseFragmentOne());
      }
    });

    // Activa el botom next
    ImageView next = view.findViewById(R.id.right);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        paused = true;
        skipped = true;
        if (prefs.getBoolean("voz", true)) {
          String text = finalTitle;
          voice.speak(text);
        }
        navigateTo(new TimedExerciseTwoFragment());
      }
    });

    // Activa el botom continuar
    ImageView cont = view.findViewById(R.id.continuar);
    cont.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (prefs.getBoolean("voz", true)) {
          String text = getResources().getString(R.string.sn_weiter);
          voice.speak(text);
        }

        // Starts a fresh countdown from remainingMillis every time, so a press while running
        // restarts from the last tick's value.
        gifView.startAnimation();
        // resume Timer
        paused = false;
        skipped = false;

        long millisInFuture = remainingMillis;

        // The old countdown is cancelled first so only one updates the views.
        if (timer != null) {
          timer.cancel();
        }
        timer = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

          @Override
          public void onTick(long millisUntilFinished) {
            if (paused || skipped) {
              // cancel the current timer.
              this.cancel();
            } else {
              // Actualiza la vista
              timerText.setText(String.valueOf(millisUntilFinished / 1000));

              // Actualiza el progreso de la barra
              int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
              // Remaining time divided by pauseSeconds*10 yields 0 to 100: with 20 seconds, 10000
              // ms / 200 = 50.
              progressBar.setProgress(progress);

              // nuevo valor del timer
              remainingMillis = millisUntilFinished;
            }
          }

          @Override
          public void onFinish() {
            if (paused || skipped) {
              return;
            }
            // This finish moves on with no beep or speech, unlike the first countdown's finish.
            navigateTo(new TimedExerciseTwoFragment());
          }
        };
        timer.start();
      }
    });

    // Create Timer
    timer = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

      @Override
      public void onTick(long millisUntilFinished) {
        // The seconds label uses integer division, so 1999 ms reads 1.
        if (paused || skipped) {
          // cancel the current timer.
          this.cancel();
        } else {
          // Actualiza la vista
          timerText.setText(String.valueOf(millisUntilFinished / 1000));

          // Actualiza el progreso de la barra
          int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
          progressBar.setProgress(progress);

          // nuevo valor del timer
          remainingMillis = millisUntilFinished;

        }
      }

      @Override
      public void onFinish() {
        // When flagged, finishing does nothing, so a paused or skipped countdown never navigates.
        if (paused || skipped) {
          return;
        }

        // Sound Beep
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

        // Voz
        if (prefs.getBoolean("voz", true)) {
          String text = finalTitle1;
          voice.speak(text);
        }

        // Cleared explicitly because the last tick may have left the bar above zero.
        progressBar.setProgress(0);
        navigateTo(new TimedExerciseTwoFragment());
      }
    };
    // The countdown begins before the view is returned to the caller.
    timer.start();

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    gifView.stopAnimation();
    // The countdown halts at its next tick and onResume does not lower the flag, so only continue
    // resumes it.
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    gifView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    gifView.stopAnimation();
  }

  public void navigateTo(Fragment fragment) {
    // replace removes the fragment currently in content_main, this one included; commit schedules
    // the change instead of applying it immediately.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }

}
