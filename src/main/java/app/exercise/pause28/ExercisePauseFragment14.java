/*
 * Shows a timed rest screen for one cool-down exercise, then advances to the cool-down screen.
 * onCreateView takes the exercise's title, description, GIF and video from static CoolEnt02
 * fields, fills the layout, wires the buttons and starts a countdown of CoolEnt02.secondsRest
 * seconds. The button handlers, countdowns and lifecycle callbacks share the paused and navigating
 * flags and remainingMillis. Setting a flag makes the running timer cancel itself on its next
 * tick, and Continue starts a new timer from the last recorded time. An undisturbed countdown ends
 * in replaceFragment installing CoolDownExerciseFragment, while the arrows jump at once to
 * ExerciseFragmentThree or CoolDownExerciseFragment.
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
import app.exercise.ExerciseFragmentThree;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment14 extends Fragment {


    /**
     * Built and initialised in onCreateView; it speaks only while the "voz" preference is true,
     * its default.
     */
    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from CoolEnt02.secondsRest; it sets the first timer's length and is
     * the base of the progress percentage.
     */
    private int pauseSeconds;
    /**
     * Any running countdown checks these two flags on every tick and cancels itself once either is
     * set. Setting a flag is how pause and navigation stop one; Continue also cancels the held
     * timer before starting another.
     */
    private boolean paused = false;
    /**
     * Handle to the most recently started countdown; Continue cancels it before replacing it.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; Continue restarts from
     * it, and it is 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * previousTitle is what the left arrow speaks; the rest describe this screen's exercise.
     */
    String title,description,gifUrl,videoUrl,previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View fragmentView = null;
        // Not attached here, because the fragment manager attaches the returned view.
        fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt02.title13;
        title = CoolEnt02.title14;
        description = CoolEnt02.desc14;
        gifUrl = CoolEnt02.gif14;
        videoUrl = CoolEnt02.video14;

        TextView tituloTextView = fragmentView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the GIF address into the view; its animation is restarted by onResume and
        // Continue and stopped by the pause paths.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView relojImage = fragmentView.findViewById(R.id.ejer14);
        relojImage.setImageResource(R.drawable.ic_ejercicios);
        relojImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed 100 pixel height, applied before the first measure pass.
        relojImage.getLayoutParams().height = 100;

        // Effectively final copies that the info listener below captures.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout linearLayout = fragmentView.findViewById(R.id.info);

        // Sets paused, so the countdown stops until Continue, then opens DetailActCls carrying the
        // four exercise values as extras.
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

        // Integer.parseInt throws NumberFormatException unless the text is a plain integer, which
        // fails view creation.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end from its default.
        progressBar.setRotation(180);

        timerText = fragmentView.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();

        speechHelper.init(getActivity());

        // Milliseconds for the first countdown; for example, 45 seconds gives 45000.
        long tiempofirst = pauseSeconds * 1000;

        ImageView pausa = fragmentView.findViewById(R.id.pausa);
        // Pause sets the flag and stops the GIF. The countdown cancels on its next tick, leaving
        // remainingMillis for Continue.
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
                // Setting both flags first makes the running timer cancel, and its onFinish return
                // instead of navigating again.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Speaks the previous exercise's title while going back to
                    // ExerciseFragmentThree.
                    String nextTitle = previousTitle;
                    speechHelper.speak(nextTitle);
                }
                // Replace with ExerciseFragmentThree
                Fragment exerciseFragmentTwo = new ExerciseFragmentThree();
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
                    // Speaks this screen's title, through a local that shadows the previousTitle
                    // field, then advances to CoolDownExerciseFragment.
                    String previousTitle = title;
                    speechHelper.speak(previousTitle);
                }

                // Replace with CoolDownExerciseFragment
                Fragment exerciseFragmentThree = new CoolDownExerciseFragment();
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

                // Cleared before the new timer starts, otherwise its first tick would cancel it.
                // Any older timer is cancelled here first.
                paused = false;
                navigating = false;
                // Resumes from the recorded remainder; a rest paused at 8300 ms restarts with 8300
                // ms, not the full length.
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
                            // Percent of the rest still left: with 45 seconds the divisor is 450,
                            // so 22500 ms left gives 50.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // A set flag takes effect here, as the timer cancels itself.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Keeps a stopped timer from navigating. This resumed countdown plays no
                        // alert, speaks nothing and does not reset the bar.
                        if (paused || navigating) {
                            return;
                        }
                        // Replace with CoolDownExerciseFragment
                        Fragment exerciseFragmentThree = new CoolDownExerciseFragment();
                        replaceFragment(exerciseFragmentThree);
                    }
                };
                timer.start();
            }
        });
        // Cancels any timer held from an earlier onCreateView call on this instance before a new
        // one is created.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest length at 100 ms ticks; its onTick matches
        // Continue's.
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
                // A paused or abandoned timer returns here without sound, speech or navigation.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference, true by default, gates the alert sound before the title
                // is spoken and the bar emptied.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    speechHelper.speak(nextTitle);
                }

                progressBar.setProgress(0);

                // Replace with CoolDownExerciseFragment
                Fragment exerciseFragmentThree = new CoolDownExerciseFragment();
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
        // Leaving the screen sets paused, so the countdown cancels on its next tick. onResume
        // restarts only the GIF, so the user must press Continue to resume.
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
        // Replaces the content of R.id.content_main through the parent fragment manager; commit
        // schedules the change and adds no back stack entry.
        FragmentManager fragmentManager = this.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
