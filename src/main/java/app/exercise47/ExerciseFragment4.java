/*
 * Runs one timed exercise step. onCreateView reads the step's title, description, GIF and video
 * links from M06Act's static fields, shows the GIF with Glide and starts a countdown of
 * M06Act.exerciseSeconds. Each 100 ms tick updates the seconds text and the progress bar and
 * stores the time left in remainingMillis, unless the paused or navigating flag is set; in that
 * case the timer cancels itself. Pause, info and onPause only raise paused, and Continue builds a
 * new timer from remainingMillis. When the countdown ends, or the right button is pressed, the
 * screen moves to ExercisePause5Fragment; the left button moves to ExercisePause4Fragment.
 */
package app.exercise47;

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

import app.exercise44.ExercisePause4Fragment;
import app.exercise44.ExercisePause5Fragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFragment4 extends Fragment {
    private TextView timerText;
    private GifImageView gifView;
    private ProgressBar progressBar;
    /**
     * Title of the following step. It is spoken after the pause cue when this step finishes or the
     * right button is pressed.
     */
    String nextExerciseName;
    private SharedPreferences preferences;
    /**
     * Length of the exercise in whole seconds, parsed from M06Act.exerciseSeconds. It must be
     * above zero, because every tick divides by durationSeconds * 10.
     */
    private int durationSeconds;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Created and initialised near the end of onCreateView. finishExercise and the button handlers
     * speak through it.
     */
    private SpeechHelper voice = null;
    /**
     * Any countdown checks this flag on each tick and cancels itself once it is set, so it is how
     * pause stops the running timer; Continue also cancels the held timer before starting another.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * The left and right buttons set this together with paused, so a countdown that is still
     * running stops updating views and never calls finishExercise once the fragment is being
     * replaced. Only Continue clears it.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue starts its new timer from
     * this value. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Runs from onFinish only when neither flag is set. It empties the bar and plays the alert if
     * the pito preference is on, which is the default. If voz is on, it speaks the pause string
     * followed by nextExerciseName. It then replaces this fragment with ExercisePause5Fragment.
     */
    private void finishExercise() {

        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String name = getResources().getString(R.string.pausa)+nextExerciseName;
            voice.speak(name);
        }
        navigateTo(new ExercisePause5Fragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


         // Reads this step's fields and the next step's title every time the view is created.
         title = M06Act.title04;
         description = M06Act.desc04;
         gifUrl = M06Act.gifUrl04;
         videoUrl = M06Act.videoUrl04;
         nextExerciseName = M06Act.title05;

        ((TextView) view.findViewById(R.id.titulo)).setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        final String tit = title;
        final String desc = description;
        final String gif = gifUrl;
        final String vd = videoUrl;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);


        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the ejer4 image is fixed at 100 px whatever the
        // screen density.
        imageView.getLayoutParams().height = 100;



        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise. The countdown stops on its next
                // tick and resumes only through Continue.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);


                intent.putExtra("titulo", tit);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vd);

                startActivity(intent);

            }
        });

        // Both values are set before the timer below is built, because its length is
        // durationSeconds * 1000 and every listener reads preferences when it is clicked.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);



        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Resume the countdown from the time left when it was stopped
                if (timer != null) {
                    // Cancels the held timer, so pressing Continue while a countdown is still
                    // running never leaves two of them going.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With durationSeconds = 30 the divisor is 300, so 15000 ms left gives
                            // 50 and the full 30000 ms gives 100. The value is the percentage of
                            // time still remaining.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that was paused or abandoned must not advance to the next
                        // step when it runs out.
                        if (paused || navigating) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    voice.speak(name);
                }

            }
        });


        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    voice.speak(name);
                }
                paused = true;

            }
        });


        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags stop the running timer before the replacement. navigating also keeps
                // onFinish from calling finishExercise.
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Unlike the right button, this cue names the current step's title.
                    String name = getResources().getString(R.string.pausa)+title;
                    voice.speak(name);
                }

                navigateTo(new ExercisePause4Fragment());
            }
        });



        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.pausa)+nextExerciseName;
                    voice.speak(name);
                }

                navigateTo(new ExercisePause5Fragment());
            }
        });



        // These views and the speech helper are set before the timer starts, since its ticks and
        // finishExercise use them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn from the opposite end as its value falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        voice = new SpeechHelper();
        voice.init(getContext());


        // timer is null on the first call. If the view is recreated for the same fragment
        // instance, the earlier countdown is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                } else {
                    // Integer division truncates, so 14999 ms left shows 14.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown. Coming back does not restart it, so the user
        // must press Continue.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, even while the countdown stays
        // paused.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main in the parent fragment manager. commit schedules
     * the change instead of applying it at once.
     */
    public void navigateTo(final Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
