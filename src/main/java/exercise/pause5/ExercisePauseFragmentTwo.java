/*
 * Drives the rest screen before the third exercise. It reads title, description, GIF and video
 * from WEnt06 set 3, counts down WEnt06.restSeconds, and opens ExerciseTimerThirdFragment when
 * time is up. The handlers, timers and onPause communicate only through the paused and skipped
 * flags. Once either is set, the live timer cancels itself at its next tick and every onFinish
 * returns without replacing the fragment. Continue resets both flags and starts a new timer from
 * remainingMillis. Voice cues depend on the "voz" preference and the final alert on "pito", both
 * true by default.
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
import app.exercise46.ExerciseTimerSecondFragment;
import app.exercise46.ExerciseTimerThirdFragment;
import com.bumptech.glide.Glide;
import app.sound.AlertSound;
import app.speech.SpeechHelper;
import app.speech.TickCountdownTimer;

public class ExercisePauseFragmentTwo extends Fragment {
    private TextView timerView;
    private ProgressBar progressBar;
    private GifImageView gifView;
    /**
     * Raised by the pause, info, left and right handlers and by onPause, and lowered only by
     * continue. When set, ticks cancel their timer and onFinish exits early.
     */
    private boolean paused = false;
    private TickCountdownTimer timer;
    private SpeechHelper tts = null;
    /**
     * Left and right set it alongside paused, so a timer that is still pending cannot trigger
     * another replaceFragment. Continue resets it.
     */
    private boolean skipped = false;
    private int totalSeconds;
    private SharedPreferences prefs;
    /**
     * The remaining time as last stored by a tick, which continue uses as its new start. It is 0
     * until some tick stores a value, so a continue pressed earlier starts from 0.
     */
    private long remainingMillis = 0;
    /**
     * Title is displayed, spoken at the end of the first countdown and spoken by right. AltTitle
     * is used only by left.
     */
    String title, description, altTitle;
    String gifUrl, videoUrl;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // What is displayed comes from WEnt06 set 3, while altTitle comes from set 2.
        altTitle = WEnt06.title2;
        title = WEnt06.title3;
        description = WEnt06.desc3;
        gifUrl = WEnt06.gif3;
        videoUrl =  WEnt06.video3;

        TextView tituloView = v.findViewById(R.id.titulo);
        tituloView.setText(title);


        gifView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gifUrl).into(gifView);
        ImageView ejercicio3 = v.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the whole ejer3 icon in dark red while keeping its outline.
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ejercicio3Params = ejercicio3.getLayoutParams();
        // Changes the height on the icon's existing LayoutParams object; the value is in pixels.
        ejercicio3Params.height = 100;

        // Effectively final locals captured by the info listener.
        String finalTitle = title;
        String finalDescription = description;
        String finalGifUrl = gifUrl;
        String finalVideoUrl = videoUrl;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The GIF stops and paused is set before the detail activity starts, so the
                // countdown halts on its next tick until continue.
                gifView.stopAnimation();
                paused = true;
                // DetailActCls gets these values under the keys titulo, desc, gif and video.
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

        // Throws NumberFormatException if restSeconds is not a plain integer string, so the view
        // is never returned in that case.
        totalSeconds = Integer.parseInt(WEnt06.restSeconds);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value drops as time passes, drains toward the
        // other side.
        progressBar.setRotation(180);
        timerView = v.findViewById(R.id.timer);

        // One SpeechHelper per created view, used by every listener and timer below.
        tts = new SpeechHelper();
        tts.init(getContext());

        // For example, a restSeconds of 20 gives 20000 ms.
        long totalMillis = totalSeconds * 1000;


        ImageView pausarButton = (ImageView) v.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting paused is all this does to the timer. The timer cancels on its next
                // tick, leaving remainingMillis at the value shown for continue to resume from.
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
                // Both flags go up before replaceFragment, so the old timer, which still points at
                // this fragment, stops and its onFinish does not navigate again.
                paused = true;
                skipped = true;
                if (prefs.getBoolean("voz", true)) {
                    tts.speak(altTitle);
                }
                // Left speaks altTitle and opens ExerciseTimerSecondFragment.
                replaceFragment(new ExerciseTimerSecondFragment());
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
                // Right reaches the same fragment that the end of the countdown opens, with the
                // title spoken first.
                replaceFragment(new ExerciseTimerThirdFragment());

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
                // Continue resumes from the last ticked value instead of the full rest. The old
                // timer is cancelled first so only one timer writes to the views.
                long startMillis = remainingMillis;
                if (timer != null) {
                    timer.cancel();
                }
                // When this resumed timer ends, it only navigates. It plays no alert, speaks no
                // title and does not reset the bar, unlike the first timer.
                timer = new TickCountdownTimer(startMillis, 100) {
                    @Override
                    public void onFinish() {
                        if (paused || skipped) {
                            return;
                        }
                        replaceFragment(new ExerciseTimerThirdFragment());


                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick cancels its own timer once paused or skipped; continue also
                        // cancels it before starting a new one.
                        if (!paused && !skipped) {
                            // Integer division truncates: 1999 ms left shows "1".
                            long seconds = millisUntilFinished / 1000;
                            timerView.setText(String.valueOf(seconds));
                            // millis / (totalSeconds*10) is the percentage of the rest still to
                            // go. With totalSeconds 20 and 5000 ms left: 5000 / 200 = 25.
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

        // A reference is kept so a later continue can cancel it; the flags also stop it.
        if (timer != null) {
            timer.cancel();
        }
        // The first countdown, over the full totalMillis. In this file only its onFinish can play
        // the alert.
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
                // Clears the bar, because the last tick can leave it above 0. With totalSeconds 1,
                // a tick at 100 ms gives 100 / 10 = 10.
                progressBar.setProgress(0);
                replaceFragment(new ExerciseTimerThirdFragment());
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
        // Backgrounding the fragment acts as a pause. The timer stops at its next tick and only
        // continue builds another.
        gifView.stopAnimation();
        paused = true;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays again whenever the fragment starts, but the countdown remains stopped
        // until continue.
        gifView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifView.stopAnimation();
    }

    public void replaceFragment(Fragment fragment){
        // Puts the given fragment into content_main through the parent FragmentManager. Commit
        // schedules the change, so code after the call still runs in this fragment.
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
