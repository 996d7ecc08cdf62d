/*
 * Runs a rest countdown between exercises. onCreateView fills the screen from title07, desc07,
 * gifUrl07 and videoUrl07 of M01Act, starts a TickCountdownTimer for M01Act.restSeconds, and when
 * it finishes replaces the host container with ExerciseTimerFragment1. The timers, the click
 * listeners and onPause share the isPaused and isSkipped flags: once either is set, the next tick
 * cancels the running timer and a late onFinish returns without navigating. remainingTimeMillis
 * keeps the last shown tick so the continue button can build a fresh timer for the time left. The
 * "voz" and "pito" preferences, both on by default, control speech and the end alert.
 */
package app.exercise25;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.timer5.ExerciseTimerFragment1;
import app.exercise.timer5.ExerciseThreeFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Rest screen shown before exercise 7. It counts down M01Act.restSeconds, then opens
 * ExerciseTimerFragment1. The back arrow returns to ExerciseThreeFragment2.
 */
public class ExercisePause7Fragment extends Fragment {

  private TextView timerText;
  private ProgressBar progressBar;
  /**
   * Rest length in seconds, read once at view creation; it is also the divisor that scales ticks
   * to progress.
   */
  private int totalSeconds;
  private SharedPreferences preferences;
  private SpeechHelper voicePlayer = null;
  /**
   * Set by the pause button, the info row, both arrows and onPause, and cleared only by the
   * continue button, so a stopped countdown stays stopped until that button is pressed.
   */
  private boolean isPaused = false;
  private TickCountdownTimer timer;
  /**
   * Set only by the arrows, so a timer that is still scheduled cannot open a second fragment after
   * navigation.
   */
  private boolean isSkipped = false;
  /**
   * Milliseconds left at the last accepted tick; it starts at 0 and seeds the continue button's
   * replacement timer.
   */
  private long remainingTimeMillis = 0;
  private GifImageView gifImageView;
  String leftButton, description, gif,titulo, video;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // leftButton gets title06, the previous entry's title, because the back arrow speaks it.
    leftButton = M01Act.title06;
    titulo = M01Act.title07;
    description = M01Act.desc07;
    gif = M01Act.gifUrl07;
    video = M01Act.videoUrl07;

    TextView titulo2 = view.findViewById(R.id.titulo);
    titulo2.setText(titulo);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    ImageView imagen1 = view.findViewById(R.id.ejer7);
    imagen1.setImageResource(R.drawable.ic_ejercicios);
    // Tints the icon for this step; the height of 100 is in pixels and is set before the view is
    // attached, so the first layout uses it.
    imagen1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ViewGroup.LayoutParams params1 = imagen1.getLayoutParams();
    params1.height = 100;

    // Local copies captured by the info listener, so the detail screen receives the values read
    // here.
    String finalTitulo = titulo;
    String finalDescription = description;
    String finalGif = gif ;
    String finalVideo = video;
    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;

        // The extras use the keys "titulo", "desc", "gif" and "video".
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", finalTitulo);
        intent.putExtra("desc", finalDescription);
        intent.putExtra("gif", finalGif);
        intent.putExtra("video", finalVideo);

