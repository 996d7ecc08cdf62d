/*
 * Shows the rest period before the fourth exercise. It reads the title, description, GIF and video
 * from WEnt06 set 4, counts down WEnt06.restSeconds, and opens Exercise4Fragment at the end. The
 * paused and skipped flags tie the handlers, the timers and onPause together. Any handler that
 * sets one makes the current timer cancel at its next tick and makes every onFinish skip
 * navigation. Continue clears them and starts a fresh timer from remainingMillis, the last value a
 * tick saved. Speech needs the "voz" preference, and the end alert needs "pito"; both default to
 * true.
 */
package exercise.pause5;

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
import zalvalin.backpainreliefexercises.straightposture.Rut.Est.Est.Ent06.WEnt06;
import com.felipecsl.gifimageview.library.GifImageView;
import app.exercise46.Exercise4Fragment;
import app.exercise46.ExerciseTimerThirdFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentThree extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * True after pause, info, left, right or onPause. Only continue resets it. While it is set,
     * ticks cancel their own timer and onFinish returns early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SpeechHelper tts = null;
    /**
     * Set by left and right together with paused, so a pending timer cannot navigate a second time
     * after the user has already left. Continue clears it.
     */
    private boolean skipped = false;
    private int totalSeconds;
    private SharedPreferences prefs;
    /**
     * The time left as last written by a tick, and the starting point for continue. It is still 0
     * if no tick has run yet, and a continue then starts from 0.
     */
    private long remainingMillis = 0;
    /**
     * AltTitle is spoken only by the left button. Title is shown on screen and spoken by right and
     * at the end of the first countdown.
     */
    String title, description, altTitle;
    String gifUrl, videoUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Set 4 of WEnt06 supplies what is shown, while altTitle comes from set 3.
        altTitle = WEnt06.title3;
        title = WEnt06.title4;
        description = WEnt06.desc4;
        gifUrl = WEnt06.gif4;
        videoUrl =  WEnt06.video4;
        TextView tituloView = v.findViewById(R.id.titulo);
        tituloView.setText(title);

        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejercicio4 = v.findViewById(R.id.ejer4);
        ejercicio4.setImageResource(R.drawable.ic_ejercicios);
        // Paints the ejer4 icon entirely in dark red with SRC_IN, keeping its shape.
        ejercicio4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejercicio4Params = ejercicio4.getLayoutParams();
        // Edits the height on the current LayoutParams object, in pixels (100 px).
        ejercicio4Params.height = 100;

        // Effectively final copies captured by the info listener below.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and sets paused before the detail activity opens. The countdown
                // stops at its next tick and resumes only through continue.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls is given the four values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalVideoUrl);
                startActivity(intent);

            }
        });

        View pausaText = v.findViewById(R.id.textPausa);
        TextView textP = (TextView) pausaText;

        textP.setText(R.string.preparate);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown here if restSeconds is not a plain integer string, and
        // the view is then not created.
        totalSeconds = Integer.parseInt(WEnt06.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that its falling value empties it toward the opposite
        // end.
        progressBar.setRotation(180);
        timerView = v.findViewById(R.id.timer);

        // One SpeechHelper per view creation, shared by every handler in this method.
        tts = new SpeechHelper();
        tts.init(getContext());

        // A restSeconds of 45, for example, gives 45000 ms.
        long totalMillis = totalSeconds * 1000;

        ImageView pausarButton = (ImageView) v.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only sets the flag. The timer stops itself on the next tick and
                // remainingMillis keeps the time shown, which continue reuses.
                gifView.stopAnimation();
                paused = true;
                if (prefs.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    tts.speak(speech);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are raised before replaceFragment so that the old timer, still bound
                // to this fragment, stops and cannot navigate as well.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    tts.speak(altTitle);
                }
                // Left goes to ExerciseTimerThirdFragment after speaking altTitle.
                replaceFragment(new ExerciseTimerThirdFragment());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    tts.speak(title);
                }
                // Right gives the same destination as finishing the countdown, with the title
                // spoken first.
                replaceFragment(new Exercise4Fragment());

            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    tts.speak(speech);
                }

                gifView.startAnimation();
                paused = false;
                skipped = false;
                // Picks up from the last ticked time, not the full rest. The existing timer is
                // cancelled so that only the new one drives the views.
                long startMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // This resumed timer ends by navigating only. There is no alert, no spoken title
                // and no progress reset, unlike the first timer.
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new Exercise4Fragment());

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cancelling from inside the tick is how pause and skip stop these timers.
                        if (!paused && !skipped) {
                            // Truncating division: 4999 ms left shows "4".
                            long seconds = millisUntilFinished / 1000;
                            timerView.setText(String.valueOf(seconds));
                            // millis / (totalSeconds*10) is the percent of the rest still left.
                            // With totalSeconds 45 and 9000 ms left: 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                            progressBar.setProgress(progress);
                            remainingMillis = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                };
                timer.start();
            }
        });

        // Runs from creation and is held in timer; stopped through the paused and skipped flags,
        // or cancelled by continue.
        if (timer != null) {
            timer.cancel();
        }
        // The initial countdown over the whole totalMillis. Its onFinish alone plays the alert in
        // this file.
        timer = new TickCountdownTimer(totalMillis, 100) {
            @Override
            public void onFinish() {
                if (paused || skipped) {
                    return;
                }
                if (prefs.getBoolean("pito", true)) {
                    AlertSound.playAlert(getContext());
                }
                // Ejecutar el código cuando el temporizador se complete
                if (prefs.getBoolean("voz", true)) {
                    tts.speak(title);
                }
                // Zeroes the bar because the final tick may leave a small value. With totalSeconds
                // 2, a tick at 100 ms gives 100 / 20 = 5.
                progressBar.setProgress(0);
                replaceFragment(new Exercise4Fragment());

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la barra de progreso y el texto del temporizador si no está en pausa
                if (!paused && !skipped) {
                    long seconds = millisUntilFinished / 1000;
                    timerView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (totalSeconds * 10));
                    progressBar.setProgress(progress);
                    remainingMillis = millisUntilFinished;
                } else {
                    cancel();
                }

            }
        };
        timer.start();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Going to the background behaves like pause. The timer cancels at its next tick and needs
        // continue to run again.
        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment starts again, while the countdown itself stays
        // stopped until continue.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Replaces the content of content_main through the parent FragmentManager. Commit only
        // schedules the change, so execution goes on in this fragment after the call.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
