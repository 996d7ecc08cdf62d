/*
 * Runs a timed rest screen before an exercise. The title, description, GIF, video and rest length
 * all come from static fields of CoolEnt02. onCreateView wires the buttons and starts a countdown
 * that refreshes the seconds text and progress bar every 100 ms. When that countdown finishes,
 * this fragment is replaced with CountdownExerciseFragmentC. Every listener and timer callback
 * shares the paused and navigating flags: setting either one makes the running timer cancel itself
 * on its next tick and makes its finish do nothing. remainingMillis carries the last ticked
 * remainder so that continuar can resume from it.
 */
package app.exercise.pause28;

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

import app.exercise.CountdownExerciseFragmentB;
import app.exercise.CountdownExerciseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment5 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private int pauseSeconds;
    private SpeechHelper speaker=null;
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean navigating = false;
    private long remainingMillis = 0;

    private GifImageView gifView;

    String previousText;
    String videoUrl;
    String gifUrl;
    String description;
    String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // previousText comes from title04, while everything shown on screen uses the 05 fields;
        // previousText is only spoken by the left button.
        previousText = CoolEnt02.title04;
        title = CoolEnt02.title05;
        description= CoolEnt02.desc05;
        gifUrl= CoolEnt02.gif05;
        videoUrl= CoolEnt02.video05;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into gifView. Its animation is started and stopped by onStart, onStop
        // and the pause, info and continuar buttons.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejercicio5 = view.findViewById(R.id.ejer5);
        ejercicio5.setImageResource(R.drawable.ic_ejercicios); // Tu imagen por defecto
// Cambia el color con colorFilter
        ejercicio5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout param heights are raw pixels, so 100 is not scaled by screen density.
        int normalHeight = 100;
        ejercicio5.getLayoutParams().height = normalHeight;

        // These finals snapshot the four values taken from CoolEnt02 above, for the info
        // listener's Intent extras.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets paused, so the countdown cancels itself on its
                // next tick. It stays stopped after returning until continuar is pressed.
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", m);
                intent.putExtra("desc", n);
                intent.putExtra("gif", o);
                intent.putExtra("video", p);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold two flags, both on by default: "voz" gates every speak call
        // and "pito" gates the alert sound.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless secondsRest is a plain integer. The parsed
        // value also sets the progress scale below.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // After the 180-degree rotation, the fill that shrinks as time runs down is drawn from the
        // opposite end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        // init gets the context here, before any button or timer callback can call speak.
        speaker=new SpeechHelper();
        speaker.init(getContext());

        // Example: a 30-second rest gives the first timer 30000 ms.
        long pauseMillis = pauseSeconds * 1000;

        ImageView regresar = view.findViewById(R.id.pausa);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The timer sees it on its next tick, cancels itself and
                // leaves remainingMillis at the last ticked value for continuar.
                gifView.stopAnimation();
                paused = true;
                if(preferences.getBoolean("voz",true)){
                    String snRepeat=getResources().getString(R.string.sn_pause);
                    speaker.speak(snRepeat );
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // navigating is set along with paused so that neither a pending tick nor the
                // countdown's finish loads a second fragment after this one.
                navigating = true;
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(previousText);
                }
                loadFragment(new CountdownExerciseFragmentB());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }
                loadFragment(new CountdownExerciseFragmentC());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(preferences.getBoolean("voz",true)){
                    String snRepeat=getResources().getString(R.string.sn_weiter);
                    speaker.speak(snRepeat );
                }

                // Clearing both flags lets the new timer's callbacks run. If continuar is pressed
                // while the countdown is still running, the countdown restarts from the last
                // ticked remainder.
                gifView.startAnimation();
                paused = false;
                navigating = false;
                // Starts a fresh timer from the saved remainder, after cancelling any earlier
                // timer. Unlike the first timer, this one's finish only navigates and plays no
                // alert or speech.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Whole seconds, rounded down: 2999 ms shows "2".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is a percentage of the full rest. With a 30-second rest, 15000
                        // ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // This is saved on every tick so that a later pause can resume from this
                        // point.
                        remainingMillis = millisUntilFinished;

                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        loadFragment(new CountdownExerciseFragmentC());
                    }
                };
                timer.start();
            }
        });

        // This cancels any timer left from an earlier onCreateView on this same instance before a
        // new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rechecks the flags, because the buttons and onPause only set them and
                // never cancel this timer directly.
                if (paused || navigating) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The alert and the spoken title play only on this first timer's finish, and each
                // is gated by its own preference.
                if(preferences.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }

                // The bar is zeroed because the last tick may have left it above 0.
                progressBar.setProgress(0);
                loadFragment(new CountdownExerciseFragmentC());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown the same way the pause button does.
        paused = true; // Asegúrate de detener el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown stays stopped until continuar is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * This swaps the given fragment into content_main of the parent fragment manager. commit
     * schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
