/*
 * Drives the exercise screen for title14 of M06Act: it shows that title and GIF, then counts down
 * exerciseSeconds with a TickCountdownTimer. On each tick the timer writes the whole seconds, a
 * progress value and remainingMillis. Pause, the info block and onPause set isPaused, and left and
 * right also set isSkipping. A running timer polls these flags to cancel itself, and its onFinish
 * skips the next-screen step when either flag is set. Continue rebuilds the timer from
 * remainingMillis. A finished count or right moves content_main to ExercisePauseFragment15, with
 * title15 announced; left moves it to ExercisePauseThird.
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
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Muscle.Ent06.M06Act;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import app.exercise44.ExercisePauseFragment15;
import app.exercise44.ExercisePauseThird;

public class ExerciseTimerFragmentC extends Fragment {

    // Datos del ejercicio leídos desde M06Act
    String exerciseTitle, exerciseDescription, gifUrl, videoUrl, nextExerciseName;

    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Seconds from M06Act.exerciseSeconds; also divides the remaining time in the progress
     * formula.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    private SpeechHelper speechHelper = null;

    /**
     * Cleared only in the continue handler; every other control and onPause sets it.
     */
    private boolean isPaused = false;
    private TickCountdownTimer timer;
    /**
     * Lets a timer that outlives the replace cancel itself without calling onCountdownFinished.
     */
    private boolean isSkipping = false;
    /**
     * Last remaining time seen by a tick and the length of the next continue timer; it stays 0
     * before the first tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Cargar layout del ejercicio
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer datos compartidos desde M06Act
        exerciseTitle = M06Act.title14;
        exerciseDescription = M06Act.desc14;
        gifUrl = M06Act.gifUrl14;
        videoUrl = M06Act.videoUrl14;
        nextExerciseName = M06Act.title15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Final locals so the anonymous listener can capture them.
        final String tit = exerciseTitle;
        final String des = exerciseDescription;
        final String gif = gifUrl;
        final String vid = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixels, applied before the first layout.
        ejer.getLayoutParams().height = 100;

        LinearLayout ejerciciolayout = view.findViewById(R.id.info);
        ejerciciolayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for details pauses the count; isPaused is still set on return, so
                // continue is needed to resume.
                gifView.stopAnimation();  // Detener GIF
                isPaused = true;  // Pausar temporizador
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String dura = M06Act.exerciseSeconds;
        // NumberFormatException for a non-integer string; a value of 0 would also break the
        // progress division in onTick.
        int duracion = Integer.parseInt(dura);
        durationSeconds = duracion;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.startAnimation();
                isPaused = false;
                isSkipping = false;
                // A pause at 5300 ms restarts here as a 5300 ms timer.
                long timerLength = remainingMillis;
                // The previous timer is cancelled so only one timer writes to the views.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(timerLength, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags changed by handlers take effect here, one tick later.
                        if (isPaused || isSkipping) {
                            this.cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        timerText.setText(String.valueOf(seconds));
                        // Maps a full run to 100: durationSeconds 40 with 20000 ms left gives
                        // 20000 / 400 = 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Keeps a paused or skipped timer from moving to the next screen.
                        if (isPaused || isSkipping) {
                            return;
                        }
                        onCountdownFinished();
                    }
                };
                timer.start();
                // Resume prompt, spoken when "voz" is on or unset.
                if (prefs.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(weiterText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                if (prefs.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseText);
                }
                // The running timer cancels on its next tick; remainingMillis holds the resume
                // point.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the replace so the old timer does nothing further.
                isPaused = true;
                isSkipping = true;
                if (prefs.getBoolean("voz", true)) {
                    // Announces the current title, while right announces nextExerciseName.
                    String textoSiguiente = getResources().getString(R.string.pausa) + exerciseTitle;
                    speechHelper.speak(textoSiguiente);
                }
                // Left goes to ExercisePauseThird; right and the end of the count go to
                // ExercisePauseFragment15.
                showFragment(new ExercisePauseThird());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isSkipping = true;
                if (prefs.getBoolean("voz", true)) {
                    String textoSiguiente = getResources().getString(R.string.pausa) + nextExerciseName;
                    speechHelper.speak(textoSiguiente);
                }
                showFragment(new ExercisePauseFragment15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar empties from the opposite end as progress falls.
        progressBar.setRotation(180f);

        timerText = view.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // Ready before the first timer, since onFinish and the handlers speak through it.
        speechHelper.init(getActivity());

        // Full run in ms, e.g. 40 s gives 40000.
        long timerLength = durationSeconds * 1000;
        // Cancels a timer left from an earlier onCreateView on this same instance.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(timerLength, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isSkipping) {
                    this.cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                timerText.setText(String.valueOf(seconds));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (isPaused || isSkipping) {
                    return;
                }
                onCountdownFinished();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // The count stays paused after onResume, which only restarts the GIF animation.
        isPaused = true;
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

    private void onCountdownFinished() {
        // The final tick may leave the bar slightly above 0, so it is zeroed here.
        progressBar.setProgress(0);
        // Beep and speech are each on by default when their preference is unset.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getActivity());
        }
        if (prefs.getBoolean("voz", true)) {
            String textoSiguiente = getResources().getString(R.string.pausa) + nextExerciseName;
            speechHelper.speak(textoSiguiente);
        }
        showFragment(new ExercisePauseFragment15());
    }

    public void showFragment(Fragment fragment) {
        // The replace removes this fragment from content_main; commit runs asynchronously.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
