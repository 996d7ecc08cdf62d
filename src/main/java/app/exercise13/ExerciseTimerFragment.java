/*
 * Shows one timed exercise built from CoolEnt05 fields, counts it down, and then hands over to a
 * pause screen. onCreateView fills the header and GIF, wires the buttons, and starts a
 * TickCountdownTimer. Each tick of that timer updates the seconds text and the progress bar and
 * stores remainingMillis. Pausing never cancels the timer directly: the buttons and onPause only
 * set paused, and the next tick cancels itself, while continue builds a fresh timer from
 * remainingMillis. A timer that finishes while neither paused nor skipping calls
 * onCountdownFinished, which plays the alert and speech as preferences allow and replaces this
 * fragment with ExercisePauseFragment2.
 */
package app.exercise13;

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
import androidx.fragment.app.FragmentTransaction;

import app.exercise.pause7.ExercisePauseFragment2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.CoolDown.Est05.CoolEnt05;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerFragment extends Fragment {
    private TextView timerText;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Full exercise length in seconds; it scales every progress value, including those of timers
     * restarted by continue.
     */
    private int durationSeconds;
    private SharedPreferences prefs;
    String title, description, voiceText, gifUrl, videoUrl;
    private SpeechHelper speaker = null;

        // Estado de pausa y último tiempo restante
    private boolean paused = false;
    /**
     * Only one timer is kept here; both onCreateView and the continue button cancel the previous
     * one before overwriting this field.
     */
    private TickCountdownTimer timer;
    /**
     * Set together with paused when leaving for a pause screen, so the old timer, if it still
     * calls back, neither touches the view nor navigates a second time.
     */
    private boolean skipping = false;
    /**
     * Milliseconds left at the last accepted tick; continue restarts from this value, and it stays
     * 0 until a first tick has stored one.
     */
    private long remainingMillis = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        title = CoolEnt05.title01;
        description = CoolEnt05.desc01;
        gifUrl = CoolEnt05.gif01;
        videoUrl = CoolEnt05.video01;
        // voiceText reads CoolEnt05.title02, a different field from the title shown, and is spoken
        // after R.string.pausa when this screen hands over.
        voiceText = CoolEnt05.title02;

        // titulo
        TextView headerTxt = view.findViewById(R.id.titulo);
        headerTxt.setText(title);

        // GIF
        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);

        // Click info
        final String titleText = title;
        final String descriptionText = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels and is written straight into the existing params
        // object.
        imageView.getLayoutParams().height = 100;
        imageView.getLayoutParams().height = 100;

        LinearLayout infoIcon = view.findViewById(R.id.info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.stopAnimation();
                // The running timer cancels itself on its next tick because of this flag, and
                // onResume restarts only the GIF, so the countdown stays stopped after returning
                // until continue is pressed.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración
        durationSeconds = Integer.parseInt(CoolEnt05.exerciseSeconds);

        // botón para continuar
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifView.startAnimation();

                paused = false;

                skipping = false;

                // Read before the old timer is cancelled; for example, if the last accepted tick
                // reported 12400, the new timer runs for 12400 ms.
                final long millisToRun = remainingMillis;

                // Each continue press starts a new timer after cancelling the running one, so
                // pressing it twice while running still leaves one timer ticking.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millisToRun, 100) {

                    public void onFinish() {
                        // Without this guard, a timer that runs out after a pause or skip would
                        // still navigate away.
                        if (paused || skipping) {
                            return;
                        }
                        onCountdownFinished();

                    }

                    public void onTick(long millisUntilFinished) {
                        if (paused || skipping) {
                            cancel();
                            return;
                        }
                        timerText.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is remaining time as a percentage of the full duration, not of
                        // millisToRun: with durationSeconds 30, 15000 ms left gives 15000 / 300 =
                        // 50.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                        progressBar.setProgress(progress);
                        remainingMillis = millisUntilFinished;
                    }

                };
                timer.start();

                // Speech defaults to on when the voz preference has never been stored.
                if (prefs.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // speaker is assigned further down in onCreateView; the listener reads the
                    // field at click time, after that assignment.
                    speaker.speak(continuar);
                }
            }
        });


        // Botón de pausar
        ImageView pausarImageView = view.findViewById(R.id.pausa);
        pausarImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();


                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausar);
                }
                // Nothing is cancelled here; the timer stops itself at its next tick, so
                // remainingMillis keeps the last tick's value for continue.
                paused = true;
            }
        });

        // btn izquierda
        ImageView leftBtn = view.findViewById(R.id.left);
        // On this screen the left button behaves exactly like the pause button.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifView.stopAnimation();


                if (prefs.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    speaker.speak(pausar);
                }
                paused = true;
            }
        });


        // btn derecha
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                paused = true;
                // skipping stays true until continue clears it, so neither timer callback can
                // update the view or call onCountdownFinished once navigation has started.
                skipping = true;

                if (prefs.getBoolean("voz", true)) {

                    String pausaTxt = getResources().getString(R.string.pausa);

                    speaker.speak(pausaTxt + voiceText);
                }
                // Goes to ExercisePauseFragment2 at once, the same target a finished countdown
                // uses.
                replaceFragment(new ExercisePauseFragment2());

            }
        });

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part is drawn from the opposite end.
        progressBar.setRotation(180);

        // TextView del temporizador
        timerText = view.findViewById(R.id.timer);

        // controlador de voz
        speaker = new SpeechHelper();
        speaker.init(getContext());

        // Temporizador con TickCountdownTimer
        long totalMillis = durationSeconds * 1000;
        // timer is non-null here only if this same fragment instance already created a view;
        // cancelling it stops the old countdown from driving the new fields.
        if (timer != null) {
            timer.cancel();
        }
        // Starts immediately with the full duration, for example 30 s gives 30000 ms; timerText
        // and progressBar are assigned above, before any tick uses them.
        timer = new TickCountdownTimer(totalMillis, 100) {

            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                onCountdownFinished();
            }

            public void onTick(long millisUntilFinished) {

                if (paused || skipping ) {
                    cancel();
                    return;
                }
                timerText.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (durationSeconds * 10));
                progressBar.setProgress(progress);
                remainingMillis = millisUntilFinished;
            }

        };
        timer.start();

        return view;
    }


    /*
     * Gestiona el fin de la cuenta atrás.
     */
    private void onCountdownFinished() {
        // Set to 0 here because onFinish, unlike onTick, does not update the bar itself.
        progressBar.setProgress(0);


        // The alert sound is gated by the pito preference, default on, independently of speech.
        if (prefs.getBoolean("pito", true)) {
            AlertSound.playAlert(getContext());
        }

        if (prefs.getBoolean("voz", true)) {

            // This local shadows the voiceText field, which is why the field is read as
            // this.voiceText just below.
            String voiceText = getResources().getString(R.string.pausa);

            speaker.speak(voiceText + this.voiceText);

        }
        // Navigation happens whether or not sound or speech are enabled.
        replaceFragment(new ExercisePauseFragment2());


    }

    /**
     * Swaps whatever fragment occupies R.id.content_main in the parent manager; commit schedules
     * the change rather than applying it immediately.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el fragmento actual
        transaction.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation();
        // Leaving the screen pauses the countdown through the same flag the pause button uses, and
        // no lifecycle method clears it again.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the GIF; paused is left unchanged, so the countdown resumes only through
        // continue.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }
}
