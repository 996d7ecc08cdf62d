/*
 * Drives the timed rest screen before exercise 2, reading its title, description, GIF and video
 * URL, plus the shared rest length, from EstMusc02's static fields. A TickCountdownTimer updates
 * the seconds label and progress bar every 100 ms while the shared paused and navigating flags are
 * both false, and cancels itself at the first tick that finds either set. The continue button
 * resumes by starting a fresh timer from remainingMillis. Finishing, or tapping the right arrow,
 * replaces the screen with ExerciseTimerFragment2, and the left arrow goes to Exercise1Fragment.
 */
package app.pause2;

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

import app.exercise7.Exercise1Fragment;
import app.exercise7.ExerciseTimerFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

/**
 * A simple {@link Fragment} subclass.
 */
public class ExercisePauseFragment2 extends Fragment {


    /**
     * leftLabel holds exercise 1's title, spoken on the way back; the other four belong to
     * exercise 2 and travel to the detail screen as extras.
     */
    String leftLabel, title, description, gifUrl, videoUrl;
    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Rest length in seconds; it must be positive, because the progress formula divides by
     * durationSeconds * 10.
     */
    private int durationSeconds;
    /**
     * Raised by pause, info, both arrows and onPause, and cleared only by continue, so the
     * countdown stays stopped after any of these until the user taps continue.
     */
    private boolean paused = false;
    /**
     * Holds the latest started timer, so starting another can cancel it first.
     */
    private TickCountdownTimer countdown;
    /**
     * Raised before a screen swap, so late ticks and a late onFinish do nothing.
     */
    private boolean navigating = false;
    /**
     * Last remaining time seen by a tick that ran; stays 0 until the first tick.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftLabel = EstMusc02.title01;
        title=EstMusc02.title02;
        description=EstMusc02.desc02;
        gifUrl=EstMusc02.gifUrl02;
        videoUrl=EstMusc02.videoUrl02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the animation from gifUrl; later start and stop calls pause or resume it.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView imagen = view.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // Height is set in raw pixels on the view's existing layout params.
        layoutParams.height = 100;


        // Final locals fix the values that the listener below sends as extras.
        final String titleArg = title;
        final String descArg = description;
        final String gifArg = gifUrl;
        final String videoArg = videoUrl;

        LinearLayout detail_act = view.findViewById(R.id.info);
        detail_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details pauses the rest: the GIF stops, and the next tick cancels
                // the timer.
                gifView.stopAnimation();
                paused=true;
                Intent in = new Intent(
                        getContext(),
                        DetailActCls.class
                );
                in.putExtra("titulo",titleArg);
                in.putExtra("desc",descArg);
                in.putExtra("gif",gifArg);
                in.putExtra("video",videoArg);
                startActivity(in);
            }
        });


        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


        // Looked up once, but read at each use, so toggling "voz" or "pito" applies at the next
        // click or finish.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds makes parseInt throw NumberFormatException inside
        // onCreateView.
        durationSeconds = Integer.parseInt(EstMusc02.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the bar empties from the other end as progress decreases.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);



        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For example, durationSeconds 20 gives 20000 ms.
        long totalTimeMillis = durationSeconds * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused=true;
                // Speaks only when "voz" is true, the default when the key is absent.
                if(preferences.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                speaker.speak(text);}

            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Raising navigating before the swap means the running timer cancels itself on its
                // next tick rather than swapping again.
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String text = leftLabel;
                    speaker.speak(text);
                }
                showFragment(new Exercise1Fragment());
            }
        });

        ImageView cont = view.findViewById(R.id.right);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;
                if(preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);}
                    // This call sits outside the "voz" check, so the swap happens whether or not
                    // speech is on.
                    showFragment(new ExerciseTimerFragment2());


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);}
                gifView.startAnimation();
                paused = false; // reanudar la variable
                navigating = false;
                // A fresh timer is built from remainingMillis because a canceled CountDownTimer
                // cannot resume. Repeated taps cancel the previous timer first.
                TickCountdownTimer extendedTimer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {

                        // Stops a pause or navigation made after the final tick from still moving
                        // on.
                        if (paused || navigating) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment2());


                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = extendedTimer;
                extendedTimer.start();

            }
        });

        TickCountdownTimer timer = new TickCountdownTimer(totalTimeMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    // Integer division shows whole seconds, so 4999 ms displays 4.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // The percentage of the rest left; with durationSeconds 20 and 5000 ms left,
                    // 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // A pause is therefore noticed within one 100 ms tick, not at the moment of
                    // the click.
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {

                if (paused || navigating) {
                    return;
                }
                // Plays the alert unless "pito" is stored as false.
                if(preferences.getBoolean("pito", true)) {
                AlertSound.playAlert(getContext());}
                if(preferences.getBoolean("voz", true)) {
                    String text = title;
                    speaker.speak(text);
                }

                // Empties the bar before the swap, since the last tick may have left a small
                // value.
                progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragment2());
            }
        };

        // On a first creation countdown is null; on a repeat onCreateView for this instance, the
        // older timer is cancelled so only one can finish.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return  view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF
        gifView.stopAnimation();
        // Stops the countdown at the next tick; onStart restarts the GIF but leaves the timer
        // stopped until continue is tapped.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la reproducción del GIF
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF
        gifView.stopAnimation();

    }
    /**
     * Replaces the fragment in content_main through the parent manager; commit() runs later, which
     * is why navigating is raised beforehand.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
