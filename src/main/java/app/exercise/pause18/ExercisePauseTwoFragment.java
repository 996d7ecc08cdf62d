/*
 * Counts down a rest period set by WEnt03.restSeconds before the exercise given by WEnt03's
 * title14, desc14, gif14 and video14 fields, then shows ExerciseTimerFragment14 in content_main.
 * In onCreateView the layout is filled, listeners are attached, and a TickCountdownTimer starts
 * with 100 ms ticks that update the label, the progress bar and remainingMillis. The paused and
 * navigating flags link the pieces: buttons and onPause set them, ticks cancel their timer while
 * either is set, and onFinish then returns early. Continue starts a new timer from
 * remainingMillis, and the arrows jump to ExerciseTimerFragment13 or 14.
 */
package app.exercise.pause18;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise37.ExerciseTimerFragment13;
import app.exercise37.ExerciseTimerFragment14;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Second pause screen, before WEnt03.title14. It leads on to ExerciseTimerFragment14; the
 * left arrow returns to ExerciseTimerFragment13.
 */
public class ExercisePauseTwoFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest duration in seconds; it both sizes the countdown and scales the progress value.
     */
    private int seconds;
    private SharedPreferences preferences;
    /**
     * leftText is the earlier exercise's title, spoken by the left arrow; the other fields
     * describe the exercise about to start.
     */
    String exerciseName, description, gifUrl,videoUrl, leftText;
    private SpeechHelper speaker = null;

    private GifImageView gifView;
    /**
     * True after pause, info, an arrow or onPause; only continue resets it. Ticks that see it
     * cancel their own timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Once an arrow has navigated, this keeps a pending onFinish from replacing the fragment a
     * second time.
     */
    private boolean navigating = false;
    /**
     * Last remaining time recorded by a tick, where continue resumes; it is 0 before the first
     * tick.
     */
    private long remainingMillis = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftText = WEnt03.title13;
        exerciseName = WEnt03.title14;
        description = WEnt03.desc14;
        gifUrl = WEnt03.gif14;
        videoUrl = WEnt03.video14;
        TextView titulo =  rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseName);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView ic_pie = rootView.findViewById(R.id.ejer14);
        ic_pie.setImageResource(R.drawable.ic_ejercicios);
        // Applied with SRC_IN, so the icon's outline is filled with the dark red colour.
        ic_pie.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp5 = ic_pie.getLayoutParams();
        // A pixel value written into the existing params before the first layout.
        lp5.height = 100;
        // Captured copies used for the detail intent's extras.
        final String titulo_final = exerciseName;
        final String desc_final = description;
        final String gif_final = gifUrl;
        final String video_final = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details pauses the rest, and on return it stays paused until
                // continue is pressed.
                gifView.stopAnimation();
                paused=true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titulo_final);
                detail.putExtra("desc",desc_final);
                detail.putExtra("gif",gif_final);
                detail.putExtra("video",video_final);
                startActivity(detail);
            }
        });
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // The voz key gates each speak call and pito the end alert; both read as true when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for a restSeconds that is not an integer.
        seconds = Integer.parseInt(WEnt03.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite side.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Must be initialised before a listener or timer calls speak.
        speaker = new SpeechHelper();
        speaker.init(this.getContext());
        // Total in milliseconds; 45 seconds gives 45000.
        long exerciseTime = seconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown halts on its next tick, when it sees paused and cancels itself.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String current = getResources().getString(R.string.sn_pause);
                    speaker.speak(current);
                }
            }
        });
        final ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                // Blocks a pending onFinish from navigating again once this jump has happened.
                navigating = true;
                // Sonido
                if (preferences.getBoolean("voz", true)) {
                    String sameNameEx = leftText;
                    speaker.speak(sameNameEx);
                }
                replaceFragment(new ExerciseTimerFragment13());
            }
        });
        final ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sameNameEx = exerciseName;
                    speaker.speak(sameNameEx);
                }
                // Starts the coming exercise at once, without waiting out the rest.
                replaceFragment(new ExerciseTimerFragment14());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String current = getResources().getString(R.string.sn_weiter);
                    speaker.speak(current);
                }
                gifView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                paused=false;
                navigating = false;
                // Resumes from the last recorded tick. Any earlier timer is cancelled here
                // first, so only one runs.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || navigating) {
                            cancel();
                            return;
                        }
                        int tiempo = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(tiempo));
                        int progreso = (int) (millisUntilFinished / (seconds*10));
                        progressBar.setProgress(progreso);
                        remainingMillis = millisUntilFinished;
                    }

                    // This ending switches screens directly, without the alert, the speech or the
                    // bar reset of the initial timer.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Cuando termine pasa al siguiente ejercicio
                        replaceFragment(new ExerciseTimerFragment14());
                    }
                };
                timer.start();
            }
        });
        // Non-null only if this same instance made a view earlier; stopping that countdown leaves
        // one timer writing the fields.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown, across the full rest with a 100 ms interval.
        timer = new TickCountdownTimer(exerciseTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Buttons stop a countdown only through this check.
                if(paused || navigating) {
                    cancel();
                    return;
                }
                // Truncated to whole seconds: 4999 ms reads 4, and the last second reads 0.
                int tiempo = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(tiempo));
                // Share of the rest still left, out of 100: seconds = 45 gives a divisor of 450,
                // so 9000 ms left yields 20.
                int progreso = (int) (millisUntilFinished / (seconds*10));
                progressBar.setProgress(progreso);
                // Stored each tick so continue can resume from this point.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // With paused set by onPause, an ending in the background neither speaks nor
                // commits a transaction.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    // El teletipo sonará cuando termine
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // El nombre del ejercicio sonará cuando llegue a 0
                    String next = exerciseName;
                    speaker.speak(next);
                }
                // Forced to zero because the last tick may leave some progress showing.
                progressBar.setProgress(0);
                // Cuando termine pasa al siguiente ejercicio
                replaceFragment(new ExerciseTimerFragment14());
            }
        };
        timer.start();


        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Returning does not clear this, so the rest resumes only through continue.
        paused=true;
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

    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Replaces the content of content_main without a back-stack entry, so popping the stack
        // will not show this screen again.
        transaction.replace(R.id.content_main, someFragment);
        // The replacement runs later on the main thread, not during this call.
        transaction.commit();
    }

}
