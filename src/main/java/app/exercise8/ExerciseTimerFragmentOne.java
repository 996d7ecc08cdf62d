/*
 * Runs one timed exercise screen. onCreateView loads the exercise's title, text, GIF and video
 * link from static fields of PainEnt01, then starts a countdown of PainEnt01.secsEx seconds that
 * ticks every 100 ms. The shared paused and skipped flags are how the countdown is stopped: each
 * tick checks them and cancels the timer, and remainingMillis keeps the last tick's value so the
 * continue button can start a new timer from there. The pause button, the info button and onPause
 * set paused, while the two arrow buttons set both flags and leave the screen at once. When the
 * countdown ends with neither flag set, onExerciseFinished plays an alert, announces the next
 * exercise and swaps in Exercise12PauseFragment through showFragment.
 */
package app.exercise8;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause3.Exercise11PauseFragment;
import app.exercise.pause3.Exercise12PauseFragment;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.sound.AlertSound;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent01.PainEnt01;
import com.bumptech.glide.Glide;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragmentOne extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Length of one full run in seconds, parsed from PainEnt01.secsEx. It is also the base of the
     * progress value, so it must not be zero.
     */
    private int durationSeconds;
    private SharedPreferences preferences;

    private SpeechHelper speaker = null;
    String title,description,gifUrl,videoUrl,nextTitle;

    private GifImageView gifView;
    /**
     * Set by the pause button, the info button, onPause and the arrow buttons, and cleared only by
     * the continue button. The running timer reads it on its next tick and cancels itself.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrow buttons so that a timer still pending cannot reach onExerciseFinished and
     * open a second pause screen after the user has already moved on.
     */
    private boolean skipped = false;
    /**
     * Milliseconds left at the last live tick. The continue button starts its new timer from this
     * value rather than from the full duration.
     */
    private long remainingMillis = 0;

    /**
     * The framework re-creates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public ExerciseTimerFragmentOne() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen reads the PainEnt01 fields with index 11. nextTitle takes index 12 and is
        // only spoken when leaving forward.
        title = PainEnt01.title11;
        description = PainEnt01.desc11;
        gifUrl = PainEnt01.gif11;
        videoUrl = PainEnt01.video11;
        nextTitle = PainEnt01.title12;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF desde la URL usando ImageLoader
        Glide.with(this).load(gifUrl) // URL de tu GIF
                .into(gifView);

        // Local copies of the fields as they stand now. The info listener sends these copies, not
        // whatever the fields hold later.
        String titleExtra = title;
        String descExtra = description;
        String gifExtra = gifUrl;
        String videoExtra = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        int sizeInPixels = 100;
        // Ajustar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // The height is set in raw pixels, not dp, so the icon's size on screen varies with
        // display density.
        layoutParams.height = sizeInPixels;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and sets paused, so the countdown halts on its
        // next tick. It stays halted after the user comes back, because onResume does not clear
        // paused; only the continue button does.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;

                Intent intent = new Intent(getActivity(), DetailActCls.class);
                
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);

            }
        });

        // Get preferences and data
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException if secsEx is not a plain integer, and then
        // the view is never created.
        durationSeconds = Integer.parseInt(PainEnt01.secsEx);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press creates a new timer. The old timer is cancelled first.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.startAnimation();

                paused = false;
                skipped = false;

                // Reinicia el timer
                if (timer != null) {
                    timer.cancel();
                }
                // Starts from remainingMillis. For example, paused with 12,300 ms left, the new
                // timer counts down 12,300 ms. The progress value still uses the full
                // durationSeconds as its base, so the bar resumes where it stopped.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        onExerciseFinished();
                    }
                };
                timer.start();

                // speaker is assigned further down in onCreateView, before any click can arrive,
                // so it is set by the time this runs. The "voz" preference counts as on when it
                // was never stored.
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The timer is not cancelled here. It sees paused on its next tick and cancels
                // itself, leaving remainingMillis at that tick's value.
                paused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the old timer neither ticks further nor
                // finishes onto a second screen. The announcement joins the pause text with this
                // exercise's own title.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text+title);
                }
                showFragment(new Exercise11PauseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left button but announces nextTitle and opens the same pause
                // screen as a normal finish.
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text+nextTitle);
                }
                showFragment(new Exercise12PauseFragment());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        // Created after the listeners above are registered but before onCreateView returns, so
        // every listener finds it set.
        speaker = new SpeechHelper();
        Context context = getActivity(); 
        speaker.init(context);


        // This only matters if the view is created again for this same instance. The earlier timer
        // is cancelled so that only the new one updates the views.
        if (timer != null) {
            timer.cancel();
        }
        // A full run of durationSeconds * 1000 ms, with a tick every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                // Progress is the share of the full run still left, as a whole percent. With
                // durationSeconds = 30 and 15,000 ms left, 15000 / 300 = 50.
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                // Saved on every live tick so that a later continue press resumes from here.
                remainingMillis = millisUntilFinished;
            }


            @Override
            public void onFinish() {
                // If paused or skipped was set after the last tick, the end is ignored, so no
                // alert plays and no screen is swapped.
                if (paused || skipped) {
                    return;
                }
                onExerciseFinished();
            }
        };
        timer.start();


        return view;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();  // Stop the GIF animation
        // Marking paused here makes the timer cancel on its next tick, so onFinish does not try to
        // commit a fragment transaction while the fragment is paused.
        paused = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here. The countdown stays stopped until the continue button is
        // pressed.
        gifView.startAnimation();  // Resume the GIF animation
    }
    @Override
    public void onStop() {

        super.onStop();
        gifView.stopAnimation();
    }


    /**
     * Called only from onFinish when neither flag is set. Progress is forced to 0 because the last
     * tick may have left it above zero. The "pito" preference, on by default, gates the alert
     * sound.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);


        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String pausa=nextTitle;
            speaker.speak(text+pausa);
        }
        // Leads to the same pause screen as the right arrow.
        showFragment(new Exercise12PauseFragment());

    }



    /**
     * Replaces whatever sits in R.id.content_main of the parent fragment manager with the given
     * fragment. commit() schedules the change rather than applying it at once, and no back stack
     * entry is added.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction;

        transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
