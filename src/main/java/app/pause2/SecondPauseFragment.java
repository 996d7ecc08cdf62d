/*
 * Counts down the rest period before the eleventh exercise of the EstMusc02 routine and shows that
 * exercise's title and gif, then opens Exercise11Fragment. The paused and skipped flags are the
 * only way any control stops a countdown: each tick tests them and cancels its own timer, and
 * otherwise records the time left in remainingMillis. Continue clears the flags and starts a new
 * timer from that saved value. The left and right buttons move to Exercise10Fragment or
 * Exercise11Fragment, and Info opens the detail activity while pausing.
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

import app.exercise7.Exercise10Fragment;
import app.exercise7.Exercise11Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class SecondPauseFragment extends Fragment {

    /**
     * The name of the upcoming eleventh exercise, spoken when the rest ends and when skipping
     * forward.
     */
    String title;
    /**
     * The name of the tenth exercise, spoken when the left button returns to it.
     */
    String previousName;

    String description;
    private SpeechHelper speaker = null;
    /**
     * Nothing cancels a timer from outside on pause or skip; these flags make the timer cancel
     * itself on its next tick and keep onFinish from navigating.
     */
    private boolean paused = false, skipped = false;
    /**
     * Holds only the latest countdown started from onCreateView or Continue.
     */
    private TickCountdownTimer timer;
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * The full rest length in seconds, parsed from EstMusc02.restSeconds; it also serves as the
     * divisor for the progress value.
     */
    private int seconds;
    String gifUrl;
    String videoUrl;
    private SharedPreferences prefs;
    /**
     * The time left at the last running tick, and 0 before any tick; Continue resumes from this
     * value.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous item is the tenth and the current one the eleventh, both read from
        // EstMusc02's static fields.
        previousName = EstMusc02.title10;
        title = EstMusc02.title11;
        description = EstMusc02.desc11;
        gifUrl = EstMusc02.gifUrl11;
        videoUrl = EstMusc02.videoUrl11;

        TextView titleText = (TextView) v.findViewById(R.id.titulo);

        titleText.setText(title);
        gifView = (GifImageView) v.findViewById(R.id.gifImageView);

        // Glide fetches the gif URL asynchronously and draws it into gifView.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejercicio11 = (ImageView) v.findViewById(R.id.ejer11);
        ejercicio11.setImageResource(R.drawable.ic_ejercicios);
        ejercicio11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio11.getLayoutParams();
        // A height of 100 pixels, written into the view's current layout params.
        layoutParams.height = 100;

        // Local copies so the anonymous info listener can capture them.
        String titulo = this.title;
        String descripcion = this.description;
        String gif = this.gifUrl;
        String videoReal = this.videoUrl;

        LinearLayout infoLayout = (LinearLayout) v.findViewById(R.id.info);
        // Pauses the countdown (it cancels on its next tick) and opens DetailActCls with the
        // title, description, gif and video extras; coming back does not resume it, and the user
        // must press Continue.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif);
                intent.putExtra("video", videoReal);

                startActivity(intent);
            }
        });

        TextView textPause = (TextView) v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when restSeconds does not parse as an integer.
        seconds = Integer.parseInt(EstMusc02.restSeconds);

        // Initialize the progress bar and timer text view
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Flip the progress bar horizontally
        timerText = v.findViewById(R.id.timer);

        // Initialize the speaker
        speaker = new SpeechHelper();
        // Must run before speak is called from any listener or timer.
        speaker.init(getContext());

        // A 45-second rest, for instance, gives 45000 ms for the first countdown.
        long durationMillis = seconds * 1000;

        ImageView btnPausa = (ImageView) v.findViewById(R.id.pausa);

        // Stops the gif and sets paused; the timer cancels itself on its next tick, and
        // remainingMillis keeps the last stored time.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    speaker.speak(text2);
                }
            }
        });

        ImageView btnI = (ImageView) v.findViewById(R.id.left);

        // Returns to the tenth exercise, speaking its name when "voz" is on or unset; both flags
        // stop the running countdown and block its finish navigation.
        btnI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousName);
                }
                openFragment(new Exercise10Fragment());
            }
        });

        ImageView btnR = (ImageView) v.findViewById(R.id.right);

        // Skips ahead to the eleventh exercise, announcing its title when voice is enabled.
        btnR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                openFragment(new Exercise11Fragment());
            }
        });

        ImageView btnContinue = (ImageView) v.findViewById(R.id.continuar);

        // Clears both flags and starts a new countdown from remainingMillis; pressing it before
        // the first tick starts from 0.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text2);
                }
                gifView.startAnimation();
                paused = false;
                skipped = false;

                long remainingMillis = SecondPauseFragment.this.remainingMillis;

                // Repeated Continue taps each start another timer after cancelling the one held in
                // timer, so only one ticks.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            // Cancel the timer if paused
                            this.cancel();
                        } else {
                            // Update the timer text view with the remaining time
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress percentage and update the progress bar
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            // For example, with seconds at 45 and 9000 ms left, 9000 / 450 gives
                            // 20, the percentage of the rest that remains.
                            progressBar.setProgress(progress);

                            // Store the remaining milliseconds in case of pause
                            SecondPauseFragment.this.remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the rest ends this way, the fragment moves on without the alert
                        // sound or spoken title that the first countdown gives.
                        if (paused || skipped) {
                            return;
                        }
                        openFragment(new Exercise11Fragment());
                    }

                };
                timer.start();
            }
        });

        // Cancels any timer this instance still holds from an earlier view creation before the
        // first countdown replaces it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    // Cancel the timer if paused
                    this.cancel();
                } else {
                    // Update the timer text view with the remaining time
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage and update the progress bar
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining milliseconds in case of pause
                    SecondPauseFragment.this.remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Paused or skipped countdowns do not navigate here, so a skip that already
                // replaced the fragment is not followed by a second replace.
                if (paused || skipped) {
                    return;
                }
                // "pito" defaults to true, so the alert plays unless it was stored as false.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Sets the bar to 0 explicitly, since the last tick may have left a value above 0.
                progressBar.setProgress(0);
                openFragment(new Exercise11Fragment());
            }

        };
        timer.start();
        return v;
    }

    /**
     * Sets paused so the countdown stops on its next tick while the fragment is in the background;
     * onStart restarts only the gif, and the countdown resumes only through Continue.
     */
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
     * Swaps the given fragment into content_main, committed without a back-stack entry.
     */
    public void openFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
