/*
 * Drives one timed exercise built from the PainEnt06 entries numbered 08. onCreateView sets up the
 * title, the GIF and the click handlers, then starts a countdown that refreshes the seconds text
 * and the progress bar every 100 ms. The timers are never cancelled from outside while running.
 * Instead, pause, info, left, right and onPause raise the paused or skipping flags, and each tick
 * cancels its own timer when it sees them. Continuar clears the flags and starts again from
 * remainingMillis. An unpaused finish goes to ExercisePause9Fragment, right goes there too, and
 * left goes to ExercisePause8Fragment.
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

import app.pause10.ExercisePause8Fragment;
import app.pause10.ExercisePause9Fragment;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExerciseTimerFragmentN extends Fragment {

    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;


    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speech=null;
    /**
     * True after pause, info, left, right or onPause. Only continuar sets it back to false.
     */
    private boolean paused = false;
    /**
     * Replaced on each continuar press after the previous instance is cancelled.
     */
    private TickCountdownTimer timer;
    /**
     * Raised only by the left and right handlers, so that a countdown outliving the navigation
     * does nothing when it ends.
     */
    private boolean skipping = false;
    /**
     * Saved on each live tick and used as the starting length when continuar builds a new timer.
     * It is 0 before any tick.
     */
    private long remainingMillis = 0;
    String title, description, gifUrl, videoUrl,titlenext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 08 entries belong to this exercise, and title09 is announced when moving on.
        title = PainEnt06.title08;
        description = PainEnt06.desc08;
        gifUrl =PainEnt06.gif08;
        videoUrl = PainEnt06.video08;
        titlenext = PainEnt06.title09;


        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(title);
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Captured copies for the anonymous info listener.
        String t = title;
        String d = description;
        String u = gifUrl;
        String v = videoUrl;
        ImageView imgGif = view.findViewById(R.id.ejer8);
        imgGif.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels through the layout params.
        imgGif.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifView.stopAnimation();
                // Pausing here means the countdown stays stopped after the details screen closes,
                // until continuar is pressed.
                paused = true;
                // The extras keys are titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t );
                intent.putExtra("desc", d);
                intent.putExtra("gif", u ); // o URL
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed from the shared PainEnt06 string; a non-numeric value throws
        // NumberFormatException.
        durationSeconds = Integer.parseInt(PainEnt06.exerciseSecs);



        ImageView btnSkip = view.findViewById(R.id.continuar);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();
                // Clearing both flags first matters, because the new timer's first tick would
                // otherwise cancel it.
                paused = false;
                skipping = false;

                // A timer whose next tick has not yet seen the flags could otherwise resume
                // alongside the new one.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from the last saved remainder instead of the full length.
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer polls the flags every 100 ms and cancels itself, so a stop
                        // can trail the click by up to one tick.
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0 to 100 from the remaining time. For example, 45 s with 9000
                            // ms left is 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A stop that arrives near the end keeps the timer from beeping, speaking
                        // or navigating.
                        if (paused || skipping) {
                            return;
                        }
                        progressBar.setProgress(0);
                        // Both pito and voz default to true when the preference is absent.
                        if (preferences.getBoolean("pito", true)) {
                            AlertSound.playAlert(getContext()
                            );
                        }
                        if (preferences.getBoolean("voz", true)) {
                            speech.speak(getResources().getString(R.string.pausa) + titlenext);
                        }
                        replaceFragment(new ExercisePause9Fragment());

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
                // Only the flag changes here. remainingMillis already holds where the countdown
                // stopped.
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
                // Setting both flags before leaving stops this countdown and its finish handler.
                paused=true;
                skipping=true;
                if (preferences.getBoolean("voz", true)) {
                    // The spoken name is this exercise's own title on left, and the next title on
                    // right.
                    speech.speak(getResources().getString(R.string.pausa)+ title);
                }
                replaceFragment(new ExercisePause8Fragment());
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
                replaceFragment(new ExercisePause9Fragment());

            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar appears mirrored.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        // Mostrar el tiempo inicial
        speech=new SpeechHelper();
        // speech is ready before any click can reach it, because the listeners fire only after the
        // view is returned.
        speech.init(getContext());
        // Non-null only if this fragment instance creates its view again. The earlier countdown is
        // cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        // Seconds are scaled to milliseconds; 40 seconds starts the count at 40000.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                               cancel();
                    } else {
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Same 0 to 100 scale as the resume timer.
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
                // Clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext()
                    );
                }
                if (preferences.getBoolean("voz", true)) {
                    speech.speak(getResources().getString(R.string.pausa)+ titlenext);
                }
                // A normal finish goes to the same screen as the right button.
                replaceFragment(new ExercisePause9Fragment());
                    }
                };
                timer.start();

            return view;
    }



    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The flag pauses the countdown when the fragment leaves the foreground.
        paused= true;;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF resumes here. paused remains true, so the countdown waits for continuar.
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
        // The swap is queued by commit rather than run immediately.
        transaction.commit();
    }


}
