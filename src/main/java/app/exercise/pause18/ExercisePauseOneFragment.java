/*
 * Shows a rest countdown whose length comes from WEnt03.restSeconds, ahead of the exercise
 * described by WEnt03's title13, desc13, gif13 and video13 fields, then swaps
 * ExerciseTimerFragment13 into content_main. onCreateView builds the view, wires the buttons and
 * starts a TickCountdownTimer that ticks every 100 ms. Each tick redraws the seconds label and the
 * progress bar and records remainingMillis. The paused and navigating flags are the shared state:
 * when either is set, a tick cancels its own timer and onFinish skips navigation. Continue clears
 * both flags and starts a fresh timer from remainingMillis, while the arrows jump straight to
 * ExerciseTimerFragment12 or 13.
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

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent03.WEnt03;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise37.ExerciseTimerFragment12;
import app.exercise37.ExerciseTimerFragment13;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

/**
 * Pause screen shown before the exercise named by WEnt03.title13. A countdown of
 * WEnt03.pauseSeconds runs, then ExerciseTimerFragment13 replaces this fragment; the left arrow
 * goes back to ExerciseTimerFragment12.
 */
public class ExercisePauseOneFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView timerText;
    /**
     * Rest length in whole seconds; it sets the starting duration and is also the divisor in the
     * progress formula.
     */
    private int seconds;
    private SharedPreferences preferences;
    /**
     * leftText is the previous exercise's title, spoken by the left arrow; the other four describe
     * the upcoming exercise and feed the title, the GIF and the detail screen.
     */
    String exerciseName,description,gifUrl,videoUrl, leftText;
    private SpeechHelper speaker = null;

    private GifImageView gifView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; a running tick
     * that sees it cancels its timer.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows before they replace the fragment, so a countdown that is still pending
     * cannot navigate a second time.
     */
    private boolean navigating = false;
    /**
     * Last remaining time seen by a tick, which continue restarts from; it stays 0 until the first
     * tick has run.
     */
    private long remainingMillis = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        leftText = WEnt03.title12;
        exerciseName = WEnt03.title13;
        description = WEnt03.desc13;
        gifUrl = WEnt03.gif13;
        videoUrl = WEnt03.video13;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(exerciseName);
        gifView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);
        ImageView ic_mano = rootView.findViewById(R.id.ejer13);
        ic_mano.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and fills it with the dark red colour.
        ic_mano.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp5 = ic_mano.getLayoutParams();
        // The value is in pixels and is written into the existing params object before the first
        // layout pass.
        lp5.height = 100;
        // Copies captured by the info listener; they keep the values as read here.
        final String titulo_final = exerciseName;
        final String desc_final = description;
        final String gif_final = gifUrl;
        final String video_final = videoUrl;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause, so the countdown stays stopped
                // after the user returns until continue is pressed.
                gifView.stopAnimation();
                paused=true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo",titulo_final);
                detail.putExtra("desc",desc_final);
                detail.putExtra("gif",gif_final);
                detail.putExtra("video",video_final);
                startActivity(detail);
            }
        });
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        // Default preferences hold the switches voz, which gates every speak call, and pito, which
        // gates the end alert; both default to on.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if restSeconds is not a plain integer,
        // which aborts building the view.
        seconds = Integer.parseInt(WEnt03.restSeconds);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as progress falls toward
        // zero.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(this.getContext());
        // Full countdown in milliseconds; 30 seconds gives 30000.
        long exerciseTime = seconds * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick sees paused and cancels itself.
                gifView.stopAnimation();
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String current = getResources().getString(R.string.sn_pause);
                    speaker.speak(current);
                }
            }
            });

        final ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                // navigating stops a pending timer's onFinish from replacing the fragment again
                // after this jump.
                navigating = true;
                // Sonido
                if (preferences.getBoolean("voz", true)) {
                    String sameNameEx = leftText;
                    speaker.speak(sameNameEx);
                }
                replaceFragment(new ExerciseTimerFragment12());
            }
        });
        final ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paused=true;
                navigating = true;
                if (preferences.getBoolean("voz", true)) {
                    String sameNameEx = exerciseName;
                    speaker.speak(sameNameEx);
                }
                // Skips the rest of the countdown and starts the upcoming exercise at once.
                replaceFragment(new ExerciseTimerFragment13());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String current = getResources().getString(R.string.sn_weiter);
                    speaker.speak(current);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                paused=false;
                navigating = false;
                // Restarts from remainingMillis. The older timer is cancelled just below;
                // only this handler clears paused.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(paused || navigating) {
                            cancel();
                            return;
                        }
                        int tiempo = (int) (millisUntilFinished / 1000);
                        timerText.setText(String.valueOf(tiempo));
                        int progreso = (int) (millisUntilFinished / (seconds*10));
                        progressBar.setProgress(progreso);
                        remainingMillis = millisUntilFinished;
                    }

                    // Unlike the first timer's ending, this one plays no alert, speaks nothing and
                    // leaves the bar as it is before switching screens.
                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }
                        // Cuando termine pasa al siguiente ejercicio
                            replaceFragment(new ExerciseTimerFragment13());
                    }
                };
                timer.start();
            }
        });
        // timer is non-null here only if this fragment instance built a view before; that
        // countdown is stopped so two never drive the same fields.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(exerciseTime, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation take effect here: the timer cancels itself rather than
                // being stopped by the buttons.
                if(paused || navigating) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 2999 ms shows 2 and the label reads 0 through the
                // last second.
                int tiempo = (int) (millisUntilFinished / 1000);
                timerText.setText(String.valueOf(tiempo));
                // Remaining share of the full rest on a 0 to 100 scale: with seconds = 30 the
                // divisor is 300, so 15000 ms left gives 50.
                int progreso = (int) (millisUntilFinished / (seconds*10));
                progressBar.setProgress(progreso);
                // Recorded on every tick so continue can restart from the point reached.
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Because onPause sets paused, a countdown ending while the screen is in the
                // background neither speaks nor commits a fragment transaction.
                if (paused || navigating) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    // El teletipo sonará cuando termine
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    // El nombre del ejercicio sonará cuando llegue a 0
                    String next = exerciseName;
                    speaker.speak(next);
                }
                // Set to zero explicitly because the last tick can leave the bar slightly above
                // it.
                progressBar.setProgress(0);
                // Cuando termine pasa al siguiente ejercicio
                replaceFragment(new ExerciseTimerFragment13());
            }
        };
        timer.start();


        return rootView;
    }
    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // onStart only restarts the animation and does not clear this flag, so after returning the
        // user must press continue.
        paused=true;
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

    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // The transaction is not added to the back stack, so popping the stack cannot bring this
        // pause screen back.
        transaction.replace(R.id.content_main, someFragment);
        // commit schedules the swap on the main thread instead of running it immediately.
        transaction.commit();
    }

}
