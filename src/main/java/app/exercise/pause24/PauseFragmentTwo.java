/*
 * Drives the rest countdown shown before the exercise whose data comes from the exercise8 fields
 * of M05Act, with its GIF playing and M05Act.restSeconds counting down. onCreateView inflates the
 * layout, binds the click handlers and starts the first timer. Its ticks write the seconds, the
 * progress bar and remainingMillis. Its finish plays the optional alert, speaks the title and
 * replaces content_main with TimedExerciseFragment8. The paused and navigating fields tie the
 * handlers, timers and onPause together: a set flag makes the running timer cancel itself on the
 * next tick and makes onFinish return early. Only continuar clears them and starts a new timer
 * from remainingMillis.
 */
package app.exercise.pause24;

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

import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent05.M05Act;
import com.felipecsl.gifimageview.library.GifImageView;
import exercise4.TimedExerciseFragment7;
import exercise4.TimedExerciseFragment8;
import com.bumptech.glide.Glide;

public class PauseFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, used for the first timer and as the progress divisor base.
     */
    private int pauseSeconds;
    private SharedPreferences prefs;
    private GifImageView gifView;
    /**
     * Taken from M05Act when the view is built. previousTitle is the exercise7 title, spoken on
     * going back.
     */
    String title,description,gifUrl,videoUrl,previousTitle;
    
    private SpeechHelper speaker = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. Each tick and
     * each onFinish checks it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by left and right. Once the user has navigated away, it stops a pending timer from
     * navigating again.
     */
    private boolean navigating = false;
    /**
     * Time left at the last tick, which continuar starts from. It is 0 before any tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // A one-time read, so changes to the M05Act fields apply only to a newly built view.
        previousTitle = M05Act.exercise7Title;

        title = M05Act.exercise8Title;
        description = M05Act.exercise8Desc;
        gifUrl = M05Act.exercise8Gif;
        videoUrl = M05Act.exercise8Video;

        ((TextView) v.findViewById(R.id.titulo)).setText(title);
        gifView = v.findViewById(R.id.gifImageView);
        // Glide loads gifUrl into gifView. Animation is controlled by separate calls on gifView.
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView img = (ImageView) v.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the icon height in pixels via its layout params.
        img.getLayoutParams().height = 100;
        // Final locals so the anonymous listener sends the values captured here.
        final String finalTitulo = title;
        final String finalDescripcion = description;
        final String finalGif = gifUrl;
        final String finalVideo = videoUrl;
        LinearLayout ll = (LinearLayout) v.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The detail screen pauses the countdown the same way as pausa. On return, only
                // continuar restarts it.
                paused = true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescripcion);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException for a non-integer restSeconds, which stops
        // onCreateView before it returns.
        pauseSeconds = Integer.parseInt(M05Act.restSeconds);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn, so the fill runs from the other end.
        progressBar.setRotation(180);

        timerText = v.findViewById(R.id.timer);

        // A helper per view. The speak calls here run only while the voz preference, true by
        // default, is on.
        speaker = new SpeechHelper();
        speaker.init(getActivity());



        // Milliseconds despite the name: restSeconds "10" gives 10000.
        long seconds = pauseSeconds * 1000;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Here only the flag stops the timer, which cancels itself on its next tick. The
                // countdown resumes only through continuar.
                paused = true;

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // Setting the flags before navigateTo makes a still-scheduled tick or finish
                // return instead of replacing the next screen.
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                // Goes back to the exercise7 screen after speaking its title.
                navigateTo(new TimedExerciseFragment7());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Leaves the pause early for the next exercise.
                navigateTo(new TimedExerciseFragment8());
            }
        });

        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();

                // Any earlier timer is cancelled below before the new one starts, so a quick
                // continuar still leaves only one timer running.
                paused = false;
                navigating = false;

                // resume the countdown from the time left when it was paused
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) { cancel(); return; }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // The divisor comes from the full pause, so a resumed bar continues from
                        // its paused level. For example, with 30 s and 9000 ms left, 9000 / 300 =
                        // 30.
                        int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // This finish only navigates, skipping the alert, the spoken title and the
                        // bar reset.
                        navigateTo(new TimedExerciseFragment8());
                    }
                };
                timer.start();
            }
        });


        // Null for a new fragment. It holds a timer only when the same instance builds its view
        // again, and that older timer is cancelled here.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(seconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer stops here only when a tick runs. A pause made just before the end is
                // caught by onFinish, which checks the same flags and does not navigate.
                if (paused || navigating) { cancel(); return; }

                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Scales the remaining time against the whole pause: pauseSeconds 30 makes the
                // divisor 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0.
                int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }


            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference, true by default, decides whether the alert plays.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getActivity());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Leaves the bar empty as the screen changes.
                progressBar.setProgress(0);
                navigateTo(new TimedExerciseFragment8());
            }
        };
        timer.start();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onResume leaves paused set, so the countdown stays stopped after a return until
        // continuar is pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts; the timer stays as it is.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
    /**
     * Replaces the fragment in content_main with the given one. commit schedules the change and
     * nothing is added to the back stack.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
