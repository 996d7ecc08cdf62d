/*
 * Runs a rest countdown before the exercise described by the WEnt03 fields ending in 7, then
 * replaces itself with ExerciseTimerFragmentSeven. onCreateView reads those fields, binds the
 * buttons and starts a countdown of WEnt03.restSeconds, and each tick writes the digits, the
 * progress bar and remainingMillis. Buttons, onPause and the timer callbacks communicate only
 * through the paused and leaving flags: a set flag makes the next tick cancel its timer and makes
 * onFinish return early. Continue clears them and starts a new timer from remainingMillis, and
 * left and right jump to ExerciseFragmentThree or ExerciseTimerFragmentSeven.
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

import app.exercise37.ExerciseFragmentThree;
import app.exercise37.ExerciseTimerFragmentSeven;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;

import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseFragment3 extends Fragment {

    private SharedPreferences preferences;
    private SpeechHelper speechHelper = null;
    private TextView timerText;
    /**
     * Rest length in whole seconds parsed from WEnt03.restSeconds, and the base of the progress
     * formula; text that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    private int seconds;
    private ProgressBar progressBar;
    /**
     * Every tick and every onFinish checks these. Info, pause, left, right and onPause set paused,
     * left and right also set leaving, and only continue resets both.
     */
    private boolean paused = false , leaving= false;
    private TickCountdownTimer timer;
    /**
     * Remaining time at the last tick that ran unpaused; continue restarts from here, and it is 0
     * until one tick has run.
     */
    private long remainingMillis = 0;
    private GifImageView gifView;

    String gifUrl, videoUrl, leftSpeech , title , description;






    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // leftSpeech is read from title6, one index below the index-7 fields that follow, and is
         // what the left button speaks.
         leftSpeech =  WEnt03.title6;
         title =  WEnt03.title7;
         description =  WEnt03.desc7;
         gifUrl =  WEnt03.gif7;
         videoUrl =  WEnt03.video7;



        // ================= TÍTULO EJERCICIO =================

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambia el tamaño del icono
        ViewGroup.LayoutParams params0 = ejer7.getLayoutParams();
        params0.height = 100;  // tamaño en píxeles



        // Variables inmutables para usar dentro de onClick
        final String titleCopy = title;
        final String descriptionCopy = description;
        final String gifCopy = gifUrl;
        final String videoCopy = videoUrl;

        // ================= INFO =================

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Setting paused here stops the countdown on its next tick while the detail screen
                // is open; only continue restarts it.
                gifView.stopAnimation();
                paused=true;
                // The extra keys are plain strings, so DetailActCls has to read them under exactly
                // these names.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titleCopy);
                i.putExtra("desc", descriptionCopy);
                i.putExtra("gif", gifCopy);
                i.putExtra("video", videoCopy);
                startActivity(i);
            }
        });

        // ================= TEXTO PAUSA =================

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // ================= SHARED PREFERENCES =================

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // ================= PROGRESS BAR =================

        seconds = Integer.parseInt(WEnt03.restSeconds);



        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar run from its opposite end as the remaining time
        // falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);
        // ================= SPEECH =================

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());


        long totalMillis = seconds * 1000; // duración real en milisegundos




        // ================= BOTÓN PAUSA =================





        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused=true;

                // "voz" defaults to true, so speech is on unless the preference was stored as
                // false; all spoken lines here share this check.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(text);
                }
            }
        });

        // ================= BOTÓN IZQUIERDA =================

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags before the replace makes the running timer cancel on its next
                // tick and keeps its onFinish from navigating again.
                paused=true;
                leaving = true ;
                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(leftSpeech);
                }

                showFragment(new ExerciseFragmentThree());
            }
        });

        // ================= BOTÓN DERECHA =================

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused=true;
                leaving = true ;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }

                // Skips the rest and opens the same screen the countdown would reach at its end.
                showFragment(new ExerciseTimerFragmentSeven());
            }
        });


// ================= BOTÓN CONTINUAR =================

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(text);
                }
                gifView.startAnimation();
                paused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it immediately.
                leaving = false;
                // Starts a fresh timer from the saved remaining time, after cancelling the
                // earlier timer, so only one timer runs.
                long resumeTime = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                // seconds is still the full rest length, so the bar scale does not change.
                // Example: seconds 40, resume from 10000 ms, first progress 10000 / 400 = 25.
                timer = new TickCountdownTimer (resumeTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || leaving) {
                            cancel();   // 🔥 Cancela inmediatamente
                            return;
                        }

                        // Truncating division: 999 ms left already shows "0".
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        int progress = (int) (millisUntilFinished / (seconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        // Unlike the first countdown, this finish plays no alert, speaks no title
                        // and leaves the bar as the last tick set it.
                        showFragment(new ExerciseTimerFragmentSeven());
                        // Aquí llamas siguiente fragmento
                    }

                };
                timer.start();

            }
        });









        // ================= COUNTDOWN =================

        timer = new TickCountdownTimer (totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {


                // The buttons and onPause never cancel the timer directly; the timer stops itself
                // here on the first tick after a flag is set.
                if (paused || leaving) {
                    cancel();
                    return;
                }


                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // millisUntilFinished / (seconds * 10) equals the percentage of rest left.
                // Example: seconds 40 and 30000 ms left give 30000 / 400 = 75.
                int progress = (int) (millisUntilFinished / (seconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished; // 👈 GUARDAR TIEMPO


            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }



                // "pito" defaults to true, so the alert sounds unless that preference was stored
                // as false.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                // Only speak is governed by this if; the reset and navigation below run either
                // way.
                if (preferences.getBoolean("voz", true))
                    speechHelper.speak(title);

                    // Sets the bar to 0 because the last tick may have left a small value.
                    progressBar.setProgress(0);

                showFragment(new ExerciseTimerFragmentSeven());

            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();   // Pausa el GIF
        // This flag is how a screen in the background stops counting; onStart leaves it set, so
        // continue is needed after returning.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown does not.
        gifView.startAnimation();   // Reanuda el GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // ================= MÉTODO SHOW FRAGMENT =================

    public void showFragment(Fragment fragment) {

        // Replaces the fragment in R.id.content_main of the parent manager; the commit is applied
        // later rather than at once, so code after a showFragment call keeps running on this
        // fragment.
        FragmentTransaction transaccion = getParentFragmentManager().beginTransaction();
        transaccion.replace(R.id.content_main, fragment);
        transaccion.commit();
    }
}