        startActivity(intent);
      }
    });

    TextView textPausa = view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate);

    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
    String duration = M01Act.restSeconds;
    // Integer.parseInt throws NumberFormatException if restSeconds is null or not a plain integer,
    // so the screen fails before any timer starts.
    totalSeconds = Integer.parseInt(duration); // Total duration of the countdown

    progressBar = view.findViewById(R.id.progressBar);
    // The rotation makes the bar drain from the opposite side as progress falls.
    progressBar.setRotation(180);
    timerText = view.findViewById(R.id.timer);

    voicePlayer = new SpeechHelper();
    voicePlayer.init(getContext());

    // The product is computed in int and then widened; restSeconds "30" gives 30000 ms.
    long millisInFuture = totalSeconds * 1000;

    ImageView imageView5 = view.findViewById(R.id.pausa);
    imageView5.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        // Only the flag is set: the timer runs until its next tick, at most 100 ms later, then
        // cancels itself, and remainingTimeMillis keeps the last shown value.
        isPaused = true;

        if (preferences.getBoolean("voz", true)) { String voicePlayer1 = getResources().getString(R.string.sn_pause); voicePlayer.speak(voicePlayer1); }
      }
    });

    ImageView atras = view.findViewById(R.id.left);
    ImageView next = view.findViewById(R.id.right);

    atras.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Setting both flags stops the countdown at its next tick and makes any onFinish return,
        // so the old timer cannot replace the fragment again.
        isPaused = true;
        isSkipped = true;

        if (preferences.getBoolean("voz", true)) { voicePlayer.speak(leftButton); }

        showFragment(new ExerciseThreeFragment2());
      }
    });

    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isSkipped = true;

        if (preferences.getBoolean("voz", true)) {voicePlayer.speak(titulo); }

        showFragment(new ExerciseTimerFragment1());
      }
    });

    ImageView imageView = view.findViewById(R.id.continuar);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (preferences.getBoolean("voz", true)) { String voicePlayer2 = getResources().getString(R.string.sn_weiter); voicePlayer.speak(voicePlayer2); }
        gifImageView.startAnimation();
        isPaused = false;
        isSkipped = false;
        // Restart the countdown timer with the remaining time
        if (timer != null) {
            timer.cancel();
        }
        // Starts from the saved time: paused at 12400 ms, the new timer runs 12400 ms and the text
        // resumes at 12.
        timer = new TickCountdownTimer(remainingTimeMillis, 100) {
          @Override
          public void onTick(long millisUntilFinished) {

            if (!isPaused && !isSkipped) {
              timerText.setText(String.valueOf(millisUntilFinished / 1000));
              // Maps the remaining milliseconds to 0–100: with totalSeconds 30, 30000 / 300 = 100
              // at the start and 15000 / 300 = 50 halfway.
              int progress = (int) ((millisUntilFinished) / (totalSeconds * 10));
              progressBar.setProgress(progress);

              remainingTimeMillis = millisUntilFinished; // Update the remaining time

            } else {
              this.cancel(); // Cancel the ongoing countdown timer
            }
          }
          @Override
          public void onFinish() {

            if (isPaused || isSkipped) {
                return;
            }
            showFragment(new ExerciseTimerFragment1());
          }
        };
        timer.start();
      }
    });

    // Create the countdown timer
    if (timer != null) {
        timer.cancel();
    }
    // Ticks every 100 ms; the seconds text is rounded down, so it changes about every tenth tick.
    timer = new TickCountdownTimer(millisInFuture, 100) {
      @Override
      public void onFinish() {

        if (isPaused || isSkipped) {
            return;
        }
        if (preferences.getBoolean("pito", true)) {
          AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) { voicePlayer.speak(titulo); }

        // Empties the bar, since the last tick may have left a small value.
        progressBar.setProgress(0);

        showFragment(new ExerciseTimerFragment1());
      }

      @Override
      public void onTick(long millisUntilFinished) {

        if (!isPaused && !isSkipped) {
          timerText.setText(String.valueOf(millisUntilFinished / 1000));
          int progress = (int) ((millisUntilFinished) / (totalSeconds * 10));
          progressBar.setProgress(progress);

          remainingTimeMillis = millisUntilFinished; // Update the remaining time

        } else {
          this.cancel(); // Cancel the ongoing countdown timer
        }
      }


    };
    timer.start();

    return view;
  }

  /**
   * isPaused is set here but not cleared in onStart, so after returning the countdown waits for
   * the continue button.
   */
  @Override
  public void onPause() {
    super.onPause();
    gifImageView.stopAnimation(); // Stop the GIF
    isPaused = true; // Pause the countdown
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts the GIF even while the countdown is still paused.
    gifImageView.startAnimation(); // Start the GIF
  }

  @Override
  public void onStop() {
    super.onStop();
    gifImageView.stopAnimation();
  }

  /**
   * Replaces whatever occupies content_main in the parent fragment manager; no back-stack entry is
   * added, and commit applies the change asynchronously.
   */
  public void showFragment(Fragment fragment) {
    FragmentManager fragmentManager = getParentFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
