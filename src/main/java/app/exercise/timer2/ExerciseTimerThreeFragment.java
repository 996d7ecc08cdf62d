/*
 * Runs one timed exercise screen. onCreateView loads the title, description, GIF and video from
 * the CoolEnt03 fields ending in 13, starts a countdown of CoolEnt03.exerciseSeconds, and wires
 * the details, pause, continue, left and right buttons. The buttons only set the shared isPaused
 * and isSkipping flags; the running timer checks them on each tick and cancels itself.
 * remainingMillis keeps the last time left so Continue can build a fresh timer. An unflagged
 * finish runs onExerciseFinished and goes to PausePageTwoFragment through replaceFragment, while
 * the left button goes to PausePageOneFragment.
 */
package app.exercise.timer2;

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

import app.exercise.pause.PausePageOneFragment;
import app.exercise.pause.PausePageTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerThreeFragment extends Fragment {

        /**
         * Shown in the title view, and spoken after the pause string when the left button is
         * pressed.
         */
        String title;
        String description;


        String  gifUrl ;
    String videoUrl;
    /**
     * Read from CoolEnt03.exerciseTitle14 rather than the fields ending in 13, and spoken by the
     * right button and by onExerciseFinished.
     */
    String pauseSpeech; //Pausenredeausgabe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        title = CoolEnt03.exerciseTitle13;
        description = CoolEnt03.exerciseDesc13;
        gifUrl = CoolEnt03.exerciseGif13;
        videoUrl = CoolEnt03.exerciseVideo13;
        pauseSpeech = CoolEnt03.exerciseTitle14; //Pausenredeausgabe;


        TextView titleText = (TextView) view.findViewById(R.id.titulo);
        titleText.setText(title);


        // Kept as a field because the listeners, onPause, onStop and onStart all start or stop its
        // animation.
        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl).into(gifView);



        //DETALLES

        final  String titleExtra = title;
        // Final copies captured by the anonymous listener; they keep the values read when the view
        // was created.
        final  String descExtra = description;
       final String gifExtra = gifUrl;
        final String videoExtra  = videoUrl;


        ImageView vdetail = (ImageView) view.findViewById(R.id.ejer13);

        vdetail.setImageResource(R.drawable.ic_tool_8);
        // Sets the height directly on the existing layout params, which are in pixels, not dp.
        vdetail.getLayoutParams().height = 100;
        LinearLayout vinfo = (LinearLayout) view.findViewById(R.id.info);
        vinfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //pausar gif
                        gifView.stopAnimation();
                        // Flags the countdown so its next tick cancels it before the detail screen
                        // opens. It stays stopped after returning until Continue, because onStart
                        // only restarts the GIF.
                        isPaused = true;

                        // The detail activity receives the four values under the keys titulo,
                        // desc, gif and video.
                        Intent intent = new Intent(getContext(), DetailActCls.class);

                        intent.putExtra("titulo", titleExtra);
                        intent.putExtra("desc", descExtra);
                        intent.putExtra("gif", gifExtra);
                        intent.putExtra("video", videoExtra);



                        startActivity(intent);


                    }
                }


        );


        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive integer, since it is both the countdown length and the base of
        // the progress divisor. A non-numeric string throws NumberFormatException.
        durationSeconds = Integer.parseInt(CoolEnt03.exerciseSeconds); // tiempo de ejercicio

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isPaused = false;
                // Clears both flags before the new timer exists; otherwise its first tick would
                // cancel it.
                isSkipping = false;

                // Reinicia el contador desde donde se quedó
                if (timer != null) {
                    // Cancels the earlier timer so two timers never update the text and bar at
                    // once.
                    timer.cancel();
                }
                // Resumes from remainingMillis, the last unflagged tick's value, not the full
                // duration. Pausing with 8,300 ms left gives a new timer of 8,300 ms.
                timer = new TickCountdownTimer(remainingMillis, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This is where pausing and skipping actually stop the countdown.
                        // Returning early keeps the previous remainingMillis for Continue.
                        if (isPaused || isSkipping) {
                            this.cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives remaining time in hundredths of the full duration. With 20 seconds
                        // the divisor is 200, so 5,000 ms left gives 25 and 20,000 gives 100.
                        int progre = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progre);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Skips the finish path when flagged, so an earlier skip does not trigger
                        // a second fragment replacement.
                        if (isPaused || isSkipping) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // voz defaults to true, so speech plays unless the setting is stored as false.
                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }
            }
        });



        ///ClickListeners

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();


                if (preferences.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    speaker.speak(message);
                }
                // Only sets the flag; the timer cancels itself on its next tick, and
                // remainingMillis keeps the time.
                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before replaceFragment, so the timer stops on its next tick
                // and its onFinish cannot navigate again.
                isSkipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String re3 = getResources().getString(R.string.pausa);
                    // Speaks the current title, whereas the right button and onExerciseFinished
                    // speak pauseSpeech.
                    speaker.speak(re3 + title);
                }

                replaceFragment(new PausePageOneFragment());
            }
        });


        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipping = true;

                if (preferences.getBoolean("voz", true)) {
                    String re4 = getResources().getString(R.string.pausa);
                    speaker.speak(re4 + pauseSpeech);
                }

                // Same destination as a finished countdown.
                replaceFragment(new PausePageTwoFragment());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the bar is drawn flipped as the remaining value falls.
        progressBar.setRotation(180f);

        timerText = (TextView) view.findViewById(R.id.timer);

        // INICIALIZAR EL MOTOR TTS
        speaker = new SpeechHelper();
        // Created before the timer starts; the listeners that use it only run after onCreateView
        // returns.
        speaker.init(getContext());

        if (timer != null) {
            // Stops an earlier timer if onCreateView runs again on the same instance.
            timer.cancel();
        }
        // Uses int arithmetic, so 20 seconds gives 20,000 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) {
                    this.cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progre = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progre);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();

        return view;
    }

    // Método separado para manejar cuando el ejercicio termina
    private void onExerciseFinished() {
        // Empties the bar explicitly instead of relying on the last tick's value.
        progressBar.setProgress(0);

        // pito toggles the alert sound and voz the spoken text; both default to true, and the
        // sound is started first.
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (preferences.getBoolean("voz", true)) {
            String re = getResources().getString(R.string.pausa);
            speaker.speak(re + pauseSpeech);
        }

        // Ir a la página de pausa
        replaceFragment(new PausePageTwoFragment());
    }

    /**
     * Flags the countdown when the screen leaves the foreground, so it cannot finish and navigate
     * in the background; the timer cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // MARCAR COMO PAUSADO
        isPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Restarts only the GIF. isPaused is unchanged, so a countdown halted by onPause waits for
     * Continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifView.startAnimation();
    }

    /**
     * Replaces the contents of R.id.content_main in the parent manager and commits without a back
     * stack entry, so this fragment is removed.
     */
    public void replaceFragment(Fragment someFragment) {

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, someFragment);

        transaction.commit();

    }


    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Read once in onCreateView; it sets the full countdown and scales the progress value.
     */
    private int durationSeconds;


    private SharedPreferences preferences;

    private SpeechHelper speaker = null;

    // VARIABLES PARA MANEJAR LA PAUSA
    private GifImageView gifView;
    /**
     * Set by the details, pause and skip buttons and by onPause, and cleared only by Continue;
     * both timer callbacks check it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, and cleared by Continue.
     */
    private boolean isSkipping = false; // Para saber si estamos skippeando
    /**
     * millisUntilFinished from the last unflagged tick. It starts at 0 and is the length of the
     * timer Continue creates.
     */
    private long remainingMillis = 0;
}
