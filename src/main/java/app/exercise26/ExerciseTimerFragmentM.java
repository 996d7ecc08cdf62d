/*
 * Runs one timed exercise screen. onCreateView fills the title and GIF from the PainEnt06 entries
 * numbered 07, reads the exercise length from PainEnt06.exerciseSecs, and starts a countdown that
 * updates the seconds text and the progress bar every 100 ms. Pause, info, left, right and onPause
 * stop the countdown only by setting the shared paused and skipping flags, which the running timer
 * checks. The continuar button clears both flags and starts a fresh timer from remainingMillis. A
 * countdown that ends unpaused may beep and speak, then swaps in ExercisePause8Fragment; left goes
 * to ExercisePause7Fragment instead.
 */
package app.exercise26;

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

import app.pause10.ExercisePause7Fragment;
import app.pause10.ExercisePause8Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentM extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper speech=null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar. Timers read it
     * on every tick and again in onFinish.
     */
    private boolean paused = false;
    /**
     * The one countdown held here. Continuar cancels it before assigning a new one, so the old and
     * new countdowns do not both drive the views.
     */
    private TickCountdownTimer timer;
    /**
     * Set only by left and right, together with paused, so a countdown left behind by navigation
     * cancels itself and its onFinish does nothing.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar resumes from. It stays 0 until
     * the first tick has run.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl,titlenext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The entries numbered 07 describe this exercise, and title08 names the exercise spoken
        // about when moving forward.
        title = PainEnt06.title07;
        description = PainEnt06.desc07;
        gifUrl = PainEnt06.gif07;
        videoUrl = PainEnt06.video07;
        titlenext = PainEnt06.title08;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Local copies give the anonymous click listener values it can capture.
        String t = title;
        String d = description;
        String u = gifUrl;
        String v = videoUrl;
        ImageView imgGif = view.findViewById(R.id.ejer7);
        imgGif.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        imgGif.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the GIF and the countdown. Coming back does not resume it
                // until continuar is pressed.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t );
                intent.putExtra("desc", d);
                intent.putExtra("gif", u ); // o URL
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // One shared length for all of these exercises; a non-numeric string throws
        // NumberFormatException here. It is also the base of the progress divisor below.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);



        ImageView btnSkip = view.findViewById(R.id.continuar);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it straight away.
                gifView.startAnimation();
                paused = false;
                skipping=false;

                // The earlier timer may still be running if it has not yet seen the flags, and
                // clearing them would let it keep going. Cancelling it stops it from writing to
                // the views alongside the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Same tick and finish logic as the first timer, but it starts from
                // remainingMillis rather than the full duration.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never cancels a timer directly, so each timer checks the
                        // flags on every 100 ms tick and cancels itself. A stop can lag by up to
                        // one tick.
                        if(paused || skipping){
                            cancel();
                        }else{
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left, as millis / (seconds * 10). With 30 s and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress( progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A pause or navigation that lands during the final tick must not beep,
                        // speak or navigate again.
                        if (paused || skipping) {
                            return;
                        }
                        progressBar.setProgress(0);
                        // Missing pito and voz preferences both count as switched on.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext()
                            );
                        }
                        if (preferences.getBoolean("voz", true)) {
                            speech.speak(getResources().getString(R.string.pausa)+ titlenext);
                        }
                            replaceFragment(new ExercisePause8Fragment());
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_weiter));
                }

            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The running timer stops itself, and remainingMillis
                // keeps the point to resume from.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.sn_pause));
                }
                paused = true;
            }
        });


        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is swapped, so this fragment's countdown
                // cancels itself and never reaches its own navigation.
                paused=true;
                skipping=true;
                if (preferences.getBoolean("voz", true)) {
                    // Left speaks this exercise's own title, while right speaks the next one's.
                    speech.speak(getResources().getString(R.string.pausa)+ title);
                }
                replaceFragment(new ExercisePause7Fragment());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused=true;
                skipping=true;
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa)+ titlenext);
                }
                replaceFragment(new ExercisePause8Fragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it is drawn mirrored as the value drains from 100 to
        // 0.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Mostrar el tiempo inicial
        speech=new SpeechHelper();
        // The listeners that use speech run only after onCreateView returns, and by then it has
        // been set.
        speech.init(getContext());
        // timer is non-null here only when this same fragment instance rebuilds its view. In that
        // case the old countdown is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        // Full length in milliseconds, ticking every 100 ms; 30 seconds gives 30000.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(paused || skipping){
                    cancel();
                }else{
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress( progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Clears the bar, which the ticks leave at the last value they computed.
                progressBar.setProgress(0);
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()
                    );
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa)+ titlenext);
                }
                // A normal finish leads to the same pause screen as the right button.
                replaceFragment(new ExercisePause8Fragment());

            }
        };
        timer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag and does not cancel it.
        paused= true;;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts. paused stays true, so the countdown waits for continuar.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    /**
     * The fragment inside content_main is replaced. This does not cancel the held timer; the
     * flags set by left and right make a running countdown cancel itself on its next tick.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread, not at once.
        transaction.commit();
    }


}
