/*
 * Runs one timed exercise step. It reads the step's title, description, GIF and video from WEnt04,
 * shows the GIF through Glide, and counts down WEnt04.exerciseSeconds while updating a seconds
 * label and a progress bar. The buttons reach the running countdown only through the shared paused
 * and skipped flags, which the timer reads on each tick and at finish. remainingMillis carries the
 * last shown remainder so continue can resume from it. When the countdown ends by itself, or the
 * right arrow is tapped, it announces the next step's title and swaps in ExercisePauseTwo; the
 * left arrow swaps in ExercisePauseOne.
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

import app.exercise.pause21.ExercisePauseOne;
import app.exercise.pause21.ExercisePauseTwo;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Null until near the end of onCreateView, but the click listeners that use it can only run
     * after onCreateView has returned, so it is set by then.
     */
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * The buttons never cancel a timer directly: setting this makes the running timer cancel
     * itself on its next tick and makes its onFinish return without navigating.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised together with paused by both arrows; continue clears both flags before building its
     * new timer.
     */
    private boolean skipped = false;
    /**
     * Written only by ticks, so it holds the last remainder shown; continue starts its new timer
     * from it, and it is still 0 if continue is tapped before any tick has run.
     */
    private long remainingMillis=0;
    private SharedPreferences prefs;
    /**
     * speech holds the next step's title, read from title03, and is spoken after the pausa string
     * when moving forward.
     */
    String title, description, gifUrl, videoUrl, speech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // These strings are read again from WEnt04's static fields each time the view is created.
        title = WEnt04.title02;
        description= WEnt04.desc02;
        gifUrl= WEnt04.gif02;
        videoUrl= WEnt04.video02;
        speech= WEnt04.title03;

        TextView tt = v.findViewById(R.id.titulo);
        tt.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl).into(gifView);



        LinearLayout Linf=  v.findViewById(R.id.info);
        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titleArg=title;
        final String descArg=description;
        final String gifArg=gifUrl;
        final String videoArg=videoUrl;
        Linf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen also freezes the countdown, which resumes only through
                // continue.
                paused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads the step under the keys "titulo", "desc", "gif" and
                // "video".
                intent.putExtra("titulo",titleArg);
                intent.putExtra("desc",descArg);
                intent.putExtra("gif",gifArg);
                intent.putExtra("video",videoArg);
                startActivity(intent);
            }
        });


        ImageView img;
        img=v.findViewById(R.id.ejer2);

        img.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels, and because the view is not yet attached, the first layout pass
        // uses it without a requestLayout call.
        img.getLayoutParams().height= 100;

        //PREFERENCES

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());



        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, and the
        // progress formula divides by durationSeconds times 10, so the value must be above zero.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);


        img=v.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each continue cancels the held timer and starts a new one, so a second tap while
                // one is running still leaves a single timer updating the views.
                gifView.startAnimation();
                paused= false;
                skipped= false;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer( remainingMillis, 100) {
                    @Override
                    public void onTick(long millisLeft) {

                        if(paused || skipped){
                            cancel();
                        }else{
                            // Integer division truncates, so 14999 ms left shows 14.
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // percent of the full duration left
                            int pro= (int) (millisLeft/(durationSeconds*10));
                            // For a 30 second step, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(pro);
                            remainingMillis= millisLeft;
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();



                // Speech plays unless the "voz" preference is stored as false; an unset key counts
                // as on.
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.sn_weiter);
                    speaker.speak(info);
                }
            }
        });

        img=v.findViewById(R.id.pausa);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.sn_pause);
                    speaker.speak(info);
                }
                paused= true;
            }
        });

        img=v.findViewById(R.id.left);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the swap so the old timer stops on its next tick and its
                // onFinish cannot navigate a second time.
                paused= true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string joined with this step's own title, not
                    // the next one.
                    info= info+title;
                    speaker.speak(info);

                }

                replaceContent(new ExercisePauseOne());
            }
        });

        img=v.findViewById(R.id.right);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before replacing the fragment so the running timer cancels, or its onFinish
                // returns, rather than touch views that are no longer shown.
                paused= true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa);
                    info= info+speech;
                    speaker.speak(info);

                }

                replaceContent(new ExercisePauseTwo());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn rotation mirrors the bar, so it fills from the opposite end and shrinks
        // from that side as progress falls.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // Created only after the listeners are attached; see the speaker field.
        speaker= new SpeechHelper();

        //start timer

        int msec = durationSeconds*1000;
        speaker.init(getContext());

        // On a fresh instance timer is null. If the same fragment's view is created again, this
        // cancels the timer left from the earlier view so that only one timer updates the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run starts from the full duration in milliseconds, for example 30 seconds
        // gives 30000.
        timer = new TickCountdownTimer( msec, 100) {
            @Override
            public void onTick(long millisLeft) {

                if(paused || skipped){
                    cancel();
                }else{
                    timerText.setText(String.valueOf(millisLeft / 1000));
                    // percent of the full duration left
                    int pro= (int) (millisLeft/(durationSeconds*10));
                    progressBar.setProgress(pro);
                    remainingMillis= millisLeft;
                }
            }
            @Override
            public void onFinish() {
                // Keeps a timer stopped by pause, the info button or an arrow from moving on to
                // the pause screen.
                if (paused || skipped) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return v;
    }

    /**
     * Reached only from an onFinish whose flags were both clear. It empties the bar, plays the
     * alert unless "pito" is stored false, announces the next step and opens the same pause screen
     * as the right arrow.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) { AlertSound.playAlert(getContext()); }

        if (prefs.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = speech;
            speaker.speak(part1+part2);
        }

        replaceContent(new ExercisePauseTwo());
    }

    @Override
    public void onPause() {
        // Only paused is raised here, and onStart restarts the GIF but not the countdown, so after
        // returning the user must tap continue to resume from remainingMillis.
        super.onPause();
        gifView.stopAnimation();
        paused= true;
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
     * Replaces whatever is in content_main of the parent fragment manager. commit schedules the
     * change instead of applying it at once, and nothing is added to the back stack, so Back does
     * not return to this step.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction= getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
