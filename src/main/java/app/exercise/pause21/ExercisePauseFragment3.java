/*
 * Shows a rest screen with a countdown that, when it runs out, announces the next exercise and
 * replaces itself with Exercise7Fragment. onCreateView fills the title, GIF and detail data from
 * static fields of WEnt04, starts a timer of WEnt04.restSeconds seconds that ticks every 100 ms,
 * and wires the pause, continue, detail and left/right buttons. A running timer is stopped only
 * through the shared flags paused and leaving, which the handlers and onPause set and every tick
 * and finish checks. Each tick stores the time left in remainingMillis, which continue uses to
 * start a new timer, and countdown keeps the newest timer so it can be cancelled.
 */
package app.exercise.pause21;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise39.Exercise6Fragment;
import app.exercise39.Exercise7Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment3 extends Fragment {
    /**
     * Set from WEnt04 in onCreateView; leftTitle is spoken when going back, title is shown and
     * spoken when going forward, and the rest are passed to the detail screen.
     */
    String leftTitle, title, description, gifUrl, videoUrl;
    /**
     * Rest length in seconds; it sizes the first timer and divides the time left into a progress
     * value.
     */
    private int totalSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Set by pause, detail, the left/right buttons and onPause; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * The left/right buttons set it with paused so the old timer neither ticks on nor navigates
     * after the manual move.
     */
    private boolean leaving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftTitle uses title06, while the shown title and the detail data use the 07 fields.
        leftTitle = WEnt04.title06;
        title = WEnt04.title07;
        description = WEnt04.desc07;
        gifUrl = WEnt04.gif07;
        videoUrl = WEnt04.video07;
        TextView exTitle =  rootView.findViewById(R.id.titulo);
        exTitle.setText(title);
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously through Glide and may show after the view is returned.
        Glide.with(this).load(gifUrl).into(gifView);
        // The ejer7 icon in the shared layout is replaced and tinted, and its params get a height
        // of 100 px before the first layout.
        ImageView nextExercise = rootView.findViewById(R.id.ejer7);
        nextExercise.setImageResource(R.drawable.ic_ejercicios);
        nextExercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = nextExercise.getLayoutParams();
        params.height = 100;
        // Details
        final String titleParsed = title;
        final String descParsed = description;
        final String gifParsed = gifUrl;
        final String videoParsed = videoUrl;
        LinearLayout detail = rootView.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // onStart only restarts the GIF, so back from the detail screen the count waits
                // for continue.
                paused = true;
                // The detail screen reads the extras "titulo", "desc", "gif" and "video".
                Intent t = new Intent(getContext(), DetailActCls.class);
                t.putExtra("titulo", titleParsed);
                t.putExtra("desc", descParsed);
                t.putExtra("gif", gifParsed);
                t.putExtra("video", videoParsed);
                startActivity(t);
            }
        });
        TextView preparate =  rootView.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String seconds = WEnt04.restSeconds;
        // NumberFormatException if restSeconds is not a plain integer; "20" gives 20.
        totalSeconds = Integer.parseInt(seconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling value is drawn mirrored.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Set up before any handler or timer can call speak.
        speaker.init(getContext());

        // Computed in int and widened: 20 seconds gives 20000 ms.
        long timer = 1000 * totalSeconds;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The flag is all that stops the timer; its next tick cancels it.
                paused = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = ExercisePauseFragment3.this.getResources().getString(R.string.sn_pause);
                    speaker.speak(sn_pause);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String left = ExercisePauseFragment3.this.leftTitle;
                    speaker.speak(left);
                }
                // The announcement starts before the fragment is replaced.
                navigateTo(new Exercise6Fragment());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                leaving = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String right = ExercisePauseFragment3.this.title;
                    speaker.speak(right);
                }
                navigateTo(new Exercise7Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = ExercisePauseFragment3.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
                gifView.startAnimation();
                // Both flags are cleared first so the new timer's first tick does not cancel it.
                paused = false;
                leaving = false;
                // Set the progress bar
                long partialtime = remainingMillis;
                // A fresh timer per resume; the previous one is cancelled first, so two taps give
                // one navigation to exercise 7.
                TickCountdownTimer clock = new TickCountdownTimer(partialtime, 100){
                    @Override
                    public void onFinish() {
                        // The resumed timer just navigates at the end: no alert, no speech, no
                        // progress reset.
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new Exercise7Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or manual move is acted on at the first tick after the flag is
                        // set, at most 100 ms later.
                        if(paused || leaving) {
                            cancel();
                        } else {
                            // Truncated to whole seconds: 1500 ms shows 1.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With totalSeconds 20 the divisor is 200, so 20000 ms gives 100 and
                            // 5000 ms gives 25.
                            int timer = (int) (millisUntilFinished / (totalSeconds*10));
                            progressBar.setProgress(timer);
                            // Only uncancelled ticks write it, so a pause keeps the last shown
                            // time.
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = clock;
                clock.start();
            }
        });

        // Set the progress bar
        TickCountdownTimer clock = new TickCountdownTimer(timer, 100){
            @Override
            public void onFinish() {
                // Catches a pause or manual move set after the last tick, so no sound or
                // navigation follows.
                if (paused || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences count as on when never set.
                boolean pito = preferences.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String right = ExercisePauseFragment3.this.title;
                    speaker.speak(right);
                }
                // The bar is cleared here because the last tick comes before zero.
                progressBar.setProgress(0);
                navigateTo(new Exercise7Fragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || leaving) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int timer = (int) (millisUntilFinished / (totalSeconds*10));
                    progressBar.setProgress(timer);
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        // null on first creation; a recreated view on the same instance cancels the old timer
        // first.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = clock;
        clock.start();

        return rootView;
    }

    @Override
    public void onPause() { //Stop the GIF and hold the countdown.
        super.onPause();
        gifView.stopAnimation();
        // leaving stays false and nothing but continue clears paused, so the count waits after the
        // app returns.
        paused = true;
    }

    @Override
    public void onStart() { //Restart the GIF.
        super.onStart();
        gifView.startAnimation();
    }

    @Override
    public void onStop(){ //Stop the GIF.
        super.onStop();
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // The parent manager's content_main is replaced; commit runs asynchronously after the
        // current callback.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Starts at 0; the tick handlers update it and continue resumes from it.
     */
    private long remainingMillis = 0;
}
