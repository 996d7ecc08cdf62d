/*
 * Runs the last timed exercise step, with its title, description, GIF and video read from WEnt04's
 * entry 15. It counts down WEnt04.exerciseSeconds, showing whole seconds and a progress bar, while
 * the buttons steer the running timer only through the shared paused and skipped flags. There is
 * no forward arrow: the right button is hidden and the left one opens ExercisePauseFragmentC. When
 * the countdown finishes on its own, it shows and announces the end string and swaps in
 * FinishFragment.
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

import app.exercise.pause21.ExercisePauseFragmentC;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseFinishFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    /**
     * Assigned late in onCreateView, after the listeners are attached; those listeners only fire
     * once the view is shown, when it is already set.
     */
    private SpeechHelper speaker = null;
    private int durationSeconds;
    /**
     * A running timer checks this and skipped on every tick and cancels itself when either is set,
     * so pausing needs no handle on the timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Updated on each live tick and used as the start value when continue builds a new timer; if
     * continue comes before the first tick, the value is still 0.
     */
    private long remainingMillis=0;
    private SharedPreferences prefs;
    /**
     * No next-step title is kept here because the finish path announces only the end string.
     */
    String title, description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Read fresh from WEnt04 each time the view is built.
        title = WEnt04.title15;
        description= WEnt04.desc15;
        gifUrl= WEnt04.gif15;
        videoUrl= WEnt04.video15;

        TextView tt = v.findViewById(R.id.titulo);
        tt.setText(title);

        gifView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl).into(gifView);



        LinearLayout Linf=  v.findViewById(R.id.info);
        // Copied into finals so the anonymous click listener can capture them.
        final String titleArg=title;
        final String descArg=description;
        final String gifArg=gifUrl;
        final String videoArg=videoUrl;
        Linf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Opening the detail screen freezes the countdown; only continue restarts it.
                paused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity gets the step under "titulo", "desc", "gif" and "video".
                intent.putExtra("titulo",titleArg);
                intent.putExtra("desc",descArg);
                intent.putExtra("gif",gifArg);
                intent.putExtra("video",videoArg);
                startActivity(intent);
            }
        });


        ImageView img;
        img=v.findViewById(R.id.ejer15);

        img.setImageResource(R.drawable.ic_tool_8);

        // A pixel height set before the first layout, so no requestLayout call is needed.
        img.getLayoutParams().height= 100;

        //PREFERENCES

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());



        // parseInt throws on a non-integer string, and the progress formula below divides by
        // durationSeconds times 10, so it must be above zero.
        durationSeconds = Integer.parseInt(WEnt04.exerciseSeconds);


        img=v.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a fresh timer from the saved remainder. Tapping continue while a timer is
                // already running cancels that one first, so no second one runs alongside it.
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
                            // Whole seconds by truncation: 2500 ms left shows 2.
                            timerText.setText(String.valueOf(millisLeft / 1000));
                            // percent of the full duration left
                            int pro= (int) (millisLeft/(durationSeconds*10));
                            // With a 40 second step, 10000 ms left gives 10000 / 400 = 25.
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



                // An unset "voz" key counts as on, so speech plays unless it is stored false.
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
                // Raising both flags before the swap stops the old timer at its next tick and
                // blocks its onFinish from opening FinishFragment afterwards.
                paused= true;
                skipped=true;
                if (prefs.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa);
                    // Going back announces the pausa string with this step's own title.
                    info= info+title;
                    speaker.speak(info);

                }

                // Backward is the only arrow here; it leads to ExercisePauseFragmentC.
                replaceContent(new ExercisePauseFragmentC());
            }
        });

        img=v.findViewById(R.id.right);
        // The forward arrow is removed from the layout, so the only way on is letting the
        // countdown finish.
        img.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it fills from the opposite end and drains from that
        // side.
        progressBar.setRotation(180);
        timerText = v.findViewById(R.id.timer);

        // The speaker must exist before any click or finish can call speak; both happen only after
        // this method returns.
        speaker= new SpeechHelper();

        //start timer

        int msec = durationSeconds*1000;
        speaker.init(getContext());

        // timer is null on a new instance. When the same fragment's view is rebuilt, this stops
        // the earlier timer so that two never drive the views.
        if (timer != null) {
            timer.cancel();
        }
        // The first timer starts from the full duration in milliseconds: 40 seconds gives 40000.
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
                // A timer stopped by pause, the info button or the back arrow ends here without
                // finishing the routine.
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
     * Runs only when a timer completes with both flags clear.
     */
    private void onCountdownFinished() {
        progressBar.setProgress(0);
        // The end string replaces the seconds in the label, and the GIF is frozen before moving
        // on.
        timerText.setText(R.string.end);
        gifView.stopAnimation();

        if (prefs.getBoolean("pito", true)) { AlertSound.playAlert(getContext()); }

        if (prefs.getBoolean("voz", true)) {
            String part1 = getResources().getString(R.string.end);
            speaker.speak(part1);
        }

        // Unlike the other steps, completion leads to FinishFragment instead of a pause screen.
        replaceContent(new FinishFragment());
    }

    @Override
    public void onPause() {
        // Raising paused lets the timer cancel itself; onStart restarts only the GIF, so continue
        // is needed to resume the count.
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
     * Swaps content_main in the parent fragment manager. The commit runs later and no back-stack
     * entry is added.
     */
    public void replaceContent(Fragment fragment) {
        FragmentTransaction transaction= getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
