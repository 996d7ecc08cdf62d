/*
 * Shows a rest countdown before the next exercise, reading that exercise's title, description, GIF
 * and video URLs and the rest length from static fields of M01Act. onCreateView builds the screen,
 * wires the info, pause, back, forward and continue controls, and starts a TickCountdownTimer that
 * ticks every 100 ms. The timers and click handlers share the pause and leaving flags and
 * restante, the milliseconds left at the last live tick, so pausing cancels a timer and continue
 * starts a new one from that value. When the countdown ends, or forward is pressed,
 * ExerciseOneFragment2 replaces this fragment in content_main; back goes to
 * ExerciseElevenFragment.
 */
package app.exercise25;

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

import app.exercise.timer5.ExerciseElevenFragment;
import app.exercise.timer5.ExerciseOneFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseOne extends Fragment {

    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Both timers poll these flags on every tick and cancel themselves once either is set, so
     * setting a flag is how pause, info and the arrows stop the countdown.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; continue builds
     * its new timer from this value, and it stays 0 until such a tick has happened.
     */
    private long restante = 0;
    /**
     * Rest length in seconds; besides setting the start time it scales the progress bar so the bar
     * reads as a percentage.
     */
    private int restSeconds;
    private GifImageView gifView;
    private SharedPreferences settings;
    String before;
    String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos del ejercicio anterior
        before =  M01Act.title11;
        ((TextView)rootView.findViewById(R.id.titulo)).setText(M01Act.title12);
        // The title shown above and these four values belong to the exercise that follows the
        // rest, while before holds the one preceding it; the four are the extras the detail screen
        // receives.
        titulo  = M01Act.title12;
        desc = M01Act.desc12;
        gif = M01Act.gifUrl12;
        video = M01Act.videoUrl12;
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(M01Act.gifUrl12).into(gifView);
        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixes the icon at 100 px whatever the screen
        // density; it is set before the first layout pass.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets pause, so the countdown cancels on its next tick
                // and stays stopped on return until continue is pressed.
                gifView.stopAnimation();
                pause = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView)rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
       //preferencias
        settings = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The static value is a string; Integer.parseInt throws NumberFormatException if it is not
        // a whole number, before any timer exists.
        restSeconds = Integer.parseInt(M01Act.restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned upside down so the bar drains from the opposite end as progress counts from 100
        // toward 0.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        //Speecher
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Seconds to milliseconds, multiplied as int and then widened: 30 gives 30000.
        long startTime = restSeconds *1000;

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The running timer sees this on its next tick and cancels itself; restante keeps
                // the value from the tick before, which continue resumes from.
                pause = true;

                if (settings.getBoolean("voz", true)) {
                    String textop = getResources().getString(R.string.sn_pause);
                    speaker.speak(textop);
                }
            }
        });


        ImageView left = (ImageView)rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause = true;
                // Setting leaving too means any onFinish still reached returns early, so only this
                // handler's replacement runs.
                leaving = true;
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(before);
                }
                replaceFragment(new ExerciseElevenFragment());

            }
        });

        ImageView right = (ImageView)rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause = true;
                leaving = true;
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }
                replaceFragment(new ExerciseOneFragment2());
            }
        });

        ImageView continuar = (ImageView)rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getBoolean("voz", true)) {
                    String textop = getResources().getString(R.string.sn_weiter);
                    speaker.speak(textop);
                }

                gifView.startAnimation();
                // Both flags are cleared before the new timer exists, otherwise its first tick
                // would cancel it at once.
                pause = false;
                leaving = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from restante; unlike the first timer, this one's onFinish plays no
                // alert and speaks no title before moving on.
                timer = new TickCountdownTimer(restante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!pause && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over restSeconds*10 yields 0 to 100: with 30 rest
                            // seconds and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (restSeconds * 10));
                            progressBar.setProgress(progress);
                            restante = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pause || leaving) {
                            return;
                        }
                        replaceFragment(new ExerciseOneFragment2());
                    }

                };
                timer.start();

            }
        });


        // timer is a field, so if the view is created again on the same fragment instance the
        // earlier countdown is cancelled here first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(startTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!pause && !leaving) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (restSeconds * 10));
                    progressBar.setProgress(progress);
                    restante = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (pause || leaving) {
                    return;
                }
                // Alert sound and voice both default to on when these preferences have never been
                // written.
                if (settings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                //voz de inicio
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }

                progressBar.setProgress(0);
                replaceFragment(new ExerciseOneFragment2());
            }

        };
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown; onStart below only restarts the GIF, so the
        // user must press continue to resume counting.
        pause = true;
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
     * Swaps the fragment in content_main of the parent manager for the given one; commit schedules
     * the change rather than running it immediately.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
