/*
 * Runs one timed exercise screen. onCreateView fills the layout from static fields of EstMusc02,
 * wires the buttons and starts a countdown of EstMusc02.exerciseSeconds that ticks every 100 ms.
 * The countdowns and buttons share the paused and skipped flags and remainingMillis. Each live
 * tick records the time left; pause, the info panel and onPause only set a flag, and the running
 * countdown reads that flag and cancels itself. Continue starts a new countdown from
 * remainingMillis. When a countdown ends with both flags clear, onTimerFinished shows the end
 * state and swaps in CelebrationFragment, while the left button swaps in ExercisePauseFragment15
 * instead.
 */
package app.exercise7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pause2.ExercisePauseFragment15;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent02.EstMusc02;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;

public class ExerciseTimerFragment15 extends Fragment {

    String title;
    String description;
    String gifUrl;
    private TextView timerText;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String videoUrl;

    private SharedPreferences preferences;
    /**
     * Seconds for a full run, parsed once in onCreateView. It sets the first countdown's length
     * and the divisor that turns milliseconds left into the progress value.
     */
    private int durationSeconds;

    private SpeechHelper speechHelper = null;
    /**
     * Set by the pause button, the info panel, the left button and onPause, and cleared only by
     * continue. Any tick that sees it true cancels the running countdown.
     */
    private boolean paused = false;
    private TickCountdownTimer countdown;
    /**
     * Set only by the left button and cleared by continue. Like paused, it stops ticks, and it
     * also keeps onFinish from running the end sequence after the screen has been left.
     */
    private boolean skipped = false;

    /**
     * The last millisUntilFinished written by a live tick, so continue resumes from there and time
     * spent paused is not counted. It stays 0 until the first tick runs.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // CARGAR LOS DATOS DESDE EstMusc02
        this.title = EstMusc02.title15;
        this.description = EstMusc02.desc15;
        this.gifUrl = EstMusc02.gifUrl15;
        this.videoUrl = EstMusc02.videoUrl15;

        // APLICAR LOS DATOS
        ((TextView) rootView.findViewById(R.id.titulo)).setText(this.title);

        // CARGAR GIF DESDE LA URL
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from gifUrl asynchronously and ties the load to this fragment's
        // lifecycle, so the image can appear after the view is returned.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // These final copies are captured by the anonymous info listener and hold the values
        // present when the view was built.
        final String titleText = this.title;
        final String descriptionText = this.description;
        final String gifUrlText = this.gifUrl;
        final String videoUrlText = this.videoUrl;


        final ImageView exerciseIcon = rootView.findViewById(R.id.ejer15);
        exerciseIcon.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the layout params before the view is
        // attached, so the first layout pass uses it.
        exerciseIcon.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
                // With paused set, the running countdown cancels itself on its next tick, so time
                // does not run while the detail screen is open.
                paused = true;
                // INTENT AL DETALLE DEL EJERCICIO
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                // The four values travel to DetailActCls under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gifUrlText);
                intent.putExtra("video", videoUrlText);
                startActivity(intent);
            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // parseInt throws NumberFormatException if exerciseSeconds is not a plain integer, and
        // that aborts view creation.
        durationSeconds = Integer.parseInt(EstMusc02.exerciseSeconds);

        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // INICIA LA ANIMACIÓN AL CONTINUAR
                paused = false;
                skipped = false;
                // A new timer starting at the saved remaining time. The old one is never resumed;
                // it is cancelled here first.
                if (countdown != null) {
                    countdown.cancel();
                }
                countdown = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onFinish() {
                        // A countdown that was cut short by pause or skip must not run the end
                        // sequence and leave the screen.
                        if (paused || skipped) {
                            return;
                        }
                        onTimerFinished();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            // Integer division truncates, so 14950 ms left shows 14.
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percent of time left. With durationSeconds 30 the
                            // divisor is 300, so 15000 ms gives 50. The divisor uses the full
                            // duration, so a resumed countdown continues the bar where it stopped
                            // instead of refilling it.
                            int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        }
                    }
                };
                countdown.start();
                // Hablar el mensaje de "continuar"
                if (preferences.getBoolean("voz", true)) {
                    String continueMessage = getResources().getString(R.string.sn_weiter);
                    // speechHelper is assigned further down in onCreateView. Clicks only arrive
                    // after that method returns, so it is set by then.
                    speechHelper.speak(continueMessage);
                }
            }
        });

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN AL PAUSAR
                if (preferences.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    speechHelper.speak(pauseMessage);
                }
                // The timer reads this flag on its next tick or in onFinish, so the display can
                // move once more after the tap.
                paused = true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the live countdown neither ticks nor
                // finishes for a screen that is gone.
                paused = true;
                skipped = true;
                    // Obtener el mensaje de voz para "pausa"
                    if (preferences.getBoolean("voz", true)) {
                        // The spoken text is the pausa string with this exercise's title appended
                        // directly.
                        String mensajeVoz = getResources().getString(R.string.pausa) +
                                title;
                        speechHelper.speak(mensajeVoz);
                    }
                replaceFragment(new ExercisePauseFragment15());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        // The right button is hidden, so the end of the countdown is the only way forward from
        // this screen.
        rightButton.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it fills and empties from the opposite edge.
        progressBar.setRotation(180);
        timerText = rootView.findViewById(R.id.timer);

        speechHelper = new SpeechHelper();
        // The helper is initialised before the first countdown starts, so the button handlers and
        // onTimerFinished can speak.
        speechHelper.init(getActivity());

        // The length is durationSeconds * 1000 in int arithmetic. For example, 30 seconds gives
        // 30000 ms, read in ticks 100 ms apart.
        TickCountdownTimer timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                onTimerFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipped) {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }
            }
        };
        // countdown is normally null on first creation. If the view is built again while a
        // countdown is live, the old one is cancelled so only one timer drives the shared fields.
        if (countdown != null) {
            countdown.cancel();
        }
        countdown = timer;
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
        // Leaving the screen only sets paused, so the countdown stops on its next tick. onResume
        // does not clear the flag, so timing restarts only through continue.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the GIF restarts here; the countdown stays stopped.
        gifImageView.startAnimation(); // INICIA LA ANIMACIÓN NUEVAMENTE
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN
    }

    /**
     * Runs when a countdown reaches zero uncancelled, with neither flag set. It shows the end state
     * and an optional beep ("pito", on by default) and an optional spoken message, then leaves the
     * screen.
     */
    private void onTimerFinished() {
        progressBar.setProgress(0);
        timerText.setText(R.string.end);
        gifImageView.stopAnimation(); // DETIENE LA ANIMACIÓN AL TERMINAR
        // The pito preference defaults to true, so the beep plays unless false is stored.
        if (preferences.getBoolean("pito", true)) {AlertSound.playAlert(getActivity());
        }

        if (preferences.getBoolean("voz", true)) {
            String mensajeVoz = getResources().getString(R.string.end);
            speechHelper.speak(mensajeVoz);
        }

        // The screen is left last, after the end state is shown and speech has been started.
        replaceFragment(new CelebrationFragment());

    }
    /**
     * Replaces whatever is in R.id.content_main with the given fragment. commit schedules the swap
     * rather than running it at once, and with no addToBackStack, back does not return here.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
