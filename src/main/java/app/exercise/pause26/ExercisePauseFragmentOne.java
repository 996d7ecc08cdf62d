/*
 * Shows a rest screen before an exercise. It reads that exercise's title, description, gif and
 * video from CoolEnt01, counts down a number of seconds parsed from CoolEnt01.duracionDesc, and
 * then replaces itself in content_main with ExerciseTimerFragmentC2. Each countdown is a
 * TickCountdownTimer ticking every 100 ms. A tick updates the timer text, the progress bar and
 * remainingMillis, and the timer cancels itself on the first tick that sees paused or skipped set.
 * Pause, info and onPause only set paused, while continue clears both flags and starts a new timer
 * from remainingMillis. The left and right buttons set both flags before navigating, so no timer
 * here can later replace the fragment a second time.
 */
package app.exercise.pause26;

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

import app.exercise45.ExerciseTimerFragmentB2;
import app.exercise45.ExerciseTimerFragmentC2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentOne extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView. It is also the base of the divisor that
     * scales remaining milliseconds to a progress value.
     */
    private int seconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Set by pause, info, left, right and onPause. While it is true, a live timer cancels itself
     * on its next tick, and onFinish returns before navigating.
     */
    private boolean paused = false ;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, which leave this screen. Only continue clears it.
     */
    private boolean skipped = false ;
    /**
     * Last remaining time seen by a tick, and continue resumes from it. It stays 0 until the first
     * tick has run.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, leftSpeech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftSpeech is what the left button speaks. title is spoken by the right button and by
        // the first timer's finish. All five values come from fixed CoolEnt01 fields.
        leftSpeech = CoolEnt01.titulo_07;
        title  = CoolEnt01.titulo_08;
        description  = CoolEnt01.desc_08;
        gifUrl = CoolEnt01.gif_08;
        videoUrl = CoolEnt01.video_08;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        // load the exercise gif
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into the GifImageView. From then on, the animation is started and
        // stopped only by the click handlers and lifecycle methods below.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView importantImg = view.findViewById(R.id.ejer8);
        importantImg.setImageResource(R.drawable.ic_ejercicios);
        importantImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels (100) on the existing layout params, without a requestLayout
        // call.
        importantImg.getLayoutParams().height = 100;
        // Local copies captured by the anonymous listener below.
        String titulo2 = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen pauses the countdown just like the pause button.
                // Because onResume does not clear paused, the user resumes with continue after
                // coming back.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if duracionDesc is not an integer string. For example, "20"
        // gives seconds 20.
        seconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // TTS ENGINE:
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Length of the first countdown: a 20 s rest becomes 20000 ms.
        long pauseMillis = seconds * 1000;
        // PAUSE BUTTON:
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The running timer is not cancelled here. It stops itself on its next tick,
                // within about 100 ms, and remainingMillis keeps the last ticked value for
                // continue.
                paused = true;
                // Speech is on by default when the "voz" preference was never stored.
                if(prefs.getBoolean("voz",true)){
                    String espera = getResources().getString(R.string.sn_pause);
                    speaker.speak(espera);
                }
            }
        });
        // GO BACK FRAGMENT:
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Both flags are set before navigating. This keeps the still-running timer from
                // writing to this view or firing a second replaceFragment from onFinish.
                skipped = true;
                if(prefs.getBoolean("voz",true)){
                    String leftNam = leftSpeech;
                    speaker.speak(leftNam);
                }
                replaceFragment(new ExerciseTimerFragmentB2());
            }
        });
        // JUMP OVER FORWARD FRAGMENT:
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if(prefs.getBoolean("voz",true)){
                    String nombre = title;
                    speaker.speak(nombre);
                }
                replaceFragment(new ExerciseTimerFragmentC2());
            }
        });

        // DISABLED PAUSE:
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(prefs.getBoolean("voz",true)){
                    String espera = getResources().getString(R.string.sn_weiter);
                    speaker.speak(espera);
                }
                // Clearing both flags is what lets the new timer's ticks update the view. Each
                // press cancels the held timer and starts a new one from remainingMillis.
                gifView.startAnimation();
                paused = false;
                skipped = false;
                long remainingTime = remainingMillis;
                // Runs for the time left and ticks every 100 ms. Unlike the first timer, its
                // onFinish plays no alert, speaks nothing and does not zero the bar.
                TickCountdownTimer tickCountDown = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop the timer if paused or skipped
                        if (paused || skipped) {
                            // Pause and skip stop these timers here, inside onTick. The newest one
                            // is also kept in timer and cancelled before a new one starts.
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with seconds 20 and 12400 ms left, progress is 12400 /
                            // 200 = 62 and the text shows 12. A full countdown starts at 100.
                            int progress = (int) (millisUntilFinished/(seconds*10));
                            progressBar.setProgress(progress);
                            // Save the current countdown time
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // Automatic jump to next fragment
                        replaceFragment(new ExerciseTimerFragmentC2());
                    }
                };
                if (timer != null) {
                    timer.cancel();
                }
                timer = tickCountDown;
                tickCountDown.start();
            }
        });

        // TIMER
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown starts at once with the full pauseMillis, unless a handler has
        // already set paused or skipped.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop the timer if paused or skipped
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Halfway through a 20 s rest, 10000 ms are left and progress is 10000 / 200 =
                    // 50.
                    int progress = (int) (millisUntilFinished/(seconds*10));
                    progressBar.setProgress(progress);
                    // Save the current countdown time
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                // Plays the alert sound when "pito" is on or unset, then speaks the title.
                if(prefs.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());
                }
                // AUDIO TTS ENGINE:
                if(prefs.getBoolean("voz", true)) {
                    String harder = title;
                    speaker.speak(harder);
                }
                // Automatic jump to next fragment
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragmentC2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Sets paused so the countdown stops when the fragment leaves the foreground. onResume
        // restarts only the gif, so the countdown waits for continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // The pause fragment is swapped out without addToBackStack. The commit takes effect
        // asynchronously on the main thread.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace the current fragment with the specified fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
