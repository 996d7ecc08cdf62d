/*
 * Runs a rest countdown before the next exercise, whose title, description, gif and video come
 * from PainEnt06's title10, desc10, gif10 and video10 fields. It counts restSecs down on a text
 * and a progress bar, then plays an alert, announces the title and moves to Exercise10Fragment.
 * Buttons pause, resume from the saved remaining time, jump back to ExerciseTimerFragmentO or
 * forward to Exercise10Fragment, or open the detail activity. All listeners and timers share the
 * paused and skipRequested flags. Setting either flag makes the running timer cancel itself on its
 * next tick and makes onFinish return without navigating.
 */
package app.pause10;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Pain.Ent06.PainEnt06;

import app.exercise26.Exercise10Fragment;
import app.exercise26.ExerciseTimerFragmentO;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentA extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Rest length in seconds, parsed from PainEnt06.restSecs; it also scales the progress value.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * Set by the pause, info and skip buttons and by onPause; only continue clears it.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Marks that the user navigated away, so a late tick or finish does not act on a replaced
     * screen.
     */
    private boolean skipRequested = false;
    /**
     * The last remaining time seen by a live tick; it stays 0 until the first tick, and continue
     * restarts from it.
     */
    private long remainingMillis = 0;
    /**
     * previousTitle is spoken when going back; title is spoken on a forward skip and at the
     * natural end.
     */
    String previousTitle, title, description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are static fields of PainEnt06, with previousTitle taken from the
        // preceding entry.
        previousTitle = PainEnt06.title09;//anterior
        title = PainEnt06.title10;
        description = PainEnt06.desc10;
        gifUrl = PainEnt06.gif10;
        videoUrl = PainEnt06.video10;

        // Access and update UI elements
        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from gifUrl into the view asynchronously.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ej = view.findViewById(R.id.ejer10);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Marks the icon for this position by tinting it and setting its layout height to 100
        // pixels.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Final copies captured by the info listener and passed as extras to the detail activity.
        final String final_titulo = title;
        final String final_desc = description;
        final String final_link = gifUrl;
        final String final_video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the gif and the countdown; the user must press
                // continue when they come back.
                gifImageView.stopAnimation();//stop gif
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", final_titulo);
                intent.putExtra("desc", final_desc);
                intent.putExtra("gif", final_link);
                intent.putExtra("video", final_video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if restSecs is not an integer string.
        durationSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // Initialized once per view and reused by every spoken prompt below.
        speaker.init(getContext());

        long durationMillis = durationSeconds * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();//stop gif
                // Only the flag is set here; the timer stops itself on its next tick, within about
                // 100 ms.
                paused = true;

                // Voice prompts play only when the voz preference is true or absent.
                if (prefs.getBoolean("voz", true)) {
                    String espera = getResources().getString(R.string.sn_pause);
                    speaker.speak(espera);
                }
            }
        });

        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                // Both flags are set before navigating, so the old timer stops ticking and its
                // onFinish cannot replace the fragment a second time.
                skipRequested = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Reemplazar el fragmento actual con un nuevo fragmento
                replaceFragment(new ExerciseTimerFragmentO());
            }
        });

        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipRequested = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Reemplazar el fragmento actual con un nuevo fragmento
                replaceFragment(new Exercise10Fragment());
            }
        });

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean("voz", true)) {
                    String espera = getResources().getString(R.string.sn_weiter);
                    speaker.speak(espera);
                }

                // Both flags are cleared before the new timer is created; otherwise its first tick
                // would see them set and cancel at once.
                gifImageView.startAnimation();//start gif
                paused = false;
                skipRequested = false;

                // Continue starts a new timer from remainingMillis; the old one is cancelled first.
                // Pressing continue twice while running still leaves one timer to reach onFinish.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis rather than the full rest. Its onFinish skips the
                // alert and the announcement and only navigates.
                timer = new TickCountdownTimer(remainingMillis, 100L) {  // Update every 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipRequested) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the remaining time to hundredths of the full
                            // rest. For a 30 second rest the divisor is 300, so 15000 ms gives 50
                            // and 30000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            // Cancel timer when paused or skipped
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (paused || skipRequested) {
                            return;
                        }
                        replaceFragment(new Exercise10Fragment());
                    }
                };
                timer.start();
            }
        });

        // Start countdown timer
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown covers the full rest and ticks every 100 ms. The cancel just above
        // keeps at most one timer alive if this fragment instance builds its view again.
        timer = new TickCountdownTimer(durationMillis, 100L) {  // Update every 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipRequested) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    // Cancel timer when paused or skipped
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipRequested) {
                    return;
                }
                // The alert sound plays when the pito preference is true or absent.
                if (prefs.getBoolean("pito", true)) {
                    // Sonido de alerta
                    AlertSound.playAlert(getContext());
                }


                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Empties the bar, since the last tick before finishing can leave a small nonzero
                // value.
                progressBar.setProgress(0);

                replaceFragment(new Exercise10Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground halts the countdown through the paused flag, as well as stopping
        // the gif.
        gifImageView.stopAnimation();//stop gif
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the gif restarts; paused stays true, so the countdown waits until continue is
        // pressed.
        gifImageView.startAnimation();//start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();//stop gif
    }

    /**
     * Replaces content_main through the parent fragment manager without adding a back stack entry.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
