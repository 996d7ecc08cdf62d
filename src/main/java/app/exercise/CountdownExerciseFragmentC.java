/*
 * Runs a timed exercise step with the 05 entries of CoolEnt02, announcing the 06 title as the next
 * exercise. Instead of holding the running timer in a field, each timer captures a generation
 * number. It stops itself on any tick where paused or leaving is set or its number is no longer
 * timerGeneration. Continue starts a fresh timer from remainingMillis under a new number.
 * Finishing or pressing right opens ExercisePauseFragment6, left opens ExercisePauseFragment5, and
 * speech and the alert sound follow the "voz" and "pito" preferences.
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
import app.exercise.pause28.ExercisePauseFragment6;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class CountdownExerciseFragmentC extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    /**
     * Parsed from CoolEnt02.secondsWork with Integer.parseInt, which throws on non-numeric text.
     * It is both the first timer's length in seconds and the progress divisor.
     */
    private int durationSeconds;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    /**
     * Set by pause, info, onPause and the navigation buttons, and cleared only by continue. Timers
     * check it rather than being cancelled by those handlers.
     */
    private boolean paused = false;
    /**
     * The last millisUntilFinished reported by a current-generation tick. It is 0 before the first
     * tick.
     */
    private long remainingMillis = 0;

    /**
     * Values for this step come from the 05 entries of CoolEnt02, and voiceText holds the 06 title
     * spoken when going forward.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceText;

    private boolean leaving = false; // detiene los temporizadores al cambiar de ejercicio

    /** Incremented each time a timer starts; a timer whose number is no longer current stops. */
    private int timerGeneration = 0;

    private SpeechHelper speechHelper=null;




    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        title = CoolEnt02.title05;
        description = CoolEnt02.desc05;

        gifUrl = CoolEnt02.gif05;
        videoUrl = CoolEnt02.video05;

        voiceText = CoolEnt02.title06;

        TextView t= (TextView) view.findViewById(R.id.titulo);
        t.setText(title );


        gifView   = view.findViewById(R.id.gifImageView);



        Glide.with(this).load(gifUrl).into(gifView);



        ImageView images=(ImageView) view.findViewById(R.id.ejer5);
        images.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp3= images.getLayoutParams();
        // The height is set on the LayoutParams before the view is attached, so the first layout
        // uses it. The unit is pixels.
        lp3.height=100;

        LinearLayout info=(LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();
                // The countdown pauses while the detail activity is shown and resumes only through
                // continue.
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

                // Because cancelled timers cannot restart, resuming builds a new one from the last
                // reported time. Only the most recently started timer keeps running.
                long millisInFuture = remainingMillis;
                // The new timer keeps this number in gen. Every older timer now holds a smaller
                // one and fails its check on its next tick or finish, so no timer reference is
                // needed to stop it.
                final int gen = ++timerGeneration;

                new TickCountdownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Any one of the three conditions stops this timer. The generation test
                        // also covers an older timer that is still running when continue is
                        // pressed twice in a row.
                        if (paused || leaving || gen != timerGeneration) {
                            this.cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // With durationSeconds 40 each point is 400 ms, so 20000 ms left gives 50.
                        int progressValue = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressValue);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A stale, paused or abandoned timer that reaches its end must not run
                        // finishExercise and replace the fragment again.
                        if (paused || leaving || gen != timerGeneration) return;
                        finishExercise();
                    }
                }.start();

                // "voz" defaults to true, so speech plays until the preference is stored as false.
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
                // Setting the flag is enough: the running timer cancels itself on its next tick,
                // and remainingMillis keeps the earlier tick's value.
                paused = true;
            }
        });



        ImageView left=(ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                paused = true;
                // Both flags are set so late callbacks from the current timer do nothing once the
                // replacement is under way.
                leaving = true;
                if (preferences.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    // Going back speaks this step's title, while forward moves speak voiceText.
                    speechHelper.speak(a + title);
                }
                Fragment fragment = new ExercisePauseFragment5();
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
                Fragment fragment = new ExercisePauseFragment6();
                replaceFragment(fragment);
            }
        });





        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar shrinks toward the opposite side.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);



        // Created after the listeners are set, which is fine because clicks can only arrive after
        // the view is returned.
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        // Timer inicial
        final int gen = ++timerGeneration;
        // The first timer takes generation 1 and runs for durationSeconds * 1000 ms. A press of
        // continue gives the next timer 2, which stops this one at its next tick.
        new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || leaving || gen != timerGeneration) {
                    this.cancel();
                    return;
                }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // 40 seconds with 39900 ms left gives 39900 / 400 = 99.
                int progressValue =(int)(millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progressValue);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Same guard as the resumed timer, so only the current, unpaused timer can finish
                // the step.
                if (paused || leaving || gen != timerGeneration) return;
                finishExercise();
            }
        }.start();


        return view;
    }

    /**
     * Called only from a current timer's onFinish with both flags false. It sets the bar to 0
     * after the last partial tick, beeps when "pito" is on (default true), speaks the next title,
     * and opens the forward pause screen.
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
        Fragment fragment = new ExercisePauseFragment6();
        replaceFragment(fragment);
    }

    /**
     * Moving to the background pauses the countdown. onStart restarts just the GIF, so the timer
     * resumes only through continue.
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
     * Puts the given fragment into content_main with the parent fragment manager. No back-stack
     * entry is added, and commit applies the change later rather than at once.
     */
    public void replaceFragment(Fragment mFragment)
    {
        FragmentManager F = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = F.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, mFragment);
        fragmentTransaction.commit();
    }

}
