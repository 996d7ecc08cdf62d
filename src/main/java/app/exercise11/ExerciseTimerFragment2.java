/*
 * Runs the timed screen for the entries suffixed 8 in EstMusc03, with the title suffixed 9 as the
 * next exercise. It loads the GIF, then counts down from the shared duration in seconds,
 * refreshing a seconds label and a progress bar about every 100 ms. The pause, info, left and
 * right buttons stop the active timer only by setting the paused and skipped fields, which each
 * timer checks on every tick and at finish. Continue starts a replacement timer from
 * remainingMillis. The left button goes to ExercisePauseTwoFragment, while the right button and an
 * unpaused finish go to ExercisePauseThreeFragment.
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
import app.exercise.pause5.ExercisePauseTwoFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent03.EstMusc03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;
    /**
     * Parsed once per view and used as the fixed base of every progress calculation, whichever
     * timer is running.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    String title  ,
            description  ,
    gifUrl  ,      videoUrl  ,
            nextTitle  ;

    private SpeechHelper speaker = null;
    /**
     * Either flag being true makes the running timer cancel itself at its next tick and makes its
     * onFinish do nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The resume point for continue, taken from the most recent tick; time after that tick is not
     * deducted.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle b) {
        View view = inf.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = EstMusc03.exerciseTitle8;
        description = EstMusc03.exerciseDesc8;
        gifUrl = EstMusc03.exerciseGif8;
        videoUrl = EstMusc03.exerciseVideo8;
        nextTitle = EstMusc03.exerciseTitle9;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);

        // Locals captured for the info listener, so the detail extras reflect the values set just
        // above.
        final String j = title;
        final String k = description;
        final  String l = gifUrl;
        final  String m = videoUrl;

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        int newHeight = 100;
        // Height in pixels, written into the existing params before the first layout.
        params.height = newHeight;

        LinearLayout i = (LinearLayout) view .findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Pauses the countdown while the detail activity covers the screen; it stays
                // paused until continue is pressed.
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

        // A non-integer exerciseSeconds throws NumberFormatException at view creation.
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

                // The earlier timer is cancelled first, and a new one resumes from
                // remainingMillis. Repeated presses without pausing still leave one timer running.
                if (timer != null) {
                    timer.cancel();
                }
                // The replacement length is only the remaining time, while progress keeps dividing
                // by the full duration. For example, resuming at 12000 ms of 30 s continues the
                // bar at 40 rather than 100.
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
                        // This converts remaining milliseconds into hundredths of the whole
                        // duration; for example, 20 s gives a divisor of 200, so 10000 ms shows
                        // 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        // Stored after the display update so that a later resume starts from the
                        // value last shown.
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
                // Only the flag is set, so the fragment stays and the timer cancels itself on its
                // next tick.
                paused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                paused = true;
                // Setting skipped as well as paused prevents the old timer's onFinish from
                // navigating after this transaction.
                skipped = true;
                if(preferences.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    speaker.speak(pausa + title);}
                // The left button goes back to the previous pause screen, and the spoken text
                // names the current title.
                showFragment(new ExercisePauseTwoFragment());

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
                // The right button uses the same destination as the finish path.
                showFragment(new ExercisePauseThreeFragment());

            }
        });

        // Assigned before the first timer below exists, since its onTick updates both views.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // Ready before any click can occur, because clicks arrive only after this method returns
        // the view.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Multiplied as int before widening; for example, 45 gives 45000.
        long durationMillis = durationSeconds * 1000;

         // Cancels a timer left from an earlier view of this same instance before replacing it.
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
        // The flag stops the countdown when the fragment is paused; returning to the screen does
        // not clear it, so the user resumes with continue.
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
     * Swaps the content_main container to the given fragment without a back-stack entry; the
     * commit is applied asynchronously.
     */
    public void showFragment(Fragment f) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }


    /**
     * Runs only when the countdown ends with neither flag set. It clears the bar, plays the beep
     * if "pito" is on by default or by choice, announces the next title if voice is on, and moves
     * to ExercisePauseThreeFragment.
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

        showFragment(new ExercisePauseThreeFragment());
    }
}
