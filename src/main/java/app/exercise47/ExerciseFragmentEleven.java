/*
 * Runs one timed exercise screen. onCreateView fills the layout from the M06Act fields numbered
 * 11, wires five click areas and starts a countdown whose ticks update a seconds label and a
 * progress bar. The buttons and timer callbacks share the flags paused and skipping: a tick that
 * sees either flag set cancels its timer, and onFinish then does nothing. Continue clears both
 * flags and starts a new countdown from remainingMillis, the last value a tick stored. Leaving the
 * screen goes through showFragment, which swaps the content_main container to a pause fragment.
 */
package app.exercise47;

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

import app.exercise44.ExercisePauseSecondFragment;
import app.exercise44.ExercisePauseFirst;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

/**
 * Eleventh exercise screen. The previous button goes to ExercisePauseSecondFragment, and the next
 * button or the timer ending goes to ExercisePauseFirst with title12 announced.
 */
public class ExerciseFragmentEleven extends Fragment {
    private SpeechHelper speaker = null;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;
    String nextExerciseName;
    private TextView timerText;
    private ProgressBar progressBar;
    private int durationSeconds;
    /**
     * Pause, info, back, forward and onPause set this, and only continue clears it, so after
     * onResume the countdown stays stopped until continue is pressed.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Back and forward set this together with paused, because the replacement is committed later
     * and a finish in between must not navigate again.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; it is 0 until the first
     * such tick.
     */
    private long remainingMillis = 0;

    private SharedPreferences prefs;

    /**
     * Resets the bar and plays the alert when "pito" is on. When "voz" is on it speaks
     * R.string.pausa joined straight to the next title; both preferences default to true. It then
     * opens ExercisePauseFirst.
     */
    private void onExerciseFinished() {
        progressBar.setProgress(0);

        // Sound (pito)
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }

        // Voice
        if (prefs.getBoolean("voz", true)) {
            String a = getResources().getString(R.string.pausa);
            String b = nextExerciseName;
            speaker.speak(a + b);
        }

        showFragment(new ExercisePauseFirst());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Every displayed value comes from static M06Act fields with the 11 suffix, read each time
        // the view is created.
        title = M06Act.title11;
        description = M06Act.desc11;
        gifUrl = M06Act.gifUrl11;
        videoUrl = M06Act.videoUrl11;
        nextExerciseName = M06Act.title12;

        TextView exTitulo = (TextView) view.findViewById(R.id.titulo);
        exTitulo.setText(title);

        gifView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        final String titleText = title;
        final String descText = description;
        final String gifText = gifUrl;
        final String videoText = videoUrl;


        ImageView img = (ImageView) view.findViewById(R.id.ejer11);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                // The countdown stops while the detail screen is open and does not restart on
                // return; the user has to press continue.
                paused = true;

                // DetailActCls gets the exercise under the keys "titulo", "desc", "gif" and
                // "video", taken from the copies fixed when the view was created.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videoText);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException unless M06Act.exerciseSeconds is a plain
        // decimal integer.
        durationSeconds = Integer.parseInt(M06Act.exerciseSeconds);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                paused = false;
                skipping = false;

                // The restarted countdown takes the remainder from the last tick. It is 0 if none
                // has run, in which case it finishes immediately. Each press of continue cancels
                // the held timer before adding another.
                long remaining = remainingMillis;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }

                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // This is the percent of the full time still left. With durationSeconds 30
                        // the divisor is 300, so 30000 ms gives 100 and 14950 ms gives 49.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // The flags are checked again so that a timer reaching its end after a
                        // pause or skip plays nothing and stays on this screen.
                        if (paused || skipping) {
                            return;
                        }
                        onExerciseFinished();
                    }

                };
                timer.start();

                // Voice
                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_weiter);
                    speaker.speak(b);
                }

            }
        });


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();

                if (prefs.getBoolean("voz", true)) {
                    String b = getResources().getString(R.string.sn_pause);
                    speaker.speak(b);
                }

                paused = true;
            }
        });


        ImageView backward = (ImageView) view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so the running countdown cancels on
                // its next tick rather than also finishing and navigating.
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    // Announces R.string.pausa followed by this screen's own title, with no
                    // separator.
                    String a = getResources().getString(R.string.pausa);
                    String b = title;
                    speaker.speak(a + b);
                }

                showFragment(new ExercisePauseSecondFragment());
            }
        });


        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;

                if (prefs.getBoolean("voz", true)) {
                    String a = getResources().getString(R.string.pausa);
                    String b = nextExerciseName;
                    speaker.speak(a + b);
                }

                showFragment(new ExercisePauseFirst());
            }
        });


        // progressBar, timerText and speaker are assigned before the timer below starts, because
        // its ticks and onExerciseFinished use them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is turned half a round, so it shrinks from the opposite end as the remaining
        // percentage falls.
        progressBar.setRotation(180);

        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());


        // timer is still null on a new instance; this cancels a countdown left from an earlier
        // onCreateView on the same fragment.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipping) {
                    cancel();
                    return;
                }

                // Shows whole seconds, truncated: 14950 ms shows 14, and anything under 1000 ms
                // shows 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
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

        gifView.stopAnimation();
        // Because only the flag is set, the timer cancels itself on its next tick; onResume
        // restarts only the animation.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifView.stopAnimation();
    }


    /**
     * Replaces the content of R.id.content_main without adding to the back stack, so the system
     * back button does not return here. commit() schedules the change rather than applying it at
     * once.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager managerF = getFragmentManager();
        FragmentTransaction transaction = managerF.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
