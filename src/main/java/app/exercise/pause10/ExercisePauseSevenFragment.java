/*
 * Holds the rest period before the seventh exercise, with the sixth and seventh WaEnt03 entries
 * supplying titles and media and WaEnt03.restSeconds the length. onCreateView wires the info,
 * pause, arrow and continue listeners, then starts a timer ticking every 100 ms. The listeners
 * never cancel a timer directly except in continue; they raise isPaused or isNavigating, and the
 * timer cancels itself on its next tick. A countdown that ends unflagged, or the right arrow,
 * opens ExerciseTimerFragmentA through navigateTo; the left arrow goes back to
 * ExerciseTimerFragment6.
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

import app.exercise.timer4.ExerciseTimerFragment6;
import app.exercise.timer4.ExerciseTimerFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseSevenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    private int pauseSeconds;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue; ticks and
     * finishes read it to decide whether to keep running.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows; it stops a finish still pending from issuing a second
     * transaction.
     */
    private boolean isNavigating = false;
    /**
     * The remaining time recorded by the last unflagged tick; continue's timer starts from this,
     * and it is 0 before any such tick.
     */
    private long remainingMillis = 0;
    /**
     * The countdown most recently started, so continue can cancel it before starting another.
     */
    private TickCountdownTimer countdown = null;

    String exerciseTitle, exerciseDesc, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The sixth exercise's title is kept so the left arrow can announce the exercise it
        // returns to.
        prevTitle = WaEnt03.exerciseTitle06;
        exerciseTitle = WaEnt03.exerciseTitle07;
        exerciseDesc = WaEnt03.exerciseDesc07;
        gifUrl = WaEnt03.exerciseGifUrl07;
        videoUrl = WaEnt03.exerciseVideoUrl07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from gifUrl off the main thread and cancels the request with this
        // fragment's lifecycle.
        Glide
                .with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = view.findViewById(R.id.ejer7);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        final String title = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                isPaused=true;
                // The title, description, GIF and video go to the detail screen as "titulo",
                // "desc", "gif" and "video" extras; the countdown stays paused afterwards until
                // continue.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException for any restSeconds text that is not a whole
        // number, ending view creation before the timer starts.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar fill from the far end, so it drains in that
        // direction as time passes.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Example: restSeconds "45" gives pauseSeconds 45 and a 45000 ms first countdown.
        final long durationMillis = pauseSeconds * 1000;

        ImageView bPausa = view.findViewById(R.id.pausa);
        bPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                isPaused=true;

                // "voz" reads as true when absent, so prompts play unless the preference was saved
                // as false.
                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

            }
        });

        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags are raised before navigateTo so the old timer cancels on its next tick and
                // its finish cannot navigate again.
                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(prevTitle);
                }

                Fragment newFragment = new ExerciseTimerFragment6();
                navigateTo(newFragment);

            }
        });

        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                Fragment newFragment = new ExerciseTimerFragmentA();
                navigateTo(newFragment);

            }
        });

        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                isPaused=false;
                isNavigating=false;

                // A new timer is created on each continue, starting from the saved remaining time.
                // A countdown still live is cancelled first, so only one runs at a time.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The first tick after a flag is raised cancels this timer, leaving
                        // remainingMillis at the last value written while it ran.
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the rest period
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No alert, no speech and no progress reset happen on this path, unlike
                        // the first countdown's finish; it only replaces the screen.
                        if (isPaused || isNavigating) {
                            return;
                        }

                        Fragment newFragment = new ExerciseTimerFragmentA();
                        navigateTo(newFragment);

                    }
                };
                countdown.start();

            }
        });

        countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Whole seconds are shown by truncation: 44999 ms left displays 44, and the
                    // last second displays 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the rest period
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // A missing "pito" key reads as true, so the alert sounds unless it was saved as
                // false.
                if (prefs.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getActivity());
                }

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                progressBar.setProgress(0);

                // Only reached when the time ran out with no flag raised; it matches the right
                // arrow's target.
                Fragment newFragment = new ExerciseTimerFragmentA();
                navigateTo(newFragment);
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Raising the flag is enough to stop the timer on its next tick; onResume leaves it
        // raised, so counting resumes only through continue.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The GIF restarts but the countdown does not, because isPaused is still true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the animation again once the fragment is no longer visible, after onPause has
        // already stopped it.
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Works on the fragment manager this fragment is attached to, swapping the content of
        // content_main for the new fragment; commit schedules the swap instead of running it
        // immediately.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        int placeholderId =R.id.content_main;
        transaction.replace(placeholderId, fragment);
        transaction.commit();
    }

}
