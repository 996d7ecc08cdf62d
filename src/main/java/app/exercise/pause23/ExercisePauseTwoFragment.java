/*
 * Runs a timed rest screen before the exercise stored as exercise11Title in WaEnt08, showing its
 * title, GIF and a tinted icon, and moves on to ExerciseElevenFragment when the countdown ends.
 * onCreateView wires every control and starts a TickCountdownTimer. The timer callbacks share the
 * paused and skipping flags with the button handlers and lifecycle methods. Each tick saves
 * remainingMillis so the continue button can rebuild the timer from where it stopped. All
 * navigation goes through replaceFragment.
 */
package app.exercise.pause23;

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

import app.exercise40.ExerciseElevenFragment;
import app.exercise40.ExerciseTenFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est08.WaEnt08;
import com.felipecsl.gifimageview.library.GifImageView;
import com.bumptech.glide.Glide;

public class ExercisePauseTwoFragment extends Fragment {

    //EJERCICIOS
    String previousName;
    /**
     * Filled from WaEnt08 in onCreateView: title, description, gifUrl and videoUrl describe the
     * upcoming exercise, and previousName is what the back button announces.
     */
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    // Recursos
    private GifImageView gifView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences preferences;
    private SpeechHelper speaker = null;

    // Estado
    private int pauseSeconds;
    /**
     * Set by the pause, info, back and next buttons and by onPause, and cleared only by the
     * continue button. While true, the next onTick cancels the running timer and onFinish returns
     * early, so a pause takes hold within one 100 ms tick rather than at once.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised together with paused when leaving through back or next, so a countdown that ends
     * before its cancelling tick cannot commit a second fragment replacement.
     */
    private boolean skipping = false;
    /**
     * Last millisUntilFinished stored by a running tick; it stays 0 until the first tick and
     * becomes the length of the timer the continue button builds.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //EJERCICIOS
        previousName = WaEnt08.exercise10Title;
        title = WaEnt08.exercise11Title;
        description = WaEnt08.exercise11Desc;
        gifUrl = WaEnt08.exercise11Gif;
        videoUrl = WaEnt08.exercise11Video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(title);

        // Gif
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // icono e imagen exercise
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
       // Tint a color
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titleDet = title;
        final String descDet = description;
        final String gifDet = gifUrl;
        final String videoDet = videoUrl;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Halts the countdown before opening the detail activity, so the rest period
                // cannot run out behind it; the user resumes with the continue button.
                paused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titleDet);
                detailIntent.putExtra("desc", descDet);
                detailIntent.putExtra("gif", gifDet);
                detailIntent.putExtra("video", videoDet);
                startActivity(detailIntent);
            }
        });

        // Texto PREPÁRATE
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds
        String pauseStr = WaEnt08.restSeconds;
        // Integer.parseInt throws NumberFormatException unless restSeconds is a plain integer, so
        // "30" gives 30 but " 30" fails. The result must also be non-zero, because both tick
        // handlers divide by pauseSeconds * 10.
        pauseSeconds = Integer.parseInt(pauseStr);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        timerText = (TextView) view.findViewById(R.id.timer);

        // Prepare TTS
            speaker = new SpeechHelper();
            speaker.init(getContext());

        // Multiplied in int, then widened to long, so 45 seconds gives 45000 ms; the product
        // overflows only above about 2.1 million seconds.
        long totalMillis = pauseSeconds * 1000;

        // Pausar la Pausa
        final ImageView pausaIcon = view.findViewById(R.id.pausa);
        pausaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                // Only flags the pause; the timer itself is cancelled by its next onTick. The
                // "voz" preference counts as true when the key is absent.
                paused = true;
                if (preferences.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    speaker.speak(snPause);
                }
            }
        });

        // ATRAS
        // Atras del ejercicio
         ImageView left = view.findViewById(R.id.left);
         left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags stop the running countdown, and skipping keeps its onFinish from
                // replacing the fragment again after this handler already has.
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(previousName);
                }
                replaceFragment(new ExerciseTenFragment());
            }

        });

        // Siguiente del ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipping = true;
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                replaceFragment(new ExerciseElevenFragment());
            }

        });

        // CONTINUAR
        final ImageView continuaIcon = view.findViewById(R.id.continuar);
        continuaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    speaker.speak(snWeiter);
                }
                gifView.startAnimation();
                // Both flags are cleared before the new timer exists; otherwise its first tick
                // would cancel it straight away.
                paused = false;
                skipping = false;

                // Create new countdown with saved remaining time
                long remaining = remainingMillis;
                // Resumes from the last stored tick, e.g. a pause with 12,345 ms left builds a
                // 12,345 ms timer whose first display is 12. The earlier timer is cancelled so two
                // countdowns cannot both reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remaining, 100) {
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's onFinish, this one plays no alert, speaks
                        // no title and leaves the progress bar as it is; it only moves on.
                        if (paused || skipping) {
                            return;
                        }
                        // Change view
                        replaceFragment(new ExerciseElevenFragment());
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                            progressBar.setProgress(progress);
                            // Save remaining time for pause functionality
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                timer.start();
            }
        });

        // Tiempo para la pausa
        if (timer != null) {
            // The timer is null the first time the view is built; if the same instance builds its
            // view again, the old countdown is cancelled so only one runs.
            timer.cancel();
        }
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                // Returns early if a pause or skip was flagged after the last tick; since onPause
                // sets paused, this also keeps a transaction from being committed once the
                // fragment is paused.
                if (paused || skipping) {
                    return;
                }
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                if (preferences.getBoolean("voz", true)) {
                    speaker.speak(title);
                }
                // Clears the bar, since the last tick can leave a non-zero value, e.g. 350 ms left
                // of 30 s gives 1.
                progressBar.setProgress(0);
                // Change view
                replaceFragment(new ExerciseElevenFragment());
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipping) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    // pauseSeconds * 10 is one hundredth of the total milliseconds, so progress
                    // falls from 100 to 0; with 45 s the divisor is 450 and 22500 ms left gives
                    // 50. The display above truncates too, so 2900 ms shows "2".
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    progressBar.setProgress(progress);
                    // Save remaining time for pause functionality
                    remainingMillis = millisUntilFinished;
                }
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Stops the countdown at its next tick whenever the fragment leaves the foreground,
        // including while another activity covers it.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after an onPause the paused flag stays set, so the countdown
        // resumes only through the continue button.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment) {
        // Replaces whatever fills content_main through the parent fragment manager; commit
        // schedules the transaction rather than running it at once.
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
