/*
 * Runs the timed screen for the entries suffixed 9 in EstMusc03, with the title suffixed 10
 * announced as the next exercise. A countdown of the shared duration in seconds updates a seconds
 * label and a rotated progress bar about every 100 ms while the GIF plays. The pause, info and
 * navigation buttons stop the current timer only by raising the paused or skipped fields, which
 * each timer checks on every tick and at finish. Continue builds a fresh timer from
 * remainingMillis. The left button goes to ExercisePauseThreeFragment, while the right button and
 * an unpaused finish go to PausePrimaryFragment.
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

import app.exercise.pause5.ExercisePauseThreeFragment;
import app.exercise.pause5.PausePrimaryFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment3 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Fixed for the view's life and used both for the first timer's length and as the progress
     * divisor after any resume.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    String title  ,
            description  ,
    gifUrl  ,      videoUrl  ,
            nextTitle  ;

    private SpeechHelper speaker = null;
    /**
     * Checked by every timer callback; once either flag is true, the current timer cancels itself
     * at its next tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Last reported remainder and the start value for continue; it is not reduced for the time
     * between the last tick and a pause.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b) {
        View view = inf.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc03.exerciseTitle9;
        description = EstMusc03.exerciseDesc9;
        gifUrl = EstMusc03.exerciseGif9;
        videoUrl = EstMusc03.exerciseVideo9;
        nextTitle = EstMusc03.exerciseTitle10;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Captured locals that the info listener puts into the detail extras.
        final String j = title;
        final String k = description;
        final  String l = gifUrl;
        final  String m = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        int newHeight = 100;
        // Pixel height set on the existing LayoutParams, which takes effect at the first layout.
        params.height = newHeight;

        LinearLayout i = (LinearLayout) view .findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // The countdown halts while the detail activity is shown and resumes only through
                // continue.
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

        // Throws NumberFormatException if exerciseSeconds is not an integer string.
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

                // Cancelling first means that continue pressed while a timer is still running
                // replaces it instead of adding a second timer.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the remainder, while progress stays measured against the full
                // duration, so the bar resumes at the same fill.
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
                        // This gives the remaining hundredths of the whole duration; for example,
                        // 10 s gives a divisor of 100, so 7000 ms shows 70.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                };
                timer.start();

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
                // Only the flag changes; the fragment remains, and remainingMillis keeps the
                // resume point.
                paused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // Both flags are raised before navigating, so the old timer cannot trigger
                // onTimerFinished afterwards.
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + title);}
                showFragment(new ExercisePauseThreeFragment());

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
                // The right button lands on the same screen as a completed countdown.
                showFragment(new PausePrimaryFragment());

            }
        });

        // Looked up before the first timer is built, because its onTick writes to these fields.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Set before the view is returned, so it already exists when any listener speaks.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long durationMillis = durationSeconds * 1000;

        // Cancels a timer kept from an earlier view of this instance before it is replaced.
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
        // Pausing the fragment stops the countdown through the flag; onStart restarts only the
        // GIF.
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


    /**
     * Replaces the content of content_main with no back-stack entry; commit applies the change
     * later on the main thread.
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }

    /**
     * Called only by an unpaused, unskipped finish. It zeroes the bar, plays the "pito" beep and
     * the "voz" cue (both on unless turned off), and then moves to PausePrimaryFragment.
     */
    private void onTimerFinished() {

        progressBar.setProgress(0);

        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            speaker.speak(pausa + nextTitle);
        }

        showFragment(new PausePrimaryFragment());
    }
}
