/*
 * Shows one timed exercise taken from the PainEnt06 entries numbered 09. onCreateView loads the
 * title and GIF, wires the buttons, parses the shared exerciseSecs length and starts a 100 ms
 * countdown that writes the seconds left and a 0 to 100 progress value. The paused and skipping
 * flags are shared by every handler and timer. Raising them is how a countdown is stopped, and
 * continuar lowers them and restarts from remainingMillis. A finished, unpaused countdown leads to
 * ExercisePauseFragmentA, as does right, while left returns to ExercisePause9Fragment.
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

import app.pause10.ExercisePause9Fragment;
import app.pause10.ExercisePauseFragmentA;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentO extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;

    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speech=null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continuar.
     */
    private boolean paused = false;
    /**
     * Continuar cancels the current instance before replacing it, so only the new one keeps
     * updating the views.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only together with paused by left and right, so that any countdown still alive after
     * navigation ignores its finish.
     */
    private boolean skipping = false;
    /**
     * Last remainder seen by a live tick; continuar resumes from it. It is 0 until a tick runs.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl,titlenext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entries 09 are this exercise, and title10 is the name spoken when going forward.
        title = PainEnt06.title09;
        description = PainEnt06.desc09;
        gifUrl = PainEnt06.gif09;
        videoUrl = PainEnt06.video09;
        titlenext = PainEnt06.title10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Copies captured by the anonymous info listener.
        String t = title;
        String d = description;
        String u = gifUrl;
        String v = videoUrl;
        ImageView imgGif = view.findViewById(R.id.ejer9);
        imgGif.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed 100 px height through the layout params.
        imgGif.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifView.stopAnimation();
                // The countdown stays paused after the details screen, because nothing clears the
                // flag except continuar.
                paused = true;
                // DetailActCls gets the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t );
                intent.putExtra("desc", d);
                intent.putExtra("gif", u ); // o URL
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed from the shared string; a value that is not an integer throws
        // NumberFormatException.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);

        ImageView btnSkip = view.findViewById(R.id.continuar);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();
                // Both flags must be false before start, or the first tick would cancel the new
                // timer.
                paused = false;
                skipping = false;

                // A timer that has not yet ticked since the pause would otherwise keep running
                // next to the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from the saved remainder, not the full length.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer polls the shared flags every 100 ms and cancels itself. This
                        // is how pausing and navigating stop a countdown here.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by seconds * 10 to get percent left. For 60 s with 30000 ms
                            // left, that is 30000 / 600 = 50.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops a late pause or navigation from also triggering the beep, the
                        // speech and the pause screen.
                        if (paused || skipping) {
                            return;
                        }
                        progressBar.setProgress(0);
                        // pito and voz are treated as on when they have never been saved.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext()
                            );
                        }
                        if (preferences.getBoolean("voz", true)) {
                            speech.speak(getResources().getString(R.string.pausa) + titlenext);
                        }
                        replaceFragment(new ExercisePauseFragmentA());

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
                // Only the flag stops the countdown, and the saved remainder is kept for
                // continuar.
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
                // Both flags are raised first, so the countdown here cancels itself and its finish
                // is skipped.
                paused=true;
                skipping=true;
                if (preferences.getBoolean("voz", true)) {
                    // Left speaks the current title, while right speaks the next.
                    speech.speak(getResources().getString(R.string.pausa)+ title);
                }
                replaceFragment(new ExercisePause9Fragment());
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
                replaceFragment(new ExercisePauseFragmentA());
            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Mostrar el tiempo inicial
        speech=new SpeechHelper();
        // Set before any click can arrive, since the handlers run only once the view exists.
        speech.init(getContext());
        // Only non-null when this fragment instance rebuilds its view, in which case the old
        // countdown is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        // Full length in milliseconds; 20 seconds gives 20000, at 100 ms per tick.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                // Resets the bar from the last value a tick computed.
                progressBar.setProgress(0);
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()
                    );
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa)+ titlenext);
                }
                // Normal completion leads to the same screen as the right button.
                replaceFragment(new ExercisePauseFragmentA());
                    }
                };
                timer.start();

            return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Pauses the countdown through the flag when the fragment is no longer in the foreground.
        paused= true;;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF only, leaving paused true until continuar is pressed.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit queues the swap to run on the main thread rather than performing it at once.
        transaction.commit();
    }


}
