/*
 * Runs one timed exercise screen. It reads exercise fifteen's title, description, GIF and video
 * from CoolEnt05, shows the animated GIF, and counts CoolEnt05.exerciseSeconds down with a
 * TickCountdownTimer that fires every 100 ms. Each active tick writes the whole seconds left, a
 * 0–100 progress value and remainingMillis. Pause, info and onPause only raise the paused flag,
 * and Continue builds a fresh timer from remainingMillis to replace the one held in countdown. At
 * the natural end it zeroes the bar, plays the alert and speaks the end text as preferences allow,
 * then shows RoutineFinishedFragment; the back button instead marks the run skipped and shows
 * ExercisePauseFragmentThree.
 */
package app.exercise13;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause7.ExercisePauseFragmentThree;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseFifteenFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;

    private GifImageView gifView;

    /**
     * Total length in whole seconds, parsed from CoolEnt05.exerciseSeconds; it sets the length of
     * the first countdown and is the base of every progress value.
     */
    private int durationSeconds;
    private SharedPreferences prefs;

    /**
     * Created and initialised near the end of onCreateView; the listeners that call speak only run
     * on clicks delivered after that method has returned.
     */
    private SpeechHelper speaker = null;

    /**
     * Exercise data copied from CoolEnt05 in onCreateView; title is also spoken by the back
     * button.
     */
    String title, description, gifUrl, videoUrl;

    /**
     * Continue cancels the held timer. Each tick checks paused and skipped and cancels itself, so
     * stopping takes effect within about one 100 ms tick.
     */
    private boolean paused = false;
    /**
     * The one timer treated as live; it is replaced by the first countdown and again by each
     * Continue.
     */
    private TickCountdownTimer countdown;
    /**
     * Set only by the back button, together with paused; it also stops onFinish from running the
     * finish path.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished from a tick that ran while neither flag was set; Continue starts
     * its new timer from this value, so a resume picks up at the last value shown.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        title = CoolEnt05.title15;
        description = CoolEnt05.desc15;
        gifUrl = CoolEnt05.gif15;
        videoUrl = CoolEnt05.video15;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final copies captured by the info listener, so the details screen receives the values
        // read above.
        final String titulofinal = title;
        final String descfinal = description;
        final String giffinal = gifUrl;
        final String videofinal = videoUrl;

        // Imagen / tool
        ImageView toolImage = rootView.findViewById(R.id.ejer15);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = toolImage.getLayoutParams();
        // The height, in pixels, is written into the view's existing layout params object.
        params.height = 100;

        // Botón info
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops both the GIF and the countdown; onResume
                // restarts only the GIF, so the count stays stopped until Continue.
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titulofinal);
                intent.putExtra("desc", descfinal);
                intent.putExtra("gif", giffinal);
                intent.putExtra("video", videofinal);
                startActivity(intent);
            }
        });

        // Config
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if exerciseSeconds is not a plain integer
        // string.
        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);

        // Botones
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from remainingMillis rather than the full duration; e.g. paused with
                // 12,340 ms left, the new timer counts those 12,340 ms down.
                gifView.startAnimation();

                paused = false;
                skipped = false;

                TickCountdownTimer resumeTimer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the full duration still left: millis / (seconds × 10) equals
                        // millis × 100 / (seconds × 1000); with 30 s, 15,000 ms left gives 15000 /
                        // 300 = 50.
                        int progress = (int) (millisUntilFinished /
                                (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }
                };

                // Cancelling the held timer keeps two timers from updating the same views when
                // Continue is pressed while one is still running.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = resumeTimer;
                resumeTimer.start();

                // Voice prompts default to on when the "voz" preference has never been set.
                if(prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

                // Only the flag changes here; the running timer stops on its next tick.
                paused = true;
            }
        });

        ImageView backButton = rootView.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer neither updates views
                // nor calls onTimerFinished after this fragment is replaced.
                paused = true;
                skipped = true;

                if(prefs.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                Fragment fragment = new ExercisePauseFragmentThree();
                showFragment(fragment);
            }
        });

        ImageView restartButton = rootView.findViewById(R.id.right);
        // Hidden and given no listener, so this screen offers only the backward jump.
        restartButton.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a circle, so the filled part is drawn from the opposite end of the bar.
        progressBar.setRotation(180);

        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The multiplication is done in int and then widened to long; 30 s gives 30,000 ms.
        long duration = durationSeconds*1000;

        // 🔥 TICK CON CAPACIDAD DE PAUSA
        TickCountdownTimer timer = new TickCountdownTimer(duration, 100) {

            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                // Integer division floors, so 4,999 ms left shows 4.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished /
                        (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            public void onFinish() {
                // A pause or skip that lands just before the end keeps the finish path from
                // running.
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }
        };

        // countdown is null on the first view creation; when the view is created again, this stops
        // the timer started for the earlier view.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();

        return rootView;
    }

    // 🔥 FIN DEL TIMER
    private void onTimerFinished() {
        // Sets the final bar and text explicitly instead of relying on what the last tick wrote.
        progressBar.setProgress(0);
        timerText.setText(R.string.end);

        gifView.stopAnimation();

        // The alert sound defaults to on when "pito" is unset.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            speaker.speak(text);
        }

        // Replaces this screen with the routine-finished screen; no exercise follows this one.
        Fragment fragment = new RoutineFinishedFragment();
        showFragment(fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Only the flag is set; onResume does not clear it, so after returning the countdown stays
        // stopped until Continue is pressed.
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

    // Método para mostrar otro fragment en lugar del actual
    public void showFragment(Fragment fragment) {
        // replace removes this fragment from R.id.content_main; commit schedules the transaction,
        // and it is not added to the back stack, so popping the back stack does not bring this
        // screen back.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
