/*
 * Shows the rest break ahead of the exercise in WEnt04's 03 entries, keeping the 02 title for the
 * back arrow. The layout is filled once in onCreateView, and a countdown of restSeconds starts
 * there. That countdown updates the label and progress bar and stores the time left on each tick.
 * Pause, info, arrows and onPause only set flags, and the countdown cancels itself on the next
 * tick that sees one. Continue starts a new countdown from the stored time, and an unflagged
 * finish opens ExerciseTimer3Fragment through showFragment.
 */
package app.exercise.pause21;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.exercise39.ExerciseAltFragment;
import app.exercise39.ExerciseTimer3Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwo extends Fragment {

    String title;
    String previousTitle;
    String description;
    String gifUrl;
    String videoUrl;

    private ProgressBar progressBar;
    private TextView timerText;
    private SharedPreferences prefs;
    private SpeechHelper speaker = null;
    /**
     * Stop signal for the live countdown, read on each tick; info, pause, both arrows and onPause
     * set it, and continue alone resets it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Only the arrows set this, so a countdown ending after they have navigated does not replace
     * the fragment a second time.
     */
    private boolean skipped = false;
    /**
     * Updated by every live tick and read by continue as the new starting length; it is 0 until
     * the first tick.
     */
    private long remainingMillis = 0;
    private int seconds;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 title is spoken by the back arrow; the 03 entries are the coming exercise shown
        // in the header, the GIF and the info screen.
        previousTitle = WEnt04.title02;
        title = WEnt04.title03;
        description = WEnt04.desc03;
        gifUrl = WEnt04.gif03;
        videoUrl = WEnt04.video03;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ej = (ImageView) view.findViewById(R.id.ejer3);
        ej.setImageResource(R.drawable.ic_ejercicios);

        final int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ej.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Pixels, not dp, as layout params take raw sizes; ejer3 is the icon marked for this
        // break.
        ej.getLayoutParams().height = 100;

        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Stops the countdown while the detail screen is up; the flag stays set after
                // return, so continue must be pressed.
                paused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitle);
                i.putExtra("desc", finalDescription);
                i.putExtra("gif", finalGifUrl);
                i.putExtra("video", finalVideoUrl);
                startActivity(i);
            }
        });

        TextView textoPausa = (TextView) view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Needs a positive integer string: parseInt throws otherwise, and seconds * 10 is a
        // divisor in each tick.
        seconds = Integer.parseInt(WEnt04.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f); // Invertimos la dirección de la barra
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // First countdown length, e.g. 60 seconds gives 60000 ms.
        long durationInMillis = seconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // indicador para el oyente de que el cronómetro no siga

                gifView.stopAnimation();
                // Cancellation happens in the countdown's next tick, and remainingMillis keeps the
                // value from the tick before it.
                paused = true;

                // Añadimos una opción de que me suene la voz con indicaciones para la pausa del ejercicio.
                if (prefs.getBoolean("voz", true)) {
                    String statement = getResources().getString(R.string.sn_pause);
                    speaker.speak(statement);
                }
            }
        });

        ImageView prev = (ImageView) view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown and keeps its onFinish from also navigating once this click
                // has opened ExerciseAltFragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                showFragment(new ExerciseAltFragment());
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                showFragment(new ExerciseTimer3Fragment());
            }
        });

        ImageView continua = (ImageView) view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // elemento del temporizador original con todo lo referido a la cuenta atrás.

                if (prefs.getBoolean("voz", true)) {
                    String statement = getResources().getString(R.string.sn_weiter);
                    speaker.speak(statement);
                }
                gifView.startAnimation();
                // Both flags are reset so the new countdown keeps running; the old timer is
                // cancelled next so only one countdown drives the views.
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Same tick logic as the first countdown, started from the saved time; finishing
                // leads to ExerciseTimer3Fragment without alert or speech.
                timer = new TickCountdownTimer(remainingMillis, 100) { // El tiempo de cuenta atrás se retrasa 0,1 segundos en cada evento tick.

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent left: millis / (seconds * 10) is millis * 100 / total ms, so
                            // a 40 s rest with 10000 ms left shows 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        showFragment(new ExerciseTimer3Fragment());
                    }

                };
                timer.start();
            }
        });

        // A rebuilt view reuses this instance's fields, so a countdown started for an earlier view
        // is cancelled before being replaced.
        if (timer != null) {
            timer.cancel();
        }
        timer = new TickCountdownTimer(durationInMillis, 100) { // El tiempo de cuenta atrás se retrasa 0,1 segundos en cada evento tick.

            @Override
            public void onTick(long millisUntilFinished) {

                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (paused || skipped) {
                    return;
                }
                // "pito" and "voz" are on unless turned off; this first countdown alone sounds,
                // speaks and empties the bar before moving on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                showFragment(new ExerciseTimer3Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown by flag; onResume brings back only the GIF
        // animation.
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
     * Swaps the given fragment into content_main in place of this one, with no back stack entry.
     */
    public void showFragment(Fragment fragment){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
