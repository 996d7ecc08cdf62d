/*
 * Runs the timed rest screen for the content in WEnt06's title14, desc14, gif14 and video14
 * fields, and moves on to ExerciseStepThreeFragment when the countdown ends. onCreateView binds
 * the views, hooks up the buttons and starts the first TickCountdownTimer. The timers, the
 * listeners and onPause coordinate through two shared flags, the countdown field and
 * remainingMillis. Info, pause, the arrows and onPause stop the live timer by setting a flag it
 * checks on every tick. The continue button clears the flags and builds a fresh timer from the
 * stored remaining time. The arrows replace the screen directly with ExerciseStepTwoFragment or
 * ExerciseStepThreeFragment.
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

import app.exercise46.ExerciseStepTwoFragment;
import app.exercise46.ExerciseStepThreeFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment14 extends Fragment {

    /**
     * Looked up again on each use, so toggling "voz" or "pito" while this screen is open changes
     * what happens next.
     */
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from WEnt06.restSeconds. It is also the progress divisor base, so a
     * value of zero would break the percentage division.
     */
    private int pauseSeconds;
    private TextView timerText;
    private GifImageView gifView;
    /**
     * Holds the 13 entry's title, which the left arrow speaks before going back.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private SpeechHelper speaker = null;
    /**
     * Raised by info, pause, both arrows and onPause; lowered only by the continue button.
     */
    private boolean paused = false;
    /**
     * The one timer allowed to run. The continue button cancels it before storing its replacement.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised only by the arrows before they replace the fragment.
     */
    private boolean leavingScreen = false;
    /**
     * Written on each unpaused tick and read by the continue button as the new start time; 0 until
     * the first such tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousTitle uses the 13 entry; every other value uses the 14 entry.
        previousTitle = WEnt06.title13;
        title = WEnt06.title14;
        description = WEnt06.desc14;
        gifUrl = WEnt06.gif14;
        videoUrl = WEnt06.video14;

        TextView txTitulo = (TextView) vista.findViewById(R.id.titulo);
        txTitulo.setText(title);

        gifView = (GifImageView) vista.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView imagen = (ImageView) vista.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value 100 is in pixels, written straight into the existing layout params.
        imagen.getLayoutParams().height = 100;

        // These finals freeze the values the info listener hands to DetailActCls.
        final String titulo = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer cancels itself on its next tick while DetailActCls is on top. On
                // return, onStart restarts only the GIF.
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

        // NumberFormatException is thrown here if restSeconds is not a plain integer.
        pauseSeconds = Integer.parseInt(WEnt06.restSeconds);
        progressBar = (ProgressBar) vista.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar fill from the opposite side.
        progressBar.setRotation(180);
        timerText = (TextView) vista.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long millis = pauseSeconds * 1000;

        ImageView botonPausa =(ImageView) vista.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only the flag changes here. remainingMillis keeps the last tick's value for a
                // later continue.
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
                // The flags go up before the replace, so the old timer's later callbacks become
                // no-ops.
                paused = true;
                leavingScreen = true;
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = previousTitle;
                    speaker.speak(voz);
                }
                Fragment copy = new ExerciseStepTwoFragment();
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
                // Same destination as the first timer's finish, but reached without the alert
                // sound.
                Fragment copy = new ExerciseStepThreeFragment();
                showFragment(copy);
            }
        });

        ImageView botonContinuar =(ImageView) vista.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new countdown is built on each press; the previous one is cancelled first.
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    speaker.speak(voz);
                }

                // Lowering both flags lets the new timer's ticks update the screen instead of
                // cancelling.
                gifView.startAnimation();
                paused = false;
                leavingScreen = false;

                // resume the countdown from where it was stopped
                long restMillis = remainingMillis;
                // Built from remainingMillis, so a pause at 7400 ms left resumes with 7400 ms.
                TickCountdownTimer timer;
                timer = new TickCountdownTimer(restMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!paused && !leavingScreen) {
                            String strInt = String.valueOf(millisUntilFinished / 1000);
                            timerText.setText(strInt);
                            // With pauseSeconds 20 the divisor is 200, so 5000 ms left sets the
                            // bar to 25.
                            int prog = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(prog);
                            remainingMillis = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish plays no alert and speaks nothing
                        // before switching.
                        if (paused || leavingScreen) {
                            return;
                        }
                        Fragment copy = new ExerciseStepThreeFragment();
                        showFragment(copy);
                    }
                };
                // Only one timer is kept live. Two running timers would both write remainingMillis
                // and both replace the fragment.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = timer;
                timer.start();
            }
        });


        // Starts immediately with the full pause length.
        TickCountdownTimer timer;
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!paused && !leavingScreen) {
                    // Shown seconds are truncated: 1500 ms shows "1".
                    String strInt = String.valueOf(millisUntilFinished / 1000);
                    timerText.setText(strInt);
                    // remaining time as a percentage of the whole pause
                    int prog = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = millisUntilFinished;
                }else {
                    // The timer ends itself as soon as it sees a raised flag.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // A pause or navigation that came just before the end means nothing more is done.
                if (paused || leavingScreen) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless it has been turned off.
                if(preferences.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }
                boolean switchVoz = preferences.getBoolean("voz", true);
                if(switchVoz) {
                    String voz = title;
                    speaker.speak(voz);
                }
                // Cleared explicitly, because the last tick may have left a small value on the
                // bar.
                progressBar.setProgress(0);
                Fragment copy = new ExerciseStepThreeFragment();
                showFragment(copy);
            }

        };
        // countdown is null on a fresh instance. A rebuilt view on the same instance cancels the
        // earlier timer here.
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
        // Stays true after onStart, so the countdown resumes only through the continue button.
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
     * Replaces whatever is in content_main through the parent manager. The commit runs later, and
     * this fragment's onPause then sets paused.
     */
    public void showFragment(Fragment copyFragment){
        FragmentTransaction fragmentManager = getParentFragmentManager().beginTransaction();
        fragmentManager.replace(R.id.content_main, copyFragment);
        fragmentManager.commit();
    }



}
