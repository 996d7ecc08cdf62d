/*
 * Runs a rest countdown before an upcoming exercise, then swaps itself in the content_main
 * container for ExerciseTimerFragment15. onCreateView reads the upcoming exercise's title,
 * description, GIF and video, plus the rest length, from static fields of PainEnt03. It then wires
 * the buttons and starts a TickCountdownTimer. The paused and leaving flags are shared by every
 * handler and both timers: setting either one makes the running timer cancel itself on its next
 * tick and keeps onFinish from navigating. Continue clears both flags and starts a fresh timer
 * from remainingMillis. Spoken cues and the end alert follow the "voz" and "pito" preferences,
 * both on by default.
 */
package exercise.pause2;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise14.ExerciseTimerFragmentF;
import app.exercise14.ExerciseTimerFragment15;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent03.PainEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentA extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause, and cleared only by
     * continue. While it is true, the next tick cancels the timer and onFinish returns without
     * moving on.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set only by the left and right buttons, which replace this fragment, and cleared by
     * continue. It stops a timer that is still running after navigation from updating views or
     * replacing the fragment a second time.
     */
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the point continue restarts
     * from. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;
    /**
     * Rest length in whole seconds, also used as the base of the progress percentage in both
     * onTick methods.
     */
    private int seconds;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    String previousTitle;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        TextView tituloView = view.findViewById(R.id.titulo);
        TextView textPausa = view.findViewById(R.id.textPausa);


        // Only the left button's spoken cue uses the preceding exercise's title; the other four
        // values describe the exercise that follows this pause.
        previousTitle = PainEnt03.title14;
        title = PainEnt03.title15;
        description = PainEnt03.desc15;
        gifUrl  = PainEnt03.gif15;
        videoUrl   = PainEnt03.video15;

        tituloView.setText(title);


        textPausa.setText(R.string.preparate);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a decimal integer
        // string, and the view is then never returned.
        seconds = Integer.parseInt(PainEnt03.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped, so as its progress value falls it empties from the opposite side.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        speechHelper = new SpeechHelper();
        speechHelper.init(getActivity());
        // Full rest length for the first timer, for example 30 seconds gives 30000 ms.
        long milis = seconds * 1000;



        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // The reused variable pausa first holds this exercise icon, tinted red; its existing
        // layout params get a height of 100 pixels. After that it holds each button in turn.
        ImageView pausa = view.findViewById(R.id.ejer15);
        pausa.setImageResource(R.drawable.ic_ejercicios);
        pausa.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = pausa.getLayoutParams();
        params.height = 100;


        // Final locals capture the values read above so the anonymous listener can put them into
        // the Intent extras.
        final String m =  title;
        final String n = description;
        final String o = gifUrl;
        final String p = videoUrl;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening details sets paused, so the countdown cancels itself on its next tick and stays
        // stopped until continue is pressed after returning.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;
                Intent myIntent = new Intent(getActivity(), DetailActCls.class);
                myIntent.putExtra("titulo",m);
                myIntent.putExtra("desc",n);
                myIntent.putExtra("gif",o);
                myIntent.putExtra("video",p);



                startActivity(myIntent);

            }
        });










        pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised here; the timer itself is cancelled by its own next
                // tick.
                paused = true;
                if (preferences.getBoolean("voz",true))
                {
                    String speak = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(speak);
                }
            }
        });

        pausa = view.findViewById(R.id.left);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the current timer, so it cannot replace the previous
                // exercise's screen once that screen is shown.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz",true))
                {
                    speechHelper.speak(previousTitle);
                }
                replaceFragment(new ExerciseTimerFragmentF());
            }
        });

        pausa = view.findViewById(R.id.right);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead opens the same screen the countdown reaches at its end, but
                // without the alert sound.
                paused = true;
                leaving = true;
                if (preferences.getBoolean("voz",true))
                {
                    speechHelper.speak(title);
                }
                replaceFragment(new ExerciseTimerFragment15());
            }
        });



        pausa = view.findViewById(R.id.continuar);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz",true))
                {
                    String speak = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(speak);
                }
                gifImageView.startAnimation();
                paused = false;
                leaving = false;
                // resume the countdown from the remaining time
                if (timer != null) {
                    timer.cancel();
                }
                // The replacement timer starts from remainingMillis. Its onFinish goes straight to
                // ExerciseTimerFragment15 without the alert, the spoken title or zeroing the bar.
                timer = new TickCountdownTimer(remainingMillis,100)
                {
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerFragment15());
                    }
                    @Override
                    public void onTick(long millisUntilFinished) {


                        if (!paused && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished/1000));
                            // Example: with seconds = 30 and 15400 ms left, the text shows 15 and
                            // progress = 15400 / 300 = 51, the percentage of rest remaining.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });




        // Cancels a timer left from an earlier onCreateView of this same instance, so it does not
        // run beside the new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(milis,100){
            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // At a natural finish, the alert plays and the next exercise's title is spoken
                // before the bar is zeroed and the fragment is replaced.
                if (preferences.getBoolean("pito",true) )
                {
                    AlertSound.playAlert(getActivity());
                }

                if (preferences.getBoolean("voz",true))
                {
                    speechHelper.speak(title);
                }
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerFragment15());
            }
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !leaving)
                { timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with seconds = 30, a tick at 29900 ms shows 29 and sets progress to
                    // 29900 / 300 = 99 after integer truncation.
                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;}
                else
                    { cancel();}
            }
        };
        timer.start();









        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause GIF animation

        gifImageView.stopAnimation();
        // Marking paused means the countdown does not resume by itself when the fragment returns;
        // onResume restarts only the GIF, and continue must be pressed.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifImageView.stopAnimation();
    }


    /**
     * Replaces whatever occupies content_main with newFragment. commit schedules the transaction
     * rather than running it at once.
     */
    public void replaceFragment(Fragment newFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
