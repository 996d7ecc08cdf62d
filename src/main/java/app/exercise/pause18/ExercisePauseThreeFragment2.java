/*
 * Shows a timed rest screen before an exercise, with the title, GIF and details stored in WEnt03's
 * fourth set of fields and a countdown of WEnt03.restSeconds seconds. onCreateView wires every
 * button and starts the first countdown. Ticks write the seconds left, the progress bar and
 * remainingMillis only while neither interrupted nor navigating is set, and otherwise cancel the
 * timer. Pause, Info and onPause set interrupted, Left and Right set both flags, and Continue
 * clears them and restarts from remainingMillis. An uninterrupted finish, or Right, moves to
 * ExerciseFragmentOne, and Left moves to ExerciseTimerFragment3.
 */
package app.exercise.pause18;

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

import app.exercise37.ExerciseFragmentOne;
import app.exercise37.ExerciseTimerFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseThreeFragment2  extends Fragment {

    /**
     * leftText is spoken only on Left. title is displayed, is spoken on Right and is announced
     * when the first countdown finishes.
     */
    String title, description,leftText;
    private SpeechHelper speaker = null;
    private SharedPreferences prefs;
    private ProgressBar progressBar;
    private TextView timerText ;
    private GifImageView gifView;
    private int restTimeSeconds;

    /**
     * These flags are shared by all the listeners and timers in this fragment. Only Continue sets
     * them back to false.
     */
    private boolean interrupted = false;
    private TickCountdownTimer timer;

    private boolean navigating = false;


    String videoUrl, gifUrl ;

    /**
     * This is the remaining time captured by the most recent uninterrupted tick. It is 0 if no
     * tick has run yet, and Continue builds its timer from it.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container,false);

        // The values come from static fields at each onCreateView, so they reflect WEnt03's
        // current contents rather than fragment arguments.
        leftText =  WEnt03.title3 ;
        title = WEnt03.title4;
        description =  WEnt03.desc4 ;
        gifUrl = WEnt03.gif4 ;
        videoUrl = WEnt03.video4;


        ((TextView)view.findViewById(R.id.titulo)).setText(title);


        gifView=(GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);




        ImageView imv_plus = (ImageView) view.findViewById(R.id.ejer4);
        imv_plus.setImageResource(R.drawable.ic_ejercicios);
        imv_plus.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the params object before the first layout pass.
        imv_plus.getLayoutParams().height = 100;


        // The Info listener uses these copies, fixed at view creation.
        final String finalTitle = title  ;
        final String finalDescription = description ;
        final String finalGifUrl = gifUrl;
        final String finalvideoUrl = videoUrl;

        // Info button: open the exercise details
        LinearLayout btnInfo = (LinearLayout)view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                gifView.stopAnimation();
                // The countdown is only flagged, not cancelled here, and it stops on its next
                // tick. Coming back from the details does not clear the flag, so resuming needs
                // Continue.
                interrupted = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalvideoUrl);
                startActivity(intent);


            }
        });


        TextView text = (TextView) view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);





        // obtener el tiempo del descanso , cuanto el el ejercicio
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric restSeconds makes parseInt throw NumberFormatException here, before any
        // timer exists.
        restTimeSeconds = Integer.parseInt(WEnt03.restSeconds);

        // Inicializar el ProgressBar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees
        progressBar.setRotation(180);

        // Inicializar el TextView para el tiempo
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // The value is in seconds times 1000. For example, 45 seconds gives 45000 ms.
        final long milisUntil = restTimeSeconds * 1000;


        // BOTON PAUSA -----------------------
        ImageView btnPausa = (ImageView) view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                gifView.stopAnimation();
                // The tick that follows sees this flag, cancels the timer and leaves
                // remainingMillis untouched, so nothing is lost for Continue.
                interrupted = true;
                if (prefs.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausa);
                }

            }
        });



        final String fLeft =  leftText ;
        // BOTON LEFT ------------------------------

        ImageView btnLeft = (ImageView) view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // navigating keeps the cancelled countdown's onFinish from also replacing the
                // fragment after this navigation.
                interrupted = true;
                navigating = true;
                if (prefs.getBoolean("voz",true))
                    speaker.speak(fLeft);

                showFragment(new ExerciseTimerFragment3());
            }
        });




        String fRight = title ;
        // BOTON RIGHT ------------------------------
        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interrupted = true;
                navigating = true;
                if (prefs.getBoolean("voz",true))
                    speaker.speak(fRight);

                showFragment(new ExerciseFragmentOne());
            }

        });



        // BOTON CONTINUAR ------------------------------
        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (prefs.getBoolean("voz",true)) {
                    String button = getResources().getString(R.string.sn_weiter);
                    speaker.speak(button);
                }

                gifView.startAnimation();
                // The flags are cleared before the new timer starts so that its ticks are not
                // treated as interrupted.
                interrupted = false;
                navigating = false;

                long remainingTime = remainingMillis; // Guardar el tiempo restante

                // Create a TickCountdownTimer with the remaining time
                if (timer != null) {
                    // The previous timer is stopped so that two countdowns cannot both finish and
                    // each call showFragment.
                    timer.cancel();
                }
                // This runs for whatever time was left. Its onFinish goes straight to
                // ExerciseFragmentOne with no alert and no spoken title, unlike the first
                // countdown.
                timer = new TickCountdownTimer(remainingTime, 100) {  // 100 ms intervals
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!interrupted && !navigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));  // In seconds

                            // Calculate and set the progress for the ProgressBar (from 0 to 100)
                            int progress = (int) ((millisUntilFinished) / (restTimeSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                            // Do not update remainingMillis
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (interrupted || navigating) {
                            return;
                        }
                        showFragment(new ExerciseFragmentOne());
                    }

                };
                timer.start();

            }
        });


        // Countdown for the rest time
        if (timer != null) {
            // Because timer is a field, a second onCreateView on the same instance would otherwise
            // leave the old countdown running alongside the new one.
            timer.cancel();
        }
        timer = new TickCountdownTimer(milisUntil, 100) {  // 100 ms intervals

            @Override
            public void onTick(long millisUntilFinished) {
                if (!interrupted && !navigating) {
                    // Update remaining time text
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));  // In seconds

                    // Calculate and set the progress for the ProgressBar (from 0 to 100)
                    int progress = (int) ((millisUntilFinished) / (restTimeSeconds * 10));
                    // progress = remaining ms / (restTimeSeconds * 10), which is 100 at the start
                    // and 0 at the end. For 45 seconds with 9000 ms left, the result is 9000 / 450
                    // = 20.
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // When the timer stops, remainingMillis stays at the last displayed value for
                    // Continue to use.
                    cancel();
                    // Do not update remainingMillis
                }
            }

            @Override
            public void onFinish() {
                // onPause sets interrupted, so reaching the end while the fragment is paused
                // triggers no alert, speech or transaction.
                if (interrupted || navigating) {
                    return;
                }
                // Both preferences default to true when they are absent.
                if (prefs.getBoolean("pito",true)) //activa o destivara el pito
                    AlertSound.playAlert(getContext());

                if (prefs.getBoolean("voz",true))
                    speaker.speak(title);

                progressBar.setProgress(0);

                showFragment(new ExerciseFragmentOne());

            }
        };
        timer.start();  // Start the timer

        return  view;
    }





    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The fragment pauses its countdown when it leaves the foreground. onStart only restarts
        // the GIF, so the countdown waits for Continue.
        interrupted = true;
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



    // Replaces the main content with the given fragment
    public void showFragment(Fragment  fragment) {
        // This swaps the fragment in content_main through the parent fragment manager. The commit
        // runs asynchronously, after the current callback returns.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
