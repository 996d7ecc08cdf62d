/*
 * Counts down the rest before the exercise whose title, description, GIF and video URL are
 * numbered 11 in WaEnt02, with the name numbered 10 serving as the previous exercise. The starting
 * timer ticks down restSeconds seconds, writing the seconds text, the progress bar and
 * remainingMillis. If the rest is not interrupted, it ends with an optional alert and spoken title
 * and then opens ExerciseFragmentEleven. The paused and skipped flags are the only link between
 * the buttons, the lifecycle and a running timer: the timer cancels itself on the next tick after
 * either is set, and its finish then does nothing. Continue starts a replacement timer from
 * remainingMillis, and the left and right arrows jump to ExerciseFragmentTen or
 * ExerciseFragmentEleven.
 */
package exercise.pause3;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import zalvalin.backpainreliefexercises.straightposture.R;
import zalvalin.backpainreliefexercises.straightposture.Rut.AConfig.DetailActCls;
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.WarmUp.Est02.WaEnt02;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import app.exercise16.ExerciseFragmentEleven;
import app.exercise16.ExerciseFragmentTen;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class SecondExercisePauseFragment extends Fragment {
    String exerciseTitle ;
    /**
     * Title of the exercise before this pause, read from the entry numbered 10 and spoken by the
     * left arrow.
     */
    String previousName;
    String exerciseDescription ;
    String gifUrl ;
    String videoUrl ;
    private TextView timerText;
    private ProgressBar pauseProgressBar;
    private SharedPreferences preferences;
    private GifImageView gifImageView;
    private SpeechHelper speech = null;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continue. Once it is
     * raised, the live timer cancels itself on its next tick.
     */
    private boolean paused = false;
    /**
     * Whichever countdown is live. Keeping it lets continue and a rebuilt view cancel the old
     * timer before storing a new one.
     */
    private TickCountdownTimer timer;
    /**
     * Raised by both arrows, so an abandoned timer neither redraws nor triggers a second
     * navigation.
     */
    private boolean skipped = false;
    /**
     * Parsed rest length in seconds. It fixes both the timer duration and the progress divisor
     * pauseSeconds * 10, so a value of zero would make that division fail.
     */
    private int pauseSeconds;
    /**
     * Time left as of the last uncancelled tick. Continue restarts from it, and it stays 0 until a
     * tick has run.
     */
    private long remainingMillis = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio desde WaEnt02
        previousName = WaEnt02.title10;
        exerciseTitle = WaEnt02.title11;
        exerciseDescription = WaEnt02.description11;
        gifUrl = WaEnt02.gifUrl11;
        videoUrl = WaEnt02.videoUrl11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(exerciseTitle);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fetches the GIF at gifUrl into the GifImageView, whose animation the callbacks
        // below stop and start.
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios); // Establecer la nueva imagen

