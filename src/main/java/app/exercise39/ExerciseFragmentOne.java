/*
 * Runs one timed exercise screen built from slot 11 of WEnt04: it shows the title and a GIF loaded
 * with Glide, then counts WEnt04.exerciseSeconds down in 100 ms ticks while updating a seconds
 * label and a progress bar. The buttons and lifecycle callbacks share the paused and skipped
 * flags. A running timer checks them on each tick and cancels itself once either is set, and
 * remainingMillis keeps the last value shown so the resume button can start a new timer from
 * there. When the countdown ends or the right button is pressed, ExercisePauseThirdFragment
 * replaces the screen, and the left button goes to ExercisePauseSecondFragment.
 */
package app.exercise39;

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

import app.exercise.pause21.ExercisePauseSecondFragment;
import app.exercise.pause21.ExercisePauseThirdFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Keeps at most one countdown in the timer field: both places that create a timer cancel the
 * previous one first, so two timers never write to the same views.
 */
public class ExerciseFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * paused is set by the pause button, the info panel, onPause and both skip buttons, and
     * skipped is set only by the skip buttons. Only the resume button clears them.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Milliseconds left at the last unpaused tick. It stays 0 until the first tick, so pressing
     * resume before then starts a timer with no time left.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    String gifUrl;
    String videoUrl;
    String title;
    String description;
    String nextTitle;

    /**
     * Runs only from an onFinish that found neither flag set. It empties the bar, plays the alert
     * if "pito" is on and speaks the pausa string plus the next title if "voz" is on (both default
     * to true), then swaps in ExercisePauseThirdFragment.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {AlertSound.playAlert(getActivity());}
        if (preferences.getBoolean("voz",true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
        Fragment fragment = new ExercisePauseThirdFragment();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 11 supplies this screen's content, and slot 12 supplies only the title announced on
        // leaving.
        title = WEnt04.title11;
        description = WEnt04.desc11;
        gifUrl = WEnt04.gif11;
        videoUrl = WEnt04.video11;
        nextTitle = WEnt04.title12;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        final String titulo=title;
        final String desc=description;
        final String gif=gifUrl;
        final String video=videoUrl;
        ImageView logos = view.findViewById(R.id.ejer11);
        logos.setImageResource(R.drawable.ic_tool_8);
        // The layout height is in pixels and takes effect at the next layout pass, which has not
        // run yet while the view is being created.
        logos.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details halts the countdown through the flag; after returning, only
                // the resume button restarts it.
                paused=true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // exerciseSeconds must parse as an integer, or parseInt throws and no view is returned. It
        // must also be nonzero, since it is the divisor in the progress formula.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it at once.
                paused = false;skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full run still left: with durationSeconds 30, 12,345
                            // ms left gives 12345 / 300 = 41.
                            int p = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(p);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {if(paused || skipped) {return;} onCountdownFinished();}
                };
                timer.start();
                if(preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    speaker.speak(str);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(preferences.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    speaker.speak(str);
                }
                // Only the flag is set here. The live timer sees it on its next tick and cancels
                // itself, leaving remainingMillis at the last value shown.
                paused = true;
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the old timer cancels on its next tick
                // and its onFinish returns early instead of swapping fragments a second time.
                paused = true;skipped=true;
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+title);}
                Fragment fragment = new ExercisePauseSecondFragment();
                replaceFragment(fragment);
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                paused = true;skipped=true;
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
                Fragment fragment = new ExercisePauseThirdFragment();
                replaceFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round, so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The int product is widened to long, so 30 seconds becomes 30000 ms.
        startExercise(durationSeconds * 1000);
        return view;
    }

    private void startExercise(long duration) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipped) {
                    this.cancel();
                } else {
                    // The label shows whole seconds rounded down, so 12,345 ms shows 12 and the
                    // final second shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int prog = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(prog);
                    remainingMillis = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {if(paused || skipped) {return;} onCountdownFinished();}
        };
        timer.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the animation restarts here. paused stays true from onPause, so the countdown waits
        // for the resume button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever fills R.id.content_main in the parent fragment manager, and the
     * transaction is not added to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
