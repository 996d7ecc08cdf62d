/*
 * Drives the timed screen for the second exercise in EstMusc01, with the title, GIF and countdown
 * taken from that class's static fields. Two flags, paused and skipping, connect the buttons and
 * lifecycle callbacks to the countdown: the running timer checks them on every tick and cancels
 * itself once either is set. The last unpaused tick is stored in remainingMillis so the continue
 * button can start a new timer from that point. When time runs out, or right is pressed, it moves
 * on to ExercisePauseThreeFragment, and left leads to ExercisePauseTwoFragment, with a beep and
 * spoken messages controlled by preferences.
 */
package app.exercise.timer;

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

import app.pause.ExercisePauseThreeFragment;
import app.pause.ExercisePauseTwoFragment;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;
import com.bumptech.glide.Glide;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.EstMusc.Ent01.EstMusc01;

import com.felipecsl.gifimageview.library.GifImageView;

public class ExerciseTimerTwoFragment extends Fragment {
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TextView timerText;

    private int totalSeconds;

    /**
     * Only the continue button sets this back to false; pause, info, left, right and onPause all
     * set it to true.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    /**
     * Used together with paused when leaving the screen, so onFinish of the timer still running
     * returns without calling finishExercise.
     */
    private boolean skipping = false;

    /**
     * Starts at 0 and is written only on ticks where neither flag is set.
     */
    private long remainingMillis = 0;

    private SpeechHelper speaker = null;

    private SharedPreferences preferences;
    String title;
    String description;
    /**
     * Title of the third exercise, spoken when this screen hands over to the next pause screen.
     */
    String nextTitle;
    String gifUrl;
    String videoUrl;

    /**
     * Called from onFinish only when the countdown ran out without a pause or skip. getBoolean
     * defaults to true, so an unset "pito" key still plays the alert and an unset "voz" key still
     * speaks R.string.pausa followed by nextTitle.
     */
    private void finishExercise() {
        progressBar.setProgress(0);
        if (preferences.getBoolean("pito", true)) AlertSound.playAlert(getActivity());
        // Si está activado, reproducir la alerta de voz
        if (preferences.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            speaker.speak(text + nextTitle);
        }

        // Cuando el tiempo se agotó reemplazamos el TimerFragment por el de la pausa del ejercicio
        showFragment(new ExercisePauseThreeFragment());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values come from EstMusc01 every time the view is built, not from fragment
        // arguments.
        title = EstMusc01.exercise2Title;
        description = EstMusc01.exercise2Desc;
        gifUrl = EstMusc01.gif2Url;
        videoUrl = EstMusc01.video2Url;
        nextTitle = EstMusc01.exercise3Title; // título del siguiente ejercicio


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(title);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);
        // The anonymous info listener reads these final copies.
        final String finalExerciseTitle = title;
        final String finalExerciseDesc = description;
        final String finalExerciseGif = gifUrl;
        final String finalExerciseVideo = videoUrl;

        ImageView ex2 = rootView.findViewById(R.id.ejer2);
        ex2.setImageResource(R.drawable.ic_tool_8); // Establecer imagen
        ViewGroup.LayoutParams params = ex2.getLayoutParams();
        params.height = 100; // Establecer altura en píxeles


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);;

        // A tap stops the GIF, pauses the countdown and starts DetailActCls carrying the title,
        // description, GIF and video extras; nothing restarts the timer when the user comes back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                paused = true; // Pausar la cuenta regresiva al hacer clic
                Intent intent = new Intent(getActivity(), DetailActCls.class);
                intent.putExtra("titulo", finalExerciseTitle);
                intent.putExtra("desc", finalExerciseDesc);
                intent.putExtra("gif", finalExerciseGif); // Enviar la URL del GIF
                intent.putExtra("video", finalExerciseVideo); // Enviar la URL del VIDEO
                startActivity(intent);

            }
        });

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A non-numeric exerciseSeconds makes parseInt throw NumberFormatException here, inside
        // onCreateView.
        totalSeconds = Integer.parseInt(EstMusc01.exerciseSeconds);


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags first matters: the new timer checks them on every tick and
                // would cancel itself if either were still set.
                paused = false;
                skipping = false;
                // Reanudar el estiramiento del músculo

                long millis = remainingMillis;

                // Each resume builds a fresh timer from remainingMillis, after cancelling the one
                // held in timer.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new TickCountdownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!paused && !skipping) {

                            long seconds = millisUntilFinished / 1000;
                            timerText.setText(String.valueOf(seconds));
                            // Scales the remaining time to a percentage: with totalSeconds 20 and
                            // 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);

                            remainingMillis = millisUntilFinished; // Guardar el tiempo restante para continuar luego donde fue pausado
                        } else {

                            // Cancelling on the next tick stops a paused timer, and its onFinish
                            // returns early.
                            cancel(); // Cancelar el contador si se pausa o se avanza de página
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Returning here keeps a paused or skipped countdown from replacing the
                        // screen.
                        if (paused || skipping) {
                            return;
                        }
                        finishExercise();
                    }
                };
                // The timer starts before "voz" is checked, so the countdown runs whatever that
                // preference holds.
                timer.start();
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    speaker.speak(text);
                }
            }
        });
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    speaker.speak(text);
                }
                // The countdown stops only when the next tick sees this flag and cancels the
                // timer; remainingMillis then keeps the last unpaused value for continue.
                paused = true;
            }
        });


        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags before showFragment makes the old timer cancel on its next
                // tick instead of reaching finishExercise.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                skipping = true; // Marcar que se está saltando a otro fragmento
                // Si está activado, reproducir la alerta de voz
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + title);
                }

                showFragment(new ExercisePauseTwoFragment());

            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Skips ahead to the same screen finishExercise opens, announcing nextTitle but
                // playing no alert sound.
                paused = true; // Pausar la cuenta regresiva al hacer clic
                skipping = true; // Marcar que se está saltando al siguiente fragmento
                if (preferences.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    speaker.speak(text + nextTitle);
                }

                showFragment(new ExercisePauseThreeFragment());

            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        // Rotar el progressBar 180 grados
        progressBar.setRotation(180);
        timerText = (TextView) rootView.findViewById(R.id.timer);
        // Created before the first timer starts, since both finishExercise and the button handlers
        // speak through it.
        speaker = new SpeechHelper();
        speaker.init(getActivity());




        // With 20 seconds, for example, the countdown starts at 20000 ms.
        long millis = totalSeconds * 1000;

        // Null when the view is first built; if onCreateView runs again on this instance, the
        // earlier view's timer is cancelled before a new one replaces it.
        if (timer != null) {
            timer.cancel();
        }
        // Starts counting as soon as the view is created, with 100 as the tick interval argument.
        timer = new TickCountdownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!paused && !skipping) {

                    long seconds = millisUntilFinished / 1000;
                    timerText.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el contador si se pausa o se avanza de página
                }
            }

            @Override
            public void onFinish() {
                if (paused || skipping) {
                    return;
                }
                finishExercise();
            }
        };
        timer.start();


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The countdown stays paused after onResume, which restarts only the animation.
        paused = true; // Pausar el contador cuando el fragment pierde el enfoque


    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown does not restart here; it still needs the continue button.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Swaps the fragment shown in R.id.content_main through the parent fragment manager; the
     * commit is scheduled, not run immediately.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
