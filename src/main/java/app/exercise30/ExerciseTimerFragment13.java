/*
 * The screen for the next exercise in the sequence: it shows its title and animation and counts
 * down the work time in 100 ms ticks, driving a seconds label and a progress bar. When time runs
 * out it alerts, announces the following exercise and opens ExercisePauseFragment14. The arrow
 * buttons go directly to ExercisePauseFragment13 or ExercisePauseFragment14. Pausing only sets a
 * flag that the timer checks on each tick, and continue rebuilds the timer from the saved
 * remainingMillis.
 */
package app.exercise30;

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

import app.exercise.pause15.ExercisePauseFragment13;
import app.exercise.pause15.ExercisePauseFragment14;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est05.WaEnt05;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExerciseTimerFragment13 extends Fragment {

  /**
   * Parsed once per view, it sets the initial countdown length and scales the progress value.
   */
  private int durationSeconds;
  private TextView timerText;
  private ProgressBar progressBar;
  private SpeechHelper voiceSpeaker = null;
  private SharedPreferences preferences;
  private GifImageView gifView;

  /**
   * Checked by every tick and finish callback: when set, a tick cancels its timer and a finish is
   * ignored, so leaving or pausing never lets a late callback navigate.
   */
  private boolean paused = false;
  private TickCountdownTimer timer;
  private boolean skipped = false;

  /**
   * Last remaining time seen by a tick and the restart point for continue; it is 0 before any
   * tick.
   */
  private long remainingMillis = 0;

  String titulo, desc, gif, video;
  String fragmentName;

  public ExerciseTimerFragment13() {
  }

  @Override

  public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
    View v = inflate.inflate(R.layout.fragment_clase_ejercicio, container, false);

    titulo = WaEnt05.exerciseTitle13;
    desc = WaEnt05.exerciseDesc13;
    gif = WaEnt05.exerciseGif13;
    video = WaEnt05.exerciseVideo13;
    // Title of the exercise after this one, used in both forward announcements.
    fragmentName = WaEnt05.exerciseTitle14;

    TextView tituloTv = v.findViewById(R.id.titulo);
    tituloTv.setText(titulo);

    gifView = v.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifView);

    // Copies fixed at view creation and passed as extras to the detail screen.
    String title = titulo;
    String description = desc;
    String gifUrl = gif;
    String videoUrl = video;

    ImageView eje = v.findViewById(R.id.ejer13);
    eje.setImageResource(R.drawable.ic_tool_8);

    ViewGroup.LayoutParams layoutParams = eje.getLayoutParams();
    // Pixel height applied before attachment, so the first layout pass picks it up.
    layoutParams.height = 100;

    LinearLayout infoSection = v.findViewById(R.id.info);
    infoSection.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        gifView.stopAnimation();
        // The timer halts on its next tick and stays halted after the detail screen closes, until
        // continue is pressed.
        paused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", title);
        intent.putExtra("desc", description);
        intent.putExtra("gif", gifUrl);
        intent.putExtra("video", videoUrl);
        startActivity(intent);

      }
    });

    preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Non-numeric text in workSeconds makes parseInt throw NumberFormatException.
    durationSeconds = Integer.parseInt(WaEnt05.workSeconds);

    ImageView continuar = v.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        gifView.startAnimation();
        paused = false;
        skipped = false;

        // The held timer is cancelled first, then a new timer starts from the saved remaining
        // time. Ticks come every 100 ms.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(remainingMillis, 100) {

          @Override
          public void onTick(long millisUntilFinished) {

            if(paused || skipped) {

              cancel();
              return;
            }

            // Whole seconds only: 12,300 ms is shown as "12".
            timerText.setText(String.valueOf(millisUntilFinished / 1000));

            // remaining time as a percentage of the full duration
            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
            progressBar.setProgress(progress);
            remainingMillis = millisUntilFinished;

          }

          @Override
          public void onFinish() {

            if (paused || skipped) {
                return;
            }
            onTimerFinished();

          }

        };
        timer.start();

        voz();

      }
    });

    ImageView pausa = v.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        gifView.stopAnimation();
        voz2();
        // The timer keeps its schedule until the next onTick notices this flag and cancels.
        paused = true;

      }
    });

    ImageView ejercicioAnterior = v.findViewById(R.id.left);
    ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        paused = true;
        // Flags are set first so any callback still pending is ignored. The current title is
        // announced and ExercisePauseFragment13 opens.
        skipped = true;
        if (preferences.getBoolean("voz", true)) {
          String stiempo = getResources().getString(R.string.pausa);
          voiceSpeaker.speak(stiempo + titulo);
        }

        showFragment(new ExercisePauseFragment13());

      }
    });

    ImageView siguienteEjercicio = v.findViewById(R.id.right);
    siguienteEjercicio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        paused = true;
        // Mirrors the timer's end: the next title is announced and ExercisePauseFragment14 opens.
        skipped = true;
        if (preferences.getBoolean("voz", true)) {
          String stiempo = getResources().getString(R.string.pausa);
          voiceSpeaker.speak(stiempo + fragmentName);
        }

        showFragment(new ExercisePauseFragment14());

      }
    });

    progressBar = v.findViewById(R.id.progressBar);
    // Rotating by 180 degrees makes the bar empty toward the opposite side.
    progressBar.setRotation(180);

    timerText = v.findViewById(R.id.timer);

    voiceSpeaker = new SpeechHelper();
    // Created after the click handlers are registered; they read it only when clicked.
    voiceSpeaker.init(getContext());

    // A timer left from an earlier view of this same instance is cancelled so two countdowns never
    // run together.
    if (timer != null) {
        timer.cancel();
    }
    // For 45 seconds this is 45,000 ms with a tick every 100 ms.
    timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

      @Override
      public void onTick(long millisUntilFinished) {

        if(paused || skipped) {

          cancel();
          return;
        }

        timerText.setText(String.valueOf(millisUntilFinished / 1000));
        // With 45 seconds and 9,000 ms left: 9000 / 450 = 20.
        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
        progressBar.setProgress(progress);
        remainingMillis = millisUntilFinished;
      }

      @Override
      public void onFinish() {

        if (paused || skipped) {
            return;
        }
        onTimerFinished();

      }
    };
    timer.start();

    return v;

  }

  private void voz() {

    // "voz" defaults to true when unset.
    if(preferences.getBoolean("voz", true)) {
      String weiter = getResources().getString(R.string.sn_weiter);
      voiceSpeaker.speak(weiter);
    }
  }

  private void voz2() {

    if(preferences.getBoolean("voz", true)) {
      String weiter = getResources().getString(R.string.sn_pause);
      voiceSpeaker.speak(weiter);
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    gifView.stopAnimation();
    // Only the animation restarts in onStart; the countdown resumes only via continue.
    paused = true;

  }

  @Override
  public void onStart() {
    super.onStart();

    gifView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();

    gifView.stopAnimation();
  }

  private void onTimerFinished() {

    progressBar.setProgress(0);

    // The alert plays unless "pito" has been saved as false.
    if (preferences.getBoolean("pito", true)) {
      AlertSound.playAlert(getContext());
    }

    if (preferences.getBoolean("voz", true)) {
      String stiempo = getResources().getString(R.string.pausa);
      voiceSpeaker.speak(stiempo + fragmentName);
    }

    showFragment(new ExercisePauseFragment14());

  }

  public void showFragment(Fragment fragment) {

    // The new fragment takes the place of the one in content_main; commit runs the swap later on
    // the main thread.
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    transaction.commit();

  }
}
