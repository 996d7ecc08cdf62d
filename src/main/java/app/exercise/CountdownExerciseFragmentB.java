/*
 * Runs the next timed exercise step, using the 04 fields of CoolEnt02 for the title, description,
 * GIF and video, and the 05 title as the spoken next exercise. A countdown drives a seconds
 * readout and a progress bar. When it ends, a sound and speech play and the fragment is replaced
 * with ExercisePauseFragment5, the same screen the right button opens. Pause, info, onPause and
 * navigation only set the paused and leaving flags, which the running timer checks on each tick
 * before cancelling itself. Continue cancels the stored timer and starts a new one from
 * remainingMillis. Left goes back to ExercisePauseThreeFragment.
 */
package app.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause28.ExercisePauseFragment5;
import app.exercise.pause28.ExercisePauseThreeFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class CountdownExerciseFragmentB extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    /**
     * Read from CoolEnt02.secondsWork with Integer.parseInt, which throws for non-numeric text. It
     * fixes the first countdown length and divides the progress calculation.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * True after pause, info, onPause or navigation. Only continue sets it back to false.
     */
    private boolean paused = false;
    /**
     * The remaining time from the most recent tick, and the starting length for a resumed timer.
     * It is 0 before any tick.
     */
    private long remainingMillis = 0;
    /**
     * The timer currently driving the display. Continue cancels it before replacing it, so two
     * timers do not update the same views.
     */
    private TickCountdownTimer timer;

    /**
     * Values for this step come from the 04 entries of CoolEnt02. voiceText is the 05 title, used
     * when announcing the move forward.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private boolean leaving = false; // detiene los temporizadores al cambiar de ejercicio

    private SpeechHelper speechHelper=null;




    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        title = CoolEnt02.title04;
        description = CoolEnt02.desc04;

        gifUrl = CoolEnt02.gif04;
        videoUrl = CoolEnt02.video04;

        voiceText = CoolEnt02.title05;



        TextView t= (TextView) view.findViewById(R.id.titulo);
        t.setText(title );


        gifView   = view.findViewById(R.id.gifImageView);



        Glide.with(this).load(gifUrl).into(gifView);



        ImageView images=(ImageView) view.findViewById(R.id.ejer4);
        images.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp3= images.getLayoutParams();
        // Changes the height on the view's current LayoutParams before it is attached, so the
        // first layout applies the new height in pixels.
        lp3.height=100;

        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The detail activity covers this screen, so the countdown is paused and waits for
                // continue when the user returns.
                paused = true;
                Intent MyIntent = new Intent(getContext(), DetailActCls.class);
                MyIntent.putExtra("titulo", title);
                MyIntent.putExtra("desc", description);
                MyIntent.putExtra("gif", gifUrl);
                MyIntent.putExtra("video", videoUrl);
                startActivity(MyIntent);



            }
        });




        // Preferencias
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());





        // Leer duración desde CoolEnt02
        durationSeconds = Integer.parseInt(CoolEnt02.secondsWork);

        ImageView continuar=(ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.startAnimation();
                paused = false;
                leaving = false;

                // A cancelled timer is not restarted. Resuming builds a new one that starts from
                // the time the last tick recorded.
                long millisInFuture = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // This check is what stops a paused or abandoned countdown: cancellation
                        // happens at the first tick after a flag changes.
                        if (paused || leaving) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // For example, with durationSeconds 20 each point is 200 ms, so 10000 ms
                        // left gives progress 50.
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Without this guard, a countdown ending right after pause or navigation
                        // would still play the alert and replace the fragment.
                        if (paused || leaving) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();

                // Reading "voz" with a default of true means speech stays on until that preference
                // is saved as false.
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(a);
                }
            }
        });

        ImageView pausa=(ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(a);
                }
                // The flag is the only thing that halts the countdown. The next tick cancels the
                // timer and leaves remainingMillis at its previous value.
                paused = true;
            }
        });




        ImageView left=(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // leaving stops the old timer from updating views or calling finishExercise after
                // the replacement has begun.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    // Going back speaks this step's title, while forward moves speak voiceText.
                    speechHelper.speak(a + title);
                }

                Fragment fragment = new ExercisePauseThreeFragment();
                replaceFragment(fragment);
            }
        });


        ImageView right=(ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    speechHelper.speak(a + voiceText);
                }
                Fragment fragment = new ExercisePauseFragment5();
                replaceFragment(fragment);
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar fill and empty from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);



        // Built after the listeners are attached, which is safe because the listeners can only run
        // once the view is shown.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Timer inicial
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The first timer follows the same stopping rule as the resumed one and starts at
                // durationSeconds * 1000 ms.
                if (paused || leaving) {
                    this.cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // 20 seconds and 19950 ms left gives 19950 / 200 = 99.
                int progressValue =(int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();



        return view;
    }

    /**
     * Only a timer finishing with both flags false gets here. It sets progress to 0 for a possible
     * small last tick, beeps when "pito" is on (default true), speaks the next title, and moves to
     * the forward pause screen.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            speechHelper.speak(a + voiceText);
        }
        Fragment fragment = new ExercisePauseFragment5();
        replaceFragment(fragment);
    }

    /**
     * Leaving the foreground pauses the countdown. onStart restarts the animation only, so
     * continue is still needed.
     */
    @Override public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Replaces the content of content_main through the parent fragment manager without adding a
     * back-stack entry. commit runs the change later, not immediately.
     */
    public void replaceFragment(Fragment mFragment)
    {
        FragmentManager F = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = F.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, mFragment);
        fragmentTransaction.commit();
    }

}
