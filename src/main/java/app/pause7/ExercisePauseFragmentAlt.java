/*
 * Runs the rest countdown for the next step of the same routine: it shows the 09 exercise from
 * CoolEnt07 and announces the 08 one when moving back. onCreateView fills the views, wires the
 * buttons and starts a TickCountdownTimer with a 100 ms interval that updates the seconds text and
 * progress bar. When the timer completes it may play an alert and speak the title, then replaces
 * itself with ExerciseTimerFragmentThree. The paused and navigating flags, set by the buttons and
 * onStop, make the running timer cancel itself on its next tick. Continue resumes from
 * remainingMillis with a new timer.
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

import app.exercise19.ExerciseTimerFragmentThree;
import app.exercise19.ExerciseTimerFragmentTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est07.CoolEnt07;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentAlt extends Fragment {

    /**
     * Read once from CoolEnt07 in onCreateView: previousTitle from the 08 fields, the rest from
     * the 09 fields of the exercise after this pause.
     */
    String title, description, gifUrl, videoUrl, previousTitle;
    private int pauseSeconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private GifImageView gifImage;
    private TextView timerText;
    private SpeechHelper speechHelper = null;
    /**
     * Polled by every countdown tick and finish; paused stops the countdown, while navigating
     * marks that this fragment is being replaced.
     */
    private boolean paused = false, navigating = false;
    private TickCountdownTimer timer;
    /**
     * Last remaining time recorded by a tick that ran with neither flag set; continue restarts
     * from it, and it is 0 before any such tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt07.exerciseTitle08;
        title = CoolEnt07.exerciseTitle09;
        description = CoolEnt07.exerciseDesc09;
        gifUrl = CoolEnt07.exerciseGif09;
        videoUrl = CoolEnt07.exerciseVideo09;

        final TextView titulo = (TextView) content.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImage = (GifImageView) content.findViewById(R.id.gifImageView);
        Glide.with(ExercisePauseFragmentAlt.this).load(gifUrl).into(gifImage);

        final ImageView listIc = (ImageView) content.findViewById(R.id.ejer9);
        listIc.setImageResource(R.drawable.ic_ejercicios);
        listIc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon's layout height directly, in pixels.
        listIc.getLayoutParams().height = 100;

        final String tituloJugar = title;
        final String descripcionJugar = description;
        final String gifUrlJugar = gifUrl;
        final String videoUrlJugar = videoUrl;

        final LinearLayout info = (LinearLayout) content.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                // Pausing here stops the countdown on its next tick while the detail activity is
                // open; only the continue button restarts it.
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
        // A non-numeric rest value makes parseInt throw NumberFormatException, so the view is
        // never returned.
        pauseSeconds = Integer.parseInt(CoolEnt07.restSeconds);
        progressBar = (ProgressBar) content.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar fill from the opposite end as the time left shrinks.
        progressBar.setRotation(180);
        timerText = (TextView) content.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());
        // For a rest of "20" this gives 20 × 1000 = 20000 ms.
        final long totalMillis = pauseSeconds * 1000;

        final ImageView pausa = (ImageView) content.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImage.stopAnimation();
                paused = true;
                // Spoken prompts depend on the "voz" preference, which counts as true when
                // missing.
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
                // Setting both flags first makes any live countdown cancel on its next tick and
                // keeps its onFinish from replacing the fragment again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        });

        final ImageView right = (ImageView) content.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces this screen's own exercise, the one that follows the pause, before
                    // opening it.
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragmentThree());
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
                // The flags are cleared before the new timer exists so its first tick updates the
                // views rather than cancelling.
                gifImage.startAnimation();
                paused = false;
                navigating = false;

                // Each tap creates another timer from the saved remainder; any countdown still
                // running is cancelled before it starts.
                final TickCountdownTimer continueTimer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When cancelled here, remainingMillis keeps the value from the last live
                        // tick, which the next continue tap resumes from.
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
                        // A resumed countdown only moves on when it ends; the alert and spoken
                        // title belong to the first countdown alone.
                        replaceFragment(new ExerciseTimerFragmentThree());
                    }
                };
                // Only one countdown may update the views and remainingMillis, so the previous one
                // is cancelled and the timer field is pointed at the new one.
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
                // Re-checking the flags stops a paused or navigated-away countdown from sounding
                // or replacing the fragment.
                if (paused || navigating) {
                    return;
                }
                // Sound plays only while the "pito" preference is true, its default when unset.
                if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getContext());
                if (preferences.getBoolean("voz", true)) speechHelper.speak(title);
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentThree());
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
        // A countdown interrupted by leaving the screen stays stopped until continue is tapped;
        // onPause halts only the gif.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the gif restarts here; a countdown stopped by paused does not.
        gifImage.startAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImage.stopAnimation();
    }

    public void replaceFragment(final Fragment fragment) {
        // Replaces the content of R.id.content_main in the parent manager without a back stack
        // entry, so Back does not come back to this screen.
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
