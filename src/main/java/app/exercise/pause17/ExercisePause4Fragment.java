/*
 * Counts down a rest period before the next exercise while showing that exercise's title and GIF,
 * then swaps this fragment in content_main for the exercise screen. onCreateView reads the texts,
 * media and rest length from WaEnt06, wires the buttons and starts a timer whose ticks refresh the
 * seconds label, the progress bar and remainingMillis. The paused and navigating flags are shared
 * by every listener, both timers and onPause. Once either flag is set, the running timer cancels
 * itself on its next tick, and its onFinish returns early. Only continuar clears both flags, then
 * starts a fresh timer from remainingMillis.
 */
package app.exercise.pause17;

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

import app.exercise35.ExerciseTimerFragmentA;
import app.exercise35.TimedExerciseThreeFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Pause screen shown before the exercise whose texts and media come from WaEnt06 index 04. Left
 * goes back to TimedExerciseThreeFragment; right, the end of the countdown and resuming all lead
 * on to ExerciseTimerFragmentA.
 */
public class ExercisePause4Fragment extends Fragment {
    /**
     * The first countdown starts at the very end, so every field its callbacks read (preferences,
     * pauseSeconds, timerText, progressBar, speaker) is set before it can tick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        final View view= inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        final ImageView imageleft= view.findViewById(R.id.left);
        final ImageView imageright= view.findViewById(R.id.right);

        // previousTitle is the exercise at index 03 and is spoken only when stepping back; the
        // other four fields describe the exercise that follows this pause.
        previousTitle= WaEnt06.title03;
        exerciseTitle= WaEnt06.title04;
        exerciseDesc= WaEnt06.description04;
        gifUrl= WaEnt06.gifUrl04;
        videoUrl= WaEnt06.videoUrl04;


        final TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView= view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // SRC_IN keeps the icon's shape and fills it with the dark red colour, marking the ejer4
        // slot.
        final ImageView img2= view.findViewById(R.id.ejer4);
        img2.setImageResource(R.drawable.ic_ejercicios);
        img2.setColorFilter( ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The view's own LayoutParams object is changed before the first layout pass, so the new
        // height of 100 pixels applies without a setLayoutParams call.
        final ViewGroup.LayoutParams params=img2.getLayoutParams();
        params.height=100;

        final String title=exerciseTitle;
        final String desc= exerciseDesc;
        final String gif=gifUrl;
        final String video=videoUrl;

        final LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising paused makes the countdown cancel on its next tick instead of running on
                // while DetailActCls is shown; coming back does not restart it, only continuar
                // does.
                gifView.stopAnimation();
                paused=true;
                final Intent intent= new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView tvpausa= view.findViewById(R.id.textPausa);
        tvpausa.setText(R.string.preparate);

        // Holds the two switches read below: voz for spoken prompts and pito for the end alert,
        // each treated as on when unset.
        preferences=PreferenceManager.getDefaultSharedPreferences(getContext());

        //Timer
        pauseSeconds= Integer.parseInt(WaEnt06.restSeconds);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar empties from the opposite end as its value falls.
        progressBar.setRotation(180);
        timerText= view.findViewById(R.id.timer);
        speaker=new SpeechHelper();
        speaker.init(getContext());

        // For example, a restSeconds of 30 gives 30000 ms; restSeconds must parse as an int, or
        // parseInt throws while the view is being built.
        long timerMilis=pauseSeconds*1000;

        final ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises paused; the timer cancels on its next tick, and remainingMillis
                // keeps the last value it showed.
                gifView.stopAnimation();
                paused=true;
                final boolean voz=preferences.getBoolean("voz", true);
                if(voz){
                    final String frase= getResources().getString(R.string.sn_pause);
                    speaker.speak(frase);
                }
            }
        });

        imageleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before openFragment, so a tick or finish that arrives before
                // the replace is applied neither redraws nor navigates a second time.
                paused=true;
                navigating=true;
                final boolean voz=preferences.getBoolean("voz", true);
                if(voz){
                    speaker.speak(previousTitle);
                }
                openFragment(new TimedExerciseThreeFragment());
            }
        });

        imageright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                navigating=true;
                final boolean voz=preferences.getBoolean("voz", true);
                if(voz){
                    speaker.speak(exerciseTitle);
                }
                openFragment(new ExerciseTimerFragmentA());
            }
        });

        final ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(preferences.getBoolean("voz", true)){
                    final String frase= getResources().getString(R.string.sn_weiter);
                    speaker.speak(frase);
                }
                gifView.startAnimation();
                paused=false;
                navigating=false;
                // Cancelling first keeps two timers from ticking at once when continuar is pressed
                // while the countdown is still running.
                if(timer!=null){
                    timer.cancel();
                }
                // Starts from remainingMillis; if no running tick has stored a value yet, that is
                // still 0. Unlike the first timer, its onFinish navigates without the alert or the
                // spoken title.
                timer=new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating){
                            long millis = millisUntilFinished;
                            long seconds = millis / 1000;
                            timerText.setText(String.valueOf(seconds));

                            // percent of the pause still remaining
                            int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                            // With pauseSeconds 30 the divisor is 300, so 15000 ms left gives 50
                            // and the full 30000 ms gives 100.
                            progressBar.setProgress(progress);

                            remainingMillis=millisUntilFinished;
                        }else{
                            // A paused or navigating timer stops here, and onFinish checks the
                            // same flags, so it never navigates.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        openFragment(new ExerciseTimerFragmentA());
                    }
                };
                timer.start();
            }
        });

        // Runs over the whole pause, and is the only timer that plays the alert and speaks the
        // title when it runs out.
        timer=new TickCountdownTimer(timerMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating){
                    long millis = millisUntilFinished;
                    // Integer division drops the fraction, so 12900 ms left shows 12.
                    long seconds = millis / 1000;
                    timerText.setText(String.valueOf(seconds));

                    // percent of the pause still remaining
                    int progress = (int) (millisUntilFinished / (pauseSeconds*10));
                    progressBar.setProgress(progress);

                    remainingMillis=millisUntilFinished;
                }else{
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Stops a finish after pausing or a left or right jump from replacing the fragment
                // again.
                if (paused || navigating) {
                    return;
                }
                // Alert sound, then the next exercise's title, each only when its switch is on.
                final boolean pito=preferences.getBoolean("pito", true);
                if(pito){
                    AlertSound.playAlert(getContext());
                }
                final boolean voz=preferences.getBoolean("voz", true);
                if(voz){
                    speaker.speak(exerciseTitle);
                }
                progressBar.setProgress(0);
                openFragment(new ExerciseTimerFragmentA());
            }
        };
        timer.start();

        return view;
    }

    String exerciseTitle;
    String exerciseDesc;
    String gifUrl;
    String videoUrl;
    String previousTitle;


    private GifImageView gifView;
    private SharedPreferences preferences;
    private int pauseSeconds;
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speaker=null;
    /**
     * paused is raised by pausa, info, left, right and onPause; navigating is raised only by left
     * and right; continuar clears both.
     */
    private boolean paused=false;
    private boolean navigating=false;
    /**
     * Milliseconds left as of the last running tick; this is where continuar's timer starts.
     */
    private long remainingMillis=0;
    private TickCountdownTimer timer;

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground raises paused, so the timer cancels on its next tick and cannot
        // navigate while hidden.
        paused=true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; paused stays set, so the countdown waits for continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * Replaces whatever fills content_main in the parent FragmentManager; no back-stack entry is
     * added, so Back does not return to this pause.
     */
    public void openFragment(final Fragment fragment) {
        final FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
