/*
 * Runs a rest countdown screen: it shows an exercise's title and animated image, counts down
 * CoolEnt03.restSeconds with a seconds readout and a progress bar, and opens
 * ExerciseTimerFragmentC when time runs out. onCreateView reads its data from static fields of
 * CoolEnt03, wires the buttons and starts the first countdown. The buttons and onPause control the
 * running countdown only through the isPaused and isCancelled flags, which it checks on every tick
 * and at its end. Resume starts a fresh countdown from timeLeftInMillis, the remainder the last
 * tick stored. Every fragment change goes through navigateTo.
 */
package app.exercise.pause;

import android.content.Intent;
import android.content.SharedPreferences;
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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise.timer2.ExerciseTimerFragmentB;
import app.exercise.timer2.ExerciseTimerFragmentC;

public class FirstExercisePauseFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView imageView;
    private SharedPreferences settingPreferences;
    /**
     * Rest length in whole seconds, parsed from CoolEnt03.restSeconds; it sets the first
     * countdown's length and is the base of the progress percentage.
     */
    private int baseline;
    private SpeechHelper tts = null;
    /**
     * Filled once in onCreateView; previousTitle is only spoken by the left button, while title is
     * both shown and spoken.
     */
    String previousTitle;
    String title;
    String description;
    String imgurl;
    String videoUrl;
    /**
     * The latest countdown is held in countdown so resume can cancel it before starting another.
     * Each running countdown also checks isPaused and isCancelled on every tick and cancels itself.
     */
    private TickCountdownTimer countdown = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause; only the resume button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which navigate away straight after; resume clears it
     * again.
     */
    private boolean isCancelled = false;
    /**
     * The last remaining time written by a tick, and the starting point for resume; it stays 0
     * until the first tick runs.
     */
    private long timeLeftInMillis = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once here, so later changes to them do not reach this view.
        previousTitle = CoolEnt03.exerciseTitle4;
        title = CoolEnt03.exerciseTitle5;
        description = CoolEnt03.exerciseDesc5;
        imgurl = CoolEnt03.exerciseGif5;
        videoUrl = CoolEnt03.exerciseVideo5;

        TextView textView = rootView.findViewById(R.id.titulo);
        textView.setText(title);

        imageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(imgurl)
                .into(imageView);

        ImageView imageGrey = rootView.findViewById(R.id.ejer5);
        imageGrey.setImageResource(R.drawable.ic_ejercicios);
        imageGrey.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this marker is 100 px high on every screen density.
        imageGrey.getLayoutParams().height = 100;

        // These copies are what the info listener passes to the detail screen.
        final String currentTitle = title;
        final String currentDescription = description;
        final String currentImgurl = imgurl;
        final String currentVideoUrl = videoUrl;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused halts the countdown on its next tick while the detail activity
                // is on top; coming back does not restart it, only the resume button does.
                imageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", currentTitle);
                intent.putExtra("desc", currentDescription);
                intent.putExtra("gif", currentImgurl);
                intent.putExtra("video", currentVideoUrl);

                startActivity(intent);
            }
        });

        TextView pausaText = rootView.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);


        // Holds the "voz" switch that gates speech and the "pito" switch that gates the alert
        // sound; both read as true when unset.
        settingPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        String durationString = CoolEnt03.restSeconds;
        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain whole
        // number, and onCreateView then fails before any listener or countdown is set up.
        baseline = Integer.parseInt(durationString);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar fills from the opposite end, so it empties toward that end
        // as time runs down.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        // Each view gets its own SpeechHelper; every spoken line in this fragment goes through it.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, a baseline of 30 gives a first countdown of 30000 ms.
        long durationInMillis = baseline * 1000;


        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageView.stopAnimation();
                // Only the flag is set; the countdown cancels itself at its next tick, and
                // timeLeftInMillis keeps the value it last stored for resume.
                isPaused = true;
                boolean sound = settingPreferences.getBoolean("voz", true);
                if (sound) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    tts.speak(textToSpeech);
                }
            }
        });

        ImageView button1 = rootView.findViewById(R.id.left);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running countdown neither updates
                // views nor runs its onFinish navigation after this fragment is replaced.
                isPaused = true;
                isCancelled = true;
                boolean soundround = settingPreferences.getBoolean("voz", true);
                if (soundround) {
                    tts.speak(previousTitle);
                }
                FirstExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentB());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.right);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCancelled = true;
                boolean soundround = settingPreferences.getBoolean("voz", true);
                if (soundround) {
                    tts.speak(title);
                }
                // Skips the rest of the countdown and opens the same screen a finished countdown
                // opens.
                FirstExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentC());
            }
        });

        ImageView imageButton = rootView.findViewById(R.id.continuar);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean soundWeiter = settingPreferences.getBoolean("voz", true);
                if (soundWeiter) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    tts.speak(textToSpeech);
                }
                // Both flags must be cleared before the new countdown starts, or its first tick
                // would see them and cancel it at once.
                imageView.startAnimation();
                isPaused = false;
                isCancelled = false;


                // A fresh timer starts from the stored remainder, after the old one is cancelled.
                // For example, pausing at 12400 ms resumes a 12400 ms countdown.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long timeLeft) {
                        if (isPaused || isCancelled) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated: 12400 ms displays 12.
                            timerText.setText(String.valueOf(timeLeft / 1000));
                            // Remaining time as a percentage of the full duration
                            int progressStatus = (int) (timeLeft / (baseline * 10));
                            // With a baseline of 30 and 15000 ms left, 15000 / 300 gives 50.
                            progressBar.setProgress(progressStatus);
                            timeLeftInMillis = timeLeft;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCancelled) {
                            return;
                        }
                        // Unlike the first countdown's end, this one plays no alert and speaks
                        // nothing before moving on.
                        FirstExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentC());
                    }
                };
                countdown.start();
            }
        });


        // The first countdown runs over the full rest length and is stored in countdown, so a
        // later resume can cancel it.
        countdown = new TickCountdownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (isPaused || isCancelled) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(timeLeft / 1000));
                    // Remaining time as a percentage of the full duration
                    int progressStatus = (int) (timeLeft / (baseline * 10));
                    progressBar.setProgress(progressStatus);
                    timeLeftInMillis = timeLeft;
                }
            }

            @Override
            public void onFinish() {
                // A pause or cancel that came after the last tick still blocks the alert and the
                // navigation here.
                if (isPaused || isCancelled) {
                    return;
                }
                boolean sound = settingPreferences.getBoolean("pito", true);
                if (sound) {
                    AlertSound.playAlert(getContext());
                }
                boolean soundFirst = settingPreferences.getBoolean("voz", true);
                if (soundFirst) {
                    tts.speak(title);
                }
                // The last tick can leave the bar above 0, so it is emptied explicitly before
                // leaving.
                progressBar.setProgress(0);
                FirstExercisePauseFragment.this.navigateTo(new ExerciseTimerFragmentC());
            }
        };
        countdown.start();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        imageView.stopAnimation();
        // Besides stopping ticks, the flag keeps a late onFinish from navigating while the
        // fragment is not in the foreground; only the resume button restarts the countdown.
        isPaused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the image animation; the countdown stays stopped until resume is pressed.
        imageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        imageView.stopAnimation();
    }

    /**
     * Replaces whatever is in R.id.content_main of the parent FragmentManager; commit() is applied
     * asynchronously and throws IllegalStateException if called after the state has been saved.
     */
    public void navigateTo(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
