/*
 * Runs a rest interval between two exercises: it shows the next exercise's title and GIF taken
 * from WaEnt06, then counts down WaEnt06.restSeconds with a progress bar and a seconds label.
 * Button handlers and onPause stop the countdown by setting the shared paused and skipped flags,
 * and each tick checks them and cancels itself. Continue clears the flags and builds a fresh
 * countdown from remainingMillis, the value the last tick stored. When a countdown ends unflagged,
 * navigateTo swaps in TimedExerciseOneFragment; previous and next jump straight to a neighbouring
 * fragment.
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

import app.exercise35.Exercise14Fragment;
import app.exercise35.TimedExerciseOneFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragmentA extends Fragment {

  private GifImageView gifView;
  private ProgressBar progressBar;
  private TextView timerText;
  private SpeechHelper voice = null;
  /**
   * Rest length parsed from WaEnt06.restSeconds; it sets the first countdown's duration and is the
   * divisor for the progress value.
   */
  private int pauseSeconds;
  /**
   * Set by pause, details, previous, next and onPause; only the continue button clears it.
   */
  private boolean paused = false;
  /**
   * Set only by previous and next and cleared by continue; ticks and finish treat it the same as
   * paused.
   */
  private boolean skipped = false;
  /**
   * Milliseconds left as of the last unflagged tick; continue restarts from here, and it stays 0
   * until a tick has run.
   */
  private long remainingMillis = 0L;
  /**
   * The countdown currently running; continue cancels it before replacing it.
   */
  private TickCountdownTimer countdown = null;
  private SharedPreferences prefs;
  String title, description, gifUrl, videoUrl, prevTitle;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    prevTitle     = WaEnt06.title14; // nombre del titulo del ejercicio anterior a la pausa
    title         = WaEnt06.title15; // nombre del ejercicio
    description   = WaEnt06.description15; // descripcion del ejercicio post pausa

    // capturo los items de la activity
    gifUrl        = WaEnt06.gifUrl15;           // url del gif
    videoUrl      = WaEnt06.videoUrl15;         // url del video

    // CARGA DATOS DEL EJERCICIO DESPUES DE LA PAUSA -----------------------------------------
    // cargo el titulo del ejercicio
    TextView title1 = view.findViewById(R.id.titulo);
    title1.setText(title);

    // cargo el gif
    gifView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gifUrl).into(gifView);

    // cargo la imagen del ejercicio posterior a la pausa
    ImageView imgEj01 = view.findViewById(R.id.ejer15);
    imgEj01.setImageResource(R.drawable.ic_ejercicios);
    imgEj01.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // Layout params height is in raw pixels, not dp.
    imgEj01.getLayoutParams().height = 100;

    // cargo el details del ejercicio
    LinearLayout imgDetails = view.findViewById(R.id.info);
    final String finalTitle = title;
    final String finalDescription = description;
    final String finalGifUrl = gifUrl;
    final String finalVideoUrl = videoUrl;
    // Opening details sets paused so the countdown cancels itself at its next tick; coming back
    // does not restart it, so the user must press continue.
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
    // parseInt throws NumberFormatException if restSeconds is not an integer string.
    pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);
    progressBar = view.findViewById(R.id.progressBar);
    // Rotated so the bar empties from the opposite side as progress falls.
    progressBar.setRotation(180);
    timerText = view.findViewById(R.id.timer);

    // inicia la voz de sintetizado
    voice = new SpeechHelper();
    voice.init(getContext());

    // For example, 30 rest seconds gives 30000 ms.
    long millisInFuture = pauseSeconds * 1000;

    final String finalTitle1 = title;

    // Activa el botom pausa
    ImageView pause = view.findViewById(R.id.pausa);
    // Only sets the flag; the countdown is cancelled at its next tick, leaving remainingMillis at
    // the last value shown.
    pause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // pause this countdown
        gifView.stopAnimation();
        paused = true;

        // The voz preference defaults to true, so speech is on unless turned off.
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
        // Flags are set before navigating so any tick still pending here cancels the countdown
        // instead of writing to views.
        navigateTo(new Exercise14Fragment());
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
        navigateTo(new TimedExerciseOneFragment());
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

        // Always starts a new countdown from remainingMillis, even if the old one was never
        // paused, in which case it restarts from the last tick's value.
        gifView.startAnimation();
        // resume Timer
        paused = false;
        skipped = false;

        long millisInFuture = remainingMillis;

        // Cancelled first so two countdowns never update the same views.
        if (countdown != null) countdown.cancel();
        countdown = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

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
              // Remaining time over pauseSeconds*10 gives a 0 to 100 value: with 30 seconds, 15000
              // ms / 300 = 50.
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
            // Unlike the first countdown's finish, this one plays no beep and speaks nothing
            // before moving on.
            navigateTo(new TimedExerciseOneFragment());
          }
        };
        countdown.start();
      }
    });

    // Create Timer
    countdown = new TickCountdownTimer(millisInFuture, 100) { // adjust the milli seconds here

      @Override
      public void onTick(long millisUntilFinished) {
        // The label uses integer division, so 2950 ms shows 2.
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
        // Returns without navigating when flagged, so a countdown reaching its end after pause or
        // skip stays on this screen.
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

        // Set to 0 explicitly, since the last tick may have left the bar above zero.
        progressBar.setProgress(0);
        navigateTo(new TimedExerciseOneFragment());
      }
    };
    // Counting begins while the view is still being created.
    countdown.start();

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    gifView.stopAnimation();
    // The countdown stops at its next tick; onResume only restarts the animation, so it stays
    // stopped until continue.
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
    // replace removes whatever fragment sits in content_main, this one included; commit schedules
    // the change rather than running it at once.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }

}
