/*
 * Runs the rest countdown between two exercises of a routine, taking the rest length and the
 * upcoming exercise's title, description and media from static fields of WaEnt06. onCreateView
 * builds the screen, wires five buttons and starts a countdown; its ticks update the number and
 * progress bar and store the time left. The stopRequested and skipRequested flags are shared by
 * every listener, both timers and onPause: once either is set, the next tick cancels the timer and
 * onFinish does nothing. Continue clears both flags and restarts from the stored remainder, while
 * finishing or an arrow button swaps in another fragment through replaceFragment.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise35.ExerciseFragmentTen;
import app.exercise35.ExerciseTimerFragment9;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est06.WaEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseFragmentOne extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private int pauseSeconds;
    private SharedPreferences prefs;


    /**
     * Created in onCreateView; every spoken prompt is gated on the "voz" preference, which
     * defaults to true.
     */
    private SpeechHelper voice = null;
    /**
     * Set by pause, info and onPause; checked by each tick and by onFinish; only continue clears
     * it.
     */
    private boolean stopRequested = false;
    /**
     * Set only by the two arrow buttons, and likewise cleared only by continue.
     */
    private boolean skipRequested = false;
    /**
     * Last millisUntilFinished seen by a tick; continue restarts from this value, so it stays 0
     * until the first tick has run.
     */
    private long remainingMillis = 0;
    /**
     * Countdown currently in use; continue cancels it before replacing it, so two timers do not
     * write to the same views.
     */
    private TickCountdownTimer activeTimer = null;

    /**
     * Values for the exercise that follows this rest; prevTitle is the one just done, spoken when
     * going back.
     */
    String title, description, gifUrl, videoUrl, prevTitle;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The rest sits between exercises 09 and 10 of WaEnt06: 09 was just done, and 10 is shown
        // here and runs next.
        prevTitle = WaEnt06.title09;
        title = WaEnt06.title10;
        description = WaEnt06.description10;
        gifUrl = WaEnt06.gifUrl10;
        videoUrl = WaEnt06.videoUrl10;





        // titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // gif
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's alpha and replaces its colours with color_rojo_dark.
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        int heightPx = 100;

        // The params object is changed in place before the view is first laid out, so that layout
        // uses the new height without a setLayoutParams call.
        ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        // The value is raw pixels, not dp.
        layoutParams.height = heightPx;


        // Copies of the fields made at creation, captured by the info listener below.
        String finalTitulo = title, finalDescription = description, finalGifUrl = gifUrl, finalVideoUrl = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen halts the GIF and the countdown; on return onStart
                // restarts only the GIF, and the countdown waits for continue.
                gifView.stopAnimation();
                stopRequested = true;

                // The receiving activity has to read these same four extra keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);
            }
        });





        // Texto pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" gates speech and "pito" gates AlertSound in the callbacks below.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when restSeconds is not a plain integer string,
        // which aborts view creation.
        pauseSeconds = Integer.parseInt(WaEnt06.restSeconds);


        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation draws the shrinking fill from the opposite end of the bar.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        voice = new SpeechHelper();
        voice.init(getContext());


        // Full rest in milliseconds, e.g. 15 s gives 15000.
        long milliseconds = pauseSeconds * 1000;



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifView.stopAnimation();
                // Pause never cancels the timer itself; the flag makes the next tick cancel it,
                // and remainingMillis keeps the last value for continue.
                stopRequested = true;
                if (prefs.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_pause);
                    voice.speak(speak);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags go up so the current timer's next tick cancels it and a late onFinish
                // cannot replace the fragment a second time.
                stopRequested = true;
                skipRequested = true;

                if (prefs.getBoolean("voz", true)) {
                    String pose1ChangeText = prevTitle;
                    voice.speak(pose1ChangeText);
                }


                // Going back opens the previous exercise's timer screen, announced with prevTitle.
                replaceFragment(new ExerciseTimerFragment9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                stopRequested = true;
                skipRequested = true;

                if (prefs.getBoolean("voz", true)) {
                    String pose1ChangeText = title;
                    voice.speak(pose1ChangeText);
                }


                // Skipping forward opens the next exercise directly, without the beep that a
                // normal finish plays.
                replaceFragment(new ExerciseFragmentTen());
            }
        });


        ImageView bContinue = view.findViewById(R.id.continuar);
        bContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (prefs.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_weiter);
                    voice.speak(speak);
                }

                gifView.startAnimation();

                // Clearing the flags lets the new timer's ticks run; the old timer, if still
                // alive, is cancelled just below.
                stopRequested = false;
                skipRequested = false;

                long countdownMillis = remainingMillis;

                if (activeTimer != null) {
                    activeTimer.cancel();
                }
                // The resumed countdown covers only the remaining time, and its onFinish moves on
                // without the beep or spoken title of the first countdown.
                activeTimer = new TickCountdownTimer(countdownMillis, 100 ) {
                    @Override
                    public void onFinish() {
                        if (stopRequested || skipRequested) {
                            return;
                        }
                        replaceFragment(new ExerciseFragmentTen());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (stopRequested || skipRequested) {
                            cancel();
                            return;
                        }

                        // Integer division shows whole seconds, so 14900 ms reads 14.
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));

                        // Percent left: dividing by pauseSeconds×10 maps the full rest to 100,
                        // e.g. a 20 s rest with 15000 ms left gives 15000 / 200 = 75.
                        int progress = (int) (millisUntilFinished  / (pauseSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis  = millisUntilFinished;
                    }
                };
                activeTimer.start();
            }
        });

        // First countdown, over the full rest, started as soon as the view is built.
        activeTimer = new TickCountdownTimer(milliseconds, 100 ) {
            @Override
            public void onFinish() {
                if (stopRequested || skipRequested) {
                    return;
                }
                // Beep and spoken next title each default to on when the preference is absent.
                if (prefs.getBoolean("pito", true)){
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    String pose2ChangeText = title;
                    voice.speak(pose2ChangeText);
                }



                // Empties the bar before moving on, since the last tick can leave it above zero.
                progressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentTen());
            }

            @Override
            public void onTick(long millisUntilFinished) {

                if (stopRequested || skipRequested) {
                    cancel();
                    return;
                }

                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));

                int progress = (int) (millisUntilFinished  / (pauseSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis  = millisUntilFinished;
            }
        };
        activeTimer.start();

        return view;
    }

    /**
     * Swaps whatever fills R.id.content_main in the parent manager; commit schedules the swap
     * rather than running it at once, and no back-stack entry is added.
     */
    public void replaceFragment(Fragment nuevoFragment) {
        FragmentManager fragmentManager = getParentFragmentManager(); // Obtener el FragmentManager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction(); // Iniciar la transacción
        fragmentTransaction.replace(R.id.content_main, nuevoFragment);
        fragmentTransaction.commit(); // Aplicar los cambios
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Setting the flag halts the countdown at its next tick, and it stays halted after
        // resuming until continue is pressed.
        stopRequested = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; onStop stops it again.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
