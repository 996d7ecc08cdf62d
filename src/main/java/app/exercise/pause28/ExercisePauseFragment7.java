/*
 * Runs the rest screen for the 07 entries of CoolEnt02, with a length in seconds parsed from
 * secondsRest. onCreateView loads the title and GIF, wires info, pause, left, right and continuar,
 * then starts a countdown with 100 ms ticks. When the countdown finishes, it replaces this
 * fragment with CoolDownTimerFragmentB. All callbacks coordinate only through the paused and
 * navigating flags: a raised flag makes the active timer cancel itself on its next tick and skip
 * its finish. remainingMillis stores the last ticked remainder that continuar resumes from.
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

import app.exercise.CoolDownTimerFragmentA;
import app.exercise.CoolDownTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est02.CoolEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragment7 extends Fragment {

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

        // The left button speaks previousText, which is title06. The screen shows the 07 fields.
        previousText = CoolEnt02.title06;
        title = CoolEnt02.title07;
        description= CoolEnt02.desc07;
        gifUrl= CoolEnt02.gif07;
        videoUrl= CoolEnt02.video07;

        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF a single time. Animation is later toggled by onStart, onStop and the
        // buttons.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejercicio7 = view.findViewById(R.id.ejer7);
        ejercicio7.setImageResource(R.drawable.ic_ejercicios); // Tu imagen por defecto
// Cambia el color con colorFilter
        ejercicio7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not density-independent units, and applies to the ejer7 icon
        // tinted above.
        int normalHeight = 100;
        ejercicio7.getLayoutParams().height = normalHeight;

        // The info listener captures these snapshots of the CoolEnt02 values above for the detail
        // Intent.
        final String m = title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Because paused is set before the detail activity opens, the countdown stops on
                // its next tick and stays stopped after returning until continuar is pressed.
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

        // Two preference flags, both on by default, matter here: "voz" for every spoken line and
        // "pito" for the alert on finish.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt rejects anything but an integer string with NumberFormatException. The value
        // sets both the countdown length and the progress scale.
        pauseSeconds = Integer.parseInt(CoolEnt02.secondsRest);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite end.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        speaker=new SpeechHelper();
        speaker.init(getContext());

        // For instance, 10 seconds gives a 10000 ms countdown.
        long pauseMillis = pauseSeconds * 1000;

        ImageView regresar = view.findViewById(R.id.pausa);
        regresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Setting paused is enough, because the next tick cancels the timer and leaves
                // remainingMillis ready for continuar.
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
                // Both flags are raised so that a queued tick or finish cannot start a second
                // fragment swap.
                navigating = true;
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(previousText);
                }
                loadFragment(new CoolDownTimerFragmentA());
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
                // This reaches the same next screen as the countdown's finish, without waiting for
                // it.
                loadFragment(new CoolDownTimerFragmentB());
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

                gifView.startAnimation();
                // If continuar is pressed before the first tick, remainingMillis is still 0 and
                // the new timer is given no time.
                paused = false;
                navigating = false;
                // New timer from the saved remainder. Any earlier timer is cancelled first.
                // This one's finish navigates without the alert or speech.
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
                        // The seconds are floored, so 9999 ms shows "9".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // This maps the remaining time to 0–100. With 10 seconds, 7000 ms left
                        // gives 7000 / 100 = 70.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        // The latest remainder is stored on each tick for any later resume.
                        remainingMillis = millisUntilFinished;

                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        loadFragment(new CoolDownTimerFragmentB());
                    }
                };
                timer.start();
            }
        });

        // This stops a timer kept from an earlier onCreateView on the same instance before it is
        // replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick polls the flags, because the buttons and onPause only set them.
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
                // The alert sound and the spoken title happen only when this first timer finishes,
                // each behind its own preference.
                if(preferences.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());
                }
                if(preferences.getBoolean("voz",true)){
                    speaker.speak(title);
                }

                // The bar is zeroed because the final tick may leave it slightly above empty.
                progressBar.setProgress(0);
                loadFragment(new CoolDownTimerFragmentB());
            }
        };
        timer.start();

        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pausing the screen halts the countdown through the same flag as the pause button.
        paused = true; // Asegúrate de detener el temporizador
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back here; the timer resumes on continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * This puts the given fragment into content_main through the parent manager. commit only
     * queues the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
