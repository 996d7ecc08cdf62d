/*
 * Runs the countdown screen for the exercise04 entries of WaEnt08. It shows the title and GIF and
 * counts down WaEnt08.exerciseSeconds in a text view and a rotated progress bar. Buttons pause,
 * resume, open DetailActCls, or skip backward to ExercisePauseFragmentC or forward to
 * Exercise5PauseFragment. They act through the paused and skipped flags that every tick and
 * onFinish read, and continue clears both flags. A countdown that ends with both flags clear runs
 * finishExercise, which alerts, speaks and swaps in the forward pause fragment through
 * showFragment.
 */
package app.exercise40;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.pause23.Exercise5PauseFragment;
import app.exercise.pause23.ExercisePauseFragmentC;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFourFragment extends Fragment {

    /**
     * Filled from WaEnt08 in onCreateView. title is displayed and spoken by the left button.
     * voiceName, read from exercise05Title, is spoken when finishing and by the right button.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String voiceName;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifImage;

    /**
     * Comes from WaEnt08.exerciseSeconds. It gives the first run's length and, in onTick, the
     * scale for progress, so a value of 0 cannot be used as the divisor there.
     */
    private int durationSeconds;

    private SharedPreferences prefs;
    private SpeechHelper speaker = null;

    /**
     * paused and skipped are checked on every tick. Setting either one makes the running timer
     * cancel itself on its next tick, so pause and skip stop it by a flag. startExerciseTimer
     * also cancels the timer held in the field before starting a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Saved only by ticks that ran with both flags clear, so a resumed run continues from the last
     * number shown. Before the first such tick it is 0, and that 0 is what continue would pass.
     */
    private long remainingMillis = 0;


    /**
     * Called only from onFinish, so it runs only for a countdown that reached the end with paused
     * and skipped both clear.
     */
    private void finishExercise() {
        // Fija el progreso a cero por visual
        progressBar.setProgress(0);

        // "pito" gates the alert sound and "voz" gates speech. Both count as on when no value is
        // stored.
        if (prefs.getBoolean("pito", true)) AlertSound.playAlert(getContext());

        if (prefs.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa) + voiceName;
            speaker.speak(pause);
        }

        // Finishing leads to the same Exercise5PauseFragment as the right button.
        showFragment(new Exercise5PauseFragment());
    }

    /* ******************************
       onCreateView
       ****************************** */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Extraemos datos de WaEnt08
        title = WaEnt08.exercise04Title;
        // Only title is kept for speech. description, gifUrl and videoUrl are used only for
        // display and for the info intent.
        description = WaEnt08.exercise04Desc;
        gifUrl = WaEnt08.exercise04Gif;
        videoUrl = WaEnt08.exercise04Video;
        voiceName = WaEnt08.exercise05Title;

        // Inicializamos los elementos gráficos con los datos extraídos
        TextView tituloTV = v.findViewById(R.id.titulo);
        tituloTV.setText(title);
        gifImage = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the GifImageView asynchronously. onStart and the buttons start
        // and stop its animation.
        Glide.with(this).load(gifUrl).into(gifImage);

        // Variables para pasarle a DetailActCls
        final String titulo = title;
        // Anonymous classes can capture only final locals, so these copies freeze the values read
        // above for the info listener.
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer4 = v.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // getLayoutParams returns the live params object, so the height is set in place. The view
        // is freshly inflated and not yet laid out, so the 100 pixel height applies on the first
        // layout.
        ViewGroup.LayoutParams lp3 = ejer4.getLayoutParams();
        lp3.height = 100;

        LinearLayout infoBtn = v.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImage.stopAnimation();
                // Opening the info screen holds the countdown. It does not resume on return and
                // waits for continue.
                paused = true;
                Intent infoInt = new Intent(getContext(), DetailActCls.class);
                infoInt.putExtra("titulo", titulo);
                infoInt.putExtra("desc", desc);
                infoInt.putExtra("gif", gif);
                infoInt.putExtra("video", video);
                startActivity(infoInt);
            }
        });


        // prefs, durationSeconds, and later progressBar, timerText and speaker must all be
        // assigned before startExerciseTimer at the end, since ticks write the views and
        // finishExercise reads prefs and speaker.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer string, and that would
        // abort onCreateView.
        durationSeconds = Integer.parseInt(WaEnt08.exerciseSeconds);

        // OnClickListener del botón continuar
        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags first matters, because otherwise the new timer's first tick
                // would find one set and cancel it.
                gifImage.startAnimation();
                paused = false;
                skipped = false;
                // Starts a new timer on every press. Pressing continue while the timer is already
                // running cancels that timer first, so only one updates the views and calls
                // finishExercise.
                startExerciseTimer(remainingMillis);
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_weiter));
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag changes here. The countdown ends on its next tick, and
                // remainingMillis keeps the last value shown, ready for continue.
                gifImage.stopAnimation();
                if (prefs.getBoolean("voz", true)) speaker.speak(getResources().getString(R.string.sn_pause));
                paused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // skipped plus paused make any remaining tick and onFinish of this timer do
                // nothing, so no finishExercise follows the replacement. This button announces the
                // current title and goes back to ExercisePauseFragmentC.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + title;
                    speaker.speak(pause);
                }
                showFragment(new ExercisePauseFragmentC());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as finishing, minus the alert sound: it announces voiceName and
                // opens Exercise5PauseFragment.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa) + voiceName;
                    speaker.speak(pause);
                }
                showFragment(new Exercise5PauseFragment());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Hacemos girar la progressBar 180 grados
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);
        // Every listener and finishExercise call speak without a null check, so speaker must be
        // created here, before the timer starts.
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The multiplication by 1000 is done in int and then widened to long.
        startExerciseTimer(durationSeconds * 1000);
        return v;
    }

    /**
     * duration is the length of this run only, while onTick still scales progress by the full
     * durationSeconds. For example, resuming with 12000 ms left out of 30 seconds starts the bar
     * at 40, not 100.
     */
    private void startExerciseTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example with durationSeconds 30: the divisor is 300, so 30000 ms gives
                // 100, 15000 gives 50 and anything under 300 gives 0. The text truncates to whole
                // seconds, so 14999 shows 14.
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculamos el progreso de la progressBar utilizando un factor (durationSeconds * 10) porque 100 es el total y hay que repartir los milisegundos
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else cancel();
            }

            @Override
            public void onFinish() {
                // A paused or skipped countdown ends here without alert, speech or navigation.
                if (paused || skipped) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();

    }


    @Override
    public void onPause() {
        super.onPause();
        // onStart restarts only the GIF and leaves paused set, so after the screen returns the
        // timer waits for continue.
        gifImage.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImage.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImage.stopAnimation();
    }

    /**
     * Replaces the content of R.id.content_main in the parent fragment manager. commit is
     * asynchronous, so the swap happens after the current callback returns.
     */
    public void showFragment(final Fragment frag) {
        FragmentTransaction fT = getParentFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, frag);
        fT.commit();
    }

}
// End Class
