/*
 * Shows a rest screen with the title and animation taken from the WaEnt09 fields numbered 8,
 * counts down WaEnt09.restSeconds, then replaces itself with ExerciseEightFragment. The button
 * handlers, the lifecycle callbacks and the countdown share the paused and leaving flags. Handlers
 * only change the flags, and the TickCountdownTimer cancels itself on the next 100 ms tick once
 * either flag is true. remainingMillis tracks the last tick, and the continue button resumes from
 * it with a fresh timer. The left arrow returns to ExerciseSevenFragment, and the right arrow
 * jumps to ExerciseEightFragment.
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
import app.exercise43.ExerciseSevenFragment;

import com.felipecsl.gifimageview.library.GifImageView;

import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentTwo2 extends Fragment {
    /**
     * Rest length in whole seconds. It is used both for the first timer's length and as the
     * divisor base of the progress percentage.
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

    private SpeechHelper voiceSpeaker = null;

    /**
     * Raised by pause, info, the arrows and onPause. Ticks test it and cancel the timer, so the
     * stop takes effect within about 100 ms.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Raised by the arrows, so a pending onFinish does not navigate again after the arrow's own
     * navigation.
     */
    private boolean leaving = false;
    /**
     * Time left at the last tick. It starts at 0 and sets the length of any timer made by the
     * continue button.
     */
    private long remainingMillis = 0;

    /**
     * Title of the WaEnt09 fields numbered 7, spoken when the left arrow is pressed.
     */
    String leftTitle;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        leftTitle = WaEnt09.exerciseTitle7;

        title = WaEnt09.exerciseTitle8;
        description = WaEnt09.exerciseDesc8;
        gifUrl = WaEnt09.exerciseGif8;
        videoUrl = WaEnt09.exerciseVideo8;


        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(title);


        // Cargar animación gif
        gifView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously. startAnimation and stopAnimation later act on
        // whatever has loaded.
        Glide.with(ExercisePauseFragmentTwo2.this).load(gifUrl).into(gifView);

        ImageView imgEjer = view.findViewById(R.id.ejer8);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        // Tints this step marker red and sets its height to 100 pixels, not dp. The change is made
        // before layout, so the first layout uses it.
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;

        // Botón de información: abre el detalle del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Copies passed to the detail screen, holding the values the fields had when the view was
        // built.
        final String finaltitle = title;
        final String finalDesc = description;
        final String finalVideo = videoUrl;
        final String finalImag = gifUrl;

        // Stops the countdown while the detail screen covers this one. On return, only the
        // continue button starts it again.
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

        // Holds the "voz" (speech) and "pito" (beep) switches, both read with true as the default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if restSeconds is not an integer string, before any timer
        // starts.
        seconds = Integer.parseInt(WaEnt09.restSeconds);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes the fill drain toward the opposite side as progress
        // drops.
        progressBar.setRotation(180f);
        timerText = view.findViewById(R.id.timer);

        voiceSpeaker = new SpeechHelper();
        voiceSpeaker.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long millis = seconds * 1000;

        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Only the flag changes here. The timer stops itself on its next tick, leaving
        // remainingMillis at the last value shown.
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
        // Besides pausing, leaving keeps the old timer's onFinish from adding a second navigation.
        btnzur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = leftTitle;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseSevenFragment());
            }
        });

        ImageView btnweiter = view.findViewById(R.id.right);
        // Cuts the pause short and goes to the same fragment the countdown ends in, speaking the
        // shown title.
        btnweiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                leaving = true;

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }

                navigateTo(new ExerciseEightFragment());

            }
        });


        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // A cancelled timer is not restarted here, so resuming cancels any old one and starts a
        // new one for remainingMillis.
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

                            // Percent of the rest still left. With seconds = 20, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (seconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished;
                        }
                    }
                    // The resumed countdown only navigates at its end, with no beep, no spoken
                    // title and no bar reset.
                    @Override
                    public void onFinish() {
                        if (paused || leaving) {
                            return;
                        }
                        navigateTo(new ExerciseEightFragment());
                    }
                };
                timer.start();
            }
        });


        // timer is null on the first view creation. A later re-creation of this instance's view
        // cancels the earlier timer first.
        if (timer != null) {
            timer.cancel();
        }
        // First countdown for the full rest, with a tick every 100 ms.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (paused || leaving) {
                    this.cancel();
                } else {
                    // Shown in whole seconds, rounded down: 1999 ms shows 1.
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
                // Countdown finished without interruption: optional beep and speech, empty bar,
                // then the next fragment.
                if (preferences.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }

                if (preferences.getBoolean("voz", true)) {
                    String text = title;
                    voiceSpeaker.speak(text);
                }
                progressBar.setProgress(0);

                navigateTo(new ExerciseEightFragment());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onPause() {
        // Pausing here stops the countdown via the flag. It is not restarted when the fragment
        // resumes.
        super.onPause();
        gifView.stopAnimation();
        paused = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts. The paused flag and the countdown are unchanged.
        gifView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    // Método para navegar a un fragmento específico
    public void navigateTo(Fragment fragment) {
        // Puts the given fragment in place of the one in content_main. commit() schedules the swap
        // rather than performing it at once.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
