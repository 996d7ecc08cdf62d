/*
 * Counts down a rest interval before the exercise stored under title13 in M01Act, displaying its
 * title and GIF with a shrinking progress bar. One TickCountdownTimer at a time runs in 100 ms
 * steps; click handlers and onPause stop it by setting the shared pause or leaving flags, and
 * continue replaces it with a fresh timer starting from restante. The info panel opens
 * DetailActCls with the upcoming exercise's data. Finishing or the forward arrow moves on to
 * ExerciseTwoFragment, the back arrow returns to ExerciseOneFragment2, both via replaceFragment on
 * content_main.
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

import app.exercise.timer5.ExerciseOneFragment2;
import app.exercise.timer5.ExerciseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent01.M01Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseTwo extends Fragment {

    private SpeechHelper speaker = null;
    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Every live timer checks these on each tick and cancels itself when either is true. Continue
     * also cancels the held timer before starting a new one.
     */
    private boolean pause = false;
    private TickCountdownTimer timer;
    private boolean leaving = false;
    /**
     * Holds the remaining ms from the most recent tick that was not cancelled; continue restarts
     * from here, and it is 0 before any such tick.
     */
    private long restante = 0;
    /**
     * Seconds of rest; also the scale that turns remaining ms into a 0 to 100 progress value.
     */
    private int restSeconds;
    private GifImageView gifView;
    private SharedPreferences settings;
    /**
     * Previous exercise's title, read aloud when going back.
     */
    String before;
    String titulo, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos del ejercicio anterior
        before =  M01Act.title12;
        ((TextView)rootView.findViewById(R.id.titulo)).setText(M01Act.title13);
        // Title, description and media URLs of the next exercise; they fill the detail intent and
        // the spoken cue at the end.
        titulo  = M01Act.title13;
        desc = M01Act.desc13;
        gif = M01Act.gifUrl13;
        video = M01Act.videoUrl13;
        gifView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(M01Act.gifUrl13).into(gifView);

        ImageView imageView = (ImageView)rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels here, so it does not scale with density.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Info pauses the countdown before leaving for the detail activity; nothing
                // resumes it on return except continue.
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

        // NumberFormatException propagates from here if the stored string is not an integer.
        restSeconds = Integer.parseInt(M01Act.restSeconds);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the opposite side as progress drops.
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);

        //Speecher
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // For 45 rest seconds this is 45000 ms; the product is computed as int first.
        long startTime = restSeconds *1000;

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer notices the flag on its next tick and cancels, leaving restante at the
                // last shown time.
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
                // leaving makes any timer still finishing return early, so the only navigation is
                // the one below.
                leaving = true;
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(before);
                }
                replaceFragment(new ExerciseOneFragment2());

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
                replaceFragment(new ExerciseTwoFragment());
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
                // The flags must be false before the new timer ticks, or its first tick would
                // cancel it.
                pause = false;
                leaving = false;
                if (timer != null) {
                    timer.cancel();
                }
                // Continues from restante; when it finishes it skips the alert and the title
                // announcement that the first timer gives.
                timer = new TickCountdownTimer(restante, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!pause && !leaving) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // 45 rest seconds with 9000 ms left gives 9000 / 450 = 20.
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
                        replaceFragment(new ExerciseTwoFragment());
                    }

                };
                timer.start();

            }
        });


        // Cancels a countdown surviving from an earlier view of the same instance, since timer is
        // a field.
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
                // Both cues default to enabled if these preference keys were never set.
                if (settings.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                //voz de inicio
                if (settings.getBoolean("voz", true)) {
                    speaker.speak(titulo);
                }

                progressBar.setProgress(0);
                replaceFragment(new ExerciseTwoFragment());
            }

        };
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The countdown halts when the fragment pauses; onStart only restarts the GIF, so resuming
        // needs continue.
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
     * Puts the given fragment into content_main via the parent manager; commit queues the
     * transaction.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
