/*
 * Runs the rest countdown that precedes entry 08 of the FlexEnt02 routine. The screen shows that
 * entry's title and GIF, links to its details, and counts FlexEnt02.secsRest seconds down in 100
 * ms steps. While counting, it writes the time left to remainingMillis. The pause, info, previous
 * and next buttons and onPause never cancel the timer themselves: they set paused or skipped, and
 * the ticking timer cancels itself on seeing either flag. Continue clears the flags and builds a
 * new timer from remainingMillis. An unflagged end moves on to ExerciseTimerSecondFragment through
 * showScreen.
 */
package app.exercise.pause9;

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

import app.exercise20.ExerciseTimerFragment2;
import app.exercise20.ExerciseTimerSecondFragment;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment8 extends Fragment {

    /**
     * previousText holds the title spoken by the previous button. The other four strings are this
     * exercise's content and the extras for the detail screen.
     */
    String previousText;
    String title;
    String description;
    String gifUrl;
    String videoUrl;
    private GifImageView gifView;

    private TextView timerText;
    private ProgressBar progressBar;
    /**
     * Rest seconds from FlexEnt02.secsRest, used both for the total time and as the progress
     * divisor base.
     */
    private int durationSeconds;
    private SharedPreferences preferences;
    private SpeechHelper voicePlayer = null;
    /**
     * Both flags are read on every tick, and either one makes the live countdown cancel itself and
     * skip navigation in onFinish. Only continue resets them.
     */
    private boolean paused = false;
    /**
     * Holds whichever countdown is live, so that continue can cancel it before creating the next
     * one.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Time left at the last unflagged tick, which continue resumes from. It is 0 before any tick.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 08 provides everything displayed here, while entry 07 provides only the title
        // announced when going back.
        previousText = FlexEnt02.title07;
        title = FlexEnt02.title08;
        description = FlexEnt02.desc08;
        gifUrl = FlexEnt02.gif08;
        videoUrl = FlexEnt02.video08;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // The load is bound to this fragment's lifecycle by Glide.with(this).
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView iv = rootView.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not dp.
        iv.getLayoutParams().height = 100;

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra = videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The rest is paused while details are open. Returning does not restart the
                // countdown; continue does.
                paused = true;
                Intent in = new Intent(getContext(), DetailActCls.class);
                in.putExtra("titulo", titleExtra);
                in.putExtra("desc", descriptionExtra);
                in.putExtra("gif", gifExtra);
                in.putExtra("video", videoExtra);
                startActivity(in);
            }
        });

        TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // 2. Leer las preferencias y la duración de la pausa
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String prefDuration = FlexEnt02.secsRest;
        // NumberFormatException is thrown for a non-integer secsRest. The value is expected to be
        // positive because the progress formula divides by it.
        durationSeconds = Integer.parseInt(prefDuration);

        // 3. Inicializar la vista
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree turn makes the fill shrink toward the opposite end.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());

        // Computed as int and widened, so for example 45 s gives 45000.
        long totalMillis = durationSeconds * 1000;

        ImageView bpausa = rootView.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // The timer is not cancelled here. The next tick sees paused and cancels, which
                // freezes remainingMillis at the last displayed value.
                paused = true;

                // "voz" is read with a default of true.
                if (preferences.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    voicePlayer.speak(pauseText);
                }
            }
        });

        ImageView previo = rootView.findViewById(R.id.left);

        previo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                // Raising skipped as well ensures that no countdown navigates after this fragment
                // has already been replaced.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousText;
                    voicePlayer.speak(texto);
                }

                // The navigation is immediate, with no alert sound.
                showScreen(new  ExerciseTimerFragment2());

            }
        });

        ImageView proximo = rootView.findViewById(R.id.right);

        proximo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = title;
                    voicePlayer.speak(texto);
                }
                showScreen(new  ExerciseTimerSecondFragment());

            }
        });

        ImageView cont = rootView.findViewById(R.id.continuar);

        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String contText = getResources().getString(R.string.sn_weiter);
                    voicePlayer.speak(contText);
                }
                gifView.startAnimation();

                paused = false;
                skipped = false;
                // For example, if paused with 8700 ms left, continue runs a fresh 8700 ms
                // countdown whose first tick shows 8.
                final long millisToContinue = remainingMillis;
                if (timer != null) {
                    // Stopping the old timer first keeps repeated presses of continue from running
                    // parallel countdowns over the same views.
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));

                        // The divisor still uses the full rest length, so the bar resumes at its
                        // paused level rather than refilling.
                        int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // After a resume, the end goes straight to the next screen without an
                        // alert, without speech and without clearing the bar.
                        if (paused || skipped) {
                            return;
                        }
                        showScreen(new ExerciseTimerSecondFragment());
                    }
                };
                timer.start();
            }
        });


        TickCountdownTimer countDownTimer = new TickCountdownTimer(totalMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 999 ms left displays 0.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // 3. Calcular progreso en base al tiempo sobrante
                int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                // Example: for a 20 s rest the divisor is 200, so 20000 ms gives 100, 5000 ms
                // gives 25 and 150 ms gives 0.
                progressBar.setProgress(progressPercent);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flagged countdown does nothing at its end, so pausing or leaving is enough to
                // stop navigation.
                if (paused || skipped) {
                    return;
                }
                // The "pito" alert is on by default.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Leer título en voz alta si está habilitado
                    String startText = title;
                    voicePlayer.speak(startText);
                }

                progressBar.setProgress(0);
                showScreen(new ExerciseTimerSecondFragment());


            }
        };
        // timer is null on a first creation. If the view is rebuilt on this instance, the earlier
        // countdown is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = countDownTimer;
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();

        gifView.stopAnimation();
        // Since onFinish checks paused, a countdown ending while the fragment is in the background
        // does not swap the screen. After returning, continue is needed to resume.
        paused = true;

    }

    @Override
    public void onStart() {

        super.onStart();

        // This restarts only the animation. paused keeps the value set in onPause.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {

        super.onStop();

        gifView.stopAnimation();

    }

    public void showScreen(Fragment fragment){

        // The content_main container is replaced in the parent manager without a back-stack entry,
        // so back navigation does not return here. commit runs asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
