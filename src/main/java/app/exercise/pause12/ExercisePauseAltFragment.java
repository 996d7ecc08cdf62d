/*
 * Runs a timed rest screen with a countdown. It reads titles, a description and media links from
 * static CoolEnt08 fields, and reads the rest length from CoolEnt08.restSeconds. onCreateView
 * builds the view, wires the buttons and starts a countdown that ticks every 100 ms. Each running
 * tick updates the seconds text and the progress bar and stores the time left in remainingMillis.
 * The listeners, onPause and the timers share the paused and navigating flags: a tick that sees
 * either flag set cancels its timer. The continue button clears both flags and starts a new timer
 * from remainingMillis.
 */
package app.exercise.pause12;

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

import app.exercise22.ExerciseEightFragment;
import app.exercise22.ExerciseNineFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est08.CoolEnt08;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

/**
 * Keeps its countdown state in fields, so the click listeners, the lifecycle callbacks and the
 * timer callbacks all read and write the same values.
 */
public class ExercisePauseAltFragment extends Fragment {

    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, set once in onCreateView; it also scales the progress value
     * computed on each tick.
     */
    private int pauseSeconds;
    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; only the
     * continue button clears it. A running timer cancels itself on its next tick once this is
     * true.
     */
    private boolean paused = false;
    /**
     * Set by the left and right buttons before they replace the fragment, so a countdown's
     * onFinish returns instead of replacing it a second time.
     */
    private boolean navigating = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from
     * here. It stays 0 until such a tick has run.
     */
    private long remainingMillis = 0;
    private TickCountdownTimer countdownTimer;

    String previousTitle;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The left button speaks the 08 title; the 09 title, description, GIF and video are shown
        // here and passed to the detail screen.
        previousTitle = CoolEnt08.exerciseTitle08;
        title = CoolEnt08.exerciseTitle09;
        description = CoolEnt08.exerciseDesc09 ;
        gifUrl = CoolEnt08.exerciseGif09 ;
        videoUrl = CoolEnt08.exerciseVideo09 ;

        final TextView textView = root.findViewById(R.id.titulo);

        textView.setText(title);



        gifImageView = root.findViewById(R.id.gifImageView);


        // Cargar GIF
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);


        ImageView ejer = root.findViewById(R.id.ejer9);
        int drawableId = R.drawable.ic_ejercicios;
        ejer.setImageResource(drawableId);
        // SRC_IN keeps the icon's shape but paints all of it in the dark red colour.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtén los LayoutParams actuales de ImageView
        ViewGroup.LayoutParams params = ejer.getLayoutParams();

        // Establece las nuevas dimensiones en píxeles
        params.height = 100;

        // Final copies that the info click listener below captures.
        final String finalTitulo = title;
        final String finalDesc = description;
        final String finalUrlGif = gifUrl;
        final String finalUrlVideo = videoUrl;

        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para manejar el clic en el LinearLayout
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail activity is shown. After
                // returning it stays stopped until continue is tapped.
                paused = true;
                Intent databaseIntent = new Intent(getContext(), DetailActCls.class);
                databaseIntent.putExtra("titulo", finalTitulo);
                databaseIntent.putExtra("desc", finalDesc);
                databaseIntent.putExtra("gif", finalUrlGif);
                databaseIntent.putExtra("video", finalUrlVideo);

                startActivity(databaseIntent);
            }
        });

        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if restSeconds is not a whole number, so
        // view creation fails.
        pauseSeconds = Integer.parseInt(CoolEnt08.restSeconds);

        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a turn so the bar fills and drains from the opposite side.
        progressBar.setRotation(180);


        timerText = root.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        speechHelper.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first countdown.
        long totalMillis = pauseSeconds * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                paused = true;

                // The voz preference turns the spoken prompts on or off and counts as on when it
                // was never stored.
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pause);
                }
            }
        });



        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Setting navigating as well makes the running countdown's onFinish return without
                // a second fragment replace.
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(previousTitle);
                }

                replaceFragment(new ExerciseEightFragment());
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                navigating = true;

                if (preferences.getBoolean("voz", true)) {
                    // Speaks the 09 title before moving to the fragment that comes after this
                    // pause.
                    speechHelper.speak(title);
                }


                replaceFragment(new ExerciseNineFragment());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String sale = getResources().getString(R.string.sn_weiter);
                    speechHelper.speak(sale);
                }

                gifImageView.startAnimation();


                // With both flags cleared, the new timer's ticks are free to update the screen.
                paused = false;
                navigating = false;

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }

                // Each tap cancels any earlier timer and builds a fresh one from remainingMillis.
                TickCountdownTimer timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !navigating) {
                            // Integer division shows whole seconds rounded down: 2900 ms left
                            // shows 2.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the rest still left, scaled to 0–100: with pauseSeconds
                            // 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || navigating) {
                            return;
                        }

                        // Unlike the first countdown, a resumed one ends without the alert sound
                        // or the spoken title.
                        replaceFragment(new ExerciseNineFragment());
                    }
                };
                countdownTimer = timer;
                timer.start();
            }
        });



        // The first countdown starts as soon as the view is built, runs for the full rest length
        // and ticks every 100 ms.
        TickCountdownTimer timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !navigating) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || navigating) {
                    return;
                }
                // The pito preference turns the alert sound on or off and counts as on when it was
                // never stored.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    speechHelper.speak(title);
                }


                // Empties the bar, since the last tick before the end usually leaves a small
                // non-zero value.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseNineFragment());
            }
        };
        countdownTimer = timer;
        timer.start();


        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer
        // waits for the continue button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Replaces whatever sits in content_main through the parent fragment manager. commit()
     * schedules the change instead of running it at once, and adds no back stack entry.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
