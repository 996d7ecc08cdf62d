/*
 * Runs a rest countdown for the routine step whose M03Act fields end in 15. It shows that step's
 * title and GIF and counts down M03Act.restSeconds in 100 ms ticks. When the count ends it may
 * sound an alert, speaks the title, and replaces itself with ExerciseTimerFragment. The paused and
 * skipped flags are shared by the click handlers, onPause and the timer callbacks: handlers only
 * set them, and each tick cancels its own timer once either is set. remainingMillis carries the
 * last ticked time to the continue button, which starts a fresh timer from there.
 */
package app.exercise.pause19;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise38.ExerciseTimerFragment;
import app.exercise38.ExerciseTimerFragmentC;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent03.M03Act;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragment15 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences prefs;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by the continue
     * button; both timer callbacks test it before doing anything.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the arrow buttons, so a timer still running when an arrow replaces this fragment
     * cannot navigate a second time from onFinish.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished written by a tick, so it stays 0 until the first tick has run; the
     * continue button resumes from this value.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;
    private SpeechHelper speaker = null;
    String title;
    String videoUrl;
    String description;
    String leftSpeech;

    String gifUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // leftSpeech is spoken only by the left arrow; title is spoken by the right arrow and at
        // the natural end of the countdown.
        leftSpeech = M03Act.title14;
        title = M03Act.title15; //actual
        description = M03Act.desc15;
        gifUrl = M03Act.gifUrl15;
        videoUrl = M03Act.videoId15;


        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);


        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously; playback is then started and stopped separately
        // through gifView by onStart, onStop and the buttons.
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);




        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and fills it with the colour; the height set next is in
        // pixels, as layout params are.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Local copies captured by the info listener and sent to DetailActCls as the extras
        // titulo, desc, gif and video.
        String finalTitle1 = title;
        String finalDescription1 = description;
        String finalGifUrl1 = gifUrl;
        String finalVideoUrl1 = videoUrl;
        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pausing here means the countdown stops at its next tick while DetailActCls is
                // open; returning runs onStart, which restarts the GIF but not the countdown, so
                // the user must press continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle1);
                intent.putExtra("desc", finalDescription1);
                intent.putExtra("gif", finalGifUrl1);
                intent.putExtra("video", finalVideoUrl1);
                startActivity(intent);
            }
        });



        TextView motivationTV = view.findViewById(R.id.textPausa);
        motivationTV.setText(R.string.preparate);




        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer
        // string, so the view is never returned.
        durationSeconds = Integer.parseInt(M03Act.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains towards the opposite end from its default
        // direction.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getContext());




        // For example, a restSeconds of 30 gives 30000 ms for the first timer.
        long durationMillis = durationSeconds * 1000;
        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here: its next tick sees the flag and cancels itself,
                // leaving remainingMillis at the last shown value for the continue button.
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(textoPausa);
                }

            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set so the running timer cancels itself on its next tick, and its
                // onFinish returns early if it still fires after showFragment.
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(leftSpeech);
                showFragment(new ExerciseTimerFragmentC());
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                showFragment(new ExerciseTimerFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    speaker.speak(message);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Resumes from the time saved by the last tick; if no tick ran yet this is 0.
                final long resumeMillis = remainingMillis;
                if (timer != null) {
                    // Cancels the previous timer so two timers never tick together, both writing
                    // remainingMillis and both able to call showFragment.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(resumeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Divides by the full pause length, not resumeMillis, so the bar continues
                        // from where it stopped: 30 s pause, 12000 ms left gives 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    // Unlike the first timer's onFinish, this one plays no alert, speaks nothing
                    // and does not set the bar to 0 before navigating.
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimerFragment());
                    }
                };
                timer.start();
            }
        });


        // Ticks every 100 ms. Each tick first checks the pause and skip flags, because the click
        // handlers for pause and the arrows only set flags and never cancel the timer.
        if (timer != null) {
            // A fresh instance has a null timer here; this cancel matters only if onCreateView
            // runs again on the same fragment instance.
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 4900 ms left shows as 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // remaining time as a percentage of the whole pause
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                // A pause that lands after the last tick can still let onFinish be called, so this
                // guard keeps a paused or skipped screen from navigating.
                if (paused || skipped) {
                    return;
                }
                // The pito and voz preferences default to true, so the alert and the speech play
                // unless the user has turned them off.
                if (prefs.getBoolean("pito", true))
                    AlertSound.playAlert(getContext());
                if (prefs.getBoolean("voz", true))
                    speaker.speak(title);
                // Cleared explicitly because the last tick can leave a small value: with a 5 s
                // pause, 100 ms left gives 100 / 50 = 2.
                progressBar.setProgress(0);
                showFragment(new ExerciseTimerFragment());
            }
        };
        timer.start();

        return view;
    }

    // Stops the animation and the countdown.
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only sets the flag; nothing in onStart clears it, so after the fragment resumes the
        // countdown stays stopped until continue is pressed.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void showFragment(Fragment fragment) {

        // Replaces whatever occupies content_main in the parent's manager, removing this fragment;
        // commit() schedules the change rather than applying it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
