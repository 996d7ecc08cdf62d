/*
 * Shows the rest break before the exercise described by WEnt04's 04 entries, with the 03 title
 * kept for the back arrow. onCreateView fills the pause layout, wires the info, pause, arrow and
 * continue controls, and starts a countdown of restSeconds. Ticks refresh the seconds label and
 * the progress bar and save the time left. The controls and onPause stop the countdown only
 * through the paused and skipped flags, which each tick checks. When a countdown runs out
 * unflagged, showFragment swaps ExerciseTimer4Fragment into content_main.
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

import app.exercise39.ExerciseTimer3Fragment;
import app.exercise39.ExerciseTimer4Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent04.WEnt04;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseThree extends Fragment {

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
     * Checked by every tick; once true the active countdown cancels itself. It is set by info,
     * pause, both arrows and onPause, and cleared only by continue.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows so that a countdown finishing after their own navigation returns without
     * opening another fragment.
     */
    private boolean skipped = false;
    /**
     * Time left as last stored by a tick; continue starts its new countdown from here, and the
     * value is 0 if no tick has happened.
     */
    private long remainingMillis = 0;
    private int seconds;
    private GifImageView gifView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        previousTitle = WEnt04.title03;
        title = WEnt04.title04;
        description = WEnt04.desc04;
        gifUrl = WEnt04.gif04;
        videoUrl = WEnt04.video04;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        ImageView ej = (ImageView) view.findViewById(R.id.ejer4);
        ej.setImageResource(R.drawable.ic_ejercicios);

        final int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ej.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Height in raw pixels; ejer4 is the icon tinted red to mark this break.
        ej.getLayoutParams().height = 100;

        // Copies captured by the info listener, holding the values read above.
        final String finalTitle = title;
        final String finalDescription = description;
        final String finalGifUrl = gifUrl;
        final String finalVideoUrl = videoUrl;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();
                // Halts the countdown while the detail activity is shown; coming back does not
                // restart it, as onResume leaves the flag set.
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

        // parseInt throws unless restSeconds is an integer string, and zero would make the tick's
        // divisor seconds * 10 zero.
        seconds = Integer.parseInt(WEnt04.restSeconds);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0f); // Invertimos la dirección de la barra
        timerText = (TextView) view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Length of the first countdown, e.g. 45 seconds gives 45000 ms.
        long durationInMillis = seconds * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // indicador para el oyente de que el cronómetro no siga

                gifView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels, so
                // remainingMillis keeps the value from the tick before.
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
                // Stops the countdown and blocks its onFinish, since this click already replaces
                // the fragment with ExerciseTimer3Fragment.
                paused = true;
                skipped = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }

                showFragment(new ExerciseTimer3Fragment());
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

                showFragment(new ExerciseTimer4Fragment());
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
                // Clearing both flags lets the new countdown run; cancelling the old timer first
                // keeps two countdowns from updating the views and remainingMillis together.
                paused = false;
                skipped = false;

                if (timer != null) {
                    timer.cancel();
                }
                // Restarts from the saved time with the same tick logic as the first countdown; on
                // finishing it goes straight to ExerciseTimer4Fragment with no alert or spoken
                // title.
                timer = new TickCountdownTimer(remainingMillis, 100) { // El tiempo de cuenta atrás se retrasa 0,1 segundos en cada evento tick.

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining share of the rest as a percentage: dividing millis by
                            // seconds * 10 equals millis * 100 / total ms, so with 20 s and 5000
                            // ms left it gives 5000 / 200 = 25.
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
                        showFragment(new ExerciseTimer4Fragment());
                    }

                };
                timer.start();
            }
        });

        // Fields survive when the view is recreated on this same instance, so an older countdown
        // is cancelled before this one replaces it.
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
                // Both preferences default to true; this first countdown alone plays the alert,
                // speaks the title and empties the bar before navigating.
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                progressBar.setProgress(0);
                showFragment(new ExerciseTimer4Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Backgrounding stops the countdown via the flag; only the GIF restarts in onResume.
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
     * Puts the given fragment in content_main in place of this one; the transaction goes on no
     * back stack.
     */
    public void showFragment(Fragment fragment){
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
