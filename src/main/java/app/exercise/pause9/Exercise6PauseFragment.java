/*
 * Runs the rest countdown for the exercise held in FlexEnt02's 06 fields, with the 05 title as the
 * one behind it. onCreateView sets up the title, the animation and the detail link, then counts
 * down secsRest seconds on the seconds text and the progress bar before replacing itself with
 * ExerciseTimerFragmentThree. The stop and change flags are the only link between the clicks, the
 * lifecycle callbacks and the timers: the clicks raise them, and the timers cancel themselves or
 * skip navigation when they see them. timePaused records the time left at each tick so the
 * continue button can build a fresh countdown from it.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseTimerFragmentTwo;
import app.exercise20.ExerciseTimerFragmentThree;
import app.speech.SpeechHelper;
import app.sound.AlertSound;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

public class Exercise6PauseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textTimer;
    private GifImageView gifImageView;
    private SharedPreferences prefs;
    /**
     * Rest length in seconds from FlexEnt02.secsRest. It must be positive, because progress
     * divides by restSeconds*10.
     */
    private int restSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Raised by pause, info, navigation and onPause, and cleared only by continue. Ticks that see
     * it cancel their timer.
     */
    private boolean stop = false;
    private TickCountdownTimer timer;
    /**
     * Raised by previous and next so that a pending onFinish skips its own replacement.
     */
    private boolean change = false;
    /**
     * Remaining milliseconds from the last unstopped tick. It starts at 0, which is what continue
     * uses if no tick has run yet.
     */
    private long timePaused=0;
    String current,desc,back,gif,url;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 05 title goes to the previous button's speech and the 06 title to the screen, the
        // next button and the finish. Both are read once.
        back=FlexEnt02.title05;
        current=FlexEnt02.title06;
        desc=FlexEnt02.desc06;

        gif=FlexEnt02.gif06;
        url=FlexEnt02.video06;

        TextView titulo_view = v.findViewById(R.id.titulo);
        titulo_view.setText(current);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView image= v.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height, not dp: this marker is 100 px on every screen.
        image.getLayoutParams().height=100;

        // Copied into finals so the listener sends exactly these values to the detail screen.
        final String titulo3= current;
        final String descr=desc;
        final String gif3=gif;
        final String url3=url;

        LinearLayout info =v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown. onStart later resumes only
                // the animation, so continue is needed.
                stop=true;

                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo",titulo3);
                in.putExtra("desc",descr);
                in.putExtra("gif",gif3);
                in.putExtra("video",url3);

                startActivity(in);

            }
        });

        TextView textPausa=v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs= PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt fails with NumberFormatException on a null or non-integer secsRest.
        restSeconds= Integer.parseInt(FlexEnt02.secsRest);

        progressBar =  v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar recedes toward the opposite end while progress falls.
        progressBar.setRotation(180);
        textTimer = v.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // The int product must fit before widening, which limits rests to below about 2,147,483
        // seconds.
        long timeLeftInMillis=restSeconds*1000;


        ImageView pausa=v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. It cancels itself at the next tick, and
                // timePaused keeps the value for continue.
                stop=true;

                if(prefs.getBoolean("voz",true)){
                    String pause=getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }

            }
        });

        ImageView previous=v.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop=true;
                // Setting both flags keeps any pending callback from replacing the fragment again
                // after this one.
                change=true;
                if(prefs.getBoolean("voz",true)) speechHelper.speak(back);
                // Returns to ExerciseTimerFragmentTwo. The 05 title is spoken only if voz is on,
                // which is the default.
                replaceFragment(new ExerciseTimerFragmentTwo());
            }
        });

        ImageView home=v.findViewById(R.id.right);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stop=true;
                change=true;
                if(prefs.getBoolean("voz",true)) speechHelper.speak(current);
                // Goes straight to ExerciseTimerFragmentThree, where the countdown would also
                // lead.
                replaceFragment(new ExerciseTimerFragmentThree());
            }
        });


        ImageView weiter=v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz",true)){
                    String weiter=getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiter);
                }
                gifImageView.startAnimation();
                // Pressed while the countdown is running, this cancels the running timer and
                // starts a new one from the latest timePaused.
                stop=false;
                change=false;
                // Resumes from the time left when paused
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timePaused, 100) {
                    @Override
                    public void onFinish() {
                        // The resumed countdown ends without an alert or speech and only moves on.
                        if (stop || change) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragmentThree());
                    }

                    @Override
                    public void onTick(long l) {
                        // A fresh timer is built on every resume; the previous one is cancelled
                        // before it starts, so two timers never drive the same views.
                        if(!stop && !change){
                            // Whole seconds, truncated: 2300 ms left shows 2.
                            textTimer.setText(String.valueOf(l/1000));
                            // Progress runs 0..100 over the pause: with restSeconds 10, 7000 ms
                            // left gives 7000/100 = 70.
                            int progreso=(int)(l/(restSeconds*10));
                            progressBar.setProgress(progreso);
                            timePaused=l;
                        }
                        else{
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Ticks every 100 ms; each tick checks the flags and cancels itself, since the pause and
        // navigation clicks only set flags and never cancel the timer.
        if (timer != null) {
            // The field persists across view recreation on this instance, so a prior timer is
            // cancelled before it is replaced.
            timer.cancel();
        }
        timer = new TickCountdownTimer(timeLeftInMillis, 100) {
            @Override
            public void onFinish() {
                // onPause raises stop, so a countdown ending in the background makes no
                // transaction.
                if (stop || change) {
                    return;
                }
                // pito and voz read as true until they are stored otherwise.
                if(prefs.getBoolean("pito",true)){
                    AlertSound.playAlert(getContext());
                }

                if(prefs.getBoolean("voz",true)) speechHelper.speak(current);

                int progress=0;
                // Reset because the final tick can leave a remainder: with restSeconds 3 and 60 ms
                // left, 60/30 = 2.
                progressBar.setProgress(progress);
                replaceFragment(new ExerciseTimerFragmentThree());
            }

            @Override
            public void onTick(long l) {
                // Stops itself once paused or another fragment was chosen
                if(!stop && !change){
                    textTimer.setText(String.valueOf(l/1000));
                    // With restSeconds 40 and 10000 ms left, this gives 10000/400 = 25, a quarter
                    // of the bar.
                    int progreso=(int)(l/(restSeconds*10));
                    progressBar.setProgress(progreso);
                    timePaused=l;
                }
                else{
                    cancel();
                }
            }
        };
        timer.start();


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment halts the countdown at its next tick, and only continue starts it
        // again.
        stop=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here, but the countdown stays stopped while stop is set.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    public void replaceFragment(Fragment fragment) {
        // Swaps the content of R.id.content_main with no back-stack entry. The commit runs later
        // on the main thread and throws IllegalStateException if the state was already saved.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
