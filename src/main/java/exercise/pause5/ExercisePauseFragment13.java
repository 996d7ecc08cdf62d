/*
 * Runs a timed rest screen that shows the content held in WEnt06's title13, desc13, gif13 and
 * video13 fields, then replaces itself with ExerciseStepTwoFragment when the countdown runs out.
 * onCreateView wires every control and starts the first TickCountdownTimer. The timers, the button
 * listeners and the lifecycle callbacks all share the paused and leavingScreen flags, the
 * countdown field and remainingMillis. A pause tap, an info tap, an arrow tap or onPause sets a
 * flag, and the live timer then cancels itself on its next tick. Only the continue button clears
 * the flags and starts a new timer from remainingMillis.
 */
package exercise.pause5;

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

import app.exercise46.ExerciseStepOneFragment;
import app.exercise46.ExerciseStepTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * One pause screen between exercise 12 and exercise 14 steps. A countdown runs on it, and when the
 * countdown ends it moves to the next step. The two flags below stop the running countdown.
 */
public class ExercisePauseFragment13 extends Fragment {

    /**
     * Preferences are read at each click or finish, not cached as booleans, so a change to "voz"
     * or "pito" takes effect while the screen is open.
     */
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    /**
     * Whole pause length in seconds. It sets the first timer's length and is also the base of the
     * progress divisor, so it must not be zero.
     */
    private int pauseSeconds;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Spoken aloud when the left arrow is used, so it names the screen being returned to.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Set by the info tap, the pause button, both arrows and onPause. Only the continue button
     * sets it back to false.
     */
    private boolean paused = false;
    /**
     * Holds the timer that is currently running, so a newly built one can cancel it before taking
     * its place.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the arrow buttons, just before the fragment is replaced.
     */
    private boolean leavingScreen = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick. The continue button restarts from it; it
     * stays 0 until the first such tick stores a value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All on-screen content comes from static WEnt06 fields. Only previousTitle comes from the
        // 12 entry; the rest comes from the 13 entry.
        previousTitle = WEnt06.title12;
        title = WEnt06.title13;
        description = WEnt06.desc13;
        gifUrl = WEnt06.gif13;
        videoUrl = WEnt06.video13;

        TextView txTitulo = (TextView) vista.findViewById(R.id.titulo);
        txTitulo.setText(title);

        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = (ImageView) vista.findViewById(R.id.ejer13);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Setting the height on the existing layout params gives a height of 100 pixels, not dp.
        imagen.getLayoutParams().height = 100;

        // Final copies give the info listener fixed values to pass to DetailActCls, even if the
        // fields are reassigned later.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the detail activity is shown, the countdown cancels itself at its next
                // tick. onStart restarts the GIF on return, but the countdown stays stopped until
                // continue is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) vista.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer.
        pauseSeconds = Integer.parseInt(WEnt06.restSeconds);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it shrinks in the other
        // direction as progress falls.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 30 seconds gives 30000 ms as the first timer's length.
        long millis = pauseSeconds * 1000;

        ImageView botonPausa =(ImageView) vista.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The running timer cancels itself on its next tick,
                // and remainingMillis keeps the last value written.
                gifView.stopAnimation();
                paused = true;
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = getResources().getString(R.string.sn_pause);
                    speaker.speak(voz);
                }
            }
        });

        ImageView botonIzquierda =(ImageView) vista.findViewById(R.id.left);
        botonIzquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so any tick or finish still pending from
                // the old timer does nothing once this screen is gone.
                paused = true;
                leavingScreen = true;
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = previousTitle;
                    speaker.speak(voz);
                }
                Fragment copy = new ExerciseStepOneFragment();
                showFragment(copy);
            }
        });

        ImageView botonDerecha =(ImageView) vista.findViewById(R.id.right);
        botonDerecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leavingScreen = true;
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = title;
                    speaker.speak(voz);
                }
                // The right arrow leads to the same fragment as a natural finish, but without the
                // alert sound.
                Fragment copy = new ExerciseStepTwoFragment();
                showFragment(copy);
            }
        });

        ImageView botonContinuar =(ImageView) vista.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press builds a new countdown and cancels the old one first.
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }

                // Clearing both flags is what lets the new timer's onTick update the screen
                // instead of cancelling at once.
                gifView.startAnimation();
                paused = false;
                leavingScreen = false;

                // resume the countdown from where it was stopped
                long restMillis = remainingMillis;
                TickCountdownTimer timer;
                timer = new TickCountdownTimer(restMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !leavingScreen) {
                            String strInt = String.valueOf(millisUntilFinished / 1000);
                            timerText.setText(strInt);
                            // Same percentage as in the first timer: with pauseSeconds 30 the
                            // divisor is 300, so 12000 ms left gives 40.
                            int prog = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(prog);
                            remainingMillis = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish neither plays the alert nor speaks; it only moves on to
                        // ExerciseStepTwoFragment.
                        if (paused || leavingScreen) {
                            return;
                        }
                        Fragment copy = new ExerciseStepTwoFragment();
                        showFragment(copy);
                    }
                };
                // Cancelling first keeps at most one timer running. Otherwise two timers would
                // both write remainingMillis and both try to replace the fragment.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });


        // This first timer starts as soon as the view is built and runs for the full pause.
        TickCountdownTimer timer;
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !leavingScreen) {
                    // Integer division truncates: 2999 ms left shows "2".
                    String strInt = String.valueOf(millisUntilFinished / 1000);
                    timerText.setText(strInt);
                    // remaining time as a percentage of the whole pause
                    int prog = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = millisUntilFinished;
                }else {
                    // Once either flag is set, the timer stops itself here rather than being
                    // cancelled from the button handlers.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if (paused || leavingScreen) {
                    return;
                }
                // The alert sound plays only on this natural finish of the first timer, and only
                // if "pito" is enabled (true by default).
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = title;
                    speaker.speak(voz);
                }
                // The last tick can leave a small nonzero value, so the bar is cleared explicitly
                // before leaving.
                progressBar.setProgress(0);
                Fragment copy = new ExerciseStepTwoFragment();
                showFragment(copy);
            }

        };
        // On a new instance countdown is still null. If the view is rebuilt on the same instance,
        // the old timer is cancelled here.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();
        return vista;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart does not clear this flag, so after the app returns to the foreground the
        // countdown waits for the continue button.
        paused = true;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; the countdown is left as it is.
        gifView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Swaps the fragment in the content_main container of the parent manager. commit schedules the
     * change rather than running it at once, and the replaced fragment then goes through onPause,
     * which also sets paused.
     */
    public void showFragment(Fragment copyFragment){
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, copyFragment);
        fragmentManager.commit();
    }



}
