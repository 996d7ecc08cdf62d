/*
 * Shows one timed exercise screen. It reads the title, description, GIF and video link from static
 * WaEnt09 fields, plays the GIF, and counts down WaEnt09.exerciseSeconds with a TickCountdownTimer
 * that ticks every 100 ms and updates a digit view and a progress bar. The pause, info, back and
 * next buttons and onPause set the shared paused and skipped flags, which the running timer checks
 * on each tick to stop itself. remainingMillis keeps the point where it stopped so the continue
 * button can resume from there. When the countdown ends, or on next or back, the fragment may
 * speak a prompt and then replaces itself in R.id.content_main with a pause fragment.
 */
package app.exercise43;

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

import app.exercise.pause25.ExercisePauseFragmentThree2;
import app.exercise.pause25.ExercisePauseFragmentTwo2;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseEightFragment extends Fragment{

    private GifImageView gifView;

    private ProgressBar progressBar;

    private TextView timerView;


    private SharedPreferences preferences;

    private SpeechHelper voiceHelper = null;

    /**
     * Parsed once in onCreateView. It sets the length of the first timer and is also the base of
     * the progress percentage for resumed timers.
     */
    private int durationSeconds;

    /**
     * Running timers poll these two flags on every tick and cancel themselves when either is set.
     * Continue also cancels the timer held in timer before starting another.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private boolean skipped = false;
    /**
     * Last millisUntilFinished seen by a live tick. Continue starts its new timer from this value,
     * and it is only written while neither flag is set.
     */
    private long remainingMillis = 0;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    /**
     * Title of the following exercise, spoken after the pause prompt when moving forward. The back
     * button speaks title instead.
     */
    String spokenText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        TextView tv = view.findViewById(R.id.titulo);

        // These are read from static fields on every onCreateView, so a recreated view picks up
        // whatever WaEnt09 holds at that moment.
        title = WaEnt09.exerciseTitle8;
        description = WaEnt09.exerciseDesc8;
        gifUrl = WaEnt09.exerciseGif8;
        videoUrl = WaEnt09.exerciseVideo8;

        spokenText = WaEnt09.exerciseTitle9;

        tv.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gifUrl)
                .into(gifView);

        // Final copies fix the strings at view-creation time for the info listener, which sends
        // them as extras.
        final String titleText = title;
        final String desc = description;
        final String gif = gifUrl;
        final String video = videoUrl;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels. Setting it before the view is attached lets the first
        // layout pass use it.
        ejer.getLayoutParams().height = 100;


        // region Setup Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                // Setting paused makes the running timer cancel itself on its next tick, so the
                // countdown stops while the detail screen is shown, and remainingMillis keeps the
                // point to resume from.
                paused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });
        // endregion

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if exerciseSeconds is not a decimal integer, and that would
        // abort view creation.
        durationSeconds = Integer.parseInt(WaEnt09.exerciseSeconds);


        // region Setup continue
        ImageView rightView = view.findViewById(R.id.continuar);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.startAnimation();

                paused = false;
                skipped = false;

                // A fresh timer is created and the old one is cancelled first. Pressing continue
                // while a timer is still running replaces it instead of adding a second timer.
                if (timer != null) {
                    timer.cancel();
                }
                // Resumes from remainingMillis rather than the full duration. For example, if the
                // timer was paused with 12,340 ms left, the new timer runs for 12,340 ms and the
                // display shows 12.
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pause, back and next clicks never touch the timer directly, so this
                        // check is what halts it, within one 100 ms interval of the click.
                        if (paused || skipped) {
                            this.cancel();
                            return;
                        }

                        // Integer division truncates: 9,950 ms shows 9, so the final second
                        // displays 0.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));

                        // With durationSeconds 30 the divisor is 300: 30,000 ms gives 100, 15,000
                        // gives 50 and 299 gives 0. Resumed timers keep this full-duration base,
                        // so the bar continues from where it stopped.
                        int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Porcentaje restante (0-100)
                        progressBar.setProgress(progress);

                        remainingMillis = millisUntilFinished; // Guardar el tiempo restante
                    }

                    @Override
                    public void onFinish() {
                        // onFinish does not pass through onTick, so the flags are checked again to
                        // keep a paused or skipped timer from navigating.
                        if (paused || skipped) {
                            return;
                        }
                        advanceExercise();
                    }
                };
                timer.start();

                // Speaker
                if (preferences.getBoolean("voz", true)) {
                    String weitere = getResources().getString(R.string.sn_weiter);
                    // voiceHelper is read from the field at click time, and it is assigned later
                    // in onCreateView, before the view can receive any click.
                    voiceHelper.speak(weitere);
                }
            }
        });
        // endregion

        // region Setup pause
        ImageView pauseView = view.findViewById(R.id.pausa);
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifView.stopAnimation();

                // Speaker
                if (preferences.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    voiceHelper.speak(pause);
                }

                // The timer itself keeps running until its next tick sees paused and cancels it.
                paused = true;
            }
        });
        // endregion

        // region Setup previous
        ImageView backView = view.findViewById(R.id.left);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                // skipped marks the countdown as abandoned, so neither callback can navigate again
                // after this fragment is replaced.
                skipped = true;

                // Speaker
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    voiceHelper.speak(pausa + title);
                }

                // Back leads to ExercisePauseFragmentTwo2, while next and a finished countdown
                // both lead to ExercisePauseFragmentThree2.
                loadFragment(new ExercisePauseFragmentTwo2());
            }
        });
        // endregion

        // region Setup next
        ImageView nextView = view.findViewById(R.id.right);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;

                // Speaker
                if (preferences.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    voiceHelper.speak(pausa + spokenText);
                }

                // Same destination and spoken text as advanceExercise, but without the beep or the
                // progress reset.
                loadFragment(new ExercisePauseFragmentThree2());
            }
        });
        // endregion

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar 180 grados para que se llene de derecha a izquierda
        timerView = view.findViewById(R.id.timer);

        // Created after the listeners are set and before the first timer starts. A new helper is
        // made on each view creation.
        voiceHelper = new SpeechHelper();
        voiceHelper.init(getContext());

        // If the view is recreated on the same fragment, the earlier timer is cancelled before the
        // field is replaced, so two countdowns do not drive the same views.
        if (timer != null) {
            timer.cancel();
        }
        // The first run uses the full durationSeconds. For example, 30 seconds gives 30,000 ms
        // with a tick every 100 ms.
        timer = new TickCountdownTimer(durationSeconds * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || skipped) {
                    this.cancel();
                    return;
                }

                timerView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (durationSeconds * 10)); // Porcentaje restante (0-100)
                progressBar.setProgress(progress);

                remainingMillis = millisUntilFinished; // Guardar el tiempo restante
            }

            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                advanceExercise();
            }
        };
        // Started last so that progressBar and timerView, which onTick reads, are already
        // assigned.
        timer.start();

        return view;
    }

    // Método para navegar a la pausa
    private void advanceExercise() {
        // Empties the bar, because the last tick can leave it above 0.
        progressBar.setProgress(0);

        // Play pito sound
        if (preferences.getBoolean("pito", true)) {
            // Both preference keys default to true when unset, so the beep and the voice are on
            // unless switched off.
            AlertSound.playAlert(getContext());
        }

        // Speaker
        if (preferences.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            voiceHelper.speak(pausa + spokenText);
        }

        loadFragment(new ExercisePauseFragmentThree2());
    }


    public void loadFragment(Fragment fragment) {
        // Uses the parent manager, so the new fragment takes this one's place in
        // R.id.content_main. commit schedules the transaction rather than running it at once.
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifView.stopAnimation(); // Pausar la animación
        // Any departure from the screen pauses the countdown, including replacement by
        // loadFragment or opening the detail activity. It resumes only through the continue
        // button.
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The timer stays stopped until continue is pressed.
        gifView.startAnimation(); // Reanudar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation(); // Pausar la animación
    }
}
