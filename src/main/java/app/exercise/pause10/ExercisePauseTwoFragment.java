/*
 * Presents a countdown rest before the exercise whose title, description, GIF and video URL come
 * from WaEnt03, using WaEnt03.restSeconds and 100 ms TickCountdownTimer ticks. Every tick that
 * finds both flags clear shows whole seconds, sets a progress percentage and saves
 * remainingMillis. The buttons and onPause halt the timer by raising paused or skipped. Continue
 * cancels activeTimer and starts a new one from remainingMillis. The previous button leads to
 * ExerciseTimerFragment4, and skip or the end of the countdown leads to ExerciseTimerFragment5,
 * through replaceFragment.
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

import app.exercise.timer4.ExerciseTimerFragment4;
import app.exercise.timer4.ExerciseTimerFragment5;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {
    /**
     * Set up in onCreateView and shared by the listeners and timers for spoken prompts.
     */
    private SpeechHelper speaker = null;
    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Checked by every tick and every onFinish. A raised flag makes the tick cancel its own timer
     * and makes onFinish return without acting.
     */
    private boolean paused = false;
    /**
     * Raised alongside paused only by the previous and skip buttons, and lowered by continue.
     */
    private boolean skipped = false;
    /**
     * Remaining milliseconds as of the last live tick. It is 0 before any such tick, so an early
     * continue builds a 0 ms timer.
     */
    private long remainingMillis = 0;
    /**
     * Rest length parsed from restSeconds. It also sets the scale of the progress value.
     */
    private int seconds;
    /**
     * The timer started last, either the initial one or continue's. Continue cancels it before
     * starting the next.
     */
    private TickCountdownTimer activeTimer;
    private SharedPreferences preferences;
    private GifImageView gifView;

    /**
     * Data for the next exercise; the title is also spoken on skip and at the end.
     */
    String title, description, gifUrl, videoUrl;
    /**
     * Announced when the previous button is pressed.
     */
    String previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so later changes to WaEnt03 are not seen here.
        previousTitle = WaEnt03.exerciseTitle04;
        title = WaEnt03.exerciseTitle05;
        description = WaEnt03.exerciseDesc05;
        gifUrl = WaEnt03.exerciseGifUrl05;
        videoUrl = WaEnt03.exerciseVideoUrl05;


        TextView tituloEject = (TextView) view.findViewById(R.id.titulo);
        tituloEject.setText(title);

        ///// INICIO GIF
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        //// FIN GIF

        ImageView ejercicios = (ImageView) view.findViewById(R.id.ejer5);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The raw pixel height is set on the existing layout params and applies at the first
        // layout pass.
        ejercicios.getLayoutParams().height = 100;


        // Final locals for the info listener to capture, so the extras hold the values from view
        // creation.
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
                // The countdown stops while the detail screen is shown and stays stopped on return
                // until continue is pressed.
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
        // parseInt throws NumberFormatException if restSeconds is not a decimal integer.
        seconds = Integer.parseInt(WaEnt03.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the fill is drawn from the opposite end of the bar.
        progressBar.setRotation(180f);


        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialised before any listener or timer can call speak.
        speaker.init(this.getContext());

        // For example, 45 seconds gives 45000 ms for the initial timer.
        final long milliseconds = seconds * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes. The last live tick's remainingMillis is kept for
                // continue.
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
                // Raising skipped too makes a pending onFinish do nothing. The commit from
                // replaceFragment runs later, so the old timer may still fire.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {

                    String text = previousTitle;
                    speaker.speak(text);
                }

                // Goes to ExerciseTimerFragment4, the screen before this rest.
                replaceFragment(new ExerciseTimerFragment4());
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

                // Skipping opens the same fragment the finished countdown would.
                replaceFragment(new ExerciseTimerFragment5());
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
                paused = false;
                // Clearing both flags before the new timer starts keeps its first tick from
                // cancelling it.
                skipped = false;
                if (activeTimer != null) {
                    // Continue may be pressed while the earlier timer is still live. Cancelling it
                    // leaves one timer writing the views and replacing the fragment.
                    activeTimer.cancel();
                }


                TickCountdownTimer countDownTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms shows 4.
                            long countTime = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(countTime));
                            int parte = seconds * 10;
                            // Percentage of the rest left. With seconds = 45, parte is 450, so
                            // 22500 ms gives 50.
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
                        // No alert, no spoken title and no reset of the progress bar here, unlike
                        // the initial timer's finish.
                        replaceFragment(new ExerciseTimerFragment5());
                    }
                };
                countDownTimer.start();
                activeTimer = countDownTimer;
            }
        });


        // The full rest starts as soon as the view is built, independent of onStart.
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

                // The last tick can leave a small value; for example, 150 ms with seconds = 10
                // gives 1.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment5());
            }
        };
        countDownTimer.start();
        activeTimer = countDownTimer;

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background halts the countdown through the flag, and only continue restarts
        // it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF, not the countdown.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    public void replaceFragment(Fragment someFragment) {

        // Replaces this fragment in R.id.content_main of the parent fragment manager; commit
        // schedules the change, it does not run it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
