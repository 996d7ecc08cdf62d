/*
 * Runs a timed rest before the exercise described by WaEnt03's title, description, GIF and video
 * fields, counting WaEnt03.restSeconds down in 100 ms ticks on a TickCountdownTimer. Live ticks
 * update the seconds label and the progress bar, and record remainingMillis. The pause, info,
 * previous and skip buttons and onPause set paused or skipped, which the timer checks. Continue
 * clears both flags and starts a new timer from remainingMillis, keeping it in timer. The previous
 * button leads to ExerciseTimerFragment5, while skip and the end of the countdown lead to
 * ExerciseTimerFragment6, all through replaceFragment.
 */
package app.exercise.pause10;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise.timer4.ExerciseTimerFragment5;
import app.exercise.timer4.ExerciseTimerFragment6;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseThreeFragment extends Fragment {
    /**
     * Initialised in onCreateView and used by the listeners and both timers for spoken prompts.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Each tick checks these flags and cancels its own timer within 100 ms. onFinish checks them
     * too.
     */
    private boolean paused = false;
    /**
     * Raised together with paused only by the previous and skip buttons; continue lowers both.
     */
    private boolean skipped = false;
    /**
     * Holds whichever timer was started last, so continue can cancel it before its replacement
     * starts.
     */
    private TickCountdownTimer timer;
    /**
     * Exact time left, written by each tick while both flags are clear. It starts at 0, so
     * continue pressed before any such tick builds a 0 ms timer.
     */
    private long remainingMillis = 0;
    /**
     * Parsed rest length in seconds, also used as the divisor scale for progress.
     */
    private int seconds;
    private SharedPreferences preferences;
    private GifImageView gifView;

    /**
     * Upcoming exercise data, shown on screen and sent to the detail screen. The title is also
     * spoken on skip and at the end.
     */
    String title, description, gifUrl, videoUrl;
    /**
     * Spoken by the previous button before it leaves.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; later writes to these WaEnt03 fields do not reach this screen.
        previousTitle = WaEnt03.exerciseTitle05;
        title = WaEnt03.exerciseTitle06;
        description = WaEnt03.exerciseDesc06;
        gifUrl = WaEnt03.exerciseGifUrl06;
        videoUrl = WaEnt03.exerciseVideoUrl06;


        TextView tituloEject = (TextView) view.findViewById(R.id.titulo);
        tituloEject.setText(title);

        ///// INICIO GIF
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        //// FIN GIF

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer6);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The pixel height goes onto the existing layout params and applies at the view's first
        // layout.
        ejercicios.getLayoutParams().height = 100;


        // Final locals captured by the info listener, fixed at view creation.
        final String titleExtra, descExtra, gifExtra, videoExtra;
        titleExtra = title;
        descExtra = description;
        gifExtra = gifUrl;
        videoExtra = videoUrl;
        final LinearLayout lyt_info = (LinearLayout) view.findViewById(R.id.info);
        lyt_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The countdown halts while the detail screen is open and does not resume by
                // itself afterwards.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Throws NumberFormatException unless restSeconds holds a decimal integer.
        seconds = Integer.parseInt(WaEnt03.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill is drawn from the opposite end.
        progressBar.setRotation(180f);


        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Must be initialised before the first speak call from a listener or timer.
        speaker.init(this.getContext());

        // For example, 20 seconds gives 20000 ms for the initial timer.
        final long milliseconds = seconds * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes. remainingMillis stays at the last live tick, and continue
                // resumes from it.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left); // Previo
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                // Raising skipped as well makes any pending onFinish return early. replaceFragment
                // only schedules its commit, so the timer may still fire first.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {

                    String text = previousTitle;
                    speaker.speak(text);
                }

                // Goes to ExerciseTimerFragment5, the screen before this rest.
                replaceFragment(new ExerciseTimerFragment5());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right); // Saltar
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {

                    String text = title;
                    speaker.speak(text);
                }

                // Skipping lands on the same fragment the finished countdown would open.
                replaceFragment(new ExerciseTimerFragment6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
                gifView.startAnimation();
                // Both flags are cleared first so the new timer's first tick does not cancel it.
                paused = false;
                skipped = false;


                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Truncating division, so 1950 ms left shows 1.
                            long countTime = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(countTime));
                            int parte = seconds * 10;
                            // Percentage of the rest left. With seconds = 20, parte is 200, so
                            // 10000 ms gives 50.
                            int avance = (int) (millisUntilFinished / (parte));
                            progressBar.setProgress(avance);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This timer's finish skips the alert and the spoken title, and does not
                        // zero the progress bar.
                        replaceFragment(new ExerciseTimerFragment6());
                    }
                };
                if (timer != null) {
                    // The old timer may still be running if continue was pressed without a pause.
                    // Cancelling it keeps only one timer updating the views and replacing the
                    // fragment.
                    timer.cancel();
                }
                timer = countDownTimer;
                countDownTimer.start();
            }
        });


        // Starts the full rest at view creation; onStart does not start or stop it.
        TickCountdownTimer countDownTimer = new TickCountdownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                } else {
                    long countTime = millisUntilFinished / 1000;

                    timerText.setText(String.valueOf(countTime));
                    int parte = seconds * 10;
                    int avance = (int) (millisUntilFinished / (parte));
                    progressBar.setProgress(avance);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // An unset "pito" preference counts as on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Clears any small value left by the last tick; for example, 150 ms with seconds =
                // 10 leaves 1.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment6());
            }
        };
        timer = countDownTimer;
        countDownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The flag stops the countdown when the fragment leaves the foreground. Only continue
        // restarts it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only; the countdown stays as onPause left it.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment) {

        // The new fragment replaces this one in R.id.content_main of the parent manager, and the
        // commit runs later, not immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