// Establecer el color rojo


        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajustar el alto de la imagen
        int nuevoAlto = 100;
        // The new height is 100 pixels, set directly on the params the view already holds.
        ViewGroup.LayoutParams params = ejer11.getLayoutParams();
        params.height = nuevoAlto;


        // Values captured at build time, so the info click always sends what was shown when the
        // view was created.
        String finalTitle = exerciseTitle;
        String finalDesc = exerciseDescription;
        String finalGif = gifUrl;
        String finalVideo = videoUrl;
        final LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details raises paused, so the countdown halts at its next tick and
                // restarts only through continue.
                gifImageView.stopAnimation();
                paused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The values travel to DetailActCls under the keys titulo, desc, gif and video.
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        // Source of the voz and pito switches, both read with true as the default.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A restSeconds value that is not a whole number makes parseInt throw
        // NumberFormatException.
        pauseSeconds = Integer.parseInt(WaEnt02.restSeconds);

        pauseProgressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar fills from the opposite end.
        pauseProgressBar.setRotation(180);
        timerText = view.findViewById(R.id.timer);


        // Created and initialised once for this view, and used for every announcement below.
        speech = new SpeechHelper();
        speech.init(getContext());


        // Example: restSeconds "20" gives 20 * 1000 = 20000 ms, computed in int and then widened
        // to long.
        long millisInFuture = pauseSeconds * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The running timer is not cancelled here; it sees paused on its next tick,
                // cancels itself, and leaves remainingMillis at that point.
                gifImageView.stopAnimation();
                paused = true;

                boolean voice =preferences.getBoolean("voz", true);
                if (voice) {
                    String pauser =  getResources().getString(R.string.sn_pause);

                    speech.speak(pauser);
                }
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising both flags first means the old timer's next tick cancels it and its
                // finish cannot navigate again.
                paused = true;
                skipped = true;
                boolean voice =preferences.getBoolean("voz", true);
                if (voice) {
                    String name = previousName;
                    speech.speak(name);
                }
                // Goes back to ExerciseFragmentTen, announcing the previous exercise's name when
                // voice is on.
                replaceFragment(new ExerciseFragmentTen());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paused = true;
                skipped = true;
                boolean voice =preferences.getBoolean("voz", true);
                if (voice) {
                    String name = exerciseTitle;
                    speech.speak(name);
                }

                // Skips the rest and opens ExerciseFragmentEleven at once, announcing the upcoming
                // title.
                replaceFragment(new ExerciseFragmentEleven());
            }
        });




        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voice =preferences.getBoolean("voz", true);
                if (voice) {
                    String message =  getResources().getString(R.string.sn_weiter);

                    speech.speak(message);
                }

                // Lowering the flags before start is required, or the new timer would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                paused = false;
                skipped = false;



                // Picks up from the remaining time saved by the last tick, using a new timer
                // object.
                long restMil = remainingMillis;
                TickCountdownTimer restTimer = new TickCountdownTimer(restMil, 100) {

                    @Override
                    public void onTick(long millisUntilFinished2) {
                        if (paused || skipped) {
                            cancel();
                        } else {
                            timerText.setText(String.valueOf(millisUntilFinished2 / 1000));
                            // Example: with pauseSeconds 20 and 10000 ms left, the text reads 10
                            // and progress is 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished2 / (pauseSeconds * 10));
                            pauseProgressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished2;
                        }


                    }


                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        // This finish goes straight to ExerciseFragmentEleven with no alert and no
                        // spoken title.
                        replaceFragment(new ExerciseFragmentEleven());
                    }
                };
                // Stops the timer being replaced before this one is stored and started.
                if (timer != null) {
                    timer.cancel();
                }
                timer = restTimer;
                restTimer.start();


            }
        });


        // Crear un TickCountdownTimer

        TickCountdownTimer restTimer = new TickCountdownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick first checks the flags; once either is raised, the timer cancels
                // itself and stops updating the view.
                if (paused || skipped) {
                    cancel();
                } else {
                    timerText.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (pauseSeconds * 10));
                    pauseProgressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                }


            }

            @Override
            public void onFinish() {
                // An interrupted rest ends silently here, with no alert and no navigation.
                if (paused || skipped) {
                    return;
                }
                boolean sound =preferences.getBoolean("pito", true);
                if (sound) {
                    AlertSound.playAlert(getContext());
                }
                boolean voice =preferences.getBoolean("voz", true);
                if (voice) {
                    String go = exerciseTitle;
                    speech.speak(go);
                }

                // Resets the bar before the next exercise takes over the container.
                pauseProgressBar.setProgress(0);

                replaceFragment(new ExerciseFragmentEleven());


            }


        };


        // On a first view timer is null. On a view rebuilt by the same instance, this stops the
        // earlier countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = restTimer;
        restTimer.start();

        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground raises paused, which halts the countdown at its next tick.
        gifImageView.stopAnimation();
        paused = true;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the GIF only; the countdown stays halted until continue is pressed.
        gifImageView.startAnimation();



    }


    @Override
    public void onStop() {
        super.onStop();
        // The GIF is stopped again once the fragment is no longer visible.
        gifImageView.stopAnimation();

    }


    /**
     * Swaps the fragment in content_main and commits, without adding to the back stack.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
