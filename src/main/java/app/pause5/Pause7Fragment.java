/*
 * Counts down PainEnt04.restSeconds seconds before exercise 7, showing that exercise's title and
 * GIF, then replaces itself with ExerciseTimerFragmentA. onCreateView reads the static exercise
 * data, wires the buttons and starts a TickCountdownTimer. Buttons and lifecycle callbacks reach
 * the running timer only through the shared paused and skipped flags, which each tick polls, and
 * through remainingMillis, which each accepted tick refreshes. Continue builds a fresh timer from
 * remainingMillis and swaps it into timer. Every exit goes through showFragment, which replaces
 * this fragment in content_main.
 */
package app.pause5;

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

import app.exercise17.ExerciseFragment6;
import app.exercise17.ExerciseTimerFragmentA;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent04.PainEnt04;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.felipecsl.gifimageview.library.GifImageView;

public class Pause7Fragment extends Fragment {
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    private TextView timerText;
    /**
     * Full countdown length in whole seconds, parsed from PainEnt04.restSeconds; onTick also uses
     * it as the base of the progress percentage.
     */
    private int seconds;
    private GifImageView gifView;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    /**
     * Spoken by the left arrow; it holds exerciseTitle6, while title and the other fields describe
     * exercise 7.
     */
    String leftSpeech;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; while it is true
     * a ticking timer cancels itself and onFinish returns without acting.
     */
    private boolean paused = false;
    /**
     * The countdown last started, kept so that starting a new one cancels it first and two timers
     * do not update the same views.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused by the arrows just before they navigate, so a timer still scheduled
     * does not call showFragment a second time.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last accepted tick; continue restarts from this value. It is 0
     * until the first tick runs.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftSpeech= PainEnt04.exerciseTitle6;
        title = PainEnt04.exerciseTitle7;
        description= PainEnt04.exerciseDesc7;
        gifUrl = PainEnt04.exerciseGif7;
        videoUrl = PainEnt04.exerciseVideo7;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF in the background and ties the request to this fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView imageView= view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        // Height in pixels; the view has not been laid out yet, so the first layout pass picks up
        // the change.
        params.height=100;
        LinearLayout linearLayout6 = view.findViewById(R.id.info);
        linearLayout6.setOnClickListener(new View.OnClickListener() {
            // These copies are taken when the listener is constructed, after the four fields above
            // were filled, so the detail screen gets the loaded values.
            String m = title;
            String n = description;
            String o = gifUrl;
            String p = videoUrl;
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Stops the countdown while the detail screen is open; it stays stopped on return
                // because only continue clears paused.
                paused = true;
                // The extra names are the keys the receiving activity has to look up.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",m);
                intent.putExtra("desc",n);
                intent.putExtra("gif",o);
                intent.putExtra("video",p);
                startActivity(intent);
            }
        });
        TextView textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSeconds is not a plain decimal integer.
        seconds = Integer.parseInt(PainEnt04.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes the shrinking progress drain toward the opposite
        // end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        // Initialised here so the speaker is ready before any click or onFinish asks it to speak.
        speaker.init(getContext());
        // Length in milliseconds, for example 30 seconds gives 30000.
        long finish = seconds * 1000;
        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Only the flag is set, so the running timer cancels itself on its next tick and
                // remainingMillis keeps the last shown value.
                paused = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    speaker.speak(toSpeak);
                }
            }
        });

        ImageView izquierda= view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the old timer's next tick cancels it
                // and a late onFinish returns early.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = leftSpeech;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseFragment6());
            }
        });

        ImageView derecha= view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                showFragment(new ExerciseTimerFragmentA());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    speaker.speak(toSpeak);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                paused = false;
                skipped = false;
                // resumes the countdown from the time left when it was stopped
                TickCountdownTimer timerA = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipped) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with seconds = 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one plays no alert, speaks
                        // nothing and leaves the bar as it is; it only navigates.
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragmentA());
                    }
                };
                // The held timer has normally already cancelled itself on a paused tick, but if
                // continue is pressed while it still runs, this stops it.
                if (timer != null) {
                    timer.cancel();
                }
                timer = timerA;
                timerA.start();
            }
        });
            final TickCountdownTimer countdownTimer = new TickCountdownTimer(finish, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    // Integer division truncates, so 2999 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the rest time still left
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // The "pito" and "voz" switches both default to on when the user has never set
                // them.
                if (preferences.getBoolean("pito",true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz",true)) {
                    String toSpeak = title;
                    speaker.speak(toSpeak);
                }
                // The last tick can leave the bar above zero, so it is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragmentA());
            }
        };
        // timer is null on first creation; it can already hold a timer when the view is recreated
        // for the same fragment instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = countdownTimer;
        countdownTimer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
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
     * Replaces whatever occupies content_main in the parent manager; commit schedules the
     * transaction instead of running it immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
