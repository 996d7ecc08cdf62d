/*
 * Counts down a rest period before the exercise whose title, description, GIF and video come from
 * CoolEnt03's fields ending in 9, then replaces itself in content_main with ExerciseFragment.
 * onCreateView loads that exercise into the layout, wires the info, pause, left, right and
 * continue controls, and starts the first countdown. Controls and onPause halt a running countdown
 * by setting the shared paused or navigating flags, which each tick and onFinish check. The timer
 * then cancels itself on its next tick. The continue control restarts counting from
 * remainingMillis, the last value a tick stored.
 */
package app.exercise.pause;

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

import app.exercise.timer2.ExerciseFragment;
import app.exercise.timer2.ExerciseTimerFragmentEight;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est03.CoolEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseAltFragment extends Fragment {

    /**
     * Title of the entry before this one (field 8), spoken when the left control goes back to
     * ExerciseTimerFragmentEight.
     */
    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Length of the rest in seconds, parsed from CoolEnt03.restSeconds; it also sets the divisor
     * for the progress value.
     */
    private int totalSeconds;
    /**
     * Set by pause, info, left, right and onPause; a tick that sees it true cancels its timer, and
     * onFinish then does nothing.
     */
    private boolean paused = false;
    /**
     * Set by left and right before they replace the fragment, so a pending tick or finish cannot
     * trigger a second replacement.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left as of the last tick; the continue control builds its new countdown from
     * this value.
     */
    private long remainingMillis = 0;
    private SpeechHelper speaker = null;
    private SharedPreferences preferences;
    /**
     * Countdown currently running, cancelled before "continue" starts another.
     */
    private TickCountdownTimer countdown = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are copied from static CoolEnt03 fields each time the view is created.
        previousTitle = CoolEnt03.exerciseTitle8;
        title = CoolEnt03.exerciseTitle9;
        description = CoolEnt03.exerciseDesc9;
        gifUrl = CoolEnt03.exerciseGif9;
        videoUrl = CoolEnt03.exerciseVideo9;

        TextView tituloGroup = view.findViewById(R.id.titulo);
        tituloGroup.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifImageView);
        ImageView image = view.findViewById(R.id.ejer9);

        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;





        // Copies the values into locals that the anonymous info listener captures.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the rest; the countdown cancels itself on its
                // next tick.
                gifImageView.stopAnimation();
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitle);
                intent.putExtra("desc",finalDescription);
                intent.putExtra("gif",finalGifUrl);
                intent.putExtra("video",finalVideoUrl);
                startActivity(intent);

            }
        });

        TextView textoPausaControl = view.findViewById(R.id.textPausa);
        textoPausaControl.setText(R.string.preparate);



        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if restSeconds is not an integer string.
        totalSeconds = Integer.parseInt(CoolEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);


        // Draws the bar flipped, so it fills and shrinks from the opposite side.
        progressBar.setRotation(180);


        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Full rest in milliseconds, e.g. 30 seconds gives 30000.
        long tiempo = totalSeconds * 1000;

        ImageView pausaControl = view.findViewById(R.id.pausa);
        pausaControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;


                // The voz preference, true when unset, gates every spoken cue in this fragment.
                if(preferences.getBoolean("voz", true)){
                    String mensaje = getResources().getString(R.string.sn_pause);
                    speaker.speak(mensaje);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Goes back to the previous exercise's timer screen.
                replaceFragment(new ExerciseTimerFragmentEight());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Skips the rest of the pause and opens the exercise directly.
                replaceFragment(new ExerciseFragment());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(preferences.getBoolean("voz", true)){
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    speaker.speak(mensaje);
                }
                gifImageView.startAnimation();
                paused = false;
                navigating = false;

                // Cancelling the previous timer keeps two countdowns from updating the views and
                // replacing the fragment at once.
                if (countdown != null) {
                    countdown.cancel();
                }
                // Unlike the first countdown, this one's onFinish plays no alert and speaks no
                // title before switching.
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        replaceFragment(new ExerciseFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || navigating) {
                            cancel();
                            return;
                        }
                        // Integer division truncates, so 4900 ms left shows 4.
                        int seconds = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(seconds));

                        // remaining time as a percentage of the whole pause
                        int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;

                    }
                };
                countdown.start();
            }
        });
        // First countdown over the whole rest, started as soon as the view is built.
        countdown = new TickCountdownTimer(tiempo, 100) {
            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference, true when unset, controls the alert sound at the end of the
                // rest.
                if(preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)){
                    speaker.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || navigating) {
                    cancel();
                    return;
                }
                int seconds = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(seconds));
                // With totalSeconds 30 the divisor is 300, so 15000 ms left gives 50 and 30000
                // gives 100.
                int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Setting paused here makes a countdown that ticks after the fragment leaves the
        // foreground cancel itself; onStart restarts only the GIF, so counting resumes through
        // continue.
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    public void replaceFragment(Fragment newFragment) {
        // Swaps the fragment shown in content_main of the parent fragment manager; every fragment
        // switch in this class goes through here.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, newFragment);


        transaction.commit();
    }
}
