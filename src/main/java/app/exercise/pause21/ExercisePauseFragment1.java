/*
 * Shows a rest screen with a countdown that, when it runs out, announces the next exercise and
 * replaces itself with ExerciseTimer5Fragment. onCreateView fills the title, GIF and detail data
 * from static fields of WEnt04, starts a timer of WEnt04.restSeconds seconds that ticks every 100
 * ms, and wires the pause, continue, detail and left/right buttons. The shared flags paused and
 * leaving are how a running timer is stopped: the handlers and onPause set them, and every tick
 * and finish checks them. remainingMillis, written on each tick, is where continue restarts the
 * count, and countdown holds the latest timer so a new one can cancel it.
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
import app.exercise39.ExerciseTimer4Fragment;
import app.exercise39.ExerciseTimer5Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment1 extends Fragment {
    /**
     * Filled from WEnt04 in onCreateView: leftTitle is spoken when going back, title is shown and
     * spoken when going forward, and the rest go to the detail screen.
     */
    String leftTitle, title, description, gifUrl, videoUrl;
    /**
     * Rest length in seconds; it sets the first timer's length and the divisor that turns the time
     * left into progress.
     */
    private int totalSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Set by pause, detail, the left/right buttons and onPause, and cleared only by continue, so
     * once set the count stays stopped until continue is tapped.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set with paused by the left/right buttons so that a running timer neither keeps ticking nor
     * navigates a second time after the manual move.
     */
    private boolean leaving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftTitle is read from title04, while everything shown or passed on comes from the 05
        // fields.
        leftTitle = WEnt04.title04;
        title = WEnt04.title05;
        description = WEnt04.desc05;
        gifUrl = WEnt04.gif05;
        videoUrl = WEnt04.video05;

        TextView exTitle =  rootView.findViewById(R.id.titulo);
        exTitle.setText(title);
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView asynchronously, so the GIF may appear after the view is
        // returned.
        Glide.with(this).load(gifUrl).into(gifView);
        // The ejer5 icon of the shared layout is replaced and tinted, and its height is set to 100
        // px on its params before the view has had its first layout.
        ImageView nextExercise = rootView.findViewById(R.id.ejer5);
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
                // onStart only restarts the GIF, so after coming back from the detail screen the
                // countdown stays stopped until continue is tapped.
                paused = true;
                // The detail screen gets its data through the extras "titulo", "desc", "gif" and
                // "video".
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
        // parseInt throws NumberFormatException if restSeconds is not a plain integer; "30" gives
        // 30.
        totalSeconds = Integer.parseInt(seconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation draws the bar mirrored; its value falls from full toward 0 as time runs
        // out.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // The speaker is set up here, before any button or timer can call speak.
        speaker.init(getContext());

        // The product is computed in int and then widened to long; 30 seconds gives 30000 ms.
        long timer = 1000 * totalSeconds;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pausing does not cancel the timer directly; the next tick sees the flag and
                // cancels it, and remainingMillis keeps the last shown time.
                paused = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = ExercisePauseFragment1.this.getResources().getString(R.string.sn_pause);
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
                    String left = ExercisePauseFragment1.this.leftTitle;
                    speaker.speak(left);
                }
                // The announcement is started before the fragment is replaced.
                navigateTo(new ExerciseTimer4Fragment());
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
                    String right = ExercisePauseFragment1.this.title;
                    speaker.speak(right);
                }
                navigateTo(new ExerciseTimer5Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = ExercisePauseFragment1.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
                gifView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                paused = false;
                leaving = false;
                // Set the progress bar
                long partialtime = remainingMillis;
                // A new timer is built for every resume; the previous one is cancelled first, so
                // only one timer runs and calls navigateTo when it finishes.
                TickCountdownTimer clock = new TickCountdownTimer(partialtime, 100){
                    @Override
                    public void onFinish() {
                        // A resumed timer only navigates when it ends, with no alert sound, no
                        // speech and no progress reset, unlike the first timer.
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseTimer5Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause and leaving stop the timer only by this flag check on the next
                        // tick, at most 100 ms later.
                        if(paused || leaving) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 4900 ms left shows 4.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With totalSeconds 30 the divisor is 300, so 30000 ms left gives 100
                            // and 15000 ms gives 50: the value runs from 100 toward 0.
                            int timer = (int) (millisUntilFinished / (totalSeconds*10));
                            progressBar.setProgress(timer);
                            // Stored only on ticks that were not cancelled, so it holds the time
                            // last shown when a pause took effect.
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
                // The flags are checked because the finish can still come when a pause or a manual
                // move was set after the last tick.
                if (paused || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences both count as on when they have never been set.
                boolean pito = preferences.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String right = ExercisePauseFragment1.this.title;
                    speaker.speak(right);
                }
                // The last tick comes before zero, so the bar is emptied here.
                progressBar.setProgress(0);
                navigateTo(new ExerciseTimer5Fragment());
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
        // On the first onCreateView countdown is null; if the view is created again for the same
        // instance, the earlier timer is cancelled first.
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
        // Only paused is set, not leaving, and onStart does not clear it, so after the app comes
        // back the count waits for continue.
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
        // The fragment replaces whatever is in content_main in the parent manager; commit is
        // asynchronous, so the swap happens after the current handler returns.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Starts at 0, is written by both timers' tick handlers and is read by continue to size the
     * resumed timer.
     */
    private long remainingMillis = 0;
}
