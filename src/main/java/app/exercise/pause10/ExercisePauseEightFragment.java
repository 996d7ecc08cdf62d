/*
 * Runs a rest countdown between exercises, taking its title, GIF, detail data and previous title
 * from the seventh and eighth WaEnt03 entries and its length from WaEnt03.restSeconds.
 * onCreateView builds the view, wires five click listeners and starts a timer with 100 ms ticks.
 * Listeners and timers share isPaused, isNavigating and remainingMillis: a tick cancels its own
 * timer once either flag is set, and continue builds a new timer from the last stored remainder. A
 * completed countdown or the right arrow moves to ExerciseTimerFragmentB through navigateTo, and
 * the left arrow moves to ExerciseTimerFragmentA.
 */
package app.exercise.pause10;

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

import app.exercise.timer4.ExerciseTimerFragmentA;
import app.exercise.timer4.ExerciseTimerFragmentB;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est03.WaEnt03;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExercisePauseEightFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    private int pauseSeconds;
    /**
     * Set by pause, info, both arrows and onPause and cleared only by continue; every tick and
     * finish reads it, so a timer stops itself on its next tick instead of being cancelled from
     * here.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, just before navigateTo; like isPaused it makes ticks cancel and
     * finishes return, so a late callback cannot navigate a second time.
     */
    private boolean isNavigating = false;
    /**
     * Last remaining time seen by a running tick, the starting value for the timer continue
     * builds; it stays 0 until the first running tick stores a value.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer countdown = null;

    String exerciseTitle, exerciseDesc, gifUrl, videoUrl, prevTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // prevTitle is what the left arrow speaks, while exerciseTitle is spoken by the right
        // arrow and at the natural end, so both come from neighbouring WaEnt03 slots.
        prevTitle = WaEnt03.exerciseTitle07;
        exerciseTitle = WaEnt03.exerciseTitle08;
        exerciseDesc = WaEnt03.exerciseDesc08;
        gifUrl = WaEnt03.exerciseGifUrl08;
        videoUrl = WaEnt03.exerciseVideoUrl08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);

        // Glide loads gifUrl into gifView asynchronously and ties the request to this fragment's
        // lifecycle.
        Glide
                .with(this)
                .load(gifUrl)
                .into(gifView);

        ImageView icon = view.findViewById(R.id.ejer8);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        final String title = exerciseTitle;
        final String desc = exerciseDesc;
        final String gif = gifUrl;
        final String video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                isPaused=true;
                // Opens the detail screen with this exercise's data under the extra keys "titulo",
                // "desc", "gif" and "video"; isPaused was set first, so the countdown stays
                // stopped after returning until continue is tapped.
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Integer.parseInt throws NumberFormatException unless restSeconds is whole-number text,
        // so view creation fails before any timer starts.
        pauseSeconds = Integer.parseInt(WaEnt03.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar half a turn draws its fill from the opposite end, so it shrinks from
        // that side as the remaining time falls.
        progressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getActivity());

        // Example: restSeconds "30" gives pauseSeconds 30 and a first countdown of 30000 ms.
        final long durationMillis = pauseSeconds * 1000;

        ImageView bPausa = view.findViewById(R.id.pausa);
        bPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();

                isPaused=true;

                // A missing "voz" key reads as true, so the spoken prompts are on unless the
                // preference was stored as false.
                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }

            }
        });

        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags go up before the transaction, so any tick or finish still delivered
                // for the current timer changes nothing on screen.
                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(prevTitle);
                }

                Fragment newFragment = new ExerciseTimerFragmentA();
                navigateTo(newFragment);

            }
        });

        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused=true;
                isNavigating=true;

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                Fragment newFragment = new ExerciseTimerFragmentB();
                navigateTo(newFragment);

            }
        });

        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(prefs.getBoolean("voz", true) == true) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }

                gifView.startAnimation();
                isPaused=false;
                isNavigating=false;

                // Restarts from the saved remainder. Any running timer is cancelled first, so only
                // one counts down.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once pause or an arrow has set a flag, this timer cancels itself on its
                        // next tick; remainingMillis keeps the value from the last running tick.
                        if(!isPaused && !isNavigating) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the rest period
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one plays no alert, speaks
                        // nothing and leaves the progress bar as it was before replacing the
                        // screen.
                        if (isPaused || isNavigating) {
                            return;
                        }

                        Fragment newFragment = new ExerciseTimerFragmentB();
                        navigateTo(newFragment);

                    }
                };
                countdown.start();

            }
        });

        countdown = new TickCountdownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isNavigating) {
                    // Integer division truncates, so 14950 ms left shows 14 and the final second
                    // shows 0.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the rest period
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (isPaused || isNavigating) {
                    return;
                }
                // "pito" also defaults to true, so the alert plays unless that key was stored as
                // false.
                if (prefs.getBoolean("pito", true) == true) {
                    AlertSound.playAlert(getActivity());
                }

                if(prefs.getBoolean("voz", true) == true) {
                    speaker.speak(exerciseTitle);
                }

                progressBar.setProgress(0);

                // Same destination as the right arrow, reached only when no flag was set before
                // the timer ran out.
                Fragment newFragment = new ExerciseTimerFragmentB();
                navigateTo(newFragment);
            }
        };
        countdown.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifView.stopAnimation();
        // Only the flag is raised here; the running timer stops on its next tick, and since
        // onResume leaves the flag set, the countdown waits for continue after the fragment comes
        // back.
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the GIF only; the countdown stays stopped because isPaused is still true.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the GIF again when the fragment is no longer visible, on top of the stop already
        // done in onPause.
        gifView.stopAnimation();
    }

    public void navigateTo(Fragment fragment) {
        // Uses the fragment manager this fragment is attached to; the new fragment replaces
        // whatever sits in content_main, and commit schedules the change rather than applying it
        // at once.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        int placeholderId =R.id.content_main;
        transaction.replace(placeholderId, fragment);
        transaction.commit();
    }

}
