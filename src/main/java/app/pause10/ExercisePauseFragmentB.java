/*
 * Runs the rest countdown that precedes the next exercise, whose details come from PainEnt06's
 * title11, desc11, gif11 and video11 fields. It counts restSecs down on a text and a progress bar,
 * then alerts, speaks the title and opens Exercise11Fragment. The left button returns to
 * Exercise10Fragment and the right one skips ahead to Exercise11Fragment, while pause, continue
 * and info control the countdown. Every listener and timer shares the paused and skipRequested
 * flags: either one makes a running timer cancel itself on its next tick and makes onFinish return
 * without navigating. Each live tick records remainingMillis, and continue restarts from that
 * value.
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
import app.exercise26.Exercise11Fragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

public class ExercisePauseFragmentB extends Fragment {
    private GifImageView gifImageView;
    private TextView timerText;
    private ProgressBar progressBar;
    private SharedPreferences prefs;
    /**
     * Rest length parsed from PainEnt06.restSecs; both the full duration and the progress scale
     * derive from it.
     */
    private int durationSeconds;
    private SpeechHelper speaker = null;
    /**
     * True after pause, info, a skip or onPause; only the continue listener resets it to false.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by both skip buttons, so a timer tick or finish arriving after the fragment was replaced
     * does nothing.
     */
    private boolean skipRequested = false;
    /**
     * Updated on each live tick; it remains 0 until the first tick, and continue uses it as the
     * new timer length.
     */
    private long remainingMillis = 0;
    /**
     * previousTitle is announced on the back button; title on skipping forward and when the rest
     * ends.
     */
    String previousTitle, title, description, gifUrl, videoUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read from PainEnt06's static fields, with previousTitle coming from the prior
        // entry.
        previousTitle = PainEnt06.title10;//anterior
        title = PainEnt06.title11;
        description = PainEnt06.desc11;
        gifUrl = PainEnt06.gif11;
        videoUrl = PainEnt06.video11;

        // Access and update UI elements
        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(title);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif at gifUrl is fetched and shown by Glide asynchronously.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ej = view.findViewById(R.id.ejer11);
        ej.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon for this step and fixes its layout height at 100 pixels to mark the
        // current position.
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Captured by the info listener so the detail extras hold the values read when the view
        // was built.
        final String final_titulo = title;
        final String final_desc = description;
        final String final_link = gifUrl;
        final String final_video = videoUrl;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops both the gif and the countdown; continue must be pressed
                // to resume.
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
        // A non-integer restSecs makes parseInt throw NumberFormatException here.
        durationSeconds = Integer.parseInt(PainEnt06.restSecs);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it fills and drains from the opposite end.
        progressBar.setRotation(180);

        timerText = view.findViewById(R.id.timer);

        speaker = new SpeechHelper();
        // One helper serves all spoken prompts of this view.
        speaker.init(getContext());

        long durationMillis = durationSeconds * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();//stop gif
                // The timer is not cancelled directly; it sees the flag on its next 100 ms tick
                // and cancels itself.
                paused = true;

                // Speech happens only if the voz preference is true, which is also the default.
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
                // Raising both flags first halts the old timer and prevents its onFinish from
                // navigating after this replacement.
                skipRequested = true;

                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(previousTitle);
                }
                // Reemplazar el fragmento actual con un nuevo fragmento
                replaceFragment(new Exercise10Fragment());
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
                replaceFragment(new Exercise11Fragment());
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

                // Flags are cleared before the replacement timer starts, so its first tick keeps
                // counting instead of cancelling.
                gifImageView.startAnimation();//start gif
                paused = false;
                skipRequested = false;

                // Continue starts a fresh timer from the saved remainder. Repeated presses while
                // running cancel the previous timer first, so only one navigates on finish.
                if (timer != null) {
                    timer.cancel();
                }
                // Runs for the saved remainder only. Its onFinish goes straight to
                // Exercise11Fragment, without the alert or the spoken title.
                timer = new TickCountdownTimer(remainingMillis, 100L) {  // Update every 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipRequested) {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division scales the remainder to hundredths of the full
                            // rest. For 20 seconds the divisor is 200, so 10000 ms gives 50 and
                            // 1999 ms gives 9.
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
                        replaceFragment(new Exercise11Fragment());
                    }
                };
                timer.start();
            }
        });

        // Start countdown timer
        if (timer != null) {
            timer.cancel();
        }
        // The full-length countdown with 100 ms ticks. The cancel above ensures that a rebuilt
        // view on the same instance leaves only one timer running.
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
                // The alert plays only if the pito preference is true, the default when unset.
                if (prefs.getBoolean("pito", true)) {
                    // Sonido de alerta
                    AlertSound.playAlert(getContext());
                }


                if (prefs.getBoolean("voz", true)) {
                    speaker.speak(title);
                }

                // Clears the bar explicitly, since the final tick may stop just above zero.
                progressBar.setProgress(0);

                replaceFragment(new Exercise11Fragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Backgrounding sets paused, so the countdown halts along with the gif.
        gifImageView.stopAnimation();//stop gif
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The gif alone restarts here; paused stays true until the continue button is pressed.
        gifImageView.startAnimation();//start gif
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();//stop gif
    }

    /**
     * Puts the given fragment into content_main with no back stack entry, so back does not return
     * to this pause.
     */
    public void replaceFragment(Fragment someFragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, someFragment);
        transaction.commit();
    }
}
