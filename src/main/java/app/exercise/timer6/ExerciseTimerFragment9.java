/*
 * Controls one timed exercise screen: it shows a title, a GIF fetched with Glide, a seconds
 * counter and a progress bar, and counts down with a TickCountdownTimer. The paused and skipping
 * flags are shared by the listeners and lifecycle callbacks, and every countdown tick checks them
 * before updating the screen or cancelling itself. remainingMillis keeps the last live time for
 * Continue to resume from. Reaching zero or pressing the right arrow opens ExercisePauseFragment,
 * the left arrow opens ExercisePauseFragment3, and the info row holds the countdown while
 * DetailActCls is open.
 */
package app.exercise.timer6;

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

import app.exercise.pause22.ExercisePauseFragment;
import app.exercise.pause22.ExercisePauseFragment3;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent04.M04Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment9 extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;

    String title;
    String description;
    String gifUrl;
    String videoUrl;
    /**
     * Spoken after "pausa" on finish and on the right arrow. It comes from exerciseTitle10, while
     * title comes from exerciseTitle9.
     */
    String voiceText;


    /**
     * Seconds parsed from M04Act.exerciseSeconds. It is used both as the starting length and,
     * times 10, as the progress divisor, so it must be above zero.
     */
    private int durationSeconds;


    private SpeechHelper voice = null;
    /**
     * Either flag makes the active countdown cancel itself on its next tick. Continue also cancels
     * the held countdown before starting a new one.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised with paused by both arrow listeners just before replacement, so the old countdown
     * stays silent afterwards. Continue is the only place that lowers it.
     */
    private boolean skipping = false;
    private SharedPreferences preferences;


    /**
     * Time left at the last tick that ran with both flags clear, from which Continue builds its
     * countdown. It is 0 until that first tick, so a very early Continue gives a 0 ms countdown.
     */
    private long remainingMillis = 0;
    /**
     * Called only from onFinish when neither flag is set. It empties the bar, plays the alert
     * unless "pito" is off and speaks unless "voz" is off (both default to on), then opens
     * ExercisePauseFragment.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }
        if (preferences.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            voice.speak (pauseText + voiceText);
        }
        replaceFragment(new ExercisePauseFragment());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The texts are read from static M04Act fields each time the view is created.
        title = M04Act.exerciseTitle9;
        description = M04Act.exerciseDesc9;
        gifUrl = M04Act.gif9;
        videoUrl = M04Act.video9;
        voiceText = M04Act.exerciseTitle10;
        ((TextView) view.findViewById(R.id.titulo)).setText(title);
        gifView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gifUrl).into(gifView);


        // The info listener sends these copies, taken at view creation, to the detail screen.
        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;

        ImageView iconoView;
        iconoView = view.findViewById(R.id.ejer9);
        iconoView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconoView.getLayoutParams();
        // The icon's height becomes 100 pixels via its own LayoutParams.
        params.height = 100;
        iconoView.getLayoutParams().height = params.height;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                // Holding the countdown stops it from finishing behind DetailActCls. It resumes
                // only on Continue.
                paused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descriptionExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }

        });

        // Must be set before any countdown can end, because finishExercise and the listeners query
        // "voz" and "pito".
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown here if exerciseSeconds is not an integer, before any
        // countdown exists.
        durationSeconds = Integer.parseInt(M04Act.exerciseSeconds);


        ImageView continuarView;
        continuarView = view.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                // Clearing both flags first is required, or the new countdown's first tick would
                // cancel it.
                paused = false;
                skipping = false;
                // The held countdown is cancelled so only one countdown writes remainingMillis.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {
                            // Division truncates: 999 ms left shows 0.
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(secondsUntilFinished));
                            // percentage of the full duration still left
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        } else {
                                cancel();
                            }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown halted by a pause or an arrow must skip finishExercise,
                        // since the screen may already have been replaced.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                timer.start();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_weiter);
                    voice.speak (titleText);
                }
            }

        });

        ImageView pausaView = view.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag. The countdown cancels on its next tick, and
                // remainingMillis keeps the prior tick's value.
                gifView.stopAnimation();
                if (preferences.getBoolean("voz", true)) {
                    String titleText = getResources().getString(R.string.sn_pause);
                    voice.speak (titleText);
                }

                paused = true;
            }

        });

        ImageView leftView = view.findViewById(R.id.left);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before replaceFragment, so the old countdown can neither touch
                // views nor call finishExercise. Left speaks the current title and opens
                // ExercisePauseFragment3.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + title);
                }
                replaceFragment(new ExercisePauseFragment3());
            }

        });

        ImageView rightView = view.findViewById(R.id.right);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the left arrow, but speaks voiceText and opens ExercisePauseFragment, the
                // same target finishExercise uses.
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    voice.speak (pauseText + voiceText);
                }

                replaceFragment(new ExercisePauseFragment());
            }

        });

            progressBar = view.findViewById(R.id.progressBar);
            // Turning the bar by 180 degrees reverses the side its fill shrinks toward.
            progressBar.setRotation(180);

            timerText = view.findViewById(R.id.timer);
            // The speech helper is set up before the first countdown, since finishExercise needs
            // it.
            voice = new SpeechHelper();
            voice.init(getContext());
            long totalMillis = durationSeconds * 1000;
            // timer is null on a fresh instance. A rebuilt view on the same fragment cancels the
            // older countdown first.
            if (timer != null) {
                timer.cancel();
            }
            // Starts from the full length on every view creation, ignoring remainingMillis.
            timer = new TickCountdownTimer(totalMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!paused && !skipping) {
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(secondsUntilFinished));
                        // percentage of the full duration still left
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished;
                    } else {
                            cancel();
                        }
                }

                @Override
                public void onFinish() {
                    if (paused || skipping) {
                        return;
                    }
                    finishExercise();
                }
            };
            timer.start();


        return view;
    }




    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Holds the countdown when the screen is left. onStart restarts only the GIF, so Continue
        // is needed to resume counting.
        paused = true;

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
     * Swaps the fragment in R.id.content_main through the parent fragment manager. Nothing goes on
     * the back stack, and commit() schedules the swap.
     */
    public void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
