/*
 * Runs the timed exercise step for WEnt04's entry 14 and keeps entry 15's title to announce as the
 * next step. It loads the GIF with Glide, counts down WEnt04.exerciseSeconds with a seconds label
 * and a progress bar, and lets the info, pause, continue and arrow buttons reach the running timer
 * only through the shared paused and skipped flags. remainingMillis holds the remainder between a
 * pause and the next continue. The left arrow opens ExercisePauseFragmentB; the right arrow and a
 * natural finish both open ExercisePauseFragmentC after announcing the next title.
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

import app.exercise.pause21.ExercisePauseFragmentB;
import app.exercise.pause21.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment2 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Set only near the end of onCreateView, which is safe because the listeners and timer
     * callbacks that speak run after it returns.
     */
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * The running timer reads this flag on each tick and cancels itself when it is set; onFinish
     * also refuses to navigate while it is true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * The last remainder a live tick saw; continue restarts from it, and it stays 0 if continue is
     * tapped before any tick.
     */
    private long remainingMillis=0;
    private SharedPreferences prefs;
    /**
     * speech is the next step's title, entry 15, and is appended to the pausa string when moving
     * forward.
     */
    String title, description, gifUrl, videoUrl, speech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Entry 14 supplies this step's own data; the strings are reread on every view creation.
        title = WEnt04.title14;
        description= WEnt04.desc14;
        gifUrl= WEnt04.gif14;
        videoUrl= WEnt04.video14;
        speech= WEnt04.title15;

        TextView tt = v.findViewById(R.id.titulo);
        tt.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl).into(gifView);



        LinearLayout Linf=  v.findViewById(R.id.info);
        // Final copies captured by the anonymous listener as they were when the view was built.
        final String titleArg=title;
        final String descArg=description;
        final String gifArg=gifUrl;
        final String videoArg=videoUrl;
        Linf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen also stops the countdown until continue is tapped.
                paused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity expects the step under "titulo", "desc", "gif" and "video".
                intent.putExtra("titulo",titleArg);
                intent.putExtra("desc",descArg);
                intent.putExtra("gif",gifArg);
                intent.putExtra("video",videoArg);
                startActivity(intent);
            }
        });


        ImageView img;
        img=v.findViewById(R.id.ejer14);

        img.setImageResource(R.drawable.ic_tool_8);

        // The 100 is in pixels, and it takes effect on the first layout because the view is not
        // attached yet.
        img.getLayoutParams().height= 100;

        //PREFERENCES

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());



        // A non-integer exerciseSeconds makes parseInt throw. The progress formula divides by
        // durationSeconds times 10, so it must be above zero.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);


        img=v.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is built on each continue because a cancelled one is not reused.
                // A timer that is still running is cancelled first, so only one keeps ticking.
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
                            // Truncating division: 9999 ms left displays 9.
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // percent of the full duration left
                            int pro= (int) (millisLeft/(durationSeconds*10));
                            // For a 20 second step, 5000 ms left gives 5000 / 200 = 25.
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



                // Speech is on when the "voz" key is unset and off only if it is stored false.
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
                // Both flags are set before the swap so the old timer cancels itself and its
                // onFinish cannot open a pause screen too.
                paused= true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa);
                    info= info+title;
                    speaker.speak(info);

                }

                // Backward leads to ExercisePauseFragmentB, announced with this step's own title.
                replaceContent(new ExercisePauseFragmentB());
            }
        });

        img=v.findViewById(R.id.right);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag order as the left arrow, for the same reason.
                paused= true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa);
                    info= info+speech;
                    speaker.speak(info);

                }

                // Forward skips to the same pause screen a natural finish would open.
                replaceContent(new ExercisePauseFragmentC());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn makes the bar fill from the opposite end, so falling progress shrinks it
        // from that side.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // The speaker must exist before any click or finish can use it, and both come only after
        // this method returns.
        speaker= new SpeechHelper();

        //start timer

        int msec = durationSeconds*1000;
        speaker.init(getContext());

        // On a new instance timer is null. If this fragment's view is created again, the earlier
        // timer is cancelled so that only one timer writes to the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run counts the full duration in milliseconds: 20 seconds gives 20000.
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
                // A timer stopped by pause, the info button or an arrow finishes silently here
                // instead of navigating.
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
     * Reached only from a completed timer with both flags clear. It empties the bar, plays the
     * alert unless "pito" is stored false, and speaks the next title.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);

        if (prefs.getBoolean("pito", true)) { AlertSound.playAlert(getContext()); }

        if (prefs.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.pausa);
            String part2 = speech;
            speaker.speak(part1+part2);
        }

        // Matches the right arrow's destination, so finishing and skipping forward end on the same
        // screen.
        replaceContent(new ExercisePauseFragmentC());
    }

    @Override
    public void onPause() {
        // Only the flag is raised. onStart later restarts the GIF but not the timer, so continue
        // must be tapped to resume from remainingMillis.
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
     * Replaces the content_main container through the parent fragment manager. The commit is
     * scheduled instead of applied immediately, and with no back-stack entry, Back does not return
     * to this step.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction= getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
