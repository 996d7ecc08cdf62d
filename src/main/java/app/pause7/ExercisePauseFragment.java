/*
 * Runs a rest countdown between two exercises of a routine, reading the upcoming exercise's title,
 * description, gif, video and the rest length from static fields of CoolEnt07. onCreateView builds
 * the screen, wires the buttons and starts a TickCountdownTimer with a 100 ms interval that
 * updates the seconds text and progress bar. When it completes it may play an alert and speak the
 * title, then swaps in ExerciseTimerFragmentTwo. The pause, info and navigation buttons and onStop
 * set the shared flags that a running timer checks on each tick to cancel itself. Continue starts
 * a fresh timer from remainingMillis, and every screen change goes through replaceFragment.
 */
package app.pause7;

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

import app.exercise19.ExerciseTimerFragmentOne;
import app.exercise19.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment extends Fragment {

    /**
     * Copied once in onCreateView from CoolEnt07: previousTitle comes from the 07 fields and names
     * the exercise before the pause, while the others come from the 08 fields and describe the one
     * after it.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    /**
     * Timers check these flags on every tick and cancel themselves.
     * paused stops the countdown; navigating marks that this fragment is being replaced.
     */
    private boolean paused = false, navigating = false;
    private TickCountdownTimer timer;
    /**
     * Time left as of the last tick that ran with neither flag set; the continue button restarts
     * from this value, so it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt07.exerciseTitle07;
        title = CoolEnt07.exerciseTitle08;
        description = CoolEnt07.exerciseDesc08;
        gifUrl = CoolEnt07.exerciseGif08;
        videoUrl = CoolEnt07.exerciseVideo08;

        final TextView titulo = (TextView) content.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImage = (GifImageView) content.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseFragment.this).load(gifUrl).into(gifImage);

        final ImageView listIc = (ImageView) content.findViewById(R.id.ejer8);
        listIc.setImageResource(R.drawable.ic_ejercicios);
        listIc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon's layout height directly, in pixels.
        listIc.getLayoutParams().height = 100;

        // Final locals captured by the click listener below; they become the extras the detail
        // screen receives.
        final String tituloJugar = title;
        final String descripcionJugar = description;
        final String gifUrlJugar = gifUrl;
        final String videoUrlJugar = videoUrl;

        final LinearLayout info = (LinearLayout) content.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                // Setting paused makes the running countdown cancel itself on its next tick, so
                // the rest does not run out behind the detail screen; it restarts only through the
                // continue button.
                paused = true;
                final Intent toDetail = new Intent(getContext(), DetailActCls.class);
                toDetail.putExtra("titulo", tituloJugar);
                toDetail.putExtra("desc", descripcionJugar);
                toDetail.putExtra("gif", gifUrlJugar);
                toDetail.putExtra("video", videoUrlJugar);
                startActivity(toDetail);
            }
        });

        final TextView textPausa = (TextView) content.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length arrives as a string; a non-numeric value makes parseInt throw
        // NumberFormatException before the view is returned.
        pauseSeconds = Integer.parseInt(CoolEnt07.restSeconds);
        progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar fills from the opposite end as the remaining share
        // shrinks.
        progressBar.setRotation(180);
        timerText = (TextView) content.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // For example, a rest of "30" gives 30 × 1000 = 30000 ms.
        final long totalMillis = pauseSeconds * 1000;

        final ImageView pausa = (ImageView) content.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                paused = true;
                // The "voz" preference gates every spoken prompt on this screen and counts as true
                // when unset.
                if (preferences.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
            }
        });

        final ImageView left = (ImageView) content.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before replacing, so a countdown still ticking cancels itself
                // and its onFinish returns without a second replace.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentOne());
            }
        });

        final ImageView right = (ImageView) content.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the title of the exercise after the pause, the same one this screen
                    // shows, before moving to it.
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        });

        final ImageView cont = (ImageView) content.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    final String weiter = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiter);
                }
                // Both flags are cleared before the new timer starts, so its ticks update the
                // views instead of cancelling.
                gifImage.startAnimation();
                paused = false;
                navigating = false;

                // A new timer starts from the saved remainder on each tap; any countdown still
                // running is cancelled before it starts.
                final TickCountdownTimer continueTimer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A countdown stopped here leaves remainingMillis at its last recorded
                        // value for the next continue tap.
                        if(paused || navigating) {
                            cancel();
                        }
                        else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Unlike the first countdown, finishing after a resume skips the alert
                        // sound and spoken title and only moves to the next exercise.
                        replaceFragment(new ExerciseTimerFragmentTwo());
                    }
                };
                // Cancelling the previous timer keeps a single countdown writing to the views and
                // to remainingMillis; the timer field holds the one started last.
                if (timer != null) {
                    timer.cancel();
                }
                timer = continueTimer;
                continueTimer.start();
            }
        });

        final TickCountdownTimer countdownTimer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || navigating) {
                    cancel();
                }
                else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The flags are checked again here, so a paused or navigated-away countdown
                // neither plays sounds nor replaces the fragment.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference gates the alert sound and counts as true when unset.
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (preferences.getBoolean("voz", true)) speechHelper.speak(title);
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        };
        // Cancels an earlier countdown if onCreateView runs again on this instance, then starts
        // the first countdown from the full rest length.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return content;
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
        // Marking paused keeps a countdown cut off by leaving the screen stopped until continue is
        // tapped; onPause by itself only halts the gif.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the gif; the countdown stays stopped if paused was set earlier.
        gifImage.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation();
    }

    public void replaceFragment(final Fragment fragment) {
        // Swaps the given fragment into R.id.content_main of the parent manager without a back
        // stack entry, so Back does not return to this pause screen.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
