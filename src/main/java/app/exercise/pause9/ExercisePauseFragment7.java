/*
 * Runs the rest countdown shown before an exercise of a routine. It fills a pause screen with
 * entry 07's title, animated GIF and details from static fields on FlexEnt02, then counts down
 * FlexEnt02.secsRest seconds in 100 ms ticks. Each tick updates the seconds label and the progress
 * bar and stores the time left in remainingMillis. The pause, info, previous and next buttons and
 * onPause stop the countdown by raising the paused or skipped flag rather than cancelling the
 * timer. Continue clears both flags and starts a fresh timer from remainingMillis, and an
 * unflagged end calls showScreen with ExerciseTimerFragment2.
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

import app.exercise20.ExerciseTimerFragmentThree;
import app.exercise20.ExerciseTimerFragment2;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Flexi.Ent02.FlexEnt02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragment7 extends Fragment {

    /**
     * previousText is spoken by the previous button. The other four strings describe the exercise
     * shown here and are passed to the detail screen.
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
     * Rest length in seconds, parsed from FlexEnt02.secsRest. It is also the base of the progress
     * divisor in both countdowns.
     */
    private int durationSeconds;
    private SpeechHelper voicePlayer = null;
    /**
     * paused and skipped are checked on every tick. Once either is true, the running countdown
     * cancels itself and its onFinish does not navigate. Only the continue button clears them.
     */
    private boolean paused = false;
    /**
     * The countdown currently driving the views, kept so it can be cancelled before another one
     * replaces it.
     */
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Milliseconds left as of the last unflagged tick, which continue resumes from. It stays 0
     * until a tick has run.
     */
    private long remainingMillis = 0;
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Entry 07 supplies the title, description, GIF and video shown on this screen, while
        // entry 06 supplies only the title spoken by the previous button.
        previousText = FlexEnt02.title06;
        title = FlexEnt02.title07;
        description = FlexEnt02.desc07;
        gifUrl = FlexEnt02.gif07;
        videoUrl = FlexEnt02.video07;

        TextView t = rootView.findViewById(R.id.titulo);
        t.setText(title);

        gifView = rootView.findViewById(R.id.gifImageView);
        // Glide ties this GIF load to the fragment's lifecycle.
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView iv = rootView.findViewById(R.id.ejer7);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is 100 px regardless of screen density.
        iv.getLayoutParams().height = 100;

        final String titleExtra = title;
        final String descriptionExtra = description;
        final String gifExtra = gifUrl;
        final String videoExtra =videoUrl;
        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the rest: the countdown cancels itself within one tick
                // and does not resume on return until continue is pressed.
                gifView.stopAnimation();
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
        // parseInt throws NumberFormatException unless secsRest is a plain integer. A positive
        // value is assumed, since the progress formula divides by it.
        durationSeconds = Integer.parseInt(prefDuration);

        // 3. Inicializar la vista
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes its fill run from the opposite end as the value falls.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);
        voicePlayer = new SpeechHelper();
        voicePlayer.init(getContext());


        // The product is computed in int and then widened, so a 30 s rest gives 30000.
        long totalMillis = durationSeconds * 1000;
        ImageView bpausa = rootView.findViewById(R.id.pausa);

        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does not cancel the timer. Setting paused makes the countdown stop on its
                // next tick and leaves remainingMillis at the last shown value.
                gifView.stopAnimation();
                paused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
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
                // skipped is raised with paused so that no countdown can navigate after this
                // fragment has been replaced.
                skipped = true;
                if (preferences.getBoolean("voz", true)) {
                    String texto = previousText;
                    voicePlayer.speak(texto);
                }

                // Here the navigation happens immediately, with no alert sound.
                showScreen(new  ExerciseTimerFragmentThree());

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
                showScreen(new  ExerciseTimerFragment2());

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

                // For example, if paused at 12400 ms left, the new countdown runs 12400 ms and its
                // first tick shows 12.
                final long millisToContinue = remainingMillis;
                if (timer != null) {
                    // Cancelling first means that pressing continue repeatedly never leaves two
                    // countdowns writing to the same views.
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

                        // This is still measured against the full rest length, so a resumed bar
                        // carries on from where it stopped instead of jumping back to 100.
                        int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progressPercent);
                        remainingMillis = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, reaching the end after a resume plays no
                        // alert, speaks nothing and does not zero the bar before navigating.
                        if (paused || skipped) {
                            return;
                        }
                        showScreen(new ExerciseTimerFragment2());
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
                // Integer division truncates, so 2999 ms left shows 2.
                timerText.setText(String.valueOf(millisUntilFinished / 1000));

                // 3. Calcular progreso en base al tiempo sobrante
                int progressPercent = (int) (millisUntilFinished / (durationSeconds * 10));
                // Example: with a 30 s rest the divisor is 300, so 30000 ms gives 100, 15000 ms
                // gives 50 and 299 ms gives 0.
                progressBar.setProgress(progressPercent);
                remainingMillis = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // A flagged countdown that still reaches its end does nothing. The flags alone are
                // what keep a paused or left screen from navigating.
                if (paused || skipped) {
                    return;
                }
                // "pito" defaults to true, like "voz".
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    // Leer título en voz alta si está habilitado
                    String startText = title;
                    voicePlayer.speak(startText);
                }

                progressBar.setProgress(0);

                showScreen(new ExerciseTimerFragment2());

            }
        };
        // timer is null on a first creation. If the view is built again on this instance, the
        // older countdown is stopped before being replaced.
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
        // Because onFinish checks paused, a countdown ending while the fragment is in the
        // background does not replace it. On return the rest stays paused until continue is
        // pressed.
        paused = true;

    }

    @Override
    public void onStart() {

        super.onStart();

        // Only the GIF restarts here. The paused flag set in onPause is left as it is.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {

        super.onStop();

        gifView.stopAnimation();

    }

    public void showScreen(Fragment fragment){

        // The parent manager swaps the content_main container without a back-stack entry, so this
        // pause screen is discarded rather than kept for back navigation. commit applies the
        // change asynchronously.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
