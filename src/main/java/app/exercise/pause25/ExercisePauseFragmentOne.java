/*
 * Shows a rest screen with the title and animation taken from the WaEnt09 fields numbered 7,
 * counts down WaEnt09.restSeconds, then replaces itself with ExerciseSevenFragment. Every button
 * handler, the lifecycle callbacks and the countdown share the paused and leaving flags. Handlers
 * only set the flags, and the running TickCountdownTimer cancels itself on its next 100 ms tick
 * once either flag is true. remainingMillis keeps the time from the last tick, so the continue
 * button can build a fresh timer from that point. The side arrows and the info button stop the
 * countdown the same way before they navigate or open the detail screen.
 */
package app.exercise.pause25;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est09.WaEnt09;

import app.exercise43.ExerciseSevenFragment;
import app.exercise43.ExerciseTimerFragmentThree;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentOne extends Fragment {
    /**
     * Rest length in whole seconds. It is also the base of the progress percentage, so it must be
     * set before the first tick runs.
     */
    private int seconds;
    private SharedPreferences preferences;
    private ProgressBar progressBar;
    private TextView timerText;
    private GifImageView gifView;
    String title;
    String description;
    String gifUrl;
    String videoUrl;

    String leftTitle;

    private SpeechHelper voiceSpeaker = null;

    /**
     * Set by pause, info, both arrows and onPause, and checked on every tick, so the timer stops
     * within about 100 ms of being set.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * True once an arrow has started navigation, so a pending onFinish does not navigate a second
     * time.
     */
    private boolean leaving = false;
    /**
     * Time left as reported by the last tick. It stays 0 until a tick runs and is the start value
     * of any timer built by the continue button.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Spoken when the left arrow is pressed. It comes from the WaEnt09 fields numbered 6, one
        // below the data shown here.
        leftTitle = WaEnt09.exerciseTitle6;

        title = WaEnt09.exerciseTitle7;
        description = WaEnt09.exerciseDesc7;
        gifUrl = WaEnt09.exerciseGif7;
        videoUrl = WaEnt09.exerciseVideo7;


        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);

        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from its URL in the background. The stopAnimation and startAnimation
        // calls below act on whatever has loaded by then.
        Glide.with(ExercisePauseFragmentOne.this).load(gifUrl).into(gifView);

        ImageView imgEjer = view.findViewById(R.id.ejer7);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this step marker red and sets its height to 100 pixels, not dp. The view is not
        // laid out yet, so changing the params in place takes effect on the first layout.
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Copies taken here, so the info listener sends the values the fields held when the view
        // was built.
        final String finaltitle = title;
        final String finalDesc = description;
        final String finalVideo = videoUrl;
        final String finalImag = gifUrl;

        // Botón de información: abre el detalle del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses first, so the countdown stops while the detail screen is on top. Returning does
        // not resume it; only the continue button does.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifView.stopAnimation();
                paused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finaltitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalImag);
                intent.putExtra("video", finalVideo);
                startActivity(intent);



            }
        });


        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        // Holds the user's switches: "voz" for spoken cues and "pito" for the end beep. Both count
        // as on when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is not a plain integer, before any timer is
        // created.
        seconds = Integer.parseInt(WaEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the fill shrink toward the opposite end as progress
        // falls.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first timer.
        long millis = seconds * 1000;




        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Only sets the flag. The running timer cancels itself on its next tick, and
        // remainingMillis keeps the last value shown.
        btnpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifView.stopAnimation();
                paused = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    voiceSpeaker.speak(text);
                }
            }
        });


        ImageView btnzur = view.findViewById(R.id.left);
        // Setting leaving as well as paused keeps the old timer's onFinish from starting a second
        // navigation after this one.
        btnzur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = leftTitle;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseTimerFragmentThree());
            }
        });

        // Skips the rest of the pause and goes to the same fragment the countdown would reach,
        // announcing the shown title.
        ImageView btnweiter = view.findViewById(R.id.right);
        btnweiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseSevenFragment());

            }
        });


        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Resumes by cancelling any old timer and starting a new one from remainingMillis, because
        // a cancelled timer is not restarted here.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    voiceSpeaker.speak(text);
                }

                // Reanudar gif
                gifView.startAnimation();
                paused = false;
                leaving = false;

                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (paused || leaving) {
                            this.cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the rest still left. With seconds = 30, 15000 ms left
                            // gives 15000 / 300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's end, a resumed countdown moves on without the beep,
                    // the spoken title or emptying the bar.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseSevenFragment());
                    }
                };
                timer.start();
            }
        });


        // timer is null the first time the view is built. If the view is built again for this
        // instance, the older timer is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown over the full rest, ticking every 100 ms.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();
                } else {
                    // Integer division drops the remainder, so 2999 ms left shows 2.
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (seconds * 10));
                    progressBar.setProgress(progress);

                    remainingMillis = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if (paused || leaving) {
                    return;
                }
                // Natural end of the rest: beep and speak the next title if enabled, empty the
                // bar, then move on.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }
                progressBar.setProgress(0);

                navigateTo(new ExerciseSevenFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Leaving the screen only sets paused. Nothing restarts the countdown on return except the
        // continue button.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The paused flag and the countdown keep their state.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Método para navegar a un fragmento específico
    public void navigateTo(Fragment fragment) {
        // Replaces whatever fragment sits in content_main. commit() schedules the change instead
        // of running it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
