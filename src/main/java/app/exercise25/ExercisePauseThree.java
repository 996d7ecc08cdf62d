/*
 * Runs the rest period before the exercise stored under title14 in M01Act, showing its title, GIF
 * and a countdown of M01Act.restSeconds. onCreateView sets up the views, reads preferences, starts
 * a 100 ms TickCountdownTimer and attaches handlers that pause, resume from the saved remainder,
 * or jump elsewhere. The pause and leaving flags are read by every timer tick, and restante
 * carries the remaining time from a stopped timer to the one continue creates. Completion or the
 * forward arrow moves to ExerciseThreeFragment and the back arrow to ExerciseTwoFragment, each by
 * replacing content_main.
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

import app.exercise.timer5.ExerciseThreeFragment;
import app.exercise.timer5.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThree extends Fragment {

    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Any timer whose tick finds this or leaving set cancels itself, and onFinish then does
     * nothing; pause, info, both arrows and onPause set it, and only continue clears it.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Last remaining time in ms recorded by a live tick; zero until the first such tick, and the
     * starting length for the timer continue creates.
     */
    private long restante = 0;
    /**
     * Used both for the start time and as the progress divisor: restSeconds*10 turns remaining ms
     * into a percentage.
     */
    private int restSeconds;
    private GifImageView gifView;
    private SharedPreferences settings;
    /**
     * Title of the preceding exercise, spoken by the back arrow.
     */
    String before;
    String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos del ejercicio anterior
        before =  M01Act.title13;
        ((TextView)rootView.findViewById(R.id.titulo)).setText(M01Act.title14);
        // These describe the upcoming exercise, are forwarded unchanged to DetailActCls as intent
        // extras, and are spoken when the countdown ends.
        titulo  = M01Act.title14;
        desc = M01Act.desc14;
        gif = M01Act.gifUrl14;
        video = M01Act.videoUrl14;
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(M01Act.gifUrl14).into(gifView);
        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height, applied before the view is first laid out.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and flags pause so the countdown halts while the detail activity
                // is on top; returning does not restart it.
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

        // Throws NumberFormatException for a non-integer string, so nothing below runs in that
        // case.
        restSeconds = Integer.parseInt(M01Act.restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar shrink from the other side as the value falls toward
        // 0.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        //Speecher
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Computed in int and widened to long: 20 seconds gives 20000 ms.
        long startTime = restSeconds *1000;

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Pressing pause freezes restante at its last value because the next tick cancels
                // instead of updating.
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
                // Both flags are set so a timer reaching onFinish skips its own replacement and
                // the navigation here is the only one.
                leaving = true;
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(before);
                }
                replaceFragment(new ExerciseTwoFragment());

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
                replaceFragment(new ExerciseThreeFragment());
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
                // Clearing the flags first lets the new timer's ticks pass the check instead of
                // cancelling it.
                pause = false;
                leaving = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the saved remainder; its onFinish goes straight to the next exercise
                // with no alert or spoken title, unlike the initial timer.
                timer = new TickCountdownTimer(restante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!pause && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 rest seconds and 5000 ms left, 5000 / 200 = 25, so the bar
                            // shows a quarter.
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
                        replaceFragment(new ExerciseThreeFragment());
                    }

                };
                timer.start();

            }
        });


        // The field outlives the view, so a recreated view first cancels any countdown left by an
        // earlier one.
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
                // Preferences missing these keys count as enabled.
                if (settings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                //voz de inicio
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }

                progressBar.setProgress(0);
                replaceFragment(new ExerciseThreeFragment());
            }

        };
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown stops whenever the fragment pauses; onStart restarts only the animation,
        // so counting resumes only through continue.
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
     * Replaces the content_main fragment through the parent fragment manager; the commit runs
     * asynchronously.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
