/*
 * Runs one timed exercise screen for the entries suffixed 7 in EstMusc03, with the title suffixed
 * 8 as the next exercise. It shows the animated GIF and counts down from a shared duration in
 * seconds, updating a seconds label and a progress bar about every 100 ms. The buttons pause,
 * resume from the last recorded remainder, open a detail activity, or jump to a pause screen.
 * Every timer checks the paused and skipped fields on each tick and at finish, so these paths stop
 * a countdown only through those fields. An unpaused finish beeps and speaks according to
 * preferences, then replaces this fragment with ExercisePauseTwoFragment.
 */
package app.exercise11;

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

import app.exercise.pause5.ExercisePauseOneFragment;
import app.exercise.pause5.ExercisePauseTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Parsed once per view. It sets the length of the first timer and is the divisor for every
     * progress value, including after a resume, so progress always stays relative to the full
     * exercise.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    /**
     * Copied from EstMusc03 static fields each time the view is created. The left button speaks
     * title, while the right button and the finish both speak nextTitle.
     */
    String title  ,
            description  ,
    gifUrl  ,      videoUrl  ,
            nextTitle  ;

    private SpeechHelper speaker = null;
    /**
     * The running countdown is kept in timer, so continue can cancel it before starting another.
     * Setting paused or skipped makes it cancel itself on its next tick, up to 100 ms later.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Holds the last millisUntilFinished reported by a tick, and it is the only progress record
     * that continue resumes from. Time between the last tick and a pause is not subtracted, so a
     * resume restores slightly more than truly remained.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b) {
        View view = inf.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = EstMusc03.exerciseTitle7;
        description = EstMusc03.exerciseDesc7;
        gifUrl = EstMusc03.exerciseGif7;
        videoUrl = EstMusc03.exerciseVideo7;
        nextTitle = EstMusc03.exerciseTitle8;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // The anonymous listener reads these captured locals, so the extras carry the values as
        // they were when the view was created.
        final String j = title;
        final String k = description;
        final  String l = gifUrl;
        final  String m = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // LayoutParams height is in pixels, so this is 100 px on any density. The params object is
        // changed in place and applies when the view is first laid out.
        int newHeight = 100;
        params.height = newHeight;

        LinearLayout i2 = (LinearLayout) view.findViewById(R.id.info);

        i2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The running timer sees this flag and cancels itself while the detail activity is
                // open; remainingMillis keeps the point that continue resumes from.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", j);
                intent.putExtra("desc", k);
                intent.putExtra("gif", l);
                intent.putExtra("video", m);
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if exerciseSeconds is not a plain integer string, so a bad
        // value fails here while the view is being created.
        durationSeconds = Integer.parseInt(EstMusc03.exerciseSeconds);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {

                gifView.startAnimation();
                paused = false;
                skipped = false;
                // resume the countdown from where it was paused
                long time = remainingMillis;

                // A fresh timer is created from the saved remainder. Any timer still running is
                // cancelled first, so pressing continue while a timer is running does not start a
                // second timer alongside it.
                if (timer != null) {
                    timer.cancel();
                }
                // The resumed timer's length is only the remainder, but progress still divides by
                // the full durationSeconds, so the bar carries on from where it stopped instead of
                // refilling.
                timer = new TickCountdownTimer(time, 100) {

                              @Override
                              public void onFinish() {
                                  if (paused || skipped) {
                                      return;
                                  }
                                  onTimerFinished();
                              }

                              @Override
                              public void onTick(long millisUntilFinished) {

                                  if (paused || skipped) {
                                      cancel();
                                      return;
                                  }

                                  timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                  // Progress is the remaining share of the full duration in
                                  // hundredths: millis / (seconds × 1000 / 100). With
                                  // durationSeconds 30 the divisor is 300, so 30000 ms gives 100,
                                  // 15000 ms gives 50, and 299 ms gives 0 by integer division.
                                  int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                                  progressBar.setProgress(progress);

                                  // Updated only on a live tick, after the display, so a pause
                                  // leaves it equal to what the screen last showed.
                                  remainingMillis = millisUntilFinished;
                              }
                          };
                          timer.start();

                    // Voice cues default to on when the "voz" key was never stored.
                    if (preferences.getBoolean("voz", true)) {
                        String weiter = getResources().getString(R.string.sn_weiter);
                        speaker.speak(weiter);
                    }
                }

        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }
                // The fragment stays on screen and only the flag changes; the timer stops itself
                // at its next tick, and remainingMillis keeps the resume point.
                paused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // Both flags are set before the fragment is replaced, so neither callback of the
                // old timer can reach onTimerFinished and commit a second transaction.
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // The current title is appended directly to the pausa string with no separator
                    // between them.
                    speaker.speak(pausa + title);}
                showFragment(new ExercisePauseOneFragment());

            }
        });

        final String yInfo = nextTitle;

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + yInfo);}
                // The right button leads to the same pause screen as a normal finish, skipping the
                // rest of the countdown.
                showFragment(new ExercisePauseTwoFragment());

            }
        });

        // These views are looked up before the first timer is created below, because its onTick
        // writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains toward the opposite side as progress
        // falls from 100.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Created before onCreateView returns, and therefore before any click can run, so every
        // listener that calls speak finds it set.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The product is computed as an int and then widened to long; for example, 30 gives 30000.
        long durationMillis = durationSeconds * 1000;

        // Fields outlive the view, so if the view is created again on the same instance, the
        // earlier timer is cancelled before it is replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

                      @Override
                      public void onFinish() {
                          if (paused || skipped) {
                              return;
                          }
                          onTimerFinished();
                      }

                      @Override
                      public void onTick(long millisUntilFinished) {

                          if (paused || skipped) {
                              cancel();
                              return;
                          }

                          timerText.setText(String.valueOf(millisUntilFinished / 1000));
                          int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                          progressBar.setProgress(progress);

                          remainingMillis = millisUntilFinished;
                      }

                  };
                  timer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops through the flag when the fragment leaves the foreground. onStart
        // restarts only the GIF, so the countdown resumes only when continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible, including on return from the detail
        // activity, even though the countdown is still paused.
        gifView.startAnimation();
            }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Replaces whatever occupies content_main in the parent manager, which removes this fragment.
     * No back-stack entry is added, and commit schedules the change rather than applying it
     * immediately.
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    /**
     * Runs once the countdown ends unpaused. It plays the beep and spoken cue (both on by default)
     * and moves forward to the same pause screen as the right button.
     */
    private void onTimerFinished() {

        // The last tick can leave a small nonzero value on the bar, so it is cleared here.
        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + nextTitle);
        }

        showFragment(new ExercisePauseTwoFragment());
    }
}
