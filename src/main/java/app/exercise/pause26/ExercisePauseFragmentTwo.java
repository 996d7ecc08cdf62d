/*
 * Shows the rest screen that leads into a later exercise. It reads that exercise's title,
 * description, gif and video from CoolEnt01 and counts down the seconds parsed from
 * CoolEnt01.duracionDesc. When the countdown ends, it replaces itself in content_main with
 * ExerciseFragment; the left button returns to ExerciseTimerFragmentC2 instead. Countdowns are
 * TickCountdownTimers with a 100 ms interval, and they share the paused and skipped flags with the
 * click handlers. A tick either writes the time left to the view and to remainingMillis, or
 * cancels its own timer once either flag is set. Continue clears both flags and starts a new timer
 * from remainingMillis.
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

import app.exercise45.ExerciseFragment;
import app.exercise45.ExerciseTimerFragmentC2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est01.CoolEnt01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentTwo extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest. It also sets the scale of the bar: remaining ms / (seconds * 10).
     */
    private int seconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    /**
     * Any set flag makes the live timer cancel itself on its next tick and makes onFinish skip
     * navigation.
     */
    private boolean paused = false ;
    private TickCountdownTimer timer;
    /**
     * Set by left and right just before they navigate away. Only continue clears it.
     */
    private boolean skipped = false ;
    /**
     * Updated on every unpaused tick. It is 0 before the first tick.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl, leftSpeech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // leftSpeech is announced by the left button, and title by the right button and by the
        // natural finish.
        leftSpeech = CoolEnt01.titulo_08;
        title  = CoolEnt01.titulo_09;
        description  = CoolEnt01.desc_09;
        gifUrl = CoolEnt01.gif_09;
        videoUrl = CoolEnt01.video_09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);
        // load the exercise gif
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Tints the icon with color_rojo_dark and sets a fixed 100 px height.
        ImageView importantImg = view.findViewById(R.id.ejer9);
        importantImg.setImageResource(R.drawable.ic_ejercicios);
        importantImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        importantImg.getLayoutParams().height = 100;
        // Captured by the info listener, which sends them as the "titulo", "desc", "gif" and
        // "video" extras.
        String titulo2 = title;
        String desc = description;
        String gif = gifUrl;
        String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Pauses the countdown and the gif before DetailActCls opens. Returning does not
                // resume them.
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

        // Must parse as an int. For example, "15" gives a 15 s rest and pauseMillis 15000.
        seconds = Integer.parseInt(CoolEnt01.duracionDesc);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped half a turn so that falling progress drains the bar from the opposite end.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        // TTS ENGINE:
        speaker = new SpeechHelper();
        speaker.init(getContext());

        long pauseMillis = seconds * 1000;
        // PAUSE BUTTON:
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // The live timer notices this flag on its next tick and cancels itself.
                paused = true;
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
                // Flags are set first so that the old timer neither updates this view nor
                // navigates again in onFinish.
                skipped = true;
                if(prefs.getBoolean("voz",true)){
                    String leftNam = leftSpeech;
                    speaker.speak(leftNam);
                }
                // Going back leads to ExerciseTimerFragmentC2.
                replaceFragment(new ExerciseTimerFragmentC2());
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
                // Skipping forward leads straight to ExerciseFragment.
                replaceFragment(new ExerciseFragment());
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
                gifView.startAnimation();
                // Clearing both flags lets the new timer update the view. Any earlier timer is
                // cancelled before the new one starts.
                paused = false;
                skipped = false;
                long remainingTime = remainingMillis;
                // Resumes from the last saved remaining time. Its finish goes to ExerciseFragment
                // with no alert, speech or bar reset.
                TickCountdownTimer tickCountDown = new TickCountdownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop the timer if paused or skipped
                        if (paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with seconds 15 and 6000 ms left, progress is 6000 /
                            // 150 = 40 and the text shows 6.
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
                        replaceFragment(new ExerciseFragment());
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
        // The first countdown covers the full rest and starts before onCreateView returns.
        timer = new TickCountdownTimer(pauseMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop the timer if paused or skipped
                if (paused || skipped) {
                    this.cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the start, 15000 / 150 gives 100, and the value falls toward 0.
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
                // Sound and speech each default to on when their preference is unset.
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
                replaceFragment(new ExerciseFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground stops the countdown. onResume restarts only the gif animation.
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
        // Swaps this fragment out of content_main without adding it to the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Replace the current fragment with the specified fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
