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

import app.exercise35.TimedExerciseThreeFragment;
import app.exercise35.TimedExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * Pause before timed exercise three. It shares the same flag-driven countdown as the other pause
 * screens.
 */
public class ExercisePauseFragmentC extends Fragment {

  private GifImageView gifView;
  private ProgressBar progressBar;
  private TextView timerText;
  private SpeechHelper voice = null;
  private int pauseSeconds;
  private boolean paused = false;
  private boolean skipped = false;
  private long remainingMillis = 0L;
  private TickCountdownTimer pauseTimer;
  private SharedPreferences prefs;
  String title, description, gifUrl, videoUrl, prevTitle;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // Reads the previous and next exercise data from static WaEnt06 fields, once per view
    // creation.
    prevTitle = WaEnt06.title02; // nombre del titulo del ejercicio anterior a la pausa
    title = WaEnt06.title03; // nombre del ejercicio
    description   = WaEnt06.description03; // descripcion del ejercicio post pausa

    // capturo los items de la activity
    gifUrl        = WaEnt06.gifUrl03;           // url del gif
    videoUrl      = WaEnt06.videoUrl03;         // url del video

    // CARGA DATOS DEL EJERCICIO DESPUES DE LA PAUSA -----------------------------------------
    // cargo el titulo del ejercicio
    TextView title1 = view.findViewById(R.id.titulo);
    title1.setText(title);

    // cargo el gif
    gifView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gifUrl).into(gifView);

    // cargo la imagen del ejercicio posterior a la pausa
    ImageView imgEj01 = view.findViewById(R.id.ejer3);
    imgEj01.setImageResource(R.drawable.ic_ejercicios);
    imgEj01.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    imgEj01.getLayoutParams().height = 100;

    // cargo el details del ejercicio
    LinearLayout imgDetails = view.findViewById(R.id.info);
    final String finalTitle = title;
    final String finalDescription = description;
    final String finalGifUrl = gifUrl;
    final String finalVideoUrl = videoUrl;
    imgDetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifView.stopAnimation();
        // The flag halts the countdown on its next tick while the detail screen is open.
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
    // Must parse to a positive integer. Zero breaks the progress division, and non-numeric text
    // throws.
    pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
    progressBar = view.findViewById(R.id.progressBar);
    progressBar.setRotation(180);
    timerText = view.findViewById(R.id.timer);

    // inicia la voz de sintetizado
    voice = new SpeechHelper();
    voice.init(getContext());

    // Computed in int. For example, 20 s gives 20000 ms.
    long millisInFuture = pauseSeconds * 1000;

    final String finalTitle1 = title;

    // Activa el botom pausa
    ImageView pause = view.findViewById(R.id.pausa);
    pause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // pause this countdown
        gifView.stopAnimation();
        // The timer notices this flag and cancels itself within about 100 ms.
        paused = true;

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
        // skipped stops the timer so its onFinish cannot navigate after this manual navigation.
        skipped = true;

        if (prefs.getBoolean("voz", true)) {
          String text = prevTitle;
          voice.speak(text);
        }
        navigateTo(new TimedExerciseTwoFragment());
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
        navigateTo(new TimedExerciseThreeFragment());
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

        gifView.startAnimation();
        // resume Timer
        paused = false;
        // Clearing both flags first keeps the new timer from cancelling on its first tick.
        skipped = false;

        // Continues from the value stored by the last tick before the pause.
        long millisInFuture = remainingMillis;

        if (pauseTimer != null) pauseTimer.cancel();
        pauseTimer = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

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
            // No beep or voice plays when a resumed countdown ends.
            navigateTo(new TimedExerciseThreeFragment());
          }
        };
        pauseTimer.start();
      }
    });

    // Create Timer
    pauseTimer = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

      @Override
      public void onTick(long millisUntilFinished) {
        // Stopping based on flags set by the buttons and lifecycle methods is done here.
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

        // Clears the bar, since the last tick may not reach 0.
        progressBar.setProgress(0);
        navigateTo(new TimedExerciseThreeFragment());
      }
    };
    pauseTimer.start();

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    gifView.stopAnimation();
    // Pauses the countdown on leaving. Only the continue button restarts it, while onResume
    // restarts only the GIF.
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

  /**
   * Swaps the content fragment without adding a back stack entry.
   */
  public void navigateTo(Fragment fragment) {
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }

}
