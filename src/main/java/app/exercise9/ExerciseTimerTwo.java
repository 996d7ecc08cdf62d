/*
 * Runs a timed exercise screen: it loads texts, GIF and video URLs and a duration in seconds from
 * static CoolEnt04 fields, shows the GIF, and counts down with a TickCountdownTimer ticking every
 * 100 ms that updates a seconds label and a progress bar. The paused and skipped flags are the
 * shared stop signal: the pause, info and arrow handlers and onPause set them, and a running timer
 * then cancels itself on its next tick and skips its finish. Resume starts a new timer from
 * remainingMillis, the last tick's value. A completed countdown calls finishExercise, which moves
 * on to PauseFragmentOne.
 */
package app.exercise9;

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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est04.CoolEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import exercise.pause.ExercisePause12Fragment;
import exercise.pause.PauseFragmentOne;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerTwo extends Fragment {
    /**
     * title, description, gifUrl and videoUrl describe this exercise; instructionText holds the
     * title13 entry, which the right arrow and finishExercise append to the spoken prompt.
     */
    String title;
    String description;
    String instructionText;
    String gifUrl;
    String videoUrl;
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences preferences;
    /**
     * Exercise length in seconds parsed from CoolEnt04.timeExercise; it also scales the progress
     * bar, so a value of 0 makes the progress division in onTick throw ArithmeticException.
     */
    private int durationSeconds;


    /**
     * Created near the end of onCreateView, after the click handlers are registered; the handlers
     * read the field only when clicked, once the view exists.
     */
    private SpeechHelper voice = null;

    /**
     * paused and skipped are read by whichever timer is current; either one set makes onTick
     * cancel that timer and onFinish return without finishing. skipped is set only by the arrow
     * buttons and cleared by continuar.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last tick that ran unstopped; continuar restarts from it. It
     * stays 0 until the first such tick.
     */
    private long remainingMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt04.title12;
        description = CoolEnt04.desc12;
        gifUrl = CoolEnt04.gifUrl12;
        videoUrl = CoolEnt04.videoUrl12;
        instructionText = CoolEnt04.title13;

        TextView text = root.findViewById(R.id.titulo);
        text.setText(title);

        gifView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL into the view asynchronously; onStart and the click handlers
        // then start or stop its animation.
        Glide.with(this).load(gifUrl).into(gifView);

        // Copies the exercise data into final locals, which the anonymous info click handler
        // captures.
        final String titulo = title;
        final String descp = description;
        final String gif = gifUrl;
        final String video = videoUrl;


        ImageView ejer8 = root.findViewById(R.id.ejer12);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();

        // Sets the icon's height on its existing LayoutParams object to 100 pixels.
        params.height = 100;


        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening details halts the animation and sets paused so the countdown cancels
                // itself on its next tick; on return onStart restarts only the animation, so the
                // countdown stays stopped until continuar is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descp);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);


                startActivity(intent);
            }

        });

        preferences=PreferenceManager.getDefaultSharedPreferences(getContext());

        String level;
        level = (CoolEnt04.timeExercise);
        // Integer.parseInt throws NumberFormatException if timeExercise is null or not a plain
        // integer: "20" gives 20, "20s" fails.
        durationSeconds = Integer.parseInt(level);

        ImageView bt = root.findViewById(R.id.continuar);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would treat the screen as still stopped and cancel it.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Continues from the last recorded time, e.g. stopping at 5,600 ms left gives a
                // new 5.6 s timer; if no tick has recorded a value yet this is 0.
                long duration = remainingMillis;

                // Cancels the previous timer so two countdowns do not drive the same views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 100 down to 0: with 20 s the divisor is 200,
                            // so 20,000 ms gives 100, 5,000 ms gives 25 and 19,900 ms rounds down
                            // to 99.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {

                            // A stop flag was raised since the last tick, so the timer ends
                            // itself; remainingMillis keeps its last value for a later resume.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A stopped countdown must not advance to the next screen.
                        if (paused || skipped) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                // "voz" defaults to true, so voice prompts play unless the preference is stored as
                // false.
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    voice.speak(texto);
                }
            }
        });

        ImageView btp = root.findViewById(R.id.pausa);
        btp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    voice.speak(texto);
                }
                // The timer is not canceled here; it sees the flag on its next tick and cancels
                // itself.
                paused = true; // detener todos los relojes
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting skipped as well as paused stops the countdown; the prompt appends this
                // exercise's title before switching to ExercisePause12Fragment.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voice.speak(texto + title);
                }
                showFragment(new ExercisePause12Fragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same stop as the left arrow, but the prompt names instructionText and the target
                // is PauseFragmentOne, the screen finishExercise also opens.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    voice.speak(texto + instructionText);
                }
                showFragment(new PauseFragmentOne());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        timerView = root.findViewById(R.id.timer);

        // initialize voice helper
        voice = new SpeechHelper();
        voice.init(getContext());

        // Initial countdown length, e.g. 20 s gives 20,000 ms.
        long duration = (durationSeconds * 1000);
        // timer is a field, so any earlier countdown it still holds is canceled before a new one
        // replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts as soon as the view is built, without waiting for continuar;
        // its callbacks match the resume timer's.
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // update shared timer state
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return root;
    }


    @Override
    public void onPause() {

        // Setting paused makes the countdown cancel itself on its next tick while the fragment is
        // in the background; nothing here resumes it.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the GIF animation; the countdown resumes only through continuar.
        gifView.startAnimation();
    }


    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();

    }

    private void finishExercise() {
        // Clears the bar because the last tick can leave a non-zero value on it.
        progressBar.setProgress(0);
        // "pito" also defaults to true, so the alert plays unless it is stored as false.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            voice.speak(texto + instructionText);
        }

        // Auto-advance opens PauseFragmentOne, the same screen as the right arrow.
        showFragment(new PauseFragmentOne());
    }

    public void showFragment(Fragment newFragment) {

        // Replaces whatever occupies content_main in the parent fragment manager; commit schedules
        // the change rather than applying it at once, so the caller keeps running on this
        // fragment.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, newFragment);
        ft.commit();
    }

}
