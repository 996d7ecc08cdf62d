/*
 * Shows a timed exercise screen for slot 12 of WEnt04 and counts WEnt04.exerciseSeconds down with
 * a TickCountdownTimer that fires every 100 ms. Each tick writes whole seconds to a label and the
 * remaining percentage to a progress bar, and saves the time left in remainingMillis. Pausing,
 * opening details, leaving the foreground and skipping all act by setting the shared paused or
 * skipped flags, which the live timer checks on its next tick before cancelling itself. The resume
 * button clears the flags and starts a new timer from remainingMillis. Every screen swap goes
 * through replaceFragment.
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

import app.exercise.pause21.ExercisePauseFragmentA;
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
 * Same flow for entry 12. On finish or right it leads to ExercisePauseFragmentA, and left
 * leads to ExercisePauseThirdFragment.
 */
public class ExerciseFragmentTwo extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView before the first timer starts, so the speak calls in callbacks find
     * it set.
     */
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * skipped is set only by the left and right buttons, which also set paused. Both are cleared
     * only by the resume button.
     */
    private boolean paused = false, skipped = false;
    private TickCountdownTimer timer;
    /**
     * Holds the last value shown. It stays 0 until a tick has run unpaused, so a resume before
     * then starts with nothing left and finishes at once.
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
     * Reached only by a timer that was not cancelled. The next title is spoken before
     * ExercisePauseFragmentA replaces this screen.
     */
    private void onCountdownFinished() {
        // The bar is emptied explicitly, because the last tick usually leaves a small nonzero
        // value.
        progressBar.setProgress(0);
        // The alert plays only when "pito" is true, which is the default, and the speech follows
        // the "voz" preference in the same way.
        if (preferences.getBoolean("pito", true)) {AlertSound.playAlert(getActivity());}
        if (preferences.getBoolean("voz",true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
        Fragment fragment = new ExercisePauseFragmentA();
        replaceFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 12 fills this screen, and slot 13 gives only the title spoken when leaving forward.
        title = WEnt04.title12;
        description = WEnt04.desc12;
        gifUrl = WEnt04.gif12;
        videoUrl = WEnt04.video12;
        nextTitle = WEnt04.title13;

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
        ImageView logos = view.findViewById(R.id.ejer12);
        logos.setImageResource(R.drawable.ic_tool_8);
        // This height is in pixels and takes effect when the layout is next measured.
        logos.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Going to the detail activity stops the countdown through the flag, and returning
                // does not restart it.
                paused=true;
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        // Read before the first timer starts, since every tick and handler that speaks or beeps
        // checks it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // exerciseSeconds must parse to a nonzero integer: a parse failure throws before the view
        // exists, and zero would be the progress divisor.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);

        ImageView reanudar = view.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer runs, or its first tick would
                // cancel it.
                paused = false;skipped = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Picks up from remainingMillis at the same 100 ms interval used by startExercise.
                timer = new TickCountdownTimer(remainingMillis,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || skipped) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, durationSeconds 20 and 15,000 ms left give 15000 / 200
                            // = 75 percent.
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
                // Only the flag changes here; the live timer stops itself on its next tick,
                // keeping remainingMillis at the last shown value.
                paused = true;
            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set so the old timer cancels and its onFinish cannot fire a
                // second fragment swap after this one.
                paused = true;skipped=true;
                // Announces this screen's own title after the pausa string, while the right button
                // announces the next title.
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+title);}
                Fragment fragment = new ExercisePauseThirdFragment();
                replaceFragment(fragment);
            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                paused = true;skipped=true;
                if(preferences.getBoolean("voz", true)) {String pausa = getResources().getString(R.string.pausa);speaker.speak(pausa+nextTitle);}
                Fragment fragment = new ExercisePauseFragmentA();
                replaceFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar fills from the end opposite its default.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);
        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // The int product becomes a long, so 20 seconds yields 20000 ms.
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
                    // Integer division truncates, so 15,999 ms left shows 15 and the final second
                    // shows 0.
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
        // The flag halts the countdown at its next tick whenever the host pauses.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the animation, and the countdown resumes only through the resume button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // The new fragment takes R.id.content_main in the parent fragment manager, and nothing is
        // added to the back stack.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
