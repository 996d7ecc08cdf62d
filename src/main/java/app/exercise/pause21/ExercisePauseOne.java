/*
 * Runs the rest break before an upcoming exercise. onCreateView reads that exercise's title,
 * description, GIF and video, and the rest length, from static fields of WEnt04, then fills the
 * pause layout and starts a countdown. Each tick updates the seconds label and progress bar and
 * records the time left. Pause, info, both arrows and onPause set flags that make the next tick
 * cancel the countdown, and continue builds a fresh countdown from the recorded time. A countdown
 * that ends with no flag set calls showFragment to put ExerciseAltFragment in content_main.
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
import app.exercise39.ExerciseTimerFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseOne extends Fragment {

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
     * Raised by pause, info, both arrows and onPause. The running countdown sees it on its next
     * tick and cancels itself; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised only by the arrow buttons, which navigate on their own, so a countdown ending
     * afterwards returns early instead of replacing the fragment again.
     */
    private boolean skipped = false;
    /**
     * Last millisUntilFinished stored by a live tick; continue restarts from this value, which is
     * still 0 if no tick has run yet.
     */
    private long remainingMillis = 0;
    private int seconds;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // title01 is only spoken by the back arrow; the 02 entries describe the exercise after
        // this break and feed the header, GIF and info screen.
        previousTitle = WEnt04.title01;
        title = WEnt04.title02;
        description = WEnt04.desc02;
        gifUrl = WEnt04.gif02;
        videoUrl = WEnt04.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ej = (ImageView) view.findViewById(R.id.ejer2);
        ej.setImageResource(R.drawable.ic_ejercicios);

        final int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ej.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this is 100 px whatever the screen density.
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
                // Stops the countdown while the detail screen is open; onResume never clears the
                // flag, so on return the timer stays stopped until continue is pressed.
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

        // restSeconds must be a positive integer string: parseInt throws on anything else, and
        // each tick divides by seconds * 10.
        seconds = Integer.parseInt(WEnt04.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f); // Invertimos la dirección de la barra
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        long durationInMillis = seconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // indicador para el oyente de que el cronómetro no siga

                gifView.stopAnimation();
                // Only sets the flag; the countdown cancels itself on its next tick, leaving
                // remainingMillis at the last value that tick stored.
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
                // Both flags stop the countdown and keep its onFinish from navigating after this
                // click has already swapped the fragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                showFragment(new ExerciseTimerFragment());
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

                showFragment(new ExerciseAltFragment());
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
                // Both flags are cleared so the new countdown below keeps running. Any older
                // countdown still running is cancelled below, so it cannot resume as well.
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Repeats the first countdown's tick logic, so pause and continue can alternate.
                // When it ends it only opens ExerciseAltFragment, without the alert or spoken
                // title.
                timer = new TickCountdownTimer(remainingMillis, 100) { // El tiempo de cuenta atrás se retrasa 0,1 segundos en cada evento tick.

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the rest left: millis / (seconds * 10) equals millis *
                            // 100 / (seconds * 1000); with a 30 s rest, 15000 ms gives 15000 / 300
                            // = 50.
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
                        showFragment(new ExerciseAltFragment());
                    }
                };
                timer.start();
            }
        });

        // onCreateView can run again on the same instance when its view is rebuilt, so a countdown
        // left from the older view is cancelled first.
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
                // "pito" and "voz" default to true when unset; only this first countdown plays the
                // alert, speaks the title and empties the bar before moving on.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                showFragment(new ExerciseAltFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen stops the countdown through the flag; onResume restarts only the GIF.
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
     * Replaces the fragment in content_main with the given one, without adding the transaction to
     * the back stack.
     */
    public void showFragment(Fragment fragment){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
