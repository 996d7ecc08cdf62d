/*
 * Shows a timed rest screen for one cool-down exercise, then moves on to the next screen.
 * onCreateView reads the exercise's title, description, GIF and video from static fields of
 * CoolEnt02, fills the layout, wires the buttons and starts a countdown of CoolEnt02.secondsRest
 * seconds. The countdowns, button handlers and lifecycle callbacks share the paused and navigating
 * flags and remainingMillis. Pausing or leaving sets a flag, the next tick cancels the timer, and
 * Continue starts a fresh timer from the last recorded time. An undisturbed countdown ends in
 * replaceFragment swapping in ExerciseFragmentThree, while the arrows jump at once to
 * ExerciseFragmentTwo or ExerciseFragmentThree.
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

import app.exercise.ExerciseFragmentThree;
import app.exercise.ExerciseFragmentTwo;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment13 extends Fragment {


    /**
     * Created and initialised in onCreateView, and used to speak cues only while the "voz"
     * preference is true, which is its default.
     */
    private SpeechHelper speechHelper = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from CoolEnt02.secondsRest; it sets the first timer's length
     * and scales the progress percentage.
     */
    private int pauseSeconds;
    /**
     * Any running countdown checks these two flags on every tick and cancels itself once either is
     * set. Setting a flag is how pause and navigation stop a timer; Continue also cancels the held
     * timer before it starts another.
     */
    private boolean paused = false;
    /**
     * The one timer this fragment holds a handle to; each Continue press cancels it and replaces
     * it.
     */
    private TickCountdownTimer timer;
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; Continue resumes from
     * here, and it stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * previousTitle is spoken by the left arrow; the other four describe the exercise shown here.
     */
    String title,description,gifUrl,videoUrl,previousTitle;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View fragmentView = null;
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = CoolEnt02.title12;
        title = CoolEnt02.title13;
        description = CoolEnt02.desc13;
        gifUrl = CoolEnt02.gif13;
        videoUrl = CoolEnt02.video13;

        TextView tituloTextView = fragmentView.findViewById(R.id.titulo);
        tituloTextView.setText(title);

        gifImageView = (GifImageView) fragmentView.findViewById(R.id.gifImageView);
        // Glide loads the GIF address into the view; onResume and Continue restart its animation,
        // and the pause paths stop it.
        Glide.with(this).load(gifUrl).into(gifImageView);

        ImageView relojImage = fragmentView.findViewById(R.id.ejer13);
        relojImage.setImageResource(R.drawable.ic_ejercicios);
        relojImage.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed 100 pixel height, set on the layout params before the view is first measured.
        relojImage.getLayoutParams().height = 100;

        // Copied into effectively final locals that the info listener captures.
        String titulo = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout linearLayout = fragmentView.findViewById(R.id.info);

        // Tapping the info area sets paused, so the countdown stops and stays stopped until
        // Continue. It then opens DetailActCls with the four exercise values as extras.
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

        // Integer.parseInt throws NumberFormatException unless the text is a plain integer, so
        // view creation fails on any other value.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the opposite end from its default
        // direction.
        progressBar.setRotation(180);

        timerText = fragmentView.findViewById(R.id.timer);


        speechHelper = new SpeechHelper();

        speechHelper.init(getActivity());

        // Length of the first countdown in milliseconds; for example, 30 seconds gives 30000.
        long tiempofirst = pauseSeconds * 1000;

        ImageView pausa = fragmentView.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the GIF. The timer cancels itself on its next tick,
        // and remainingMillis keeps the last value for Continue.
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
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // and its onFinish cannot replace the fragment a second time.
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    // Announces the previous exercise's title while going back to
                    // ExerciseFragmentTwo.
                    String nextTitle = previousTitle;
                    speechHelper.speak(nextTitle);
                }
                // Replace with ExerciseFragmentTwo
                Fragment exerciseFragmentTwo = new ExerciseFragmentTwo();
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
                    // Announces this screen's own title, held in a local that shadows the
                    // previousTitle field, then moves forward to ExerciseFragmentThree.
                    String previousTitle = title;
                    speechHelper.speak(previousTitle);
                }

                // Replace with ExerciseFragmentThree
                Fragment exerciseFragmentThree = new ExerciseFragmentThree();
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

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once. Any older timer is cancelled here first.
                paused = false;
                navigating = false;
                // Resumes from the recorded time rather than the full rest length, so a 30 second
                // rest paused at 12400 ms restarts with 12400 ms.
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
                            // The percent of the rest still left: with 30 seconds the divisor is
                            // 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how a set flag actually stops the
                            // countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // The guard keeps a stopped timer from navigating. Unlike the first
                        // countdown, this one plays no alert, speaks nothing and leaves the bar as
                        // it is.
                        if (paused || navigating) {
                            return;
                        }
                        // Replace with ExerciseFragmentThree
                        Fragment exerciseFragmentThree = new ExerciseFragmentThree();
                        replaceFragment(exerciseFragmentThree);
                    }
                };
                timer.start();
            }
        });
        // Cancels any timer held from an earlier onCreateView call on this instance, so it is not
        // left running beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest length, ticking every 100 ms; its tick handler
        // matches Continue's.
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
                // Returning here keeps a paused or abandoned timer from playing the alert,
                // speaking or replacing the fragment.
                if (paused || navigating) {
                    return;
                }
                // The "pito" preference, true by default, controls the alert sound; the next title
                // is then spoken and the bar emptied.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (preferences.getBoolean("voz", true)) {
                    String nextTitle = title;
                    speechHelper.speak(nextTitle);
                }

                progressBar.setProgress(0);

                // Replace with ExerciseFragmentThree
                Fragment exerciseFragmentThree = new ExerciseFragmentThree();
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
        // Backgrounding sets paused, so the countdown cancels on its next tick and onFinish will
        // not commit. onResume restarts only the GIF, so the user must press Continue.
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
        // Swaps the view inside R.id.content_main through the parent fragment manager. Commit
        // schedules the change rather than applying it at once, and no back stack entry is added.
        FragmentManager fragmentManager = this.getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
