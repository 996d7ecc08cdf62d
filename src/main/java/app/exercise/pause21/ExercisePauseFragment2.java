/*
 * Shows a rest screen with a countdown that, when it runs out, plays an alert, speaks the next
 * title and replaces itself with Exercise6Fragment. onCreateView reads the title, GIF, detail data
 * and WEnt04.restSeconds from static fields, starts a timer that ticks every 100 ms, and wires the
 * pause, continue, detail and left/right buttons. Handlers and onPause stop the count only by
 * setting the shared flags paused and leaving, which each tick and finish checks. The time left is
 * kept in remainingMillis so continue can start a new timer from it, and countdown holds the
 * newest timer so it can be cancelled.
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
import app.exercise39.ExerciseTimer5Fragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment2 extends Fragment {
    /**
     * Read from WEnt04 in onCreateView; leftTitle is spoken by the back button, title is displayed
     * and spoken on the way forward, and the others go to the detail screen.
     */
    String leftTitle, title, description, gifUrl, videoUrl;
    /**
     * Rest length in seconds; it gives the first timer's length and the divisor for the progress
     * value.
     */
    private int totalSeconds;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Pause, detail, the left/right buttons and onPause set it, and only continue clears it, so a
     * stopped count resumes only through continue.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set together with paused by the left/right buttons, so the timer still running neither ticks
     * on nor navigates after the manual move.
     */
    private boolean leaving = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftTitle comes from title05; the shown title and all detail data come from the 06
        // fields.
        leftTitle = WEnt04.title05;
        title = WEnt04.title06;
        description = WEnt04.desc06;
        gifUrl = WEnt04.gif06;
        videoUrl = WEnt04.video06;
        TextView exTitle =  rootView.findViewById(R.id.titulo);
        exTitle.setText(title);
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so it can appear after onCreateView has returned.
        Glide.with(this).load(gifUrl).into(gifView);
        // The ejer6 icon in the shared layout gets a new image and tint, and its height is set to
        // 100 px on its params before the first layout.
        ImageView nextExercise = rootView.findViewById(R.id.ejer6);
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
                // Once paused, the count stays stopped after returning from the detail screen,
                // since onStart restarts only the GIF.
                paused = true;
                // Extras "titulo", "desc", "gif" and "video" carry the data to the detail screen.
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
        // Throws NumberFormatException if restSeconds is not a plain integer; "45" gives 45.
        totalSeconds = Integer.parseInt(seconds);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling value is drawn mirrored.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialised here, before any handler or timer can speak.
        speaker.init(getContext());

        // Computed in int and widened to long: 45 seconds gives 45000 ms.
        long timer = 1000 * totalSeconds;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                paused = true;
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = ExercisePauseFragment2.this.getResources().getString(R.string.sn_pause);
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
                    String left = ExercisePauseFragment2.this.leftTitle;
                    speaker.speak(left);
                }
                // The speech is started before the fragment is swapped.
                navigateTo(new ExerciseTimer5Fragment());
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
                    String right = ExercisePauseFragment2.this.title;
                    speaker.speak(right);
                }
                navigateTo(new Exercise6Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = ExercisePauseFragment2.this.getResources().getString(R.string.sn_weiter);
                    speaker.speak(sn_weiter);
                }
                gifView.startAnimation();
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                paused = false;
                leaving = false;
                // Set the progress bar
                long partialtime = remainingMillis;
                // Each resume builds another timer after cancelling the previous one, so repeated
                // taps lead to a single navigation to exercise 6.
                TickCountdownTimer clock = new TickCountdownTimer(partialtime, 100){
                    @Override
                    public void onFinish() {
                        // The resumed timer only navigates when it ends; it plays no alert, speaks
                        // nothing and leaves the progress bar as the last tick set it.
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new Exercise6Fragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // How pause and leaving stop a running timer; the cancel happens on the
                        // first tick after the flag is set.
                        if(paused || leaving) {
                            cancel();
                        } else {
                            // Truncated seconds: 2999 ms left shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With totalSeconds 45 the divisor is 450, so 45000 ms gives 100 and
                            // 9000 ms gives 20.
                            int timer = (int) (millisUntilFinished / (totalSeconds*10));
                            progressBar.setProgress(timer);
                            // Written only by ticks that were not cancelled, so a pause keeps the
                            // last shown time here.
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
                // A pause or manual move set after the last tick is caught here, so the finish
                // does nothing.
                if (paused || leaving) {
                    return;
                }
                // The "pito" and "voz" preferences both count as on when never set.
                boolean pito = preferences.getBoolean("pito", true);
                if (pito) {
                    AlertSound.playAlert(getContext());
                }
                boolean voz = preferences.getBoolean("voz", true);
                if (voz) {
                    String right = ExercisePauseFragment2.this.title;
                    speaker.speak(right);
                }
                // The final tick comes before zero, so the bar is cleared here before leaving.
                progressBar.setProgress(0);
                navigateTo(new Exercise6Fragment());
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
        // null on the first onCreateView; a second onCreateView on the same instance cancels the
        // earlier timer before starting the new one.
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
        // leaving stays false and onStart does not clear paused, so after the app comes back the
        // user must tap continue.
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
        // Replaces the content of content_main in the parent manager; commit is asynchronous, so
        // the swap happens after the current callback returns.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    /**
     * Starts at 0; the tick handlers write it and continue reads it.
     */
    private long remainingMillis = 0;
}
