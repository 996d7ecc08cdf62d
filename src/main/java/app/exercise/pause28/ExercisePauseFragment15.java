/*
 * Shows a timed rest screen for the last cool-down exercise here, then moves to
 * CoolDownFinishFragment. onCreateView loads the exercise's title, description, GIF and video from
 * static CoolEnt02 fields, fills the layout, wires the buttons and starts a countdown of
 * CoolEnt02.secondsRest seconds. The countdowns, button handlers and lifecycle callbacks share the
 * paused and navigating flags and remainingMillis. Setting a flag makes the current timer cancel
 * on its next tick, and Continue builds a new timer from the last recorded time. The left arrow
 * goes back to CoolDownExerciseFragment, while the right arrow and an undisturbed countdown go
 * through replaceFragment to CoolDownFinishFragment.
 */
package app.exercise.pause28;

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

import app.exercise.CoolDownExerciseFragment;
import app.exercise.CoolDownFinishFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment15 extends Fragment {


    /**
     * Created and initialised in onCreateView; cues are spoken only while the "voz" preference is
     * true, its default.
     */
    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from CoolEnt02.secondsRest; it sets the first timer's length
     * and scales the progress value.
     */
    private int pauseSeconds;
    /**
     * Polled on every tick. Once either flag is true, the running timer cancels itself. Continue
     * also cancels the held timer before starting another.
     */
    private boolean paused = false;
    /**
     * The countdown this fragment can still cancel; Continue cancels it and stores its replacement
     * here.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick with neither flag set; Continue resumes from it, and it
     * is 0 before any such tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * previousTitle feeds the left arrow's speech; the others describe this screen's exercise.
     */
    String title,description,gifUrl,videoUrl,previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View fragmentView = null;
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt02.title14;
        title = CoolEnt02.title15;
        description = CoolEnt02.desc15;
        gifUrl = CoolEnt02.gif15;
        videoUrl = CoolEnt02.video15;

        TextView tituloTextView = fragmentView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the GIF address; onResume and Continue start the animation, and the pause
        // paths stop it.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView relojImage = fragmentView.findViewById(R.id.ejer15);
        relojImage.setImageResource(R.drawable.ic_ejercicios);
        relojImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Fixed at 100 pixels through the layout params before the view is first measured.
        relojImage.getLayoutParams().height = 100;

        // Effectively final copies captured by the info listener.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout linearLayout = fragmentView.findViewById(R.id.info);

        // Sets paused, so the countdown stops until Continue is pressed, then opens DetailActCls
        // with the four exercise values as extras.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });


        TextView textPausa = fragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException unless the text is a plain integer,
        // failing view creation.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // A half turn makes the bar drain toward the opposite end from its default.
        progressBar.setRotation(180);

        timerText = fragmentView.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();

        speechHelper.init(getActivity());

        // First countdown length in milliseconds; for example, 20 seconds gives 20000.
        long tiempofirst = pauseSeconds * 1000;

        ImageView pausa = fragmentView.findViewById(R.id.pausa);
        // Pause stops the GIF and sets the flag. The timer cancels itself on its next tick, and
        // remainingMillis keeps the value for Continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }

            }
        });

        ImageView left = fragmentView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first, so the timer cancels and its onFinish returns instead
                // of replacing the fragment again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous exercise's title while returning to
                    // CoolDownExerciseFragment.
                    String nextTitle = previousTitle;
                    speechHelper.speak(nextTitle);
                }
                // Replace with CoolDownExerciseFragment
                Fragment exerciseFragmentTwo = new CoolDownExerciseFragment();
                replaceFragment(exerciseFragmentTwo);
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks this screen's title, via a local that shadows the previousTitle
                    // field, before moving to CoolDownFinishFragment.
                    String previousTitle = title;
                    speechHelper.speak(previousTitle);
                }

                // Replace with CoolDownFinishFragment
                Fragment exerciseFragmentThree = new CoolDownFinishFragment();
                replaceFragment(exerciseFragmentThree);
            }
        });

        ImageView continuar = fragmentView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String continueText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(continueText);
                }

                gifImageView.startAnimation();

                // Both flags are reset before the new timer starts, or its first tick would cancel
                // it. The previous timer is cancelled first.
                paused = false;
                navigating = false;
                // Restarts from the recorded remainder; a rest paused at 6100 ms resumes with 6100
                // ms.
                long remainingTime = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the rest time still left
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            // Percent of the rest still left: with 20 seconds the divisor is 200,
                            // so 10000 ms left shows 50 and 20000 ms shows 100.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // The flag check lands here; cancelling in the tick is what stops the
                            // countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Stops a cancelled timer from navigating. This resumed countdown skips
                        // the alert, the speech and the bar reset.
                        if (paused || navigating) {
                            return;
                        }
                        // Replace with CoolDownFinishFragment
                        Fragment exerciseFragmentThree = new CoolDownFinishFragment();
                        replaceFragment(exerciseFragmentThree);
                    }
                };
                timer.start();
            }
        });
        // Cancels any timer held from an earlier onCreateView call on this instance, so it does
        // not run beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length first countdown at 100 ms ticks; its tick logic matches Continue's.
        timer = new TickCountdownTimer(tiempofirst, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the rest time still left
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Returns without sound, speech or navigation when the timer was paused or
                // abandoned.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference, true by default, controls the alert; the title is spoken
                // and the bar set to 0 afterwards.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    speechHelper.speak(nextTitle);
                }

                progressBar.setProgress(0);

                // Replace with CoolDownFinishFragment
                Fragment exerciseFragmentThree = new CoolDownFinishFragment();
                replaceFragment(exerciseFragmentThree);
            }
        };
        timer.start();

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding sets paused, so the countdown cancels on its next tick and onFinish cannot
        // commit. onResume restarts only the GIF, so Continue is needed to resume.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces what R.id.content_main shows via the parent fragment manager; commit schedules
        // the swap and adds no back stack entry.
        FragmentManager fragmentManager = this.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
