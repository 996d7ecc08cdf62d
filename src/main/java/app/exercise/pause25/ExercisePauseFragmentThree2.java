/*
 * Shows a rest screen with the title and animation taken from the WaEnt09 fields numbered 9,
 * counts down WaEnt09.restSeconds, then replaces itself with ExerciseNineFragment. The countdown,
 * the lifecycle callbacks and every button share the paused and leaving flags. Buttons only set
 * the flags, and the TickCountdownTimer cancels itself on its next 100 ms tick when either flag is
 * true. The time from the last tick stays in remainingMillis, so the continue button can start a
 * new timer from there. The left arrow goes back to ExerciseEightFragment, and the right arrow
 * skips ahead to ExerciseNineFragment.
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

import app.exercise43.ExerciseEightFragment;
import app.exercise43.ExerciseNineFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentThree2 extends Fragment {
    /**
     * Rest length in whole seconds. It also divides into the progress percentage, so it is set
     * before the timer starts.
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
     * True after pause, info, either arrow or onPause. Each tick checks it and cancels the timer,
     * so stopping lags by at most one 100 ms tick.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Set by the arrows, so the cancelled timer's onFinish cannot fire a second navigation.
     */
    private boolean leaving = false;
    /**
     * Last time left seen by a tick. It is 0 until the first tick and is the length of the timer
     * built by the continue button.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Spoken when the left arrow is pressed. It is taken from the WaEnt09 fields numbered 8,
        // one below the shown data.
        leftTitle = WaEnt09.exerciseTitle8;

        title = WaEnt09.exerciseTitle9;
        description = WaEnt09.exerciseDesc9;
        gifUrl = WaEnt09.exerciseGif9;
        videoUrl = WaEnt09.exerciseVideo9;


        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);


        // Cargar animación gif



        gifView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif in the background. The later start and stop calls act on whatever
        // frames have loaded.
        Glide.with(ExercisePauseFragmentThree2.this).load(gifUrl).into(gifView);

        ImageView imgEjer = view.findViewById(R.id.ejer9);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this step marker red and fixes its height at 100 pixels, not dp. Editing the
        // params before the first layout is enough to apply them.
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;


        // Botón de información: abre el detalle del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Snapshots passed to the detail screen, holding the values the fields had when the view
        // was built.
        final String finaltitle = title;
        final String finalDesc = description;
        final String finalVideo = videoUrl;
        final String finalImag = gifUrl;

        // Stops the countdown before opening details. On return it stays stopped until the
        // continue button is pressed.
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

        // "voz" turns spoken cues on and "pito" turns the end beep on. Each defaults to true when
        // unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for a non-integer restSeconds, so no timer is created in
        // that case.
        seconds = Integer.parseInt(WaEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the fill empty toward the other end as the value drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, 45 seconds becomes 45000 ms for the first timer.
        long millis = seconds * 1000;

        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Only raises the flag. The timer cancels itself on its next tick, and remainingMillis
        // holds the last value shown.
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
        // leaving is set as well, so the old timer's onFinish does not follow this navigation with
        // another one.
        btnzur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = leftTitle;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseEightFragment());
            }
        });

        ImageView btnweiter = view.findViewById(R.id.right);
        // Ends the pause early and goes where the countdown would have gone, speaking the shown
        // title.
        btnweiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseNineFragment());

            }
        });


        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Builds a new timer from remainingMillis after cancelling the old one, since a cancelled
        // timer is not restarted here.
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

                            // Share of the rest still left, as a percent. With seconds = 45, 9000
                            // ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    // A resumed countdown ends by navigating only, with no beep, no spoken title
                    // and no bar reset.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseNineFragment());
                    }
                };
                timer.start();
            }
        });


        // Null on the first view creation. If the view is created again for this instance, the
        // previous timer is stopped first.
        if (timer != null) {
            timer.cancel();
        }
        // Full-length first countdown, ticking every 100 ms.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();
                } else {
                    // Whole seconds, rounded down: 4999 ms shows 4.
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
                // The rest ran out undisturbed: optional beep and spoken title, empty bar, then
                // the next fragment.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }
                progressBar.setProgress(0);

                navigateTo(new ExerciseNineFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Stops the countdown through the flag. Resuming the fragment does not restart it.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only. The countdown stays as it was.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Método para navegar a un fragmento específico
    public void navigateTo(Fragment fragment) {
        // Swaps the fragment in content_main for the given one. commit() schedules the change
        // rather than running it immediately.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
