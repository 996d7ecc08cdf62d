/*
 * Runs a countdown for one exercise whose title, texts, GIF, video and length come from static
 * PainEnt03 fields, showing the seconds left and a percentage progress bar while the GIF animates.
 * onCreateView wires the info, resume, pause and back buttons, then starts the first timer. Every
 * timer reads the shared paused and skipping flags on each tick and at the end. Pausing only sets
 * a flag, so the running timer cancels itself on its next tick, and remainingMillis keeps the
 * resume point. A finished countdown leads to EndFragment; the back button leads to
 * ExercisePauseFragmentA, and the forward button is hidden.
 */
package app.exercise14;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import exercise.pause2.ExercisePauseFragmentA;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragment15 extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Whole exercise length, parsed from PainEnt03.exerciseSeconds; it is the base for both the
     * first timer span and the percentage math.
     */
    private int durationSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info and back buttons and by onPause, and cleared only by the resume
     * button; while true, ticks cancel the timer and onFinish does nothing.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the back button, so a tick or finish that arrives after navigation neither
     * updates views nor runs finishExercise.
     */
    private boolean skipping = false;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Last millisUntilFinished seen by an unpaused tick; the resume button restarts from here, so
     * up to one tick interval of time can be repeated.
     */
    private long remainingMillis = 0;

    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = PainEnt03.title15;
        description = PainEnt03.desc15;
        gifUrl = PainEnt03.gif15;
        videoUrl = PainEnt03.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(title);

       gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies taken now, so the info listener sends the values these fields hold at this
        // point.
        final String localTitle = title;
        final String localDescription = description;
        final String localGifUrl = gifUrl;
        final String localVideoUrl = videoUrl;

        ImageView image = rootView.findViewById(R.id.ejer15);
// imagen y altura iguales para todos los ejercicios
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Leaving for the detail screen halts the countdown through the paused
                        // flag; nothing here clears it on return, so the user must press resume.
                        gifView.stopAnimation();
                        paused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", localTitle);
                        intent.putExtra("desc", localDescription);
                        intent.putExtra("gif", localGifUrl);
                        intent.putExtra("video", localVideoUrl);
                        startActivity(intent);



                    }
                });
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if the stored text is not a whole number,
        // so this value must be numeric.
        durationSeconds = Integer.parseInt(PainEnt03.exerciseSeconds);



        // Reanudar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifView.startAnimation();
                        paused = false;
                        skipping = false;
                        // Any earlier timer is cancelled first, so two timers never tick against
                        // the same views and remainingMillis at once.
                        if (timer != null) {
                            timer.cancel();
                        }
                        // A fresh timer starts from the saved remainder rather than the full
                        // length, e.g. 12,345 ms left resumes at 12 seconds shown.
                        timer = new TickCountdownTimer( remainingMillis, 100) {
                            @Override
                            public void onFinish() {
                               if (paused || skipping) {
                                   return;
                               }
                               finishExercise();

                            }

                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!paused && !skipping) {
                                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Dividing millis by durationSeconds * 10 yields percent left:
                                    // with 30 seconds the divisor is 300, so 12,345 ms gives 41 by
                                    // integer division.
                                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                                    progressBar.setProgress(progress);
                                    remainingMillis = millisUntilFinished;
                                } else {
                                    // This cancel is how the pause and back buttons actually stop
                                    // the countdown, since they only set flags.
                                    cancel(); // para si presiona a otro lado
                                }
                            }
                        };
                        timer.start();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_weiter);

                            speechHelper.speak( speech);
                        }

                    }
                });

        // Pausar
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        gifView.stopAnimation();
                        if(prefs.getBoolean("voz",true)){
                            String speech = getResources().getString(R.string.sn_pause);
                            speechHelper.speak( speech);
                        }
                        // The flag is set after the voice prompt; the timer stops on its next
                        // tick, leaving remainingMillis at that tick's value.
                        paused = true;
                    }
                });



        // para prev y next
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags are set before navigating so any tick or finish still
                        // delivered to this fragment is ignored.
                        paused = true;
                        skipping = true;

                        if(prefs.getBoolean("voz", true)) {
                            String speech = getResources().getString(R.string.pausa) + title;
                            speechHelper.speak(speech);
                        }
                        showFragment(new ExercisePauseFragmentA());
                    }
                });
        ImageView right = rootView.findViewById(R.id.right);
        // This exercise has no following one, so the forward control is removed from layout
        // entirely.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the shrinking fill drain toward the opposite end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // Full length in milliseconds, e.g. 30 seconds gives 30000.
        long endTime = durationSeconds * 1000;
        // Cancels a timer left over from an earlier onCreateView on this same instance before
        // replacing it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(endTime, 100) {
            @Override
            public void onFinish() {
                // A countdown that ran out while paused or after a skip must not trigger the end
                // sequence.
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis=millisUntilFinished;

                } else {
                    cancel(); // Cuando hay click a otro lado
                }
            }
        };
        timer.start();




        return rootView;
    }

    /**
     * Called only from onFinish when neither flag is set; it zeroes the bar, shows the end text,
     * plays the alert if the "pito" preference allows, speaks if "voz" allows, and then swaps in
     * EndFragment.
     */
    private void finishExercise() {

        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if(prefs.getBoolean("pito",true)) {
            AlertSound.playAlert(getContext());
        }
        if(prefs.getBoolean("voz",true)){
            String speech = getResources().getString(R.string.end);
            speechHelper.speak( speech );
        }

        showFragment(new EndFragment());
    }


    /**
     * Replaces whatever occupies content_main in the parent fragment manager, which removes this
     * fragment from that container.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Going to the background counts as a pause, so the timer stops on its next tick and waits
        // for the resume button even after onStart restarts the GIF.
        this.paused = true;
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
}
